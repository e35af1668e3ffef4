/**
  * @file    stm32_lpbam_conf.h
  * @brief   LPBAM modules used by the LPBAM applications
  */
#ifndef __STM32_LPBAM_CONF_H__
#define __STM32_LPBAM_CONF_H__

<#list LPBAMQUEUEMODULES as module>
#define LPBAM_${module?upper_case}_MODULE_ENABLED
</#list>

#endif /* __STM32_LPBAM_CONF_H__ */
