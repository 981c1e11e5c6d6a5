package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/** Kombo pro zadani intenzity priznaku (0 az 4) na panelu navstevy.*/
class MyCombo extends JComboBox
	{
	/** Mozne hodnoty.*/
	private static final String[] values = {"0", "1", "2", "3", "4"};
	
	/** Konstruktor.
	 * @param panel panel navstevy, ktery se pri zmene oznaci jako zmeneny
	 * @param value vychozi hodnota
	 */
	MyCombo(final VisitPanel panel, int value)
		{
		super(values);
		setSelectedIndex(value);
		// posluchac az po nastaveni vychozi hodnoty
		addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
				{
				panel.setChanged(true);
				}
			});
		}
	}
