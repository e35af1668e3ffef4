/**
  * @file    ${name?lower_case}.c
  */
#include "${name?lower_case}.h"

/* USER CODE BEGIN 0 */

/* USER CODE END 0 */

<#list IPdatas as ipd>
<#list ipd.configModelList as cm>
${cm.methods[0].arguments[0].typeName} ${ipd.ipHandlers.get(cm.instanceName)};
</#list>

<#list ipd.configModelList as cm>
<#assign handle = ipd.ipHandlers.get(cm.instanceName)>
void MX_${cm.instanceName}_${cm.halMode}_Init(void)
{
<@common.locals cm.methods/>
<@common.calls cm.methods handle/>
  /* USER CODE BEGIN ${cm.instanceName}_Init */

  /* USER CODE END ${cm.instanceName}_Init */
}

</#list>
<#assign handleType = ipd.configModelList[0].methods[0].arguments[0].typeName>
<#assign halMode = ipd.configModelList[0].halMode>
void HAL_${halMode}_MspInit(${handleType}* handle)
{
<#list ipd.configModelList as cm>
  if (handle->Instance == ${cm.instanceName})
  {
<#assign gpio = cm.initServices.get("gpio")!"">
<#if gpio?has_content>
<@common.locals gpio.methods "    "/>
</#if>
    ${cm.initServices.get("clock")!""}();
<#if gpio?has_content>
<#list gpio.clockEnableMacro as c>
    ${c}();
</#list>
<@common.calls gpio.methods "" "    "/>
</#if>
  }
</#list>
}

void HAL_${halMode}_MspDeInit(${handleType}* handle)
{
<#list ipd.configModelList as cm>
  if (handle->Instance == ${cm.instanceName})
  {
    ${(cm.initServices.get("clock")!"")?replace("ENABLE", "DISABLE")}();
<#assign gpio = cm.deInitServices.get("gpio")!"">
<#if gpio?has_content>
<@common.calls gpio.methods "" "    "/>
</#if>
  }
</#list>
}
</#list>

/* USER CODE BEGIN 1 */

/* USER CODE END 1 */
