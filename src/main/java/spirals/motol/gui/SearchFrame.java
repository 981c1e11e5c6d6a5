package spirals.motol.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;

import spirals.motol.database.Engine;

/** Dialog umoznujici nastavit vyber pacientu.*/
public class SearchFrame extends JDialog
	{
	/** Instance enginu.*/
	protected Engine engine;
	/** Instance stromu.*/
	protected PacientTree tree;
	
	/** Hlavni panel dialogu.*/
	private JPanel main;
	
	/** Horni sipka.*/
	private ImageIcon up = new ImageIcon(SearchFrame.class.getResource("/res/up.gif"));
	/** Dolni sipka.*/
	private ImageIcon down = new ImageIcon(SearchFrame.class.getResource("/res/down.gif"));
	
	/** Pole pro zadani zacatku jmena pro vyhledavani.*/
	protected JTextField nameBegin=new JTextField();
	/** Pole pro zadani konce jmena pro vyhledavani.*/
	protected JTextField nameEnd=new JTextField();
	/** Checkbox ktereho zaskrtnuti ovlivni pouziti vyhledavani podle jmena.*/
	protected JCheckBox name=new JCheckBox();
	
	/** Pole pro zadani zacatku data navstevy.*/
	protected JFormattedTextField dateBegin=new JFormattedTextField(new DateFormatter());
	/** Pole pro zadani konce data navstevy.*/
	protected JFormattedTextField dateEnd=new JFormattedTextField(new DateFormatter());
	/** Checkbox ktereho zaskrtnuti ovlivni pouziti vyhledavani podle data navstevy.*/
	protected JCheckBox date=new JCheckBox();
	
	/** Pole pro zadani zacatku data narozeni.*/
	protected JFormattedTextField bornBegin=new JFormattedTextField(new DateFormatter());
	/** Pole pro zadani konce data narozeni.*/
	protected JFormattedTextField bornEnd=new JFormattedTextField(new DateFormatter());
	/** Checkbox ktereho zaskrtnuti ovlivni pouziti vyhledavani podle data narozeni.*/
	protected JCheckBox born=new JCheckBox();
	
	/** Pole pro rodne cislo pro vyhledavani.*/
	protected JFormattedTextField fieldID;
	/** Checkbox ktereho zaskrtnuti ovlivni pouziti vyhledavani podle rodneho cisla.*/
	protected JCheckBox ID=new JCheckBox();
	
	/*================================================ Metody tridy ===================================================*/
	
	/** Konstruktor.*/
	public SearchFrame(PacientTree tree, Engine engine)
		{
		// Modal dialog owned by the main window.
		super(engine.getMainFrame(),"Vyber pacienty",true);
		this.engine=engine;
		this.tree=tree;
		
		// vytvoreni masky pro textove pole...
		try
			{
			// rodne cislo
			DefaultFormatter IDFormatter = new MaskFormatter("###### / ###*");
			// The mask puts the separator " / " at indices 6 to 8, which SearchAction cuts out
			// again. The last position (*) accepts any single character. If the mask cannot be
			// built, fieldID stays null.
			fieldID = new JFormattedTextField(IDFormatter);
			}
		catch(Exception e) {}
		
		// The content pane is cast to JPanel so a border can be set on it directly.
		main = (JPanel) getContentPane();
		
		// ramec okna
		main.setLayout(new GridBagLayout());
		// Fixed at 400x260 and not resizable, so the grid is laid out for this size only.
		setSize(new Dimension(400,260));
		setResizable(false);
		main.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createEmptyBorder(5,5,5,5),
								BorderFactory.createCompoundBorder(
										BorderFactory.createEtchedBorder(),
										BorderFactory.createEmptyBorder(10,10,10,10))));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// jmeno 
		place(1,new JLabel("Jm\u00E9no"),nameBegin,nameEnd,name);
		
		//datum navstevy
		dateBegin.setValue(new Date());
		// Both ends start at today. The Date casts in SearchAction then get a value even if the
		// user never touches these fields.
		dateEnd.setValue(new Date());
		// Range rows use six grid columns: label, up icon, start field, down icon, end field,
		// checkbox.
		place(2,new JLabel("<html>Posledn\u00ED<br>n\u00E1v\u0161t\u011Bva</html>"),dateBegin,dateEnd,date);
		
		// datum narozeni
		bornBegin.setValue(new Date());
		bornEnd.setValue(new Date());
		place(3,new JLabel("<html>Datum<br>narozen\u00ED</html>"),bornBegin,bornEnd,born);
		
		// rodne cislo
		place(4,new JLabel("Rodn\u00E9 \u010D\u00EDslo"),fieldID,ID);
		
		// tlacitka
		JPanel bottom=new JPanel();
		bottom.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
		bottom.add(new JButton(new AbstractAction("Zav\u0159i")
							{
							public void actionPerformed(ActionEvent e)
								{
								dispose();
								}
							}));
		bottom.add(Box.createHorizontalStrut(10));
		// This action reads this dialog's fields, applies the criteria and disposes the dialog.
		bottom.add(new JButton(new SearchAction(this)));
		
		// Row 5 lies below the four criteria rows and spans columns 0 to 4.
		main.add(bottom, new GridBagConstraints(0, 5, 5, 1, 0, 0,
							GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
	
	/** Umistuje komponenty na hlavni panel. Pouziti pro radky s jednim polickem.
	 * @param row pozice radku na kterou se ma komponenta umistit
	 * @param first prvni komponenta v radku
	 * @param second druha komponenta v radku
	 * @param third treti komponenta v radku
	 */
	private void place(int row, JComponent first, JComponent second, JComponent third)
		{
		// Single field row: the field spans columns 2 and 3, and the checkbox stays in column 5 so
		// it lines up with the range rows.
		main.add(first, new GridBagConstraints(0, row, 1, 1, 0, 1,
							GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		main.add(second, new GridBagConstraints(2, row, 2, 1, 1, 1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		main.add(third, new GridBagConstraints(5, row, 1, 1, 1, 1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// nastaveni fontu
		first.setFont(engine.getMainFrame().getDefaultBoldFont());
		second.setFont(engine.getMainFrame().getDefaultFont());
		third.setFont(engine.getMainFrame().getDefaultFont());		
		}
		
	/** Umistuje komponenty na hlavni panel. Pouziti pro radky s dvema policky pro zadavani rozmezi.
	 * @param row pozice radku na kterou se ma komponenta umistit
	 * @param first prvni komponenta v radku
	 * @param second druha komponenta v radku
	 * @param third treti komponenta v radku
	 * @param fourth ctvrta komponenta v radku
	 */
	private void place(int row, JComponent first, JComponent second, JComponent third, JComponent fourth)
		{
		// The arrow icons in columns 1 and 3 and the checkbox have zero weight, so only the two
		// fields share extra width.
		main.add(first, new GridBagConstraints(0, row, 1, 1, 0, 1,
							GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		main.add(new JLabel(up), new GridBagConstraints(1, row, 1, 1, 0, 1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
		main.add(second, new GridBagConstraints(2, row, 1, 1, 1, 1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		main.add(new JLabel(down), new GridBagConstraints(3, row, 1, 1, 0, 1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
		main.add(third, new GridBagConstraints(4, row, 1, 1, 1, 1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		main.add(fourth, new GridBagConstraints(5, row, 1, 1, 0, 1,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// nastaveni fontu
		first.setFont(engine.getMainFrame().getDefaultBoldFont());
		second.setFont(engine.getMainFrame().getDefaultFont());
		third.setFont(engine.getMainFrame().getDefaultFont());
		fourth.setFont(engine.getMainFrame().getDefaultFont());		
		}
	}
