/*
 * Holds back property change events while a refresh is in progress and dispatches them afterwards.
 * Calls to refreshing(true) and refreshing(false) nest through a counter. While that counter is
 * above zero, three-argument fires are queued, and the outermost refreshing(false) replays the
 * queue in insertion order.
 */
package com.st.microxplorer.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Event property change support.<br> Supports the postponing of event dispatching
 * when refreshing.
 */
public class MXPropertyChangeSupport extends PropertyChangeSupport {

	private boolean refreshing = false;
	private final Map<String, PropertyChangeEvent> delayed;
	private Object source;
	private int counter = 0;

	private static final Logger log = LogManager.getLogger(MXPropertyChangeSupport.class);

	/**
	 * Constructor
	 * 
	 * @param sourceBean the source
	 */
	public MXPropertyChangeSupport(Object sourceBean) {
		super(sourceBean);
		this.source = sourceBean;
		delayed = Collections.synchronizedMap(new LinkedHashMap<String, PropertyChangeEvent>());
	}

	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (this.refreshing) {
			PropertyChangeEvent evt = new PropertyChangeEvent(this.source, propertyName, oldValue, newValue);
			synchronized (delayed) {
				// The key is the name plus the old value, so a second change of the same property
				// from the same old value replaces the queued event. It keeps its original
				// position but carries the newer new value.
				delayed.put(propertyName + ":" + oldValue, evt);
			}
		} else {
			log.debug("Start MXSystem firePropertyChange: " + propertyName + " " + oldValue);
			super.firePropertyChange(propertyName, oldValue, newValue);
			log.debug("End MXSystem firePropertyChange: " + propertyName + " " + oldValue);
		}
	}

	public void refreshing(boolean refresh) {
		if (refresh) {
			counter++;
			this.refreshing = true;
		} else {
			// Only the outermost end of a nested refresh flushes the queue. The refreshing flag is
			// still true here, so events that listeners fire during the flush are queued again and
			// drained by this same loop.
			if (counter == 1) {
				while (delayed.isEmpty() == false) {
					synchronized (delayed) {
						Map.Entry<String, PropertyChangeEvent> e = delayed.entrySet().iterator().next();
						PropertyChangeEvent evt = e.getValue();
						log.debug("Start MXSystem Refreshing firePropertyChange: " + evt.getPropertyName() + " "
								+ evt.getOldValue());
						// The event overload is not overridden here, so it dispatches directly
						// instead of being queued again.
						this.firePropertyChange(evt);
						delayed.remove(e.getKey());
						log.debug("End MXSystem Refreshing firePropertyChange: " + evt.getPropertyName() + " "
								+ evt.getOldValue());
					}
				}
			}
			counter--;
			// The clamp stops an unmatched refreshing(false) from driving the counter below zero.
			if (counter <= 0) {
				counter = 0;
				this.refreshing = false;
			}

		}
	}

	public boolean getRefreshingState() {
		return this.refreshing;
	}

	public void resetEventPostponement() {
		synchronized (delayed) {
			delayed.clear();
			this.counter = 0;
			this.refreshing = false;
		}
	}
}
