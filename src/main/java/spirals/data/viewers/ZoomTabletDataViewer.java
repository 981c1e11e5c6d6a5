package spirals.data.viewers;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import spirals.motol.database.Data;

import tablet.TabletPoint;

/**
 * Rozsireni jednoducheho prohlizece dat o moznost zoomovani. Pomoci leveho
 * tlacitka a tazeni mysi je mozno posouvat obrazkem.
 * @see SimpleTabletDataViewer
 */
public class ZoomTabletDataViewer extends SimpleTabletDataViewer implements MouseListener, MouseMotionListener {
	/** Pixely rezervovane na okraj okenka (jak okenko zacina) */
	protected int border = 6;

	/** Aktualni priblizeni okenka. 1 je nejoddalenejsi. */
	protected int detailLevel;

	/** Nejvetsi mozne priblizeni */
	private static final int MAXDETAIL = 128;

	/** X-ova souradnice stredu okenka v souradnicich tabletu */
	protected int centerx;

	/** Y-ova souradnice stredu okenka v souradnicich tabletu */
	protected int centery;

	/** Nastavi puvodni hodnoty okenka */
	private JButton restore = new JButton(new AbstractAction("Výchozí") {
		public void actionPerformed(ActionEvent e) {
			// Putting the centre back at the tablet middle makes getOffsetX and getOffsetY zero.
			detailLevel = 1;
			centerx = ti.getWidth() / 2;
			centery = ti.getHeight() / 2;
			updateControls();
			setScreenBorder();
			repaint();
		}
	});

	/** Priblizi. */
	private JButton zoomIn = new JButton(new AbstractAction("Přibliž") {
		public void actionPerformed(ActionEvent e) {
			// The button is disabled from MAXDETAIL upwards (see updateControls), so the level
			// stays a power of two no larger than 128.
			detailLevel *= 2;
			updateControls();
			setScreenBorder();
			repaint();
		}
	});

	/** Oddali. */
	private JButton zoomOut = new JButton(new AbstractAction("Oddal") {
		public void actionPerformed(ActionEvent e) {
			// Integer halving; the button is disabled at 1, so it never reaches 0 through this
			// action.
			detailLevel /= 2;
			updateControls();
			setScreenBorder();
			repaint();
		}
	});

	/**
	 * Vytvori novy prohlizec zadanych dat.
	 * @param screen panel, kam se budou vykreslovat data
	 * @param controls panel, kam se budou pridavat ovladaci komponenty
	 * @param data data, ktera se maji vykreslit
	 * @param all zda se maji vykreslovat vsechna data v souboru
	 * @param showUp zda se ma prekreslovat predchozi obrazek
	 */
	public ZoomTabletDataViewer(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
		super(screen, controls, data, all, showUp);
		install();
	}

	/** Nastavi obrys okenka, prida ovladaci komponenty a posluchace mysi. */
	private void install() {
		setScreenBorder();
		controls.add(zoomIn);
		controls.add(restore);
		controls.add(zoomOut);
		screen.addMouseMotionListener(this);
		screen.addMouseListener(this);
		updateControls();
	}

	/**
	 * Vypocita a nastavi stred okenka a celkove priblizeni dat.
	 * @param screen okenko, do ktereho se data budou vykreslovat
	 */
	private void adjustPicture(JPanel screen) {
		// The centre is set from the data bounds as the tablet size minus the midpoint of the data
		// range. For example, width 1000 with x from 200 to 400 gives centerx 700.
		centery = ti.getHeight() - (tabletData.getMaxY() + tabletData.getMinY()) / 2;
		centerx = ti.getWidth() - (tabletData.getMaxX() + tabletData.getMinX()) / 2;
		// Tries zoom levels 2, 4, 8 and so on. Each level is kept only if every point still fits,
		// and the final halving steps back to the last level that fitted.
		detailLevel = 2;
		// priblizuje, dokud se vsechny body vejdou do okenka
		if (tabletData.size() > 0) {
			while (detailLevel < MAXDETAIL) {
				// getKoeficient and the tablet offsets depend on detailLevel, so they must be
				// recomputed at each doubling.
				double koef = getKoeficient();
				int scrHeight = screen.getHeight();
				int scrWidth = screen.getWidth();
				int height = scrHeight - getTabletOffsetY() - (int) (getOffsetY() * koef);
				int left = getTabletOffsetX() - (int) (getOffsetX() * koef);
				int offsetX = getOffsetX();
				int offsetY = getOffsetY();
				boolean end = false;

				for (int i = tabletData.size() - 1; i >= 0; i--) {
					TabletPoint point = tabletData.get(i);
					int x = (int) ((point.getX() + offsetX) * koef) + left;
					int y = height - (int) ((point.getY() + offsetY) * koef);
					// A point lying exactly on the panel edge still counts as visible.
					if (x < 0 || y < 0 || x > scrWidth || y > scrHeight) {
						end = true;
						break;
					}

				}
				if (end) {
					break;
				}

				// At 64 the doubling reaches MAXDETAIL and ends the loop, so this method yields at
				// most 64 and never 128.
				detailLevel *= 2;
			}
		}

		// If points fit at 2, 4 and 8 but not at 16, the loop stops at 16 and this halving gives
		// 8.
		detailLevel /= 2;
	}

	/**
	 * Vykresli aktualni pohled.
	 * @param g kreslici rozhrani komponenty
	 */
	@Override
	public void paint(Graphics g) {
		// The outline is drawn after the data so it lies on top.
		super.paint(g);
		drawTableOutline(g);
	}

	/**
	 * Vykresli hranu plochy tabletu.
	 * @param g kreslici rozhrani komponenty
	 */
	protected void drawTableOutline(Graphics g) {
		g.setColor(Color.DARK_GRAY);
		g.drawLine(getTabletOffsetX(), getTabletOffsetY(), getTabletOffsetX() + getPictureWidth(), getTabletOffsetY());
		g.drawLine(getTabletOffsetX(), getTabletOffsetY(), getTabletOffsetX(), getTabletOffsetY() + getPictureHeight());
		g.drawLine(getTabletOffsetX(), getTabletOffsetY() + getPictureHeight(), getTabletOffsetX()
				+ getPictureWidth(), getTabletOffsetY() + getPictureHeight());
		g.drawLine(getTabletOffsetX() + getPictureWidth(), getTabletOffsetY(), getTabletOffsetX()
				+ getPictureWidth(), getTabletOffsetY() + getPictureHeight());
	}

	/**
	 * Vrati horizontalni posun stredu okenka od stredu tabletu.
	 * @return horizontalni posun od stredu
	 */
	@Override
	protected int getOffsetX() {
		// Zero when the centre is at the tablet middle; this is added to every point before
		// scaling.
		return (centerx - ti.getWidth() / 2);
	}

	/**
	 * Vrati vertikalni posun stredu okenka od stredu tabletu.
	 * @return vertikalni posun od stredu
	 */
	@Override
	protected int getOffsetY() {
		return (centery - ti.getHeight() / 2);
	}

	/**
	 * Vrati koeficient pro prevod souradnic desky do pixelu.
	 * @return koeficient pro prevod souradnic desky do pixelu
	 */
	@Override
	protected double getKoeficient() {
		return super.getKoeficient() * detailLevel;
	}

	/**
	 * Vrati horizontalni posun jednotlivych bodu na obrazku.
	 * @return horizontalni posun jednotlivych bodu na obrazku
	 */
	@Override
	protected int getTabletOffsetX() {
		// Adds the pan offset converted to pixels by the current zoom.
		return super.getTabletOffsetX() + (int) (getOffsetX() * getKoeficient());
	}

	/**
	 * Vrati vertikalni posun jednotlivych bodu na obrazku.
	 * @return vertikalni posun jednotlivych bodu na obrazku
	 */
	@Override
	protected int getTabletOffsetY() {
		// Subtracted rather than added because the y axis is flipped, as in adjustPicture where y
		// is height minus the scaled value.
		return super.getTabletOffsetY() - (int) (getOffsetY() * getKoeficient());
	}

	/** Vyhodnocuje a zapina a vypina vsechny ovladaci prvky. */
	@Override
	public void updateControls() {
		super.updateControls();
		// Field initializers run only after super() returns, so restore is still null if the
		// superclass constructor calls this override.
		if (restore != null) {
			zoomOut.setEnabled(detailLevel > 1);
			restore.setEnabled(true);
			zoomIn.setEnabled(detailLevel < MAXDETAIL);
		}
	}

	/**
	 * Vypne vsechny ovladaci prvky zoomu.
	 */
	@Override
	public void disableControls() {
		zoomOut.setEnabled(false);
		restore.setEnabled(false);
		zoomIn.setEnabled(false);
	}

	/** Prenacte data a upravi priblizeni. */
	@Override
	public void updateData() {
		super.updateData();
		adjustPicture(screen);
	}

	/** Nastavi hranici okenka. Hranice ma ruzne barvy pro nejoddalenejsi, nejvetsi a ostatni priblizeni. */
	private void setScreenBorder() {
		if (detailLevel == 1) {
			screen.setBorder(BorderFactory.createEtchedBorder(Color.BLUE, Color.CYAN));
		} else if (detailLevel >= MAXDETAIL) {
			screen.setBorder(BorderFactory.createEtchedBorder(Color.RED, Color.PINK));
		} else {
			screen.setBorder(BorderFactory.createEtchedBorder(Color.GREEN, Color.CYAN));
		}
	}

	/** nepouzito */
	public void mouseMoved(MouseEvent m) {
	}

	/** nepouzito */
	public void mouseExited(MouseEvent m) {
	}

	/** nepouzito */
	public void mouseEntered(MouseEvent m) {
	}

	/** nepouzito */
	public void mousePressed(MouseEvent m) {
	}

	/** nepouzito */
	public void mouseClicked(MouseEvent m) {
	}

	/** Stara horizontalni pozice mysi */
	int oldx = -1;

	/** Stara vertikalni pozice mysi */
	int oldy = -1;

	/** Vypne rezim tazeni */
	public void mouseReleased(MouseEvent m) {
		// Clearing the sentinels makes the next drag start fresh instead of jumping from the old
		// position.
		oldx = -1;
		oldy = -1;
		screen.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Pri tazeni spocita, o kolik se ma posunout stred okenka, a prekresli pohled.
	 * Posun se prepocita podle soucasneho priblizeni.
	 */
	public void mouseDragged(MouseEvent m) {
		// disableControls also stops panning, because it disables restore.
		if (restore.isEnabled()) {
			screen.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

			// The -1 sentinel means a drag has just started, so only the position is recorded.
			if (oldx != -1 && oldy != -1) {
				double koef = getKoeficient();
				// Converts the pixel movement into tablet units, truncated toward zero. At koef 4
				// a 3-pixel move gives 0, and the old position is then kept.
				int relx = (int) ((oldx - m.getX()) / koef);
				int rely = (int) ((oldy - m.getY()) / koef);
				// posun mensi nez jedna jednotka tabletu se pricte k dalsimu pohybu
				if (relx == 0 && rely == 0)
					return;
				centerx -= relx;
				// The sign is opposite to x because screen y runs against tablet y.
				centery += rely;
				// Clamps the centre to the tablet area [0, width] x [0, height].
				if (centerx < 0)
					centerx = 0;
				if (centery < 0)
					centery = 0;
				if (centerx > ti.getWidth())
					centerx = ti.getWidth();
				if (centery > ti.getHeight())
					centery = ti.getHeight();
				repaint();
			}

			oldx = m.getX();
			oldy = m.getY();
		}
	}

	/**
	 * Vrati strucny popis objektu.
	 * @return strucny popis objektu
	 */
	@Override
	public String getDescription() {
		return "Při stisknutí levého tlačítka myši a tažením lze pohybovat obrázkem.\nPřiblížení/oddálení dat je se středem lupy uprostřed aktuálního výřezu.";
	}
}
