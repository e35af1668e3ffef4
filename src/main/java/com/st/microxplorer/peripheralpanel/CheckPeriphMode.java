/*
 * Shows one peripheral mode as a checkbox plus label; ticking it activates the mode's first
 * submode, and unticking it calls disableMode. updateMode syncs the tick with the mode's current
 * submode. It enables or greys the row from the first submode's enabled flag and the mode's
 * availability, builds HTML tooltips from RTOS ownership or the mode's diagnostic reasons, and
 * returns a modeStatus. actionPerformed shows a wait cursor and defers the change to the Swing
 * event queue, then asks the project configurator to refresh the whole configuration.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.RulesEngine;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

//
// Specific class when there is a simple check button : activate 1  mode
//

class CheckPeriphMode extends PeriphMode implements  ActionListener
{
    JCheckBox checkMode;
    JLabel label;
    JPanel panel;
    String enableValue;
    /**
     * Reasons read by getDiagnostic; updateMode clears this set first and fills it from
     * mode.getDiagnostic() only when the mode is not enabled or not available and is not blocked
     * by the RTOS manager.
     */
    Set<String> diagnostic;

    public CheckPeriphMode(Mode mode, IPluginColorsManager colorsMngr)
    {
        super(mode, colorsMngr);
        setBackground(backGroundColor);
        panel = new JPanel();
        
        diagnostic = new HashSet<>();
        
        // A shrunk mode is labelled with its first submode's shrunk name instead of the mode name;
        // both branches build the same empty checkbox.
        if(mode.isShrunk())
        {
          this.checkMode = new JCheckBox();
          this.label = new JLabel(mode.getSubMode(0).getShrunkName());
        }
        else
        {
          this.checkMode = new JCheckBox();
          this.label = new JLabel(mode.getName());
        }
        // Alignment 0 is FlowLayout.LEFT and both gaps are zero, so the checkbox and label sit
        // flush left.
        panel.setLayout(new FlowLayout(0, 0, 0));
        panel.add(this.checkMode);
        panel.add(this.label);
        panel.setOpaque(true);
        panel.setBackground(backGroundColor);
        this.label.setForeground(STGraphicChart.getBlackFontColor());
        this.checkMode.setBackground(backGroundColor);
        // Ticking the box always activates this first submode, whatever other submodes the mode
        // has.
        enableValue = mode.getSubMode(0).getName();

        add(panel);

        this.checkMode.addActionListener(this);
    }
    
    public boolean isChecked()
    {
       return checkMode.isSelected();
    }
    
    @Override
    public boolean isSet()
    {
        // Set means the mode has a current submode, independent of what the checkbox currently
        // shows.
        Mode smode = mode.getCurrentSubmode();
	return smode != null;
    }
    
    @Override
    public String getToolTipText()
    {
	return checkMode.getToolTipText();
    }
    
    @Override
    public modeStatus updateMode()
    {
	diagnostic.clear();
	setItalic(label,false);
        Mode smode = mode.getCurrentSubmode();
        if( smode == null )
        {
          checkMode.setSelected(false);
        }
        else
        {
          checkMode.setSelected(true);
        }
        // A missing first submode is treated as not enabled.
        boolean modeEnable = (mode.getSubMode(0) != null)
	    ? mode.getSubMode(0).isEnabled() : false;
  
        boolean available = mode.isAvailable();
	checkMode.setEnabled(modeEnable);
        label.setEnabled(modeEnable);
	
        // Reasons are joined with an italic "or/and" line break; for example, reasons A and B give
        // "A<i> or/and<br></i>B".
        String dg = "";
        if(!modeEnable || !available)
        {
	  if(mode.isDisabledByRtosManager())
          {
	    IP ipOwner = mode.getIPOwner();
	    String currentRtosOwner = ipOwner.getMcu().getRtosManager().getCurrentRtosOwner(ipOwner);
	    dg = "another RTOS (" + currentRtosOwner + ")";
	}
	else {
	    diagnostic = mode.getDiagnostic();
	    Iterator<String> itBlock = diagnostic.iterator();
	    while (itBlock.hasNext())
	    {
		dg += itBlock.next();
		if (itBlock.hasNext())
		{
		    dg += "<i> or/and<br></i>";
		}
	    }
	}
      }

      // Enabled but unavailable gives FULLY_DISABLED with a conflict tooltip, unavailable colour
      // and a locked checkbox. Enabled and available gives AVAILABLE or SET. Not enabled gives
      // NOT_ENABLED with an italic label.
      if(modeEnable)
      {
        if(!available)
        {
	  String tooltipText = "<html><b>" + label.getText() + "</b> conflict with:<br>"+dg+"</html>";
	  panel.setToolTipText(tooltipText);  
	  label.setToolTipText(tooltipText);
	  label.setForeground(STGraphicChart.WhiteFG.getColor());
	  panel.setBackground(colorsMgr.getColor("PeriphUnvailableColor"));
	  checkMode.setToolTipText(tooltipText);
	  checkMode.setEnabled(false);
          return modeStatus.FULLY_DISABLED;
	}
        String tooltipText = RulesEngine.getDiagnostic(mode);
	// Clearing all three tooltips and the icon keeps warnings from an earlier update from
	// lingering once the rules engine reports nothing.
	if(tooltipText.isEmpty())	
	{
	  panel.setToolTipText(null);  
	  label.setToolTipText(null);
	  checkMode.setToolTipText(null);
	  label.setIcon(null);
	}
	else
	{
	 tooltipText = "<html>"+tooltipText+"</html>";  
	 panel.setToolTipText(tooltipText);  
	 label.setToolTipText(tooltipText);
	 checkMode.setToolTipText(tooltipText);
	 // The icon comes from RulesEngine.getResult(), read after the getDiagnostic(mode) call above.
	 label.setIcon(MXGuiUtils.getIcon(RulesEngine.getResult()));
	}	
	// Normal colours are restored here because an earlier unavailable update may have left white
	// text and the unavailable background.
	label.setForeground(STGraphicChart.getBlackFontColor());
	panel.setBackground(backGroundColor);
        if(mode.getCurrentSubmode()==null)
          return modeStatus.AVAILABLE;
        return modeStatus.SET;
      }
      else
      {
        String tooltipText = "<html><b>" + label.getText() + "</b> Disabled:<br>"+dg+"</html>";
	panel.setBackground(backGroundColor);
	label.setForeground(STGraphicChart.getBlackFontColor());
	panel.setToolTipText(tooltipText);
	label.setToolTipText(tooltipText);
	setItalic(label,true);
	checkMode.setToolTipText(tooltipText);
        return modeStatus.NOT_ENABLED;
      }
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
      if(bActionEnabled)
      {
        final Component root = SwingUtilities.getRootPane(this);
        if (root!= null) root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The work is posted to the event queue so the wait cursor can show first; the cursor is
        // reset before the configuration refresh runs.
        SwingUtilities.invokeLater(new Runnable()
        {
          @Override
          public void run()
          {
		   doAction();
		   if (root!= null) root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		   
		   MxSystem.getMxSystem().getProjectConfigurator().updateCurrentConfiguration();
          }
        });
      }
    }
    
    @Override
    public void changeWidth(int witdh) {}

    @Override
    public Set<String> getDiagnostic() {
	return diagnostic;
    }
    
    private void doAction()
    {
       // If the mode became unavailable, the click is reverted by flipping the checkbox back and
       // the mode is left unchanged.
       if (mode.isAvailable()) {
          if(checkMode.isSelected())
          {
            mode.setSubmode(enableValue);
          }
          else {
		   disableMode();
	   }
       }
       else
       {
	   checkMode.setSelected(!checkMode.isSelected());
       }
    }
    
    @Override
    public void cleanUp() 
    {
       // Detaching the listener stops later clicks from reaching doAction after cleanup.
       this.checkMode.removeActionListener(this);
       diagnostic.clear();
    }
}
