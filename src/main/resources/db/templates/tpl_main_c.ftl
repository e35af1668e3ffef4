/**
  * @file    main.c
  * @brief   Main program body (${McuName})
  */
#include "main.h"
<#list ips as ip>
<#if ip != "NVIC" && ip != "FREERTOS">
#include "${ip?lower_case}.h"
</#if>
</#list>
<#if preOsInitFct??>
#include "cmsis_os2.h"
</#if>

/* USER CODE BEGIN Includes */

/* USER CODE END Includes */

void SystemClock_Config(void);
<#if (SystemIsolation_Config!"false") == "true">
static void SystemIsolation_Config(void);
</#if>
<#if preOsInitFct??>
void MX_FREERTOS_Init(void);
</#if>

/* USER CODE BEGIN 0 */

/* USER CODE END 0 */

int main(void)
{
  /* USER CODE BEGIN 1 */

  /* USER CODE END 1 */

  HAL_Init();

<#list voids as v>
  ${common.fctName(v)}();
</#list>

  /* USER CODE BEGIN 2 */

  /* USER CODE END 2 */

<#if preOsInitFct??>
<#list preOsInitFct as f>
  ${f}();
</#list>
  /* Init scheduler */
  osKernelInitialize();
  MX_FREERTOS_Init();
<#list postOsInitFct![] as f>
  ${f}();
</#list>

  /* Start scheduler */
  osKernelStart();

</#if>
  while (1)
  {
    /* USER CODE BEGIN 3 */

    /* USER CODE END 3 */
  }
}

/**
  * @brief System Clock Configuration
  */
void SystemClock_Config(void)
{
<#if clockConfig??>
<#list clockConfig as clock>
<@common.locals clock.methods/>

<@common.calls clock.methods/>
</#list>
</#if>
}

<#if (SystemIsolation_Config!"false") == "true">
<#include "${contextFolder}${mxTmpFolder}/RIFInit.tmp" parse=false>

</#if>
/* USER CODE BEGIN 4 */

/* USER CODE END 4 */

void Error_Handler(void)
{
  /* USER CODE BEGIN Error_Handler_Debug */
  __disable_irq();
  while (1)
  {
  }
  /* USER CODE END Error_Handler_Debug */
}
