/**
  * @file    partition header of the device
  * @brief   Secure and non-secure partitioning of ${McuName}, set by SystemInit of the secure
  *          application
  */
#ifndef PARTITION_STM32U5XX_DEVICE_H
#define PARTITION_STM32U5XX_DEVICE_H

/* AIRCR: BusFault, HardFault and NMI of the non-secure state, priority of the secure exceptions */
#define SCB_AIRCR_BFHFNMINS_VAL    ${AIRCR_BFHFNMINS!"0"}
#define SCB_AIRCR_PRIS_VAL    ${AIRCR_PRIS!"0"}

/**
  * @brief  Memory attributed by the IDAU alone (SAU off, all regions non-secure to the SAU), AIRCR,
  *         and the interrupts of the non-secure application targeted to the non-secure state
  */
__STATIC_INLINE void TZ_SAU_Setup(void)
{
  SAU->CTRL = SAU_CTRL_ALLNS_Msk;

  SCB->AIRCR = (SCB->AIRCR & ~(SCB_AIRCR_VECTKEY_Msk | SCB_AIRCR_BFHFNMINS_Msk | SCB_AIRCR_PRIS_Msk))
             | (0x05FAUL << SCB_AIRCR_VECTKEY_Pos)
             | ((SCB_AIRCR_BFHFNMINS_VAL << SCB_AIRCR_BFHFNMINS_Pos) & SCB_AIRCR_BFHFNMINS_Msk)
             | ((SCB_AIRCR_PRIS_VAL << SCB_AIRCR_PRIS_Pos) & SCB_AIRCR_PRIS_Msk);
<#if nvic??>
<#list nvic as v>
<#if !v.systemHandler>
  NVIC_SetTargetState(${v.name});
</#if>
</#list>
</#if>
}

#endif
