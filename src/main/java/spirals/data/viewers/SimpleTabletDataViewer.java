/*
 * Draws tablet data scaled to fit a panel: a light gray background, a white rectangle for the
 * tablet area centered inside a 4-pixel border, and the pen trace as connected line segments. The
 * helper getters turn tablet coordinates into pixels with one scale factor for both axes.
 * getOffsetX/Y and setDrawColor are hooks that subclasses override, and subclasses also call
 * paintData with other data sets.
 */
package spirals.data.viewers;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import spirals.data.TabletData;
import spirals.motol.database.Data;

import tablet.TabletPoint;

/**
 * Jednoduší druh vizualizéru, který umí zobrazit data v okně
 */
public class SimpleTabletDataViewer extends TabletDataViewer {

    protected final int border = 4;

    /**
     * Konstruktor prohlížeče
     * @param screen okno pro zobrazení dat
     * @param controls panel pro komponenty
     * @param data data, která se mají zobrazovat
     * @param all všechna data nebo po změně
     * @param showUp ukazovat body, když se uvolní pero
     */
    public SimpleTabletDataViewer(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
        super(screen, controls, data, all, showUp);
        install();
    }

    private void install() {
        screen.setBorder(BorderFactory.createEtchedBorder());
    }

    public void paint(Graphics g) {
        clearWindow(g);
        drawTablet(g);
        paintData(g,tabletData);
    }

    protected void clearWindow(Graphics g) {
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0,0,screen.getWidth(),screen.getHeight());
    }

    protected void drawTablet(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(getTabletOffsetX(),getTabletOffsetY(),getPictureWidth(),getPictureHeight());
    }

    protected void paintData(Graphics g, TabletData tabletData) {
        int ox = 0;
        int oy = 0;
        // Tracks whether the previous point belongs to the current stroke; segments are drawn only
        // between consecutive points of one stroke.
        boolean pen_down = false;
        double koef = getKoeficient();
        int scrHeight = screen.getHeight();
        int scrWidth = screen.getWidth();
        int height = scrHeight-getTabletOffsetY()-(int)(getOffsetY()*koef);
        int left = getTabletOffsetX()-(int)(getOffsetX()*koef);
        int offsetX = getOffsetX();
        int offsetY = getOffsetY();

        for (int i = 0; i<tabletData.size(); i++) {

            TabletPoint point = tabletData.get(i);
            int x = (int)((point.getX()+offsetX) * koef);
            int y = (int)((point.getY()+offsetY) * koef);
            x += left;
            // Screen y grows downward, so tablet y is subtracted from the bottom edge; tablet y 0
            // lands on the bottom of the white rectangle.
            y = height-y;
            //transpozice y
            if (point.isTouched() || !showUp) {
                if (!pen_down) {
                    // At the start of a stroke the previous point is set to the current one, so
                    // the first segment has zero length and strokes are not joined.
                    pen_down = true;
                    ox = x;
                    oy = y;
                }
                //clipping - vykreslí kus křivky ještě kdyžtak protne rámeček
                if ((x>=0||ox>=0)&&(y>=0||oy>=0)&&(x<=scrWidth||ox<=scrWidth)&&(y<=scrHeight||oy<=scrHeight)) {
                    // A segment is skipped only when both of its ends lie beyond the same screen
                    // edge.
                    setDrawColor(g,i);
                    g.drawLine(x,y,ox,oy);
                }
                ox = x;
                oy = y;
            } else pen_down = false;
        }
    }

    protected void setDrawColor(Graphics g, int index) {
        g.setColor(Color.BLACK);
    }

    protected int getScreenWidth() { return screen.getWidth()-2*border; }
    protected int getScreenHeight() { return screen.getHeight()-2*border; }
    //spočítá poměr a vrátí nejmenší koeficient pro konvertování
    protected double getKoeficient() {
        // Takes the smaller ratio so that the whole tablet fits, e.g. an 800x600 area and a
        // 20000x10000 tablet give min(0.04, 0.06) = 0.04, a 800x400 picture.
        double r_w = (double)getScreenWidth()/ti.getWidth();
        double r_h = (double)getScreenHeight()/ti.getHeight();
        return (r_h>r_w)?r_w:r_h;
    }
    protected int getPictureWidth() { return (int) (ti.getWidth()*getKoeficient()); }
    protected int getPictureHeight() { return (int) (ti.getHeight()*getKoeficient()); }
    protected int getTabletOffsetX() { return (getScreenWidth()-getPictureWidth())/2+border; }
    /**
     * Centers the picture; in that example (600-400)/2+4 = 104 pixels from the top.
     */
    protected int getTabletOffsetY() { return (getScreenHeight()-getPictureHeight())/2+border; }
    protected int getOffsetX() {return 0;}
    protected int getOffsetY() {return 0;}

    public String getDescription() {
        return "Jednoduchý prohlížeč dat - nic neumí";
    }
}
