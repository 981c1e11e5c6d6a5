package spirals.data.doubleViewers;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Draws a power spectrum from zero upward. It ignores min and draws neither a highlight nor a
 * mouse line.
 */
public class FFTBottom extends DoubleViewerBottom {

  public FFTBottom(JPanel screen, double[] data) {
    super(screen, data);
  }

  protected int maxFrequency;
  protected int fftSize;

  /**
   * 1. Vykresli se bílá plocha
   * 2. Vykresli se svislé čáry po 10 jednotkách frekvence a popisek max
   * 3. Vykresli se spektrum do maxFrequency
   */
  public void paint(Graphics g) {
    // koef maps max to the full height less the margin. If max is 0, the division is by zero.
    int scrWidth = screen.getWidth();
    /** mezi horním grafem budou asi tři pixely místa */
    int scrHeight = screen.getHeight() - getOffset();
    /** koeficiet, kterým mus8me dělit, abychom získali správný poměr */
    double koef = scrHeight / max;
    // cisto bila plocha ve vypoctene vysce
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, scrWidth, screen.getHeight());
    // svisle cary frekvenci
    g.setColor(Color.LIGHT_GRAY);
    // Grey grid line every 10 frequency units. For example, with maxFrequency 100 and width 500,
    // lines fall at x 0, 50, ..., 450. If maxFrequency is 0 or less, no lines are drawn.
    for (int i = 0; i < maxFrequency; i += 10) {
      int x = i * scrWidth / maxFrequency;
      g.drawLine(x, 0, x, screen.getHeight());
    }
    // podpis
    g.drawString(String.format("%.1f", max), 5, 15);
    /** predchozi nstaveni */
    // tady se kresli samotna kriva - jiny remplement grafu
    int ox = 0, oy = scrHeight;
    /** pozice v grafu mezi offsety */
    int x, y;
    g.setColor(Color.BLACK);
    // Only the first fftSize values are drawn, so fftSize must not exceed data.length.
    for (int i = 0; i < fftSize; i++) {
      x = (int) ((double) i / fftSize * scrWidth);
      y = scrHeight - (int) (data[i] * koef);
      g.drawLine(x, y, ox, oy);
      ox = x;
      oy = y;
    }
    g.setColor(Color.LIGHT_GRAY);
  }

  /** nastavuje maximalni zobrazenou frekvenci a podle ni pocet vykreslenych
   * hodnot spektra
   */
  public void setMaxFrequency(int frequency) {
    this.maxFrequency = frequency;
    // The whole array counts as 1000 frequency units. For example, 65536 values with frequency 100
    // give fftSize 6553.
    this.fftSize = (int) (this.data.length / 1000.0 * frequency);
  }
}
