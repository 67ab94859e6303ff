// Stand-in for the host's ModuleEventListener: receives module changes.
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {
    void moduleChanged(ModuleEvent event);
}
