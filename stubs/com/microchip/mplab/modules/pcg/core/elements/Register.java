// Stand-in for the host's Register: a device register and the description its modes work with.
package com.microchip.mplab.modules.pcg.core.elements;

public class Register {
    private final RegisterInterface registerInterface;

    public Register(RegisterInterface registerInterface) {
        this.registerInterface = registerInterface;
    }

    public RegisterInterface getRegisterInterface() {
        return registerInterface;
    }
}
