/*
 * Shows a list of display names and, on request, constructs the viewer for the current selection,
 * passing the screen and control panels, the Data and the two flags straight through. The names
 * array, the viewers array and the switch cases share one index order, so reordering one means
 * reordering all three. Index 0 and any index without a case, including -1 when nothing is
 * selected, fall through to ZoomTabletDataViewer.
 */
package spirals.data;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import spirals.data.doubleViewers.FFTTabletDataViewer;
import spirals.data.doubleViewers.LengthTabletDataViewer;
import spirals.data.doubleViewers.PressureTabletDataViewer;
import spirals.data.doubleViewers.TimeDifTabletDataViewer;
import spirals.data.doubleViewers.TimeTabletDataViewer;
import spirals.data.viewers.FiltWidthTabletDataViewer;
import spirals.data.viewers.LinearRegressionWidthTabletDataViewer;
import spirals.data.viewers.SpecgramTabletDataViewer;
import spirals.data.viewers.TabletDataViewer;
import spirals.data.viewers.ZoomTabletDataViewer;
import spirals.motol.database.Data;

public class ViewersComboBox extends JComboBox {
	
	/**
	 * Class simple names parallel to names, read only by getClassName.
	 */
	private static final String[] viewers = new String[] {	
		"ZoomTabletDataViewer",
		"PressureTabletDataViewer",
		"LinearRegressionWidthTabletDataViewer",
		"FiltWidthTabletDataViewer",
		"TimeTabletDataViewer",
		"TimeDifTabletDataViewer",
		"LengthTabletDataViewer",
		"FFTTabletDataViewer",
		"SpecgramTabletDataViewer",
	};
	
	private static final String[] names = new String[] {	
		"Zobrazení s lupou",
		"Zobrazení tlaku",
		"Vzdálenost od přímky",
		"Vzdálenost od filtrovaného signálu",
		"Závislost na čase",
		"Závislost rozdílu na čase",
		"Závislost na délce",
		"FFT",
		"Spektrogram",
	};
		
	public ViewersComboBox() {
		super(names);
	}
	
	/**
	 * A new viewer is built on every call; nothing is cached here.
	 */
	public TabletDataViewer invokeClass(JPanel screen, JPanel controls, Data data, boolean all, boolean showUp) {
		TabletDataViewer tdw = null;
		
		switch (getSelectedIndex()) {
			case 1: tdw = new PressureTabletDataViewer(screen, controls, data, all, showUp); break;
			case 2: tdw = new LinearRegressionWidthTabletDataViewer(screen, controls, data, all, showUp); break;
			case 3: tdw = new FiltWidthTabletDataViewer(screen, controls, data, all, showUp); break;
			case 4: tdw = new TimeTabletDataViewer(screen, controls, data, all, showUp); break;
			case 5: tdw = new TimeDifTabletDataViewer(screen, controls, data, all, showUp); break;
			case 6: tdw = new LengthTabletDataViewer(screen, controls, data, all, showUp); break;
			case 7: tdw = new FFTTabletDataViewer(screen, controls, data, all, showUp); break;
			case 8: tdw = new SpecgramTabletDataViewer(screen, controls, data, all, showUp); break;
			default: tdw = new ZoomTabletDataViewer(screen, controls, data, all, showUp);
		}			
		
		return tdw; 
	}
	
	@SuppressWarnings("unused")
	private String getClassName() {
		int index = getSelectedIndex();
		if ((index >= 0) && (index < viewers.length)) {
			return "spirals.data." + viewers[index];
		}
		else {
			return null;
		}
	}
}
