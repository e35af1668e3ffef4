/**
  * @file    ${FamilyName?lower_case}xx_it.h
  */
#ifndef __${FamilyName}xx_IT_H
#define __${FamilyName}xx_IT_H

<#list nvic as v>
void ${v.irqHandler}(void);
</#list>

#endif /* __${FamilyName}xx_IT_H */
