/*
 * A borderless popup window that shows one icon centred on the screen and closes itself after a
 * delay. The constructor sizes and places the window around a label holding the icon. show makes
 * it visible and starts a background thread that sleeps and then hides and disposes the window on
 * the Swing event thread.
 */
package com.st.microxplorer.stobjects;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class STSplash extends JWindow {

	public STSplash(Icon splashIcon) {
		super();

		super.setType(Window.Type.POPUP);
		JLabel label = new JLabel(splashIcon);
		super.getContentPane().add(label);
		super.pack();
		// Centring example: a 1920 by 1080 screen and a 400 by 300 label give the location (760,
		// 390).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = label.getPreferredSize();
		super.setLocation((screenSize.width - labelSize.width) / 2, (screenSize.height - labelSize.height) / 2);
	}

	/**
	 * The delay is whole seconds, turned into milliseconds, so 3 gives a 3000 ms sleep.
	 */
	public void show(int delaySeconds) {
		final int delayMilliSeconds = delaySeconds * 1000;
		Runnable closerRunner = new Runnable() {
			@Override
			public void run() {
				setVisible(false);
				dispose();
			}
		};
		Runnable waitRunner = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(delayMilliSeconds);
					// invokeAndWait runs the hide-and-dispose step on the event thread, where
					// Swing expects window changes.
					SwingUtilities.invokeAndWait(closerRunner);
				} catch (@SuppressWarnings("unused") InterruptedException | InvocationTargetException e) {
				}
			}
		};
		setVisible(true);
		repaint();
		Thread splashThread = new Thread(waitRunner, "SplashThread");
		splashThread.start();
	}

}
