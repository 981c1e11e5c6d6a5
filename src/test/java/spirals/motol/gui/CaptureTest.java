/*
 * Drives the running application through its Swing windows to record, edit and display a tablet
 * recording. The tablet input is replayed, as selected by the tablet.replay system property. The
 * test methods run in name order and share the static main frame, visit panel and patient. a_
 * creates these and stores one recording, b_ edits that recording, and c_ reads and displays it,
 * so none of the later methods can run on its own. Each GUI action goes through the Gui helpers,
 * which post clicks to the event thread and poll for windows or conditions.
 */
package spirals.motol.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreePath;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import spirals.data.DataComboBox;
import spirals.data.TabletData;
import spirals.data.viewers.ZoomTabletDataViewer;
import spirals.motol.database.Data;
import spirals.motol.database.Pacient;
import spirals.motol.loaders.XML.XMLDataLoader;
import tablet.TabletPoint;

/**
 * Name order is required because b_ and c_ use state set up by a_.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CaptureTest {

    /**
     * Set once in a_ and reused by the later methods.
     */
    static MainFrame mf;
    static VisitPanel vp;
    static Pacient p;

    /**
     * Polls until a showing window of the given type exists. If several match, the last one
     * reported by Window.getWindows is returned.
     */
    @SuppressWarnings("unchecked")
    static <T extends Window> T window(Class<T> type) throws Exception {
        AtomicReference<T> res = new AtomicReference<T>();
        Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) if (w.isShowing() && type.isInstance(w)) res.set((T) w);
            return res.get() != null;
        });
        return res.get();
    }

    /**
     * The first list inside the visit panel, which holds the visit's recordings.
     */
    static JList dataList() {
        return Gui.find(vp, JList.class);
    }

    @Test
    public void a_recordNewData() throws Exception {
        // The replacement lowers the capture timeout in the copied configuration to 3 seconds,
        // which the timeout case further down relies on.
        mf = Gui.start("<timeout>60</timeout>", "<timeout>3</timeout>");
        p = Gui.edt(() -> {
            Pacient p = new Pacient(mf.getEngine().getDatabase());
            p.setID("1234560000");
            p.setSurname("Novák");
            p.save();
            return p;
        });
        // The tree path runs from the root node to the patient. It is posted with later so that a
        // dialog opened by the selection cannot block the test thread.
        Gui.later(() -> mf.getTree().getTree().setSelectionPath(new TreePath(new Object[] { "Databáze", p })));
        Gui.waitFor(() -> !Gui.all(mf, PacientPanel.class).isEmpty());
        Gui.click(Gui.find(mf, PacientPanel.class), "Nová návštěva");
        Gui.waitFor(() -> !Gui.all(mf, VisitPanel.class).isEmpty());
        vp = Gui.find(mf, VisitPanel.class);
        Gui.edt(() -> Gui.find(vp, JTabbedPane.class).setSelectedIndex(1));

        Gui.click(vp, "Nová data");
        CaptureFrame cf = window(CaptureFrame.class);
        // Exactly two recording types are offered, and the first is preselected.
        assertEquals(2, Gui.all(cf, JRadioButton.class).size());
        assertTrue(Gui.button(cf, "Spirála pravou rukou").isSelected());
        // Stop once 150 of the recording's 300 points arrived (1.5 s of the 3 s timeout), however busy the machine is
        AtomicInteger packets = new AtomicInteger();
        // Counts every point the tablet delivers, whether or not a capture is running.
        mf.getEngine().getTablet().addTabletListener(point -> packets.incrementAndGet());
        Gui.click(cf, "Start");
        Gui.waitFor(() -> packets.get() >= 150);
        Gui.click(cf, "Stop");

        EditDataFrame edf = window(EditDataFrame.class);
        // zooming the whole-tablet picture out as far as the button allows keeps the drawing
        JPanel top = null;
        for (JPanel pn : Gui.all(edf, JPanel.class))
            for (Object l : pn.getMouseMotionListeners()) if (l instanceof ZoomTabletDataViewer) top = pn;
        AbstractButton out = Gui.button(edf, "Oddal");
        // Clicks at most 8 times and stops as soon as the button disables.
        for (int i = 0; i < 8 && out.isEnabled(); i++) Gui.edt(() -> out.doClick());
        assertTrue(count(paint(top), Color.BLACK) > 100);
        // drag a range in the lower graph
        JPanel bottom = null;
        for (JPanel pn : Gui.all(edf, JPanel.class))
            if (Arrays.asList(pn.getMouseMotionListeners()).contains(edf.viewer)) bottom = pn;
        // An effectively final copy, so the lambda can capture it.
        JPanel b = bottom;
        Gui.edt(() -> {
            // Two drags at y = 10, from 30 pixels from the left to 30 pixels from the right, then
            // a release. All of them are dispatched on the event thread.
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 30, 10, 1, false));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, b.getWidth() - 30, 10, 1, false));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, b.getWidth() - 30, 10, 1, false));
        });
        int start = edf.viewer.getStart(), end = edf.viewer.getEnd();
        // The selected range must start at a valid index and span more than 20 points.
        assertTrue(start >= 0 && end > start + 20);
        Gui.click(edf, "Ulož");
        // Saving clears the viewer's changed flag, which marks the point where the write has
        // finished.
        Gui.waitFor(() -> !edf.viewer.changed());
        Gui.click(edf, "Zavři");
        Gui.waitFor(() -> !edf.isShowing());

        Data d = p.getLastVisit().getData().get(0);
        assertEquals(start, d.getStart());
        // Recordings are stored under data/<patient ID>/ in a zip named by XMLDataLoader.
        ZipFile zip = new ZipFile(new File("data/1234560000/" + XMLDataLoader.getFileName(d)));
        long size = zip.entries().nextElement().getSize();
        zip.close();
        // The stored entry holds only whole 20-byte records, and more than 50 of them.
        assertTrue(size > 20 * 50 && size % 20 == 0);
        assertTrue(Gui.read(spirals.motol.loaders.XML.XMLVisitLoader.getFile(d.getVisit(), true))
                .contains("desc=\"Spirála pravou rukou\""));
        // recorded type turns green with its count, the next type is chosen
        assertEquals(Color.GREEN, Gui.button(cf, "Spirála pravou rukou").getForeground());
        assertTrue(Gui.button(cf, "Spirála levou rukou").isSelected());

        // a capture left running is ended by the timeout and its points dropped
        Gui.click(cf, "Start");
        // Nobody presses Stop this time, so after the 3-second timeout an error dialog appears.
        assertTrue(Gui.message("Chyba").startsWith("Snímání dat překročilo maximální povolenou délku 3 vteřin"));
        Gui.answer("Chyba", JOptionPane.OK_OPTION);
        // The button returning to Start with dataReady false shows that the timed-out capture left
        // nothing to save.
        Gui.waitFor(() -> cf.startButton.getText().equals("Start") && !cf.dataReady);
        // Escape is delivered straight to the frame's key handler on the event thread and closes
        // the capture frame.
        Gui.edt(() -> cf.keyReleased(new KeyEvent(cf, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        Gui.waitFor(() -> !cf.isShowing());
        // Only the first recording reached the visit.
        assertEquals(1, dataList().getModel().getSize());

        // without a tablet
        String replay = System.clearProperty("tablet.replay");
        Gui.click(vp, "Nová data");
        assertEquals("Tablet nelze nalézt!", Gui.message("Chyba"));
        Gui.answer("Chyba", JOptionPane.OK_OPTION);
        System.setProperty("tablet.replay", replay);
    }

    @Test
    public void b_editData() throws Exception {
        // Selects the recording stored by a_.
        Gui.edt(() -> dataList().setSelectedIndex(0));
        Gui.click(vp, "Uprav data");
        EditDataFrame edf = window(EditDataFrame.class);
        JEditorPane memo = Gui.find(edf, JEditorPane.class);
        Gui.edt(() -> {
            memo.dispatchEvent(new KeyEvent(memo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
            memo.setText("třes");
            // The second and third combo boxes are the edits that lead to the tablet name and the
            // left-hand description checked in the XML below.
            Gui.all(edf, JComboBox.class).get(1).setSelectedIndex(1);
            Gui.all(edf, JComboBox.class).get(2).setSelectedIndex(1);
        });
        // closing with changes asks first
        Gui.click(edf, "Zavři");
        // Answering No to the unsaved-changes question keeps the frame open.
        Gui.answer("Data změněna", "Ne");
        // A condition that is always true only flushes the event queue, so the dialog's answer is
        // handled before the check.
        Gui.waitFor(() -> true);
        assertTrue(edf.isShowing());
        Gui.click(edf, "Ulož");
        // Saving clears the frame's changed flag.
        Gui.waitFor(() -> !edf.changed);
        Gui.click(edf, "Zavři");
        Gui.waitFor(() -> !edf.isShowing());
        Data d = Gui.edt(() -> (Data) dataList().getModel().getElementAt(0));
        String xml = Gui.read(spirals.motol.loaders.XML.XMLVisitLoader.getFile(d.getVisit(), true));
        assertTrue(xml.contains("<memo>třes</memo>"));
        assertTrue(xml.contains("<tablet name=\"Tablet A5\""));
        assertTrue(xml.contains("desc=\"Spirála levou rukou\""));
    }

    /**
     * Validates first so the layout gives the screen panel its size before it is painted.
     */
    static BufferedImage paint(DataViewerFrame f) throws Exception {
        Gui.edt(f::validate);
        return paint(f.screen);
    }

    /**
     * Renders the panel at its current size on the event thread. A panel with zero width or height
     * makes the BufferedImage constructor throw.
     */
    static BufferedImage paint(JPanel p) throws Exception {
        return Gui.edt(() -> {
            BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
            p.paint(img.getGraphics());
            return img;
        });
    }

    /**
     * Counts pixels that exactly match the colour. Anti-aliased shades do not count.
     */
    static int count(BufferedImage img, Color c) {
        int res = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++) if (img.getRGB(x, y) == c.getRGB()) res++;
        return res;
    }

    /**
     * Compares every pixel of a against b at the same position, so b must be at least as large as
     * a. A new TYPE_INT_RGB image is all black, so comparing against one detects whether anything
     * non-black was drawn.
     */
    static boolean same(BufferedImage a, BufferedImage b) {
        for (int x = 0; x < a.getWidth(); x++)
            for (int y = 0; y < a.getHeight(); y++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    @Test
    public void c_showDataInEveryViewer() throws Exception {
        // a stored recording with times past 2^31 and a cut-off last record reads back as written
        Data d = Gui.edt(() -> (Data) dataList().getModel().getElementAt(0));
        File file = XMLDataLoader.getFile(d, true);
        // The original bytes are kept so the stored recording can be put back after the read
        // check.
        byte[] kept = Files.readAllBytes(file.toPath());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("x.dat"));
            for (int i = 0; i < 30; i++)
                new TabletPoint(new int[] { 5000 + 10 * i, 4000, 1, 0, 0, 500, Integer.MIN_VALUE + 10 * i, i }).print((OutputStream) zip);
            zip.write(new byte[7]);
        }
        TabletData td = XMLDataLoader.getInstance().getData(d);
        Files.write(file.toPath(), kept);
        assertEquals(30, td.size());
        // The last of the 30 points has time 0x80000000 + 29 · 10. Its value is positive, so the
        // time is read as an unsigned 32-bit value.
        assertEquals(0x80000000L + 290, td.get(29).getTime());

        Gui.edt(() -> dataList().setSelectedIndex(0));
        Gui.click(vp, "Ukaž data");
        DataViewerFrame f = window(DataViewerFrame.class);
        assertTrue(f.data.size() > 20);
        // Viewer choices 0 to 8, each of which must draw something.
        for (int i = 0; i < 9; i++) {
            int v = i;
            Gui.edt(() -> f.chooser.setSelectedIndex(v));
            BufferedImage img = paint(f);
            assertFalse("viewer " + i, same(img, new BufferedImage(img.getWidth(), img.getHeight(), img.getType())));
            // a wider band leaves no point outside it
            if (i == 3) {
                JSpinner length = Gui.all(f.bottom, JSpinner.class).get(0), width = Gui.all(f.bottom, JSpinner.class).get(1);
                // Viewer 3 only: with a length of 300 some points fall outside the band and are
                // drawn red.
                Gui.edt(() -> length.setValue(300));
                assertTrue(count(paint(f), Color.RED) > 0);
                Gui.edt(() -> width.setValue(2.0));
                assertEquals(0, count(paint(f), Color.RED));
            }
            // the quantity choice changes the lower graph, the FFT and the spectrogram
            if (i == 4 || i == 7 || i == 8) {
                DataComboBox dcb = Gui.find(f.bottom, DataComboBox.class);
                Gui.edt(() -> dcb.setSelectedIndex(3));
                assertFalse("quantity in viewer " + i, same(img, paint(f)));
                // Resets the quantity so the next viewer starts from the default choice.
                Gui.edt(() -> dcb.setSelectedIndex(0));
            }
        }
        Gui.edt(f::dispose);
    }
}
