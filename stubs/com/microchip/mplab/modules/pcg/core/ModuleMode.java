// Stand-in for the host's ModuleMode: the base of a mode, what the host calls on it, and its alerts and interrupts.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Map;
import java.util.TreeMap;

public abstract class ModuleMode {
    protected Module moduleBase;
    private final String modeName;
    private final Map<Integer, String> alerts = new TreeMap<>();

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
        moduleBase.setMode(this);
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract void cleanUp();

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getConfigurationDescription();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract String getGeneratedAPIName();

    public abstract void pcgSettingChanged(PCGEvent event);

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getModuleName();
    }

    public String getModeName() {
        return modeName;
    }

    /** The current alerts by id, for the host to show. */
    public Map<Integer, String> getAlerts() {
        return alerts;
    }

    protected void reportAlert(int id, String message) {
        alerts.put(id, message);
    }

    protected void removeAlert(int id) {
        alerts.remove(id);
    }

    protected void addToIntSrcList(String source, String displayName, String functionName) {
        getDataModel().getInterrupts().put(source, new String[] {displayName, functionName});
    }

    protected void removeFromIntSrcList(String source) {
        getDataModel().getInterrupts().remove(source);
    }

    protected void removeAllInterrupts() {
        getDataModel().getInterrupts().clear();
    }

    protected void addToGenerateList() {
        PCGManager.getManager().getGenerateList().add(this);
    }

    protected void removeFromGenerateList() {
        PCGManager.getManager().getGenerateList().remove(this);
    }

    protected void needsFocus() {
        PCGManager.getManager().setFocus(this);
    }
}
