/**
  * @file    main.h
  * @brief   Header for main.c (${McuName})
  */
#ifndef __MAIN_H
#define __MAIN_H

#ifdef __cplusplus
extern "C" {
#endif

#include "${FamilyName?lower_case}xx_hal.h"

/* USER CODE BEGIN Includes */

/* USER CODE END Includes */

<#list UserDefines as defines>
<#list defines.keySet() as k>
#define ${k} ${defines.get(k)}
</#list>
</#list>
<#list LabelDefines as labels>
<#list labels.keySet() as k>
#define ${k} ${labels.get(k)}
</#list>
</#list>
void Error_Handler(void);

/* USER CODE BEGIN EFP */

/* USER CODE END EFP */

#ifdef __cplusplus
}
#endif

#endif /* __MAIN_H */
