/*
 * Base for board-selector actions: it holds the board passed to setBoardInfo so that a subclass's
 * actionPerformed works on the board most recently set.
 */
package com.st.microxplorer.mcufinder.gui.boardselector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.gui.FinderAction;

import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class BoardAction extends FinderAction {
	
	/**
	 * log4j logger
	 */
	static final Logger log = LogManager.getLogger(BoardAction.class.getName());
	
	
	/**
	 * Null until setBoardInfo is called. Each later call replaces the board.
	 */
	protected BoardInfo selectedBoardInfo = null;
	
	public BoardAction(String name) {
		super(name);
	}

	public BoardAction(String name, Icon icon) {
		super(name, icon);
	}

	public void setBoardInfo(BoardInfo info){
		this.selectedBoardInfo = info;
	}
}
