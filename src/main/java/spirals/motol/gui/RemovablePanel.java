package spirals.motol.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base for panels shown in the main frame's right area. The frame asks the current panel through
 * notifyRemoved before replacing it.
 */
public abstract class RemovablePanel
    extends JPanel
{
    /**
     * Starts false. Subclasses set it when their data differs from the database.
     */
    private boolean changed = false;

    public RemovablePanel( LayoutManager l)
    {
        super( l );
    }

    /**
     * Zjisti zda lze komponentu bezpečně odstranit. Pokud data byla změněna (viz.
     * setChanged()), zavolá se metoda remove().
     * @return Smí být komponenta odstraněna?
     */
    public final boolean notifyRemoved()
    {
        // Final so the changed check cannot be bypassed. An unchanged panel is removed without
        // calling remove().
        if(changed) return remove();
        else return true;
    }

    /**
     * Nastaví, zda byla data v komponentě změněna oproti databázi.
     * @param changed Stav je změněn?
     */
    protected void setChanged( boolean changed)
    {
        this.changed = changed;
    }

    /**
     * Vrátí zda byla data v komponentě změněna oproti databázi
     * @return Zda data byla změněna
     */
    protected boolean hasChanged()
    {
        return changed;
    }

    /**
     * Zavolá se před odstraněním komponenty se změněnými daty.
     * @see MainFrame#setRightPanel(RemovablePanel)
     * @return Zda lze komponentu odstranit
     */
    protected abstract boolean remove();
}
