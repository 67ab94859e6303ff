// Stand-in for the host's DefaultModuleModel: a mode's instance number and initializers, one of them selected.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;

import java.util.ArrayList;
import java.util.List;

public class DefaultModuleModel extends ModuleConfigurationModel {
    private final String modeName;
    private final String instanceNumber;
    private final List<Initializer> initializers = new ArrayList<>();
    private int selectedInitializer;

    public DefaultModuleModel(String modeName, String instanceNumber) {
        this.modeName = modeName;
        this.instanceNumber = instanceNumber;
    }

    public String getModeName() {
        return modeName;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    public void setSelectedInitializer(int index) {
        selectedInitializer = index;
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializer;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializer);
    }

    /** Removes the selected initializer unless it is the last one; the selection stays in the list. */
    public void removeSelectedInitializer() {
        if (initializers.size() > 1) {
            initializers.remove(selectedInitializer);
            selectedInitializer = Math.min(selectedInitializer, initializers.size() - 1);
        }
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOptionByAlias(alias, option);
    }

    public void cleanUp() {
        initializers.clear();
        selectedInitializer = 0;
        getInterrupts().clear();
    }
}
