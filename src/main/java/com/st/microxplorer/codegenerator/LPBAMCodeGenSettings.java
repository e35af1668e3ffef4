/*
 * Holds LPBAM code-generation settings for one application and a list of per-queue QueueSettings.
 * Queues are added with the application name as it is at that moment. They are looked up by queue
 * id or by name, and each lookup returns the first match or null. The generate flag of every queue
 * with a given id can be changed in place. isAtLeastOneEnabledQueue reports whether any queue
 * still has code generation turned on.
 */
package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/** 
 * LPBAM code generation settings:
 * 	1. Application name
 * 	2. Generate Code : generate or not
 *  3. Link Projects ? : Yes or No
 *  4. Per queue settings
 */
public class LPBAMCodeGenSettings
{
	private String applicationName = "Application";
	private boolean generateCode = true;
	private boolean linkProject = true;
	/**
	 * Queues are kept in insertion order; ids and names are not checked for uniqueness.
	 */
	private List<QueueSettings> queuesSettings = new ArrayList<QueueSettings>();
	
	/**
	 * Default settings
	 */
	public LPBAMCodeGenSettings()
	{
		
	}
	
	/**
	 * Settings for a given application
	 */
	public LPBAMCodeGenSettings(String _applicationName, boolean _generateCode )
	{
		applicationName = _applicationName;
		generateCode = _generateCode;
		
	}
	
	/**
	 * Code generation settings of one queue
	 */
	public class QueueSettings 
	{
		private String 	applicationName = "Application";
		private String   scenarioName = "Scenario";
		private String 	mQueueId = "Queue";
		private String 	mQueueName = "Queue";
		private boolean generateCode = true;
		
		/**
		 * Queue settings with scenario name
		 */
		public QueueSettings( String _applicationName, String _scenarioName, 
							  String _mQueueId, String _QName, boolean _generateCode)
		{
			applicationName = _applicationName;
			scenarioName = _scenarioName;
			mQueueId = _mQueueId;
			mQueueName = _QName;
			generateCode = _generateCode;
		}
		
		/**
		 * Queue settings with default scenario name
		 */
		public QueueSettings( String _applicationName, 
							  String _mQueueId, String _QName, boolean _generateCode)
		{
			applicationName = _applicationName;
			mQueueId = _mQueueId;
			mQueueName = _QName;
			generateCode = _generateCode;
		}
		

		public String getmQueueName() 
		{
			return mQueueName;
		}
		
		public String getScenarioName() 
		{
			return scenarioName;
		}

		public void setmQueueName(String mQueueName) 
		{
			this.mQueueName = mQueueName;
		}
		
		public String getmQueueId()
		{
	    	return mQueueId;
    	}

		public void setmQueueId(String mQueueId)
		{
			this.mQueueId = mQueueId;
		}

		public boolean isGenerateCode() 
		{
			return generateCode;
		}

		public void setGenerateCode(boolean generateCode) 
		{
			this.generateCode = generateCode;
		}
	
	}

	public String getApplicationName() 
	{
		return applicationName;
	}

	public void setApplicationName(String applicationName) 
	{
		this.applicationName = applicationName;
	}

	public boolean isGenerateCode() 
	{
		return generateCode;
	}

	public void setGenerateCode(boolean generateCode) 
	{
		this.generateCode = generateCode;
	}
	
	public boolean isLinkProject()
	{
		return linkProject;
	}
	
	public void setLinkProject(boolean linkProject)
	{
		this.linkProject = linkProject;
	}

	public List<QueueSettings> getQueuesSettings() 
	{
		return queuesSettings;
	}
	
	public QueueSettings getQueuesSettings(String _mQueueId) 
	{
		// Returns the first queue whose id matches exactly, or null when the list is empty or
		// nothing matches.
		if (!queuesSettings.isEmpty())
		{
			for(QueueSettings qSetting : queuesSettings)
			{
				if (qSetting.getmQueueId().equals(_mQueueId))
					return qSetting;
			}
			return null;
		}
		else
			return null;
	}
	
	/**
	 * Same search as the id lookup, but on the queue name.
	 */
	public QueueSettings getQueuesSettingsByName(String _mQueueName) 
	{
		if (!queuesSettings.isEmpty())
		{
			for(QueueSettings qSetting : queuesSettings)
			{
				if (qSetting.getmQueueName().equals(_mQueueName))
					return qSetting;
			}
			return null;
		}
		else
			return null;
	}
	
	/**
	 * True as soon as one queue has generateCode set; false for an empty list.
	 */
	public boolean isAtLeastOneEnabledQueue() 
	{
		if (!queuesSettings.isEmpty())
		{
			for(QueueSettings qSetting : queuesSettings)
			{
				if (qSetting.isGenerateCode())
					return true;
			}
			return false;
		}
		else
			return false;
	}

	
	/**
	 * Updates every queue with a matching id, not just the first; an unknown id changes nothing.
	 */
	public void setQueuesSettings(String _mQueueId,  boolean _generateCode) 
	{
		
		if (!queuesSettings.isEmpty())
		{
			for(QueueSettings qSetting : queuesSettings)
			{
				if (qSetting.getmQueueId().equals(_mQueueId))
				{
					qSetting.setGenerateCode(_generateCode);
				}
			}
		}
	}
	
	public void addQueuesSettings(String _mQueueId, String _mQname, String _scenaroName, boolean _generateCode, boolean _linkProject)
	{
	
		// The queue copies the current application name, so a later setApplicationName does not
		// reach queues added before it.
		queuesSettings.add(new QueueSettings(this.getApplicationName(), _scenaroName, _mQueueId, _mQname, _generateCode));
	}
	
	public void addQueuesSettings(String _mQueueId, String _mQname, boolean _generateCode, boolean _linkProject)
	{
	
		queuesSettings.add(new QueueSettings(this.getApplicationName(), _mQueueId, _mQname, _generateCode));
	}

	/**
	 * Replaces the list with the caller's list object; later add calls append to that same list.
	 */
	public void setQueuesSettings(List<QueueSettings> queuesSeetings) 
	{
		this.queuesSettings = queuesSeetings;
	}

}
