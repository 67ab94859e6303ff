// Stand-in for the host's SettingComboBoxModel: a combo model of a setting's option names, in order.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import javax.swing.DefaultComboBoxModel;

public class SettingComboBoxModel extends DefaultComboBoxModel<Object> {

    public SettingComboBoxModel(Setting setting) {
        for (Option option : setting.getOptionsAsArray()) {
            addElement(option.getName());
        }
    }
}
