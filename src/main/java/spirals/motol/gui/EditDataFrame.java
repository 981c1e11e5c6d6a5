/*
 * Modal dialog for editing a record's test type, tablet, memo and start/end range, with the data
 * drawn on a time viewer. Two things count as an unsaved edit: the changed flag, which the combo
 * boxes and the memo set, and the viewer's own changed state. ExitListener reads both before it
 * lets the dialog close. save writes the fields and the range back to the record and clears both
 * marks, so a later close does not ask for confirmation. The capturing flag is passed to the
 * viewer, to the save call and to the close prompt.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import spirals.data.doubleViewers.TimeTabletDataViewer;
import spirals.motol.database.Data;
import spirals.motol.database.Engine;
import spirals.motol.database.Visit;

import tablet.TabletInfo;

/**
 * Formular pro definici vlastnosti zaznamu
 */
public class EditDataFrame extends JDialog implements KeyListener
{
	/**
	 * Its start and end markers become the record's range when save runs.
	 */
	protected TimeTabletDataViewer viewer;

	/** Obsah dialogoveho okna */
	private JPanel contentPane;
    
	/**
	 * One listener serves the window's close button, the Zavři button and Escape, so all three go
	 * through the same confirmation.
	 */
	private ExitListener ea = new ExitListener(this);
	
	protected Visit visit;
	
	/** Data ulozena v databazi */
	protected final Data data;
	
	/** Pokud došlo k uživatelské změně dat */
	protected boolean changed = false;
	
	/** Zda je editace volana po merenni */
	protected boolean capturing = false;
	
	protected JComboBox type;
	protected JComboBox tablet;
	protected JEditorPane memo = new JEditorPane();
	
	private JPanel screen = new JPanel()
	{
    	public Dimension getPreferredSize()
    	{
    		return new Dimension(400,300);
    	}
    	
    	public void paintComponent(Graphics g)
    	{
    		viewer.paint(g);
    	}
	};
	
	public EditDataFrame(JFrame parent, Visit visit, Data data, boolean capturing)
	{
		super(parent, data.toString(), true);
		
		// Callers that position the dialog before packing use this size for centring, so it must
		// be set here in the constructor.
		this.setPreferredSize(new Dimension(800, 600));

		this.visit = visit;
		this.data = data;
		this.capturing = capturing;
		
		spirals.motol.database.Test t = spirals.motol.database.TestList.get(data.getDescription());
		
		JPanel control = new JPanel();
    	viewer = new TimeTabletDataViewer(screen, control, data, true, t.showUp());
    	// After a capture the viewer starts out marked as changed, so closing without saving asks
    	// for confirmation even if nothing was edited.
    	viewer.setChanged(capturing);
		
		contentPane = (JPanel) this.getContentPane();
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(ea);
		
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
	    JPanel right = new JPanel(new BorderLayout());
	    right.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 0));
		
	    JPanel top = new JPanel(new GridLayout(4, 1));
	    type = new JComboBox(spirals.motol.database.TestList.getAll().toArray());
	    // The initial selections are made before the item listeners are added, so setting them
	    // does not mark the record as changed.
	    type.setSelectedItem(data.getDescription());
	    type.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				changed = true;
			}
	    });
	    top.add(new JLabel("Typ:"));
	    top.add(type);
	    tablet = new JComboBox(Engine.getInstance().getConfiguration().getAvailableTablets().toArray());
	    tablet.setSelectedItem(data.getTabletInfo());
	    tablet.addItemListener(new ItemListener()
	    {
			public void itemStateChanged(ItemEvent e) {
				changed = true;
			}
	    });
	    top.add(new JLabel("Tablet:"));
	    top.add(tablet);
	    top.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));	    
	    
	    JPanel m = new JPanel(new GridBagLayout());
	    memo.setText(data.getMemo());
	    memo.addKeyListener(new KeyAdapter() {
	    	public void keyPressed(KeyEvent e) {
	    		// Any key press in the memo sets the flag, whether or not the text actually
	    		// changes.
	    		changed = true;
	    	}
	    });
	    m.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
	    m.add(new JLabel("Poznámka:"), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				 new Insets(0, 0, 0, 10), 0, 0));
	    m.add(new JScrollPane(memo), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				 new Insets(0, 0, 0, 10), 0, 0));
	   
		right.add(m, BorderLayout.CENTER);
		
	    JPanel buttons = new JPanel();
	    buttons.add(new JButton(new AbstractAction("Ulož")
	    {
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
	    }));
	    buttons.add(new JButton(new AbstractAction("Zavři")
	    {
			public void actionPerformed(ActionEvent e)
			{
				// ExitListener does not use its event argument, so passing null is enough to run
				// the same check as closing the window.
				ea.windowClosing(null);
			}
	    }));
	    right.add(buttons, BorderLayout.SOUTH);
	    
	    right.add(top, BorderLayout.NORTH);
	    
	    JPanel left = new JPanel(new BorderLayout());
	    left.add(screen, BorderLayout.CENTER);
	    left.add(control, BorderLayout.SOUTH);
	    
	    this.add(left, BorderLayout.CENTER);
	    this.add(right, BorderLayout.EAST);
	    
	    addKeyListener(this);
	}

    public void keyReleased(KeyEvent ke)
    {
        // Escape goes through the same confirmation as the close button.
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
            ea.windowClosing(null);
    }
	
    public void keyPressed(KeyEvent ke) { }
    public void keyTyped(KeyEvent ke) { }
    
    /**
     * Ulozi dany zaznam v databazi
     */
    public void save()
    {
    	data.setDescription((String) type.getSelectedItem());
    	data.setTabletInfo((TabletInfo) tablet.getSelectedItem());
    	data.setMemo(memo.getText());
    	
    	// The viewer's start and end can be in either order, so min and max put them in order. For
    	// example, start 120 and end 40 are saved as 40 to 120.
    	int start = Math.min(viewer.getStart(), viewer.getEnd());
    	int end = Math.max(viewer.getStart(), viewer.getEnd());
    	
    	data.setStart(start);
    	data.setEnd(end);
    	
    	data.save(capturing);
    	
    	// Both change marks are cleared after saving and the dialog stays open, so a later close
    	// without new edits goes straight through.
    	viewer.setChanged(false);
    	changed = false;
    }
}
