package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

import spirals.motol.database.Engine;

/**
 * Tato trida odpovida tlacitku start/stop ve okne pro snimani dat.
 */
class Capture_Start_Button extends JButton implements ActionListener
{
	Engine engine;
	CaptureFrame adaptee;

	/**
	 * Parametricky konstruktor tridy
	 * @param engine Hlavni motor programu
	 * @param adaptee Okno na snimani dat, v kterem je tlacitko umiestneno
	 */
    Capture_Start_Button(Engine engine, CaptureFrame adaptee)
    {
        super("Start");
        this.engine = engine;
        this.adaptee = adaptee;
        addActionListener(this);
        setMnemonic(KeyEvent.VK_S);
    }

    /**
     * Po kliknuti na tlacitko start/stop se zahaji merenni, tj. aktualne je zahajena
     * funkce startCapture() v dane tride CaptureFrame, ktera je v promenne adaptee.
     * Pokud se merenni zastavuje tlacitkem stop, jsou okna zase odblokovana a zajisti ze
     * je provedeno ulozeni dat (pokud ovsem neco bylo zmereno).
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        // The label holds the state. "Start" and "Znovu" both start a capture; only "Stop" ends
        // one.
        if (!getText().equals("Stop"))
        {
            setText("Stop");
            adaptee.startCapture();
        }
        else
        {
            setText("Znovu");
            // Stops the tablet before saving, so no packets are added while the save dialog is
            // open.
            engine.getTablet().stopCapture();
            adaptee.setButtonsEnabled(true);
            adaptee.viewer.updateControls();
            if (adaptee.time != null) adaptee.time.end();
            // save() is modal and sets the label back to "Start". If nothing was recorded, the
            // label stays "Znovu".
            if (adaptee.dataReady) adaptee.save();
        }
    }
}
