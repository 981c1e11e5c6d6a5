/*
 * Shows a spectrogram of a data series chosen in a combo box, after removing its slow trend, as a
 * grid of colored cells with a color scale. updateData subtracts a Savitzky-Golay smoothed copy
 * from the selected series and passes the remainder to Spectrogram.specgram. paint maps each
 * matrix value, scaled by the combo box coefficient, to one of 768 palette colors. The tablet
 * rectangle and pen trace are not drawn.
 */
package spirals.data.viewers;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import mathutil.ComplexVector;
import mathutil.Matrix;
import mathutil.SavitzkyGolayFilter;
import mathutil.Spectrogram;
import mathutil.Vektor;

import spirals.data.DataComboBox;
import spirals.motol.database.Data;

/**
 * Vizualizér, zobrazující data ve spektrogramu
 */
public class SpecgramTabletDataViewer extends SimpleTabletDataViewer {

    private DataComboBox dcb;
    //matice s vypočítaným spektrogramem
    private Matrix specgram;
    private static final int palleteSize = 768;
    private static final Color[] pallete;

    static {
        pallete = new Color[palleteSize];
        // Entries 0–255 ramp from black to blue, 256–511 from blue (0,0,255) to yellow
        // (255,255,0), and 512–767 from yellow to red.
        for (int i = 0; i<256; i++) {
            pallete[i] = new Color(0,0,i);
        }
        for (int i = 256; i<512; i++) {
            pallete[i] = new Color(i-256,i-256,511-i);
        }
        for (int i = 512; i<palleteSize; i++) {
            pallete[i] = new Color(255,767-i,0);
        }
    }

    public SpecgramTabletDataViewer(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
        super(screen, controls, data,all, showUp);
        install();
    }

    private void install() {
        dcb = new DataComboBox(this, data, this.all);
        controls.add(dcb);
        // updateData ran during the superclass constructor while dcb was still null and produced a
        // spectrogram of an empty vector, so it must run again now that the combo box exists.
        updateData();
    }

    public void paint(Graphics g) {
        clearWindow(g);
        //velikost
        double kw = (double)getScreenWidth()/specgram.getWidth();
        // Cell sizes are rounded up so that neighbouring cells overlap instead of leaving gaps.
        int w = (int)Math.ceil(kw);
        double kh = (double)getScreenHeight()/specgram.getHeight();
        int h = (int)Math.ceil(kh);
        //vykreslení jednotlivých obdelníků
        for (int i = 0; i<specgram.getWidth(); i++) {
            for (int j = 0; j<specgram.getHeight(); j++) {
                // Values are scaled and clamped to a palette index, e.g. 2.5 with coefficient 100
                // gives index 250, near pure blue.
                int index = (int)(specgram.get(i,j)*dcb.getKoeficient());
                if (index<0) index = 0;
                if (index >= palleteSize) index = palleteSize-1;
                g.setColor(pallete[index]);
                g.fillRect((int)(i*kw)+border,(int)(j*kh)+border, w, h);
            }
        }

        paintBar(g);
    }

    /**
     * Vykreslí barevnou stupnici
     */
    private void paintBar(Graphics g) {
        // Step through the palette so the bar is about 60% of the height, e.g. a height of 600
        // gives floor(768/360) = 2, which is 384 lines.
        int k = (int)Math.floor(palleteSize / (getScreenHeight()*0.6));
        if (k < 1) k = 1;
        for (int i = 0; i<palleteSize; i+=k) {
            g.setColor(pallete[i]);
            g.drawLine(getScreenWidth()-15,getScreenHeight()-(i/k),
                       getScreenWidth()-5,getScreenHeight()-(i/k));
        }
    }

    public void updateData() {
        specgram = Spectrogram.specgram(new ComplexVector(getFiltFi()),64,256,64,4);
    }

    private Vektor getFiltFi() {
        if (dcb != null) {
            //výpočet kernelu pro 700 ms
            int len = 2 * (int) Math.ceil(700.0/tabletData.getMeanVelocityUpdated())+1;
            double[] data = dcb.getData();
            double[] filtData = SavitzkyGolayFilter.filter(data,1,len);
            // Subtracting the first-order smoothed copy keeps only the faster variation around the
            // trend.
            return new Vektor(data).substract(new Vektor(filtData));
        }
        else return new Vektor();
    }

    public String getDescription() {
        return "Data jsou zobrazena ve spektrogramu";
    }
}
