/*
 * Toolbar action that imports data into the current database from a fresh XMLDatabaseLoader rooted
 * at data.temp, a sibling of the configured database root folder.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import spirals.motol.loaders.XML.XMLDatabaseLoader;

/**
 * Akce pro import dat
 */
class MainFrame_Import_Action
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
    MainFrame_Import_Action(MainFrame adaptee)
    {
        // Button label and icon loaded from the classpath resource.
        super( "Import", new ImageIcon(MainFrame.class.getResource( "/res/import.gif" ) ));
        putValue( Action.SHORT_DESCRIPTION, "Importuj data");
        putValue( Action.MNEMONIC_KEY, KeyEvent.VK_I );
        this.adaptee = adaptee;
    }

    /**
     * Spustí import dat
     * @param actionEvent Nepouživá se
     */
    public void actionPerformed( ActionEvent actionEvent )
    {
        // The relative path is resolved against the database root, so a root of /db/database gives
        // /db/database/../data.temp, that is /db/data.temp; a new loader is built on each click.
        adaptee.getEngine().getDatabase().importData( new XMLDatabaseLoader(
            new File(adaptee.getEngine().getConfiguration().getDatabaseRoot(), "../data.temp" )));
    }
}
