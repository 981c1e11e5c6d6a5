/*
 * Plots the selected angle series against cumulative pen path length instead of sample index, and
 * turns off drag selection for this view.
 */
package spirals.data.doubleViewers;

import javax.swing.JPanel;

import spirals.motol.database.Data;

public class LengthTabletDataViewer extends TimeTabletDataViewer {


  public LengthTabletDataViewer(JPanel screen, JPanel controls, Data data,
          boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
  }

  /**
   * Removing the listeners that DoubleViewerDrag added disables the grey cursor and range dragging
   * on the lower graph.
   */
  protected void setBottom(double[] x, double[] vect, double min, double max) {
    bottomViewer = new DoubleViewerBottom2(bottom, x, vect);
    bottomViewer.setMax(max);
    bottomViewer.setMin(min);
    bottom.removeMouseMotionListener(this);
    bottom.removeMouseListener(this);
  }

  public void updateData() {
    super.updateData();
    if (dcb != null) {
      // Expects angle to hold one value per tablet point, e.g. points (0,0), (3,4), (3,10) give x
      // = 0, 5, 11.
      int size = angle.length;
      // x = kumulativni delka drahy pro kazdy bod
      double[] x = new double[size];
      // x[0] jsem nemusel nastavit nechám nulu
      for (int i = 1; i < size; i++) {
        double dx = tabletData.get(i).getX() - tabletData.get(i - 1).getX();
        double dy = tabletData.get(i).getY() - tabletData.get(i - 1).getY();
        x[i] = x[i - 1] + Math.sqrt((dx * dx) + (dy * dy));
      }
      setBottom(x, angle, minFi, maxFi);
    }
  }

  public String getDescription() {
    return "Graf v závislosti na délce.";
  }
}
