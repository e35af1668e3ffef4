package com.st.microxplorer.maingui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Home page box "Existing Projects": the recently opened projects; a click on one loads it. The
 * list is read again from the File Manager plugin whenever a project is loaded or saved.
 */
public class HomeProjectPanel extends JPanel implements PropertyChangeListener {

  private static final long serialVersionUID = 1L;

  static final Logger LOG = LogManager.getLogger(HomeProjectPanel.class.getName());

  private final MainPanel m_clMainPanel;

  /** Width given to the home page, the lines are not wider. */
  private final int maxWidth;

  private final JPanel recentPanel = new JPanel();

  /**
   * Instantiates a new home project panel.
   *
   * @param clMainPanel the main panel
   * @param TX the width of the home page
   * @param recentFiles the recently opened project files, most recent first
   */
  public HomeProjectPanel(final MainPanel clMainPanel, final int TX, final ArrayList<String> recentFiles) {
    m_clMainPanel = clMainPanel;
    maxWidth = TX;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());
    setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 30));

    JLabel title = new JLabel("Existing Projects");
    title.setFont(STFonts.getFONT_LARGE_BOLD());
    title.setForeground(STGraphicChart.DarkBlue.getColor());
    title.setAlignmentX(LEFT_ALIGNMENT);
    add(title);
    add(Box.createVerticalStrut(10));

    JLabel subTitle = new JLabel("Recent Opened Projects");
    subTitle.setFont(STFonts.getFONT_MEDIUM_REGULAR());
    subTitle.setForeground(STGraphicChart.DarkBlue.getColor());
    subTitle.setAlignmentX(LEFT_ALIGNMENT);
    add(subTitle);
    add(Box.createVerticalStrut(5));

    recentPanel.setLayout(new BoxLayout(recentPanel, BoxLayout.Y_AXIS));
    // Copied after setBackground above, so the list matches the box.
    recentPanel.setBackground(getBackground());
    recentPanel.setAlignmentX(LEFT_ALIGNMENT);
    add(recentPanel);
    add(Box.createVerticalGlue());

    // recentFiles must not be null; null or blank entries are skipped.
    setRecentFiles(recentFiles);
  }

  /**
   * Rebuild the list of recent projects.
   */
  private void setRecentFiles(final List<String> recentFiles) {
    // Old lines are removed first, so each call shows only the given list.
    recentPanel.removeAll();
    for (final String path : recentFiles) {
      if (path == null || path.trim().isEmpty()) {
        continue;
      }
      // Only the file name is shown; the full path is in the tool tip.
      final JLabel line = new JLabel("<html><u>" + new File(path).getName() + "</u></html>");
      line.setFont(STFonts.getFONT_SMALL_REGULAR());
      line.setForeground(STGraphicChart.LightBlue.getColor());
      line.setToolTipText(path);
      line.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      // The maximum size stops BoxLayout from stretching a line taller than its text or wider than
      // the home page.
      line.setMaximumSize(new Dimension(maxWidth, line.getPreferredSize().height));
      line.setAlignmentX(LEFT_ALIGNMENT);
      line.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
      line.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          LOG.info("Load recent project " + path);
          // The wait cursor covers the File Manager call, which runs on the event thread.
          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          m_clMainPanel.getFileManagerPlugin().getSpecificTask(2, path);
          setCursor(Cursor.getDefaultCursor());
        }
      });
      recentPanel.add(line);
    }
    // Nothing added means every entry was null or blank.
    if (recentPanel.getComponentCount() == 0) {
      JLabel none = new JLabel("No recent project");
      none.setFont(STFonts.getFONT_SMALL_REGULAR());
      none.setForeground(STGraphicChart.DarkBlue.getColor());
      recentPanel.add(none);
    }
    // Needed because lines are swapped on a panel that may already be on screen.
    recentPanel.revalidate();
    recentPanel.repaint();
  }

  @Override
  public void propertyChange(final PropertyChangeEvent evt) {
    // Only events fired by MxSystem refresh the list.
    if (!(evt.getSource() instanceof MxSystem)) {
      return;
    }
    switch (evt.getPropertyName()) {
      case "EventGuiEndLoadConfig":
      case "EventMxSystemChangeProject":
      case "EventMxSystemSaveProject":
        // Swing components are changed only on the event thread, whatever thread fired the event.
        SwingUtilities.invokeLater(() -> {
          // Task 17 of the File Manager gives the recent files as one ';' separated string.
          String sFilesList = (String) m_clMainPanel.getFileManagerPlugin().getSpecificTask(17, "");
          List<String> files = new ArrayList<>();
          // A null answer leaves the list empty; an empty string gives one blank entry, skipped
          // later.
          if (sFilesList != null) {
            for (String f : sFilesList.split(";")) {
              files.add(f);
            }
          }
          setRecentFiles(files);
        });
        break;
      default:
        break;
    }
  }
}
