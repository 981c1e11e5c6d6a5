/*
 * Drives the settings dialog of a freshly started main window and checks its effect on config.xml
 * and on the running program. Cancel leaves config.xml byte-for-byte equal to the template named
 * by the config system property. OK writes the chosen default tablet and recording-type flags, and
 * the engine switches tablets at once. A directory in place of config.xml makes saving fail with
 * an error dialog. Finally, a capture dialog opened for a new visit offers only the types marked
 * visible.
 */
package spirals.motol.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.Test;

import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

public class ConfigureTest {

    @Test
    public void configureWritesConfigAndCaptureFollows() throws Exception {
        MainFrame mf = Gui.start();
        // Cancel changes nothing
        Gui.click(mf, "Nastavení");
        // The first combo box in the settings window chooses the tablet.
        JComboBox tablet = Gui.find(Gui.window("Nastavení"), JComboBox.class);
        Gui.edt(() -> tablet.setSelectedIndex(1));
        Gui.answer("Nastavení", JOptionPane.CANCEL_OPTION);
        Gui.waitFor(() -> true);
        // After Cancel, config.xml must still equal the template.
        assertEquals(Gui.read(new File(System.getProperty("config"))), Gui.read(new File("config.xml")));

        Gui.click(mf, "Nastavení");
        JOptionPane pane = Gui.find(Gui.window("Nastavení"), JOptionPane.class);
        List<JCheckBox> boxes = Gui.all(pane, JCheckBox.class);
        // The layout has exactly nine checkboxes, and the indexes below depend on that count.
        assertEquals(9, boxes.size());
        Gui.edt(() -> {
            Gui.all(pane, JComboBox.class).get(0).setSelectedIndex(1);
            boxes.get(3).setSelected(false);
            boxes.get(6).setSelected(true);
            // These three flips change the recording-type attributes checked below: type 1 becomes
            // invisible, and type 2 becomes visible and starts on a button.
            boxes.get(8).setSelected(true);
        });
        Gui.answer("Nastavení", JOptionPane.OK_OPTION);
        Gui.waitFor(() -> true);
        String conf = Gui.read(new File("config.xml"));
        assertTrue(conf.contains("<defTablet value=\"1\" />"));
        assertTrue(conf.contains("id=\"1\" name=\"Spirála levou rukou\" start=\"start\" end=\"trim\" visible=\"off\""));
        assertTrue(conf.contains("id=\"2\" name=\"Přímka\" start=\"button\" end=\"trim\" visible=\"on\""));
        // The running engine already uses the newly chosen tablet.
        assertEquals("Tablet A5", mf.getEngine().getTablet().getTabletInfo().getTabletName());

        // a configuration that cannot be written is reported
        File file = new File("config.xml");
        file.delete();
        // A directory with the same name makes writing the configuration fail.
        file.mkdir();
        Gui.click(mf, "Nastavení");
        Gui.answer("Nastavení", JOptionPane.OK_OPTION);
        assertEquals("Nastavení nelze uložit!", Gui.message("Chyba"));
        Gui.answer("Chyba", JOptionPane.OK_OPTION);
        // Removes the now empty directory again.
        file.delete();

        // the capture dialog follows the visible types
        Visit v = Gui.edt(() -> {
            Pacient p = new Pacient(mf.getEngine().getDatabase());
            p.setID("1234560000");
            p.setSurname("Novák");
            p.save();
            // The visit has no previous visit and is not saved, so it exists only for the panel.
            Visit nv = new Visit(p, (Visit) null);
            mf.setRightPanel(new VisitPanel(mf, nv, true));
            return nv;
        });
        Gui.click(Gui.find(mf, VisitPanel.class), "Nová data");
        CaptureFrame cf = (CaptureFrame) Gui.window("Záznam dat z tabletu");
        List<JRadioButton> types = Gui.all(cf, JRadioButton.class);
        // Type 1 is hidden and type 2 is now visible, so the two offered types are the right-hand
        // spiral and the line.
        assertEquals(2, types.size());
        assertEquals("Přímka", types.get(1).getText());
        Gui.click(cf, "Zavřít");
        Gui.waitFor(() -> !cf.isShowing());
    }
}
