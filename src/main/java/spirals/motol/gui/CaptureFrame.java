package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import spirals.data.TabletData;
import spirals.data.viewers.SimpleTabletDataViewer;
import spirals.motol.database.Data;
import spirals.motol.database.Engine;
import spirals.motol.database.TestList;
import spirals.motol.database.Visit;

import tablet.TabletInfo;
import tablet.TabletListener;
import tablet.TabletPoint;

/**
 * Okno pro vytvoreni noveho testu
 */
public class CaptureFrame extends JDialog implements TabletListener, KeyListener {
    
    /* Pomocne promenne pri kresleni na displej */
    private int ox, oy;
    /**
     * Tracks whether the current stroke has started, so its first point is not joined to the end
     * of the previous stroke.
     */
    private boolean pen_down = false;
    
    /** Zda se maji nebo nemaji zobrazovat kresbu v okne */
    private boolean show;
    
    /** Je to prvni paket pri tomto snimani? */
    protected boolean firstPacket;
    
    /** Zacatek snimani - systemovy cas v ms */
    protected long startTime;
    
    /** Zobrazovac dat */
    protected SimpleTabletDataViewer viewer;
    
    /** Vysetreni */
    protected Visit visit;
    

    /** Obsah dialogoveho okna */
    private JPanel contentPane;
    
    /** Informace o pouzitem tabletu */
    private TabletInfo tabletInfo;
    
    /**
     * Shown next to every test type that already has at least one recording in this visit.
     */
    private Icon okIcon = new ImageIcon(CaptureFrame.class.getResource("/res/ok.gif"));
    
    private Engine engine;
    private Data data;
    
    /**
     * Point buffer of the current Data; packets are appended here, so it must always belong to the
     * same object as data.
     */
    private TabletData tabletData;
    
    /** Obsahuju zmerena data jiz data */
    protected boolean dataReady = false;
    
    protected JButton startButton;
    private JButton exitButton = new JButton(new Capture_Exit_Action(this));
    private ButtonGroup type = new ButtonGroup();
    private JPanel leftCenter;
    private JPanel control = new JPanel();
    protected JPanel screen = new JPanel()
    {
    	// Fixed preferred size of the drawing area; the live drawing scales the tablet into
    	// whatever size the panel actually gets.
    	public Dimension getPreferredSize()
    	{
    		return new Dimension(600,400);
    	}
    	
    	// Full repaints come from the viewer and its stored data, not from the lines drawn live in
    	// onTabletPacket.
    	public void paintComponent(Graphics g)
    	{
    		viewer.paint(g);
    	}
    };
    protected TimeThread time;
    
    /**
     * Pripravi zcela novy TabletData tak, aby bylo mozno do nej nahravat.
     * @return Data odpovidajici zmerenym datum.
     */
    private Data getNewData()
    {
    	// Both fields are replaced together so that new packets land in the Data that will later
    	// be saved.
    	Data data = new Data(visit);
    	tabletData = data.getAllData();
    	return data;
    }
    
    /**
     * Parametricky konstruktor okna
     * @param engine Hlavni motor programu
     * @param visit Vysetreni
     */
    public CaptureFrame(Engine engine, Visit visit)
    {
        super(engine.getMainFrame(), "Záznam dat z tabletu", true);
        
        this.engine = engine;
        this.visit = visit;
        
        tabletInfo = engine.getTablet().getTabletInfo();
        data = getNewData();
        // The viewer shares screen and control with this dialog, so it owns both the repaints and
        // the control panel contents.
        viewer = new SimpleTabletDataViewer(screen, control, data, true, true);
        
        contentPane = (JPanel) this.getContentPane();
        // The window close button goes through Capture_Exit_Action instead of disposing the dialog
        // directly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new Capture_Exit_Action(this));
        
        createLayout();
        // Must run after createLayout, because it reads the rows of leftCenter.
        colorize();
        addKeyListener(this);
    }
    
    /**
     * Vytvori rozlozeni komponent v okne
     */
    private void createLayout()
    {
    	JPanel bottom = new JPanel();
    	JPanel center = new JPanel(new BorderLayout());
    	
    	startButton = new Capture_Start_Button(engine, this);
    	bottom.add(startButton);
    	bottom.add(Box.createHorizontalStrut(10));
    	bottom.add(exitButton);
    	
    	JPanel right = new JPanel(new BorderLayout());
    	right.add(screen, BorderLayout.CENTER);
    	right.add(control, BorderLayout.SOUTH);
    	
        center.add(right, BorderLayout.CENTER);
        center.add(bottom, BorderLayout.SOUTH);
        
        contentPane.add(createLeftPanel(), BorderLayout.WEST);
        contentPane.add(center, BorderLayout.CENTER);
    }
    
    /**
     * Vytvori panel pro volbu typu testu
     * @return Panel
     */
    private JPanel createLeftPanel()
    {
    	JPanel left = new JPanel(new BorderLayout());
    	
        List<String> types = TestList.getShowable();
        // One row per type. Each row is a JPanel holding the radio button at index 0 and a label
        // at index 1; colorize depends on this order.
        leftCenter = new JPanel(new GridLayout(types.size(), 1));
        leftCenter.setBorder(BorderFactory.createEtchedBorder());
    	
        for (int i = 0; i < types.size(); i++)
        {
        	JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        	// The label text doubles as the action command, so getSelectedType and colorize both
        	// see the plain type name.
        	JRadioButton radio = new JRadioButton(types.get(i).toString());
        	radio.setActionCommand(types.get(i).toString());
        	type.add(radio);
        	
        	row.add(radio);
        	row.add(new JLabel());
        	
        	leftCenter.add(row);
        }
        
        left.add(leftCenter, BorderLayout.NORTH);
        return left;
    }
    
    /**
     * Je volana pri skoceni casovace, ktery hlidal maximalni delku snimani.
     */
    public void onTimeout()
    {
    	JOptionPane.showMessageDialog(engine.getMainFrame(),
			     "Snímání dat překročilo maximální povolenou délku " +
			     engine.getConfiguration().getTimeout() +
			     " vteřin. Snímání bylo ukončeno",
			     "Chyba",
			     JOptionPane.ERROR_MESSAGE);
    	// Puts the dialog back into the same idle state that save() leaves, and throws away the
    	// points recorded so far.
    	startButton.setText("Start");
        setButtonsEnabled(true);
        data = getNewData();
        viewer.setTabletData(data);
        screen.repaint();
        setRadioEnabled(true);
        // Cleared so that a later Stop does not save the discarded data.
        this.dataReady = false;
    }
    
    /**
     * Zpracovani prichoziho paketu od tabletu
     * @param point Paket se souradnicemi pera
     */
    public void onTabletPacket(TabletPoint point)
    {
        // The timeout clock starts on the first packet, not on the Start click, so waiting before
        // drawing does not count.
        if (firstPacket)
        {
            firstPacket = false;
            startTime = System.currentTimeMillis();
            time = new TimeThread(this);
            time.start();
        }
        
        // Any single packet is enough for Stop to open the save dialog.
        dataReady = true;
        tabletData.add(point);
        
        // Draws straight onto the panel and keeps nothing; a later repaint redraws everything from
        // the viewer's data.
        Graphics g = screen.getGraphics();
        int scr_width = screen.getWidth(), scr_height = screen.getHeight();
        int tab_width = tabletInfo.getWidth(), tab_height = tabletInfo.getHeight();
        
        // Uses the smaller ratio so the whole tablet area fits and is not distorted. For example,
        // a 600x400 panel and a 12000x9000 tablet give r_w 0.05 and r_h 0.044, so koef is 0.044.
        double r_w = (float)scr_width / tab_width;
        double r_h = (float)scr_height / tab_height;
        double koef = (r_h > r_w) ? r_w : r_h;
        
        int x = (int)(point.getX() * koef);
        // Flips the vertical axis so that tablet y is measured from the bottom edge of the panel.
        int y = (int)(scr_height - point.getY() * koef);
        
        // When show is false, every packet is drawn, touched or not.
        if (point.isTouched() || !show)
        {
            if (!pen_down)
            {
                pen_down = true;
                // On the first point of a stroke, the old point is set to the new one, so drawLine
                // marks a single point.
                ox = x;
                oy = y;
            }
            
            g.setColor(Color.black);
            g.drawLine(x, y, ox, oy);
            ox = x; oy = y;
        }
        else
            pen_down = false;
        g.dispose();
    }
    
    /**
     * Metoda vraci typ aktualne vybraneho vysetreni
     * @return Typ vysetreni
     */
    protected String getSelectedType()
    {
        if (type.getSelection() != null)
            return type.getSelection().getActionCommand();
        
        return null;
    }
    
    /**
     * Zahaji snimani dat
     */
    protected void startCapture()
    {
        // Disables exit and the type radios while capturing, so Escape cannot close the dialog
        // mid-capture.
        setButtonsEnabled(false);
        viewer.disableControls();
        data = getNewData();
        pen_down = false;
        spirals.motol.database.Test t = TestList.get(getSelectedType());
        viewer.setTabletData(data);
        // Stops a timer left over from an earlier run; a new one is made on the first packet.
        if (time != null) time.end();
        // Set before the tablet starts, so the first packet to arrive creates the timer.
        firstPacket = true;
        show = t.showUp();
        engine.getTablet().startCapture(t.startByStart());
    }
    
    /**
     * Obarvi polozky v panelech zelene, pokud uz pro ne bylo nejake vysetreni
     * provedeno, a vybere prvni test, ktery jeste nebyl proveden
     * (pokud byly provedeny vsechny, vybere prvni test).
     */
    private void colorize()
    {
    	// First pass: marks types already recorded in green, with their count and icon. Second
    	// pass: selects the first type with no recording, or the first row if every type has one.
    	Component[] left = leftCenter.getComponents();
    	
    	TestList tests = visit.getTestList();
    	
    	for (int i = 0; i < left.length; i++)
    	{
    		Component[] list = ((JPanel) left[i]).getComponents();
    		AbstractButton button = (AbstractButton) list[0];
    		int num = tests.getHist(button.getText());
    		
    		if (num > 0)
    		{
    			button.setForeground(Color.GREEN);
    			((JLabel) list[1]).setText(" (" + num + ")");
    			((JLabel) list[1]).setIcon(this.okIcon);
    		}
    	}
    	
    	for (int i = 0; i < left.length; i++)
    	{
    		Component[] list = ((JPanel) left[i]).getComponents();
    		AbstractButton button = (AbstractButton) list[0];
    		int num = tests.getHist(button.getText());
    		
    		if (num == 0)
    		{
    			((AbstractButton) ((JPanel) left[i]).getComponents()[0]).setSelected(true);
    			return;
    		}
    	}
    	
    	((AbstractButton) ((JPanel) left[0]).getComponents()[0]).setSelected(true);
    }
    
    /**
     * Ulozi data s vykresleni na disk do databaze.
     */
    protected void save()
    {
        // Trimming happens only if the selected test definition asks for it.
        if (TestList.get(getSelectedType()).trim())
            tabletData.trim();
        
        data.setDate(new Date());
        data.setDescription(getSelectedType());
        
        EditDataFrame dlg = new EditDataFrame(engine.getMainFrame(), visit, data, true);
    	// Centres the dialog over this frame. A frame of 800x600 at (100,50) with an 800x600
    	// dialog gives (100,50).
    	Dimension dlgSize = dlg.getPreferredSize();
    	Dimension frmSize = this.getSize();
    	Point loc = this.getLocation();
    	dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    	dlg.pack();  
    	// The dialog is modal, so everything below runs only after it closes.
    	dlg.setVisible(true);
    	
    	// Recolours so that a test type saved just now is marked and the selection moves on.
    	colorize();
    	
    	startButton.setText("Start");
        data = getNewData();
        viewer.setTabletData(data);
        screen.repaint();
        setRadioEnabled(true);
        this.dataReady = false;
    }
    
    /**
     * Sada enabled k dostupnym tlacitkum pro dane skupeni aktivnich buttonu
     * @param enabled true, pokud budou enabled, false, pokud disabled
     */
    protected void setButtonsEnabled(boolean enabled)
    {
        exitButton.setEnabled(enabled);
        // Enabling leaves the radios untouched; save() and onTimeout enable them themselves.
        if (!enabled) setRadioEnabled(enabled);
    }
    
    /**
     * Nastavi vsem prepinacum typu testu, aby byly enabled podle nastaveni.
     * @param enabled true, pokud budou enabled, false, pokud disabled
     */
    private void setRadioEnabled(boolean enabled)
    {
    	Enumeration e = type.getElements();
    	while (e.hasMoreElements())
    		((AbstractButton) e.nextElement()).setEnabled(enabled);
    }
    
    /**
     * Je volana po uvolneni klavesy. Pokud je stisknuto Escape a je
     * povoleno tlacitko ukonceni (zadne snimani neprobiha), je okno ukonceno
     * (je simulovano kliknuti na tlacitko zavreni okna)
     * @param ke Data o udalosti
     */
    public void keyReleased(KeyEvent ke)
    {
        // Escape is ignored while capturing, because exitButton is disabled then.
        if ((ke.getKeyCode() == KeyEvent.VK_ESCAPE) && exitButton.isEnabled())
            exitButton.doClick();
    }
	
    /**
     * Prazdna implementace
     * @param ke Data o udalosti
     */
    public void keyPressed(KeyEvent ke) { }
    
    /**
     * Prazdna implementace
     * @param ke Data o udalosti
     */
    public void keyTyped(KeyEvent ke) { }
}
