<#-- Shared macros, auto-imported as "common" in every template. -->
<#-- Name of the C variable behind a struct argument: the instance handle for a global one. -->
<#function varName arg handle>
<#if arg.context?starts_with("global") && handle != ""><#return handle></#if>
<#return arg.name>
</#function>
<#-- One assignment per field of a struct argument that has a value, nested structs included. -->
<#macro fields arg prefix ind="  ">
<#list arg.argument![] as f>
<#if f.genericType?lower_case == "struct">
<@fields f prefix + "." + f.name ind/>
<#elseif (f.value!"") != "">
${ind}${prefix}.${f.name} = ${f.value};
</#if>
</#list>
</#macro>
<#-- Declarations of the local struct arguments of a list of lib methods, each name once. -->
<#macro locals methods ind="  ">
<#local seen = []>
<#list methods as m>
<#list m.arguments![] as a>
<#if a.genericType?lower_case == "struct" && !a.context?starts_with("global") && !seen?seq_contains(a.name)>
${ind}${a.typeName} ${a.name} = {0};
<#local seen = seen + [a.name]>
</#if>
</#list>
</#list>
</#macro>
<#-- The calls of a list of lib methods: struct fields first, then the call, checked against HAL_OK
     when the method returns a HAL status. -->
<#macro calls methods handle="" ind="  ">
<#list methods as m>
<#local args = []>
<#list m.arguments![] as a>
<#if a.genericType?lower_case == "struct">
<#local v = varName(a, handle)>
<@fields a v ind/>
<#local args = args + [a.addressOf?then("&", "") + v]>
<#elseif a.addressOf>
<#-- a variable passed by address: the one its value names, else the one named like the argument -->
<#local args = args + ["&" + (a.value!a.name)]>
<#else>
<#local args = args + [a.value!"0"]>
</#if>
</#list>
<#if (m.returnHAL!"") == "true">
${ind}if (${m.name}(${args?join(", ")}) != HAL_OK)
${ind}{
${ind}  Error_Handler();
${ind}}
<#else>
${ind}${m.name}(${args?join(", ")});
</#if>
</#list>
</#macro>
<#-- Name of an init function listed in "voids": a plain name or a function definition. -->
<#function fctName v>
<#if v?is_string><#return v></#if>
<#return v.functionName>
</#function>
