// Stand-in for the host's ReloadModuleData: a saved configuration read back from its properties.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class ReloadModuleData {
    static final String INITIALIZER = "initializer.";

    private final Properties properties;
    private final List<ReloadedInitializer> initializers = new ArrayList<>();

    public ReloadModuleData(Properties properties) {
        this.properties = properties;
        for (int i = 0; properties.containsKey(INITIALIZER + i + ".name"); i++) {
            initializers.add(new ReloadedInitializer(INITIALIZER + i + "."));
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        return initializers.iterator();
    }

    /** The saved value of a setting other than the initializers, or null when absent. */
    public String getOtherSettingOption(String key) {
        return properties.getProperty(key);
    }

    public class ReloadedInitializer {
        private final String prefix;
        private final Map<String, String> settings;
        private final Map<String, String> additionalSettings;

        ReloadedInitializer(String prefix) {
            this.prefix = prefix;
            settings = withPrefix(prefix + "setting.");
            additionalSettings = withPrefix(prefix + "additional.");
        }

        private Map<String, String> withPrefix(String keyPrefix) {
            Map<String, String> found = new TreeMap<>();
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith(keyPrefix)) {
                    found.put(key.substring(keyPrefix.length()), properties.getProperty(key));
                }
            }
            return found;
        }

        public String getName() {
            return properties.getProperty(prefix + "name");
        }

        public String getComment() {
            return properties.getProperty(prefix + "comment", "");
        }

        public Iterator<String> getSettings() {
            return settings.keySet().iterator();
        }

        public String getOption(String setting) {
            return settings.get(setting);
        }

        public Iterator<String> getAdditionalSettings() {
            return additionalSettings.keySet().iterator();
        }

        public String getAdditionalSetting(String setting) {
            return additionalSettings.get(setting);
        }
    }
}
