/**
  * @file    ${family?lower_case}xx_hal_msp.c
  * @brief   MSP initialization
  */
#include "main.h"

/* USER CODE BEGIN 0 */

/* USER CODE END 0 */

void HAL_MspInit(void)
{
<#if clock??>
<#list clock as c>
<#if c?has_content>
  ${c}();
</#if>
</#list>
</#if>
<#if systemVectors??>
<#list systemVectors as v>
  HAL_NVIC_SetPriority(${v.vector}, ${v.preemptionPriority}, ${v.subPriority});
</#list>
</#if>
}

/* USER CODE BEGIN 1 */

/* USER CODE END 1 */
