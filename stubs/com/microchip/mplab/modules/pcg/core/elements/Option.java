// Stand-in for the host's Option: one named choice of a setting and the bits it puts in its register.
package com.microchip.mplab.modules.pcg.core.elements;

public class Option {
    private final String name;
    private final int value;

    public Option(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
