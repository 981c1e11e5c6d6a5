/*
 * Checks that a new visit started from a patient panel takes the scores of the patient's previous
 * visit, is written to the patient's directory when the panel is left, and reads back the same
 * values. It also checks that a stored visit can be edited after "Změň údaje". The single test
 * builds its own patient and visit on the event thread, then works through the tree and the panels
 * as a user would.
 */
package spirals.motol.gui;

import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

public class VisitTest {

    /**
     * Clears first so the same path fires again, and queues the change so a possible modal dialog
     * does not block the test thread.
     */
    static void select(JTree tree, Object... path) throws Exception {
        Gui.later(() -> { tree.clearSelection(); tree.setSelectionPath(new TreePath(path)); });
        Gui.waitFor(() -> true);
    }

    @Test
    public void newVisitCopiesScoresAndIsSaved() throws Exception {
        MainFrame mf = Gui.start();
        JTree tree = mf.getTree().getTree();
        Visit old = Gui.edt(() -> {
            Pacient p = new Pacient(mf.getEngine().getDatabase());
            // The ten-digit ID 1234560000 also names the patient's data directory checked below.
            p.setID("1234560000");
            p.setSurname("Novák");
            p.save();
            Visit v = new Visit(p, (Visit) null);
            // The year-only parse gives 1 January 2020 00:00, which later yields the file name
            // 2020_01_01_00_00.xml.
            v.setVisitDate(new SimpleDateFormat("yyyy").parse("2020"));
            v.setRestTremorLeft(3);
            v.setOpeningRight(2);
            v.save();
            return v;
        });
        Pacient p = old.getPacient();
        select(tree, "Databáze", p);
        Gui.click(Gui.find(mf, PacientPanel.class), "Nová návštěva");
        Gui.waitFor(() -> !Gui.all(mf, VisitPanel.class).isEmpty());
        VisitPanel vp = Gui.find(mf, VisitPanel.class);
        // Combo 0 shows the copied left rest tremor (3) and combo 7 the copied right opening (2).
        assertEquals(3, Gui.all(vp, MyCombo.class).get(0).getSelectedIndex());
        assertEquals(2, Gui.all(vp, MyCombo.class).get(7).getSelectedIndex());
        Gui.edt(() -> {
            Gui.all(vp, JEditorPane.class).get(0).setText("Parkinsonova nemoc");
            Gui.all(vp, JEditorPane.class).get(1).setText("poznámka");
            // The single check box is ticked; the saved XML then carries valid="1".
            Gui.find(vp, JCheckBox.class).doClick();
            // Combo 9 is the right tapping score, read back below as 4.
            Gui.all(vp, MyCombo.class).get(9).setSelectedIndex(4);
        });
        select(tree, "Databáze");
        Gui.waitFor(() -> !Gui.all(mf, DatabasePanel.class).isEmpty());

        assertEquals(2, p.visitCount());
        Visit nv = p.getLastVisit();
        // Visit files are named by the visit date to the minute, plus the .xml suffix.
        String name = new SimpleDateFormat("yyyy_MM_dd_HH_mm").format(nv.getVisitDate()) + ".xml";
        String xml = Gui.read(new File("data/1234560000/" + name));
        assertTrue(xml.contains("valid=\"1\" restLeft=\"3\""));
        assertTrue(xml.contains("openRight=\"2\" tapLeft=\"0\" tapRight=\"4\""));
        // read back as after a restart
        Visit back = Gui.edt(() -> new Visit(p, nv.getVisitDate()));
        assertEquals("Parkinsonova nemoc", back.getDiagnose());
        assertEquals("poznámka", back.getMemo());
        assertEquals(4, back.getTappingRight());

        // "Změň údaje" on the stored visit
        select(tree, "Databáze", p, p.getVisit(0));
        VisitPanel sp = Gui.find(mf, VisitPanel.class);
        // A stored visit opens with its combos disabled until "Změň údaje" is pressed.
        assertFalse(Gui.all(sp, MyCombo.class).get(1).isEnabled());
        Gui.click(sp, "Změň údaje");
        Gui.waitFor(() -> Gui.all(sp, MyCombo.class).get(1).isEnabled());
        Gui.edt(() -> Gui.all(sp, MyCombo.class).get(1).setSelectedIndex(1));
        select(tree, "Databáze");
        Gui.waitFor(() -> !Gui.all(mf, DatabasePanel.class).isEmpty());
        // Combo 1 holds the right rest tremor, and the change is written into the existing 2020
        // file.
        assertTrue(Gui.read(new File("data/1234560000/2020_01_01_00_00.xml")).contains("restRight=\"1\""));
    }
}
