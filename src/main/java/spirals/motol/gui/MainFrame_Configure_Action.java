/*
 * Builds a settings dialog for the tablet, the look and feel and per-test flags, all prefilled
 * from the engine's configuration. The choices are written back only when the user confirms with
 * OK: the engine switches tablet, the look-and-feel class name is stored, each test gets its three
 * flags, and the configuration is saved. Cancelling changes nothing.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import spirals.motol.database.Configuration;
import spirals.motol.database.Engine;
import spirals.motol.database.Test;

import tablet.TabletInfo;

/**
 * Akce pro nastaveni programu: tablet, vzhled a typy testu
 */
class MainFrame_Configure_Action
    extends AbstractAction
{
    MainFrame adaptee;

    /**
     * Konstruktor
     * @param adaptee Hlavni okno aplikace
     */
    MainFrame_Configure_Action(MainFrame adaptee)
    {
        super( "Nastavení", new ImageIcon(MainFrame.class.getResource( "/res/configure.gif" ) ));
        putValue( Action.SHORT_DESCRIPTION, "Nastav program");
        putValue( Action.MNEMONIC_KEY, KeyEvent.VK_A );
        this.adaptee = adaptee;
    }

    /**
     * Zobrazí dialog nastavení a po potvrzení ho uloží do config.xml
     * @param actionEvent Nepouživá se
     */
    public void actionPerformed( ActionEvent actionEvent )
    {
        Engine engine = adaptee.getEngine();
        Configuration conf = engine.getConfiguration();

        // tablet
        JComboBox tablet = new JComboBox( conf.getAvailableTablets().toArray() );
        // JComboBox finds the item with equals, so this relies on TabletInfo comparing name and
        // ranges, because the items come from the configuration list and not from the engine; if
        // nothing matches, the selection is left as it was.
        tablet.setSelectedItem( engine.getTablet().getTabletInfo() );

        // look and feel (projevi se az pri dalsim spusteni)
        UIManager.LookAndFeelInfo[] lafs = UIManager.getInstalledLookAndFeels();
        JComboBox laf = new JComboBox();
        // Items are added in the same order as lafs, so the selected combo index maps straight
        // back into lafs when saving.
        for( UIManager.LookAndFeelInfo info : lafs ) {
            laf.addItem( info.getName() );
            if( info.getClassName().equals( conf.getLafClass() ))
                laf.setSelectedIndex( laf.getItemCount() - 1 );
        }

        // typy testu
        List<Test> tests = conf.getTests();
        // Four columns per row, filled in order with the test name and then its three check boxes.
        JPanel types = new JPanel( new GridLayout( 0, 4, 5, 0 ));
        types.setBorder( BorderFactory.createTitledBorder( "Typy testů" ));
        // Each row keeps its boxes in a fixed order (visible, start by button, trim), and the save
        // loop reads them back by index 0, 1 and 2.
        JCheckBox[][] boxes = new JCheckBox[tests.size()][];
        for( int i = 0; i < tests.size(); i++ ) {
            Test t = tests.get( i );
            boxes[i] = new JCheckBox[] {
                new JCheckBox( "Zobrazit", t.isVisible() ),
                new JCheckBox( "Start tlačítkem", t.startByStart() ),
                new JCheckBox( "Oříznout konec", t.trim() ) };
            types.add( new JLabel( t.getName() ));
            for( JCheckBox box : boxes[i] ) types.add( box );
        }

        JPanel top = new JPanel( new GridLayout( 4, 1 ));
        top.add( new JLabel( "Tablet:" ));
        top.add( tablet );
        top.add( new JLabel( "Vzhled (po novém spuštění):" ));
        top.add( laf );
        JPanel panel = new JPanel( new BorderLayout( 0, 10 ));
        panel.add( top, BorderLayout.NORTH );
        panel.add( types, BorderLayout.CENTER );

        if( JOptionPane.showConfirmDialog( adaptee, panel, "Nastavení", JOptionPane.OK_CANCEL_OPTION,
                                           JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION )
        {
            engine.selectTablet( (TabletInfo)tablet.getSelectedItem() );
            if( laf.getSelectedIndex() >= 0 )
                conf.setLafClass( lafs[laf.getSelectedIndex()].getClassName() );
            for( int i = 0; i < tests.size(); i++ ) {
                tests.get( i ).setVisible( boxes[i][0].isSelected() );
                tests.get( i ).setStart( boxes[i][1].isSelected() );
                tests.get( i ).setTrim( boxes[i][2].isSelected() );
            }
            // Saving comes last, after the tablet, look and feel and test flags are set; the look
            // and feel only takes effect on the next start, since Main applies it at launch.
            conf.save();
        }
    }
}
