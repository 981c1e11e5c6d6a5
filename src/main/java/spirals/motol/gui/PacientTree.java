package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import spirals.motol.database.Database;
import spirals.motol.database.Engine;
import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

/**
 * Strom pacientu a jejich navstev v leve casti hlavniho okna.
 * Model cte primo databazi enginu, obnovuje se pres getTree().updateUI().
 */
public class PacientTree
    extends JPanel
{
    private MainFrame mf;
    private Engine engine;

    /** Koren stromu */
    private final String root = "Databáze";

    private JTree tree;

    private String[] sortNames = { "Jméno", "Datum narození", "Poslední návštěva" };
    private JComboBox sort = new JComboBox( sortNames );

    private JToggleButton select = new JToggleButton( "Výběr pacientů" );

    /** Zda byl v dialogu vyberu pouzit nejaky filtr */
    private boolean locked = false;

    /** Zmena vyberu ve strome nemeni pravy panel */
    private boolean ignore = false;

    /**
     * Konstruktor
     * @param mf Hlavni okno aplikace
     */
    public PacientTree( MainFrame mf )
    {
        super( new BorderLayout() );
        this.mf = mf;
        engine = mf.getEngine();

        tree = new JTree( new Model() );
        tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
        tree.setFont( mf.getDefaultFont() );
        tree.addTreeSelectionListener( new TreeSelectionListener() {
            public void valueChanged( final TreeSelectionEvent e )
            {
                if( ignore ) return;
                // az po obsluze vyberu ve strome (ulozeni panelu strom obnovuje pres updateUI)
                SwingUtilities.invokeLater( new Runnable() {
                    public void run()
                    {
                        selected( e.getNewLeadSelectionPath(), e.getOldLeadSelectionPath() );
                    }
                });
            }
        });
        // klik na uz vybrany uzel ho zobrazi znovu (pravy panel mohl byt mezitim zmenen)
        tree.addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e )
            {
                TreePath path = tree.getPathForLocation( e.getX(), e.getY() );
                if( path != null && path.equals( tree.getSelectionPath() ))
                    selected( path, path );
            }
        });

        sort.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                engine.getDatabase().sort( Database.SORT.values()[sort.getSelectedIndex()] );
            }
        });

        select.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                selectPacients();
            }
        });

        JPanel top = new JPanel( new GridLayout( 2, 1 ));
        top.add( sort );
        top.add( select );
        add( top, BorderLayout.NORTH );
        add( new JScrollPane( tree ), BorderLayout.CENTER );
    }

    /**
     * Vrati JTree
     * @return JTree
     */
    public JTree getTree()
    {
        return tree;
    }

    /**
     * Vybrany uzel zobrazi v pravem panelu. Pokud stary panel nelze opustit,
     * vrati se vyber zpet.
     */
    private void selected( TreePath path, TreePath old )
    {
        if( path == null ) return;
        Object node = path.getLastPathComponent();

        RemovablePanel panel;
        if( node instanceof Pacient )
            panel = new PacientPanel( mf, (Pacient)node, false );
        else if( node instanceof Visit )
            panel = new VisitPanel( mf, (Visit)node, false );
        else
            panel = new DatabasePanel( engine );

        if( !mf.setRightPanel( panel ) ) {
            ignore = true;
            tree.setSelectionPath( old );
            ignore = false;
        }
    }

    /**
     * Zapnuti vyberu otevre dialog vyberu, vypnuti zobrazi vsechny pacienty.
     */
    private void selectPacients()
    {
        if( select.isSelected() ) {
            locked = false;
            SearchFrame sf = new SearchFrame( this, engine );
            sf.setLocationRelativeTo( mf );
            sf.setVisible( true );
            // zadny filtr nebyl pouzit
            if( !locked ) select.setSelected( false );
        }
        else {
            engine.setRestricted( false );
        }
    }

    /**
     * Zavola SearchAction po pouziti filtru: strom zobrazi jen vybrane pacienty.
     */
    public void lockClick()
    {
        locked = true;
        select.setSelected( true );
        engine.setRestricted( true );
    }

    /**
     * Rozbali pacienta navstevy a navstevu ukaze a vybere; pravy panel se nemeni.
     * @param visit Navsteva
     */
    public void scrollTreePath( Visit visit )
    {
        TreePath path = new TreePath( new Object[] { root, visit.getPacient(), visit } );
        ignore = true;
        tree.expandPath( path.getParentPath() );
        tree.setSelectionPath( path );
        tree.scrollPathToVisible( path );
        ignore = false;
    }

    /**
     * Model stromu nad databazi: koren, pacienti, navstevy
     */
    private class Model
        implements TreeModel
    {
        public Object getRoot()
        {
            return root;
        }

        public Object getChild( Object parent, int index )
        {
            if( parent instanceof Pacient ) return ((Pacient)parent).getVisit( index );
            return engine.getDatabase().getTreePacient( index );
        }

        public int getChildCount( Object parent )
        {
            if( parent instanceof Pacient ) return ((Pacient)parent).visitCount();
            if( parent instanceof Visit ) return 0;
            return engine.getDatabase().getTreeCount();
        }

        public boolean isLeaf( Object node )
        {
            return node instanceof Visit;
        }

        public int getIndexOfChild( Object parent, Object child )
        {
            if( parent instanceof Pacient ) return ((Pacient)parent).getIndex( (Visit)child );
            if( child instanceof Pacient ) return engine.getDatabase().getTreeIndex( (Pacient)child );
            return -1;
        }

        public void valueForPathChanged( TreePath path, Object newValue ) { }
        public void addTreeModelListener( TreeModelListener l ) { }
        public void removeTreeModelListener( TreeModelListener l ) { }
    }
}
