package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * One home page row: a title, or a separator and task label with an optional action button. A null
 * text gives a blank spacer made of line breaks.
 */
public class HomeNewTaskLinePanel extends JPanel implements ActionListener, MouseListener {

  private final MainPanel m_mainPanel;

  /**
   * Instantiates a new home new task line panel.
   * 
   * @param curMainPanel the main panel
   * @param clColorPanel the color panel
   * @param IsTitle {@code true} if is a title you have to pass {@code true}, otherwise {@code false}
   * @param sText Title or task
   * @param sButtonText text of button
   * @param clTextColor the text color
   */
  HomeNewTaskLinePanel(final MainPanel curMainPanel, final Color clColorPanel, final boolean IsTitle, final String sText,
      final String sButtonText, final Color clTextColor) {

    // The 5 pixel vertical gap separates the separator, the label and the button row.
    setLayout(new BorderLayout(0, 5));
    setBackground(clColorPanel);
    m_mainPanel = curMainPanel;


    // When text is null the button text is ignored and only the spacer is added.
    if (sText != null) {
      JLabel LabelTextLine = new JLabel(sText);
      if (IsTitle) {
        LabelTextLine.setFont(STFonts.getFONT_LARGE_BOLD());
        LabelTextLine.setForeground(clTextColor);
        add(LabelTextLine, BorderLayout.CENTER);

      } else {
        JSeparator SepLine = new JSeparator(SwingConstants.HORIZONTAL);
        SepLine.setForeground(STGraphicChart.WhiteFG.getColor());
        add(SepLine, BorderLayout.NORTH);
        LabelTextLine.setFont(STFonts.getFONT_LARGE_REGULAR());
        LabelTextLine.setForeground(clTextColor);
        // The tooltip repeats the label so a truncated task name can still be read in full.
        LabelTextLine.setToolTipText(sText);
        add(LabelTextLine, BorderLayout.CENTER);
      }
      if (sButtonText != null){
        JPanel ButtonLine = new JPanel();
        ButtonLine.setBackground(STGraphicChart.DarkBlue.getColor());
        JButton Button = new JButton(sButtonText);

        //listener to action performed event
        Button.addActionListener(this);
        // Registered for mouse events only so that leaving the button resets the cursor; see
        // mouseExited.
        Button.addMouseListener(this);

        ButtonLine.add(Button);
        add(ButtonLine, BorderLayout.SOUTH);
      }
    } else {
      JLabel clTempEmpty = new JLabel("<html><br><br><br><br><br><br><br><br></html>");
      clTempEmpty.setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
      add(clTempEmpty, BorderLayout.CENTER);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The action is chosen by the exact button caption, so a caption passed to the constructor
    // must match one of these strings to do anything. Any other caption only flashes the wait
    // cursor.
    JButton btn = (JButton)(e.getSource());
    // The wait cursor stays up while the plugin task runs synchronously on this thread and is
    // reset right after it returns.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    switch(btn.getText()){
    case "ACCESS TO MCU SELECTOR": {
      jButtonNewConfigurationMCUActionPerformed(e);
    } break;
    case "ACCESS TO BOARD SELECTOR": {
      jButtonNewConfigurationBoardActionPerformed(e);
    } break;
    case "ACCESS TO EXAMPLE SELECTOR": {
      jButtonNewConfigurationExampleSelectorActionPerformed(e);
    } break;
    case "ACCESS TO CROSS SELECTOR": {
      jButtonNewConfigurationCrossSelectorActionPerformed(e);
    } break;
    default: // do nothing
    }
    setCursor(Cursor.getDefaultCursor());
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    // do nothing
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    // do nothing
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  @Override
  public void mousePressed(MouseEvent e) {
    // do nothing
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseExited(MouseEvent e) {
    // Ensures the wait cursor is cleared if the pointer leaves while it is still set.
    setCursor(Cursor.getDefaultCursor());
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    // do nothing
  }

  /**
   * Jbutton new configuration mcu action performed.
   *
   * @param evt the evt
   */
  private void jButtonNewConfigurationMCUActionPerformed(ActionEvent evt) {
    // Each selector opens through plugin task 1 with a mode name, and does nothing when no file
    // manager plugin is loaded.
    if (m_mainPanel.getFileManagerPlugin() != null) {
      m_mainPanel.getFileManagerPlugin().getSpecificTask(1, "Mcu");
    }
  }

  /**
   * Jbutton new configuration board action performed.
   *
   * @param evt the evt
   */
  private void jButtonNewConfigurationBoardActionPerformed(ActionEvent evt) {
    if (m_mainPanel.getFileManagerPlugin() != null) {
      m_mainPanel.getFileManagerPlugin().getSpecificTask(1, "Board");
    }
  }

  /**
   * Jbutton new configuration example selector action performed.
   *
   * @param evt the evt
   */
  private void jButtonNewConfigurationExampleSelectorActionPerformed(ActionEvent evt) {
    if (m_mainPanel.getFileManagerPlugin() != null)
      m_mainPanel.getFileManagerPlugin().getSpecificTask(1, "Example");
  }
  
  private void jButtonNewConfigurationCrossSelectorActionPerformed(ActionEvent evt) {
    if (m_mainPanel.getFileManagerPlugin() != null)
      m_mainPanel.getFileManagerPlugin().getSpecificTask(1, "CrossSelector");
  }

}
