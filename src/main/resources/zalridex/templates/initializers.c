<#-- One init function per initializer: its registers' values, then the listed interrupts enabled. -->
<#list model.initializers as init>
/* ${init.name}<#if init.comment?has_content>: ${init.comment}</#if> */
void ${apiName}_${init.name}(void) {
<#list init.registerValues as register, value>
    ${register} = ${value};
</#list>
<#list model.interrupts as source, isr>
    PIE${(source == "SSPI")?then(1, 2)}bits.${source?remove_ending("I")}${n}IE = 1;
</#list>
}

</#list>
