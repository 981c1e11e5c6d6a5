/*
 * Backs up the database root folder either into a zip archive or into a database subfolder of a
 * chosen directory. actionPerformed asks which target to use, delegates to backupZip or
 * backupFolder, and only when that helper returns true shows a confirmation and calls backuped on
 * the database. Both helpers get the root folder from the engine's loader cast to
 * XMLDatabaseLoader, so the configured loader must be of that type.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import spirals.motol.loaders.XML.XMLDatabaseLoader;

/**
 * Akce pro zalohu databaze
 */
class MainFrame_Backup_Action
    extends AbstractAction
{
    /**
     * Main window, used as parent for the dialogs and as the way to reach the engine and database.
     */
    MainFrame adaptee;

    /**
     * Konstruktor
     * @param adaptee Hlavni okno aplikace
     */
    MainFrame_Backup_Action(MainFrame adaptee)
    {
        // Label and icon shown on the toolbar button; the icon is loaded from the classpath
        // resource.
        super( "Záloha", new ImageIcon(MainFrame.class.getResource( "/res/backup.gif" ) ));
        putValue( Action.SHORT_DESCRIPTION, "Zálohuj databázi");
        // Alt+B triggers the action from the keyboard.
        putValue( Action.MNEMONIC_KEY, KeyEvent.VK_B );
        this.adaptee = adaptee;
    }

    /**
     * Spustí zálohu databáze
     * @param actionEvent Nepouživá se
     */
    public void actionPerformed( ActionEvent actionEvent )
    {
        String [] options = { "zip souboru", "adresáře" };
        // Passing an options array makes the dialog offer a choice list; it returns the chosen
        // String, or null when cancelled.
        String option = (String)JOptionPane.showInputDialog( adaptee, "Uložit do", "Záloha databáze",
                                                    JOptionPane.INFORMATION_MESSAGE, null, options, options[0] );
        if(option != null) {
            // adr is true when the first option, the zip file, was chosen; choosing the directory
            // option leads to backupFolder instead.
            boolean adr = option.equals( options[0] );
            // A false result from either helper means cancel or failure, so the method returns
            // before the success message and before logging the backup.
            if(adr && !backupZip() ) return;
            if(!adr && !backupFolder() ) return;

            System.err.println("Databaze zalohovana");
            JOptionPane.showMessageDialog( adaptee, "Záloha databáze proběhla",
                                           "Záloha databáze", JOptionPane.INFORMATION_MESSAGE );
            // zaloguju zalohovani databaze
            adaptee.getEngine().getDatabase().backuped();
        }
    }

    /**
     * Otevre dialog aby uzivatel specifikoval cilovy adresar a zaloha do
     * nej provede.
     * @return Zda zaloha proběhla
     */
    private boolean backupFolder()
    {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);

        // Any answer other than approve, such as cancel, skips the copy and returns false.
        if( fc.showSaveDialog( adaptee ) == JFileChooser.APPROVE_OPTION) {
            try {
                // The copy goes into a database subfolder of the chosen directory, so picking a
                // folder named backup yields backup/database.
                XMLDatabaseLoader.copyDir( ((XMLDatabaseLoader)adaptee.getEngine().getDatabase().getLoader()).getRootFile(),
                                           new File( fc.getSelectedFile(), "database" ));
                return true;
            } catch( IOException e ) {
                // The error is only printed; returning false keeps the caller from reporting
                // success.
                System.err.println("Nelze zálohovat databazi");
            }
        }
        return false;
    }

    /**
     * Uzivatel specifikuje soubor ve kterem se ulozi database
     * @return Zda zaloha prbehla
     */
    private boolean backupZip()
    {
        JFileChooser fc = new JFileChooser();
        Date now = new Date();
        SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd" );
        // Suggests a default file name of database- followed by today's date in yyyy-MM-dd form
        // and .zip.
        fc.setSelectedFile( new File( "database-" + df.format( now ) + ".zip" ));

        if( fc.showSaveDialog( adaptee ) == JFileChooser.APPROVE_OPTION) {
            File outFile = fc.getSelectedFile();
            ZipOutputStream out = null;

            try {
                // FileOutputStream creates the chosen file or overwrites an existing one.
                out = new ZipOutputStream( new FileOutputStream( outFile ));
                out.setMethod( ZipOutputStream.DEFLATED );
                // Level 6 lies in the middle of the 0 to 9 deflate range, trading speed against
                // size.
                out.setLevel( 6 );
                // zipDir writes the contents of the database root folder into the open stream.
                XMLDatabaseLoader.zipDir( ((XMLDatabaseLoader)adaptee.getEngine().getDatabase().getLoader()).getRootFile(),
                                          out, new File( "" ));
                // chyba pri dopsani konce archivu znamena nepovedenou zalohu
                out.close();
                // Reached only after close succeeded, so a true result means the archive was fully
                // written.
                return true;
            } catch( IOException e ) {
                System.err.println("Nelze zálohovat databazi");
            } finally {
                // Also closes the stream when zipDir threw; an error from this close is ignored
                // because the result is already decided.
                if(out != null) try {
                    out.close();
                } catch( IOException e ) { }
            }
        }
        return false;
    }
}
