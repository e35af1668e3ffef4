/*
 * Builds one row of the home update panel: an optional separator, a title or body label, and an
 * optional button. A button labelled "CHECK FOR UPDATES" also listens for update events from
 * MxSystem. On each such event it restyles itself and shows or hides the update menu to match.
 * Clicks are dispatched by button text to numbered tasks of the main panel's updater plugin.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Home checkbox Panel class
 *
 */
public class HomeUpdateMngrLinePanel extends JPanel implements ActionListener, MouseListener, PropertyChangeListener {
	static final Logger log = LogManager.getLogger(HomeUpdateMngrLinePanel.class .getName());
	
	/**
	 * Holds the row's button; it stays null when the constructor gets no button text, and only
	 * then is no listener registered.
	 */
	private JButton button;
	private MainPanel m_mainPanel;
	
	/**
	 * Create a line panels.
	 *
	 * @param mainPanel	the main frame's mainPanel
	 */
	HomeUpdateMngrLinePanel(MainPanel mainPanel, boolean istitle, String text, String icone, String button, String CheckBox,String CommentCheckBox,boolean sep) {
		m_mainPanel = mainPanel;
		// The vertical gap of 5 spaces the NORTH, CENTER and SOUTH slots apart. A title label
		// placed in NORTH takes that slot in place of an earlier separator.
		setLayout(new BorderLayout(0, 5));
		setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
		
		// Create the SepLine
		if (sep){
	        JSeparator SepLine = new JSeparator(SwingConstants.HORIZONTAL);
	        SepLine.setForeground(STGraphicChart.WhiteFG.getColor());        
	        add(SepLine,BorderLayout.NORTH);
		}
        // Create the label
        if (text != null) {
        	JLabel LabelLine = new JLabel(text);
        	if (istitle)
        	{
	            LabelLine.setFont(STFonts.getFONT_LARGE_BOLD());
	            LabelLine.setForeground(STGraphicChart.DarkBlue.getColor());
	            add(LabelLine, BorderLayout.NORTH);
        	}
        	else
        	{
	            LabelLine.setFont(STFonts.getFONT_LARGE_REGULAR());
	            LabelLine.setForeground(STGraphicChart.DarkBlue.getColor());
	            LabelLine.setToolTipText(text);
	            add(LabelLine, BorderLayout.CENTER);        		
        	}
        }
        if (button != null) {
	        this.button = new JButton(button);
	        this.button.addMouseListener(this);
	        this.button.addActionListener(this);
	        JPanel ButtonLine=new JPanel();
	        ButtonLine.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
	        ButtonLine.add(this.button);
	        // This literal must match the one tested in actionPerformed, or the refreshed button
	        // and the clicked task would stop lining up.
	        if(button.equals("CHECK FOR UPDATES")) {
				// Registering before the first refresh means later "EventGuiNewUpdate" events
				// restyle this button too.
				MxSystem.getMxSystem().addPropertyChangeListener(this);
				
				updateCheckForUpdatesBtn(this.button);
				
	        	if(m_mainPanel.getUpdaterPlugin() != null) {
	        	}
	        }
	        add(ButtonLine, BorderLayout.SOUTH);
	        
        }
		
	}
	
	/**
	 * Action performed when clicking on a button.
	 * @param actionEvent 	the button event
	 */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    	// The cast holds because this listener is added only to the row's own button.
    	JButton btn= (JButton) actionEvent.getSource();
        if (btn.getText().equals("CHECK FOR UPDATES")) {
        	// The task runs synchronously on the event thread, so the wait cursor stays up until
        	// getSpecificTask returns and the next line resets it.
        	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	m_mainPanel.getUpdaterPlugin().getSpecificTask(18, null);
        	setCursor(Cursor.getDefaultCursor());
        }
        if (btn.getText().equals("INSTALL / REMOVE")) {
        	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	m_mainPanel.getUpdaterPlugin().getSpecificTask(29, null);
        	setCursor(Cursor.getDefaultCursor());
        }
        }
        

	@Override
	public void mouseClicked(MouseEvent e) {
			
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

    @Override
    public void mouseExited(MouseEvent e) {
    	// Restores the default cursor whenever the pointer leaves the button, in case a wait
    	// cursor is still set.
    	setCursor(Cursor.getDefaultCursor());
       
    }

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only events fired by MxSystem under this exact property name trigger a refresh; any
		// other property change is ignored.
		if((evt.getSource() instanceof MxSystem) && evt.getPropertyName().equals("EventGuiNewUpdate")) {
			updateCheckForUpdatesBtn(this.button);
		}
		
	}
	
	/**
	 * Three outcomes follow. With no new updates, the button is disabled with no icon. With new
	 * updates but none unseen, it is enabled with no icon. With new updates and some unseen, it is
	 * enabled with a 16-by-16 bell, right-aligned.
	 */
	public void updateCheckForUpdatesBtn(JButton button){
		if (m_mainPanel.getNewUpdatesAvailable()) {
			log.debug("Updating check for update button -- Update available");
            button.setBackground(STGraphicChart.getBasicButtonColor());
            button.setEnabled(true);
            
            // new notification pending
            if(m_mainPanel.getUnseenUpdatesAvailable()){
            	log.debug("Updating check for update button -- with bell");
                Icon bell = IconsList.Bell.getIcon(STGuiConst.resizeInt(16), STGuiConst.resizeInt(16), "Unseen updates");
                button.setIcon(bell);
                button.setHorizontalAlignment(SwingConstants.RIGHT);
            }
            else {
            	log.debug("Updating check for update button -- with NO bell");
            	button.setIcon(null);
            }
        } else {
        	log.debug("Updating check for update button -- No Updates");
            button.setBackground(STGraphicChart.getBasicButtonDisableColor());
            button.setEnabled(false);
            button.setIcon(null);
        }
		
		// update the update menu visibility according to the update icon presence
		updateMenuVisibility(IPluginMenuBar.standardMenu.UPDATE_MENU, (button.getIcon() != null));
	}

	/**
	 * Does nothing unless the main frame implements IMainframe. Revalidate after the visibility
	 * change lets the menu bar lay out again without the hidden menu.
	 */
	private void updateMenuVisibility(IPluginMenuBar.standardMenu sm, boolean visible) {
		// update the update menu visibility according to the update icon presence
		if (MicroXplorer.getMainFrame() instanceof IMainframe) {
			MenuBar menuBar = ((IMainframe) MicroXplorer.getMainFrame()).getMxpMenuBar();
			JMenu menu = menuBar.getStandardMenu(sm);
			menu.setVisible(visible);
			menuBar.repaint();
			menuBar.revalidate();
		}
	}

}
