/*
 * Edits one patient in the right panel: name fields, a birth date spinner, a masked birth number,
 * a handedness choice and a list of visits with buttons to open an existing visit or start a new
 * one. Every edit listener sets the changed flag inherited from RemovablePanel, so when
 * MainFrame.setRightPanel replaces this panel, notifyRemoved calls remove, which tries save and
 * otherwise asks whether to leave without saving. save copies the fields into the Pacient and
 * calls its save. Opening a new visit saves first, while opening an existing one goes straight
 * through setRightPanel, which runs that same check.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;

import spirals.motol.database.Pacient;
import spirals.motol.database.Visit;

public class PacientPanel
    extends RemovablePanel
{
    /**
     * Edited patient; the form values are written into it only by save.
     */
    private Pacient pac;
    private MainFrame mf;
    /**
     * Selected visit position in the list, -1 meaning none; selectVisit does nothing while it is
     * negative.
     */
    private int index = -1;
    /**
     * Disabled until the user selects a visit in the list.
     */
    private JButton selectVisit;

    // listenery pro poznani, ze byla data zmenena
    private KeyListener changeKeyAction = new KeyAdapter() {
        // keyTyped fires only for keys that produce characters, so arrow keys alone do not mark
        // the data changed.
        public void keyTyped( KeyEvent e )
        {
            setChanged(true);
        }
    };
    /**
     * Fires on any spinner value change, including clicks on the spinner arrows.
     */
    private ChangeListener changeListener = new ChangeListener() {
        public void stateChanged( ChangeEvent e )
        {
            setChanged(true);
        }
    };
    /**
     * Fires when the handedness selection changes.
     */
    private ActionListener changeAction = new ActionListener() {
        public void actionPerformed( ActionEvent e )
        {
            setChanged(true);
        }
    };


    // komponety obsahu
    private JPanel mainContent = new JPanel( new GridBagLayout() );
    /**
     * Created in install from the patient's current values.
     */
    private JTextField fieldSurname;
    private JTextField fieldFirstname;
    private JSpinner fieldBornDate = new JSpinner( new SpinnerDateModel() );
    /**
     * Shows the birth date as day, month and four-digit year separated by dots.
     */
    private JSpinner.DateEditor dateEditor = new JSpinner.DateEditor( fieldBornDate, "dd.MM.yyyy");
    /**
     * Created in the constructor with the birth number mask, before install uses it.
     */
    private JFormattedTextField fieldID;

    // pravak/levak
    private String opt[] = { "Pravák", "Levák" };
    /**
     * Index 0 means right-handed and 1 left-handed; install and save both rely on this order.
     */
    private JComboBox fieldRightHand = new JComboBox( opt );

    /**
     * Enabled only while the fields are locked; pressing it unlocks them.
     */
    JButton changeButton = new JButton("Změň údaje");

    public PacientPanel( MainFrame frame, Pacient pac, boolean changable )
    {
        super(new BorderLayout());

        mf = frame;
        this.pac = pac;
        try {
            // Mask of six digits, a space-slash-space separator, three digits and one character of
            // any kind, thirteen characters in total.
            DefaultFormatter IDFormatter = new MaskFormatter( "###### / ###*" );
            fieldID = new JFormattedTextField(IDFormatter);
        } catch(Exception e) { }

        // Must run after fieldID exists, because install sets its value and listener.
        install();
        // Locks the fields unless the panel was opened for editing.
        setChangable( changable);
        setChanged( changable); // bud je ted nastaveno neco co je treba ulozit nebo ulozeno neni

    }

    /**
     * Nastavi obsah panelu
     */
    private void install()
    {
        // okraj panelu
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Příjmení
        fieldSurname = new JTextField(pac.getSurname());
        // Typing into either name field marks the panel as changed.
        fieldSurname.addKeyListener(changeKeyAction );

        // Jméno
        fieldFirstname = new JTextField(pac.getFirstname());
        fieldFirstname.addKeyListener(changeKeyAction);

        // Datum narození (včetně spinneru)
        fieldBornDate.setValue(pac.getBornDate());
        // Catches typing into the spinner; value changes made through its arrows are caught by the
        // change listener added below.
        fieldBornDate.addKeyListener(changeKeyAction);
        // ID (rodne cislo ve formatu ###### / ###*)
        String ID = pac.getID();
        // The stored ID has no separator, so one is inserted after the sixth character to fit the
        // mask: 1234567890 becomes 123456 / 7890. An empty ID is left as it is.
        if(ID.length() > 0) ID = ID.substring(0, 6) + " / " + ID.substring(6);
        fieldID.setValue(ID);
        fieldID.addKeyListener(changeKeyAction);

        // Applies the dotted date format to the spinner.
        fieldBornDate.setEditor(dateEditor);
        // Added after the value was set, so loading the patient's date does not mark the panel as
        // changed.
        fieldBornDate.addChangeListener(changeListener);

        // rightHand
        fieldRightHand.setSelectedIndex( pac.isRightHanded() ? 0 : 1 );
        // Added after the initial selection for the same reason, so only user changes count.
        fieldRightHand.addActionListener( changeAction );

        // seznam návštěv
        JList visitList = new JList(pac.getVisits().toArray());
        // Single selection keeps index pointing at exactly one visit.
        visitList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        visitList.setFont( mf.getDefaultFont() );
        visitList.addListSelectionListener( new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent e )
            {
                // Becomes -1 when the selection is cleared; the button stays enabled, and
                // selectVisit ignores the negative index.
                index = visitList.getSelectedIndex();
                selectVisit.setEnabled( true );
            }
        });

        visitList.addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e )
            {
                // A double left click opens the visit, the same as pressing the button.
                if(e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1 ) selectVisit();
            }
        });

        selectVisit = new JButton("Zobraz návštěvu");
        selectVisit.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                selectVisit();
            }
        });
        selectVisit.setEnabled( false );

        JButton newVisit = new JButton("Nová návštěva");
        newVisit.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                // A new visit is created only once the patient has been saved successfully;
                // otherwise an error dialog is shown.
                if( save() ) {
                    // The Visit returned by visitExists is the one shown, not necessarily the one
                    // built here from the last visit.
                    Visit visit = pac.visitExists( new Visit( pac, pac.getLastVisit()) );
                    // save does not clear the changed flag, so replacing this panel runs remove,
                    // which saves once more before the visit panel appears.
                    mf.setRightPanel( new VisitPanel(mf, visit, true) );
                } else {
                    JOptionPane.showMessageDialog(mf, "Pacient nemá platné údaje", "Chyba",
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        } );

        // Holds the two visit buttons side by side.
        JPanel bottom = new JPanel();
        bottom.add( newVisit );
        bottom.add( selectVisit );

        // presune vsechno na mainContent
        place(1, new JLabel("Jméno:"), fieldFirstname);
        place(2, new JLabel("Příjmení:"), fieldSurname);
        place(3, new JLabel("Datum narození:"), fieldBornDate);
        place(4, new JLabel("Rodné číslo:"), fieldID);
        place(5, new JLabel("Pravák/levák:"), fieldRightHand);
        place(6, new JLabel(" "));
        // Header row for the visit list, with an empty box filling the field column.
        place(7, new JLabel("Návštěvy"), Box.createHorizontalBox());
        // The list spans columns 0 to 2, while the empty box in column 1 gets a 100-pixel top
        // inset, which keeps this row at least that tall.
        place(8, new JScrollPane(visitList), Box.createHorizontalBox(), 100);
        // Buttons are right-aligned across the first three columns.
        place(9, bottom);

        // Placed in the north so the form keeps its preferred height instead of stretching.
        add( mainContent, BorderLayout.NORTH) ;

        // Pasticka na menitelnost
        JPanel bottomPanel = new JPanel( new BorderLayout() );
        // Only unlocks the fields; the panel is marked as changed once the user actually edits
        // something.
        changeButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                PacientPanel.this.setChangable( true );
            }
        } );
        bottomPanel.add( changeButton, BorderLayout.WEST);
        add( bottomPanel, BorderLayout.SOUTH );
    }

    /**
     *
     * @param row int
     * @param c1 JComponent
     * @param c2 JComponent
     */
    private void place(int row, JComponent c1, JComponent c2)
    {
        // Label in column 0 without weight and with a 10-pixel gap on its right; field in columns
        // 1 and 2; an empty filler with the larger weight in columns 3 and 4 takes most of the
        // extra width so fields do not stretch across the panel.
        mainContent.add(c1, new GridBagConstraints(0, row, 1, 1, 0.0,
            0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
        mainContent.add(c2, new GridBagConstraints(1, row, 2, 1, 0.5,
            0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        mainContent.add(Box.createHorizontalBox(), new GridBagConstraints(3, row, 2, 1, 1.0,
            0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    private void place(int row, JComponent c1, JComponent c2, int space)
    {
        // Full-width row with vertical weight 1.0, so this row absorbs extra height; c1 spans
        // columns 0 to 2, and c2 in column 1 gets a top inset of space pixels.
        mainContent.add(c1, new GridBagConstraints(0, row, 3, 1, 0.5, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        mainContent.add(c2, new GridBagConstraints(1, row, 2, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(space, 0, 0, 0), 0, 0));
    }

    /**
     * Single component aligned to the right edge of the first three columns with a 10-pixel top
     * gap, and a filler after it.
     */
    private void place(int row, JComponent c)
    {
        mainContent.add(c, new GridBagConstraints(0, row, 3, 1, 0.0, 0.0
            , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        mainContent.add(Box.createHorizontalBox(), new GridBagConstraints(3, row, 2, 1, 1.0,
            0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Nastavi menitelnost informaci
     * @param changable boolean
     */
    private void setChangable( boolean changable )
    {
        // Enables or disables all five patient fields together.
        fieldSurname.setEnabled( changable  );
        fieldFirstname.setEnabled( changable );
        fieldBornDate.setEnabled( changable );
        fieldID.setEnabled( changable );
        fieldRightHand.setEnabled( changable );

        // The button works the opposite way, so it is available only while the fields are locked.
        changeButton.setEnabled( !changable );
    }

    /**
     * Zavola se pred odstranenim panelu - vraci zda se panel smazat bude
     * @return boolean
     */
    protected boolean remove()
    {
        // Runs only through notifyRemoved when the changed flag is set; true lets the panel be
        // replaced.
        return saveData();
    }

    /**
     * Uklada data. Vraci zda byla data ulozena
     * @return boolean
     */
    private boolean saveData()
    {
        // A successful save allows removal without asking.
        if( save() ) return true;

        // Yes allows removal and discards the edits; No keeps the panel shown.
        return JOptionPane.showConfirmDialog(mf,
            "Při pokračování nebude pacient uložen do databáze." +
            "\nChcete pokračovat?", "Rodné čílso nebylo zadáno",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /**
     * Uklada zmeny v informacich
     * @return boolean
     */
    private boolean save()
    {
        try {
            // odejiti pres strom psany text nepotvrdi, potvrdi se zde
            fieldID.commitEdit();
            // The committed value still contains the mask separator.
            String ID = (String)fieldID.getValue();
            // Removes characters 6 to 8, the separator, so 123456 / 7890 is stored as 1234567890.
            ID = ID.substring(0, 6) + ID.substring(9);
            pac.setID( ID );
            pac.setBornDate((Date)fieldBornDate.getValue());
            pac.setFirstname(fieldFirstname.getText());
            pac.setSurname(fieldSurname.getText());
            // Index 0 maps to right-handed, matching install.
            pac.setRightHanded( fieldRightHand.getSelectedIndex() == 0);

            // A refusal from the patient's own save counts as not saved.
            if( !pac.save() ) return false;
        } catch(Exception e) {
            // Any exception, such as commitEdit rejecting text that does not fit the mask, gives
            // false; values copied before the failure stay in the patient.
            return false;
        }
        return true;
    }

    /**
     * Vybrana navsteva z listu
     */
    public void selectVisit()
    {
        // Nothing happens until a visit has been selected.
        if(index >= 0) {
            Visit visit = pac.getVisit(index);
            // Opens the selected visit with false as the third argument, whereas the new-visit
            // button passes true.
            mf.setRightPanel(new VisitPanel(mf, visit, false));
        }
    }
}
