// Stand-in for the host's ModeContainer: a viewer's panel, with the host's initializer row above the viewer's form.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {
    private final JPanel it = new JPanel();
    private final JPanel initializerRow = new JPanel();
    private final JComboBox<String> initializerCombo = new JComboBox<>();
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(16);
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private List<Initializer> initializers = new ArrayList<>();
    private boolean refreshing;

    public ModeContainer() {
        JButton addButton = new JButton("Add");
        JButton removeButton = new JButton("Remove");
        initializerRow.add(new JLabel("Initializer"));
        initializerRow.add(initializerCombo);
        initializerRow.add(addButton);
        initializerRow.add(removeButton);
        initializerRow.add(new JLabel("Name"));
        initializerRow.add(nameField);
        initializerRow.add(new JLabel("Comment"));
        initializerRow.add(commentField);

        initializerCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (!refreshing) {
                    fireViewerEvent("action", "initializerChanged", initializerCombo.getSelectedIndex());
                }
            }
        });
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireViewerEvent("action", "addInitializer", null);
            }
        });
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireViewerEvent("action", "removeInit", null);
            }
        });
        nameField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireViewerEvent("action", "initializerNameChanged", nameField.getText());
                // The combo shows the new name.
                setSelectedInitializer(initializerCombo.getSelectedIndex());
            }
        });
        commentField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireViewerEvent("action", "initializerComment", commentField.getText());
            }
        });
    }

    /** The panel that the viewer lays its form out in. */
    public JPanel getIt() {
        return it;
    }

    public void relayout() {
        removeAll();
        setLayout(new BorderLayout());
        add(initializerRow, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);
        revalidate();
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /** Refreshes the row from the initializers and selects one, firing nothing. */
    public void setSelectedInitializer(int index) {
        refreshing = true;
        initializerCombo.removeAllItems();
        for (Initializer initializer : initializers) {
            initializerCombo.addItem(initializer.getName());
        }
        initializerCombo.setSelectedIndex(index);
        nameField.setText(initializers.get(index).getName());
        commentField.setText(initializers.get(index).getComment());
        refreshing = false;
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(event);
        }
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    protected void cleanUp() {
        listeners.clear();
    }
}
