/*
 * A modal, undecorated progress dialog that runs one numbered long task on a SwingWorker while the
 * caller waits. The caller picks the task with setCurrentAction, passes the MCU through
 * setPrivateData when the task needs it, and then calls doAction. The worker runs performAction,
 * and its done callback disposes the dialog, which releases the blocked caller. State is reset
 * after each run, so the action number must be set again before every doAction.
 */
package com.st.microxplorer.util;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Displays a generic progress bar saying the system is loading, during an action.
 * This class is display during a long operation with no information on the total time needed to realize the operation.
 */
public class ProcessBarDialog extends JDialog implements IGenericProgressBar {

	final static Logger log = LogManager.getLogger(ProcessBarDialog.class.getName());

	private Frame m_clParentFrame;
	private JButton cancelButton = null;
	private String textToDisplay;
	private String mMainLabel = "";
	JPanel mDialogJPanel = null;
	JProgressBar mDialogJProgressBar = null;
	JLabel mDialogJLabel = null;

	int mHigherProgresion = 100;
	int mActualInc = 0;
	boolean mSetBusy;
	int mCurrentAction = 0;
	boolean mExecutionStatus = false;
	Mcu mMcu = null;

	public ProcessBarDialog(Frame clParentFrame) {
		super(clParentFrame, "", true);
		m_clParentFrame = clParentFrame;
		// The user cannot close the dialog while the task runs; only the worker's done callback
		// disposes it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Init next message
		textToDisplay = "";

		mHigherProgresion = 100;
		mCurrentAction = 0;
		defineWindowsFields();

	}

	/**
	 * Runs the task chosen by mCurrentAction and records its boolean result; action 4 and unknown
	 * numbers leave the result false. Actions 1 and 2 use mMcu, so setPrivateData must be called
	 * first.
	 */
	Void performAction(Object pParam) {
		boolean ret = false;
		switch (mCurrentAction) {
		case 1 :
			ret = mMcu.getProject().swingWorkerLoad((String)pParam);
			break;
		case 2 : 
			ret = mMcu.swingWorkerInitMcu((String)pParam);
			break;
		case 4 :
			MxSystem.getMxSystem().swingWorkerCompleteLoadConfig();
			break;
		case 5 :
			ret = MxSystem.getMxSystem().swingWorkerCreateV3NewConfig((String[])pParam);
			break;
		default :
			break;
		}

		mExecutionStatus = ret;
		return null;
	}

	@Override
	public void setAction(String action) {
		// This is ignored while a task is running, so a nested call cannot replace the main label
		// that setStage builds on.
		if (!mSetBusy) {
			mMainLabel = action;
			textToDisplay = mMainLabel + " ";
			mDialogJLabel.setText(textToDisplay);
		}
	}

	@Override
	public void setStage(String label) {
		textToDisplay = mMainLabel + " : " + label + " ";
		mDialogJLabel.setText(textToDisplay);
	}

	@Override
	public boolean doAction(Object pParam) {
		mExecutionStatus = false;
		// A call made while a task is already running executes inline on the calling thread, with
		// no second dialog and no reset afterwards.
		if (mSetBusy) {
			performAction(pParam);
		} else {
			mSetBusy = true;
			// Init progress bar
			mDialogJProgressBar.setMinimum(0);
			mDialogJProgressBar.setMaximum(mHigherProgresion);
			mDialogJProgressBar.setValue(0);

			ProcessBarDialog lThis = this;
			setLocation();
			SwingWorker<Void, Void> currentSW = new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					return performAction(pParam);
				}

				@Override
				protected void done() {
					lThis.dispose();

					try {
						get();
					} catch (InterruptedException ex) {
						log.fatal("ProcessBarDialog action " + mCurrentAction, ex);
					} catch (ExecutionException ex) {
						log.fatal("ProcessBarDialog action " + mCurrentAction, ex);
					}
				}
			};

			currentSW.execute();
			// The dialog is modal, so this call blocks until done() disposes it.
			setVisible(true);
			//blocking JDialog, return after end of the SwingWorker
			while (!currentSW.isDone()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ex) {
					log.fatal("ProcessBarDialog action " + mCurrentAction, ex);
				}
			}

			setVisible(false);
			mDialogJProgressBar.setValue(0);
			mDialogJLabel.setText("");
			textToDisplay = "";
			// This is cleared after each run, so the next doAction runs nothing unless
			// setCurrentAction is called again.
			mCurrentAction = 0;
			mSetBusy = false;
		}

		// The worker thread writes this value in performAction, and it is read here after the
		// worker has finished.
		return mExecutionStatus;
	}

	private void setLocation() {
		int x = m_clParentFrame.getX();
		int y = m_clParentFrame.getY();
		int w = this.getWidth();
		int parent_h = m_clParentFrame.getHeight();
		int parent_w = m_clParentFrame.getWidth();

		if (MainPanel.isIdeMode()) {
			setLocationRelativeTo(m_clParentFrame);
		} else {
			// Centres the dialog horizontally over the parent and puts its top edge at the
			// parent's vertical middle. For example, a parent at x=100 with width 800 and a dialog
			// of width 300 give x = 100 + 400 - 150 = 350.
			setLocation(x + parent_w / 2 - w / 2, y + parent_h / 2);
		}
	}

	/**
	 * Return a <code>int</code> value dependent of the monitor quality.
	 * 
	 * @param previous_size
	 * @return the resized value
	 */
	public static int resizeInt(double previous_size) {
		// Scales a base pixel size by the screen coefficient; with a coefficient of 1.5, 280
		// becomes 420, and fractions are truncated.
		return (int) (STGuiConst.SIZE_COEFF * previous_size);
	}

	private void defineWindowsFields() {

		mDialogJPanel = new JPanel();

		mDialogJLabel = new JLabel(textToDisplay);

		// Create and init the progress bar
		mDialogJProgressBar = new JProgressBar();

		Dimension DIMPROGRESSBAR = new Dimension(resizeInt(280), resizeInt(20));
		Dimension paddingDim = new Dimension(0, resizeInt(10));

		mDialogJProgressBar.setMinimumSize(DIMPROGRESSBAR);
		mDialogJProgressBar.setPreferredSize(DIMPROGRESSBAR);
		mDialogJProgressBar.setMaximumSize(DIMPROGRESSBAR);

		mDialogJProgressBar.setStringPainted(true);
		mDialogJProgressBar.setVisible(true);
		mDialogJProgressBar.setMinimum(0);
		mDialogJProgressBar.setMaximum(mHigherProgresion);
		mDialogJProgressBar.setValue(0);

		mDialogJPanel.setLayout(new BoxLayout(mDialogJPanel, BoxLayout.Y_AXIS));

		mDialogJPanel.add(Box.createRigidArea(paddingDim));
		mDialogJPanel.add(mDialogJLabel);
		mDialogJLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

		mDialogJPanel.add(mDialogJProgressBar);
		mDialogJProgressBar.setAlignmentX(Component.CENTER_ALIGNMENT);

		// With a cancel button, the height grows from 70 to 105 base pixels to fit the extra
		// padding and the button.
		if (this.cancelButton != null) {
			setSize(resizeInt(300), resizeInt(105));
			mDialogJPanel.add(Box.createRigidArea(paddingDim));
			cancelButton.requestFocus(false);
			cancelButton.setFocusable(false);
			mDialogJPanel.add(cancelButton);
			cancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		} else {
			setSize(resizeInt(300), resizeInt(70));
		}

		setLocation();

		add(mDialogJPanel);

		// This must be set before the dialog becomes displayable, and the compound border below
		// then draws the outline in place of a window frame.
		setUndecorated(true);

		Border compound;
		// Draw Rectangle
		compound = BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(STGraphicChart.LightBlue.getColor(), 2),
				BorderFactory.createLineBorder(STGraphicChart.WhiteBG.getColor(), resizeInt(5)));

		this.getRootPane().setBorder(compound);
	}

	@Override
	public void setEnd(int end) {
		// This is ignored while busy, and the new maximum only reaches the bar at the start of the
		// next doAction.
		if (!mSetBusy) {
			mHigherProgresion = end;
			mActualInc = 0;
		}
	}

	@Override
	public void setProgression(int value) {
		// Special case infinite setup
		if (value < 0) {
			mDialogJProgressBar.setValue(mDialogJProgressBar.getValue() + 1);
		} else {
			mDialogJProgressBar.setValue(value);
		}
	}

	@Override
	public boolean isBusy() {
		return mSetBusy;
	}

	@Override
	public int getCurrentAction() {
		return mCurrentAction;
	}

	@Override
	public void setCurrentAction(int action) {
		mCurrentAction = action;
	}

	@Override
	public void incProgression() {
		// Also counts increments in mActualInc, which setEnd resets to zero.
		mDialogJProgressBar.setValue(mDialogJProgressBar.getValue() + 1);
		mActualInc++;
		log.debug(" PG On en est a " + mDialogJProgressBar.getValue() + " inc " + mActualInc);
	}

	@Override
	public void setPrivateData(Object pObject) {
		mMcu = (Mcu) pObject;
	}
}
