<#-- The opening of both headers: the include guard and one init function per initializer. -->
<#assign n = model.instanceNumber>
/* ${apiName}.h: MSSP${n} in ${model.modeName} mode, ${model.useInterrupt?then("interrupt-driven", "polled")}. Generated code. */
#ifndef ${apiName?upper_case}_H
#define ${apiName?upper_case}_H

#include <stdint.h>

<#list model.initializers as init>
void ${apiName}_${init.name}(void);
</#list>

