/*
 * Keeps one shared registry of documentation frames, keyed by MCU name and board name, so asking
 * twice for the same pair returns the same frame. The registry is created on the first request. It
 * listens to the MCU database, the board database and the system: when either database is reset,
 * every open frame is rebuilt, and a close-frame event removes and disposes the named frame.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mxsystem.MxSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DocFrames implements PropertyChangeListener
{
  static final Logger log = LogManager.getLogger(DocFrames.class.getName());

  private static DocFrames m_instance = null;
  private List<DocFrame>   frameList  = new ArrayList<>();

  private JPanel  m_mainPanel;
  private JFrame  m_parentFrame;

  private DocFrames()
  {
    DbMcus.getDbManager(); // to create the single instance
    DbMcus.addPropertyChangeListener(this);

    DbBoards.getDbManager(); // to create the single instance
    DbBoards.addPropertyChangeListener(this);


    MxSystem.getMxSystem().addPropertyChangeListener(this);
  }

  public static DocFrame
  getDocFrame(JFrame parentFrame, JPanel mainPanel, String mcuName, String boardName)
  {
    if (m_instance == null)
    {
      m_instance = new DocFrames();
      // Parent frame and panel are stored only on first creation; later calls use their own
      // arguments for new frames, but rebuilds always use these first values.
      m_instance.m_mainPanel = mainPanel;
      m_instance.m_parentFrame = parentFrame;
    }

    for (DocFrame frame : m_instance.frameList)
    {
      // A match needs both names equal; otherwise a new frame is created and registered.
      if (frame.getMcuName().equals(mcuName) &&
          frame.getBoardName().equals(boardName))
        return frame;
    }
    DocFrame frame = new DocFrame(parentFrame, mainPanel, mcuName, boardName);
    m_instance.frameList.add(frame);
    return frame;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Reset events count only when they come from either database; the close event is handled from
    // any source.
    if (((evt.getSource() instanceof DbMcus) || (evt.getSource() instanceof DbBoards)) && evt.getPropertyName().equals("DbManagerReset"))
    {
      if (frameList == null || frameList.isEmpty())
        return;

      /* First hide all frames. Show new frames later to have them on top */
      for (DocFrame frame : frameList)
        frame.setVisible(false);

      List<DocFrame> newFrameList = new ArrayList<>();
      for (DocFrame frame : frameList)
      {
        try
        {
          // A frame that fails to rebuild is logged and left out of the new list, while its old
          // frame is still disposed below.
          DocFrame newFrame = new DocFrame(m_parentFrame, m_mainPanel, frame.getMcuName(), frame.getBoardName());
          newFrame.pack();
          DocFrame.setDocFrameToFront(newFrame);
          newFrameList.add(newFrame);
        }
        catch (Exception ex)
        {
          log.fatal("Exception caught" ,ex);
        }
      }
      for (DocFrame frame : frameList)
        frame.dispose();
      frameList.clear();
      frameList = newFrameList;
      JOptionPane.showMessageDialog(m_parentFrame,"Technical Docs windows have been refreshed.");
    }
    else if (evt.getPropertyName().equals("EventGuiCloseDocFrame"))
    {
      String docFrameName  = (String) evt.getOldValue();
      for (DocFrame frame : frameList)
      {
        if (frame.getName().equals(docFrameName))
        {
          // The break right after removing is required, because continuing the for-each over the
          // changed list would throw ConcurrentModificationException.
          frameList.remove(frame);
          frame.dispose();
          break;
        }
      }
    }
  }
}
