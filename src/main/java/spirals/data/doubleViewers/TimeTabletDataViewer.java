/*
 * Two-graph view whose lower graph shows the series picked in a DataComboBox against sample index,
 * with drag selection mirrored into a TADoubleViewerTop. install builds the combo box and the top
 * viewer, then calls updateData. Subclasses override updateData to replace the bottom viewer, and
 * each override calls super first, so the last setBottom in the chain decides what is drawn.
 */
package spirals.data.doubleViewers;

import javax.swing.JPanel;

import spirals.data.DataComboBox;
import spirals.motol.database.Data;

public class TimeTabletDataViewer extends DoubleViewerDrag {

  /** výberové prvky */
  protected DataComboBox dcb;

  /** min a max okamžiého úhlu */
  protected double minFi, maxFi;

  /** data dolniho grafu vybrana v DataComboBox */
  protected double[] angle;

  public TimeTabletDataViewer(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
    install();
  }

  private void install() {
    dcb = new DataComboBox(this, data, all);
    controls.add(dcb);
    topViewer = new TADoubleViewerTop(top, topControls, data, all, showUp);
    updateData();
  }

  /**
   * Each call creates a new bottom viewer, so a dragged range is lost unless all is set. With all
   * set, the data's start and end are marked in both graphs.
   */
  protected void setBottom(double[] vect, double min, double max) {
    bottomViewer = new DoubleViewerBottom(bottom, vect);
    bottomViewer.setMax(max);
    bottomViewer.setMin(min);

    /** pro all se vybrany usek zvyrazni v obou grafech */
    if (all) {
      bottomViewer.setBegin(data.getStart());
      bottomViewer.setEnd(data.getEnd());
      topViewer.setBegin(data.getStart());
      topViewer.setEnd(data.getEnd());
    }
  }

  public void updateControls() {
  }

  public void updateData() {
    super.updateData();
    // dcb is null until install creates it, so any earlier updateData call skips the bottom
    // rebuild.
    if (dcb != null) {
      angle = dcb.getData();
      // rozsah hodnot pro dolni graf
      minFi = Double.MAX_VALUE;
      maxFi = -Double.MAX_VALUE;
      for (int i = angle.length - 1; i >= 0; i--) {
        minFi = Math.min(minFi, angle[i]);
        maxFi = Math.max(maxFi, angle[i]);
      }
      setBottom(angle, minFi, maxFi);
    }
  }

  public void disableControls() {
  }

  public JPanel getControls() {
    return ((TADoubleViewerTop) topViewer).getControls();
  }

  /**
   * Returns -1 until a range is dragged or setBottom marks the all range.
   */
  public int getStart() {
    return bottomViewer.begin;
  }

  public int getEnd() {
    return bottomViewer.end;
  }

  /** Je true, pokud se vybrany usek zmenil */
  public boolean changed() {
    // install always makes topViewer a TADoubleViewerTop, which these casts rely on.
    return ((TADoubleViewerTop) topViewer).changed();
  }

  public void setChanged(boolean changed) {
    ((TADoubleViewerTop) topViewer).setChanged(changed);
  }

  public String getDescription() {
    return "Graf v závislosti na času. "
            + "Tažením myší při stisknutém levém tlačítku, lze v dolním grafu zvýraznit úsek.";
  }
}
