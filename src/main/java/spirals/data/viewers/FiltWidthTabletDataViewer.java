/*
 * Shows tablet data with a smoothed center curve and a band of adjustable width on each side of
 * it, and marks in red the resampled points that lie farther from their smoothed counterpart than
 * the band's half-width. updateData estimates a filter length from the data's extent and calls
 * setFiltXY, which resamples, smooths, derives direction angles and flags distant points. Each
 * spinner writes its field, reruns setFiltXY and repaints. paint reads the arrays filled by
 * setFiltXY, so setFiltXY must have run before the first paint.
 */
package spirals.data.viewers;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mathutil.MathUtil;
import mathutil.SavitzkyGolayFilter;

import spirals.data.TabletData;
import spirals.motol.database.Data;

/**
 * Prohlížeč, který ukazuje filtrovaná data se střední osou a pásem kolem ní.
 */
public class FiltWidthTabletDataViewer extends ZoomTabletDataViewer {

    /**
     * Half-width of the band in cm, multiplied by dpi to get tablet units; the field is not final,
     * so it is still 0 while the superclass constructor runs updateData.
     */
    private double offset = 0.1; //v cm
    private final double dpi = 1000;
    private final int resampleRate = 50; //pro prokládání
    /**
     * Window length for the Savitzky-Golay filter, set by the estimate in updateData and
     * afterwards by the spinner.
     */
    private int len; //délka filtru
    private TabletData filtered; //prokládaná data - pro resamplování

    //data, která se vyfiltrovala
    private double[] filtX;
    private double[] filtY;
    /**
     * Per-point angle from MathUtil.getFi, used by paintSpiral to shift the band lines sideways;
     * it has the same indices as filtX, filtY and filtered.
     */
    private double[] fi;
    //bitové pole, které obsahuje data, která jsou moc daleko
    private boolean[] toBig;
    //komponenty
    private JSpinner fieldLength; //délka filtru
    private JSpinner fieldOffset; //šířka pásu v cm

    public FiltWidthTabletDataViewer(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
        super(screen, controls, data, all, showUp);
        install();
    }

    private void install() {
        // The initial value is the len that updateData already estimated during the superclass
        // constructor; the model keeps values between 10 and 300 in steps of 10.
        fieldLength = new JSpinner(new SpinnerNumberModel(len,10,300,10));
        fieldLength.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    lengthChange();
                }
            }
        });
        fieldLength.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                lengthChange();
            }
        });
        fieldLength.setPreferredSize(new Dimension(50, (int)fieldLength.getPreferredSize().getHeight()));
        controls.add(new Label("Filtr:"));
        controls.add(fieldLength);

        fieldOffset = new JSpinner(new SpinnerNumberModel(offset,0.1,2.0,0.1));
        fieldOffset.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    offsetChange();
                }
            }
        });
        fieldOffset.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                offsetChange();
            }
        });
        fieldOffset.setPreferredSize(new Dimension(50, (int)fieldOffset.getPreferredSize().getHeight()));
        controls.add(new Label("Šířka:"));
        controls.add(fieldOffset);
        controls.add(new Label("cm"));
    }

    /**
     * Provede událost na změnu filtru
     */
    private void lengthChange() {
        // commitEdit pushes typed text into the model; a ParseException is ignored, so getValue
        // returns the last valid value.
        try { fieldLength.commitEdit(); } catch (ParseException ex) {}
        len = Integer.parseInt(fieldLength.getValue().toString());
        setFiltXY();
        screen.repaint();
    }

    /**
     * Provede událost na změnu šířky
     */
    private void offsetChange() {
        try { fieldOffset.commitEdit(); } catch (ParseException ex) {}
        offset = Double.parseDouble(fieldOffset.getValue().toString());
        setFiltXY();
        screen.repaint();
    }

    /**
     * Recomputes filtered, filtX, filtY, fi and toBig from tabletData using len and offset, so it
     * must run again after any of these inputs changes.
     */
    private void setFiltXY() {
        //resamplovaná data
        filtered = tabletData.resampleEquidistant(resampleRate);

        //data krivky vyfiltrovaná
        double[] oldX = filtered.getDoubleX();
        double[] oldY = filtered.getDoubleY();

        // Each coordinate is smoothed separately with a second-order adaptive filter, so filtX[i],
        // filtY[i] correspond to index i of the resampled data.
        filtX = SavitzkyGolayFilter.filterAdaptive(oldX,2,len);
        filtY = SavitzkyGolayFilter.filterAdaptive(oldY,2,len);

        int size = filtX.length;

        double[] dx = new double[size];
        double[] dy = new double[size];

        // vypočítání diferenciálů
        for (int i = 1; i<size-1; i++) {
            // Central difference with reversed sign (previous minus next), e.g. filtX[i-1]=100 and
            // filtX[i+1]=140 give dx=-20; indices 0 and size-1 stay 0.
            dx[i] = (filtX[i-1] - filtX[i+1])/2;
            dy[i] = (filtY[i-1] - filtY[i+1])/2;
        }

        //úhly ke středové ose
        fi = MathUtil.getFi(dx,dy, false);

        // Computed only here; offsetChange runs this method again for the new width.
        toBig = new boolean[size];

        double limit = offset*dpi;
        // A zero offset, as happens during construction, would flag every point that differs at
        // all, so the limit falls back to 100 units.
        if (limit == 0) limit = 100;

        for (int i = 0; i<size; i++) {
            // Euclidean distance between the resampled point and its smoothed version, e.g.
            // differences 60 and 80 give 100, which is not above a limit of 100, so the point
            // stays black.
            double d = Math.sqrt((filtX[i]-oldX[i])*(filtX[i]-oldX[i])+(filtY[i]-oldY[i])*(filtY[i]-oldY[i]));
            if (d > limit) toBig[i] = true;
            else toBig[i] = false;
        }
    }

    public void paint(Graphics g) {
        clearWindow(g);
        drawTablet(g);
        g.setColor(Color.ORANGE);
        paintSpiral(g,0);
        g.setColor(Color.ORANGE);
        paintSpiral(g,-offset);
        paintSpiral(g,offset);
        // The resampled data is drawn, so the index that paintData passes to setDrawColor matches
        // toBig.
        paintData(g,filtered);
    }

    /**
     * Vykreslí vyfiltrovanou spirálu
     * @param g grafický kontext
     * @param offset posun od aktuální střední osy
     */
    protected void paintSpiral(Graphics g, double offset) {
        // Only fi.length-1 points are visited, so the last point is not drawn.
        int size = fi.length-1;
        int ox = 0;
        int oy = 0;
        double koef = getKoeficient();
        int scrHeight = screen.getHeight();
        int height = scrHeight-getTabletOffsetY()-(int)(getOffsetY()*koef);
        int left = getTabletOffsetX()-(int)(getOffsetX()*koef);
        int offsetX = getOffsetX();
        int offsetY = getOffsetY();
        for (int i = 0; i<size; i++) {
            // Each smoothed point is moved offset*dpi units along the unit vector (sin fi, -cos
            // fi); with offset 0 this is the center curve. The screen mapping matches paintData.
            int x = (int)((filtX[i]+offsetX+offset*dpi*Math.sin(fi[i])) * koef);
            int y = (int)((filtY[i]+offsetY-offset*dpi*Math.cos(fi[i])) * koef);
            x += left;
            y = height-y;
            if (i!=0)g.drawLine(ox,oy,x,y);
            ox = x;
            oy = y;
        }
    }

    protected void setDrawColor(Graphics g, int index) {
        // index refers to the resampled data drawn in paint.
        if (toBig[index]) g.setColor(Color.RED);
        else g.setColor(Color.BLACK);
    }

    /**
     * Length estimate, e.g. an x range of 10000 and a y range of 8000 give 1.1*18000/200 = 99.
     */
    public void updateData() {
        super.updateData();
        //empirický odhad délky filtru z rozsahu dat
        len = (int) (1.1*(tabletData.getMaxX() + tabletData.getMaxY() - tabletData.getMinX() - tabletData.getMinY())/200);
        setFiltXY();
    }

    public String getDescription() {
        return "Daty je proložena spirála. Data se mají vejít do pásu širokého 1 cm";
    }
}
