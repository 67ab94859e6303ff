// Stand-in for the host's ModuleData: the registers of one peripheral module of the device.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.Iterator;
import java.util.List;

public class ModuleData {
    private final List<Register> registers;

    public ModuleData(Register... registers) {
        this.registers = List.of(registers);
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    /** The setting with that alias in any of the module's registers, or null. */
    public Setting getSettingByAlias(String alias) {
        for (Register register : registers) {
            for (Setting setting : register.getRegisterInterface().getSettings()) {
                if (setting.getAlias().equals(alias)) {
                    return setting;
                }
            }
        }
        return null;
    }
}
