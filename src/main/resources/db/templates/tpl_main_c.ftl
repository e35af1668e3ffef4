/**
  * @file    main.c
  * @brief   Main program body (${McuName})
  */
#include "main.h"
<#list ips as ip>
<#if ip != "NVIC">
#include "${ip?lower_case}.h"
</#if>
</#list>

/* USER CODE BEGIN Includes */

/* USER CODE END Includes */

void SystemClock_Config(void);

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
