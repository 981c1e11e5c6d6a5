/*
 * Adds mouse handling to the lower graph of the two-graph layout. Moving the mouse draws a grey
 * cursor line there, and dragging marks a highlighted index range. The first drag event sets begin
 * (and end) in both the bottom and top viewers, and later events move only end. Releasing the
 * button lets the next drag start a new range. bottomViewer and topViewer must be set before
 * events arrive.
 */
package spirals.data.doubleViewers;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import spirals.motol.database.Data;

public abstract class DoubleViewerDrag extends DoubleViewer implements MouseListener, MouseMotionListener {

  public DoubleViewerDrag(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
    install();
  }

  /**
   * Private, so it does not override DoubleViewer's install; each constructor runs its own, and
   * the listeners are attached after the panels exist.
   */
  private void install() {
    bottom.addMouseListener(this);
    bottom.addMouseMotionListener(this);
    bottom.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
  }

  public void mouseEntered(MouseEvent m) {
  }

  public void mousePressed(MouseEvent m) {
  }

  public void mouseClicked(MouseEvent m) {
  }

  public void mouseMoved(MouseEvent m) {
    bottomViewer.setWhiteX(m.getX());
    bottom.repaint();
  }

  public void mouseExited(MouseEvent m) {
    // -1 puts the grey line just left of the panel, so it is hidden.
    bottomViewer.setWhiteX(-1);
    bottom.repaint();
  }

  protected boolean dragging;

  public void mouseReleased(MouseEvent m) {
    dragging = false;
  }

  /**
   * Maps the pixel to a data index over the width between the margins, e.g. width 406, offset 3,
   * size 1000 and x 200 give 200/400*1000 - 3 = 497.
   */
  public void mouseDragged(MouseEvent m) {
    /** index v datech odpovidajici pozici mysi */
    int index = (int) (((double) m.getX() / (bottom.getWidth() - 2 * bottomViewer.getOffset())) * bottomViewer.getSize()) - bottomViewer.getOffset();
    if (dragging) {
      bottomViewer.setEnd(index);
      topViewer.setEnd(index);
    } else {
      dragging = true;
      bottomViewer.setBegin(index);
      topViewer.setBegin(index);
    }
    bottomViewer.setWhiteX(m.getX());
    repaint();
  }
}
