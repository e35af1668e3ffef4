/**
  * @file    ${halConfFile}
  * @brief   HAL configuration
  */
#ifndef __${halConfFile?upper_case?replace(".", "_")}
#define __${halConfFile?upper_case?replace(".", "_")}

<#assign enabled = ["RCC", "CORTEX", "PWR", "GPIO", "EXTI", "DMA"]>
<#list modules as m>
<#if m != "SYS" && !enabled?seq_contains(m)><#assign enabled = enabled + [m]></#if>
</#list>
#define HAL_MODULE_ENABLED
<#list enabled as m>
#define HAL_${m}_MODULE_ENABLED
</#list>

#define HSE_VALUE    ((uint32_t)${hse_value?has_content?then(hse_value, "40000000")})
#define HSE_STARTUP_TIMEOUT    ((uint32_t)${HSE_Timout?has_content?then(HSE_Timout, "100")})
#define HSI_VALUE    ((uint32_t)${hsi_value?has_content?then(hsi_value, "64000000")})
#define LSI_VALUE    ((uint32_t)32000)
#define LSE_VALUE    ((uint32_t)${lse_value?has_content?then(lse_value, "32768")})
#define LSE_STARTUP_TIMEOUT    ((uint32_t)${LSE_Timout?has_content?then(LSE_Timout, "5000")})

#define VDD_VALUE    ((uint32_t)3300)
#define TICK_INT_PRIORITY    ((uint32_t)${TICK_INT_PRIORITY!"0"})
#define USE_RTOS    0

<#list enabled as m>
#ifdef HAL_${m}_MODULE_ENABLED
  #include "stm32mp2xx_hal_${m?lower_case}.h"
#endif
</#list>

#define assert_param(expr) ((void)0U)

#endif
