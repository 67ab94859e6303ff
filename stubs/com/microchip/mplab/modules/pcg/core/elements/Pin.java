// Stand-in for the host's Pin: a device pin, its peripheral function and the setup a module gives it.
package com.microchip.mplab.modules.pcg.core.elements;

public class Pin {
    public static final int OUTPUT = 0;
    public static final int INPUT = 1;

    private final String name;
    private final String functionName;
    private String customName;
    // As after a reset: an analog input, weak pull-up on, latch unknown.
    private int direction = INPUT;
    private boolean digital;
    private Boolean startingValue;
    private boolean wpu = true;

    public Pin(String name, String functionName) {
        this.name = name;
        this.functionName = functionName;
    }

    public String getName() {
        return name;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public Boolean getStartingValue() {
        return startingValue;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public boolean isWpuEnabled() {
        return wpu;
    }

    public void enableWpu(boolean wpu) {
        this.wpu = wpu;
    }
}
