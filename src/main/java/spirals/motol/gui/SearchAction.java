/*
 * Turns the selection dialog's inputs into database filters. It first clears any earlier
 * restrictions, then adds a name range, visit-date range, birth-date range or birth-number filter
 * for each ticked checkbox, locks tree clicks if any filter was set, and closes the dialog.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;

/** Tato akce se spusti po stisknuti tlacitka "Vyber" v dialogu pro vyber pacientu v databazi.*/
class SearchAction extends AbstractAction
	{
	SearchFrame adaptee;
	
	public SearchAction(SearchFrame adaptee)
		{
		super("Vyber");
		this.adaptee=adaptee;
		}
	
	public void actionPerformed(ActionEvent e)
		{
		// Clearing first stops filters from an earlier search from carrying into this one.
		adaptee.engine.getDatabase().clearRestricted();
		if(adaptee.name.isSelected())
			{
			String beg = adaptee.nameBegin.getText();
			String end = adaptee.nameEnd.getText();
			// An empty bound is replaced by a fixed default.
			if(beg.equals("") || beg==null) beg="aaaa";
			if(end.equals("") || end==null) end="\u017E\u017E\u017E\u017E\u017E";
			adaptee.engine.getDatabase().setRestrictedName(beg, end);
			}
		if(adaptee.date.isSelected())
			{
			adaptee.engine.getDatabase().setRestrictedVisit((Date)adaptee.dateBegin.getValue(),(Date)adaptee.dateEnd.getValue());
			}
		if(adaptee.born.isSelected())
			{
			adaptee.engine.getDatabase().setRestrictedBorn((Date)adaptee.bornBegin.getValue(),(Date)adaptee.bornEnd.getValue());
			}
		if(adaptee.ID.isSelected())
			{
			try
				{
				// odstraneni oddelovace " / " z rodneho cisla
				String ID = (String) adaptee.fieldID.getValue();
				// The mask puts " / " at positions 6 to 8, so "123456 / 7890" becomes
				// "1234567890". A null or too-short value throws, and the catch then leaves the ID
				// filter unset.
				ID = ID.substring(0,6) + ID.substring(9);
				adaptee.engine.getDatabase().setRestrictedID(ID);
				}
			catch(Exception ex) {}
			}
		if(adaptee.name.isSelected() || adaptee.date.isSelected() || adaptee.born.isSelected() || adaptee.ID.isSelected())
			adaptee.tree.lockClick();
		adaptee.dispose();
		}
	}
