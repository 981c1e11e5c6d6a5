package spirals.motol.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Popisek v zakladnim fontu hlavniho okna, zarovnany na stred
 */
class MyLabel
    extends JLabel
{
    /**
     * Konstruktor
     * @param mf Hlavni okno aplikace
     * @param text Text popisku
     */
    MyLabel( MainFrame mf, String text )
    {
        super( text, SwingConstants.CENTER );
        setFont( mf.getDefaultFont() );
        setAlignmentX( Component.CENTER_ALIGNMENT );
    }
}
