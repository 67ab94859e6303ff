<#include "/zalridex/templates/header.h">
/* Queues a byte for the master to read; 0 when the write buffer is full. */
uint8_t ${apiName}_WriteByte(uint8_t data);
/* Takes the oldest byte that the master sent into *data; 0 when the read buffer is empty. */
uint8_t ${apiName}_ReadByte(uint8_t *data);

<#list model.interrupts as source, isr>
/* ${isr[0]} (${source}): called by the interrupt manager. */
void ${apiName}_${isr[1]}(void);
</#list>

#endif
