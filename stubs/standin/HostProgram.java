// Stand-in for the host program: the device (MSSP1 of a PIC16F1 part), the window, generation, save and reload.
package standin;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.RegisterInterface;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import zalridex.MSSPv5SPISlaveMode;

public class HostProgram {

    /** Loads the device, MSSP1 of a PIC16F1 part as its data sheet gives it, and returns that module. */
    public static Module loadDevice() {
        Setting cke = new Setting("CKE", new Option("Idle to Active", 0x00), new Option("Active to Idle", 0x40));
        Setting sspen = new Setting("SSPEN", new Option("disabled", 0x00), new Option("enabled", 0x20));
        // In I2C mode the CKP bit stretches the clock.
        Setting ckp = new Setting("CKP", new Option("Idle:Low, Active:High", 0x00),
                new Option("Idle:High, Active:Low", 0x10), new Option("Clock Stretch (I2C: holds SCL low)", 0x00));
        Setting sspm = new Setting("SSPM", new Option("SCKx_nSSxenabled", 0x04), new Option("SCKx_nSSxdisabled", 0x05));
        ModuleData data = new ModuleData(
                new Register(new RegisterInterface("SSP1BUF", "SSPBUF")),
                new Register(new RegisterInterface("SSP1ADD", "SSPADD")),
                new Register(new RegisterInterface("SSP1MSK", "SSPMSK")),
                new Register(new RegisterInterface("SSP1STAT", "SSPSTAT", cke)),
                new Register(new RegisterInterface("SSP1CON1", "SSPCON1", sspen, ckp, sspm)),
                new Register(new RegisterInterface("SSP1CON2", "SSPCON2")));
        PCGManager.getManager().setDevicePins(List.of(new Pin("RC3", "SCK1"), new Pin("RC4", "SDI1"),
                new Pin("RC5", "SDO1"), new Pin("RA5", "SS1")));
        return new Module("MSSP1", data);
    }

    /** Arguments: the configuration file (mssp1.properties) and the output folder (generated). */
    public static void main(String[] args) throws IOException {
        final File configuration = new File(args.length > 0 ? args[0] : "mssp1.properties");
        final File output = new File(args.length > 1 ? args[1] : "generated");
        final ReloadModuleData saved = configuration.exists() ? reload(configuration) : null;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Module module = loadDevice();
                MSSPv5SPISlaveMode mode = new MSSPv5SPISlaveMode(module);
                if (saved != null) {
                    mode.reloadConfiguration(saved);
                }
                mode.enableMode();
                mode.additionalActions();
                showWindow(module, PCGManager.getManager().getFocus(), configuration, output);
            }
        });
    }

    private static void showWindow(final Module module, final ModuleMode mode, final File configuration,
            final File output) {
        final PCGManager manager = PCGManager.getManager();
        final JFrame frame = new JFrame(mode.getConfigurationDescription());
        final JLabel alerts = new JLabel("Alerts: " + mode.getAlerts().values());
        final JLabel status = new JLabel(" ");

        // The host's pin manager: a pin is checked while the module holds it.
        JPanel pins = new JPanel();
        for (final Pin pin : manager.getPins()) {
            final JCheckBox box = new JCheckBox(pin.getName() + " " + pin.getFunctionName(),
                    manager.getOwner(pin) == module);
            box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    if (box.isSelected()) {
                        manager.allocatePin(pin, module);
                    } else {
                        manager.deallocatePin(pin);
                    }
                    alerts.setText("Alerts: " + mode.getAlerts().values());
                }
            });
            pins.add(box);
        }

        JButton generate = new JButton("Generate");
        generate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                status.setText(generate(output));
            }
        });
        JButton save = new JButton("Save");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    save(mode, configuration);
                    status.setText("Saved to " + configuration);
                } catch (IOException e) {
                    status.setText("Saving failed: " + e);
                }
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(generate);
        buttons.add(save);

        JPanel south = new JPanel(new GridLayout(0, 1));
        south.add(pins);
        south.add(alerts);
        south.add(buttons);
        south.add(status);
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        frame.add(south, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                mode.cleanUp();
            }
        });
        frame.pack();
        frame.setVisible(true);
    }

    /** Renders each mode on the generate list into the output folder and says what it did. */
    public static String generate(File output) {
        List<ModuleMode> modes = new ArrayList<>(PCGManager.getManager().getGenerateList());
        if (modes.isEmpty()) {
            return "Nothing to generate: no change since the last generation";
        }
        Configuration freemarker = new Configuration(Configuration.VERSION_2_3_34);
        freemarker.setClassForTemplateLoading(HostProgram.class, "/");
        String generated = "Generated";
        output.mkdirs();
        for (ModuleMode mode : modes) {
            String apiName = mode.getGeneratedAPIName();
            Map<String, Object> root = new HashMap<>();
            root.put("apiName", apiName);
            root.put("model", mode.getDataModel());
            try {
                render(freemarker, mode.getCTemplate(), root, new File(output, apiName + ".c"));
                render(freemarker, mode.getHTemplate(), root, new File(output, apiName + ".h"));
            } catch (IOException | TemplateException e) {
                mode.codeGenerationFailed();
                return "Generation failed: " + e.getMessage();
            }
            mode.codeGenerationSuccessful();
            generated += " " + new File(output, apiName + ".c/.h");
        }
        return generated;
    }

    private static void render(Configuration freemarker, String template, Map<String, Object> root, File file)
            throws IOException, TemplateException {
        try (Writer out = Files.newBufferedWriter(file.toPath())) {
            freemarker.getTemplate(template).process(root, out);
        }
    }

    public static void save(ModuleMode mode, File configuration) throws IOException {
        try (Writer out = Files.newBufferedWriter(configuration.toPath())) {
            mode.getSaveConfiguration().getProperties().store(out, mode.getConfigurationDescription());
        }
    }

    public static ReloadModuleData reload(File configuration) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(configuration.toPath())) {
            properties.load(in);
        }
        return new ReloadModuleData(properties);
    }
}
