/*
 * Configures one MSSP peripheral as an SPI slave inside the code generator: it keeps register
 * initializers, buffer sizes and interrupt choices in a configuration model, builds a viewer, and
 * claims the SCK, SDO, SDI and SS pins. enableMode creates the viewer, selects the first
 * initializer and requests any pins not yet held, while reloadConfiguration rebuilds saved
 * initializers and settings and requests pins the same way. Viewer events flow through
 * viewerChanged into viewerAction or viewerSetting, which update the model and the interrupt
 * source list. After a successful generation the mode leaves the generate list, and the next
 * viewer change puts it back. cleanUp undoes the setup by releasing pins, listeners, interrupts
 * and the viewer.
 */
package zalridex;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.RegisterInterface;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Iterator;

public class MSSPv5SPISlaveMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

    /**
     * Null until enableMode builds it and again after cleanUp, so methods that call into it, such
     * as displayCurrentInitializerSettings, need enableMode to have run.
     */
    private MSSPv5SPISlaveModeViewer viewer;
    private MSSPv5SPISlaveConfigurationModel model;
    /**
     * Set after a successful generation; viewerChanged clears it and re-adds the mode to the
     * generate list on the next configuration change.
     */
    private boolean codeGenerated;

    /**
     * Register option aliases, option values and viewer property names; the same strings serve as
     * keys in saved configurations and in viewer events, so changing one breaks matching of events
     * or reloading of earlier saves.
     */
    public static final String SPI_ENABLE = "SSPEN";
    public static final String SPI_CLOCK_POLARITY = "CKP";
    public static final String SPI_CLOCK_POLARITY_NINV = "Idle:Low, Active:High";
    public static final String SPI_CLOCK_POLARITY_INV = "Idle:High, Active:Low";
    public static final String SPI_CLOCK_EDGE = "CKE";
    public static final String SPI_TX_EDGE_FALLING = "Active to Idle";
    public static final String SPI_TX_EDGE_RISING = "Idle to Active";
    public static final String SPI_TX_SLAVE_SELECT = "SSPM";
    public static final String SPI_TX_SLAVE_SELECT_ENABLED = "SCKx_nSSxenabled";
    public static final String SPI_TX_SLAVE_SELECT_DISABLED = "SCKx_nSSxdisabled";
    public static final String INTERRUPT_CHANGED = "interrupt";

    public static final String SPI_INTERRUPT_ENABLE = "SSPI";
    public static final String SPI_MASTER_SS_INTERRUPT_DISPLAY = "MSSP SPI Master Start/Stop";
    public static final String SPI_MASTER_SS_INTERRUPT_FUNCTION_NAME = "StartStopISR";

    public static final String SPI_MASTER_BF_INTERRUPT = "BCLI";
    public static final String SPI_MASTER_BF_INTERRUPT_DISPLAY = "MSSP SPI Master Buffer Full";
    public static final String SPI_MASTER_BF_INTERRUPT_FUNCTION_NAME = "BufferFullISR";

    /**
     * The two *_CHANGED values are property names of viewer events, while the two size keys name
     * the buffer sizes stored in the saved configuration.
     */
    public static final String WRITE_BUFFER_SIZE_CHANGED = "writechanged";
    public static final String READ_BUFFER_SIZE_CHANGED = "readchanged";
    public static final String WRITE_BUFFER_SIZE = "WriteBufferSize";
    public static final String READ_BUFFER_SIZE = "ReadBufferSize";
    public static final String SPI_MODE = "mode";
    public static final String SPI_MODE_INT = "interrupt-driven";
    public static final String SPI_MODE_POLLED = "polled";

    /**
     * Each alert ID pairs with the message below it; pinAllocated removes the alert by ID, and
     * pinDeallocated or a failed pin request reports it.
     */
    private static final int ALERT_ID_NO_SCK_PIN = 0;
    private static final String ALERT_MESSAGE_NO_SCK_PIN = "The SCK pin is already used";

    private static final int ALERT_ID_NO_SDO_PIN = 1;
    private static final String ALERT_MESSAGE_NO_SDO_PIN = "The SDO pin is already used";
    private static final int ALERT_ID_NO_SDI_PIN = 2;
    private static final String ALERT_MESSAGE_NO_SDI_PIN = "The SDI pin is already used";
    private static final int ALERT_ID_NO_SS_PIN = 3;

    private static final String ALERT_MESSAGE_NO_SS_PIN = "The SS pin is already used";

    /**
     * Pins currently held by this mode; null means not held, which makes enableMode and
     * reloadConfiguration request the pin and makes cleanUp skip releasing it.
     */
    private Pin pinSCK;
    private Pin pinSDO;
    private Pin pinSDI;
    private Pin pinSS;

    public MSSPv5SPISlaveMode(Module moduleBase) {
        super(moduleBase, "MSSP - SPI Slave Mode");
        // The instance number is the module name with "MSSP" removed, so a module named "MSSP1"
        // gives "1", which later forms pin names such as "SCK1" and the API name "spi1".
        model = new MSSPv5SPISlaveConfigurationModel("SPI Slave", moduleBase.getModuleName().replaceAll("MSSP", ""));
    }

    @Override
    public String pinAllocated(Pin pin) {
        // The four checks are separate ifs rather than else-ifs, so a pin whose function name
        // contains several of the names is stored in each matching field; the match is a substring
        // test on the function name.
        String pinName = "SCK" + model.getInstanceNumber();

        if (pin.getFunctionName().contains(pinName)) {
            setSCKPin(pin, pinName);
            removeAlert(ALERT_ID_NO_SCK_PIN);
        }

        pinName = "SDO" + model.getInstanceNumber();

        if (pin.getFunctionName().contains(pinName)) {

            setSDOPin(pin, pinName);
            removeAlert(ALERT_ID_NO_SDO_PIN);
        }

        pinName = "SDI" + model.getInstanceNumber();

        if (pin.getFunctionName().contains(pinName)) {

            setSDIPin(pin, pinName);
            removeAlert(ALERT_ID_NO_SDI_PIN);
        }

        pinName = "SS" + model.getInstanceNumber();

        if (pin.getFunctionName().contains(pinName)) {
            setSSPin(pin, pinName);
            removeAlert(ALERT_ID_NO_SS_PIN);
        }

        return null;
    }

    @Override
    public void pinDeallocated(Pin pin) {
        // Only the first field that equals the pin is alerted and cleared; setting it to null lets
        // a later enableMode or reloadConfiguration request that pin again.
        if (pin.equals(pinSCK)) {
            reportAlert(ALERT_ID_NO_SCK_PIN, ALERT_MESSAGE_NO_SCK_PIN);
            pinSCK = null;
        } else if (pin.equals(pinSDO)) {
            reportAlert(ALERT_ID_NO_SDO_PIN, ALERT_MESSAGE_NO_SDO_PIN);
            pinSDO = null;
        } else if (pin.equals(pinSDI)) {
            reportAlert(ALERT_ID_NO_SDI_PIN, ALERT_MESSAGE_NO_SDI_PIN);
            pinSDI = null;
        } else if (pin.equals(pinSS)) {
            reportAlert(ALERT_ID_NO_SS_PIN, ALERT_MESSAGE_NO_SS_PIN);
            pinSS = null;
        }
    }

    /**
     * Builds an initializer from the module's registers, leaving out those whose alias contains
     * SSPBUF, SSPCON2, SSPMSK or SSPADD, and gives it default options of slave select disabled and
     * the port enabled. The new initializer is appended but not selected; callers select it.
     */
    private void addNewInitializer(String name) {
        Initializer init = new Initializer(name);

        ModuleData moduleData = super.getModuleData();
        Iterator<Register> registersIterator = moduleData.getRegistersIterator();
        while (registersIterator.hasNext()) {
            RegisterInterface reg = registersIterator.next().getRegisterInterface();

            //exclude the SSPBUF register and the other SPP registers.
            if (!reg.getAlias().contains("SSPBUF")
                    && !reg.getAlias().contains("SSPCON2")
                    && !reg.getAlias().contains("SSPMSK")
                    && !reg.getAlias().contains("SSPADD")) {
                init.add(reg);
            }
        }

        init.setOptionByAlias(SPI_TX_SLAVE_SELECT, SPI_TX_SLAVE_SELECT_DISABLED);
        init.setOptionByAlias(SPI_ENABLE, "enabled");

        model.addInitializer(init);
    }

    /**
     * Pushes the selected index and its enable, polarity, edge and slave-select options to the
     * viewer; the viewer must exist and the model must have a selected initializer.
     */
    private void displayCurrentInitializerSettings() {
        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        Initializer initializer = model.getSelectedInitializer();

        viewer.displayCurrentInitializerSettings(selectedInitializerIndex,
                initializer.getOptionByAlias(SPI_ENABLE),
                initializer.getOptionByAlias(SPI_CLOCK_POLARITY),
                initializer.getOptionByAlias(SPI_CLOCK_EDGE),
                initializer.getOptionByAlias(SPI_TX_SLAVE_SELECT));
    }

    @Override
    public ModeContainer getViewer() {
        return viewer;
    }

    @Override
    public void enableMode() {
        ModuleData data = super.getModuleData();

        // Guarantees at least one initializer so selecting index 0 below has something to select;
        // when a reload already added initializers, no default one is created.
        if (model.getInitializers().isEmpty()) {
            addNewInitializer("InitializerDefault");
        }
        model.setSelectedInitializer(0);

        // The viewer receives the polarity choices as an option array but the edge as the whole
        // setting, plus the model's current buffer sizes.
        Option[] polarityOptions = data.getSettingByAlias(SPI_CLOCK_POLARITY).getOptionsAsArray();

        viewer = new MSSPv5SPISlaveModeViewer(model.getInitializers(),
                polarityOptions,
                data.getSettingByAlias(SPI_CLOCK_EDGE),
                model.getWriteBufferSize(), model.getReadBufferSize());

        displayCurrentInitializerSettings();

        String pinName;

        // A pin is requested only when not already held, so calling enableMode again keeps
        // existing pins; when the name is not available, the matching alert is raised instead.
        if (pinSCK == null) {
            pinName = "SCK" + model.getInstanceNumber();

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setSCKPin(pin, pinName);
            } else {
                reportAlert(ALERT_ID_NO_SCK_PIN, ALERT_MESSAGE_NO_SCK_PIN);
            }
        }

        if (pinSDO == null) {
            pinName = "SDO" + model.getInstanceNumber();

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setSDOPin(pin, pinName);
            } else {
                reportAlert(ALERT_ID_NO_SDO_PIN, ALERT_MESSAGE_NO_SDO_PIN);
            }

        }

        if (pinSDI == null) {
            pinName = "SDI" + model.getInstanceNumber();

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setSDIPin(pin, pinName);
            } else {
                reportAlert(ALERT_ID_NO_SDI_PIN, ALERT_MESSAGE_NO_SDI_PIN);
            }

        }

        if (pinSS == null) {
            pinName = "SS" + model.getInstanceNumber();

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setSSPin(pin, pinName);
            } else {
                reportAlert(ALERT_ID_NO_SS_PIN, ALERT_MESSAGE_NO_SS_PIN);
            }
        }

        // Restores the viewer's mode toggle from the model: if the start/stop interrupt is in use
        // it is added to the interrupt source list again and the viewer shows interrupt-driven
        // mode.
        if (model.usesInterrupt(SPI_INTERRUPT_ENABLE)) {
            addToIntSrcList(SPI_INTERRUPT_ENABLE, SPI_MASTER_SS_INTERRUPT_DISPLAY, SPI_MASTER_SS_INTERRUPT_FUNCTION_NAME);
            viewer.setSpiModeInt(true);
        } else {
            viewer.setSpiModeInt(false);
        }

        viewer.setName(getModuleName());
        // The listener is attached last, after all initial state has been pushed into the viewer.
        viewer.addViewerListener(this);
    }

    @Override
    public void additionalActions() {
        // Subscribes to PCG events, queues the mode for code generation and asks for focus;
        // cleanUp reverses the first two.
        PCGManager manager = PCGManager.getManager();
        manager.addPCGListener(this);
        addToGenerateList();
        needsFocus();
    }

    @Override
    public void cleanUp() {

        // Every step is null-guarded, so cleanUp works when enableMode never ran or when called
        // twice. The viewer listener is removed before the viewer's own cleanup, and each held pin
        // is released and nulled so a later enable requests it anew.
        if (model != null) {
            model.cleanUp();
        }

        if (viewer != null) {
            viewer.removeViewerListener(this);
            viewer.cleanUp();
            viewer = null;
        }

        PCGManager manager = PCGManager.getManager();

        if (pinSCK != null) {
            manager.releasePin(pinSCK);
            pinSCK = null;
        }

        if (pinSDO != null) {
            manager.releasePin(pinSDO);
            pinSDO = null;
        }

        if (pinSDI != null) {
            manager.releasePin(pinSDI);
            pinSDI = null;
        }

        if (pinSS != null) {
            manager.releasePin(pinSS);
            pinSS = null;
        }

        // Unsubscribes from PCG events, drops all interrupt sources and leaves the generate list,
        // undoing additionalActions and the interrupt registrations.
        PCGManager.getManager().removePCGListener(this);
        removeAllInterrupts();
        removeFromGenerateList();
    }

    @Override
    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());
        // SPI_MODE stores the model's interrupt flag. reloadConfiguration reads it back to decide
        // whether to re-register the start/stop interrupt. Buffer sizes reload in either mode.
        retVal.addSetting(SPI_MODE, Boolean.toString(model.getUseInterrupt()));
        // Both interrupt flags are stored under their register names; reloadConfiguration reads
        // the buffer-full one back under SPI_MASTER_BF_INTERRUPT.
        retVal.addSetting(SPI_INTERRUPT_ENABLE, Boolean.toString(model.usesInterrupt(SPI_INTERRUPT_ENABLE)));
        retVal.addSetting(SPI_MASTER_BF_INTERRUPT, Boolean.toString(model.usesInterrupt(SPI_MASTER_BF_INTERRUPT)));
        retVal.addSetting(WRITE_BUFFER_SIZE, model.getWriteBufferSize());
        retVal.addSetting(READ_BUFFER_SIZE, model.getReadBufferSize());

        return retVal;
    }

    @Override
    public String getConfigurationDescription() {
        return getModeName();
    }

    @Override
    public void codeGenerationSuccessful() {
        // Leaving the generate list and setting codeGenerated means viewerChanged re-queues the
        // mode on the next change.
        removeFromGenerateList();
        codeGenerated = true;
    }

    @Override
    public void codeGenerationFailed() {
    }

    @Override
    public ModuleConfigurationModel getDataModel() {
        return model;
    }

    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        // Reload initializers
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        ModuleData moduleData = super.getModuleData();

        // Each saved initializer is rebuilt from the module's registers with the same exclusion
        // rule as addNewInitializer, then given its saved options and additional settings by name
        // before being appended to the model.
        while (initializers.hasNext()) {
            ReloadModuleData.ReloadedInitializer next = initializers.next();

            Initializer init = new Initializer(next.getName());
            init.setComment(next.getComment());

            Iterator<Register> registersIterator = moduleData.getRegistersIterator();

            while (registersIterator.hasNext()) {
                RegisterInterface reg = registersIterator.next().getRegisterInterface();

                //exclude the SSPBUF register  and the other SPP registers.
                if (!reg.getAlias().contains("SSPBUF")
                        && !reg.getAlias().contains("SSPCON2")
                        && !reg.getAlias().contains("SSPMSK")
                        && !reg.getAlias().contains("SSPADD")) {
                    init.add(reg);
                }
            }

            Iterator<String> settings = next.getSettings();

            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }

            settings = next.getAdditionalSettings();

            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setAdditionalSetting(settingName, next.getAdditionalSetting(settingName));
            }

            model.addInitializer(init);
        }

        // Boolean.parseBoolean gives false for a missing or non-"true" value, so the start/stop
        // interrupt is added only when the saved flag was true; the usesInterrupt check keeps it
        // from being added twice.
        boolean otherSettingOption = Boolean.parseBoolean(data.getOtherSettingOption(SPI_MODE));

        if (otherSettingOption) {
            if (!model.usesInterrupt(SPI_INTERRUPT_ENABLE)) {
                addToIntSrcList(SPI_INTERRUPT_ENABLE, SPI_MASTER_SS_INTERRUPT_DISPLAY, SPI_MASTER_SS_INTERRUPT_FUNCTION_NAME);
            }
        }

        // The buffer-full interrupt is restored the same way from its own saved flag.
        otherSettingOption = Boolean.parseBoolean(data.getOtherSettingOption(SPI_MASTER_BF_INTERRUPT));
        if (otherSettingOption) {
            if (!model.usesInterrupt(SPI_MASTER_BF_INTERRUPT)) {
                addToIntSrcList(SPI_MASTER_BF_INTERRUPT, SPI_MASTER_BF_INTERRUPT_DISPLAY, SPI_MASTER_BF_INTERRUPT_FUNCTION_NAME);
            }
        }

        // Buffer sizes reload in either mode. A size is stored only if it parses as an int.
        // Otherwise the NumberFormatException is swallowed and the current value is kept.
        String buffer = data.getOtherSettingOption(WRITE_BUFFER_SIZE);
        // Integer.parseInt also throws NumberFormatException on null, so a save without this key
        // keeps the model's value, "1" by default; for example "16" is stored while "abc" is
        // dropped.
        try {
            Integer.parseInt(buffer);
            model.setWriteBufferSize(buffer);
        } catch (NumberFormatException e) {
        }
        buffer = data.getOtherSettingOption(READ_BUFFER_SIZE);
        try {
            Integer.parseInt(buffer);
            model.setReadBufferSize(buffer);
        } catch (NumberFormatException e) {
        }
        String pinName;

        // Pins are requested exactly as in enableMode, only for fields still null.
        if (pinSCK == null) {
            pinName = "SCK" + model.getInstanceNumber();

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setSCKPin(pin, pinName);
            } else {
                reportAlert(ALERT_ID_NO_SCK_PIN, ALERT_MESSAGE_NO_SCK_PIN);
            }
        }

        if (pinSDO == null) {
            pinName = "SDO" + model.getInstanceNumber();

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setSDOPin(pin, pinName);
            } else {
                reportAlert(ALERT_ID_NO_SDO_PIN, ALERT_MESSAGE_NO_SDO_PIN);
            }

        }

        if (pinSDI == null) {
            pinName = "SDI" + model.getInstanceNumber();

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setSDIPin(pin, pinName);
            } else {
                reportAlert(ALERT_ID_NO_SDI_PIN, ALERT_MESSAGE_NO_SDI_PIN);
            }

        }

        if (pinSS == null) {
            pinName = "SS" + model.getInstanceNumber();

            if (PCGManager.getManager().isPinAvailable(pinName, moduleBase)) {
                Pin pin = PCGManager.getManager().requestPin(pinName, moduleBase);
                setSSPin(pin, pinName);
            } else {
                reportAlert(ALERT_ID_NO_SS_PIN, ALERT_MESSAGE_NO_SS_PIN);
            }
        }

        return null;
    }

    @Override
    public String getCTemplate() {
        // The model's interrupt flag picks the template folder, interrupt-driven or polled;
        // getHTemplate makes the same choice.
        if (model.getUseInterrupt()) {
            return "/zalridex/templates/interrupt/template_c.c";
        }
        return "/zalridex/templates/polled/template_c.c";
    }

    @Override
    public String getHTemplate() {
        if (model.getUseInterrupt()) {
            return "/zalridex/templates/interrupt/template_h.h";
        }
        return "/zalridex/templates/polled/template_h.h";
    }

    @Override
    public String getGeneratedAPIName() {
        // The generated API prefix follows the instance number, for example "spi2" for instance
        // "2".
        return "spi" + model.getInstanceNumber();
    }

    @Override
    public void pcgSettingChanged(PCGEvent evt) {
    }

    @Override
    public void viewerChanged(ViewerEvent ve) {
        // The property is read for every event because the re-queue check at the end applies to
        // both action and setting events; events of any other type reach only that check.
        String property = ve.getProperty().toString();
        String type = ve.getType();

        if (type.equals("action")) {
            viewerAction(ve);
        } else if (type.equals("setting")) {
            // The interrupt toggle is handled here, not as a register setting, and re-queues code
            // generation like any other change.
            if (property.equals(INTERRUPT_CHANGED)) {
                // The viewer sends this toggle as a Boolean; true adds the start/stop interrupt
                // source, false removes it.
                boolean val = (Boolean) ve.getValue();
                if (val) {
                    addToIntSrcList(SPI_INTERRUPT_ENABLE, SPI_MASTER_SS_INTERRUPT_DISPLAY, SPI_MASTER_SS_INTERRUPT_FUNCTION_NAME);
                } else {
                    removeFromIntSrcList(SPI_INTERRUPT_ENABLE);
                }
            } else {
                viewerSetting(ve);
            }
        }

        // Selecting a different initializer is excluded so browsing initializers does not re-queue
        // generation; any other event after a successful generation does.
        if (codeGenerated && !property.equals("initializerChanged")) {
            codeGenerated = false;
            addToGenerateList();
        }
    }

    /**
     * Dispatches action events by property name; properties not listed are ignored.
     */
    private void viewerAction(ViewerEvent ve) {
        String property = ve.getProperty().toString();
        if (property.equals("addInitializer")) {
            // The new initializer is named from "InitializerNew" and the existing list, and it is
            // appended, so its index is size minus one, which is then selected and shown.
            addNewInitializer(Initializer.getInitializerUniqueName("InitializerNew", model.getInitializers()));
            int selectedInitializer = model.getInitializers().size() - 1;
            model.setSelectedInitializer(selectedInitializer);
            displayCurrentInitializerSettings();
        } else if (property.equals("removeInit")) {
            // The display is refreshed from whichever initializer the model selects after removal.
            model.removeSelectedInitializer();
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerChanged")) {
            // The viewer sends the newly selected index as an Integer.
            int selectedInitializerIndex = (Integer) ve.getValue();
            model.setSelectedInitializer(selectedInitializerIndex);
            displayCurrentInitializerSettings();
        } else if (property.equals("initializerNameChanged")) {
            model.setSelectedInitializerName(ve.getValue().toString());
        } else if (property.equals("initializerComment")) {
            model.setSelectedInitializerComment(ve.getValue().toString());
        } else if (property.equals(SPI_MODE)) {
            // Switching to interrupt-driven mode adds the start/stop interrupt and copies the
            // viewer's current buffer sizes into the model; switching to polled only removes the
            // interrupt and leaves the stored sizes as they were.
            String option = ve.getValue().toString();
            if (option.equals(SPI_MODE_INT)) {
                addToIntSrcList(SPI_INTERRUPT_ENABLE, SPI_MASTER_SS_INTERRUPT_DISPLAY, SPI_MASTER_SS_INTERRUPT_FUNCTION_NAME);
                model.setReadBufferSize(viewer.getReadBuffer());
                model.setWriteBufferSize(viewer.getWriteBuffer());
            } else {
                removeFromIntSrcList(SPI_INTERRUPT_ENABLE);
            }
        } else if (property.equals(SPI_MASTER_BF_INTERRUPT)) {
            String option = ve.getValue().toString();
            // Any value other than "enabled" removes the buffer-full interrupt source.
            if (option.equals("enabled")) {
                addToIntSrcList(SPI_MASTER_BF_INTERRUPT, SPI_MASTER_BF_INTERRUPT_DISPLAY, SPI_MASTER_BF_INTERRUPT_FUNCTION_NAME);
            } else {
                removeFromIntSrcList(SPI_MASTER_BF_INTERRUPT);
            }
        } else if (property.equals(WRITE_BUFFER_SIZE_CHANGED)) {
            // Buffer sizes from the viewer are stored as given, without the integer check that
            // reloadConfiguration applies.
            model.setWriteBufferSize(ve.getValue().toString());
        } else if (property.equals(READ_BUFFER_SIZE_CHANGED)) {
            model.setReadBufferSize(ve.getValue().toString());
        }
    }

    private void viewerSetting(ViewerEvent ve) {
        // For setting events the property is a register option alias and the value its new option
        // name; the pair is written into the selected initializer.
        String property = ve.getProperty().toString();
        String option = ve.getValue().toString();

        if (option.equals(SPI_TX_SLAVE_SELECT_ENABLED)) {
            //do nothing
        } else if (option.equals(SPI_TX_SLAVE_SELECT_DISABLED)) {
            //do nothing
        }

        //This is to synchronize the title Master/Slave trought MSSP
        viewer.displayMSSPSPIMode();

        model.updateSelectedInitializerByAlias(property, option);
    }

    @Override
    public void moduleChanged(ModuleEvent me) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Scales a frequency by the first range it falls below; for example 2500000 is divided by
     * 1000000 and becomes "2.5 MHz", and 999 stays "999.0 Hz".
     */
    public String getStringFrequencyFromFloat(float freq) {
        String suffix;

        if (freq < 1000.0) {
            suffix = " Hz";
        } else if (freq < 1000000.0) {
            suffix = " kHz";
            freq /= 1000.0;
        } else if (freq < 1000000000.0) {
            suffix = " MHz";
            freq /= 1000000.0;
        } else {
            suffix = null;
        }

        return freq + suffix;
    }

    /**
     * SCK is an input because in slave mode the clock comes from the master; like the other three
     * pins it is made digital with a low starting value, and only SCK also has its weak pull-up
     * turned off.
     */
    private void setSCKPin(Pin pin, String pinName) {
        pinSCK = pin;
        pinSCK.setCustomName(pinName);
        pinSCK.setDirection(Pin.INPUT);
        pinSCK.setDigital(true);
        pinSCK.setStartingValue(false);
        pinSCK.enableWpu(false);
    }

    /**
     * SDO is the only one of the four pins set as an output, since the slave drives its data out
     * on it.
     */
    private void setSDOPin(Pin pin, String pinName) {
        pinSDO = pin;
        pinSDO.setCustomName(pinName);
        pinSDO.setDirection(Pin.OUTPUT);
        pinSDO.setDigital(true);
        pinSDO.setStartingValue(false);
    }

    private void setSDIPin(Pin pin, String pinName) {
        pinSDI = pin;
        pinSDI.setCustomName(pinName);
        pinSDI.setDirection(Pin.INPUT);
        pinSDI.setDigital(true);
        pinSDI.setStartingValue(false);
    }

    /**
     * SS is an input driven by the master to select this slave.
     */
    private void setSSPin(Pin pin, String pinName) {
        pinSS = pin;
        pinSS.setCustomName(pinName);
        pinSS.setDirection(Pin.INPUT);
        pinSS.setDigital(true);
        pinSS.setStartingValue(false);
    }

}
