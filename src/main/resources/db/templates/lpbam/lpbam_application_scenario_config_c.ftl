/**
  * @file    lpbam_${LPBAM_NAME?lower_case}_${ScenarioName?lower_case}_config.c
  * @brief   LPBAM ${LPBAM_NAME} application, ${ScenarioName} scenario: configuration of the peripherals it uses (${PC_PERIPHERALS?join(", ")})
  */
#include "lpbam_${LPBAM_NAME?lower_case}.h"

void MX_${LPBAM_NAME}_${ScenarioName}_Config(void)
{
<#list datas![] as pinout>
<#list pinout.variables as v>
  ${v.value} ${v.name} = {0};
</#list>
</#list>
<#-- the GPIO ports' clocks, then the other peripherals' clocks -->
<#list GPIO_CLK_LIST![] as clk>
  ${clk}();
</#list>
<#list PC_PERIPHERALS as periph>
<#if periph != "GPIO">
<#list PERIPHERALS_VS_CLK[0].get(periph)![] as clk>
  ${clk}();
</#list>
</#if>
</#list>
<#list datas![] as pinout>
<@common.calls pinout.methods/>
</#list>
  /* USER CODE BEGIN ${LPBAM_NAME}_${ScenarioName}_Config */

  /* USER CODE END ${LPBAM_NAME}_${ScenarioName}_Config */
}
