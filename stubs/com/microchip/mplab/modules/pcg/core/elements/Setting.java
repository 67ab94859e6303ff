// Stand-in for the host's Setting: a register field, named by its alias, with its options in order.
package com.microchip.mplab.modules.pcg.core.elements;

public class Setting {
    private final String alias;
    private final Option[] options;

    public Setting(String alias, Option... options) {
        this.alias = alias;
        this.options = options;
    }

    public String getAlias() {
        return alias;
    }

    public Option[] getOptionsAsArray() {
        return options;
    }
}
