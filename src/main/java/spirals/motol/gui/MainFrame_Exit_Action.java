package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Akce pro ukonceni programu (menu, toolbar i zavreni okna)
 */
class MainFrame_Exit_Action
    extends AbstractAction
    implements WindowListener
{
    MainFrame adaptee;

    /**
     * Konstruktor
     * @param adaptee Hlavni okno aplikace
     */
    MainFrame_Exit_Action(MainFrame adaptee)
    {
        super( "Konec", new ImageIcon(MainFrame.class.getResource( "/res/exit.gif" ) ));
        putValue( Action.SHORT_DESCRIPTION, "Ukončí program");
        putValue( Action.MNEMONIC_KEY, KeyEvent.VK_K );
        this.adaptee = adaptee;
    }

    /**
     * Ukončí program, pokud lze opustit otevřený panel
     * @param actionEvent Nepouživá se
     */
    public void actionPerformed( ActionEvent actionEvent )
    {
        // panel se ulozi, nebo odmitne skoncit
        if( adaptee.setRightPanel( null ) )
            System.exit( 0 );
    }

    public void windowClosing( WindowEvent e )
    {
        actionPerformed( null );
    }

    public void windowOpened( WindowEvent e ) { }
    public void windowClosed( WindowEvent e ) { }
    public void windowIconified( WindowEvent e ) { }
    public void windowDeiconified( WindowEvent e ) { }
    public void windowActivated( WindowEvent e ) { }
    public void windowDeactivated( WindowEvent e ) { }
}
