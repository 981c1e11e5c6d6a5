package spirals.motol.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Zajistuje akci pri pokusu zavrit dialogove okno s editaci parametru
 * zaznamu. Pokud jsou jiz nektere parametry/data zmeneny, je na to
 * uzivatel upozornen a je mu nabidnuto okno zahodit.
 */
class ExitListener extends WindowAdapter
{
	private EditDataFrame adaptee = null;

	/**
	 * Parametricky konstruktor tridy
	 * @param adaptee Okno, pro ktere je listener urcen
	 */
	public ExitListener(EditDataFrame adaptee)
	{
		this.adaptee = adaptee;
	}
	
	/**
	 * Metoda, ktera je volana po pokusu zavreni daneho okna
	 * Pokud nejsou zmenena data, je okno zavreno. Pokud byla editace
	 * volana po mereni, je v nabizenem okne zobrazen jiny text dotazu.
	 * @param e Data o udalosti
	 */
	public void windowClosing(WindowEvent e)
	{
		// Closes with no prompt only if neither the form nor the viewer has changes.
		if (!adaptee.changed && !adaptee.viewer.changed())
			adaptee.dispose();
		else
		{
			Object[] options = {"Ano",  "Ne" };
			String text = "Údaje o datech změněny. Skončit bez uložení?";
			if (adaptee.capturing)
				text = "Data nebudou uložena. Pokračovat bez uložení?";
			// "Ano" is at index 0 and so matches YES_OPTION. Choosing "Ne" or closing the prompt
			// keeps the dialog open.
			int ret = JOptionPane.showOptionDialog(adaptee, text, "Data změněna",
										   JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
										   null, options, options[0]);
			if (ret == JOptionPane.YES_OPTION)
				adaptee.dispose();
		}
	}
}
