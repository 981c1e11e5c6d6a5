package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import spirals.motol.database.Engine;

/**
 * Panel pro zobrazovani informaci o databazi
 */
public class DatabasePanel extends RemovablePanel
{
	private Engine engine;
	
	JPanel main = new JPanel(new GridBagLayout());
	
	/**
	 * Parametricky konstruktor panelu
	 * @param engine Hlavni motor programu
	 */
	public DatabasePanel(Engine engine)
	{
		super(new BorderLayout());
		
		this.engine = engine;
		
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setFont(engine.getMainFrame().getBigFont());
		
		// Bytes are converted to MiB and formatted with the default locale. For example, 3670016
		// bytes shows as 3.50 MB, with a comma instead of a point under a Czech locale.
		JTextField size = new JTextField(String.format("%.2f", (engine.getDatabase().getDatabaseSize() / 1024f / 1024f)) + " MB");
		size.setEditable(false);
		JTextField num = new JTextField(Long.toString(engine.getDatabase().getPacientCount()));
		num.setEditable(false);
		SimpleDateFormat sdf = new SimpleDateFormat("dd. MM. yyyy");
		JTextField last = new JTextField(sdf.format(engine.getDatabase().getLastBackup()));
		last.setEditable(false);
		
		place(0, new JLabel("Údaje o databázi:"), Box.createHorizontalBox());
		// An empty label and box leave a blank row under the heading.
		place(1, new JLabel(" "), Box.createHorizontalBox());
		place(2, new JLabel("Velikost databáze:"), size);
		place(3, new JLabel("Počet pacientů:"), num);
		place(4, new JLabel("Datum poslední zálohy:"), last);
		
		this.add(main, BorderLayout.NORTH);
	}
	
	/**
	 * Umisti zadane komponenty na dany radek do panelu
	 * @param row Cislo radku (indexuje se od nuly)
	 * @param c1 Prvni komponenta (vlevo)
	 * @param c2 Druhá komponenta (vpravo - zabira zbytek mista)
	 */
	private void place(int row, JComponent c1, JComponent c2)
	{
		// The label column has weightx 0, so it keeps its natural width.
		main.add(c1, new GridBagConstraints(0, row, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				 new Insets(0, 0, 0, 10), 0, 0));
		// The value and the filler in column 3 both have weight 2, so they share the spare width
		// equally.
		main.add(c2, new GridBagConstraints(1, row, 2, 1, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
   				 new Insets(0, 0, 0, 0), 0, 0));
		main.add(Box.createHorizontalBox(), new GridBagConstraints(3, row, 2, 1, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				 new Insets(0, 0, 0, 0), 0, 0));
		
		c1.setFont(engine.getMainFrame().getDefaultBoldFont());
		c2.setFont(engine.getMainFrame().getDefaultFont());
	}
	
	/**
	 * Metoda je volana pro zavreni panelu
	 * @return Zda bylo zavreni proveden (vzdy true, v tomto panelu
	 * nejsou zadna data, ktera by se musela ukladat)
	 */
	public boolean remove()
	{
		// Closing is never refused, because this panel holds nothing to save.
		return true;
	}
}
