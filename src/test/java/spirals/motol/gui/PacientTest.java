/*
 * Drives the patient screens of the running GUI end to end. A one-time setup seeds four patients
 * into the live database, three of them with one visit each. Each test then clicks, types and
 * selects tree nodes through the Gui helpers, and checks the tree order, the dialogs and the files
 * under data. All tests share one MainFrame and one database, so patients that one test adds or
 * renames stay visible to the others, and some checks look only at parts of the surname list.
 */
package spirals.motol.gui;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import spirals.motol.database.Database;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

public class PacientTest {

    /**
     * Shared by every test; set once in start() and never replaced.
     */
    static MainFrame mf;
    static JTree tree;
    /**
     * Year-only pattern: "1950" parses to 1 January 1950 at midnight, used for both birth and
     * visit dates.
     */
    static SimpleDateFormat df = new SimpleDateFormat("yyyy");

    @BeforeClass
    public static void start() throws Exception {
        mf = Gui.start();
        tree = mf.getTree().getTree();
        // Seeding runs on the event-dispatch thread, where Swing components and their models
        // expect to be touched; the lambda returns null only because Gui.edt takes a
        // value-returning block.
        Gui.edt(() -> {
            Database db = mf.getEngine().getDatabase();
            // Rows are ID prefix, surname, birth year and last-visit year; Čech gets no visit, so
            // the tree holds one patient without any visit date.
            String[][] ps = { { "111111", "Chlup", "1950", "2021" }, { "222222", "Hora", "1960", "2023" },
                              { "333333", "Čech", "1940", null }, { "444444", "Cibulka", "1970", "2022" } };
            for (String[] d : ps) {
                Pacient p = new Pacient(db);
                // Six digits plus "0000" make the ten-digit IDs the tests look up later, e.g.
                // "111111" becomes 1111110000L.
                p.setID(d[0] + "0000");
                p.setSurname(d[1]);
                p.setFirstname("X");
                p.setBornDate(df.parse(d[2]));
                p.save();
                if (d[3] != null) {
                    // A null previous visit creates a first visit with nothing to copy from.
                    Visit v = new Visit(p, (Visit) null);
                    v.setVisitDate(df.parse(d[3]));
                    v.save();
                }
            }
            return null;
        });
    }

    /**
     * Reads the surnames of the root's children in display order, on the event thread so the read
     * sees the model as the event thread has left it.
     */
    static List<String> names() throws Exception {
        return Gui.edt(() -> {
            List<String> res = new ArrayList<String>();
            Object root = tree.getModel().getRoot();
            for (int i = 0; i < tree.getModel().getChildCount(root); i++)
                res.add(((Pacient) tree.getModel().getChild(root, i)).getSurname());
            return res;
        });
    }

    static void select(Object... path) throws Exception {
        // Clearing first makes re-selecting the current path still fire a selection change; the
        // change is queued with Gui.later rather than run synchronously because it can raise a
        // modal dialog, such as the save question in addPacient, which the test answers
        // afterwards.
        Gui.later(() -> { tree.clearSelection(); tree.setSelectionPath(new TreePath(path)); });
        Gui.waitFor(() -> true);
    }

    static void type(JTextField f, String text) throws Exception {
        Gui.edt(() -> {
            // A KEY_TYPED event is sent before setText so key listeners on the field register an
            // edit, which setText alone does not produce.
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x'));
            f.setText(text);
        });
    }

    @Test
    public void addPacient() throws Exception {
        Gui.click(mf, "Nový pacient");
        Gui.waitFor(() -> !Gui.all(mf, PacientPanel.class).isEmpty());
        PacientPanel pp = Gui.find(mf, PacientPanel.class);
        // Text fields come in component order: index 0 takes the first name, 1 the surname and 3
        // the ID, as the later XML check shows.
        List<JTextField> f = Gui.all(pp, JTextField.class);
        // an empty ID is refused, with or without a visit
        type(f.get(1), "Žák");
        Gui.click(pp, "Nová návštěva");
        // With no ID entered, the panel refuses to create a visit and reports invalid data.
        assertEquals("Pacient nemá platné údaje", Gui.message("Chyba"));
        Gui.answer("Chyba", JOptionPane.OK_OPTION);
        select("Databáze");
        // Leaving the unsaved panel asks about the missing ID; answering No keeps the panel open,
        // so exactly one PacientPanel remains.
        Gui.answer("Rodné čílso nebylo zadáno", JOptionPane.NO_OPTION);
        Gui.waitFor(() -> Gui.all(mf, PacientPanel.class).size() == 1);
        // a valid patient is saved on leaving the panel
        type(f.get(0), "Ivo");
        // The ID is typed in the "six digits / four digits" form and stored without the separator,
        // as 5555550000.
        type(f.get(3), "555555 / 0000");
        Gui.edt(() -> Gui.find(pp, JComboBox.class).setSelectedIndex(1));
        select("Databáze");
        Gui.waitFor(() -> !Gui.all(mf, DatabasePanel.class).isEmpty());
        assertTrue(names().contains("Žák"));
        // The saved XML lists ID, firstname, surname and rhp in that order, so one string checks
        // all four.
        assertTrue(Gui.read(new File("data/database.xml"))
                .contains("ID=\"5555550000\" firstname=\"Ivo\" surname=\"Žák\" rhp=\"0\""));
    }

    @Test
    public void browseAndSort() throws Exception {
        Pacient hora = mf.getEngine().getDatabase().getPacient(2222220000L);
        select("Databáze", hora);
        Gui.waitFor(() -> !Gui.all(mf, PacientPanel.class).isEmpty());
        // Selecting a visit node under the patient opens a VisitPanel; selecting the root then
        // brings back the DatabasePanel before sorting.
        select("Databáze", hora, hora.getVisit(0));
        Gui.waitFor(() -> !Gui.all(mf, VisitPanel.class).isEmpty());
        select("Databáze");
        Gui.waitFor(() -> !Gui.all(mf, DatabasePanel.class).isEmpty());

        // The sort choice is the first combo box inside the tree component.
        JComboBox sort = Gui.find(mf.getTree(), JComboBox.class);
        Gui.edt(() -> sort.setSelectedIndex(1));
        // Index 1 orders by birth year: 1940, 1950, 1960, 1970.
        assertEquals(List.of("Čech", "Chlup", "Hora", "Cibulka"), names().subList(0, 4));
        Gui.edt(() -> sort.setSelectedIndex(2));
        // For index 2 the test checks only the last three entries, Hora (2023), Cibulka (2022) and
        // Chlup (2021), in descending last-visit year, with patients without a visit ahead of
        // them.
        assertEquals(List.of("Hora", "Cibulka", "Chlup"), names().subList(names().size() - 3, names().size()));
        Gui.edt(() -> sort.setSelectedIndex(0));
        List<String> n = names();
        // Index 0 sorts surnames by Czech rules, where Č follows C and Ch follows H; Žák is
        // removed because it exists only if addPacient ran first.
        n.remove("Žák");
        assertEquals(List.of("Cibulka", "Čech", "Hora", "Chlup"), n);
    }

    @Test
    public void selectPacients() throws Exception {
        // The toolbar toggle shows whether a selection filter is active.
        JToggleButton toggle = (JToggleButton) Gui.button(mf.getTree(), "Výběr pacientů");
        // closing without a criterion switches the toggle back off
        Gui.click(mf.getTree(), "Výběr pacientů");
        // Closing the dialog without any criterion leaves the toggle off.
        Gui.click(Gui.window("Vyber pacienty"), "Zavři");
        Gui.waitFor(() -> !toggle.isSelected());

        Gui.click(mf.getTree(), "Výběr pacientů");
        SearchFrame sf = (SearchFrame) Gui.window("Vyber pacienty");
        Gui.edt(() -> {
            // The surname range c to čz takes Cibulka and Čech but not Chlup, which sorts after H;
            // the ID criterion adds Hora, so the two ticked criteria combine as a union.
            sf.nameBegin.setText("c");
            sf.nameEnd.setText("čz");
            sf.name.setSelected(true);
            sf.fieldID.setValue("222222 / 0000");
            sf.ID.setSelected(true);
        });
        Gui.click(sf, "Vyber");
        Gui.waitFor(() -> !sf.isShowing());
        assertTrue(toggle.isSelected());
        assertEquals(List.of("Cibulka", "Čech", "Hora"), names());

        Gui.click(mf.getTree(), "Výběr pacientů");
        Gui.waitFor(() -> !toggle.isSelected());
        // Turning the toggle off restores the full list, which holds at least the four seeded
        // patients.
        assertTrue(names().size() >= 4);
    }

    @Test
    public void changePacientId() throws Exception {
        Pacient chlup = mf.getEngine().getDatabase().getPacient(1111110000L);
        select("Databáze", chlup);
        Gui.waitFor(() -> !Gui.all(mf, PacientPanel.class).isEmpty());
        PacientPanel pp = Gui.find(mf, PacientPanel.class);
        // The fields of a stored patient stay disabled until "Změň údaje" is pressed.
        Gui.click(pp, "Změň údaje");
        Gui.waitFor(() -> Gui.all(pp, JTextField.class).get(1).isEnabled());
        type(Gui.all(pp, JTextField.class).get(1), "Chlupatý");
        type(Gui.all(pp, JTextField.class).get(3), "999999 / 0000");
        select("Databáze");
        Gui.waitFor(() -> !Gui.all(mf, DatabasePanel.class).isEmpty());
        // Changing the ID moves the patient's directory: the old one is gone and the new one holds
        // Chlup's single visit file.
        assertFalse(new File("data/1111110000").exists());
        assertEquals(1, new File("data/9999990000").list().length);
        String db = Gui.read(new File("data/database.xml"));
        assertTrue(db.contains("ID=\"9999990000\" firstname=\"X\" surname=\"Chlupatý\""));
        // No trace of the old ID remains in the database file.
        assertFalse(db.contains("1111110000"));
    }
}
