// Stand-in for the host's PCGEvent: a change of a code generator setting, sent to the PCG listeners.
package com.microchip.mplab.modules.pcg.core.events;

public class PCGEvent {
}
