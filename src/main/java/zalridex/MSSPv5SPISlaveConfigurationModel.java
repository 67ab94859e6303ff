/*
 * Holds the slave SPI read and write buffer sizes as strings on top of the base module model; both
 * start as "1" and change through the setters or the public fields.
 */
package zalridex;

import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

public class MSSPv5SPISlaveConfigurationModel extends DefaultModuleModel {
    public String WriteBufferSize = "1";
    public String ReadBufferSize = "1";

    public MSSPv5SPISlaveConfigurationModel(String modeName, String instanceNumber) {
        super(modeName, instanceNumber);
    }

    public String getWriteBufferSize() {
        return WriteBufferSize;
    }

    public String getReadBufferSize() {
        return ReadBufferSize;
    }

    public void setWriteBufferSize(String buffer) {
        WriteBufferSize = buffer;
    }

    public void setReadBufferSize(String buffer) {
        ReadBufferSize = buffer;
    }
}
