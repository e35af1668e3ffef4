/*
 * Keeps the enabled feature names, limited to the names declared in DTDbFeatureEnumDM. add throws
 * IllegalArgumentException for any other string and keeps duplicates. isSupported tests membership
 * using the enum constant's name string.
 */
package com.st.microxplorer.devicetreegenerator;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//This class contains a list of Features managed by the algorithms
public class DTDbFeaturesListDM extends ArrayList<String> {

	private static final long serialVersionUID = 2110917364736026950L;
	private final static Logger log = LogManager.getLogger(DTDbFeaturesListDM.class.getName());

	public enum DTDbFeatureEnumDM {
		EXTRANODE("extraNode"),
		EXTRANODE2("extraNode2"),
		CHECKDATAMODEL("checkDataModel"),
  		SETOLDDATAMODEL("setOldDataModel"),
		DMAENABLING("dmaEnabling"),
		CHECKUSCOHERENCE("checkUsCoherence"),
		ALLOWDISABLEDSTATUS("allowDisabledStatus"),
		NOUBOOTSPLSUPPORT("noUBootSplSupport");

		private final String name;

		DTDbFeatureEnumDM(String pName){
			this.name = pName; 
		}

		public String getName(){
			return this.name;
		}

		/**
		 * Returns the same name that isPossible and isSupported compare, so changing it changes
		 * which strings add accepts.
		 */
		public String toString(){
			return this.name;
		}

		/**
		 * Case-sensitive exact comparison against every constant; null gives false.
		 */
		public static boolean isPossible(String pName){
			if (pName != null){
				for (DTDbFeatureEnumDM value : DTDbFeatureEnumDM.values()) {
					if (pName.equals(value.toString())) {
						return true;
					}
				}
			}
			return false;
		}   
	}

	/**
	 * Only this single-argument add checks the name; the other ArrayList insertion methods are not
	 * overridden here.
	 */
	@Override
	public boolean add(String pFeatureName) {
		if (DTDbFeatureEnumDM.isPossible(pFeatureName)){
			log.trace("feature enabled: " + pFeatureName);
			super.add(pFeatureName);
			return true;
		}else {
			throw new IllegalArgumentException("feature not recognized: " + pFeatureName);
		}
	}

	public boolean isSupported(DTDbFeatureEnumDM pFeature){
		if (this.contains(pFeature.toString())){
			log.trace("testing feature= " + pFeature + " => enabled");
			return true;
		}else{
			log.trace("testing feature= " + pFeature + " => disabled");
			return false;
		}
	}


}
