package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import spirals.motol.database.Pacient;

/**
 * Akce pro pridani noveho pacienta
 */
class MainFrame_AddPacient_Action
    extends AbstractAction
{
    MainFrame adaptee;

    /**
     * Konstruktor
     * @param adaptee Hlavni okno aplikace
     */
    MainFrame_AddPacient_Action(MainFrame adaptee)
    {
        super( "Nový pacient", new ImageIcon(MainFrame.class.getResource( "/res/add.gif" ) ));
        putValue( Action.SHORT_DESCRIPTION, "Přidej nového pacienta");
        putValue( Action.MNEMONIC_KEY, KeyEvent.VK_N );
        this.adaptee = adaptee;
    }

    /**
     * Zobrazí prázdný panel nového pacienta
     * @param actionEvent Nepouživá se
     */
    public void actionPerformed( ActionEvent actionEvent )
    {
        adaptee.setRightPanel( new PacientPanel( adaptee,
            new Pacient( adaptee.getEngine().getDatabase() ), true ));
    }
}
