// Stand-in for the host's SaveConfigurationData: a mode's configuration as the properties the host saves.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SaveConfigurationData {
    private final Properties properties = new Properties();

    public SaveConfigurationData(List<Initializer> initializers) {
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            String prefix = ReloadModuleData.INITIALIZER + i + ".";
            properties.setProperty(prefix + "name", initializer.getName());
            properties.setProperty(prefix + "comment", initializer.getComment());
            for (Map.Entry<String, Option> option : initializer.options.entrySet()) {
                properties.setProperty(prefix + "setting." + option.getKey(), option.getValue().getName());
            }
            for (Map.Entry<String, String> setting : initializer.additionalSettings.entrySet()) {
                properties.setProperty(prefix + "additional." + setting.getKey(), setting.getValue());
            }
        }
    }

    public void addSetting(String key, String value) {
        properties.setProperty(key, value);
    }

    public Properties getProperties() {
        return properties;
    }
}
