/*
 * Drives one SPI slave mode on the MSSP1 module through its viewer's widgets and the shared
 * PCGManager, and checks what ends up in the model, the pins, the alerts and the generated and
 * saved files. Before each test, loadDevice builds a new module, mode and model. Most tests then
 * call enable, which does what the host does when the mode is switched on. Widgets are found by
 * walking the viewer's component tree for a button's text, one of a combo's items, a tooltip or a
 * digit label. Pin owners, PCG listeners and the generate list are read from the manager
 * singleton, not from the mode.
 */
package zalridex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.HostProgram;

/** The mode on MSSP1 at work, as the stand-in host joins it, then the rules its work rests on. */
class MSSPv5SPISlaveModeTest {
    /**
     * The process-wide singleton, so the assertions on owners, listeners and the generate list see
     * whatever the mode did to it.
     */
    private final PCGManager manager = PCGManager.getManager();
    private Module module;
    private MSSPv5SPISlaveMode mode;
    private MSSPv5SPISlaveConfigurationModel model;

    /**
     * JUnit makes a new directory for each test, so the saved properties and generated files of
     * one test never meet another's.
     */
    @TempDir
    Path folder;

    /**
     * saveAndReload calls this again, so after a reload the fields point at a new module, mode and
     * model, not the ones that were saved.
     */
    @BeforeEach
    void loadDevice() {
        module = HostProgram.loadDevice();
        mode = new MSSPv5SPISlaveMode(module);
        // getDataModel is declared to return ModuleConfigurationModel; the cast gives access to
        // the buffer-size and interrupt getters of the SPI slave model.
        model = (MSSPv5SPISlaveConfigurationModel) mode.getDataModel();
    }

    /**
     * enableMode comes before additionalActions, as the host calls them; the frequency test is the
     * only one that skips this.
     */
    private void enable() {
        mode.enableMode();
        mode.additionalActions();
    }

    /** Saves through the start's Save, then loads the device again and reloads the file as the start does. */
    private void saveAndReload() throws Exception {
        File file = folder.resolve("mssp1.properties").toFile();
        HostProgram.save(mode, file);
        loadDevice();
        // The saved file is reloaded into the new mode before it is enabled, so the tests expect
        // enabling to keep the reloaded initializers, interrupts and sizes rather than rebuild the
        // defaults.
        mode.reloadConfiguration(HostProgram.reload(file));
        enable();
    }

    @Test
    void enablingBuildsTheDefaultInitializerShowsItAndClaimsThePins() {
        enable();

        Initializer init = model.getSelectedInitializer();
        assertEquals(1, model.getInitializers().size());
        assertEquals("InitializerDefault", init.getName());
        assertEquals("SCKx_nSSxdisabled", init.getOptionByAlias("SSPM"));
        assertEquals("enabled", init.getOptionByAlias("SSPEN"));
        // The initializer holds these two registers only; getRegisterValues gives one entry per
        // register that was added to it.
        assertEquals(Set.of("SSP1STAT", "SSP1CON1"), init.getRegisterValues().keySet());
        assertTrue(button("Enable SPI").isSelected());
        assertFalse(button("Enable Slave Select").isSelected());
        // Every pin of the loaded device is expected to go to this module, and SDO1 is expected to
        // be its only output.
        for (Pin pin : manager.getPins()) {
            assertSame(module, manager.getOwner(pin));
            assertEquals(pin.getFunctionName(), pin.getCustomName());
            assertEquals(pin.getFunctionName().equals("SDO1") ? Pin.OUTPUT : Pin.INPUT, pin.getDirection());
            assertTrue(pin.isDigital());
            assertFalse(pin.getStartingValue());
        }
        assertFalse(pin("SCK1").isWpuEnabled());
        assertTrue(mode.getAlerts().isEmpty());
        assertTrue(manager.getPCGListeners().contains(mode));
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    void theViewerEditsTheSelectedInitializer() {
        enable();
        // Enable SPI starts selected, so this click turns SSPEN off, while the Slave Select click
        // turns it on.
        button("Enable SPI").doClick();
        button("Enable Slave Select").doClick();
        // comboWith finds each combo by the item it shows now, then the selection is moved to the
        // other item.
        comboWith("Idle:Low, Active:High").setSelectedItem("Idle:High, Active:Low");
        comboWith("Idle to Active").setSelectedItem("Active to Idle");

        Initializer init = model.getSelectedInitializer();
        assertEquals("disabled", init.getOptionByAlias("SSPEN"));
        assertEquals("SCKx_nSSxenabled", init.getOptionByAlias("SSPM"));
        assertEquals("Idle:High, Active:Low", init.getOptionByAlias("CKP"));
        assertEquals("Active to Idle", init.getOptionByAlias("CKE"));
        // Each register's value is the OR of the values of its chosen options, printed as two
        // upper-case hex digits; the defaults give 0x00 and 0x25.
        assertEquals(Map.of("SSP1STAT", "0x40", "SSP1CON1", "0x14"), init.getRegisterValues());
        // Idle high with Active to Idle is mode 2 in the table of
        // theSpiModeLabelFollowsPolarityAndEdge.
        assertEquals("2", spiModeLabel());
    }

    @Test
    void theInitializerRowAddsSelectsRenamesCommentsAndRemoves() {
        enable();
        // getInitializerUniqueName gives "InitializerNew" the first time and, since that name is
        // then taken, "InitializerNew1" on the second try with i = 1.
        button("Add").doClick();
        button("Add").doClick();
        assertEquals(List.of("InitializerDefault", "InitializerNew", "InitializerNew1"), names());
        // The newest initializer becomes the selected one, so the Slave Select click below changes
        // index 2 only.
        assertEquals(2, model.getSelectedInitializerIndex());
        button("Enable Slave Select").doClick();

        // The initializer combo is found by an item it holds. Choosing index 0 shows that
        // initializer's own options, where slave select was never turned on.
        comboWith("InitializerDefault").setSelectedIndex(0);
        assertEquals(0, model.getSelectedInitializerIndex());
        assertFalse(button("Enable Slave Select").isSelected());

        // The walk is breadth-first and the initializer row is added ahead of the form, so the
        // row's name field comes first and its comment field second.
        JTextField name = textFields().get(0);
        name.setText("Fast");
        // Only the action listener sends the text to the mode; setText alone fires no event.
        name.postActionEvent();
        JTextField comment = textFields().get(1);
        comment.setText("mode 0 master");
        comment.postActionEvent();
        assertEquals("Fast", model.getInitializers().get(0).getName());
        assertEquals("mode 0 master", model.getInitializers().get(0).getComment());

        // This removes the selected initializer, "Fast" at index 0. The name field then shows the
        // one that has moved to index 0.
        button("Remove").doClick();
        assertEquals(List.of("InitializerNew", "InitializerNew1"), names());
        assertEquals("InitializerNew", textFields().get(0).getText());
        comboWith("InitializerNew1").setSelectedIndex(1);
        // The slave-select choice made at index 2 survives the removal and now belongs to index 1.
        assertTrue(button("Enable Slave Select").isSelected());
    }

    @Test
    void interruptDrivenOrPolledListsTheInterruptSourcesAndBufferSizes() {
        enable();
        button("Enable SPI Interrupt").doClick();
        // Element 1 of each interrupt entry is the function name, as addToIntSrcList stores
        // {displayName, functionName}.
        assertEquals("StartStopISR", model.getInterrupts().get("SSPI")[1]);
        // The viewer's sizes, not the model's "1", are copied.
        assertEquals("8", model.getWriteBufferSize());
        assertEquals("8", model.getReadBufferSize());
        // The write-size combo is found by its tooltip; the new size goes straight into the model.
        sizeCombo("write").setSelectedItem("32");
        assertEquals("32", model.getWriteBufferSize());
        button("Enable SPI Interrupt").doClick();
        assertFalse(model.usesInterrupt("SSPI"));

        // A "setting" event with a Boolean value follows the same path as clicking the interrupt
        // box.
        mode.viewerChanged(new ViewerEvent("setting", "interrupt", true));
        assertTrue(model.usesInterrupt("SSPI"));
        mode.viewerChanged(new ViewerEvent("setting", "interrupt", false));
        assertFalse(model.usesInterrupt("SSPI"));

        mode.viewerChanged(new ViewerEvent("action", "BCLI", "enabled"));
        assertEquals("BufferFullISR", model.getInterrupts().get("BCLI")[1]);
        // The test expects the value to be matched case by case: "Enabled" counts as off, and with
        // SSPI already off no interrupt is left in use.
        mode.viewerChanged(new ViewerEvent("action", "BCLI", "Enabled"));
        assertFalse(model.getUseInterrupt());
    }

    @Test
    void generatingRendersTheTemplatesAndAChangeQueuesItAgain() throws Exception {
        enable();
        File output = folder.toFile();
        HostProgram.generate(output);
        String c = Files.readString(output.toPath().resolve("spi1.c"));
        // The default initializer is rendered with the same 0x00 and 0x25 that getRegisterValues
        // gives.
        assertTrue(c.contains("void spi1_InitializerDefault(void) {\n    SSP1STAT = 0x00;\n    SSP1CON1 = 0x25;\n}"), c);
        assertTrue(Files.readString(output.toPath().resolve("spi1.h")).contains("#ifndef SPI1_H"));
        // A successful generation takes the mode off the generate list. A second run finds nothing
        // queued.
        assertFalse(manager.getGenerateList().contains(mode));
        assertTrue(HostProgram.generate(output).startsWith("Nothing to generate"));

        // Any change queues the mode again, and the interrupt templates then bring in the buffer
        // size and the ISR.
        button("Enable SPI Interrupt").doClick();
        assertTrue(manager.getGenerateList().contains(mode));
        HostProgram.generate(output);
        c = Files.readString(output.toPath().resolve("spi1.c"));
        assertTrue(c.contains("#define WRITE_BUFFER_SIZE 8"), c);
        assertTrue(c.contains("void spi1_StartStopISR(void) {"), c);
        assertTrue(Files.readString(output.toPath().resolve("spi1.h")).contains("void spi1_StartStopISR(void);"));
    }

    @Test
    void savingWritesInitializersModeInterruptsAndBufferSizes() throws Exception {
        enable();
        button("Enable SPI Interrupt").doClick();
        mode.viewerChanged(new ViewerEvent("action", "BCLI", "enabled"));
        sizeCombo("write").setSelectedItem("16");
        File file = folder.resolve("mssp1.properties").toFile();
        HostProgram.save(mode, file);

        Properties saved = new Properties();
        saved.load(Files.newBufferedReader(file.toPath()));
        // Each initializer is written under initializer.<index>, with its settings keyed by alias.
        // The interrupt sources and buffer sizes are top-level keys.
        assertEquals("InitializerDefault", saved.getProperty("initializer.0.name"));
        assertEquals("SCKx_nSSxdisabled", saved.getProperty("initializer.0.setting.SSPM"));
        // "mode" is "true" here, where the SPI interrupt is on.
        assertEquals("true", saved.getProperty("mode"));
        assertEquals("true", saved.getProperty("SSPI"));
        assertEquals("true", saved.getProperty("BCLI"));
        assertEquals("16", saved.getProperty("WriteBufferSize"));
        // The read size was never changed and keeps the viewer's 8.
        assertEquals("8", saved.getProperty("ReadBufferSize"));
    }

    @Test
    void reloadingRestoresInitializersInterruptsBufferSizesAndPins() throws Exception {
        enable();
        button("Add").doClick();
        button("Enable Slave Select").doClick();
        // The comment goes to the initializer added just above, which is the selected one.
        textFields().get(1).setText("select on");
        textFields().get(1).postActionEvent();
        button("Enable SPI Interrupt").doClick();
        mode.viewerChanged(new ViewerEvent("action", "BCLI", "enabled"));
        sizeCombo("write").setSelectedItem("16");
        // From here on, mode and model are the new instances filled from the file.
        saveAndReload();
        assertEquals(List.of("InitializerDefault", "InitializerNew"), names());
        Initializer reloaded = model.getInitializers().get(1);
        assertEquals("SCKx_nSSxenabled", reloaded.getOptionByAlias("SSPM"));
        assertEquals("select on", reloaded.getComment());
        assertEquals(Set.of("SSPI", "BCLI"), model.getInterrupts().keySet());
        assertEquals("16", model.getWriteBufferSize());
        // The reloaded interrupt-driven setup picks the template from the interrupt folder.
        assertEquals("/zalridex/templates/interrupt/template_c.c", mode.getCTemplate());
        for (Pin pin : manager.getPins()) {
            assertSame(module, manager.getOwner(pin));
        }

        // A size that is missing or no number keeps the current one.
        Properties broken = new Properties();
        broken.setProperty("mode", "true");
        broken.setProperty("WriteBufferSize", "abc");
        // Reloading an enabled mode again: "abc" is no number and ReadBufferSize is absent, so
        // both keep their values.
        mode.reloadConfiguration(new ReloadModuleData(broken));
        assertEquals("16", model.getWriteBufferSize());
        assertEquals("8", model.getReadBufferSize());
    }

    @Test
    void thePinManagerTakesAndHandsBackAPin() {
        enable();
        Pin sck = pin("SCK1");
        // deallocatePin drops the owner and then tells the mode, which raises alert 0 for SCK.
        manager.deallocatePin(sck);
        assertEquals(Map.of(0, "The SCK pin is already used"), mode.getAlerts());
        assertNull(manager.getOwner(sck));

        // The pin is made analog first, so the check below shows that the mode makes it digital
        // again when it takes the pin back.
        sck.setDigital(false);
        manager.allocatePin(sck, module);
        assertTrue(mode.getAlerts().isEmpty());
        assertTrue(sck.isDigital());
        mode.cleanUp();
        assertNull(manager.getOwner(sck));
    }

    @Test
    void cleanUpReleasesEverything() {
        enable();
        // The viewer is taken before cleanUp, since getViewer returns null afterwards.
        MSSPv5SPISlaveModeViewer viewer = (MSSPv5SPISlaveModeViewer) mode.getViewer();
        button("Enable SPI Interrupt").doClick();
        mode.cleanUp();

        assertTrue(model.getInitializers().isEmpty());
        assertNull(mode.getViewer());
        assertEquals(0, viewer.getComponentCount());
        for (Pin pin : manager.getPins()) {
            assertNull(manager.getOwner(pin));
        }
        assertFalse(manager.getPCGListeners().contains(mode));
        // The interrupt was turned on above, so this shows that cleanUp turns it off.
        assertFalse(model.getUseInterrupt());
        assertFalse(manager.getGenerateList().contains(mode));
    }

    @Test
    void frequenciesAreScaledToHzKHzOrMHz() {
        // 999 stays in Hz with one decimal, 1500 / 1000 gives 1.5 kHz, and 2500000 / 1000000 gives
        // 2.5 MHz.
        assertEquals("999.0 Hz", mode.getStringFrequencyFromFloat(999));
        assertEquals("1.5 kHz", mode.getStringFrequencyFromFloat(1500));
        assertEquals("2.5 MHz", mode.getStringFrequencyFromFloat(2500000));
    }

    // The rules that the tests above rest on

    @Test
    void theSpiModeLabelFollowsPolarityAndEdge() {
        enable();
        JComboBox<?> polarity = comboWith("Idle:Low, Active:High");
        JComboBox<?> edge = comboWith("Idle to Active");
        // Each row is polarity, edge and the expected mode: idle low gives 0 or 1 and idle high
        // gives 2 or 3, with Active to Idle taking the lower number of each pair.
        String[][] cases = {{"Idle:Low, Active:High", "Active to Idle", "0"}, {"Idle:Low, Active:High", "Idle to Active", "1"},
                {"Idle:High, Active:Low", "Active to Idle", "2"}, {"Idle:High, Active:Low", "Idle to Active", "3"}};
        for (String[] c : cases) {
            polarity.setSelectedItem(c[0]);
            edge.setSelectedItem(c[1]);
            // The message names the failing pair.
            assertEquals(c[2], spiModeLabel(), c[0] + " / " + c[1]);
        }
    }

    @Test
    void thePolarityChoicesLeaveOutTheI2cClockOptions() {
        enable();
        JComboBox<?> polarity = comboWith("Idle:Low, Active:High");
        assertEquals(2, polarity.getItemCount());
        assertEquals("Idle:High, Active:Low", polarity.getItemAt(1));
    }

    @Test
    void aPinHeldByAnotherModuleRaisesItsAlertUntilItIsHandedOver() {
        // requestPin lets the other module take each free pin, so enable finds all four held and
        // cannot claim them.
        Module other = new Module("EUSART1", null);
        for (String function : List.of("SCK1", "SDO1", "SDI1", "SS1")) {
            manager.requestPin(function, other);
        }
        enable();
        // Alerts are kept in a TreeMap, so the values come in id order: SCK 0, SDO 1, SDI 2, SS 3.
        assertEquals(List.of("The SCK pin is already used", "The SDO pin is already used",
                "The SDI pin is already used", "The SS pin is already used"), new ArrayList<>(mode.getAlerts().values()));

        // allocatePin sets the owner without asking the other module. The mode then drops alert 2
        // and makes SDI an input.
        manager.allocatePin(pin("SDI1"), module);
        assertEquals(Set.of(0, 1, 3), mode.getAlerts().keySet());
        assertEquals(Pin.INPUT, pin("SDI1").getDirection());
    }

    @Test
    void reloadingAPolledConfigurationListsNoStartStopInterrupt() throws Exception {
        enable();
        sizeCombo("read").setSelectedItem("64");
        saveAndReload();
        assertFalse(model.getUseInterrupt());
        // A polled setup picks the header template from the polled folder after the reload.
        assertEquals("/zalridex/templates/polled/template_h.h", mode.getHTemplate());
        assertEquals("64", model.getReadBufferSize());
    }

    @Test
    void selectingAnInitializerDoesNotQueueGenerationButTogglingTheInterruptOrASettingDoes() {
        enable();
        button("Add").doClick();
        // Generating empties the queue, so the checks below see only what the later steps add.
        HostProgram.generate(folder.toFile());

        // Choosing another initializer alone queues nothing, while the interrupt event and the
        // Enable SPI click each queue the mode.
        comboWith("InitializerDefault").setSelectedIndex(0);
        assertFalse(manager.getGenerateList().contains(mode));
        mode.viewerChanged(new ViewerEvent("setting", "interrupt", true));
        assertTrue(manager.getGenerateList().contains(mode));
        HostProgram.generate(folder.toFile());
        button("Enable SPI").doClick();
        assertTrue(manager.getGenerateList().contains(mode));
    }

    // Helpers: the viewer's widgets, found in its component tree.

    private <T extends Component> List<T> all(Class<T> type) {
        // A breadth-first walk from the viewer, taking from the front of the list. Matches come
        // back in visit order, so a helper's "first" is the shallowest, earliest-added widget.
        List<T> found = new ArrayList<>();
        List<Component> todo = new ArrayList<>(List.of(mode.getViewer()));
        while (!todo.isEmpty()) {
            Component next = todo.remove(0);
            if (type.isInstance(next)) {
                found.add(type.cast(next));
            }
            if (next instanceof Container) {
                todo.addAll(List.of(((Container) next).getComponents()));
            }
        }
        return found;
    }

    private AbstractButton button(String text) {
        // The text must match exactly. A missing button fails the test with
        // NoSuchElementException.
        return all(AbstractButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
    }

    /**
     * Any of the combo's items counts, not just the selected one, so a combo can be found by the
     * choice it has just left.
     */
    private JComboBox<?> comboWith(Object item) {
        for (JComboBox<?> combo : all(JComboBox.class)) {
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (item.equals(combo.getItemAt(i))) {
                    return combo;
                }
            }
        }
        throw new AssertionError("no combo with " + item);
    }

    private JComboBox<?> sizeCombo(String buffer) {
        // buffer is "write" or "read" and fills in the tooltip that tells the two size combos
        // apart.
        String tip = "Select the size of the SPI " + buffer + " buffer in bytes";
        return all(JComboBox.class).stream().filter(c -> tip.equals(c.getToolTipText())).findFirst().orElseThrow();
    }

    private List<JTextField> textFields() {
        return all(JTextField.class);
    }

    private String spiModeLabel() {
        // The first label whose whole text is a single digit is taken to be the SPI mode.
        return all(JLabel.class).stream().filter(l -> l.getText().matches("\\d")).findFirst().orElseThrow().getText();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Initializer init : model.getInitializers()) {
            names.add(init.getName());
        }
        return names;
    }

    private Pin pin(String function) {
        // The match is on the exact function name, unlike the manager's findPin, which uses
        // contains.
        return manager.getPins().stream().filter(p -> p.getFunctionName().equals(function)).findFirst().orElseThrow();
    }
}
