/**
  * @brief RIF configuration: RIMU masters, RISUP peripherals, illegal access interrupts
  */
static void SystemIsolation_Config(void)
{
<#if (RIMU![])?has_content>
  RIMC_MasterConfig_t RIMC_master = {0};

</#if>
  __HAL_RCC_RIFSC_CLK_ENABLE();

  /* RIMU configuration */
<#list RIMU![] as m>
<#if m.secure == "true" || m.privilege == "true">
  RIMC_master.MasterCID = RIF_CID_${m.cid};
  RIMC_master.SecPriv = <#if m.secure == "true">RIF_ATTRIBUTE_SEC<#else>RIF_ATTRIBUTE_NSEC</#if> | <#if m.privilege == "true">RIF_ATTRIBUTE_PRIV<#else>RIF_ATTRIBUTE_NPRIV</#if>;
  HAL_RIF_RIMC_ConfigMasterAttributes(${m.id}, &RIMC_master);
</#if>
</#list>

  /* RISUP configuration */
<#list RISUP![] as p>
<#if (p.secure!"false") == "true" || p.privilege == "true">
  HAL_RIF_RISC_SetSlaveSecureAttributes(${p.id}, <#if (p.secure!"false") == "true">RIF_ATTRIBUTE_SEC<#else>RIF_ATTRIBUTE_NSEC</#if> | <#if p.privilege == "true">RIF_ATTRIBUTE_PRIV<#else>RIF_ATTRIBUTE_NPRIV</#if>);
</#if>
<#if (p.look!"false") == "true">
  HAL_RIF_RISC_PeriphLock(${p.id});
</#if>
</#list>

  /* Illegal access interrupts */
<#list IAC![] as i>
<#if i.active == "true">
  HAL_RIF_IAC_EnableIT(${i.id});
</#if>
</#list>
}
