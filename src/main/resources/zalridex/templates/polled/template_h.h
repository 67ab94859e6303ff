<#include "/zalridex/templates/header.h">
/* Gives data to the master's next transfer, waits for it and returns the byte the master sent. */
uint8_t ${apiName}_Exchange(uint8_t data);

#endif
