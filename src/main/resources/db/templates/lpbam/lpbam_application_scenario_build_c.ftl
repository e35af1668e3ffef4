/**
  * @file    lpbam_${LPBAM_NAME?lower_case}_${ScenarioName?lower_case}_build.c
  * @brief   LPBAM ${LPBAM_NAME} application, ${ScenarioName} scenario: build of its queues, one node a function
  */
#include "lpbam_${LPBAM_NAME?lower_case}.h"

<#list Inputs as input>
<#list Queues as queue>
<#assign settings = (input.get("LpamQueueIPInfo").get(queue))!{}>
<#assign queueModels = input.get("LpamQueueIPConfigModel").get(queue).configModelList>
<#list queueModels as cm>
<#-- the queue, named by the first argument of its setup -->
${cm.methods[0].arguments[0].typeName} ${cm.methods[0].arguments[0].value};
</#list>
<#list (input.get("FunctionDescriptors").get(queue))![] as descriptor>
static ${descriptor};
</#list>

/**
  * ${queue} queue: run by ${(settings.get("Channel"))!"LPDMA1"}<#if (input.get("circularModes").get(queue))! == "true">, circular</#if>
  */
void MX_${LPBAM_NAME}_${ScenarioName}_${queue}_Build(void)
{
<#list queueModels as cm>
<@common.calls cm.methods/>
</#list>
<#list (input.get("IPConfigModel").get(queue))![] as node>
  /* ${node.comments} (${node.ipName}) */
<#list node.configModelList as cm>
<@common.calls cm.methods/>
</#list>
</#list>
  /* USER CODE BEGIN ${queue}_Build */

  /* USER CODE END ${queue}_Build */
}
</#list>
</#list>
