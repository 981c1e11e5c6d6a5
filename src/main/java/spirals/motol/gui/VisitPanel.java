package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import spirals.motol.database.Data;
import spirals.motol.database.Engine;
import spirals.motol.database.Visit;

/** Panel obsahujici informace o navstive pacienta.*/
public class VisitPanel extends RemovablePanel
{
	/** Instance hlavniho okna.*/
	private MainFrame frame;
	/** Instance navstevy kterou tento formular prezentuje.*/
	private Visit visit;
	
	/** Reakce na zmenu informaci tohoto panelu.*/
	private KeyListener changeAction = new KeyAdapter(){
		// Any typed key marks the panel as changed. No check is made whether the text really
		// differs.
		public void keyTyped(KeyEvent e)
			{
			setChanged(true);
			}
	};
	
	/** Panel s diagnozou.*/
	private JPanel visitPanel = new JPanel(new GridBagLayout());
	/** Panel sberu dat.*/
	private JPanel dataPanel = new JPanel(new BorderLayout());
	
	/** Datumove pole pro zadani data navstevy.*/
	private JFormattedTextField visitDate = new JFormattedTextField(new SimpleDateFormat("dd. MM. yyyy, HH:mm"));
	/** Pole pro zadani diagnozy.*/
	private JEditorPane diagnose;
	/** Pole pro zadani poznamky.*/
	private JEditorPane memo;
	/** Zaskrtavaci policko ktere urcuje jestli je navsteva validni.*/
	private JCheckBox valid = new JCheckBox("");
	
	/** Komba pro zadani intezity tresu levou a pravou rukou - klidovy.*/
	private MyCombo restTremorLeft, restTremorRight;
	/** Komba pro zadani intezity tresu levou a pravou rukou - posturalni.*/
	private MyCombo posturalTremorLeft, posturalTremorRight;
	/** Komba pro zadani intezity tresu levou a pravou rukou - intencni.*/
	private MyCombo actionTremorLeft, actionTremorRight;
	/** Komba pro zadani intezity otvirani/zavirani levou a pravou rukou.*/
	private MyCombo openingLeft, openingRight;
	/** Komba pro zadani intezity klepani prstem levou a pravou rukou.*/
	private MyCombo tappingLeft, tappingRight;
	
	/** Seznam zaznamenanych dat pro aktualni navstevu.*/
	private JList dataList;
	
	/** Tlacitko pro zmenu udaju - uvedje edicni moznosti do provozu.*/
	private JButton changeButton = new JButton("Zm\u011B\u0148 \u00FAdaje");
	/** Tlacitko pro zaznam nove sady dat.*/
	private JButton newButton = new JButton("Nov\u00E1 data");
	/** Tlacitko pro editaci existujiciho panelu s daty.*/
	private JButton editButton = new JButton("Uprav data");
	/** Tlacitko pro zobrazeni zaznamu z tabletu.*/
	private JButton showButton = new JButton("Uka\u017E data");
	
	/** Priznak urcujici jestli je editace zaplnych udaju povolena.*/
	private boolean changable;
	
	/*================================================ Metody tridy ===================================================*/
	
	/** Konstruktor.
	 * @param frame instance hlavniho okna
	 * @param visit navsteva kterou tento panel zobrazuje
	 * @param changable ma editace zaplnych udaju byt povolena po otevreni
	 */
	public VisitPanel(MainFrame frame,Visit visit, boolean changable)
		{
		super(new BorderLayout());
		this.frame=frame;
		this.visit=visit;
		// install() must run before setChangable, which enables and disables the components it
		// creates.
		install();
		
		this.changable=changable;
		// With changable true the panel starts marked as changed and in edit mode.
		setChanged(changable);
		setChangable(changable);
		
		// vytvoreni noveho radku v seznamu v grafickem rozhrani
		if(changable)
			{
			// Stores the initial form contents into the visit right away and persists them with
			// visit.save().
			saveData();
			
			// The tree refresh and scroll are queued on the event thread, so they run after the
			// current event has finished.
			SwingUtilities.invokeLater(new Runnable(){
                public void run()
					{
					frame.getTree().getTree().updateUI();
					frame.getTree().scrollTreePath(visit);
					}
				});
			}
		}
	
	/** Nainstaluje komponenty panelu.*/
	private void install()
		{
		setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
		
		// hlavni panel s kartami
		JTabbedPane mainContent = new JTabbedPane();
		mainContent.add("Diagn\u00F3za", visitPanel);
		mainContent.add("Data", dataPanel);
		mainContent.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e)
				{
				// Every tab switch calls notifyRemoved(). remove() below is where the form is
				// saved into the visit.
				notifyRemoved();
				}
			});
		
		createDiagnose();	// vytvoreni karty s diagnozou
		createData();		// vytvoreni karty s daty
		
		add(mainContent,BorderLayout.CENTER);
		
		// vytvoreni spodniho panelu s tlacitky
		JPanel bottomPanel = new JPanel(new BorderLayout());
		
		changeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
				{
				// One way switch: nothing in this class sets changable back to false.
				changable=true;
				setChangable(changable);
				}
			});
		bottomPanel.add(changeButton, BorderLayout.WEST);
		
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		add(bottomPanel,BorderLayout.SOUTH);
		}
	
	/** Vytvori zalozku s diagnozou.*/
	private void createDiagnose()
		{
		visitPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		// datum navstevy
		visitDate.setValue(visit.getVisitDate());
		// The visit date is read only, so saveData writes back the same date it was given.
		visitDate.setEditable(false);
		
		// diagnoza
		diagnose = new JEditorPane("text/plain",visit.getDiagnose());
		// For the text panes only typing counts as a change.
		diagnose.addKeyListener(changeAction);
	
		// poznamka
		memo = new JEditorPane("text/plain",visit.getMemo());
		memo.addKeyListener(changeAction);
		
		// validni?
		valid.setSelected(visit.isValid());
		// Toggling validity also counts as a change.
		valid.addActionListener(new AbstractAction(){
			public void actionPerformed(ActionEvent e)
				{
				setChanged(true);
				}
			});
		
		// jednotlive problemy (kombo)
		restTremorLeft=new MyCombo(this, visit.getRestTremorLeft());
		// Each combo starts from the value stored in the visit. saveData stores the selected index
		// back.
		restTremorRight=new MyCombo(this, visit.getRestTremorRight());
		posturalTremorLeft=new MyCombo(this, visit.getPosturalTremorLeft());
		posturalTremorRight=new MyCombo(this, visit.getPosturalTremorRight());
		actionTremorLeft=new MyCombo(this, visit.getActionTremorLeft());
		actionTremorRight=new MyCombo(this, visit.getActionTremorRight());
		openingLeft=new MyCombo(this, visit.getOpeningLeft());
		openingRight=new MyCombo(this, visit.getOpeningRight());
		tappingLeft=new MyCombo(this, visit.getTappingLeft());
		tappingRight=new MyCombo(this, visit.getTappingRight());
		
		// umisteni komponent do panelu
		place(0,new JLabel("Datum n\u00E1v\u0161t\u011Bvy"),visitDate);
		place(1,new JLabel("Diagn\u00F3za"),new JScrollPane(diagnose),70);
		place(2,new JLabel("Validn\u00ED"),valid);
		place(3,new JLabel("Pozn\u00E1mka"),new JScrollPane(memo),60);
		// Rows 4 and 5 are a spacer and the left/right hand column headings above the combo rows.
		place(4, new JLabel(" "), Box.createHorizontalBox(), Box.createHorizontalBox());
		place(5, Box.createHorizontalBox(), new JLabel(" LHK "),new JLabel(" PHK "));
		place(6, new JLabel("T\u0159es klidov\u00FD"),restTremorLeft, restTremorRight);
		place(7, new JLabel("T\u0159es postur\u00E1ln\u00ED"),posturalTremorLeft, posturalTremorRight);
		place(8, new JLabel("T\u0159es inten\u010Dn\u00ED"),actionTremorLeft, actionTremorRight);
		place(9, new JLabel("Otv\u00EDr\u00E1n\u00ED/zav\u00EDr\u00E1n\u00ED ruky"),openingLeft, openingRight);
		place(10, new JLabel("Klep\u00E1n\u00ED prstem"),tappingLeft, tappingRight);
		}
	
	/** Umisti komponenty na panel s diagnozou pro radky s normalni vyskou.
	 * @param row pozice radku na nem se pridaji
	 * @param first prvni komponenta na radku
	 * @param second druha komponenta na radku
	 */
	private void place(int row, JComponent first, JComponent second)
		{
		// Normal rows: the label is in column 0, the component spans columns 1 and 2, and an empty
		// box fills columns 3 and 4.
		visitPanel.add(first, new GridBagConstraints(0, row, 1, 1, 0, 0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
		visitPanel.add(second, new GridBagConstraints(1, row, 2, 1, 2, 0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		visitPanel.add(Box.createHorizontalBox(), new GridBagConstraints(3, row, 2, 1, 2, 0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		}
		
	/** Umisti komponenty na panel s diagnozou pro radky s textovymi poli s rolovacimi listy.
	 * @param row pozice radku na nem se pridaji
	 * @param first prvni komponenta na radku
	 * @param second druha komponenta na radku
	 * @param space pouzita velikost pro radek (pro rozlozeni komponent)
	 */
	private void place(int row, JComponent first, JComponent second, int space)
		{
		// Integer division splits space into a third above and twice that below. For example, 70
		// gives insets 23 and 46, and 60 gives 20 and 40. The scroll pane spans columns 1 to 4 and
		// shares the extra height (weighty 1).
		visitPanel.add(first, new GridBagConstraints(0, row, 1, 1, 0, 0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(space/3, 0,  space/3*2, 10), 0, 0));
		visitPanel.add(second, new GridBagConstraints(1, row, 4, 1, 4, 1,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
	
	
	/** Umisti komponenty na panel s diagnozou pro radky se tremi komponentami.
	 * @param row pozice radku na nem se pridaji
	 * @param first prvni komponenta na radku
	 * @param second druha komponenta na radku
	 * @param third treti komponenta na radku
	 */
	private void place(int row, JComponent first, JComponent second, JComponent third)
		{
		visitPanel.add(first, new GridBagConstraints(0, row, 1, 1, 0, 0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
		// Combos keep their preferred size (fill NONE) in columns 1 and 2, with an empty box
		// filling columns 3 and 4.
		visitPanel.add(second, new GridBagConstraints(1, row, 1, 1, 1, 1,
							GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		visitPanel.add(third, new GridBagConstraints(2, row, 1, 1, 1, 1,
							GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		visitPanel.add(Box.createHorizontalBox(), new GridBagConstraints(3, row, 2, 1, 1, 0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
	
	/** Vytvori zalozku s daty.*/
	private void createData()
		{
		// seznam
		dataList = new JList(visit.getData().toArray());
		// Single selection, because edit and show each act on one selected record.
		dataList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dataList.setFont(frame.getDefaultFont());
		dataList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e)
				{
				// Editing is enabled only while changeButton is disabled, that is in edit mode.
				// Showing is enabled by any selection.
				editButton.setEnabled(!changeButton.isEnabled());	// uprava je mozna pouze v rezimu zmen udaju
				showButton.setEnabled(true);
				}
			});
		dataList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e)
				{
				// A double left click shows the selected record.
				if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()>1)
					showSelectedData();
				}
			});
		dataPanel.add(new JScrollPane(dataList), BorderLayout.CENTER);
		
		JPanel buttons = new JPanel();
		buttons.setBorder(BorderFactory.createEmptyBorder(20,10,10,10));
		
		// tlacitko pro vytvoreni noveho panelu
		newButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                    {
                    Engine eng = visit.getPacient().getDatabase().getEngine();
                    
                    // pokus otevrit tablet, pokud se to nepovede, ukonci se akce
                    try
                        {
                        // A failure to open the tablet is caught as an Error, not an Exception.
                        // The user gets a message and no capture frame is created.
                        eng.getTablet().open();
                        }
                    catch(Error er)
                        {
                        JOptionPane.showMessageDialog(frame, "Tablet nelze nal\u00e9zt!", "Chyba", JOptionPane.ERROR_MESSAGE);
                        return;
                        }
                    
                    CaptureFrame cf = new CaptureFrame(eng, visit);
                    
                    Dimension dlgSize = cf.getPreferredSize();
                    Dimension frmSize = frame.getSize();
                    Point loc = frame.getLocation();
                    // Centres the dialog over the main window using its preferred size. For
                    // example, a frame of 800x600 at (100,50) and a dialog of 400x300 give
                    // (300,200). pack() runs afterwards, so the final size may differ from the one
                    // used here.
                    cf.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
                    cf.pack();
					
					// prihlaseni okna jako posluchace tabletu
					eng.getTablet().addTabletListener(cf);
					
                    // The frame is registered as tablet listener just before showing and removed
                    // once setVisible returns. The list is then rebuilt from the visit so new
                    // records appear. Replacing the list data drops the selection, so the buttons
                    // are re-evaluated.
                    cf.setVisible(true);
					
					// po skonceni sberu dat se okno odhlasi
					eng.getTablet().removeTabletListener(cf);
                    
                    // obnoveni seznamu
                    dataList.setListData(visit.getData().toArray());
                    // povoleni nebo zakazani tlacitek
                    setChangable(changable);
                    }
				});
		newButton.setIcon(new ImageIcon(VisitPanel.class.getResource("/res/new.gif")));
		newButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		newButton.setHorizontalTextPosition(AbstractButton.CENTER);
		buttons.add(newButton);
		buttons.add(Box.createHorizontalStrut(10));
		
		// editace existujiciho panelu
		editButton.addActionListener(new AbstractAction("Uprav data"){
                public void actionPerformed(ActionEvent e)
                    {
                    // Without a selection nothing happens.
                    if(dataList.getSelectedValue()!=null)
                        {
                        EditDataFrame edf = new EditDataFrame(frame, visit, (Data)dataList.getSelectedValue(),false);
                        
                        Dimension dlgSize = edf.getPreferredSize();
                        Dimension frmSize = frame.getSize();
                        Point loc = frame.getLocation();
                        edf.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
                        edf.pack();
                        edf.setVisible(true);
                        }
                    }
				});
		editButton.setIcon(new ImageIcon(VisitPanel.class.getResource("/res/edit.gif")));
		editButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		editButton.setHorizontalTextPosition(AbstractButton.CENTER);
		buttons.add(editButton);
		buttons.add(Box.createHorizontalStrut(10));
		
		// tlacitko pro vizualizaci dat
		showButton.addActionListener(new AbstractAction("Uka\u017E data"){
                public void actionPerformed(ActionEvent e)
					{
					showSelectedData();
					}
				});
		showButton.setIcon(new ImageIcon(VisitPanel.class.getResource("/res/image.gif")));
		showButton.setVerticalTextPosition(AbstractButton.BOTTOM);
		showButton.setHorizontalTextPosition(AbstractButton.CENTER);
		buttons.add(showButton);
		
		dataPanel.add(buttons, BorderLayout.SOUTH);
		}
	
	/** Nastavi edicni moznosti (uprava udaju) na panel.
	 * @param changable mohou se upravit udaje?
	 */
	private void setChangable(boolean changable)
		{
		// rucni data
		diagnose.setEnabled(changable);
		memo.setEnabled(changable);
		valid.setEnabled(changable);
		
		// kombo s hodnoty
		restTremorLeft.setEnabled(changable);
		restTremorRight.setEnabled(changable);
		posturalTremorLeft.setEnabled(changable);		
		posturalTremorRight.setEnabled(changable);		
		actionTremorLeft.setEnabled(changable);
		actionTremorRight.setEnabled(changable);	
		openingLeft.setEnabled(changable);
		openingRight.setEnabled(changable);
		tappingLeft.setEnabled(changable);
		tappingRight.setEnabled(changable);
		
		// graficka data
		newButton.setEnabled(changable);
		// Here edit and show need both edit mode and a selection. The change button is enabled
		// exactly when editing is off.
		editButton.setEnabled(changable && !dataList.isSelectionEmpty());
		showButton.setEnabled(changable && !dataList.isSelectionEmpty());
		
		// tlacitko na zmenu udaju
		changeButton.setEnabled(!changable);
		}
	
	/** Metoda volana pri zmene karty v okne s udaji o navsteve.
	 * @return vraci true; data se prenastavi hned pri zmene karty do instance Visit
	 */
	@Override
	protected boolean remove()
		{
		// Saves on every tab switch and then always returns true, so removal is never refused.
		saveData();
		return true;
		}
	
	/** Ulozi data pro navstevu.*/
	private void saveData()
		{
		// Writes every form field into the visit, then persists it once with visit.save().
		visit.setDiagnose(diagnose.getText());
		visit.setMemo(memo.getText());
		visit.setValid(valid.isSelected());
		visit.setVisitDate((Date)visitDate.getValue());
		
		// Problemy
		visit.setTappingLeft(tappingLeft.getSelectedIndex());
		visit.setTappingRight(tappingRight.getSelectedIndex());
		visit.setOpeningLeft(openingLeft.getSelectedIndex());
		visit.setOpeningRight(openingRight.getSelectedIndex());
		visit.setRestTremorLeft(restTremorLeft.getSelectedIndex());
		visit.setRestTremorRight(restTremorRight.getSelectedIndex());
		visit.setPosturalTremorLeft(posturalTremorLeft.getSelectedIndex());
		visit.setPosturalTremorRight(posturalTremorRight.getSelectedIndex());
		visit.setActionTremorLeft(actionTremorLeft.getSelectedIndex());
		visit.setActionTremorRight(actionTremorRight.getSelectedIndex());
		
		visit.save();
		}
	
	/** Vyvola dialog ktery umozni prohlizet vybrana data.*/
    protected void showSelectedData()
		{
		// Without a selection no viewer is opened.
		if(dataList.getSelectedValue()!=null)
			{
			DataViewerFrame dvf = new DataViewerFrame(visit, (Data)dataList.getSelectedValue());
			
			Dimension dlgSize = dvf.getPreferredSize();
			Dimension frmSize = frame.getSize();
			Point loc = frame.getLocation();
			// Same centring as the capture and edit dialogs, computed before pack().
			dvf.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
			dvf.pack();
			dvf.setVisible(true);
			}
		}
	}
