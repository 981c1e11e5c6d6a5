/*
 * Shows the about dialog, modal and centered over the main frame.
 */
package spirals.motol.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Akce pro zobrazeni informaci o programu
 */
class MainFrame_Help_Action
    extends AbstractAction
{
    MainFrame adaptee;

    /**
     * Konstruktor
     * @param adaptee Hlavni okno aplikace
     */
    MainFrame_Help_Action(MainFrame adaptee)
    {
        super( "O programu", new ImageIcon(MainFrame.class.getResource( "/res/help.gif" ) ));
        putValue( Action.SHORT_DESCRIPTION, "Informace o programu");
        putValue( Action.MNEMONIC_KEY, KeyEvent.VK_O );
        this.adaptee = adaptee;
    }

    /**
     * Zobrazí dialog o programu
     * @param actionEvent Nepouživá se
     */
    public void actionPerformed( ActionEvent actionEvent )
    {
        MainFrame_AboutBox dlg = new MainFrame_AboutBox( adaptee );
        // pack gives the dialog its size before that size is used for centering.
        dlg.pack();
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = adaptee.getSize();
        Point loc = adaptee.getLocation();
        // Offsets by half the size difference from the frame's corner: a frame 800x600 at (100,50)
        // and a dialog 300x200 give (350,250); a dialog larger than the frame gets a negative
        // offset.
        dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y );
        // Set before showing, so setVisible blocks this handler until the dialog closes.
        dlg.setModal( true );
        dlg.setVisible( true );
    }
}
