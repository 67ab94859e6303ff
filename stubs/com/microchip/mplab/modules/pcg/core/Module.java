// Stand-in for the host's Module: one peripheral of the device ("MSSP1"), its data and its mode.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;

public class Module {
    private final String moduleName;
    private final ModuleData moduleData;
    private ModuleMode mode;

    public Module(String moduleName, ModuleData moduleData) {
        this.moduleName = moduleName;
        this.moduleData = moduleData;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ModuleData getModuleData() {
        return moduleData;
    }

    public ModuleMode getMode() {
        return mode;
    }

    void setMode(ModuleMode mode) {
        this.mode = mode;
    }
}
