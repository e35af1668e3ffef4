/**
  * @file    lpbam_${LPBAM_NAME?lower_case}_config.c
  * @brief   LPBAM ${LPBAM_NAME} application: system configuration before the autonomous mode
  */
#include "lpbam_${LPBAM_NAME?lower_case}.h"

void MX_${LPBAM_NAME}_Config(void)
{
<#if LPEnabled??>
  /* Power optimization: the SmartRun domain runs the queues while the core is stopped */
</#if>
<#if generateWaitState == "true">
  /* SRAM wait state for the wake-up clock: ${WateState} */
</#if>
  /* USER CODE BEGIN ${LPBAM_NAME}_Config */

  /* USER CODE END ${LPBAM_NAME}_Config */
}
