package spirals.motol.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import spirals.motol.database.Configuration;

/** Test helpers: starting the main window and driving its windows from the test thread. */
public class Gui {

    /** Writes config.xml (with the given replacements, in pairs) and an empty database into the working folder. */
    public static void prepare(boolean withDatabase, String... replace) throws Exception {
        String conf = new String(Files.readAllBytes(new File(System.getProperty("config")).toPath()), "UTF-8");
        for (int i = 0; i < replace.length; i += 2) conf = conf.replace(replace[i], replace[i + 1]);
        delete(new File("config.xml"));
        Files.write(new File("config.xml").toPath(), conf.getBytes("UTF-8"));
        delete(new File("data"));
        delete(new File("data.temp"));
        if (withDatabase) {
            new File("data").mkdir();
            Files.write(new File("data/database.xml").toPath(), "<database backup=\"01. 01. 2020\"/>".getBytes("UTF-8"));
        }
    }

    /** Prepares the working folder and opens the main window the way Main does. */
    public static MainFrame start(String... replace) throws Exception {
        prepare(true, replace);
        return edt(() -> {
            MainFrame mf = new MainFrame(new Configuration());
            mf.setVisible(true);
            return mf;
        });
    }

    public static void delete(File f) {
        File[] list = f.listFiles();
        if (list != null) for (File c : list) delete(c);
        f.delete();
    }

    public static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    public static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> res = new AtomicReference<T>();
        AtomicReference<Exception> ex = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try { res.set(c.call()); } catch (Exception e) { ex.set(e); }
        });
        if (ex.get() != null) throw ex.get();
        return res.get();
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs later on the event thread, so a modal dialog it opens does not block the test. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    public static void waitFor(BooleanSupplier s) throws Exception {
        for (int i = 0; i < 300 && !s.getAsBoolean(); i++) Thread.sleep(50);
        if (!s.getAsBoolean()) throw new AssertionError("timeout");
        // twice: the tree hands a selection on to the event queue once more
        edt(() -> { });
        edt(() -> { });
    }

    public static Window window(String title) throws Exception {
        AtomicReference<Window> res = new AtomicReference<Window>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) { res.set(w); return true; }
            }
            return false;
        });
        return res.get();
    }

    public static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> res = new ArrayList<T>();
        for (Component ch : c.getComponents()) {
            if (type.isInstance(ch)) res.add(type.cast(ch));
            if (ch instanceof Container) res.addAll(all((Container) ch, type));
        }
        return res;
    }

    public static <T extends Component> T find(Container c, Class<T> type) {
        return all(c, type).get(0);
    }

    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class)) if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    /** Clicks a button later on the event thread. */
    public static void click(Container c, String text) {
        AbstractButton b = button(c, text);
        later(b::doClick);
    }

    /** Message of the option pane in the window with the given title. */
    public static String message(String title) throws Exception {
        return String.valueOf(find(window(title), JOptionPane.class).getMessage());
    }

    /** Answers the option pane in the window with the given title. */
    public static void answer(String title, Object value) throws Exception {
        JOptionPane p = find(window(title), JOptionPane.class);
        edt(() -> p.setValue(value));
        // lets the code after the dialog finish
        edt(() -> { });
    }

    /** Approves the file chooser that is shown. */
    public static void choose(File f) throws Exception {
        AtomicReference<JFileChooser> res = new AtomicReference<JFileChooser>();
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !all(w, JFileChooser.class).isEmpty()) res.set(find(w, JFileChooser.class));
            return res.get() != null;
        });
        edt(() -> { res.get().setSelectedFile(f); res.get().approveSelection(); });
    }
}
