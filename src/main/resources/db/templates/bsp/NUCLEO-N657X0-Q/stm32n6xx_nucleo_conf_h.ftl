/**
  * @file    ${name}
  * @brief   ${comment}: the features chosen in the board project options
  */
#ifndef STM32N6XX_NUCLEO_CONF_H
#define STM32N6XX_NUCLEO_CONF_H

#include "stm32n6xx_hal.h"

<#list SWIPdatas as sw>
<#list sw.defines as define>
#define USE_BSP_${define.name} <#if define.value == "true">1U<#else>0U</#if>
</#list>
</#list>

#endif /* STM32N6XX_NUCLEO_CONF_H */
