/*
 * Shows a stored record in its own frame, drawn by whichever viewer class is picked in the combo
 * box next to the drawing area. The constructor builds the first viewer at once, so painting
 * always has one to use. Each later choice in the combo box throws away the current viewer and
 * builds a new one from the same record. Escape or the close button disposes the frame.
 */
package spirals.motol.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import spirals.data.ViewersComboBox;
import spirals.data.viewers.TabletDataViewer;
import spirals.motol.database.Test;
import spirals.motol.database.TestList;

public class DataViewerFrame extends JFrame implements ActionListener, KeyListener
{
	TabletDataViewer viewer;
	spirals.motol.database.Data data;
	
	JPanel contentPane;
	JPanel screen = new JPanel()
	{
    	public Dimension getPreferredSize()
    	{
    		return new Dimension(600,400);
    	}
    	
    	public void paintComponent(Graphics g)
    	{
    		viewer.paint(g);
    	}
	};
	
	JPanel bottom = new JPanel();
	JTextArea description = new JTextArea();
	ViewersComboBox chooser = new ViewersComboBox();
	
	/**
	 * Starts as true but is always replaced by the value from the record's test type before the
	 * first viewer is built.
	 */
	boolean showUp = true;
	
	public DataViewerFrame(spirals.motol.database.Visit visit, spirals.motol.database.Data data)
	{
		super(data.toString());
		
		this.data = data;
	
		Test t = TestList.get(data.getDescription());
		
		bottom.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
		
		// showUp must be set before the call below, because actionPerformed passes it into the new
		// viewer.
		this.showUp = t.showUp();
		// Builds the first viewer with a null event, so the screen's paintComponent has a viewer
		// to paint with from the start.
		actionPerformed(null);
		
		contentPane = (JPanel) this.getContentPane();
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	    this.add(screen, BorderLayout.CENTER);
	    this.add(bottom, BorderLayout.SOUTH);
	    
	    JPanel right = new JPanel(new BorderLayout());
	    chooser.addActionListener(this);
	    right.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
	    right.add(chooser, BorderLayout.NORTH);
	    description.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
	    description.setEditable(false);
	    description.setLineWrap(true);
	    description.setWrapStyleWord(true);
	    right.add(description, BorderLayout.CENTER);
	    right.add(new JButton(new AbstractAction("Zavři")
	    {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
	    }), BorderLayout.SOUTH);
	    
	    this.add(right, BorderLayout.EAST);
	    
	    addKeyListener(this);
	}
	
	/**
	 * Each call builds a fresh viewer from the chooser's current selection, with bottom as its
	 * control panel, and shows that viewer's description. The frame is then validated and
	 * repainted so the layout and the drawing reflect the new viewer.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		viewer = chooser.invokeClass(screen, bottom, data, false, showUp);
		description.setText(viewer.getDescription());
		
		this.validate();
	    screen.repaint();
	}
	
    public void keyReleased(KeyEvent ke)
    {
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
            dispose();
    }
    
    public void keyPressed(KeyEvent ke) { }
	public void keyTyped(KeyEvent ke) { }
}
