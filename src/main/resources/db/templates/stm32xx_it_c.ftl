/**
  * @file    ${FamilyName?lower_case}xx_it.c
  * @brief   Interrupt Service Routines
  */
#include "main.h"
#include "${FamilyName?lower_case}xx_it.h"
<#if FREERTOS??>
#include "FreeRTOS.h"
#include "task.h"

extern void xPortSysTickHandler(void);
</#if>

/* USER CODE BEGIN 0 */

/* USER CODE END 0 */

<#list nvic as v>
void ${v.irqHandler}(void)
{
  /* USER CODE BEGIN ${v.name} 0 */

  /* USER CODE END ${v.name} 0 */
<#if v.name == "SysTick_IRQn">
  HAL_IncTick();
<#if FREERTOS??>
  if (xTaskGetSchedulerState() != taskSCHEDULER_NOT_STARTED)
  {
    xPortSysTickHandler();
  }
</#if>
<#elseif v.name == "HardFault_IRQn">
  while (1)
  {
  }
</#if>
}

</#list>
/* USER CODE BEGIN 1 */

/* USER CODE END 1 */
