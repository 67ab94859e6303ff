<#assign n = model.instanceNumber>
/* ${apiName}.c: MSSP${n} in ${model.modeName} mode, polled. Generated code. */
#include <xc.h>
#include "${apiName}.h"

<#include "/zalridex/templates/initializers.c">
uint8_t ${apiName}_Exchange(uint8_t data) {
    SSP${n}BUF = data;
    while (!SSP${n}STATbits.BF) {
    }
    return SSP${n}BUF;
}
