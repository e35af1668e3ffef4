package com.st.microxplorer.util;

import com.st.components.pdscmanager.xml.apis.Api;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.components.util.VersionDescriptor;
import com.st.microxplorer.mcu.ThirdPartySw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton registry of third-party pack APIs, kept per pack name, with selection and use flags
 * for each API.
 */
public class ThirdPartySwApiManager {	
	// static class for ThirdPartySwApi
	public static class ThirdPartySwApi {
		private Api api;
		private String packName;
		private List<String> contextShortName = new ArrayList<String>();
		private boolean selected = false;
		private boolean used = false;
		/**
		 * Computed once in the constructor, so later changes to the Api's file list are not
		 * reflected.
		 */
		private final boolean containsHeader; 
		
		public ThirdPartySwApi(Api api) {
			this.api = api;
			containsHeader = hasAnHeaderFile(api);
		}

		/**
		 * Return the associated api.
		 * 
		 * @return {@link Api}
		 */
		public Api getApi() {
			return api;
		}

		/**
		 * Return the c-class getted in the pdsc file of the component.
		 * 
		 * @return string
		 */
		public String getPdscClass() {
			return api.getCClass();
		}

		/**
		 * Return the c-group getted in the pdsc file of the component.
		 * 
		 * @return string
		 */
		public String getGroup() {
			return api.getGroup();
		}

		/**
		 * Return the version of the api.
		 * 
		 * @return string.
		 */
		public String getVersion() {
			return api.getCApiVersion();
		}

		/**
		 * Return the list of files associated with the api.
		 * 
		 * @return list of string.
		 */
		public List<String> getFiles() {
			return api.getFilesPathList();
		}

		/**
		 * Return the condition associated with the api
		 * 
		 * @return string
		 */
		public String getCondition() {
			return api.getCondition();
		}

		/**
		 * Return the name of the vendor of the pack
		 * 
		 * @return string
		 */
		public String getPackVendor() {
			return "";
		}

		/**
		 * Return the version of the pack.
		 * 
		 * @return string
		 */
		public String getPackVersion() {
			return "";
		}

		/**
		 * @return {@code true} if selected, {@code false} otherwise.
		 */
		public boolean isSelected() {
			return selected;
		}

		/**
		 * @return {@code true} if used, {@code false} otherwise.
		 */
		public boolean isUsed() {
			return used;
		}
		
		/**
		 * Return the packName of the Software.
		 * 
		 * @return string
		 */
		public String getPackName() {
			return packName;
		}
		
		/**
		 * Return the contextShortName of the Software.
		 * 
		 * @return list of string
		 */
		public List<String> getContextShortName() {
			return contextShortName;
		}

		/**
		 * Set the contextShortName of the api.
		 * 
		 * @param contextShortName
		 */
		public void setContextShortName(String contextShortName) {
			if (!this.contextShortName.contains(contextShortName)) {
				this.contextShortName.add(contextShortName);
			}
		}
		
		/**
		 * set if the api is selected.
		 * 
		 * @param selected
		 *            : true if the api should be selected
		 */
		private void setSelected(boolean selected) {
			this.selected = selected;
		}

		/**
		 * set if the api is used.
		 * 
		 * @param used
		 *            {@code true} if the api should be used, the api need to be
		 *            selected for this attribute to be set
		 */
		public void setUsed(boolean used) {
			// Used can only change while the API is selected. Unselecting later leaves used
			// unchanged.
			if (selected) {
				this.used = used;
			}
		}

		/**
		 * Return if the api contains a header file.
		 * 
		 * @return {@code true} if the api contains a header file, {@code false} otherwise.
		 */
		public boolean containsHeaderFile() {
			return containsHeader;
		}
		
		/**
		 * Set the packName of the api.
		 * 
		 * @param packName
		 */
		private void setPackName(String packName) {
			this.packName = packName;
		}

		// check if an header file is contained into the list of LibraryFile of the api
		private static boolean hasAnHeaderFile(Api api) {
			List<LibraryFile> files = api.getFilesList();
			for (LibraryFile file : files) {
				// A file with a null category throws a NullPointerException here.
				if (file.getCategory().equals("header")){
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Compare this api with the given class, group and version.
		 * 
		 * @param cClass
		 * @param group
		 * @param capiVersion
		 * @return 0: same api, >0 new api have something new, <0 new api can't replace
		 *         this one.
		 */
		public int test(String cClass, String group, String capiVersion) {
			// Check api class and api Group
			int n = -1;
			if (api.getCClass().equals(cClass)
					&& api.getGroup().equals(group)) {
				VersionDescriptor versionDescriptor = new VersionDescriptor(
						api.getCApiVersion());
				VersionDescriptor capiVersionDescriptor = new VersionDescriptor(
						capiVersion);

				n = capiVersionDescriptor.verify(versionDescriptor);
			}
			return n;
		}

		/**
		 * Return if another api is the same or not.
		 * 
		 * @param other
		 *            : the other api to test
		 * @return {@code true} if api are consider as identical, {@code false}
		 *         otherwise.
		 */
		public boolean isSameApi(Api other) {

			// Unlike test, this also compares the version and condition exactly. A null condition
			// on either side throws a NullPointerException.
			return ((api.getCClass().equals(other.getCClass()) 
					&& api.getGroup().equals(other.getGroup()) 
					&& api.getCApiVersion().equals(other.getCApiVersion()))
					&& api.getCondition().equals(other.getCondition()));
		}

	}

	private static ThirdPartySwApiManager apiManager = null;
	/**
	 * Entries are added with registerApi's packName as the key. checkPackinUse builds keys as
	 * vendor.name.version, so both must use the same form to match.
	 */
	private Map<String, List<ThirdPartySwApi>> apis;// the key is a string like : vendor.packname.version
	private List<Api> apiFromIoc = new ArrayList<Api>();// list of api populate from ioc.xml
	
	private ThirdPartySwApiManager() {
			apis = new HashMap<String, List<ThirdPartySwApi>>();
	}

	/**
	 * Lazily created and not synchronized.
	 */
	public static ThirdPartySwApiManager getInstance() {
		if (apiManager == null) {
			apiManager = new ThirdPartySwApiManager();
		}
		return apiManager;
	}
	
	public void setApiIsUsed(String cClass, String cGroup){
		List<ThirdPartySwApi> apis = getSelectedApi(cClass, cGroup);
		if (!apis.isEmpty()){
			for (ThirdPartySwApi api : apis){
				api.setUsed(true);
			}
		}
	}
	
	public void setApiNotUsed(String cClass, String cGroup){
		List<ThirdPartySwApi> apis = getSelectedApi(cClass, cGroup);
		if (!apis.isEmpty()){
			for (ThirdPartySwApi api : apis){
				api.setUsed(false);
			}
		}
	}
	
	/**
	 * Register a new api in the manager.
	 * 
	 * @param api
	 *            : the new api to add
	 * @param packName
	 *            : the pack name which contains this api
	 */
	public void registerApi(Api api, String packName) {
		// Duplicates are only detected within the same pack. The same API in two packs is
		// registered twice.
		if (!apiExists(api, packName)) {
			ThirdPartySwApi apiElement = new ThirdPartySwApi(api);
			apiElement.setPackName(packName);
			if (apis.containsKey(packName)) {
				apis.get(packName).add(apiElement);
			} else {
				List<ThirdPartySwApi> packApi = new ArrayList<ThirdPartySwApi>();
				packApi.add(apiElement);
				apis.put(packName, packApi);
			}
		}
	}
	
	/**
	 * Remove an api from the list of registered Api.
	 * 
	 * @param api
	 * @param packName
	 * @return {@code false}
	 */
	public boolean removeApi(Api api, String packName) {
		return false;
	}
	
	/**
	 * Clear the ThirdPartySw API register.
	 */
	public void clear(){
		apis.clear();
	}
	
	public void setApiFromIoc(String cClass, String cGroup, String capiVersion){
		Api api = new Api(cClass,cGroup);
		api.setCApiVersion(capiVersion);
		apiFromIoc.add(api);
	}
	
	/**
	 * True if any pack has an API of this class and group whose version is accepted by test with a
	 * result of zero or more.
	 */
	public boolean apiExists(String cClass, String cGroup, String capiVersion){
		boolean result = false;
		cClass = ThirdPartySw.unnormalizePdscString(cClass);
		cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
		for (List<ThirdPartySwApi> apiElements : apis.values()){
			int n = -1;
			for (ThirdPartySwApi apiElement : apiElements) {
				n = apiElement.test(cClass, cGroup, capiVersion);
				if (n >= 0){
					result = true;
					break;
				}
			}
			if (result){
				break;
			}
		}
		return result;
	}
	/**
	 * check if at least one ThirdPartySwApi from a pack is selected.
	 * 
	 * @param test: vendor+packName+packVersion
	 * 
	 * @return {true} if at least one ThirdPartySwApi is selected. 
	 */
	public boolean checkPackinUse(List<String> test){
		String vendor = test.get(0);
		String name = test.get(1);
		String version = test.get(2);
		String s = vendor+"."+name+"."+version;
		boolean packInUse = false;
		if (apis.containsKey(s)){
			List<ThirdPartySwApi> apiElements = apis.get(s);
			for (ThirdPartySwApi apiElement : apiElements){
				if (apiElement.isSelected()){
					packInUse = true;
					break;
				}
			}
		}
		return packInUse;
	}
	
	/**
	 * Select an Api. All Api with the same class, group and version are selected.
	 * These api are all registered in a HashMap which have as key the packName.
	 * 
	 * @param packName
	 * @param cClass
	 * @param cGroup
	 * @param capiVersion
	 */
	public void selectApi(String packName, String cClass, String cGroup, String capiVersion) {
		cClass = ThirdPartySw.unnormalizePdscString(cClass);
		cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
		List<ThirdPartySwApi> apiElements = getApiElement(packName, cClass, cGroup, capiVersion);
		if (!apiElements.isEmpty()){
			for (ThirdPartySwApi apiElement : apiElements){
				apiElement.setSelected(true);
			}
		}
	}
	
	/**
	 * Select an Api. All Api with the same class, group and version are selected. The api is
	 * also set to be for a specific context.
	 * These api are all registered in a HashMap which have as key the packName.
	 * 
	 * @param packName
	 * @param cClass
	 * @param cGroup
	 * @param capiVersion
	 * @param contextShortName
	 */
	public void selectApi(String packName, String cClass, String cGroup, String capiVersion, String contextShortName) {
		cClass = ThirdPartySw.unnormalizePdscString(cClass);
		cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
		List<ThirdPartySwApi> apiElements = getApiElement(packName, cClass, cGroup, capiVersion);
		if (!apiElements.isEmpty()){
			for (ThirdPartySwApi apiElement : apiElements){
				apiElement.setSelected(true);
				// An empty context name selects the API without recording a context.
				if (!contextShortName.isEmpty()) {
					apiElement.setContextShortName(contextShortName);
				}
			}
		}
	}
	
	public Map<String, List<ThirdPartySwApi>> getKnownApis(){
		return apis;
	}
	
	/**
	 * Unselected an Api. All Api which have the same class, group and version are unselected.
	 * These api are all registered in a list with the key packName.
	 * 
	 * @param packName
	 * @param cClass
	 * @param cGroup
	 * @param capiVersion
	 */
	public void unselectApi(String packName, String cClass, String cGroup, String capiVersion) {
		cClass = ThirdPartySw.unnormalizePdscString(cClass);
		cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
		List<ThirdPartySwApi> apiElements = getApiElement(packName, cClass, cGroup, capiVersion);
		if (!apiElements.isEmpty()){
			for (ThirdPartySwApi apiElement : apiElements){
				apiElement.setSelected(false);
			}
		}
 	}
	
	/**
	 * Sort the list of API element which are selected.
	 * These api are all registered in a list with the key which is packName.
	 * 
	 *  @return a list of selected api element by pack name
	 */
	public Map<String, List<Api>> getListOfApiSelected(){
		Map<String, List<Api>> listOfApi = new HashMap<String, List<Api>>();
		Set<String> keys = apis.keySet();
		for (String key :keys){
			List<ThirdPartySwApi> apiElements = apis.get(key);
			for (ThirdPartySwApi apiElement : apiElements){
				if (apiElement.isSelected()){
					if(listOfApi.get(key) != null){
						listOfApi.get(key).add(apiElement.getApi());
					}
					else {
						List<Api> apiSelected = new ArrayList<Api>();
						apiSelected.add(apiElement.getApi());
						listOfApi.put(key, apiSelected);
					}
				}
			}
		}
		return listOfApi;
	}
	
	/**
	 * Sort the list of API which are used and contains at least one header.
	 * These api are all registered in a list with the key which is packName.
	 * 
	 *  @return a list of used api element sort by pack name
	 */
	public Map<String, Map<String,List<Api>>> getListOfApiUsed(){
		Map<String, Map<String,List<Api>>> listOfApi = new HashMap<String, Map<String,List<Api>>>();
		Map<String,List<Api>> apiSelectedByContext = new HashMap<String,List<Api>>();
		List<Api> apiSelected = new ArrayList<Api>();
		String ipInstanceName = "";
		Set<String> packNames = apis.keySet();
		for (String packName : packNames){
			List<ThirdPartySwApi> apiElements = apis.get(packName);
			for (ThirdPartySwApi apiElement : apiElements){
				if (apiElement.containsHeaderFile() && apiElement.isSelected() && apiElement.isUsed()) {
					// A new inner map is created only when the pack has no entry yet, so every
					// qualifying API in one pack goes into the same map.
					if (listOfApi.get(packName) == null) {
						apiSelectedByContext = new HashMap<String,List<Api>>();
					}
					if (!apiElement.getContextShortName().isEmpty()){
						List<String> contexts = apiElement.getContextShortName();
						for (String context : contexts) {
							ipInstanceName = packName+"_"+context;
							if (apiSelectedByContext.get(ipInstanceName) != null){
								apiSelectedByContext.get(ipInstanceName).add(apiElement.getApi());
							} else {
										apiSelected = new ArrayList<Api>();
										apiSelected.add(apiElement.getApi());
										apiSelectedByContext.put(ipInstanceName, apiSelected);
							}
						}
					} else { // The api has no context
						ipInstanceName = packName;
						if (apiSelectedByContext.get(ipInstanceName) != null){
							apiSelectedByContext.get(ipInstanceName).add(apiElement.getApi());
						} else {
									apiSelected = new ArrayList<Api>();
									apiSelected.add(apiElement.getApi());
									apiSelectedByContext.put(ipInstanceName, apiSelected);
						}
					}
					listOfApi.put(packName, apiSelectedByContext);
				}
			}
		}
		return listOfApi;
	}
	
	/**
	 * Sort the list of API element which are selected.
	 * These api are all registered in a list with the key which is packName.
	 * 
	 *  @return a list of selected api element by pack name 
	 */
	private Map<String, List<ThirdPartySwApi>> getListOfApiElementSelected(){
		Map<String, List<ThirdPartySwApi>> listOfApi = new HashMap<String, List<ThirdPartySwApi>>();
		Set<String> keys = apis.keySet();
		for (String key :keys){
			List<ThirdPartySwApi> apiElements = apis.get(key);
			for (ThirdPartySwApi apiElement : apiElements){
				if (apiElement.isSelected()){
					if(listOfApi.get(key) != null){
						listOfApi.get(key).add(apiElement);
					}
					else {
						List<ThirdPartySwApi> apiSelected = new ArrayList<ThirdPartySwApi>();
						apiSelected.add(apiElement);
						listOfApi.put(key, apiSelected);
					}
				}
			}
		}
		return listOfApi;
	}
	
	// Get the selected components which match the reference c-group, c-class
	// Return an empty list if none is found.
	private List<ThirdPartySwApi> getSelectedApi(String cClass, String cGroup) {
		ThirdPartySwApi api = null;
		List<ThirdPartySwApi> apis = new ArrayList<ThirdPartySwApi>();

		for (List<ThirdPartySwApi> selectedApis : getListOfApiElementSelected().values()) {
			for (ThirdPartySwApi currentApi : selectedApis) {
				if (currentApi.getPdscClass().equals(cClass)
						&& currentApi.getGroup().equals(cGroup)) {
					if (currentApi.getCondition().isEmpty()) {
						api = currentApi;
						break;
					} else {
						apis.add(currentApi);
					}
				}
			}
			// Only the first unconditional match is added. Packs after it are not searched.
			if (api != null) {
				apis.add(api);
				break;
			}
		}

		return apis;
	}
	
	private boolean apiExists(Api api, String packName){
		if (apis.containsKey(packName)){
			List<ThirdPartySwApi> apiElements = apis.get(packName);
			for (ThirdPartySwApi apiElement : apiElements){
				if (apiElement.isSameApi(api)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Picks matches in tiers: exact version in the given pack first, then exact version in any
	 * pack, then any newer-compatible version. Only the best non-empty tier is returned, or an
	 * empty list if none matches.
	 */
	private List<ThirdPartySwApi> getApiElement(String packName, String cClass, String cGroup, String capiVersion) {
		List<ThirdPartySwApi> bestApiElements = new ArrayList<ThirdPartySwApi>();
		List<ThirdPartySwApi> samePackApiElements = new ArrayList<ThirdPartySwApi>();
		List<ThirdPartySwApi> sameApiElements = new ArrayList<ThirdPartySwApi>();
		List<ThirdPartySwApi> nearestApiElements = new ArrayList<ThirdPartySwApi>();
		for (List<ThirdPartySwApi> apiElements : apis.values()){
			int n = -1;
			for (ThirdPartySwApi apiElement : apiElements) {
				n = apiElement.test(cClass, cGroup, capiVersion);
				if (n == 0 && apiElement.getPackName().contentEquals(packName)){
					samePackApiElements.add(apiElement);
				} else if (n == 0){
						sameApiElements.add(apiElement);
				} else if (n > 0){
						nearestApiElements.add(apiElement);
				}
				// Conditions do not affect the choice here.
				if (!apiElement.getCondition().isEmpty()){
					// TODO conditions
				}
			}
		}
		if (!samePackApiElements.isEmpty()){
			bestApiElements.addAll(samePackApiElements);
		} else if (!sameApiElements.isEmpty()){
			bestApiElements.addAll(sameApiElements);
		} else if(!nearestApiElements.isEmpty()){
			bestApiElements.addAll(nearestApiElements);
		}

		return bestApiElements;
	}

}
