/*
 * Draws the pen's normal pressure for each tablet point in the lower graph on a fixed 0 to 1024
 * scale, with the highlighting top graph above it.
 */
package spirals.data.doubleViewers;

import javax.swing.JPanel;

import spirals.motol.database.Data;

public class PressureTabletDataViewer extends DoubleViewerDrag {


  public PressureTabletDataViewer(JPanel screen, JPanel controls, Data data,
          boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
    install();
  }

  private double[] pressure;

  private void install() {
    topViewer = new DoubleViewerTop(top, topControls, data, all, showUp);
    bottomViewer = new DoubleViewerBottom(bottom, pressure);
    bottomViewer.setMax(1024);
    bottomViewer.setMin(0);
  }

  public void updateData() {
    super.updateData();
    int size = tabletData.size();

    pressure = new double[size];
    for (int i = 0; i < size; i++) {
      pressure[i] = tabletData.get(i).getNormalPressure();
    }
    // po konstrukci dostane nova data i dolni graf
    if (bottomViewer != null) {
      bottomViewer.data = pressure;
      bottomViewer.size = size;
    }
  }

  public String getDescription() {
    return "Graf tlaku.";
  }
}
