package spirals.data.doubleViewers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import spirals.data.viewers.TabletDataViewer;
import spirals.motol.database.Data;

/**
 * Two graphs stacked one above the other: the top viewer with its column of controls on the right,
 * and the bottom viewer below. Subclasses assign topViewer and bottomViewer.
 */
public abstract class DoubleViewer extends TabletDataViewer {
  /**
   * Dva grafy nad sebou: horni viewer s panelem ovladacich prvku a dolni viewer.
   * Graficke komponenty se rozvrhnou v konstruktoru.
   */


  /** gorní komponenta */
  protected DoubleViewerTop topViewer;
  protected JPanel topControls = new JPanel();

  /** gorní výkresovací panel */
  protected JPanel top = new JPanel() {
    public void paintComponent(Graphics g) {
      // Painting is handed to topViewer, so topViewer must be set before this panel is first
      // painted.
      topViewer.paint(g);
    }
  };

  /** dolní komponenta */
  protected DoubleViewerBottom bottomViewer;

  /** dolní výkreslovací panal */
  protected JPanel bottom = new JPanel() {
    public void paintComponent(Graphics g) {
      // Painting is handed to bottomViewer, so bottomViewer must be set before this panel is first
      // painted.
      bottomViewer.paint(g);
    }
  };

  private void install() {
    top.setBorder(BorderFactory.createEtchedBorder());
    bottom.setBorder(BorderFactory.createEtchedBorder());

    // Two rows of one column give the top and bottom parts equal height.
    screen.setLayout(new GridLayout(2, 1));
    screen.setBorder(BorderFactory.createEmptyBorder());

    JPanel up = new JPanel(new BorderLayout());
    topControls.setLayout(new BoxLayout(topControls, BoxLayout.Y_AXIS));
    topControls.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    up.add(top, BorderLayout.CENTER);
    up.add(topControls, BorderLayout.EAST);
    screen.add(up);
    screen.add(bottom);
  }

  public DoubleViewer(JPanel screen, JPanel controls, Data data,
                      boolean all, boolean showUp) {
    super(screen, controls, data, all, showUp);
    // Runs after the field initializers, which Java executes once the super constructor returns,
    // so top, bottom and topControls exist here.
    install();
  }

  /**
   * Nakresleni podkladoveho panelu, potom zavola repaint() jednotlivych
   * graficke prvku.
   */
  public void paint(Graphics g) {
    g.setColor(Color.BLACK);
    g.fillRect(0, 0, screen.getWidth(), screen.getHeight());
    top.repaint();
    bottom.repaint();
  }

}
