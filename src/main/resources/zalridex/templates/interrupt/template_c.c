<#assign n = model.instanceNumber>
/* ${apiName}.c: MSSP${n} in ${model.modeName} mode, interrupt-driven. Generated code. */
#include <xc.h>
#include "${apiName}.h"

#define WRITE_BUFFER_SIZE ${model.writeBufferSize}
#define READ_BUFFER_SIZE ${model.readBufferSize}

static uint8_t writeBuffer[WRITE_BUFFER_SIZE];
static volatile uint8_t writeHead, writeCount;
static uint8_t readBuffer[READ_BUFFER_SIZE];
static volatile uint8_t readHead, readCount;

<#include "/zalridex/templates/initializers.c">
uint8_t ${apiName}_WriteByte(uint8_t data) {
    uint8_t queued = 0;
    uint8_t enabled = PIE1bits.SSP${n}IE;
    PIE1bits.SSP${n}IE = 0;
    if (writeCount < WRITE_BUFFER_SIZE) {
        writeBuffer[(writeHead + writeCount) % WRITE_BUFFER_SIZE] = data;
        writeCount++;
        queued = 1;
    }
    PIE1bits.SSP${n}IE = enabled;
    return queued;
}

uint8_t ${apiName}_ReadByte(uint8_t *data) {
    uint8_t taken = 0;
    uint8_t enabled = PIE1bits.SSP${n}IE;
    PIE1bits.SSP${n}IE = 0;
    if (readCount > 0) {
        *data = readBuffer[readHead];
        readHead = (readHead + 1) % READ_BUFFER_SIZE;
        readCount--;
        taken = 1;
    }
    PIE1bits.SSP${n}IE = enabled;
    return taken;
}
<#list model.interrupts as source, isr>

/* ${isr[0]} (${source}) */
void ${apiName}_${isr[1]}(void) {
<#if source == "SSPI">
    /* A byte was exchanged: keep what the master sent, give it the next byte to read. */
    uint8_t received = SSP${n}BUF;
    if (readCount < READ_BUFFER_SIZE) {
        readBuffer[(readHead + readCount) % READ_BUFFER_SIZE] = received;
        readCount++;
    }
    if (writeCount > 0) {
        SSP${n}BUF = writeBuffer[writeHead];
        writeHead = (writeHead + 1) % WRITE_BUFFER_SIZE;
        writeCount--;
    }
    PIR1bits.SSP${n}IF = 0;
<#else>
    /* A byte came while the buffer was full: clear the overflow and the write collision. */
    SSP${n}CON1bits.SSPOV = 0;
    SSP${n}CON1bits.WCOL = 0;
    PIR2bits.BCL${n}IF = 0;
</#if>
}
</#list>
