/**
  * @file    ${name}
  * @brief   The application tasks
  */
#include "FreeRTOS.h"
#include "task.h"
#include "main.h"
#include "cmsis_os2.h"

/* USER CODE BEGIN Includes */

/* USER CODE END Includes */

<#list RTOSdatas![] as rtos>
<#list rtos.tasks![] as task>
/* Definitions for ${task.name} */
osThreadId_t ${task.name}Handle;
const osThreadAttr_t ${task.name}_attributes = {
  .name = "${task.name}",
  .stack_size = ${task.stackSize} * 4,
  .priority = (osPriority_t) ${task.priority},
};
</#list>

/* USER CODE BEGIN Variables */

/* USER CODE END Variables */

<#list rtos.tasks![] as task>
void ${task.entry}(void *argument);
</#list>
void MX_FREERTOS_Init(void);

/**
  * @brief  Creates the tasks of the application
  */
void MX_FREERTOS_Init(void)
{
  /* USER CODE BEGIN Init */

  /* USER CODE END Init */

<#list rtos.tasks![] as task>
  /* creation of ${task.name} */
  ${task.name}Handle = osThreadNew(${task.entry}, NULL, &${task.name}_attributes);

</#list>
  /* USER CODE BEGIN RTOS_THREADS */

  /* USER CODE END RTOS_THREADS */
}

<#list rtos.tasks![] as task>
/**
  * @brief  Function implementing the ${task.name} thread
  * @param  argument: Not used
  */
void ${task.entry}(void *argument)
{
  /* USER CODE BEGIN ${task.entry} */
  for(;;)
  {
    osDelay(1);
  }
  /* USER CODE END ${task.entry} */
}

</#list>
</#list>
/* USER CODE BEGIN Application */

/* USER CODE END Application */
