package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import spirals.motol.database.Configuration;
import spirals.motol.database.Engine;

/**
 * Hlavní okno programu
 */
public class MainFrame
    extends JFrame
{
    private Engine engine;
    /**
     * Window size in pixels. The frame is not resizable, so this is also its final size.
     */
    private final int minWidth   = 750;
    private final int minHeight  = 600;

    private Font smallFont;
    private Font defaultFont;
    private Font defaultBoldFont;
    private Font bigFont;

    private PacientTree tree;

    private JPanel contentPane;
    /**
     * Holds at most one RemovablePanel at a time. setRightPanel swaps it.
     */
    private JPanel rightPanel = new JPanel( new BorderLayout() );
    /**
     * A single space rather than an empty string keeps the label's height before the first status
     * message arrives.
     */
    private JLabel statusBar = new JLabel( " " );

    // akce dostupne z menu i tlacitek
    private MainFrame_Exit_Action exitAction = new MainFrame_Exit_Action(this);
    /**
     * The action fields are initialized before the constructor body runs. A missing icon resource
     * therefore fails outside the constructor's try block.
     */
    private MainFrame_Help_Action aboutHelpAction = new MainFrame_Help_Action(this);
    private MainFrame_AddPacient_Action addPacientAction = new MainFrame_AddPacient_Action(this);
    private MainFrame_Export_Action exportAction = new MainFrame_Export_Action(this);
    private MainFrame_Import_Action importAction = new MainFrame_Import_Action(this);
    private MainFrame_Configure_Action configureAction = new MainFrame_Configure_Action(this);
    private MainFrame_Backup_Action backupAction = new MainFrame_Backup_Action(this);


    /**
     * Konstruktor
     * @param conf Konfigurace
     */
    public MainFrame( Configuration conf )
    {
        // vytvorim engine
        engine = Engine.getInstance( this, conf );

        // vygeneruju fonty
        createFonts();

        // a vytvorim kontext
        try {
            // po zavreni okna ho uvolnit
            setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );

            // a inicializovat komponenty
            jbInit();
        } catch( Exception exception ) {
            // Initialization errors are only printed, so the frame may then be shown partly built.
            exception.printStackTrace();
        }
    }

    /**
     * Vytvori fonty
     */
    private void createFonts()
    {
        // The fonts must exist before jbInit, which sets the frame font and the button fonts from
        // them. If Tahoma is not installed, Java substitutes its default logical font.
        smallFont = new Font( "Tahoma", Font.PLAIN, 12 );
        defaultFont = new Font( "Tahoma", Font.PLAIN, 13 );
        defaultBoldFont = new Font( "Tahoma", Font.BOLD, 13 );
        bigFont = new Font( "Tahoma", Font.PLAIN, 14 );
    }


    /**
     * Inicializuje okno a komponenty. Nastaví zobrazení a velikost, vytvoří toolbar, menu.
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // nastaví zobrazení a velikost
        setSize( new Dimension( minWidth, minHeight ));
        setTitle( "Parkinson Disease Database" );
        setResizable( false );

        // zavirani okna obslouzi vlastni akce
        setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
        // Closing the window goes through exitAction, the same action as the menu and toolbar
        // Exit. This setting replaces the DISPOSE_ON_CLOSE set in the constructor.
        addWindowListener( exitAction );

        setFont( getDefaultFont() );

        // nastaví logo
        Image icon = new ImageIcon( MainFrame.class.getResource( "/res/icon.gif" )).getImage();
        this.setIconImage(icon);

        // obsah
        contentPane = (JPanel)this.getContentPane();

        // vytvoří všechny potřebné součásti
        createMenu();
        createToolbar();
        createContent();
        createStatusBar();


        // zobrazí výchozí obsah v pravém panelu
        setRightPanel( new DatabasePanel(engine) );

    }

    /**
     * Vytvoří hlavní menu
     */
    private void createMenu()
    {
        // vytvoří menu
        JMenuBar menuBar = new JMenuBar();

        // soubor
        JMenu jMenuFile = new JMenu("Soubor");
        jMenuFile.setMnemonic(KeyEvent.VK_S);
        JMenuItem jMenuFileExit = new JMenuItem(exitAction);
        // Menu items show only the action's text. The icon is kept for the toolbar buttons.
        jMenuFileExit.setIcon(null);


        // nápověda
        JMenu jMenuHelp = new JMenu("Nápověda");
        jMenuHelp.setMnemonic(KeyEvent.VK_V);
        JMenuItem jMenuHelpAbout = new JMenuItem(aboutHelpAction);
        jMenuHelpAbout.setIcon(null);


        // přidá všechny součásti
        menuBar.add(jMenuFile);
        jMenuFile.add(jMenuFileExit);

        menuBar.add(jMenuHelp);
        jMenuHelp.add(jMenuHelpAbout);

        setJMenuBar(menuBar);
    }

    /**
     * Vytvoří toolbar
     */
    private void createToolbar()
    {
        // vytvoří mainToolbar
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable( false );

        JToolBar jToolBar1 = new JToolBar();

        createButton(jToolBar1, addPacientAction);
        jToolBar1.addSeparator();
        createButton(jToolBar1, exportAction);
        createButton(jToolBar1, importAction);
        createButton(jToolBar1, backupAction);
        createButton(jToolBar1, configureAction);

        jToolBar1.addSeparator();
        createButton(jToolBar1, aboutHelpAction);

        jToolBar1.addSeparator();
        createButton(jToolBar1, exitAction);

        toolBar.add(jToolBar1);
        contentPane.add( toolBar, BorderLayout.NORTH );
    }

    /**
     * Vytvoří nové tlačítko a umisti ho do zadaného
     * toolbaru
     * @param toolBar Toolbar
     * @param action Akce spojená s tlačítkem
     */
    private void createButton(JToolBar toolBar, Action action)
    {
        JButton res = new JButton(action);
        // The text is placed under the icon, centered, in the small font.
        res.setVerticalTextPosition( SwingConstants.BOTTOM );
        res.setHorizontalTextPosition( SwingConstants.CENTER );
        res.setFont( getSmallFont() );
        toolBar.add(res);
    }

    /**
     * Vytvoří hlavní panely
     */
    private void createContent()
    {
        // vlevo strom
        tree = new PacientTree( this );

        JSplitPane split = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, tree, rightPanel );

        tree.setBorder( BorderFactory.createEtchedBorder() );
        rightPanel.setBorder( BorderFactory.createEtchedBorder() );

        // zakáže změnu velikosti
        split.setDividerSize( 0 );
        // A zero divider width hides the divider, so the user cannot drag it and the tree keeps a
        // fixed 200 px width.
        split.setDividerLocation( 200 );

        contentPane.add( split, BorderLayout.CENTER );
    }

    /**
     * Vytvoří status bar
     */
    private void createStatusBar()
    {
        contentPane.add( statusBar, BorderLayout.SOUTH );
        statusBar.setFont( getBigFont() );
    }

    /**
     * Vrátí malý font.
     * @return Malý font
     */
    public Font getSmallFont()
    {
        return smallFont;
    }

    /**
     * Vrátí základní font.
     * @return Základní font
     */
    public Font getDefaultFont() {
        return defaultFont;
    }

    /**
     * Vrátí základní font (tučný).
     * @return Tučný font
     */
    public Font getDefaultBoldFont() {
        return defaultBoldFont;
    }

    /**
     * Vrátí velký font.
     * @return Velký font
     */
    public Font getBigFont() {
        return bigFont;
    }


    /**
     * Vrátí instanci třídy Engine
     * @return Engine
     */
    public Engine getEngine()
    {
        return engine;
    }

    /**
     * Nastaví zprávu ve status baru.
     * @param text Nový text
     */
    public void setStatus(String text)
    {
        statusBar.setText(text);
    }

    /**
     * Nastaví nový obsah pravého panelu. Stará komponenta musí zároveň potvrdit,
     * že ji lze odstranit (např. po uložení změn).
     * @param panel Nová komponenta
     * @return Zda přepnutí uspělo (tj. zda bylo možné starou komponentu opustit)
     */
    public boolean setRightPanel(RemovablePanel panel)
    {
        // The right panel is expected to hold a single RemovablePanel.
        Component[] list = rightPanel.getComponents();

        if( list.length > 1 ) {
            System.err.println("Moc komponent");
            return true;
        }
        try {
            // An empty panel is replaced at once. Otherwise the current panel decides through
            // notifyRemoved, which may save or ask the user. A false answer leaves the old panel
            // in place.
            if( list.length == 0 ||
                ((RemovablePanel)list[0]).notifyRemoved() )
            {
                rightPanel.removeAll();

                // A null panel just clears the area. validate() lays out the newly added child,
                // because the frame is already built.
                if(panel != null) {
                    rightPanel.add(panel, BorderLayout.CENTER);
                    rightPanel.validate();
                }
                return true;
            }
            else return false;

        } catch(ClassCastException e) {
            System.err.println("Podivna komponenta");
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Vrátí PacientTree
     * @return PacientTree
     */
    public PacientTree getTree()
    {
        return tree;
    }

}
