/*
 * Closes the capture window from its button or from the window's close box, but the close box does
 * nothing while capture is running. One object serves both as the button's Action and as the
 * frame's WindowListener, sharing the adaptee reference.
 */
package spirals.motol.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Zavreni okna pro snimani dat - tlacitkem i krizkem okna.
 * Krizek nic neudela, dokud probiha snimani.
 */
class Capture_Exit_Action extends AbstractAction implements WindowListener
{
    CaptureFrame adaptee;

    Capture_Exit_Action(CaptureFrame adaptee)
    {
        super("Zavřít");
        putValue(Action.SHORT_DESCRIPTION, "Zavře okno");
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Z);
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        adaptee.dispose();
    }

    /**
     * Disposes the frame only when the start button's text is not exactly "Stop", which is how
     * capture in progress is detected; the button action above disposes unconditionally.
     */
    public void windowClosing(WindowEvent e)
    {
        // behem snimani je na tlacitku start napsano "Stop"
        if (!adaptee.startButton.getText().equals("Stop"))
            adaptee.dispose();
    }

    public void windowOpened(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowIconified(WindowEvent e) { }
    public void windowDeiconified(WindowEvent e) { }
    public void windowActivated(WindowEvent e) { }
    public void windowDeactivated(WindowEvent e) { }
}
