package spirals.data.doubleViewers;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws a double array as a polyline scaled between min and max. It highlights the index range
 * begin..end in red and draws a grey line at the mouse position.
 */
public class DoubleViewerBottom {

  /**
   * Margin in pixels kept at the top, bottom and left of the curve.
   */
  private final int offset = 3;

  /** označené úseky současně se používná v horníc viewerech */
  protected int begin = -1;
  /**
   * Data indices of the highlighted range, inclusive and in either order. -1 means no range is
   * set.
   */
  protected int end = -1;

  /** kde byl poslední X, šedá čára indikuje pozici myši */
  protected int whiteX = -1;

  /** array of double to draw */
  protected double[] data;

  /** size of data */
  protected int size = 0;

  /** vymezení min a max hodnot */
  protected double max = 0, min = 0;

  /** kam budem vykreslovat */
  protected JPanel screen;

  public DoubleViewerBottom(JPanel screen, double[] data) {
    this.data = data;
    this.screen = screen;
    size = data.length;
  }

  /**
   * 1. Vykresli se bílá plocha
   * 2. Vykresli se osa x a popisky max a min
   * 3. Vykresli se samotný graf
   * 4. Vykresli se čára na pozici myši
   */
  public void paint(Graphics g) {
    // Values are scaled from min..max to the height minus both margins. For example, with height
    // 206, min -1 and max 1, koef is 100 and the zero line is at 206 - 100 - 3 = 103, so max lands
    // at y 3 and min at y 203. If max equals min, koef is 0 and the curve lies on the zero line.
    int scrWidth = screen.getWidth();
    int scrHeight = screen.getHeight();
    /** koeficiet, kterým mus8me dělit, abychom získali správný poměr */
    double koef = (max > min) ? (scrHeight - offset - offset) / (max - min) : 0;
    /** kam dam nulovou úroved, uloha 3 pixely mezi horním a dolním */
    int offsetFi = scrHeight + (int) (min * koef) - offset;
    // cisto bila plocha ve vypoctene vysce
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, scrWidth, scrHeight);
    // osa x
    g.setColor(Color.LIGHT_GRAY);
    g.drawLine(0, offsetFi, scrWidth, offsetFi);
    // podpis
    g.drawString(String.format("%.1f", max), 5, 15);
    g.drawString(String.format("%.1f", min), 5, scrHeight - 5);
    // tady se kresli samotna kriva - jiny remplement grafu
    paintGraph(g, scrWidth - offset - offset, offsetFi, koef);
    // seda linka na pozici mysi
    g.setColor(Color.LIGHT_GRAY);
    // If whiteX is -1, the line falls just off the left edge.
    g.drawLine(whiteX, 0, whiteX, scrHeight);
  }

  /** hlavní grafická část pohledu, reimplementuje se odle dat */
  protected void paintGraph(Graphics g, int scrWidth, int offsetFi, double koef) {
    /** predchozi nstaveni */
    int ox = 0, oy = offsetFi;
    /** pozice v grafu mezi offsety */
    int x, y;
    /** pomocna promenna, ktera nam rika, kolik float mame na jednu pixel na obrazovce */
    double xk = (double) size / scrWidth;
    // xk is the number of samples per pixel. For example, 400 samples over 200 px give xk 2, so
    // sample 100 is drawn at x 3 + 50. The first segment starts from (0, zero line), and empty
    // data draws nothing.
    g.setColor(Color.BLACK);
    for (int i = 0; i < size; i++) {
      x = offset + (int) (i / xk);
      y = offsetFi - (int) (data[i] * koef);
      setDrawColor(g, i);
      g.drawLine(x, y, ox, oy);
      ox = x;
      oy = y;
    }
  }

  protected void setDrawColor(Graphics g, int index) {
    // The test holds for begin <= end and for end <= begin, so a drag to the left is highlighted
    // as well.
    if (// cervene
            (index >= begin && index <= end) || (index >= end && index <= begin))
      g.setColor(Color.RED);
    else
      g.setColor(Color.BLACK);
  }

  /** po setu se automaticky nastavi also end */
  public void setBegin(int begin) {
    this.begin = begin;
    // A new selection starts as the single index begin until setEnd moves end.
    this.end = begin;
  }

  public void setEnd(int end) {
    this.end = end;
  }
  

  public void setWhiteX(int index) {
    whiteX = index;
  }

  public void setMin(double min) {
    this.min = min;
  }

  public void setMax(double max) {
    this.max = max;
  }

  public int getSize() {
    return size;
  }

  public int getOffset() {
    return offset;
  }

}
