package spirals.data.doubleViewers;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import spirals.data.viewers.ZoomTabletDataViewer;
import spirals.motol.database.Data;

/**
 * Horni graf, ktery cervene zvyraznuje usek mezi begin a end.
 */
public class DoubleViewerTop extends ZoomTabletDataViewer {

  /** označené úseky současně se používná v horníc viewerech */
  protected int begin = -1;
  /**
   * -1 means no range is set. The indices follow the same rule as DoubleViewerBottom.
   */
  protected int end = -1;

  public DoubleViewerTop(JPanel screen, JPanel controls, Data data,
                  boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
  }

  protected void setDrawColor(Graphics g, int index) {
    // Same inclusive, either-order test as DoubleViewerBottom, so both graphs highlight the same
    // indices.
    if (// cervene
            (index >= begin && index <= end) || (index >= end && index <= begin))
      g.setColor(Color.RED);
    else
      g.setColor(Color.BLACK);
  }

  /** po setu se automaticky nastavi also end */
  public void setBegin(int begin) {
    this.begin = begin;
    // The range collapses to one index until setEnd is called.
    this.end = begin;
  }

  public void setEnd(int end) {
    this.end = end;
  }
}
