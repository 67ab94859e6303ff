// Stand-in for the host's ModuleEvent: a change of a module, which the host reports to its modes.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}
