/**
  * @file    gpio.c
  * @brief   Pin configuration
  */
#include "gpio.h"

/* USER CODE BEGIN 0 */

/* USER CODE END 0 */

void MX_GPIO_Init(void)
{
<#list datas as pinout>
<#list pinout.variables as v>
  ${v.value} ${v.name} = {0};
</#list>
</#list>

<#list clock as c>
  ${c}();
</#list>

<#list datas as pinout>
<@common.calls pinout.methods/>
</#list>
}

/* USER CODE BEGIN 2 */

/* USER CODE END 2 */
