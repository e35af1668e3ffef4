package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugin.IProgressBarMonitor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @class       ProgressBarDialog
 * @brief       Undecorated dialog showing a label and a progress bar.
 * @details 	It can be made modal when shown.
 *
 */
public class ProgressBarDialog extends JDialog implements IProgressBarMonitor, 
															GuiConstants,
															ActionListener,
                                                            PropertyChangeListener
{    
	//!Logger utility
	static final Logger log = LogManager.getLogger(ProgressBarDialog.class.getName());
    
	//!Serial ID
	private static final long 	serialVersionUID = -3955943559496940495L;
	//!Window's width
	private static final int ProgressBarDialog_Width = STGuiConst.resizeInt(400);
	//!Window's height
	private static final int ProgressBarDialog_Height = STGuiConst.resizeInt(70);

	//!Parent reference
    private Frame 	m_clParentFrame;
    //!GUI container
   	private JLayeredPane m_clLayerPanel;

	//!List of labels
	private ArrayList<JLabel> m_CheckingLabelList;
	//!List of progress bars
   	private ArrayList<JProgressBar> m_CheckingProgressBarList;
 	//!Cancel button
   	private JButton m_CancelButton;
 	//!Signal of activity.
   	private PropertyChangeSupport m_clCallerSignal;

   	/** Public constructor
     * @param	clParent : caller (not used)
     * @param	clParentFrame : frame parent (can't be null)
     * @param	clWindowsIcon : Icon of the window (can't be null)
     */
   	public ProgressBarDialog(Object clParent, Frame clParentFrame, Image clWindowsIcon){
    	// Created non-modal; modality is turned on per show by startProgressBar(Component,
    	// boolean) or the "Dialog_SetModal" event.
    	super (clParentFrame, "", false);
    	setIconImage(clWindowsIcon);
    	setBackground(STGraphicChart.WhiteBG.getColor());
    	m_clParentFrame = clParentFrame;
    	m_clCallerSignal = new PropertyChangeSupport(this);
    	m_CheckingLabelList = new ArrayList<JLabel>();
    	m_CheckingProgressBarList = new ArrayList<JProgressBar>();

        // The window can only be closed through Cancel or setVisible(false), never by the system
        // close action.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // Fields must exist before resize(), which reads index 0 of both lists.
        defineWindowsFields ();
        resize();

        getRootPane().setBorder(BorderFactory.createLineBorder(
       		STGraphicChart.LightBlue.getColor(), 2));
    }

   	/** Init the progress bar dialog
     * @param	sTitle : Dialog title
     * @param	sProgressTitle : ProgressBar title
     */
   	public void initProgressBar(String sTitle, String sProgressTitle)
	{
		setTitle(sTitle);
		// Only slot 0 is the visible progress line here; slot 1 is hidden below, so callers see a
		// single bar after each init.
		m_CheckingLabelList.get(0).setText(sProgressTitle);

		// A previous "Dialog_SetInde" event may have left slot 0 indeterminate; this restores a
		// value-driven bar.
		m_CheckingProgressBarList.get(0).setIndeterminate(false);

		// Hide the 2nd
		m_CheckingLabelList.get(1).setVisible(false);
		m_CheckingProgressBarList.get(1).setVisible(false);
	}


	/** Start the progress bar dialog.
     * @param	clParent : the parent component, may be null.
 	 * @param	sTitle : Dialog title
	 * @param	sProgressTitle : ProgressBar title
	 */
	public void startProgressBar(Component clParent, 
								String sTitle, 
								String sProgressTitle)
    {
    	// Title, label and bar mode are reset before the dialog is placed and shown, so the window
    	// never appears with stale text.
    	initProgressBar(sTitle,sProgressTitle);
     	if (clParent != null)
		{
   			setLocationRelativeTo(clParent);
   		}
    	// Must be before the setVisible(true) or setAlwaysOnTop(true) to work!
    	setAlwaysOnTop(true);
    	// Non-modal here unless modality was set earlier, so this returns immediately.
    	setVisible(true);
	}


	/**
	 * Show the dialog and reset the progress bar value.
	 * 
	 * @param clParent parent 
	 * @param setModal true is this dialog need to be modal
	 */
	public void startProgressBar(Component clParent, boolean setModal)
    {
     	if(clParent!=null){
   			setLocationRelativeTo(clParent);
   		}
     	// Modality has to be set before showing; with true, the call below blocks until the dialog
     	// is hidden, so the reset after it runs only once the dialog closes.
     	setModal(setModal);
     	// Calls the superclass directly and skips the reset of modal and always-on-top in this
     	// class's setVisible, which applies only when hiding anyway.
     	super.setVisible(true);
     	m_CheckingProgressBarList.get(0).setValue(0);
	}  
	
	
	/**
	 * Set the value of the progress bar
	 * @param v value to show
	 */
	@Override
	public void setValue(int v){	
		// Values outside 0..100 are clamped by JProgressBar to the range set in
		// defineWindowsFields.
		m_CheckingProgressBarList.get(0).setValue(v);
	}
	
	
	/** Get the value of the progress bar
	 * @return value to show
	 */
	@Override
	public int getValue(){
		return m_CheckingProgressBarList.get(0).getValue();
	}

	/**
	 * Set the text dialog of the progress dialog
	 * @param text text to show 
	 */
	@Override
	public void setText(String text){	
    	// The text is wrapped in HTML, so characters such as '<' or '&' in it are read as markup.
    	JLabel clCheckLabel = m_CheckingLabelList.get(0);
		clCheckLabel.setText("<html><font color="+ 
			STGraphicChart.BlackFG.getHexaColor() +
			">" + text +	"</font></html>");
	}
	
    /**
     * @see java.awt.Dialog#setVisible(boolean)
     */
	@Override
	public void setVisible(boolean bVisible)
	{
		// Hiding clears modality and always-on-top so the next show starts non-modal and under
		// other windows unless a caller sets them again.
		if (!bVisible && isModal()){
			// Revert the modal mode
			setModal(false);
		}
		if (!bVisible && isAlwaysOnTop()){
			// Revert the always-on-top mode
			setAlwaysOnTop(false);
		}
        
		super.setVisible (bVisible);
	}

    
    /**
     * Sets the dialog size and lays out the fields.
     */
    public void resize ()
    {
    	// Border(Windows) position and size definition
    	setPreferredSize(new Dimension(ProgressBarDialog_Width, ProgressBarDialog_Height));
    	setSize(ProgressBarDialog_Width, ProgressBarDialog_Height);
        setLocationRelativeTo(m_clParentFrame);
        setResizable(false);

        // Inner area: the window width minus a side border on each side, and the height minus the
        // top and bottom borders.
        int iWindowsWidth = ProgressBarDialog_Width - Border_WindowsWidthCte * 2;
        int iWindowsHeight = ProgressBarDialog_Height - (Border_WindowsTopCte + Border_WindowsWidthCte);

        // Checking field position and size definition
		int iX = Border_HMarginCte;
		int iY = Border_VMarginCte;

		int iWidth = iWindowsWidth - Border_HMarginCte * 2;

		// Only slot 0 is laid out; slot 1 keeps zero bounds, so showing it through
		// "Dialog_SetProgressVisible" draws nothing.
		for (int iCount = 0; iCount < 1; iCount ++)
		{
			JLabel clLabel = m_CheckingLabelList.get(iCount);
			clLabel.setBounds(new Rectangle(iX, iY, iWidth, Field_HeightCte));

			// Label and bar are stacked: label at iY, bar one field height below, then one
			// vertical margin before the next pair.
			iY += Field_HeightCte;

			
			JProgressBar clProgressBar = m_CheckingProgressBarList.get(iCount);
			clProgressBar.setBounds(new Rectangle(iX, iY, iWidth, Field_HeightCte));
			iY += Field_HeightCte + Border_VMarginCte;
		}
    }


    /** Applies the dialog update carried by the event
     * @param clEvent  Holds the update name, the index (old value) and the argument (new value)
     */
    @Override
    public void propertyChange(PropertyChangeEvent clEvent)
    {
    	JProgressBar clProgressBar;
    	JLabel clCheckLabel;
    	int iNumber = 0;
    	String sTitle = "";
    	String sSentence = "";
    	// The old value carries the slot index; any non-Integer falls back to slot 0.
    	if (clEvent.getOldValue() instanceof Integer)
		{
    		iNumber = (Integer) clEvent.getOldValue();
    	}
    	// Indices past the two slots are silently ignored; a negative index passes this check and
    	// makes get() throw.
    	if (iNumber < m_CheckingLabelList.size())
        {
	        switch (clEvent.getPropertyName())
	        {
		        case "Dialog_SetText":
		        	if (clEvent.getNewValue() instanceof String)
		        	{
		            	clCheckLabel = m_CheckingLabelList.get(iNumber);
		        		clCheckLabel.setText("<html><font color="+ 
		        			STGraphicChart.BlackFG.getHexaColor() +
		        			">" + (String) clEvent.getNewValue() +	"</font></html>");
		        	}
		        	break;
		        case "Dialog_SetErrorText":
		        	if (clEvent.getNewValue() instanceof String)
		        	{
		            	clCheckLabel = m_CheckingLabelList.get(iNumber);
		        		clCheckLabel.setText("<html><font color=red>" + 
		        			(String) clEvent.getNewValue() + 			"</font></html>");
		        	}
		        	break;
		        case "Dialog_SetErrorDialog":
		        	// For the two message-dialog events the old value is the title, not a slot
		        	// index; a String old value leaves the index at 0.
		        	if (clEvent.getOldValue() instanceof String)
		        	{
		        		sTitle = (String) clEvent.getOldValue();
		        	}
		        	if (clEvent.getNewValue() instanceof String)
		        	{
		        		sSentence = (String) clEvent.getNewValue();
		        	}
	        		// showMessageDialog blocks until the user closes the message box.
	        		JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.ERROR_MESSAGE);
	        		break;
		        case "Dialog_SetInfoDialog":
		        	if (clEvent.getOldValue() instanceof String)
		        	{
		        		sTitle = (String) clEvent.getOldValue();
		        	}
		        	if (clEvent.getNewValue() instanceof String)
		        	{
		        		sSentence = (String) clEvent.getNewValue();
		        	}
			    	JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.INFORMATION_MESSAGE);
		        	break;
		        case "Dialog_SetInde":
		        	if (clEvent.getNewValue() instanceof Boolean)
		        	{
		            	clProgressBar = m_CheckingProgressBarList.get(iNumber);
		        		clProgressBar.setIndeterminate(((Boolean)clEvent.getNewValue()).booleanValue());
		        	}
		        	break;
		        case "Dialog_SetProgress":
		        	if (clEvent.getNewValue() instanceof Integer)
		        	{
		            	clProgressBar = m_CheckingProgressBarList.get(iNumber);
		            	// A numeric progress value switches an indeterminate bar back to
		            	// determinate so the value is shown.
		            	if (clProgressBar.isIndeterminate())
		            	{
		            		clProgressBar.setIndeterminate(false);
		            	}
		            	clProgressBar.setValue((Integer)clEvent.getNewValue());
		        	}
		        	break;
		        	
		        case "Dialog_SetProgressText":
		        	if (clEvent.getNewValue() instanceof String)
		        	{
		            	clProgressBar = m_CheckingProgressBarList.get(iNumber);
		        		sSentence = (String) clEvent.getNewValue();
		        		// An empty string turns off the painted text instead of showing an empty
		        		// label inside the bar.
		        		if (!sSentence.isEmpty())
		        		{
	            			if (!clProgressBar.isStringPainted())
	            			{
	            				clProgressBar.setStringPainted(true);
	            			}
		            		clProgressBar.setString(sSentence);
		        		}
		        		else
		        		{
		        			clProgressBar.setStringPainted(false);
		        		}
		        	}
		        	break;
		        case "Dialog_SetProgressVisible":
	        		if (clEvent.getNewValue() instanceof Boolean)
		        	{
		        		m_CheckingLabelList.get(iNumber).setVisible(
		            		((Boolean)clEvent.getNewValue()).booleanValue());
		        		m_CheckingProgressBarList.get(iNumber).setVisible(
		        			((Boolean)clEvent.getNewValue()).booleanValue());
		        	}
		        	break;
				case "Dialog_PressOkButton":
					if (clEvent.getNewValue() instanceof Boolean &&
							((Boolean)clEvent.getNewValue()).booleanValue())
					{
						// m_clCallerSignal is created in the constructor; its listeners are told
						// of the OK press.
						m_clCallerSignal.firePropertyChange(
								"Dialog_OkButton",
								false,
								true);
						// Hiding also resets modal and always-on-top through the override above.
						setVisible(false);
					}
					break;
		        case "Dialog_SetCancelButton":
		        	if (clEvent.getNewValue() instanceof Boolean && m_CancelButton != null)
		        	{
		            	m_CancelButton.setEnabled(
		            				((Boolean) clEvent.getNewValue()).booleanValue());
		        	}
		        	break;
		        case "Dialog_SetVisible":
		        	if (clEvent.getNewValue() instanceof Boolean)
		        	{
		        		setVisible(((Boolean) clEvent.getNewValue()).booleanValue());
		        	}		        	
		        	break;
		        case "Dialog_SetModal":
		        	if (clEvent.getNewValue() instanceof Boolean)
		        	{
		        		setModal(((Boolean) clEvent.getNewValue()).booleanValue());
		        	}		        	
		        	break;
		        // Unknown event names are ignored.
		        default:
	        }
        }
    }

	/** Define the action when user presses the Cancel button
	 * @param	clActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent)
    {
    	String sActionName = clActionEvent.getActionCommand();
    	log.info("Action performed : " + sActionName);

    	switch (sActionName)
   		{
			// Listeners are told before the dialog is hidden, so they react while it is still on
			// screen.
			case "Cancel":
				// Depends on m_clCallerSignal being set, like the OK path.
				m_clCallerSignal.firePropertyChange(
						"Dialog_CancelButton",
						false,
						true);
				setVisible(false);
				break;
			default:
   		}
    }

    /** Constructs Main Windows Fields Objects
     */
    private void defineWindowsFields ()
    {
        m_clLayerPanel = new JLayeredPane();
        // Null layout: children are placed only by the explicit bounds set in resize().
        m_clLayerPanel.setLayout(null);

		// Two label/bar slots are made; event indexes 0 and 1 refer to them.
		for (int	iCount = 0; iCount < 2; iCount ++)
        {
            JLabel clLabel = new JLabel ();
            m_clLayerPanel.add(clLabel);
            m_CheckingLabelList.add (clLabel);
            
            
            JProgressBar clProgressBar = new JProgressBar();
            clProgressBar.setMinimum(0);
            // Progress values are percentages 0..100.
            clProgressBar.setMaximum(100);
            m_clLayerPanel.add (clProgressBar);
            m_CheckingProgressBarList.add (clProgressBar);
        }
        setContentPane(m_clLayerPanel);

        m_CheckingLabelList.get(1).setVisible(false);
        m_CheckingProgressBarList.get(1).setVisible(false);

        // setUndecorated has to run before the dialog is first made displayable, which is why it
        // is in the constructor path.
        setUndecorated(true);
    }
}
