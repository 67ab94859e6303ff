/*
 * Builds a Swing panel for an SPI slave peripheral mode and keeps it in step with stored settings.
 * The panel holds an enable box, a slave-select box, clock polarity and clock edge combo boxes
 * with a derived SPI mode digit, and a row of interrupt and buffer-size controls that the
 * constructor hides. User changes leave through fireViewerEvent as "setting" events (SSPEN, SSPM,
 * CKE, CKP) or "action" events (readchanged, writechanged, mode). Stored values come back in
 * through displayCurrentInitializerSettings and the buffer setters. The two clock listeners cache
 * the selected indexes that displayMSSPSPIMode turns into the mode digit.
 */
package zalridex;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.core.ui.WideComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

public class MSSPv5SPISlaveModeViewer extends ModeContainer {
    Color unpressed;
    public static final String INTERRUPT_CHANGED = "interrupt";
    public static final int MIN_BUFFER_SIZE = 1;
    public static final int MAX_BUFFER_SIZE = 999;
    /**
     * Index of the selected clock edge item, written only by the clock edge item listener and read
     * by displayMSSPSPIMode; 0 until that listener first runs.
     */
    private int clockEdgeIndex = 0;
    /**
     * Index of the selected clock polarity item, written only by the polarity item listener; it
     * indexes the filtered polarity list built in the constructor, not the full polarityOptions
     * array.
     */
    private int clockPolarityIndex = 0;
    /**
     * Last mode digit shown; it keeps its old value when displayMSSPSPIMode meets an index pair it
     * has no case for, and stays null until a case first matches.
     */
    private String toDisplay;
    private JComboBox bufferSizeRead;
    private JComboBox bufferSizeWrite;
    private JLabel bytesRead;
    private JLabel bytesWrite;
    private WideComboBox clockEdgeCmbBx;
    private ButtonGroup clockEdgeSelect;
    private ButtonGroup clockPolarity;
    private WideComboBox clockPolarityCmbBx;
    private JCheckBox enableSPISlave;
    private JCheckBox enableSlaveSelect;
    private JCheckBox interruptEnable;
    private JLabel spiModeLabel;
    private JLabel clockEdgeLabel;
    private JLabel clockPolarityLabel;
    private JPanel spiModePanel;
    private JLabel readBufferSize;
    private JPanel settings;
    private ButtonGroup spiEnable;
    private JLabel spiMode;
    private ButtonGroup spiSlaveMode;
    private ButtonGroup ssEnable;
    private JLabel writeBufferSize;

    /**
     * The polarity options, clock edge setting and initial buffer sizes are read once here; later
     * changes arrive through displayCurrentInitializerSettings and the buffer setters.
     */
    public MSSPv5SPISlaveModeViewer(List<Initializer> initList, Option[] polarityOptions ,Setting clockEdgeSetting, String writeBufferSz, String readBufferSz) {
        // Must come first, since every later step in the constructor uses the widgets that
        // initComponents creates.
        initComponents();
        //set up intializers, and automatically update the layout
        super.relayout();
        super.setInitializers(initList);

        // If the look-and-feel has no "PCG.backgroundColor" entry, c is null, and a null
        // background makes these components use their parent's colour.
        Color c = (Color)UIManager.getDefaults().get("PCG.backgroundColor");
        this.setBackground(c);
        settings.setBackground(c);

        // Populate the model for the selectable settings
        clockEdgeCmbBx.setModel(new SettingComboBoxModel(clockEdgeSetting));
        // Names containing "Clock Enable" or "Clock Stretch" are skipped, so a combo index here
        // can differ from the option's position in polarityOptions; e.g. options [Idle Low, Clock
        // Enable, Idle High] give items [Idle Low, Idle High] and "Idle High" becomes index 1, not
        // 2.
        for (int i = 0; i < polarityOptions.length; i++) {
            if (!polarityOptions[i].getName().contains("Clock Enable") && !polarityOptions[i].getName().contains("Clock Stretch")) {
                clockPolarityCmbBx.addItem(polarityOptions[i].getName());
            }
        }
        // Select the initial buffer sizes
        bufferSizeWrite.setSelectedItem(writeBufferSz);
        bufferSizeRead.setSelectedItem(readBufferSz);
        //hide the interrupt and buffer size controls
        interruptEnable.setVisible(false);
        readBufferSize.setVisible(false);
        writeBufferSize.setVisible(false);
        bytesRead.setVisible(false);
        bytesWrite.setVisible(false);
        bufferSizeRead.setVisible(false);
        bufferSizeWrite.setVisible(false);
    }

    /*
     * Selects the given initializer and sets the value in each of the components
     * according to the values provided, then updates the displayed SPI mode
     */
    public void displayCurrentInitializerSettings(int initializerNumber, String spiEnable, String spiClkPol, String spiClkEdge, String ss) {
        // spiEnable and ss must be non-null, because equals is called on them. Any value other
        // than the exact strings tested below unticks the box.
        super.setSelectedInitializer(initializerNumber);
        if (spiEnable.equals("enabled")) {
            // setSelected fires no ActionEvent, so these programmatic updates do not echo SSPEN or
            // SSPM events back through the checkbox handlers.
            enableSPISlave.setSelected(true);
        } else {
            enableSPISlave.setSelected(false);
        }
        if (ss.equals("SCKx_nSSxenabled")) {
            enableSlaveSelect.setSelected(true);
        } else {
            enableSlaveSelect.setSelected(false);
        }
        // The mode computed next reads clockEdgeIndex and clockPolarityIndex, which only the
        // item listeners update. It therefore matches these two selections only once those
        // listeners have run.
        clockEdgeCmbBx.setSelectedItem(spiClkEdge);
        // A name that is not in the filtered polarity list leaves the selection, and
        // clockPolarityIndex, as they were.
        clockPolarityCmbBx.setSelectedItem(spiClkPol);
        displayMSSPSPIMode();
    }

    /**
     * Maps the cached index pair to a mode digit: polarity 0 with edge 1 gives "0", polarity 0
     * with edge 0 gives "1", polarity 1 with edge 1 gives "2", polarity 1 with edge 0 gives "3".
     * Any other index, such as -1 for no selection or 2 for a third item, matches no case.
     */
    void displayMSSPSPIMode() {
        //update the number next to the combo boxes
        if (clockPolarityIndex == 0) {
            //SSPSTAT.CKE needs to be high for modes 0 and 2
            if (clockEdgeIndex == 1) {
                toDisplay = "0";
            } else if (clockEdgeIndex == 0) {
                toDisplay = "1";
            }
        } else if (clockPolarityIndex == 1) {
            //SSPSTAT.CKE needs to be high for modes 0 and 2
            if (clockEdgeIndex == 1) {
                toDisplay = "2";
            } else if (clockEdgeIndex == 0) {
                toDisplay = "3";
            }
        }
        // If no case has ever matched, toDisplay is null and the label shows no text.
        spiMode.setText(toDisplay);
    }

    /**
     * Switches the enabled state of the buffer labels and combos without touching the interrupt
     * checkbox and without firing any viewer event. interruptEnableActionPerformed does the same
     * switching but also reports the mode.
     */
    public void setSpiModeInt (boolean mode){
        if (mode) {//interrupt driven
            writeBufferSize.setEnabled(true);
            bytesWrite.setEnabled(true);
            readBufferSize.setEnabled(true);
            bytesRead.setEnabled(true);
            bufferSizeWrite.setEnabled(true);
            bufferSizeRead.setEnabled(true);            
        } else {//polled
            writeBufferSize.setEnabled(false);
            bytesWrite.setEnabled(false);
            readBufferSize.setEnabled(false);
            bytesRead.setEnabled(false);
            bufferSizeWrite.setEnabled(false);
            bufferSizeRead.setEnabled(false);
        }
    }

    /**
     * Selects only when bufferSz equals one of the four listed sizes; e.g. "128" leaves the old
     * choice. A real change runs the read item listener and sends "readchanged". A null argument
     * clears the selection, after which getReadBuffer throws NullPointerException.
     */
    public void setReadBuffer(String bufferSz){
        bufferSizeRead.setSelectedItem(bufferSz);
    }
    public void setWriteBuffer(String bufferSz){
        bufferSizeWrite.setSelectedItem(bufferSz);
    }
    /**
     * The model starts with "8" selected, so this returns a size string unless the selection has
     * been cleared by passing null to the setter.
     */
    public String getReadBuffer(){
        return bufferSizeRead.getSelectedItem().toString();
    }
    public String getWriteBuffer(){
        return bufferSizeWrite.getSelectedItem().toString();
    }

    @Override
    protected void cleanUp() {
        // The superclass cleanup runs before the child components are removed from this panel.
        super.cleanUp();
        this.removeAll();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        spiSlaveMode = new ButtonGroup();
        clockEdgeSelect = new ButtonGroup();
        spiEnable = new ButtonGroup();
        clockPolarity = new ButtonGroup();
        ssEnable = new ButtonGroup();
        settings = new JPanel();
        enableSPISlave = new JCheckBox();
        enableSlaveSelect = new JCheckBox();
        spiModePanel = new JPanel();
        clockPolarityLabel = new JLabel();
        clockEdgeLabel = new JLabel();
        clockEdgeCmbBx = new WideComboBox();
        clockPolarityCmbBx = new WideComboBox();
        spiModeLabel = new JLabel();
        spiMode = new JLabel();
        writeBufferSize = new JLabel();
        bytesWrite = new JLabel();
        readBufferSize = new JLabel();
        bytesRead = new JLabel();
        bufferSizeWrite = new JComboBox<String>();
        bufferSizeRead = new JComboBox<String>();
        interruptEnable = new JCheckBox();

        // The top edge width is 0, so the panel has borders on its left, right and bottom sides
        // only.
        settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, Color.BLACK));
        settings.setMaximumSize(new Dimension(370, 376));

        // The box starts ticked; displayCurrentInitializerSettings later sets it from the stored
        // value.
        enableSPISlave.setSelected(true);
        enableSPISlave.setText("Enable SPI");
        enableSPISlave.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        enableSPISlave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableSPISlaveActionPerformed(evt);
            }
        });

        enableSlaveSelect.setText("Enable Slave Select");
        enableSlaveSelect.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        enableSlaveSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableSlaveSelectActionPerformed(evt);
            }
        });

        spiModePanel.setBorder(BorderFactory.createTitledBorder("SPI Mode"));

        clockPolarityLabel.setText("Clock Polarity");

        clockEdgeLabel.setText("Clock Edge");

        clockEdgeCmbBx.setFont(new Font("Tahoma", Font.PLAIN, 11)); // NOI18N
        clockEdgeCmbBx.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                clockEdgeCmbBxItemStateChanged(evt);
            }
        });

        clockPolarityCmbBx.setFont(new Font("Tahoma", Font.PLAIN, 11)); // NOI18N
        clockPolarityCmbBx.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                clockPolarityCmbBxItemStateChanged(evt);
            }
        });

        spiModeLabel.setText("SPI Mode");

        // Placeholder digit shown until displayMSSPSPIMode first runs.
        spiMode.setText(" 0");

        GroupLayout spiModePanelLayout = new GroupLayout(spiModePanel);
        spiModePanel.setLayout(spiModePanelLayout);
        spiModePanelLayout.setHorizontalGroup(
        spiModePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(spiModePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(spiModePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(spiModePanelLayout.createSequentialGroup()
                        .addComponent(clockPolarityLabel)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(spiModePanelLayout.createSequentialGroup()
                        .addGroup(spiModePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(clockEdgeLabel)
                            .addComponent(spiModeLabel))
                        .addGap(30, 30, 30)
                        .addGroup(spiModePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(clockPolarityCmbBx, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                            .addComponent(clockEdgeCmbBx, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                            .addComponent(spiMode, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                        .addGap(22, 22, 22)))));
        spiModePanelLayout.setVerticalGroup(
        spiModePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(spiModePanelLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(spiModePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(clockPolarityLabel)
                    .addComponent(clockPolarityCmbBx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(spiModePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(clockEdgeLabel)
                    .addComponent(clockEdgeCmbBx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(spiModePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(spiModeLabel)
                    .addComponent(spiMode))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        settingsLayout.setHorizontalGroup(
        settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(enableSPISlave)
                    .addComponent(enableSlaveSelect)
                    .addComponent(spiModePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(231, Short.MAX_VALUE))
        );
        settingsLayout.setVerticalGroup(
        settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addComponent(enableSPISlave)
                .addGap(10, 10, 10)
                .addComponent(enableSlaveSelect)
                .addGap(10, 10, 10)
                .addComponent(spiModePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        writeBufferSize.setText("Write Buffer Size:");

        bytesWrite.setText("bytes");

        readBufferSize.setText("Read Buffer Size:");

        bytesRead.setText("bytes");

        // DefaultComboBoxModel selects the first entry of a non-empty array, so "8" is the
        // starting write size until the constructor applies the stored one.
        bufferSizeWrite.setModel(new DefaultComboBoxModel<String>(new String[] { "8", "16", "32", "64" }));
        bufferSizeWrite.setToolTipText("Select the size of the SPI write buffer in bytes");
        bufferSizeWrite.setPreferredSize(null);
        // Sizes the combo width to fit a two-character value, the widest of the four sizes.
        bufferSizeWrite.setPrototypeDisplayValue("64");
        bufferSizeWrite.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                bufferSizeWriteItemStateChanged(evt);
            }
        });

        // Same four sizes and starting selection as the write buffer combo.
        bufferSizeRead.setModel(new DefaultComboBoxModel<String>(new String[] { "8", "16", "32", "64" }));
        bufferSizeRead.setToolTipText("Select the size of the SPI read buffer in bytes");
        bufferSizeRead.setPreferredSize(null);
        bufferSizeRead.setPrototypeDisplayValue("64");
        bufferSizeRead.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                bufferSizeReadItemStateChanged(evt);
            }
        });

        interruptEnable.setText("Enable SPI Interrupt");
        interruptEnable.setBorder(null);
        interruptEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                interruptEnableActionPerformed(evt);
            }
        });

        // The outer layout is installed on the container returned by getIt(), which holds the
        // settings panel above the interrupt and buffer-size row.
        GroupLayout layout = new GroupLayout(this.getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(settings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(interruptEnable)
                .addGap(25, 25, 25)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(readBufferSize)
                    .addComponent(writeBufferSize))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bufferSizeRead, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bufferSizeWrite, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bytesWrite)
                    .addComponent(bytesRead))
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(settings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(readBufferSize)
                    .addComponent(bytesRead)
                    .addComponent(bufferSizeRead, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(interruptEnable))
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(writeBufferSize)
                    .addComponent(bufferSizeWrite, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bytesWrite))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Runs only on a user click (or doClick), not on setSelected. It reports the new state as
     * "enabled" or "disabled" for SSPEN, the same strings displayCurrentInitializerSettings reads
     * back.
     */
    private void enableSPISlaveActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "SSPEN", enableSPISlave.isSelected() ? "enabled" : "disabled");
    }

    private void enableSlaveSelectActionPerformed(ActionEvent evt) {
        // Sends the same two strings that displayCurrentInitializerSettings compares against, so a
        // stored value round-trips to the same tick state.
        fireViewerEvent("setting", "SSPM", enableSlaveSelect.isSelected() ? "SCKx_nSSxenabled" : "SCKx_nSSxdisabled");
    }

    private void bufferSizeWriteItemStateChanged(ItemEvent evt) {
        // A selection change fires a DESELECTED event for the old item and a SELECTED event for
        // the new one; filtering on SELECTED sends one "writechanged" per change.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("action", "writechanged", bufferSizeWrite.getSelectedItem().toString());
        }
    }

    private void bufferSizeReadItemStateChanged(ItemEvent evt) {
        // Same SELECTED filter as the write handler, so each change sends exactly one
        // "readchanged".
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            fireViewerEvent("action", "readchanged", bufferSizeRead.getSelectedItem().toString());
        }
    }

    /**
     * Enables or disables the buffer-size controls to match the checkbox, then reports
     * "interrupt-driven" or "polled" as the "mode" action.
     */
    private void interruptEnableActionPerformed(ActionEvent evt) {
        if (interruptEnable.isSelected()) {//interrupt driven
            writeBufferSize.setEnabled(true);
            bytesWrite.setEnabled(true);
            readBufferSize.setEnabled(true);
            bytesRead.setEnabled(true);
            bufferSizeRead.setEnabled(true);
            bufferSizeWrite.setEnabled(true);
            fireViewerEvent("action", "mode", "interrupt-driven");
        } else {//polled
            writeBufferSize.setEnabled(false);
            bytesWrite.setEnabled(false);
            readBufferSize.setEnabled(false);
            bytesRead.setEnabled(false);
            bufferSizeRead.setEnabled(false);
            bufferSizeWrite.setEnabled(false);
            fireViewerEvent("action", "mode", "polled");
        }
    }

    /**
     * Unlike the buffer handlers this does not filter on SELECTED. The model already holds the new
     * item when either item event arrives, so each call stores the new index and sends the new
     * item for CKE. The index cached here is what displayMSSPSPIMode later reads.
     */
    private void clockEdgeCmbBxItemStateChanged(ItemEvent evt) {
        clockEdgeIndex = clockEdgeCmbBx.getSelectedIndex();
        fireViewerEvent("setting", "CKE", clockEdgeCmbBx.getSelectedItem());
    }

    /**
     * Works like the clock edge handler. The index stored is the position in the filtered polarity
     * list, which is the value displayMSSPSPIMode compares with 0 and 1.
     */
    private void clockPolarityCmbBxItemStateChanged(ItemEvent evt) {
        clockPolarityIndex = clockPolarityCmbBx.getSelectedIndex();
        fireViewerEvent("setting", "CKP", clockPolarityCmbBx.getSelectedItem());

    }
}
