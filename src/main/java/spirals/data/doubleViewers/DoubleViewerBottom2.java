package spirals.data.doubleViewers;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Places sample i at horizontal position x[i] instead of at its index.
 */
public class DoubleViewerBottom2 extends DoubleViewerBottom {

  protected double[] x;

  public DoubleViewerBottom2(JPanel screen, double[] x, double[] data) {
    super(screen, data);
    this.x = x;
  }

  protected void paintGraph(Graphics g, int scrWidth, int offsetFi, double koef) {
    /** predchozi nstaveni */
    int ox = 0, oy = offsetFi;

    /** pozice v grafu mezi offsety */
    int x, y;

    // The guard stops x[-1] from being read when the data is empty.
    if (this.size > 0) {

      /** pomocna promenna, ktera nam rika, kolik float mame na jednu pixel na obrazovce */
      // (x[len] / width) => (x[i] / xk)
      double xk = this.x[this.x.length - 1] / scrWidth;

      g.setColor(Color.BLACK);
      for (int i = 0; i < size; i++) {
        x = (int) (this.x[i] / xk);
        y = offsetFi - (int) (data[i] * koef);
        setDrawColor(g, i);
        g.drawLine(x, y, ox, oy);
        ox = x;
        oy = y;
      }
    }
  }
}
