/*
 * Loads the configuration, applies its look-and-feel class, then builds the main frame, centers it
 * on screen and shows it.
 */
package spirals.motol.gui;

import javax.swing.UIManager;

import spirals.motol.database.Configuration;

/**
 * Spusteni programu
 */
public class Main
{
    public static void main( String[] args )
    {
        // config.xml z pracovniho adresare
        Configuration conf = new Configuration();
        try {
            // If the look and feel cannot be set, the trace is printed and startup continues with
            // the current one.
            UIManager.setLookAndFeel( conf.getLafClass() );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        MainFrame frame = new MainFrame( conf );
        frame.setLocationRelativeTo( null );
        frame.setVisible( true );
    }
}
