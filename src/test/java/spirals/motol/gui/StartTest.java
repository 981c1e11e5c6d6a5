/*
 * Checks program start-up, the About dialog and exiting in three steps that must run in name
 * order, because they share one MainFrame and the database that the first step creates. The first
 * step starts Main on its own thread and finds the frame among the open frames. The last step
 * installs a security manager that turns each System.exit into a counted exception, and the class
 * teardown removes it.
 */
package spirals.motol.gui;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Permission;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    static MainFrame mf;
    /**
     * Counts blocked exit calls; volatile because the increments happen on the thread that calls
     * exit while the test thread polls the value.
     */
    static volatile int exits = 0;

    @Test
    public void a_startMakesDatabaseAfterMessage() throws Exception {
        Gui.prepare(false);
        // Main runs on a separate thread because start-up blocks on a message dialog that this
        // thread answers next.
        new Thread(() -> Main.main(new String[0])).start();
        assertEquals("Zakládám novou databázi", Gui.message("Nová databáze"));
        Gui.answer("Nová databáze", JOptionPane.OK_OPTION);
        Gui.window("Parkinson Disease Database");
        // Main does not hand back its frame, so the MainFrame is picked out of all open frames.
        for (Frame f : Frame.getFrames()) if (f instanceof MainFrame) mf = (MainFrame) f;
        Gui.waitFor(() -> mf.isShowing());
        assertTrue(new File("data/database.xml").exists());
        assertEquals("Soubor", mf.getJMenuBar().getMenu(0).getText());
        assertNotNull(Gui.button(mf, "Nový pacient"));
        assertEquals("Databáze", mf.getTree().getTree().getModel().getRoot());
        // The summary panel of the new, empty database shows 0 in its second text field.
        assertEquals("0", Gui.all(Gui.find(mf, DatabasePanel.class), JTextField.class).get(1).getText());
    }

    @Test
    public void b_aboutFromToolbarAndMenu() throws Exception {
        Gui.click(mf, "O programu");
        Gui.button(Gui.window("About"), "OK").doClick();
        Gui.waitFor(() -> Gui.all(mf, JMenuItem.class).size() > 0);
        JMenuItem about = mf.getJMenuBar().getMenu(1).getItem(0);
        // The menu item is clicked through Gui.later because the About dialog is modal and would
        // block a synchronous click.
        Gui.later(about::doClick);
        // The menu opens the same About window, recognised here by its more than five MyLabel
        // lines.
        assertTrue(Gui.all(Gui.window("About"), MyLabel.class).size() > 5);
        Gui.button(Gui.window("About"), "OK").doClick();
    }

    @Test
    public void c_exitSavesEditedPanelFirst() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only exit is intercepted.
            public void checkPermission(Permission p) { }
            public void checkExit(int status) {
                exits++;
                // Throwing stops System.exit, so the JVM and the remaining checks survive each
                // exit.
                throw new SecurityException("exit");
            }
        });
        // a patient that cannot be saved: exit asks and stays on "No"
        Gui.click(mf, "Nový pacient");
        Gui.waitFor(() -> !Gui.all(mf, PacientPanel.class).isEmpty());
        Gui.click(mf, "Konec");
        // Without an ID, exiting asks first; No cancels the exit and leaves exits at 0.
        Gui.answer("Rodné čílso nebylo zadáno", JOptionPane.NO_OPTION);
        Gui.waitFor(() -> true);
        assertEquals(0, exits);
        // a valid patient is saved and the program ends, from the toolbar, the menu and the close box
        PacientPanel pp = Gui.find(mf, PacientPanel.class);
        Gui.edt(() -> {
            Gui.all(pp, JTextField.class).get(0).setText("Jan");
            Gui.all(pp, JTextField.class).get(1).setText("Novák");
            // The second formatted field takes the ID.
            Gui.all(pp, javax.swing.JFormattedTextField.class).get(1).setValue("123456 / 7890");
        });
        Gui.click(mf, "Konec");
        Gui.waitFor(() -> exits == 1);
        assertTrue(Gui.read(new File("data/database.xml")).contains("surname=\"Novák\""));
        // Item 0 of the first menu ends the program as the toolbar button does.
        Gui.later(mf.getJMenuBar().getMenu(0).getItem(0)::doClick);
        Gui.waitFor(() -> exits == 2);
        // The close box is simulated with a WINDOW_CLOSING event, which gives the third exit.
        Gui.later(() -> mf.dispatchEvent(new WindowEvent(mf, WindowEvent.WINDOW_CLOSING)));
        Gui.waitFor(() -> exits == 3);
    }

    @AfterClass
    public static void allowExit() {
        // Removing the manager lets later code exit normally again.
        System.setSecurityManager(null);
    }
}
