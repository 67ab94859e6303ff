<#assign n = model.instanceNumber>
/* ${apiName}.h: MSSP${n} as an SPI slave, polled. Generated code. */
#ifndef ${apiName?upper_case}_H
#define ${apiName?upper_case}_H

#include <stdint.h>

<#list model.initializers as init>
void ${apiName}_${init.name}(void);
</#list>

/* Gives data to the master's next transfer, waits for it and returns the byte the master sent. */
uint8_t ${apiName}_Exchange(uint8_t data);

#endif
