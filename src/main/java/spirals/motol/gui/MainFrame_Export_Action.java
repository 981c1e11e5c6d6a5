/*
 * Toolbar action whose only work is to ask the database to export, handing it the loader that the
 * configuration supplies; where and in what format the data go is left to that loader and to the
 * database's export method.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Akce pro export dat
 */
class MainFrame_Export_Action
    extends AbstractAction
{
    /**
     * Main window, used to reach the engine, its database and its configuration.
     */
    MainFrame adaptee;

    /**
     * Konstruktor
     * @param adaptee Hlavni okno aplikace
     */
    MainFrame_Export_Action(MainFrame adaptee)
    {
        // Button label and icon loaded from the classpath resource.
        super( "Export", new ImageIcon(MainFrame.class.getResource( "/res/export.gif" ) ));
        putValue( Action.SHORT_DESCRIPTION, "Exportuj data");
        putValue( Action.MNEMONIC_KEY, KeyEvent.VK_E );
        this.adaptee = adaptee;
    }

    /**
     * Spustí export dat
     * @param actionEvent Nepouživá se
     */
    public void actionPerformed( ActionEvent actionEvent )
    {
        // The engine is looked up twice: once for the database that runs the export and once for
        // the configuration that provides the loader.
        adaptee.getEngine().getDatabase().export( adaptee.getEngine().getConfiguration().getDatabaseLoader() );
    }
}
