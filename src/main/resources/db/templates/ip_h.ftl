/**
  * @file    ${name?lower_case}.h
  */
#ifndef __${name?upper_case}_H__
#define __${name?upper_case}_H__

#include "main.h"

<#list IPdatas as ipd>
<#list ipd.configModelList as cm>
extern ${cm.methods[0].arguments[0].typeName} ${ipd.ipHandlers.get(cm.instanceName)};
</#list>

<#list ipd.configModelList as cm>
void MX_${cm.instanceName}_${cm.halMode}_Init(void);
</#list>
</#list>

/* USER CODE BEGIN Prototypes */

/* USER CODE END Prototypes */

#endif /* __${name?upper_case}_H__ */
