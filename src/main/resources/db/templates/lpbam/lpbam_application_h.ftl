/**
  * @file    lpbam_${LPBAM_NAME?lower_case}.h
  * @brief   LPBAM ${LPBAM_NAME} application: configuration and build of the queues of its ${ScenarioName} scenario
  */
#ifndef __LPBAM_${LPBAM_NAME?upper_case}_H__
#define __LPBAM_${LPBAM_NAME?upper_case}_H__

#include "main.h"
#include "stm32_lpbam_conf.h"

void MX_${LPBAM_NAME}_Config(void);
<#list Queues as queue>
void MX_${LPBAM_NAME}_${ScenarioName}_${queue}_Build(void);
</#list>

/* USER CODE BEGIN Prototypes */

/* USER CODE END Prototypes */

#endif /* __LPBAM_${LPBAM_NAME?upper_case}_H__ */
