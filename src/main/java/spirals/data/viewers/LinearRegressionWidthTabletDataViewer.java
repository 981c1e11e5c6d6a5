/*
 * Fits a straight line to resampled tablet data and draws it with two parallel lines at a
 * perpendicular distance set by a spinner, coloring data points outside that band red. updateData
 * takes the slope a and intercept k from the resampled data and derives the angle fi. The spinner
 * only changes offset and repaints, so the line is refitted only through updateData. paint draws
 * the three lines and then the raw data, whose color for each point comes from setDrawColor.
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

import spirals.data.TabletData;
import spirals.motol.database.Data;

/**
 * Prohlížeč, který daty prokládá přímku
 */
public class LinearRegressionWidthTabletDataViewer extends ZoomTabletDataViewer {

    private final int resampleRate = 50; //pro prokládání
    /**
     * fi = atan(a) is the line's angle in radians, within (-π/2, π/2).
     */
    protected double a, fi; //směrnice prokládané přímky
    protected double k; //aditivní konstanta
    private double offset = 0.2; //lineární, v cm
    private final double dpi = 1000;

    //komponenty
    private JSpinner fieldOffset; //šířka pásu

    public LinearRegressionWidthTabletDataViewer(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
        super(screen, controls, data, all, showUp);
        install();
    }

    private void install() {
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
     * Provede událost na změnu šířky
     */
    private void offsetChange() {
        // A ParseException is ignored, so the last valid value stays in the model.
        try { fieldOffset.commitEdit(); } catch (ParseException ex) {}
        offset = Double.parseDouble(fieldOffset.getValue().toString());
        screen.repaint();
    }

    public void paint(Graphics g) {
        clearWindow(g);
        drawTablet(g);
        paintLine(g);
        paintData(g,tabletData);
    }

    /**
     * Vykreslí přímku
     * @param g grafický kontext
     */
    protected void paintLine(Graphics g) {
        g.setColor(Color.ORANGE);
        paintSides(g,0);
        g.setColor(Color.RED);
        paintSides(g,offset);
        paintSides(g,-offset);
    }

    /**
     * Vykreslí přímku posunutou o daný offset
     */
    private void paintSides(Graphics g, double offset) {
        // Near-horizontal lines (|a|<1) are drawn as a function of x across the picture width;
        // steeper ones are solved for x at the top and bottom picture edges, so the line spans the
        // picture either way.
        if (a>-1&&a<1) {
            // offset*dpi/cos(fi) is the vertical shift that gives a perpendicular distance of
            // offset*dpi, e.g. a=0.5, cos(fi)≈0.894, offset 0.2 give 200/0.894 ≈ 224.
            int c = (int)((k+(2*getOffsetY())+offset*dpi/Math.cos(fi))*getKoeficient());
            g.drawLine(getTabletOffsetX(),screen.getHeight()-getTabletOffsetY()-c,
                       getTabletOffsetX()+getPictureWidth(),
                       screen.getHeight()-getTabletOffsetY()-(int)(c+(a*getPictureWidth())));
        }
        else {
            int c = (int)((k+offset*dpi/Math.cos(fi))*getKoeficient());
            // x = (y-c)/a, evaluated at picture heights getPictureHeight() and 0.
            g.drawLine(getTabletOffsetX()+(int)((getPictureHeight()-c)/a),getTabletOffsetY(),
                       getTabletOffsetX()-(int)(c/a),getTabletOffsetY()+getPictureHeight());
        }
    }

    protected void setDrawColor(Graphics g, int index) {
        // Adding k/a to x moves the fitted line y=a*x+k so that it passes through the origin.
        double x = tabletData.get(index).getX()+(k/a);
        // Rotating by -fi gives the signed perpendicular distance to the line, e.g. a=1, k=0 and
        // point (0,300) give 300*cos(π/4) ≈ 212, which is above 200 and so red at offset 0.2.
        double y = x*Math.sin(-fi)+tabletData.get(index).getY()*Math.cos(-fi);
        if (Math.abs(y)>offset*dpi) g.setColor(Color.RED);
        else g.setColor(Color.BLACK);
    }

    /**
     * Přepočítá přímku proloženou daty
     */
    public void updateData() {
        super.updateData();
        // The line is fitted to the resampled data, while paint draws the raw tabletData.
        TabletData td = tabletData.resampleEquidistant(resampleRate);
        a = td.getFi();
        fi = Math.atan(a);
        k = td.getOffset();
    }

    public String getDescription() {
        return "Daty je proložena přímka. Data se mají vejít do pásu širokého 0.5 cm";
    }
}
