// Stand-in for the host's RegisterInterface: a register's name, its alias without the instance number and its settings.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

public class RegisterInterface {
    private final String name;
    private final String alias;
    private final List<Setting> settings;

    public RegisterInterface(String name, String alias, Setting... settings) {
        this.name = name;
        this.alias = alias;
        this.settings = List.of(settings);
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<Setting> getSettings() {
        return settings;
    }
}
