/*
 * Removes the slow trend from the selected angle series by subtracting a Savitzky-Golay smoothed
 * copy, then shows the remainder in the lower graph with its own value range. dif is kept in a
 * field for FFTTabletDataViewer.
 */
package spirals.data.doubleViewers;

import javax.swing.JPanel;

import mathutil.SavitzkyGolayFilter;
import mathutil.Vektor;

import spirals.motol.database.Data;

/**
 * dif - bez stejnosměrné složky
 * 
 */
public class TimeDifTabletDataViewer extends TimeTabletDataViewer {

  /** okamžité úhly - bez stejnosměrné složky*/
  protected Vektor dif;

  public TimeDifTabletDataViewer(JPanel screen, JPanel controls, Data data,
          boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
  }

  public void updateData() {
    super.updateData();
    if (dcb != null) {
      // vypočítat stejnosměrnou složku

      // delka okna filtru odvozena od 700 a prumerne rychlosti
      int len = 2 * (int) Math.ceil(700.0 / tabletData.getMeanVelocityUpdated()) + 1;
      // The window length is always odd, e.g. a mean velocity of 100 gives 2*ceil(7)+1 = 15, and
      // faster pens get shorter windows.
      double[] filtAngle = SavitzkyGolayFilter.filter(angle, 1, len);
      dif = new Vektor(angle).substract(new Vektor(filtAngle));

      // If dif is empty, min stays above max, so DoubleViewerBottom paints with a zero scale.
      double min = Double.MAX_VALUE;
      double max = -Double.MAX_VALUE;
      for (int i = dif.getLength() - 1; i >= 0; i--) {
        min = Math.min(min, dif.get(i));
        max = Math.max(max, dif.get(i));
      }
      setBottom(dif.toArray(), min, max);
    }
  }

  public String getDescription() {
    return "Graf v závislosti na času - bez stejnosměrné složky. "
            + "Ta je odfiltrována Savitzky-Golay filtrem řádu jedna s velkým oknem. "
            + "Tažením myší při stisknutém levém tlačítku, lze v dolním grafu zvýraznit úsek.";
  }
}
