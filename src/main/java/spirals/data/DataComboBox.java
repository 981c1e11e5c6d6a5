/*
 * Offers a fixed list of per-point quantities. On each selection it asks its TabletDataViewer to
 * reload and repaint, and the viewer can then pull the chosen series from getData and a matching
 * scale from getKoeficient. The choice lives in a static field that every instance shares.
 */
package spirals.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import spirals.data.viewers.TabletDataViewer;
import spirals.motol.database.Data;

public class DataComboBox extends JComboBox {
	
	private TabletDataViewer tdv;
	private Data data;
	private boolean all;
	/**
	 * Static, so a newly built box opens on whatever index any box last chose.
	 */
	private static int selected = 0;
	
	private static String[] list = new String[]{"úhel", "x", "y", "rychlost", "vx", "vy", "tlak"};
	
	public DataComboBox(final TabletDataViewer tdv, Data data, boolean all) {
		super(list);
		
		this.data = data;
		this.all = all;
		this.tdv = tdv;
		
		setSelectedIndex(selected);
		addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				repaintAction();
			}
		});
	}
	
	private void repaintAction() {
		// Stored before updateData so that the viewer's reload already sees the new choice.
		selected = getSelectedIndex();
		tdv.updateData();
		tdv.repaint();
	}

	public double[] getData() {
		TabletData td = null;
		if (all) {
			td = data.getAllData();
		} else {
			td = data.getData();
		}
		// Cases follow the order of the list; index 6 builds the pressure series point by point
		// from getNormalPressure.
		switch (selected) {
			case 1 : return td.getDoubleX();
			case 2 : return td.getDoubleY();
			case 3 : return td.getVelocity();
			case 4 : return td.getVelocityX();
			case 5 : return td.getVelocityY();
			case 6 : {
				int size = td.size();
				double[] pressure = new double[size];
				for (int i=0; i<size; i++) pressure[i] = td.get(i).getNormalPressure();
				return pressure;
			}
			case 0 :
			default : return td.getAngle();
		}
	}
	
	/**
	 * Returns one scale constant per index, matched case for case with getData, with index 0 and
	 * unknown indices sharing a value.
	 */
	public double getKoeficient() {
		switch (selected) {
			case 1 : return 0.000001;
			case 2 : return 0.000001;
			case 3 : return 0.03;
			case 4 : return 0.01;
			case 5 : return 0.01;
			case 6 : return 0.0002;
			case 0 : 
			default : return 10;
		}
	}

}
