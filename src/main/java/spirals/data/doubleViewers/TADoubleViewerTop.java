package spirals.data.doubleViewers;

import javax.swing.JPanel;

import spirals.motol.database.Data;

/**
 *  Rozšířen o změnu
 *
 */
public class TADoubleViewerTop extends DoubleViewerTop {

  /**
   * Set by any setBegin or setEnd. It is cleared only through setChanged, which lets the owner
   * detect a new selection.
   */
  private boolean changed = false;

  public TADoubleViewerTop(JPanel screen, JPanel controls, Data data,
                           boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
  }

  public JPanel getControls() {
    // The controls panel is exposed so TimeTabletDataViewer can return it.
    return controls;
  }

  /** po nastaveni zacatku ci konce useku se oznaci zmena */
  public void setBegin(int start) {
    super.setBegin(start);
    changed = true;
  }

  public void setEnd(int end) {
    super.setEnd(end);
    changed = true;
  }

  /** Je true, pokud se vybrany usek zmenil */
  public boolean changed() {
    return changed;
  }

  protected void setChanged(boolean changed) {
    this.changed = changed;
  }

}
