/*
 * Checks database backup, export and import through the main window's menu buttons on a fresh
 * database. Backups go to a zip and to a folder, and after each one the database panel shows
 * today's date. Export replaces personal data with sequence numbers. Import ignores and removes a
 * leftover data.temp folder, adds the exported patients with their recordings, and restores from a
 * backup a patient whose ID has since changed. Patient counts and contents are polled, because
 * import and backup finish asynchronously after the dialogs are answered.
 */
package spirals.motol.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.Test;

import spirals.motol.database.Data;
import spirals.motol.database.Database;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;
import tablet.TabletPoint;

public class ExchangeTest {

    static MainFrame mf;

    /**
     * Creates and saves a patient on the event thread. With withData set, it also saves one visit
     * whose single recording has 100 points and an end index of 100.
     */
    static Pacient pacient(String id, String surname, boolean withData) throws Exception {
        return Gui.edt(() -> {
            Pacient p = new Pacient(mf.getEngine().getDatabase());
            p.setID(id);
            p.setSurname(surname);
            p.save();
            if (withData) {
                Visit v = new Visit(p, (Visit) null);
                v.save();
                Data d = new Data(v);
                for (int i = 0; i < 100; i++)
                    d.getAllData().add(new TabletPoint(new int[] { 5000 + 30 * i, 4000 + i, 1, 0, 0, 500, 10 * i, i }));
                d.setDescription("Spirála pravou rukou");
                d.setEnd(100);
                d.save(true);
            }
            return p;
        });
    }

    /**
     * Lists the names of all entries in a zip, in the order the zip reports them.
     */
    static List<String> entries(File zip) throws Exception {
        List<String> res = new ArrayList<String>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries())) res.add(e.getName());
        }
        return res;
    }

    /**
     * Picks the backup target type in the first dialog, approves the file chooser, then confirms
     * the final dialog.
     */
    static void backup(String option, File target) throws Exception {
        Gui.click(mf, "Záloha");
        JOptionPane jp = Gui.find(Gui.window("Záloha databáze"), JOptionPane.class);
        // Closing the option pane directly with the chosen input value stands in for the user's
        // choice.
        Gui.edt(() -> { jp.setInputValue(option); jp.setValue(JOptionPane.OK_OPTION); });
        Gui.choose(target);
        Gui.answer("Záloha databáze", JOptionPane.OK_OPTION);
    }

    @Test
    public void exportImportAndBackup() throws Exception {
        mf = Gui.start();
        Database db = mf.getEngine().getDatabase();
        Pacient a = pacient("1111110000", "Novák", true);
        pacient("2222220000", "Dvořák", false);

        // backup to a zip and to a folder; the last backup becomes today
        File zip = new File("backup.zip").getAbsoluteFile();
        backup("zip souboru", zip);
        assertTrue(entries(zip).contains("/database.xml"));
        // The zip holds database.xml (with a leading slash in its name) and two other entries.
        assertEquals(3, entries(zip).size());
        File dir = new File("backup").getAbsoluteFile();
        Gui.delete(dir);
        dir.mkdir();
        backup("adresáře", dir);
        // The folder of the patient with data holds two files. Only the first patient has a
        // recording.
        assertEquals(2, new File(dir, "database/1111110000").list().length);
        // Clearing the selection first forces a new database panel even if the root is already
        // selected.
        Gui.later(() -> { mf.getTree().getTree().clearSelection(); mf.getTree().getTree().setSelectionPath(new TreePath("Databáze")); });
        Gui.waitFor(() -> !Gui.all(mf, DatabasePanel.class).isEmpty());
        // The third text field of the database panel shows the date of the last backup, formatted
        // dd. MM. yyyy.
        assertEquals(new SimpleDateFormat("dd. MM. yyyy").format(new Date()),
                Gui.all(Gui.find(mf, DatabasePanel.class), JTextField.class).get(2).getText());

        // export without personal data
        File export = new File("export.zip").getAbsoluteFile();
        Gui.click(mf, "Export");
        Gui.choose(export);
        Gui.answer("Export databáze", JOptionPane.OK_OPTION);
        List<String> names = entries(export);
        assertEquals(3, names.size());
        String xml;
        try (ZipFile z = new ZipFile(export)) {
            xml = new String(z.getInputStream(z.getEntry("database.xml")).readAllBytes(), "UTF-8");
        }
        // Each patient's ID becomes a sequence number padded to 9 digits, the surname repeats it,
        // and the first name is emptied.
        assertTrue(xml.contains("ID=\"000000001\" firstname=\"\" surname=\"000000001\""));
        assertTrue(xml.contains("ID=\"000000002\" firstname=\"\" surname=\"000000002\""));
        assertFalse(xml.contains("Novák") || xml.contains("1111110000"));

        // a temp folder left from an earlier import is not taken for the chosen file, only removed
        File temp = new File("data.temp");
        temp.mkdir();
        // The stale folder's database.xml renames patient 2222220000 to 5555550000. That patient
        // would appear only if the import read this folder instead of the chosen file.
        Files.write(new File(temp, "database.xml").toPath(), Gui.read(new File("data/database.xml")).replace("2222220000", "5555550000").getBytes("UTF-8"));
        Gui.click(mf, "Import");
        Gui.choose(export);
        Gui.waitFor(() -> !temp.exists());
        assertNull(db.getPacient(5555550000L));

        // import of the export adds its patients, visits and recordings
        Gui.click(mf, "Import");
        Gui.choose(export);
        // The two imported patients join the two existing ones.
        Gui.waitFor(() -> db.getPacientCount() == 4);
        // The export's renumbering gives the imported patients IDs 1 and 2, and only one of them
        // has a visit.
        Pacient withData = db.getPacient(1L).visitCount() > 0 ? db.getPacient(1L) : db.getPacient(2L);
        assertEquals(100, withData.getVisit(0).getData().get(0).getAllData().size());
        assertFalse(new File("data.temp").exists());

        // import of the backup brings back a patient the database no longer has under its ID
        Gui.edt(() -> a.setID("3333330000"));
        Gui.click(mf, "Import");
        Gui.choose(zip);
        Gui.waitFor(() -> db.getPacientCount() == 5);
        Pacient back = db.getPacient(1111110000L);
        assertEquals("Novák", back.getSurname());
        assertEquals(100, back.getVisit(0).getData().get(0).getAllData().size());
    }
}
