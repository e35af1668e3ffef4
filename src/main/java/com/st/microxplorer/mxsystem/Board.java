/*
 * Holds the selected board name and whether a board configuration was loaded, classifies the board
 * by substrings of its lowercased name, and relays board component changes to registered listeners
 * through a PropertyChangeSupport. The name and loaded flag come from loadConfProperties or the
 * setters, and every classification method derives from the current name.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.db.DbConfProperties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class Board
{
  /**
   * Returned by getBspType when no known board kind matches, and searched for by isCustom.
   */
  static final String Default_BoardName_Cte = "custom";

  static final String NUCLEO_TYPE_BOARD = "nucleo";
  static final String DISCOVERY_TYPE_BOARD = "disco";
  static final String EVAL_TYPE_BOARD = "eval";

  public static final String BSP_NUCLEO_TYPE = "nucleo";
  public static final String BSP_DISCOVERY_TYPE = "discovery";
  public static final String BSP_EVAL_TYPE = "eval";

  private PropertyChangeSupport mExternalBoundSupport;

  private String mBoardName = "";

  private boolean mBoardIOC = false;

  public static String boardIocPropertyName = "boardIOC";
  public static String boardPropertyName = "board";

  /**
   * @return the externalBoundSupport
   */
  public PropertyChangeSupport getExternalBoundSupport()
  {
    return mExternalBoundSupport;
  }

  /**
   * @param externalBoundSupport
   *          the externalBoundSupport to set
   */
  public void setExternalBoundSupport(PropertyChangeSupport externalBoundSupport)
  {
    this.mExternalBoundSupport = externalBoundSupport;
  }

  public boolean isBoardLoaded()
  {
    return mBoardIOC;
  }

  public String getBspType()
  {
    String type = Default_BoardName_Cte;
    // Checks run in order, so a name containing both "nucleo" and "eval" yields the nucleo type;
    // "NUCLEO-F401RE" gives "nucleo", an unmatched name gives "custom".
    if (mBoardName.toLowerCase().contains(NUCLEO_TYPE_BOARD))
    {
      type = BSP_NUCLEO_TYPE;
    }
    else if (mBoardName.toLowerCase().contains(DISCOVERY_TYPE_BOARD))
    {
      type = BSP_DISCOVERY_TYPE;
    }
    else if (mBoardName.toLowerCase().contains(EVAL_TYPE_BOARD))
    {
      type = BSP_EVAL_TYPE;
    }
    return type;
  }

  public boolean isNucleo()
  {
    boolean result = false;
    if (mBoardName.toLowerCase().contains(NUCLEO_TYPE_BOARD))
      result = true;
    return result;
  }

  public boolean isCustom()
  {
    boolean result = false;
    // An empty name, the initial value, also counts as custom.
    if (mBoardName.isEmpty() || (mBoardName.toLowerCase().contains(Default_BoardName_Cte)))
      result = true;
    return result;
  }

  public boolean isCustomOrNucleoBoard()
  {
    boolean result = false;
    if (isCustom() || isNucleo())
      result = true;
    return result;
  }

  public void setBoardLoaded(boolean boardIOC)
  {
    this.mBoardIOC = boardIOC;

  }

  public String getBoardName()
  {
    return mBoardName;
  }

  public String getBspBoardFolderName()
  {
    String folder = "CUSTOM";
    // Switches on the global board from MxSystem, not on this instance; for a nucleo board with
    // family "STM32F3" the folder is "STM32F3xx_Nucleo", any other type returns this board's name.
    switch (MxSystem.getMxBoard().getBspType())
    {
      case NUCLEO_TYPE_BOARD:
        /* STM32F3xx_Nucleo */
        folder = MxSystem.getMxMcu().getFamily().toUpperCase() + "xx_Nucleo";
        break;
      default:
        folder = mBoardName;
        break;
    }
    return folder;
  }

  public void setBoardName(String mBoardName)
  {
    this.mBoardName = mBoardName;
  }

  public Board() {
      mExternalBoundSupport = new PropertyChangeSupport(this);
  }
  
  public Board(final MxSystem mxsystem)
  {
    this();

    addPropertyChangeListener(mxsystem);
  }

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    // Removes any equal listener before adding, so registering the same listener twice leaves a
    // single registration.
    for (PropertyChangeListener cur : mExternalBoundSupport.getPropertyChangeListeners())
    {
      if (cur.equals(l))
      {
        mExternalBoundSupport.removePropertyChangeListener(cur);
      }
    }

    mExternalBoundSupport.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    mExternalBoundSupport.removePropertyChangeListener(l);
  }

  public void setBoardComponent(String component)
  {
    // The old value is the board name; PropertyChangeSupport fires nothing when both values are
    // equal and non-null.
    mExternalBoundSupport.firePropertyChange("setBoardComponent", getBoardName(), component);
  }

  public void loadConfProperties(DbConfProperties mConfProperties)
  {
    // Boolean.valueOf yields true only for "true" in any case; missing properties leave the board
    // unloaded and the name empty.
    String strValue = mConfProperties.getProperty(boardIocPropertyName, "false");
    setBoardLoaded(Boolean.valueOf(strValue));
    setBoardName(mConfProperties.getProperty(boardPropertyName, ""));
  }

}
