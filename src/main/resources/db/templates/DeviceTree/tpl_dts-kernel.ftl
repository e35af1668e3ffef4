/dts-v1/;
#include "${mxDM.mcuParams.socFtRPN?lower_case}.dtsi"

/ {
	model = "${mxDM.projectName}";
	compatible = "st,${mxDM.mcuParams.socFtRPN?lower_case}";
};
<#list dtDM.dts_bindedElmtsList as node>

&${node.name} {
<#list node.elmtsList?filter(e -> e.typeName == "Property") as prop>
	${prop.name} = <#list prop.elmtsList as item><#if item.valueFormat == "string">"${item.value}"<#elseif item.valueFormat == "integer"><${item.value}><#else>${item.value}</#if><#sep>, </#list>;
</#list>
<#assign pins = node.elmtsList?filter(e -> e.typeName == "PinCtrl")>
<#if pins?has_content>
	pinctrl-names = "default";
	pinctrl-0 = <#list pins as p><&${p.pinCtrlNodeName}><#sep>, </#list>;
</#if>
};
</#list>
