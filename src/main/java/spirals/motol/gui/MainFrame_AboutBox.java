/*
 * Shows a fixed-size dialog owned by the main window that stacks a logo and several fixed text
 * lines vertically, each as a MyLabel built with the main window, followed by an OK button. The
 * constructor stores the parent before jbInit runs, because every label is created with it, and
 * the dialog listens to its own button to close itself.
 */
package spirals.motol.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Informacni dialog o programu
 */
public class MainFrame_AboutBox
    extends JDialog
    implements ActionListener
{
    // hlavni okno aplikace
    private MainFrame mf;

    /**
     * Kept as a field so actionPerformed can compare the event source against this exact button.
     */
    private JButton button = new JButton("OK");

    // obsah dialogu
    private ImageIcon logo = new ImageIcon( MainFrame_AboutBox.class.getResource( "/res/logo.gif" ));
    /**
     * Held as HTML markup so the product name is rendered as a heading rather than plain text.
     */
    private String product = "<html><h2>Parkinson Disease Database</h2></html>";
    private String version = "version 1.2.0";
    private String copyright = "Copyright (c) 2006 Petr Novák";
    private String place = "ČVUT FEL, Prague";
    /**
     * Only coloured blue in jbInit; no listener is attached to it here, so it is shown as plain
     * text.
     */
    private String url = "http://spiral.example/download";
    private String comments = "<html></html>";

    /**
     * Konstruktor
     * @param parent Hlavni okno aplikace
     */
    public MainFrame_AboutBox(MainFrame parent )
    {
        // Passing the main window to the JDialog constructor makes it the dialog's owner.
        super(parent);
        // Must be set before jbInit, since every MyLabel created there receives this reference.
        mf = parent;
        try {
            // Closing from the title bar disposes the dialog, the same effect as pressing OK.
            setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
            jbInit();
        } catch (Exception exception) {
            // Initialisation failures are only printed, so the dialog may still appear partly
            // built.
            exception.printStackTrace();
        }
    }

    /**
     * Inicializuje dialog
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        setTitle("About");
        setResizable( false );

        // vlastni obsah dialogu
        JPanel contentPane = (JPanel)getContentPane();

        // zarovna stred
        contentPane.setLayout( new BoxLayout( contentPane, BoxLayout.PAGE_AXIS ));
        contentPane.setAlignmentX( Component.CENTER_ALIGNMENT );

        // Empty text so this label shows only the logo icon.
        MyLabel icon = new MyLabel( mf, "");
        icon.setIcon( logo);
        contentPane.add(icon);
        contentPane.add( new MyLabel( mf, product ));
        contentPane.add( new MyLabel( mf, version ));
        contentPane.add( new MyLabel( mf, copyright ));
        contentPane.add( new MyLabel( mf, place ));
        MyLabel link = new MyLabel( mf, url );
        link.setForeground( Color.blue );
        contentPane.add( link );
        contentPane.add( new MyLabel( mf, comments ));

        // tlacitko zavre dialog
        button.addActionListener( this );
        // Matches the centre alignment the BoxLayout column uses for the other rows.
        button.setAlignmentX( Component.CENTER_ALIGNMENT );
        contentPane.add( button );
    }

    public void actionPerformed( ActionEvent actionEvent )
    {
        // Only events from the OK button dispose the dialog; any other source is ignored.
        if(actionEvent.getSource() == button)
            dispose();
    }
}
