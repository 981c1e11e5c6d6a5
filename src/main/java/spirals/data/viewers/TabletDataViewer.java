package spirals.data.viewers;

import java.awt.Graphics;

import javax.swing.JPanel;

import spirals.data.TabletData;
import spirals.motol.database.Data;

import tablet.TabletInfo;

/**
 * Prohlížeč tabletových dat. Jsou zde metody pro konvertovaní kouřadnic z tabletových
 * na obrázkové pro jednu prohlížecí komponentu
 */
public abstract class TabletDataViewer {

    /** Informace o tabletu, na kterém se kreslí */
    protected TabletInfo ti;
    /** data zobrazovaná prohlížečem; pokud je all true, tak data.getAllData */
    protected TabletData tabletData;
    /** zdrojová data */
    protected Data data;
    /** panel které je screen */
    protected JPanel screen;
    /* řídící panel */
    protected JPanel controls;
    /** Zobrazovat všechna data nebo jen data po změně */
    protected boolean all = false;
    /** Ukazovat data, kdy je pero nahoře */
    protected boolean showUp = true;

    /**
     * Konstruktor nejobecnějšího prohlížeče
     * @param screen panel pro výstup
     * @param controls panel pro komponenty
     * @param data data, která se mají zobrazovat
     * @param all všechna data nebo po změně
     * @param showUp zobrazovat data , kdy se zvedne pero
     */
    public TabletDataViewer(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
            this.screen = screen;
            this.controls = controls;
            this.all = all;
            this.showUp = showUp;
            // Clears whatever the previous viewer placed in the panels. Subclasses add their
            // components after this constructor returns.
            this.controls.removeAll();
            this.screen.removeAll();
            // Calls the overridable updateData and updateControls before any subclass field
            // initializer or constructor body has run, so overrides must cope with unset fields.
            setTabletData(data);
    }

    /**
     * Kresli na grafický kontext
     * @param g grafický kontext
     */
    public abstract void paint(Graphics g);

    /**
     * metoda repaint
     */
    public final void repaint() {
        screen.repaint();
    }

    /**
     * Nastaví data přímo z programu
     * @param data data, která se mají zobrazovat
     */
    public final void setTabletData(Data data) {
        this.data = data;
        // all is read only here, so changing it later takes effect only at the next setTabletData.
        if (all) tabletData = data.getAllData();
        else tabletData = data.getData();
        ti = data.getTabletInfo();
        updateData();
        updateControls();
    }

    /**
     * Nastaví info o Tabletu, které nemusíme vytízet z datastoru
     */
    public final void setTabletInfo(TabletInfo tabletInfo) {
        // Only repaints. updateData is not run again for the new tablet info.
        ti = tabletInfo;
        repaint();
    }

    /** Metoda, která vypíše stručný použitelný textový popis */
    public String getDescription() {
        return "";
    }

    /**
     * Když se jedná o panel, tak je potřeba ještě nastavit ovládací komponenty
     */
    public void updateControls() {}

    public void disableControls() {}

    /**
     * Metoda, která je volaná, když se mají překreslit data
     */
    public void updateData() {}
}
