// Stand-in for the host's PCGManager: the pins and their holders, PCG listeners, the generate list and the focus.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PCGManager {
    private static final PCGManager manager = new PCGManager();

    private final List<Pin> pins = new ArrayList<>();
    private final Map<Pin, Module> owners = new HashMap<>();
    private final List<ModuleMode> pcgListeners = new ArrayList<>();
    private final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private ModuleMode focus;

    public static PCGManager getManager() {
        return manager;
    }

    /** Loads a new device: its pins, all free, and nothing listening or queued. */
    public void setDevicePins(List<Pin> devicePins) {
        pins.clear();
        pins.addAll(devicePins);
        owners.clear();
        pcgListeners.clear();
        generateList.clear();
        focus = null;
    }

    public List<Pin> getPins() {
        return pins;
    }

    public Module getOwner(Pin pin) {
        return owners.get(pin);
    }

    public boolean isPinAvailable(String function, Module module) {
        return findPin(function, module) != null;
    }

    /** The pin with that function, now held by the module; null when another module holds it. */
    public Pin requestPin(String function, Module module) {
        Pin pin = findPin(function, module);
        if (pin != null) {
            owners.put(pin, module);
        }
        return pin;
    }

    private Pin findPin(String function, Module module) {
        for (Pin pin : pins) {
            Module owner = owners.get(pin);
            if (pin.getFunctionName().contains(function) && (owner == null || owner == module)) {
                return pin;
            }
        }
        return null;
    }

    public void releasePin(Pin pin) {
        owners.remove(pin);
    }

    /** The pin manager hands a pin to a module: its mode is told. */
    public String allocatePin(Pin pin, Module module) {
        owners.put(pin, module);
        return module.getMode().pinAllocated(pin);
    }

    /** The pin manager takes a pin from its module: that module's mode is told. */
    public void deallocatePin(Pin pin) {
        Module owner = owners.remove(pin);
        if (owner != null) {
            owner.getMode().pinDeallocated(pin);
        }
    }

    public void addPCGListener(ModuleMode listener) {
        pcgListeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        pcgListeners.remove(listener);
    }

    public List<ModuleMode> getPCGListeners() {
        return pcgListeners;
    }

    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    public ModuleMode getFocus() {
        return focus;
    }

    void setFocus(ModuleMode mode) {
        focus = mode;
    }
}
