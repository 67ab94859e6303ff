// Stand-in for the host's ModuleConfigurationModel: a mode's data model and its listed interrupt sources.
package com.microchip.mplab.modules.pcg.core.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleConfigurationModel {
    // Each listed source ("SSPI") with its display name and ISR function name.
    private final Map<String, String[]> interrupts = new LinkedHashMap<>();

    public Map<String, String[]> getInterrupts() {
        return interrupts;
    }

    public boolean usesInterrupt(String source) {
        return interrupts.containsKey(source);
    }

    public boolean getUseInterrupt() {
        return !interrupts.isEmpty();
    }
}
