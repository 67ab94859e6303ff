// Stand-in for the host's Initializer: a named set of chosen options, giving each register's value.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {
    private String name;
    private String comment = "";
    private final List<RegisterInterface> registers = new ArrayList<>();
    private final Map<String, Setting> settings = new LinkedHashMap<>();
    // The chosen option of each setting, by alias; saving writes these.
    final Map<String, Option> options = new LinkedHashMap<>();
    final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) {
        this.name = name;
    }

    /** Adds a register; each of its settings starts at its first option. */
    public void add(RegisterInterface register) {
        registers.add(register);
        for (Setting setting : register.getSettings()) {
            settings.put(setting.getAlias(), setting);
            options.put(setting.getAlias(), setting.getOptionsAsArray()[0]);
        }
    }

    /** Chooses the option of that name; a name the setting does not have changes nothing. */
    public void setOptionByAlias(String alias, String option) {
        for (Option candidate : settings.get(alias).getOptionsAsArray()) {
            if (candidate.getName().equals(option)) {
                options.put(alias, candidate);
            }
        }
    }

    public String getOptionByAlias(String alias) {
        return options.get(alias).getName();
    }

    /** A setting's saved name is its alias. */
    public void setOption(String settingName, String option) {
        setOptionByAlias(settingName, option);
    }

    public void setAdditionalSetting(String key, String value) {
        additionalSettings.put(key, value);
    }

    /** Each register's name and its value from the chosen options, as C hex ("0x25"). */
    public Map<String, String> getRegisterValues() {
        Map<String, String> values = new LinkedHashMap<>();
        for (RegisterInterface register : registers) {
            int value = 0;
            for (Setting setting : register.getSettings()) {
                value |= options.get(setting.getAlias()).getValue();
            }
            values.put(register.getName(), String.format("0x%02X", value));
        }
        return values;
    }

    /** The base name when no initializer has it, else base1, base2, ... */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        String candidate = base;
        for (int i = 1; nameTaken(candidate, initializers); i++) {
            candidate = base + i;
        }
        return candidate;
    }

    private static boolean nameTaken(String name, List<Initializer> initializers) {
        for (Initializer initializer : initializers) {
            if (initializer.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
