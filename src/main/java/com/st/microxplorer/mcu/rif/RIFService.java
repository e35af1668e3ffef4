/*
 * Holds the RIF service's configuration state and turns it into data for the editor and for code
 * generation. Many read helpers filter the RIF IP's reference parameters by name prefix or suffix
 * and return values, defaults or bounds as lists aligned by position, and the per-region builders
 * index those lists with one shared row number to assemble RISAF and RISAB table rows. Table
 * models and JTables registered by the GUI are read back by updateRIFInfo, which, for one family
 * only, rebuilds the RISUP, RIMU, IAC, RISAF and RIF-aware row lists, sets generateCode and syncs
 * a parser semaphore. RISUP flags and RIF-aware values live in static maps that each new instance
 * resets, that loadConfigV3 fills after populateRisupMap and that saveConfigV3 writes back as
 * properties.
 */
package com.st.microxplorer.mcu.rif;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RefMode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.Service;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RIFService extends Service implements IRIFService{

	
	public List<RefParameter> refParameters = new ArrayList<RefParameter>();

	/**
	 * Must be set before updateRIFInfo runs, which reads column 0 as the IP name and columns 1 to
	 * 4 as id, cid, secure and privilege.
	 */
	public JTable rimuTable;
	
	public TableModel risabTable;
	
	/** The reference to the table model related to rifAware IP **/
	private TableModel gpioTable;
	private TableModel rccTable;
	private TableModel pwrTable;
	private TableModel fmcTable;
	private TableModel rtcTable;
	private TableModel tampTable;
	private TableModel ipcc1Table;
	private TableModel ipcc2Table;
	private TableModel hsemTable;
	private TableModel hsemCpuTable;
	private TableModel hpdma1Table;
	private TableModel hpdma2Table;
	private TableModel hpdma3Table;
	private TableModel exti1Table;
	private TableModel exti2Table;
	private TableModel tampBKPREGTable;
	/**
	 * Read by updateRIFInfo; its column count decides whether rows carry a secure column, so it
	 * must be set before that method runs.
	 */
	public JTable Risupmodel;
	
	private TableModel extiN6Table;
	private TableModel tampN6Table;
	private TableModel gpdma1Table;
		
	public JTable iacTable;
	
	/**
	 * Static, so every instance shares it; the constructor clears it.
	 */
	public static Map<String, JScrollPane> oldPanelMap = new HashMap<String, JScrollPane>();
	
	static final Logger log = LogManager.getLogger(RIFService.class.getName());
	
	public static  String sysram1 = "SYSRAM1";
	
	/**
	 * Set by init and again by loadConfigV3.
	 */
	Mcu mMcu = null;
	
	public TableModel getExtiN6Table() {
		return extiN6Table;
	}

	public TableModel getTampN6Table() {
		return tampN6Table;
	}

	public TableModel getGpdma1Table() {
		return gpdma1Table;
	}

	public TableModel getGpioTable() {
		return gpioTable;
	}

	public TableModel getRccTable() {
		return rccTable;
	}

	public TableModel getPwrTable() {
		return pwrTable;
	}

	public TableModel getFmcTable() {
		return fmcTable;
	}

	public TableModel getRtcTable() {
		return rtcTable;
	}

	public TableModel getTampTable() {
		return tampTable;
	}

	public TableModel getTampBKPREGTable() {
		return tampBKPREGTable;
	}

	/**
	 * Must be set before getExtraTableModel is asked for TAMP, since that path reads the model's
	 * rows without a null check.
	 */
	public void setTampBKPREGTable(TableModel tampBKPREGTable) {
		this.tampBKPREGTable = tampBKPREGTable;
	}

	public TableModel getIpcc1Table() {
		return ipcc1Table;
	}

	public TableModel getIpcc2Table() {
		return ipcc2Table;
	}

	public TableModel getHsemTable() {
		return hsemTable;
	}

	public TableModel getHsemCpuTable() {
		return hsemCpuTable;
	}

	/**
	 * Must be set before getExtraTableModel is asked for EXTI1, EXTI2 or HSEM, which all read this
	 * model.
	 */
	public void setHsemCpuTable(TableModel hsemCpuTable) {
		this.hsemCpuTable = hsemCpuTable;
	}

	public TableModel getHpdma1Table() {
		return hpdma1Table;
	}

	public TableModel getHpdma2Table() {
		return hpdma2Table;
	}

	public TableModel getHpdma3Table() {
		return hpdma3Table;
	}

	public TableModel getExti1Table() {
		return exti1Table;
	}

	public TableModel getExti2Table() {
		return exti2Table;
	}

	public JTable getRimuTable() {
		return rimuTable;
	}

	public void setRimuTable(JTable rimuTable) {
		this.rimuTable = rimuTable;
	}

	public JTable getRisupmodel() {
		return Risupmodel;
	}

	public void setRisupmodel(JTable risupmodel) {
		Risupmodel = risupmodel;
	}
	
	public boolean isDefault_config() {
		return default_config;
	}

	public void setDefault_config(boolean default_config) {
		this.default_config = default_config;
	}

	/**
	 * Stores the model in the field named by the exact IP key; a key not among the cases, such as
	 * EXTI or HPDMA without a digit, is ignored. A null ip throws NullPointerException, as a
	 * switch on a String does.
	 */
	public void setRifAwareModel(TableModel model, String ip) {
		
		switch (ip) {
		case "GPIO":
			this.gpioTable =  model;
			break;
		case "RCC":
			this.rccTable =  model;
			break;
		case "PWR":
			this.pwrTable  =  model;
			break;
		case "FMC":
			this.fmcTable =  model;
			break;
		case "RTC":
			this.rtcTable =  model;
			break;
		case "TAMP":
			this.tampTable =  model;
			break;
		case "IPCC1":
			this.ipcc1Table =  model;
			break;
		case "IPCC2":
			this.ipcc2Table =  model;
			break;
		case "HSEM":
			this.hsemTable  =  model;
			break;
		case "HPDMA1":
			this.hpdma1Table =  model;
			break;
		case "HPDMA2":
			this.hpdma2Table =  model;
			break;
		case "HPDMA3":
			this.hpdma3Table =  model;
			break;
		case "EXTI1":
			this.exti1Table =  model;
			break;
		case "EXTI2":
			this.exti2Table =  model;
			break;
		case "EXTIN6":
			this.extiN6Table =  model;
			break;
		case "TAMPN6":
			this.tampN6Table =  model;
			break;
		case "GPDMA1":
			this.gpdma1Table =  model;
			break;
		}	
	}
	
	/**
	 * Uses the same keys as setRifAwareModel; returns null both for an unknown key and for a key
	 * whose model was never set.
	 */
	public TableModel  getRifAwareModel(String ip){
		
		switch (ip) {
		case "GPIO":
			return this.getGpioTable();
		case "RCC":
			return this.getRccTable();
		case "PWR":
			return this.getPwrTable();
		case "FMC":
			return this.getFmcTable();
		case "RTC":
			return this.getRtcTable();
		case "TAMP":
			return this.getTampTable();
		case "IPCC1":
			return this.getIpcc1Table();
		case "IPCC2":
			return this.getIpcc2Table();
		case "HSEM":
			return this.getHsemTable();
		case "HPDMA1":
			return this.getHpdma1Table();
		case "HPDMA2":
			return this.getHpdma2Table();
		case "HPDMA3":
			return this.getHpdma3Table();
		case "EXTI1":
			return this.getExti1Table();
		case "EXTI2":
			return this.getExti2Table();
		case "EXTIN6":
			return this.getExtiN6Table();
		case "TAMPN6":
			return this.getTampN6Table();
		case "GPDMA1":
			return this.getGpdma1Table();
		}
		return null;
		
	}
	
	/**
	 * For TAMP, maps column 1 of the backup-register model to a one-element list holding column 4;
	 * for EXTI1, EXTI2 and HSEM, maps column 0 of the HSEM CPU model to column 1. Any other key
	 * returns null rather than an empty map.
	 */
	public Map<String, LinkedList<String>> getExtraTableModel(String Ip) {
		
		TableModel RifIPExtraTableModel = null;

		Map<String, LinkedList<String>> RifAwareIpRowsExtraTable = new LinkedHashMap<String, LinkedList<String>>();
		LinkedList<String> RowExtraTableModel = new LinkedList<String>();
		int countRow;
		switch (Ip) {
				case "TAMP":
					RifIPExtraTableModel = this.getTampBKPREGTable();
					// A fresh list follows each put so every key owns its own list; a repeated key
					// keeps its first position in the LinkedHashMap but takes the later row's
					// value.
					for (countRow = 0; countRow < RifIPExtraTableModel.getRowCount(); countRow++) {
						RowExtraTableModel.add(RifIPExtraTableModel.getValueAt(countRow, 4).toString());
						RifAwareIpRowsExtraTable.put(RifIPExtraTableModel.getValueAt(countRow, 1).toString(), RowExtraTableModel);
						RowExtraTableModel = new LinkedList<String>();
					}
					break;
	
				// EXTI1 and EXTI2 fall through to the HSEM case and read the same model.
				case "EXTI1":
				case "EXTI2":
				case "HSEM":
					RifIPExtraTableModel = this.getHsemCpuTable();
					for (countRow = 0; countRow < RifIPExtraTableModel.getRowCount(); countRow++) {
						RowExtraTableModel.add(RifIPExtraTableModel.getValueAt(countRow, 1).toString());
						RifAwareIpRowsExtraTable.put(RifIPExtraTableModel.getValueAt(countRow, 0).toString(), RowExtraTableModel);
						RowExtraTableModel = new LinkedList<String>();
					}
					break;
			default:
				return null;
			}
		return RifAwareIpRowsExtraTable;
		}
	
	
	
	public JTable getIacTable() {
		return iacTable;
	}

	public void setIacTable(JTable iacTable) {
		this.iacTable = iacTable;
	}

	private Map<String, String> MapBtwnFeaturesAndIdsForPWR_N6 =new HashMap<String, String>();
	/**
	 * Resets the static state every instance shares, so a new service starts with empty RISUP,
	 * RIF-aware, default and DMA maps, newIoc true, no leftover semaphores in the condition parser
	 * and no cached panels. Instance field initialisers, including conditionParser used by
	 * semCleanUp, run before this body.
	 */
	public RIFService(String serviceName, String instance, String version) {
		super(serviceName,instance,version);
		tdcidSwContext = null;
		// RisupMap is replaced rather than cleared, so a reference obtained earlier through
		// getRisupMap keeps the old contents.
		RisupMap = new HashMap<String, Map<String, String>>();
		rifAwareParamMap.clear();
		rifAwareDefaultParamMap.clear();
		dmaMap.clear();
		newIoc = true;
		semCleanUp();
		oldPanelMap.clear();
	}
	/**
	 * Chosen by init according to the MCU family; null until init has run.
	 */
	public List<String> listRifAwareIps;
	public static  List<String> listPseudoRifAwareIps = Arrays.asList("DSIHOST","LTDC","ETHSW");
	/**
	 * Arrays.asList gives fixed-size lists: set works, but add or remove throw
	 * UnsupportedOperationException.
	 */
	public static  List<String> listRifAwareIpsWithNoAccess = Arrays.asList("FMC","PWR","RCC","GPIO","DSIHOST","LTDC","ETHSW","HPDMA1","HPDMA2","HPDMA3","GPDMA1");
	/**
	 * Keyed by RISUP name; each value holds CID, Secure, Privilege and Lock as strings, filled by
	 * populateRisupMap and overridden by loadConfigV3.
	 */
	public static Map<String, Map<String, String>> RisupMap = new HashMap<String, Map<String, String>>();
	/**
	 * Keys are property names with the instance RIFAWARE prefix stripped and values the raw
	 * property strings; loadConfigV3 fills it and saveConfigV3 writes it back unchanged.
	 */
	public static Map<String, String> rifAwareParamMap = new HashMap<String, String>();
	public static Map<String, String> rifAwareDefaultParamMap = new HashMap<String, String>();
	
	public Map<String, String> mapNumberOfIpMasterInRimuAndMcu = Stream.of(new String[][] {
		  {"MP2", "16"}, 
		  {"N6", "13"}
		}).collect(Collectors.toMap(data -> data[0], data -> data[1]));
	
	/**
	 * Static and cleared by each new instance.
	 */
	public static Map<String, Map<String, String>> dmaMap = new HashMap<String, Map<String, String>>();
	
	/**
	 * Row position 0 maps to region1 and so on; getRisabAllRegionNameValuesPerMemName uses it to
	 * build access-right prefixes, so a RISAB memory with more than six rows would throw there.
	 */
	private final List<String> ListRegionsName = List.of("region1","region2","region3","region4","region5", "region6");
	
	/**
	 * Names of semaphores that semCleanUp removes from the condition parser when an instance is
	 * built.
	 */
	public static Set<String> semSet = new HashSet<>();
	
	/**
	 * Persisted as RIF.default_config; a project without that property loads it as false.
	 */
	public boolean default_config;
	
	/**
	 * Must run before the RIF-aware list or the TDCID context is used. A family string containing
	 * the first literal gets seventeen RIF-aware IPs, any other family nine; the TDCID context is
	 * then chosen only if none is set yet.
	 */
	public void init(Mcu lMcu) {
		mMcu = lMcu;	
		
		if (getMcu().getFamily().contains("STM32MP2")) {
			listRifAwareIps =  Arrays.asList("FMC", "PWR", "RCC", "GPIO", "RTC", "DSIHOST", "LTDC", 
					"ETHSW", "TAMP", "IPCC1", "IPCC2", "HSEM", "HPDMA1", "HPDMA2", "HPDMA3", "EXTI1", "EXTI2");
		}else{
			listRifAwareIps =  Arrays.asList("PWR", "RTC", "RCC", "LTDC", "HPDMA1", "GPDMA1", "TAMP", "GPIO", "EXTI1");	
		}
		initTdcidSwContext();
	}

	/**
	 * Default value of the "<ipName>_IAC_ID" parameter.
	 * @param ipName
	 * @return the IAC id of the IP
	 */
	public String getIacIpId(String ipName) {
		// For ipName UART4 this reads the default of UART4_IAC_ID, not the value currently set.
		return getParameterDefaultValue(ipName+"_IAC_ID");
	}

	public Context getTdcidSwContext() {
		return tdcidSwContext;
	}

	@Override
	public IP getRIFIP() {
		return getMcu().getIP("RIF");
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public List<RefParameter> getRIFRefParameters() {
		return super.getAllRefParameters();
	}

	@Override
	public List<RefMode> getRIFRefModes() {
		return super.getAllRefModes();
	}

	@Override
	public Set<String> getRefModeParameters(String modeName) {
		// Passes the one name as both arguments of the inherited two-argument lookup.
		return super.getRefModeParameters(modeName, modeName);
	}

	@Override
	public void setRIFService(RIFService rif) {
		super.setRIFService(rif);
	}

	@Override
	public List<String> getAllRIFParameters() {
		// Calls the superclass directly, so the getAllParameters override below can delegate here
		// without recursing into itself.
		return super.getAllParameters();
	}

	@Override
	public List<String> getAllParameters() {
		return getAllRIFParameters();
	}

	public List<RefParameter> getParameterValues() {
		return super.getAllRefParameters();
	}

	public Map<String, String> getMapBtwnFeaturesAndIdsForPWR_N6() {
		return MapBtwnFeaturesAndIdsForPWR_N6;
	}

	public void setMapBtwnFeaturesAndIdsForPWR_N6(Map<String, String> mapBtwnFeaturesAndIdsForPWR_N6) {
		MapBtwnFeaturesAndIdsForPWR_N6 = mapBtwnFeaturesAndIdsForPWR_N6;
	}
	
	public static  String risab = "RISAB_";
	
	public static  String risaf = "RISAF_";
	
	public static  String pcie = "RISAF_PCIE";
	
	public static  String octospi = "RISAF_OCTOSPI";
	
	public static  String delegatedCidSuffix = "_Delegated_CID"; 
	
	public static  String subRegionCIDSuffix = "_SRCID_";
	
	public static  String ddr = "RISAF_DDR"; 
	
	public static  String bkpsram = "RISAF_BKPSRAM";
	
	public static  String secureSuffix = "_Secured" ;
	
	public static  String encryptSuffix = "_Encrypted";	
	
	public static  String name = "_Name";
	
	public static  String name4go = "_Name_4GO";
	
	public static  String name2go = "_Name_2GO";
	
	public static  String name1go = "_Name_1GO";
	
	public static  String name512mb = "_Name_512MB";
	
	/**
	 * Matching uses endsWith, so this plain suffix does not match sized DDR names ending
	 * _Start_Address_4GO and the like, which need their own suffixes.
	 */
	public static  String startAdress = "_Start_Address";
	
	public static  String startAdress4go = "_Start_Address_4GO";
	
	public static  String startAdress2go = "_Start_Address_2GO";
	
	public static  String startAdress1go = "_Start_Address_1GO";
	
	public static  String startAdress512mb = "_Start_Address_512MB";
	
	public static  String regionSize = "_Region_Size";
	
	public static  String regionSize4go = "_Region_Size_4GO";
	
	public static  String regionSize2go = "_Region_Size_2GO";
	
	public static  String regionSize1go = "_Region_Size_1GO";
	
	public static  String regionSize512MB = "_Region_Size_512MB";

	/**
	 * Lower case, unlike secureSuffix; endsWith is case-sensitive, so the RISAB lookups use this
	 * one and the RISAF lookups the other.
	 */
	public static  String securedSuffix = "_secured";

	public static  String privilegeSuffix = "_priv";

	public static  String filteringSuffix = "_Filtering";

	public static  String risafPanels = "RISAF_Pannels";

	public static  String risafName = "RISAB_Name_";

	/**
	 * Taken once when the instance is built; the DDR size and width checks below query it on every
	 * call.
	 */
	protected LogicalParser conditionParser = MxSystem.getMxMcu().getConditionParser();
	
	/**
	 * Returns, in parameter order, the flags of parameters in MemoryName whose names start with
	 * memory and end with _Secured. Boolean.valueOf turns any text other than true, ignoring case,
	 * into false, so a missing value reads as false.
	 */
	public List<Boolean> Secure_Risaf_RefParameters(String MemoryName, String memory) 
	{
		List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
		List<RefParameter> Risaf_Security = AllParametersRisaf_Data.stream().filter(e -> e.getName().startsWith(memory) && e.getName().endsWith(secureSuffix)).collect(Collectors.toList());
		List<Boolean> RISAF_secureData  = new ArrayList<Boolean>();	
		for (int i =0; i<Risaf_Security.size(); i++) 
			{
				RISAF_secureData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(Risaf_Security.get(i))));
			}
			return RISAF_secureData;
	}
	
	/**
	 * Returns current values, not bounds, of parameters ending with the given suffix; synchronized
	 * on the instance like the other array-returning helpers.
	 */
	public synchronized String[]  RisafPython_Memory_Start_Adress_RefParameters(String MemoryName, String startAddressSuffix)  
	{
			List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
			List<RefParameter> Names = AllParametersRisaf_Data.stream().filter(e -> e.getName().endsWith(startAddressSuffix)).collect(Collectors.toList());
			List<String> Memory_Start_Adress_min = new ArrayList<String>();
			
			for (int i =0; i<Names.size(); i++) 
				{
					Memory_Start_Adress_min.add(getMcu().getRIF().getParameterValue(Names.get(i)));
				}
			return Memory_Start_Adress_min.toArray(new String[0]);
	}
	
	public synchronized String[]  RisafPython_Region_Size_RefParameters(String MemoryName, String regionSizeSuffix)  
	{
			List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
			List<RefParameter> Names = AllParametersRisaf_Data.stream().filter(e -> e.getName().endsWith(regionSizeSuffix)).collect(Collectors.toList());
			List<String> RISAF_region_Size_max = new ArrayList<String>();
			for (int i =0; i<Names.size(); i++) 
				{
					RISAF_region_Size_max.add(getMcu().getRIF().getParameterValue(Names.get(i)));
				}
			return RISAF_region_Size_max.toArray(new String[0]);
	}
	
	/**
	 * Same pattern with a caller-chosen suffix; each value is parsed as a boolean, so anything but
	 * true gives false.
	 */
	public List<Boolean> Risaf_CID_Filtering(String MemoryName, String cidFilteringSuffix) 
	{
		List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
		List<RefParameter> Risaf_cidFiltering = AllParametersRisaf_Data.stream().filter(e -> e.getName().endsWith(cidFilteringSuffix)).collect(Collectors.toList());
		List<Boolean> RISAF_filteringData  = new ArrayList<Boolean>();	
		for (int i =0; i<Risaf_cidFiltering.size(); i++) 
			{
				RISAF_filteringData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(Risaf_cidFiltering.get(i))));
			}
			return RISAF_filteringData;
	}
	
	/**
	 * General boolean form of the suffix helpers; the result is positional, one flag per matching
	 * parameter in parameter order.
	 */
	public List<Boolean> Risaf_Python_Parameters(String MemoryName, String suffix) 
	{
		List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
		List<RefParameter> Risaf_Parameters = AllParametersRisaf_Data.stream().filter(e -> e.getName().endsWith(suffix)).collect(Collectors.toList());
		List<Boolean> RISAF_Data  = new ArrayList<Boolean>();	
		for (int i =0; i<Risaf_Parameters.size(); i++) 
			{
				RISAF_Data.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(Risaf_Parameters.get(i))));
			}
			return RISAF_Data;
	}
	
	/**
	 * String form of the suffix helper, returning current values without parsing.
	 */
	public List<String> Risaf_memories_Parameters(String MemoryName, String suffix) 
	{
		List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
		List<RefParameter> Risaf_Parameters = AllParametersRisaf_Data.stream().filter(e -> e.getName().endsWith(suffix)).collect(Collectors.toList());
		List<String> RISAF_Data  = new ArrayList<String>();	
		for (int i =0; i<Risaf_Parameters.size(); i++) 
			{
				RISAF_Data.add(getMcu().getRIF().getParameterValue(Risaf_Parameters.get(i)));
			}
			return RISAF_Data;
	}
	
	/**
	 * Returns the allowed values of ParameterName in mode RefMode as an array.
	 */
	public String[] Risaf_CID(String RefMode, String ParameterName) 
	{
		return getMcu().getRIF().getParameterPossibleValues(RefMode, ParameterName).toArray(new String[0]);
	}
	
	/**
	 * Uses contains rather than endsWith, so any parameter holding _Delegated_CID anywhere in its
	 * name is included.
	 */
	public List<Boolean> Risaf_delegatedCID(String MemoryName) 
	{
		List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
		List<RefParameter> Risaf_delegatedCID = AllParametersRisaf_Data.stream().filter(e -> e.getName().contains(delegatedCidSuffix)).collect(Collectors.toList());
		List<Boolean> RISAF_delegationData  = new ArrayList<Boolean>();	
		for (int i =0; i<Risaf_delegatedCID.size(); i++) 
			{
				RISAF_delegationData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(Risaf_delegatedCID.get(i))));
			}
			return RISAF_delegationData;
	}
	
	public List<String>  RisafPCIE_Region_Names_RefParameters()
	{
		List<RefParameter> AllParametersRisafPCIE_Data = getMcu().getRIF().getRefParameters(pcie);
		List<RefParameter> Names = AllParametersRisafPCIE_Data.stream().filter(e -> e.getName().endsWith(name)).collect(Collectors.toList());
		List<String> PCIE_RegionNames = new ArrayList<String>();
		for (int i =0; i<Names.size(); i++) 
			{
				PCIE_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
			}
		return PCIE_RegionNames;
	}


	public List<String>  RisafOCTOSPI_Region_Names_RefParameters()
	{
		List<RefParameter> AllParametersRisafOCTOSPI_Data = getMcu().getRIF().getRefParameters(octospi);
		List<RefParameter> Names = AllParametersRisafOCTOSPI_Data.stream().filter(e -> e.getName().endsWith(name)).collect(Collectors.toList());
		List<String> OCTOSPI_RegionNames = new ArrayList<String>();
		for (int i =0; i<Names.size(); i++) 
			{
				OCTOSPI_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
			}
		return OCTOSPI_RegionNames;
	}

	/**
	 * Requires both the prefix and the _Name ending, so sized names ending _Name_4GO and similar
	 * are excluded.
	 */
	public List<String>  Memory_Region_Names_RefParameters(String memoryName, String memorySuffix)
	{
		List<RefParameter> AllParametersRisafMemory_Data = getMcu().getRIF().getRefParameters(memoryName);
		List<RefParameter> Names = new ArrayList<RefParameter>();
		List<String> Memory_RegionNames = new ArrayList<String>();	
		Names = AllParametersRisafMemory_Data.stream().
				filter(e -> e.getName().startsWith(memorySuffix) && e.getName().endsWith(name)).collect(Collectors.toList());
		for (int i =0; i<Names.size(); i++) 
		{
			Memory_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
		}
	
		return Memory_RegionNames;
	}	
	
	/**
	 * Always reads the 4GO names whatever the DDR conditions;
	 * RisafMemory_Region_Names_RefParameters is the variant that follows them.
	 */
	public List<String>  RisafDDR_Region_Names_RefParameters()
	{
		List<RefParameter> AllParametersRisafDDR_Data = getMcu().getRIF().getRefParameters(ddr);
		List<RefParameter> Names = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(name4go)).collect(Collectors.toList());
		List<String> DDR_RegionNames = new ArrayList<String>();
		for (int i =0; i<Names.size(); i++) 
			{
				DDR_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
			}
		return DDR_RegionNames;
	}

	public List<String>  RisafBKPSRAM_Region_Names_RefParameters()
	{
		List<RefParameter> AllParametersRisafBKPSRAM_Data = getMcu().getRIF().getRefParameters(bkpsram);
		List<RefParameter> Names = AllParametersRisafBKPSRAM_Data.stream().filter(e -> e.getName().endsWith(name)).collect(Collectors.toList());
		List<String> BKPSRAM_RegionNames = new ArrayList<String>();
		for (int i =0; i<Names.size(); i++) 
			{
				BKPSRAM_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
			}
		return BKPSRAM_RegionNames;	
	}
	
	/**
	 * Returns each start-address parameter's minimum bound through getMinString, not its current
	 * value.
	 */
	public synchronized String[]  RisafBKPSRAM_Start_Adress_RefParameters()  
	{
			List<RefParameter> AllParametersRisafBKPSRAM_Data = getMcu().getRIF().getRefParameters(bkpsram);
			List<RefParameter> Names = AllParametersRisafBKPSRAM_Data.stream().filter(e -> e.getName().endsWith(startAdress)).collect(Collectors.toList());
			List<String> BKPSRAM_Start_Adress_min = new ArrayList<String>();
			for (int i =0; i<Names.size(); i++) 
				{
					BKPSRAM_Start_Adress_min.add(Names.get(i).getMinString());
				}
			return BKPSRAM_Start_Adress_min.toArray(new String[0]);
	}
	
	
	/**
	 * Returns minimum bounds, as the BKPSRAM version does.
	 */
	public synchronized String[]  RisafOctoSPI_Start_Adress_RefParameters()  
	{
			List<RefParameter> AllParametersRisafOCTOSPI_Data = getMcu().getRIF().getRefParameters(octospi);
			List<RefParameter> Names = AllParametersRisafOCTOSPI_Data.stream().filter(e -> e.getName().endsWith(startAdress)).collect(Collectors.toList());
			List<String> OCTOSPI_Start_Adress_min = new ArrayList<String>();
			
			List<String> ALLParameters = getRefMode(octospi).getAllParameters()
					.stream()
					.filter(e -> e.endsWith(startAdress))
					.collect(Collectors.toList());
			for (int i =0; i<Names.size(); i++) 
				{
					OCTOSPI_Start_Adress_min.add(Names.get(i).getMinString());
				}
			return OCTOSPI_Start_Adress_min.toArray(new String[0]);
	}
	
	
	/**
	 * Unlike the BKPSRAM and OCTOSPI versions, returns current values rather than minimum bounds.
	 */
	public synchronized String[]  RisafPCIE_Start_Adress_RefParameters()  
	{
			List<RefParameter> AllParametersRisafPCIE_Data = getMcu().getRIF().getRefParameters(pcie);
			List<RefParameter> Names = AllParametersRisafPCIE_Data.stream().filter(e -> e.getName().endsWith(startAdress)).collect(Collectors.toList());
			List<String> pcie_Start_Adress_min = new ArrayList<String>();
			
			for (int i =0; i<Names.size(); i++) 
				{
					pcie_Start_Adress_min.add(getMcu().getRIF().getParameterValue(Names.get(i)));
				}
			return pcie_Start_Adress_min.toArray(new String[0]);
	}
	
	/**
	 * Picks one sized start-address list from the DDR conditions, tested in order: 4Gb with 32b
	 * reads the 4GO list; 4Gb with 16b or 2Gb with 32b the 2GO list; 2Gb with 16b or 1Gb with 32b
	 * the 1GO list; 1Gb with 16b the 512MB list. When no pair holds, the 4GO list is used. For
	 * example, 2Gb with 16b returns the _Start_Address_1GO values.
	 */
	public synchronized String[]  RisafDDR_Start_Adress_RefParameters()  
	{
			List<RefParameter> AllParametersRisafDDR_Data = getMcu().getRIF().getRefParameters(ddr);
			List<RefParameter> Names = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(startAdress)).collect(Collectors.toList());
			List<RefParameter> Names4go = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(startAdress4go)).collect(Collectors.toList());
			List<RefParameter> Names2go = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(startAdress2go)).collect(Collectors.toList());
			List<RefParameter> Names1go = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(startAdress1go)).collect(Collectors.toList());
			List<RefParameter> Names512mb = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(startAdress512mb)).collect(Collectors.toList());
			
			List<String> DDR_Start_Adress = new ArrayList<String>();
			List<String> DDR_Start_Adress_4go = new ArrayList<String>();
			
			
			if ((conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_32b")))
			{
				for (int i =0; i<Names4go.size(); i++) 
				{
					DDR_Start_Adress.add(getMcu().getRIF().getParameterValue(Names4go.get(i)));
				}
				return DDR_Start_Adress.toArray(new String[0]);
			}
			
			else if((conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_16b")) || (conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_32b")) )
			{
				for (int i =0; i<Names2go.size(); i++) 
				{
					DDR_Start_Adress.add(getMcu().getRIF().getParameterValue(Names2go.get(i)));
				}
				return DDR_Start_Adress.toArray(new String[0]);
			}
			
			else if((conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_16b")) || (conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_32b")) )
			{
				for (int i =0; i<Names1go.size(); i++) 
				{
					DDR_Start_Adress.add(getMcu().getRIF().getParameterValue(Names1go.get(i)));
				}
				return DDR_Start_Adress.toArray(new String[0]);
			}
			else if((conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_16b")))
			{
				
				for (int i =0; i<Names512mb.size(); i++) 
				{
					DDR_Start_Adress.add(getMcu().getRIF().getParameterValue(Names512mb.get(i)));
				}
				return DDR_Start_Adress.toArray(new String[0]);
				
				
			}
			else {
				for (int i=0; i<Names4go.size(); i++)
				{
					DDR_Start_Adress_4go.add(getMcu().getRIF().getParameterValue(Names4go.get(i)));
				}
				return DDR_Start_Adress_4go.toArray(new String[0]);
				}
			
	}
	
	/**
	 * Returns current values of parameters ending _Region_Size in the backup SRAM group.
	 */
	public synchronized String[]  RisafBKPSRAM_Region_Size_RefParameters()  
	{
		List<RefParameter> AllParametersRisafBKPSRAM_Data = getMcu().getRIF().getRefParameters(bkpsram);
		List<RefParameter> Names = AllParametersRisafBKPSRAM_Data.stream().filter(e -> e.getName().endsWith(regionSize)).collect(Collectors.toList());
		List<String> BKPSRAM_region_Size_max = new ArrayList<String>();
		
		for (int i =0; i<Names.size(); i++) 
		{
			BKPSRAM_region_Size_max.add(getMcu().getRIF().getParameterValue(Names.get(i)));
		}
		return BKPSRAM_region_Size_max.toArray(new String[0]);
		
	}
	
	/**
	 * Reads exactly two regions by full parameter name, so the list always has two entries and a
	 * larger row index in getAllRegionNameValuesPerMemName would throw.
	 */
	public synchronized List<String>  RisafOCTOSPI_Region_Size_RefParameters()
	{
		List<String> OCTOSPI_region_Size  = new ArrayList<String>();
		
		IP rif =getMcu().getRIF() ;
		OCTOSPI_region_Size.add(rif.getParameterValue(rif.getParameter("RISAF_OCTOSPI_region1_Region_Size")));
		OCTOSPI_region_Size.add(rif.getParameterValue(rif.getParameter("RISAF_OCTOSPI_region2_Region_Size")));
		return OCTOSPI_region_Size;
	}
	
	
	/**
	 * Returns minimum bounds for any RISAF memory group named by the caller.
	 */
	public synchronized String[]  RisafMemory_Start_Adress_RefParameters(String MemoryName)  
	{
			List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
			List<RefParameter> Names = AllParametersRisaf_Data.stream().filter(e -> e.getName().endsWith(startAdress)).collect(Collectors.toList());
			List<String> Memory_Start_Adress_min = new ArrayList<String>();
			
			for (int i =0; i<Names.size(); i++) 
				{
					Memory_Start_Adress_min.add(Names.get(i).getMinString());
				}
			return Memory_Start_Adress_min.toArray(new String[0]);
	}
	
	
	/**
	 * Returns maximum bounds through getMaxString, unlike most size helpers, which return current
	 * values.
	 */
	public synchronized String[]  Risaf_Region_Size_RefParameters(String MemoryName)  
	{
			List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
			List<RefParameter> Names = AllParametersRisaf_Data.stream().filter(e -> e.getName().endsWith(regionSize)).collect(Collectors.toList());
			List<String> RISAF_region_Size_max = new ArrayList<String>();
			for (int i =0; i<Names.size(); i++) 
				{
					RISAF_region_Size_max.add(Names.get(i).getMaxString());
				}
			return RISAF_region_Size_max.toArray(new String[0]);
	}
	
	/**
	 * Reads the group through this service's own getRefParameters rather than the RIF IP's, and
	 * returns current values.
	 */
	public synchronized String[]  RisafPCIE_Region_Size_RefParameters()  
	{
			List<RefParameter> AllParametersRisafPCIE_Data = getRefParameters(pcie);
			List<RefParameter> Names = AllParametersRisafPCIE_Data.stream().filter(e -> e.getName().endsWith(regionSize)).collect(Collectors.toList());
			List<String> PCIE_region_Size_max = new ArrayList<String>();
			List<String> PCIE_StartAdress = Arrays.asList(RisafPCIE_Start_Adress_RefParameters());
			for (int i =0; i<Names.size(); i++) 
				{
					PCIE_region_Size_max.add(getMcu().getRIF().getParameterValue(Names.get(i)));
				}
			return PCIE_region_Size_max.toArray(new String[0]);
	}
	
	  
	
	/**
	 * Applies the same condition ladder and 4GO fallback as RisafDDR_Start_Adress_RefParameters to
	 * the sized _Region_Size suffixes, so for one DDR setting the start addresses and sizes come
	 * from lists of the same size class.
	 */
	public synchronized String[]  RisafDDR_Region_Size_RefParameters()  
	{
		List<RefParameter> AllParametersRisafDDR_Data = getMcu().getRIF().getRefParameters(ddr);
		List<RefParameter> Names4go = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(regionSize4go)).collect(Collectors.toList());
		List<RefParameter> Names2go = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(regionSize2go)).collect(Collectors.toList());
		List<RefParameter> Names1go = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(regionSize1go)).collect(Collectors.toList());
		List<RefParameter> Names512mb = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().endsWith(regionSize512MB)).collect(Collectors.toList());
		
		List<String> DDR_region_Size_max = new ArrayList<String>();
		List<String> DDR_region_Size_max_4go = new ArrayList<String>();
		List<String> DDR_region_Size_max_2go = new ArrayList<String>();
		List<String> DDR_region_Size_max_1go = new ArrayList<String>();
		List<String> DDR_region_Size_max_512mb = new ArrayList<String>();
		if ((conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_32b")))
			{
				
				for (int i =0; i<Names4go.size(); i++) 
					{
						DDR_region_Size_max.add(getMcu().getRIF().getParameterValue(Names4go.get(i)));
					}
				return DDR_region_Size_max.toArray(new String[0]);
			}
		else if((conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_16b")) || (conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_32b")) )
			{
				for (int i =0; i<Names2go.size(); i++) 
				{
					DDR_region_Size_max.add(getMcu().getRIF().getParameterValue(Names2go.get(i)));
				}
				return DDR_region_Size_max.toArray(new String[0]);
				
			}
		else if((conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_16b")) || (conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_32b")) )
			{
				for (int i =0; i<Names1go.size(); i++) 
				{
					DDR_region_Size_max.add(getMcu().getRIF().getParameterValue(Names1go.get(i)));
				}
				return DDR_region_Size_max.toArray(new String[0]);
				
				
			}
		else if((conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_16b")))
			{
			
				for (int i =0; i<Names512mb.size(); i++) 
				{
					DDR_region_Size_max.add(getMcu().getRIF().getParameterValue(Names512mb.get(i)));
				}
				return DDR_region_Size_max.toArray(new String[0]);
				
				
			}
		
	else {
		for (int i=0; i<Names4go.size(); i++)
			{
				DDR_region_Size_max_4go.add(getMcu().getRIF().getParameterValue(Names4go.get(i)));
			}
		return DDR_region_Size_max_4go.toArray(new String[0]);
		}
		
	}
	
	/**
	 * Uses contains with _Secured, taking every secure flag in the group in parameter order.
	 */
	public List<Boolean> Risaf_Secure_RefParameters(String MemoryName) 
	{
		List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
		List<RefParameter> Risaf_Security = AllParametersRisaf_Data.stream().filter(e -> e.getName().contains(secureSuffix)).collect(Collectors.toList());
		List<Boolean> RISAF_secureData  = new ArrayList<Boolean>();	
		for (int i =0; i<Risaf_Security.size(); i++) 
			{
				RISAF_secureData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(Risaf_Security.get(i))));
			}
			
			return RISAF_secureData;
	}
	
	public List<Boolean> RisafBKPSRAM_Secure_RefParameters() 
	{
		
		
				List<RefParameter> AllParametersRisafBKPSRAM_Data = getMcu().getRIF().getRefParameters(bkpsram);
				List<RefParameter> BKPSRAM_Security = AllParametersRisafBKPSRAM_Data.stream().filter(e -> e.getName().contains(secureSuffix)).collect(Collectors.toList());
				
				List<Boolean> BKPSRAM_secureData  = new ArrayList<Boolean>();	
				for (int i =0; i<BKPSRAM_Security.size(); i++) 
					{
						BKPSRAM_secureData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(BKPSRAM_Security.get(i))));
					}
					
					return BKPSRAM_secureData;
				
	}

	/**
	 * Returns every _Secured flag of the DDR group in parameter order;
	 * getAllRegionNameValuesPerMemName indexes it with the same row number as the names and
	 * addresses.
	 */
	public List<Boolean> RisafDDR_Secure_RefParameters() 
	{
		List<RefParameter> AllParametersRisafDDR_Data = getMcu().getRIF().getRefParameters(ddr);
		List<RefParameter> DDR_Security = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().contains(secureSuffix)).collect(Collectors.toList());
		List<Boolean> DDR_secureData  = new ArrayList<Boolean>();	
		for (int i =0; i<DDR_Security.size(); i++) 
			{
				DDR_secureData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(DDR_Security.get(i))));
			}
			
			return DDR_secureData;
	}
	public List<Boolean> RisafPCIE_Secure_RefParameters() 
	{
		List<RefParameter> AllParametersRisafPCIE_Data = getMcu().getRIF().getRefParameters(pcie);
		List<RefParameter> PCIE_Security = AllParametersRisafPCIE_Data.stream().filter(e -> e.getName().contains(secureSuffix)).collect(Collectors.toList());
		List<Boolean> PCIE_secureData  = new ArrayList<Boolean>();	
		for (int i =0; i<PCIE_Security.size(); i++) 
			{
				PCIE_secureData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(PCIE_Security.get(i))));
			}
			
			return PCIE_secureData;
	}
	
	/**
	 * Encrypt counterpart of Risaf_Secure_RefParameters, matched with contains on _Encrypted.
	 */
	public List<Boolean> RisafData_Encrypt_RefParameters(String MemoryName) 
	{
				List<RefParameter> AllParametersRisaf_Data = getMcu().getRIF().getRefParameters(MemoryName);
				List<RefParameter> Risaf_Encrypt = AllParametersRisaf_Data.stream().filter(e -> e.getName().contains(encryptSuffix)).collect(Collectors.toList());
				List<Boolean> RISAF_encryptData  = new ArrayList<Boolean>();	
				for (int i =0; i<Risaf_Encrypt.size(); i++) 
					{
						RISAF_encryptData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(Risaf_Encrypt.get(i))));
					}
					return RISAF_encryptData;
	}
	
	public List<Boolean> RisafBKPSRAM_Encrypt_RefParameters() 
	{
				List<RefParameter> AllParametersRisafBKPSRAM_Data = getMcu().getRIF().getRefParameters(bkpsram);
				List<RefParameter> BKPSRAM_Encrypt = AllParametersRisafBKPSRAM_Data.stream().filter(e -> e.getName().contains(encryptSuffix)).collect(Collectors.toList());
				List<Boolean> BKPSRAM_encryptData  = new ArrayList<Boolean>();	
				for (int i =0; i<BKPSRAM_Encrypt.size(); i++) 
					{
						BKPSRAM_encryptData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(BKPSRAM_Encrypt.get(i))));
					}
					
					return BKPSRAM_encryptData;
	}
	
	public List<Boolean> RisafOCTOSPI_Encrypt_RefParameters() 
	{
				List<RefParameter> AllParametersRisafOCTOSPI_Data = getMcu().getRIF().getRefParameters(octospi);
				List<RefParameter> OCTOSPI_Encrypt = AllParametersRisafOCTOSPI_Data.stream().filter(e -> e.getName().contains(encryptSuffix)).collect(Collectors.toList());
				List<Boolean> OCTOSPI_encryptData  = new ArrayList<Boolean>();	
				for (int i =0; i<OCTOSPI_Encrypt.size(); i++) 
					{
						OCTOSPI_encryptData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(OCTOSPI_Encrypt.get(i))));
					}
					
					return OCTOSPI_encryptData;
	}
	
	public List<Boolean> RisafDDR_Encrypt_RefParameters() 
	{
				List<RefParameter> AllParametersRisafDDR_Data = getMcu().getRIF().getRefParameters(ddr);
				List<RefParameter> DDR_Encrypt = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().contains(encryptSuffix)).collect(Collectors.toList());
				List<Boolean> DDR_encryptData  = new ArrayList<Boolean>();	
				for (int i =0; i<DDR_Encrypt.size(); i++) 
					{
						DDR_encryptData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(DDR_Encrypt.get(i))));
					}
					
					return DDR_encryptData;
	}
	
	public List<Boolean> RisafPCIE_Encrypt_RefParameters() 
	{
				List<RefParameter> AllParametersRisafPCIE_Data = getMcu().getRIF().getRefParameters(pcie);
				List<RefParameter> PCIE_Encrypt = AllParametersRisafPCIE_Data.stream().filter(e -> e.getName().contains(encryptSuffix)).collect(Collectors.toList());
				List<Boolean> PCIE_encryptData  = new ArrayList<Boolean>();	
				for (int i =0; i<PCIE_Encrypt.size(); i++) 
					{
						PCIE_encryptData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(PCIE_Encrypt.get(i))));
					}
					
					return PCIE_encryptData;
	}
	

	 /**
	  * Returns default values, not current ones, of parameters whose names start with memRegion,
	  * so the IDs come from the reference data and do not change with edits.
	  */
	 public  List<String> RisafMemory_ID_RefParameters(String memoryName, String memRegion)
	 {
			List<RefParameter> AllParametersRisafMemory_ID = getMcu().getRIF().getRefParameters(memoryName);
			List<RefParameter> Memory_IDs = AllParametersRisafMemory_ID.stream().filter(e -> e.getName().startsWith(memRegion)).collect(Collectors.toList());
			return Memory_IDs.stream()
					.map(RefParameter::getDefaultValueString)
					.collect(Collectors.toList());
	}
	 
	 /**
	  * Default values of PCIE parameters starting PCIE_Region; these IDs both key the table rows
	  * and locate a region's row position.
	  */
	 public  List<String> RisafPCIE_ID_RefParameters()
	 {
			List<RefParameter> AllParametersRisafPCIE_Data = getMcu().getRIF().getRefParameters(pcie);
			List<RefParameter> PCIE_IDs = AllParametersRisafPCIE_Data.stream().filter(e -> e.getName().startsWith("PCIE_Region")).collect(Collectors.toList());
			return PCIE_IDs.stream()
					.map(RefParameter::getDefaultValueString)
					.collect(Collectors.toList());
			}

	public List<String>  RisafOCTOSPI_ID_RefParameters()
	{
		List<RefParameter> AllParametersRisafOCTOSPI_Data = getMcu().getRIF().getRefParameters(octospi);
		List<RefParameter> OCTOSPI_IDs = AllParametersRisafOCTOSPI_Data.stream().filter(e -> e.getName().startsWith("OCTOSPI_Region")).collect(Collectors.toList());
		return OCTOSPI_IDs.stream()
				.map(RefParameter::getDefaultValueString)
				.collect(Collectors.toList());
		}

	public List<String>  RisafBKPSRAM_ID_RefParameters()
	{
		List<RefParameter> AllParametersRisafBKPSRAM_Data = getMcu().getRIF().getRefParameters(bkpsram);
		List<RefParameter> BKPSRAM_IDs = AllParametersRisafBKPSRAM_Data.stream().filter(e -> e.getName().startsWith("BKPSRAM_Region")).collect(Collectors.toList())
				; 
		return BKPSRAM_IDs.stream()
				.map(RefParameter::getDefaultValueString)
				.collect(Collectors.toList());
		}	
	

	
	/**
	 * Any of the five smaller size-and-width pairs selects the IDs of parameters starting
	 * Others_DDR_Region; 4Gb with 32b, or no matching pair, selects those starting DDR_Region.
	 * startsWith keeps the two sets apart, since Others_DDR_Region does not start with DDR_Region.
	 */
	public List<String>  RisafDDR_ID_RefParameters()
	{
		List<String> RisafDDR_IDs = new ArrayList<String>();

		List<RefParameter> AllParametersRisafDDR_Data = getMcu().getRIF().getRefParameters(ddr);
		List<RefParameter> DDR_IDs = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().startsWith("DDR_Region")).collect(Collectors.toList());
		List<RefParameter> DDR_Others = AllParametersRisafDDR_Data.stream().filter(e -> e.getName().startsWith("Others_DDR_Region")).collect(Collectors.toList());

		if ((conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_16b")) || (conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_32b"))
				|| (conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_16b")) || (conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_32b"))
				|| (conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_16b")))
			{
				RisafDDR_IDs = DDR_Others.stream()
						.map(RefParameter::getDefaultValueString)
						.collect(Collectors.toList());
			}
		else
			{
				RisafDDR_IDs = DDR_IDs.stream()
						.map(RefParameter::getDefaultValueString)
						.collect(Collectors.toList());
			}
		
		return RisafDDR_IDs;

	}
	
	

	
	/**
	 * For RISAF_DDR the names follow the same condition ladder as the DDR start addresses; the
	 * fallback branch picks the 4GO names and drops to the shared loop below. Any other memory
	 * uses names ending _Name.
	 */
	public List<String>  RisafMemory_Region_Names_RefParameters(String memoryName)
	{
		List<RefParameter> AllParametersRisafMemory_Data = getMcu().getRIF().getRefParameters(memoryName);
		List<RefParameter> Names = new ArrayList<RefParameter>();
		List<String> Memory_RegionNames = new ArrayList<String>();		
		
		if(memoryName.equals("RISAF_DDR")) 
		{
			if ((conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_32b")))
			{
				Names = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith(name4go)).collect(Collectors.toList());
				for (int i =0; i<Names.size(); i++) 
					{
						Memory_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
					}
			
				return Memory_RegionNames;
				
			}
			else if((conditionParser.checkCondition("S_DDR_4Gb") && conditionParser.checkCondition("S_DDR_16b")) || (conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_32b")) )
			{
				Names = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith(name2go)).collect(Collectors.toList());
				for (int i =0; i<Names.size(); i++) 
				{
					Memory_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
				}
				return Memory_RegionNames;
				
			}
			else if((conditionParser.checkCondition("S_DDR_2Gb") && conditionParser.checkCondition("S_DDR_16b")) || (conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_32b")) )
			{
				Names = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith(name1go)).collect(Collectors.toList());
				for (int i =0; i<Names.size(); i++) 
				{
					Memory_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
				}
				return Memory_RegionNames;
				
			}
			else if((conditionParser.checkCondition("S_DDR_1Gb") && conditionParser.checkCondition("S_DDR_16b")))
			{
				Names = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith(name512mb)).collect(Collectors.toList());
				for (int i =0; i<Names.size(); i++) 
				{
					Memory_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
				}
				return Memory_RegionNames;
				
			}
			else {
				Names = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith(name4go)).collect(Collectors.toList());
			}

		}
	else {
		Names = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith(name)).collect(Collectors.toList());
	}
		
		for (int i =0; i<Names.size(); i++) 
			{
				Memory_RegionNames.add(getMcu().getRIF().getParameterValue(Names.get(i)));
			}
	
		return Memory_RegionNames;
	}	
	
	
	/**
	 * Maps each parameter's comment to its name in parameter order; two parameters sharing a
	 * comment leave only the later name under that key.
	 */
	public Map<String, String> getRISAFPanels()
	{
		  List<RefParameter> AllParametersRisafPanels = getMcu().getRIF().getRefParameters(risafPanels);
  		  List<String> RisafPannelsNames = AllParametersRisafPanels.stream().map(RefParameter::getComment).collect(Collectors.toList());
		  List<String> RisafMemoriesNames = AllParametersRisafPanels.stream().map(RefParameter::getName).collect(Collectors.toList());
		  
		  Map<String, String> risafManesMemoriesAndPanels = new LinkedHashMap <String,String>();
		  for( int i =0; i<RisafPannelsNames.size(); i++)
			  {
			  	risafManesMemoriesAndPanels.put(RisafPannelsNames.get(i), RisafMemoriesNames.get(i));
			  }
		return risafManesMemoriesAndPanels;
		
	}

		/**
		 * Collects per-CID access flags for one RISAF region whose parameters start
		 * RISAF_<memory>_Region_ID_<id>_Master_CID; for memory DDR and regionID 2 that is
		 * RISAF_DDR_Region_ID_2_Master_CID. The result is flattened per CID, so two CIDs give six
		 * strings in the order read, write, privilege, read, write, privilege.
		 */
		public String[] RisafMemory_Object_Access_right(String regionID, String memoryName)  
		{			
			List<RefParameter> AllParametersRisafMemory_Data= new ArrayList<RefParameter>();		 
			AllParametersRisafMemory_Data =  getMcu().getRIF().getRefParameters(risaf.concat(memoryName));
			
			List<RefParameter> Memory_Privilege = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith("_Privilege") 
					&& e.getName().startsWith(risaf.concat(memoryName).concat("_Region_ID_").concat(regionID).concat("_Master_CID")))
					.collect(Collectors.toList());
			List<RefParameter> Memory_Write = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith("_Write") 
					&& e.getName().startsWith(risaf.concat(memoryName).concat("_Region_ID_").concat(regionID).concat("_Master_CID")))
					.collect(Collectors.toList());
			List<RefParameter> Memory_Read = AllParametersRisafMemory_Data.stream().filter(e -> e.getName().endsWith("_Read") 
					&& e.getName().startsWith(risaf.concat(memoryName).concat("_Region_ID_").concat(regionID).concat("_Master_CID")))
					.collect(Collectors.toList());
			List<String> RisafMemory_Read = new ArrayList<String>();
			List<String> RisafMemory_Write = new ArrayList<String>();
			List<String> RisafMemory_Privilege = new ArrayList<String>();
			// Counts by the privilege list and indexes the read and write lists with the same
			// position, so the three lists must be equally long and in the same CID order.
			for(int i =0; i<Memory_Privilege.size(); i++)
			{
				RisafMemory_Read.add(getMcu().getRIF().getParameterValue(Memory_Read.get(i)));
				RisafMemory_Write.add(getMcu().getRIF().getParameterValue(Memory_Write.get(i)));
				RisafMemory_Privilege.add(getMcu().getRIF().getParameterValue(Memory_Privilege.get(i)));
			}
			List<String> listAccessRight = new ArrayList<String>();
			for (int i =0; i<RisafMemory_Read.size(); i++) 
				{				
					listAccessRight.add(RisafMemory_Read.get(i));
					listAccessRight.add(RisafMemory_Write.get(i));
					listAccessRight.add(RisafMemory_Privilege.get(i));
				}
			return listAccessRight.toArray(new String[0]);
			
					
		}
		 
	
	
/**
 * Builds one RISAF table row: finds regionID's position in the memory's ID list, reads name,
 * start, size, secure and encrypt at that position from the aligned lists, and the access rights
 * by ID. Each field is stored as the toString of a one-entry map, so the row is a list of strings
 * of the form {key=value} in a fixed order starting with the row index.
 */
public Map<String, LinkedList<String>> getAllRegionNameValuesPerMemName (String regionID, RisafEnums memoryName) {
	
		
		Map <String, LinkedList<String>> AllRegionNameValuesPerMemName = new HashMap <String, LinkedList<String>>(); 
		LinkedList<String> ValuesList = new LinkedList<String>();

		Integer rowindex;		
		Map <String, String> RowIndexMap = new HashMap <String, String>(); 
		 Map <String, String> RegionIDMap = new HashMap <String, String>(); 
		 Map <String, String> RegionName = new HashMap <String, String>(); 
		 Map <String, String> StartAddress = new HashMap <String, String>(); 
		 Map <String, String> RegionSize = new HashMap <String, String>(); 
		 Map <String, String> MasterCIDs = new TreeMap <String, String>(); 
		 Map <String, String> Secure = new HashMap <String, String>(); 
		 Map <String, String> Encrypt = new HashMap <String, String>(); 
		 	switch (memoryName) {
			case BKPSRAM:
				// regionID must be in the ID list; otherwise the position is -1 and the first
				// positional lookup throws IndexOutOfBoundsException. The ID list is rebuilt for
				// each candidate position.
				rowindex = IntStream.range(0, RisafBKPSRAM_ID_RefParameters().size()).
				filter(i -> { return RisafBKPSRAM_ID_RefParameters().get(i).equals(regionID); }).
				findFirst().orElse(-1);
				RowIndexMap.put(RisafEnums.RowIndex.getValue(), rowindex.toString());		
				 ValuesList.add(RowIndexMap.toString());
				RegionIDMap.put(RisafEnums.RegionID.getValue(), regionID);		
				 ValuesList.add(RegionIDMap.toString());
				RegionName.put(RisafEnums.RegionName.getValue(), RisafBKPSRAM_Region_Names_RefParameters().get(rowindex));		
				 ValuesList.add(RegionName.toString());
				StartAddress.put(RisafEnums.StrtAddress.getValue(), RisafBKPSRAM_Start_Adress_RefParameters()[rowindex]);		
				 ValuesList.add(StartAddress.toString());
				RegionSize.put(RisafEnums.RegionSize.getValue(), RisafBKPSRAM_Region_Size_RefParameters()[rowindex]);		
				 ValuesList.add(RegionSize.toString());
				MasterCIDs.put(RisafEnums.MasterCIDs.getValue(), Arrays.toString(RisafMemory_Object_Access_right(regionID, memoryName.getValue())));		
				 ValuesList.add(MasterCIDs.toString());
				Secure.put(RisafEnums.Secure.getValue(), RisafBKPSRAM_Secure_RefParameters().get(rowindex).toString());		
				 ValuesList.add(Secure.toString());
				Encrypt.put(RisafEnums.Encrypt.getValue(), RisafBKPSRAM_Encrypt_RefParameters().get(rowindex).toString());		
				 ValuesList.add(Encrypt.toString());
				break;
			case DDR: 
				
				// DDR names come from RisafMemory_Region_Names_RefParameters so they follow the
				// same size selection as the start addresses and sizes read below.
				rowindex = IntStream.range(0, RisafDDR_ID_RefParameters().size()).
				filter(i -> { return RisafDDR_ID_RefParameters().get(i).equals(regionID); }).
				findFirst().orElse(-1);
				RowIndexMap.put(RisafEnums.RowIndex.getValue(), rowindex.toString());		
				 ValuesList.add(RowIndexMap.toString());
				RegionIDMap.put(RisafEnums.RegionID.getValue(), regionID);		
				 ValuesList.add(RegionIDMap.toString());		 
				RegionName.put(RisafEnums.RegionName.getValue(), RisafMemory_Region_Names_RefParameters("RISAF_DDR").get(rowindex));		
				 ValuesList.add(RegionName.toString());
				StartAddress.put(RisafEnums.StrtAddress.getValue(), RisafDDR_Start_Adress_RefParameters()[rowindex]);		
				 ValuesList.add(StartAddress.toString());
				RegionSize.put(RisafEnums.RegionSize.getValue(), RisafDDR_Region_Size_RefParameters()[rowindex]);		
				 ValuesList.add(RegionSize.toString());
				MasterCIDs.put(RisafEnums.MasterCIDs.getValue(), Arrays.toString(RisafMemory_Object_Access_right(regionID, memoryName.getValue())));		
				 ValuesList.add(MasterCIDs.toString());
				Secure.put(RisafEnums.Secure.getValue(), RisafDDR_Secure_RefParameters().get(rowindex).toString());		
				 ValuesList.add(Secure.toString());
				Encrypt.put(RisafEnums.Encrypt.getValue(), RisafDDR_Encrypt_RefParameters().get(rowindex).toString());		
				 ValuesList.add(Encrypt.toString());
				break;
			case PCIE: 
				rowindex = IntStream.range(0, RisafPCIE_ID_RefParameters().size()).
				filter(i -> { return RisafPCIE_ID_RefParameters().get(i).equals(regionID); }).
				findFirst().orElse(-1);
				RowIndexMap.put(RisafEnums.RowIndex.getValue(), rowindex.toString());		
				 ValuesList.add(RowIndexMap.toString());
				RegionIDMap.put(RisafEnums.RegionID.getValue(), regionID);		
				 ValuesList.add(RegionIDMap.toString());		 
				RegionName.put(RisafEnums.RegionName.getValue(), RisafPCIE_Region_Names_RefParameters().get(rowindex));		
				 ValuesList.add(RegionName.toString());
				StartAddress.put(RisafEnums.StrtAddress.getValue(), RisafPCIE_Start_Adress_RefParameters()[rowindex]);		
				 ValuesList.add(StartAddress.toString());
				RegionSize.put(RisafEnums.RegionSize.getValue(), RisafPCIE_Region_Size_RefParameters()[rowindex]);		
				 ValuesList.add(RegionSize.toString());
				MasterCIDs.put(RisafEnums.MasterCIDs.getValue(), Arrays.toString(RisafMemory_Object_Access_right(regionID, memoryName.getValue())));		
				 ValuesList.add(MasterCIDs.toString());
				Secure.put(RisafEnums.Secure.getValue(), RisafPCIE_Secure_RefParameters().get(rowindex).toString());		
				 ValuesList.add(Secure.toString());
				Encrypt.put(RisafEnums.Encrypt.getValue(), RisafPCIE_Encrypt_RefParameters().get(rowindex).toString());		
				 ValuesList.add(Encrypt.toString());
				break;
			case OCTOSPI: 
				rowindex = IntStream.range(0, RisafOCTOSPI_ID_RefParameters().size()).
				filter(i -> { return RisafOCTOSPI_ID_RefParameters().get(i).equals(regionID); }).
				findFirst().orElse(-1);
				RowIndexMap.put(RisafEnums.RowIndex.getValue(), rowindex.toString());		
				 ValuesList.add(RowIndexMap.toString());
				RegionIDMap.put(RisafEnums.RegionID.getValue(), regionID);		
				 ValuesList.add(RegionIDMap.toString());		 
				RegionName.put(RisafEnums.RegionName.getValue(), RisafOCTOSPI_Region_Names_RefParameters().get(rowindex));		
				 ValuesList.add(RegionName.toString());
				StartAddress.put(RisafEnums.StrtAddress.getValue(), RisafOctoSPI_Start_Adress_RefParameters()[rowindex]);		
				 ValuesList.add(StartAddress.toString());
				RegionSize.put(RisafEnums.RegionSize.getValue(), RisafOCTOSPI_Region_Size_RefParameters().get(rowindex));		
				 ValuesList.add(RegionSize.toString());
				MasterCIDs.put(RisafEnums.MasterCIDs.getValue(), Arrays.toString(RisafMemory_Object_Access_right(regionID, memoryName.getValue())));		
				 ValuesList.add(MasterCIDs.toString());
				Secure.put(RisafEnums.Secure.getValue(), RisafOCTOSPI_Secure_RefParameters().get(rowindex).toString());		
				 ValuesList.add(Secure.toString());
				Encrypt.put(RisafEnums.Encrypt.getValue(), RisafOCTOSPI_Encrypt_RefParameters().get(rowindex).toString());		
				 ValuesList.add(Encrypt.toString());
				break;
			// Any enum constant other than the four memories is rejected here.
			default:
				throw new IllegalArgumentException("Unexpected value: " + memoryName);
			}
		 		 
		 // Callers read the row back with memoryName.getValue(), the same key used here.
		 AllRegionNameValuesPerMemName.put(memoryName.getValue(), ValuesList);
		
		return AllRegionNameValuesPerMemName;
}
	
	
	
		  
	/**
	 * Builds every RISAF row of a memory, keyed by ID in list order. With three IDs the loop
	 * visits positions 0, 1 and 2 and asks for regions 1, 2 and 3, so each key finds its own row
	 * only when the IDs run 1 to n in order.
	 */
	public Map<String, LinkedList<String>> getRISAFTableValues(RisafEnums memoryName){
		
		 Map <String, LinkedList<String>> RISAFTableValues = new LinkedHashMap<String, LinkedList<String>> (); 
		 Integer max;
		 
		 switch (memoryName) {
		 
		case BKPSRAM: 
			max = RisafBKPSRAM_ID_RefParameters().size();
			 
			for (int ID_index = RisafBKPSRAM_ID_RefParameters().size(); ID_index >= 1 ; ID_index-- ) 
			{
		 	 RISAFTableValues.put(RisafBKPSRAM_ID_RefParameters().get(max - ID_index), 
		 			getAllRegionNameValuesPerMemName( Integer.toString(max - ID_index+1) , memoryName).get(memoryName.getValue()));
			}
			break;
		case DDR:
			max = RisafDDR_ID_RefParameters().size();
			for (int ID_index = RisafDDR_ID_RefParameters().size(); ID_index >= 1 ; ID_index-- ) 
			{
		 	 RISAFTableValues.put(RisafDDR_ID_RefParameters().get(max - ID_index), 
		 			getAllRegionNameValuesPerMemName( Integer.toString(max - ID_index+1) , memoryName).get(memoryName.getValue()));
			}
			break;
		case PCIE: 
			max = RisafPCIE_ID_RefParameters().size();
			for (int ID_index = RisafPCIE_ID_RefParameters().size(); ID_index >= 1 ; ID_index-- ) 
			{
		 	 RISAFTableValues.put(RisafPCIE_ID_RefParameters().get(max - ID_index), 
		 			getAllRegionNameValuesPerMemName( Integer.toString(max - ID_index+1) , memoryName).get(memoryName.getValue()));
			}
			break;
		case OCTOSPI: 
			max = RisafOCTOSPI_ID_RefParameters().size();
			for (int ID_index = RisafOCTOSPI_ID_RefParameters().size(); ID_index >= 1 ; ID_index-- ) 
			{
		 	 RISAFTableValues.put(RisafOCTOSPI_ID_RefParameters().get(max - ID_index), 
		 			getAllRegionNameValuesPerMemName( Integer.toString(max - ID_index+1) , memoryName).get(memoryName.getValue()));
			}
			break;
		default:
			throw new IllegalArgumentException("Unexpected value: " + memoryName);
		}
		  
			
		 
		return RISAFTableValues;	 
			  
	  }




	/**
	 * Default values of parameters ending _ID in group RISAB_<memoryRegion>; for SYSRAM1 the group
	 * is RISAB_SYSRAM1.
	 */
	public List<String>  RisabMemoryRegion_ID_RefParameters(String memoryRegion)   
	{
		List<RefParameter> AllParametersRisabMemoryRegion_Data = getMcu().getRIF().getRefParameters(risab.concat(memoryRegion));
		List<RefParameter> MemoryRegion_IDs = AllParametersRisabMemoryRegion_Data.stream().filter(e -> e.getName().endsWith("_ID")).collect(Collectors.toList());
		return MemoryRegion_IDs.stream()
				.map(RefParameter::getDefaultValueString)
				.collect(Collectors.toList());

	}


	/**
	 * RISAB Memories Names.
	 * @param memoryRegion
	 * @return Regions names of risab subMemories.
	 */
	public List<String>  RisabMemoryRegion_Names_RefParameters(String memoryRegion)  
	{
		List<RefParameter> AllParametersRisabMemoryRegion_Data = getMcu().getRIF().getRefParameters(risab.concat(memoryRegion));
		List<RefParameter> Names = AllParametersRisabMemoryRegion_Data.stream().filter(e -> e.getName().endsWith(name)).collect(Collectors.toList());
		List<String> MemoryRegion_Names = new ArrayList<String>();
		for (int i =0; i<Names.size(); i++) 
			{
				MemoryRegion_Names.add(getMcu().getRIF().getParameterValue(Names.get(i)));
			}
		
		return MemoryRegion_Names;
	}
	
	/**
	 * Flags of parameters ending with the lower-case _secured suffix, parsed as booleans.
	 */
	public List<Boolean>  RisabMemoryRegion_Secured_Region_RefParameters(String memoryRegion)  
	{
		List<RefParameter> AllParameters_RisabMemoryRegion_Data = getMcu().getRIF().getRefParameters(risab.concat(memoryRegion));
		List<RefParameter> MemoryRegion_Secured = AllParameters_RisabMemoryRegion_Data.stream().filter(e -> e.getName().endsWith(securedSuffix)).collect(Collectors.toList());
		List<Boolean> RisabMemory_Secured_Region_Data  = new ArrayList<Boolean>();
		for (int i =0; i<MemoryRegion_Secured.size(); i++) 
			{
				RisabMemory_Secured_Region_Data.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(MemoryRegion_Secured.get(i))));
			}
	
		return RisabMemory_Secured_Region_Data;
	}
	
	public List<Boolean>  RisabMemoryRegion_Privileged_Region_RefParameters(String memoryRegion)
	{
		List<RefParameter> AllParameters_RisabMemoryRegion_Data = getMcu().getRIF().getRefParameters(risab.concat(memoryRegion));
		List<RefParameter> MemoryRegion_Privileged = AllParameters_RisabMemoryRegion_Data.stream().filter(e -> e.getName().endsWith(privilegeSuffix)).collect(Collectors.toList());
		List<Boolean> MemoryRegion_Privileged_Data  = new ArrayList<Boolean>();
		for (int i =0; i<MemoryRegion_Privileged.size(); i++) 
			{
				MemoryRegion_Privileged_Data.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(MemoryRegion_Privileged.get(i))));
			}
	
		return MemoryRegion_Privileged_Data;
	}
	
	public List<Boolean>  RisabMemoryRegion_CID_Filtering_RefParameterss(String memoryRegion)  
	{
		List<RefParameter> AllParameters_RisabMemoryRegion_Data = getMcu().getRIF().getRefParameters(risab.concat(memoryRegion));
		List<RefParameter> MemoryRegion_CID_Filtering = AllParameters_RisabMemoryRegion_Data.stream().filter(e -> e.getName().endsWith(filteringSuffix)).collect(Collectors.toList());
		List<Boolean> MemoryRegion_CID_Filtering_Data  = new ArrayList<Boolean>();
		for (int i =0; i<MemoryRegion_CID_Filtering.size(); i++) 
			{
				MemoryRegion_CID_Filtering_Data.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(MemoryRegion_CID_Filtering.get(i))));
			}
	
		return MemoryRegion_CID_Filtering_Data;
	}
	
	public static  String retram = "RETRAM";
	
	public static  String vdram = "VDRAM";

	/**
	 * Access-right triples for one RISAB region whose parameter names start <memory>_<region>,
	 * e.g. SYSRAM1_region2; laid out read, write, privilege per CID like the RISAF version, but
	 * counted by the read list.
	 */
	public String[]  RisabSYSRAM1Memory_Access_right(String memoryName, String regionName)  
	{			
		List<RefParameter> AllParameters_RisabSYSRAM1_Data = getMcu().getRIF().getRefParameters(risab.concat(memoryName));

		List<RefParameter> Memory_Privilege = AllParameters_RisabSYSRAM1_Data.stream().filter(e -> e.getName().endsWith("_Privilege") 
				&& e.getName().startsWith(memoryName.concat("_"+regionName))).collect(Collectors.toList());
		List<RefParameter> Memory_Write = AllParameters_RisabSYSRAM1_Data.stream().filter(e -> e.getName().endsWith("_Write") 
				&& e.getName().startsWith(memoryName.concat("_"+regionName))).collect(Collectors.toList());
		List<RefParameter> Memory_Read = AllParameters_RisabSYSRAM1_Data.stream().filter(e -> e.getName().endsWith("_Read") 
				&& e.getName().startsWith(memoryName.concat("_"+regionName))).collect(Collectors.toList());
		List<String> RisabMemory_Read = new ArrayList<String>();
		List<String> RisabMemory_Write = new ArrayList<String>();
		List<String> RisabMemory_Privilege = new ArrayList<String>();
		for(int i =0; i<Memory_Read.size(); i++)
		{
			RisabMemory_Read.add(getMcu().getRIF().getParameterValue(Memory_Read.get(i)));
			RisabMemory_Write.add(getMcu().getRIF().getParameterValue(Memory_Write.get(i)));
			RisabMemory_Privilege.add(getMcu().getRIF().getParameterValue(Memory_Privilege.get(i)));
		}

		List<String> listAccessRight = new ArrayList<String>();

		for (int i =0; i<RisabMemory_Read.size(); i++)
			{				
				listAccessRight.add(RisabMemory_Read.get(i));
				listAccessRight.add(RisabMemory_Write.get(i));
				listAccessRight.add(RisabMemory_Privilege.get(i));
			}
		return listAccessRight.toArray(new String[listAccessRight.size()]);

}

	public  static  String startAddressSuffix = "_Start_Address";

	public  static  String regionSizeSuffix = "_Region_Size";

	/**
	 * Returns minimum bounds of the start-address parameters of the RISAB group.
	 */
	public  synchronized String[]  RisabMemoryRegion_Start_Adress_RefParameters(String memoryRegion)  
	{
			List<RefParameter> AllParametersRisabMemoryRegion_Data = getMcu().getRIF().getRefParameters(risab.concat(memoryRegion));
		List<RefParameter> Names = AllParametersRisabMemoryRegion_Data.stream().filter(e -> e.getName().endsWith(startAddressSuffix)).collect(Collectors.toList());
			List<String> RisabMemoryRegion_Start_Adress_min = new ArrayList<String>();
			for (int i =0; i<Names.size(); i++)
				{
					RisabMemoryRegion_Start_Adress_min.add(Names.get(i).getMinString());
				}
			return RisabMemoryRegion_Start_Adress_min.toArray(new String[0]);
	}
	/**
	 * Returns current values of the region-size parameters of the RISAB group.
	 */
	public  synchronized String[]  RisabMemoryRegion_RegionSize_RefParameters(String memoryRegion)
	{
		List<RefParameter> AllParametersRisabMemoryRegion_Data = getMcu().getRIF().getRefParameters(risab.concat(memoryRegion));
		List<RefParameter> MemoryRegion_Region_Size = AllParametersRisabMemoryRegion_Data.stream().filter(e -> e.getName().endsWith(regionSizeSuffix)).collect(Collectors.toList());
		List<String> MemoryRegion_region_Size_max = new ArrayList<String>();
		for (int i =0; i<MemoryRegion_Region_Size.size(); i++)
			{
				MemoryRegion_region_Size_max.add(getMcu().getRIF().getParameterValue(MemoryRegion_Region_Size.get(i)));
			}
		return MemoryRegion_region_Size_max.toArray(new String[0]);
}


	/**
	 * Text looked for in the project context's comment by initTdcidSwContext.
	 */
	static final String A35MASTER = "A35 Master";
	static final String M33MASTER = "M33 Master";

	/**
	 * Chosen once by initTdcidSwContext; stays null for other families or when neither master text
	 * is found.
	 */
	private Context tdcidSwContext = null; 

	/**
	 * Returns current owner values, one per region in parameter order.
	 */
	public  synchronized List<String>  RisabMemoryRegion_Owner_RefParameters(String memoryRegion)
	{
		List<RefParameter> MemoryRegion_Owners = getMcu().getRIF().getRefParameters(risab.concat(memoryRegion)).stream().filter(e -> e.getName().endsWith("_Owner")).collect(Collectors.toList());
		List<String> MemoryRegion_DefaultOwners  = new ArrayList<String>();
		for (int i =0; i<MemoryRegion_Owners.size(); i++) 
			{
				MemoryRegion_DefaultOwners.add(getMcu().getRIF().getParameterValue(MemoryRegion_Owners.get(i)));
			}
	
		return MemoryRegion_DefaultOwners;
	}


	/**
	 * Name of the parameter whose possible values list the RISUP entries that populateRisupMap
	 * forces to privileged.
	 */
	public static final String RISUP_PRIVILEGE_FORCED = "RISUP_PRIVILEGE_FORCED";
	
	/**
	 * Returns RIMU_GLOCK and RISUP_GLOCK in that order, each with a one-element list holding true
	 * or false. Boolean.parseBoolean gives false for null or any text other than true and never
	 * returns null, so each list always has its entry.
	 */
	public Map<String, LinkedList<String>> getGlobalLockParams() 
	{
		Map<String, Boolean> globalLock = new LinkedHashMap<String, Boolean>();
		LinkedList<String> lock = new LinkedList<String>();
		Map<String, LinkedList<String>> gLock = new LinkedHashMap<String, LinkedList<String>>();
		
		globalLock.put("RIMU_GLOCK", Boolean.parseBoolean(getParameterValue("Global_Lock_RIMU",null)));
		globalLock.put("RISUP_GLOCK", Boolean.parseBoolean(getParameterValue("Global_Lock_RISUP", null)));
		
		for(Map.Entry<String, Boolean> globLock :globalLock.entrySet())
		{
			lock  =  new LinkedList<String>();
			if(globLock.getValue() != null)
				lock.add(String.valueOf(globLock.getValue()));
			gLock.put(globLock.getKey(), lock);
		}

		return gLock;
		
	}
	
	/**
	 * Allowed values of the region1 size parameter in the OCTOSPI mode.
	 */
	public List<String>  RisafOCTOSPI_region1SizePossibleValues()
	{
		List<String> OCTOSPI_possibleValues = new ArrayList<String>();
		
		OCTOSPI_possibleValues = getMcu().getRIF().getParameterPossibleValues(octospi, "RISAF_OCTOSPI_region1_Region_Size");

		return OCTOSPI_possibleValues;
	}

		
	/**
	 * Reads two fixed parameters, so the list always has one flag per OCTOSPI instance, instance 1
	 * first.
	 */
	public List<Boolean>  RisafOCTOSPI_Secure_RefParameters() 
	{		
			List<Boolean> OCTOSPI_secureData  = new ArrayList<Boolean>();	
			OCTOSPI_secureData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(getMcu().getRIF().getParameter("OCTOSPI1_Secured"))));
			OCTOSPI_secureData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(getMcu().getRIF().getParameter("OCTOSPI2_Secured"))));
			return OCTOSPI_secureData;
	}
	
	public List<Boolean>  RisafOCTOSPI_Privilege_RefParameters() 
	{		
			List<Boolean> OCTOSPI_privData  = new ArrayList<Boolean>();	
			OCTOSPI_privData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(getMcu().getRIF().getParameter("OCTOSPI1_Privilege"))));
			OCTOSPI_privData.add(Boolean.valueOf(getMcu().getRIF().getParameterValue(getMcu().getRIF().getParameter("OCTOSPI2_Privilege"))));
			return OCTOSPI_privData;
	}
	
	
	
	
	public  List<String>  getListOfIpsRifAwarefromRifMode()
	{
		
		return getParameterPossibleValues("LIST_RIF_AWARE_IPS","ListIpsRifAware");

	}	
	
	/**
	 * RISAB counterpart of getAllRegionNameValuesPerMemName. The row position also selects the
	 * region name from ListRegionsName for the access-right lookup, so position 0 reads region1
	 * rights. memoryName is the RISAB suffix, such as SYSRAM1, and also the key of the returned
	 * map.
	 */
	public Map<String, LinkedList<String>> getRisabAllRegionNameValuesPerMemName (String regionID, String memoryName) {
		
		
			Map <String, LinkedList<String>> AllRegionNameValuesPerMemName = new HashMap <String, LinkedList<String>>(); 
			LinkedList<String> valuesList = new LinkedList<String>();
			Map<String, String> rowIndexMap = new HashMap<String, String>(); 
			Map<String, String> regionId = new HashMap<String, String>(); 
			Map<String, String> regionName = new HashMap<String, String>(); 
			Map<String, String> owner = new HashMap<String, String>(); 
			Map<String, String> security = new HashMap<String, String>(); 
			Map<String, String> privilege = new HashMap<String, String>(); 
			Map<String, String> cidFiltering = new HashMap<String, String>(); 
			Map<String, String> masterCIDs = new TreeMap<String, String>(); 
			Map<String, String> startAddress = new HashMap<String, String>(); 
			Map<String, String> regionSize = new HashMap<String, String>(); 

			

			// As in the RISAF builder, an absent regionID yields -1 and the first positional
			// lookup throws.
			Integer rowindex = IntStream.range(0, RisabMemoryRegion_ID_RefParameters(memoryName).size()).
			filter(i -> { return RisabMemoryRegion_ID_RefParameters(memoryName).get(i).equals(regionID); }).
			findFirst().orElse(-1);
			rowIndexMap.put(RisabEnums.RowIndex.getValue(), rowindex.toString());		
			valuesList.add(rowIndexMap.toString());
			regionId.put(RisabEnums.ID.getValue(), regionID);		
			valuesList.add(regionId.toString());
			regionName.put(RisabEnums.Name.getValue(), RisabMemoryRegion_Names_RefParameters(memoryName).get(rowindex));		
			valuesList.add(regionName.toString());
			owner.put(RisabEnums.Owner.getValue(), RisabMemoryRegion_Owner_RefParameters(memoryName).get(rowindex));		
			valuesList.add(owner.toString());
			security.put(RisabEnums.Security.getValue(), String.valueOf(RisabMemoryRegion_Secured_Region_RefParameters(memoryName).get(rowindex)));		
			valuesList.add(security.toString());
			privilege.put(RisabEnums.Privilege.getValue(), String.valueOf(RisabMemoryRegion_Privileged_Region_RefParameters(memoryName).get(rowindex)));		
			valuesList.add(privilege.toString());
			startAddress.put(RisabEnums.StartAddress.getValue(), RisabMemoryRegion_Start_Adress_RefParameters(memoryName)[rowindex]);		
			valuesList.add(startAddress.toString());
			regionSize.put(RisabEnums.RegionSize.getValue(), RisabMemoryRegion_RegionSize_RefParameters(memoryName)[rowindex]);		
			valuesList.add(regionSize.toString());
			cidFiltering.put(RisabEnums.CIDsFiltering.getValue(), String.valueOf(RisabMemoryRegion_CID_Filtering_RefParameterss(memoryName).get(rowindex)));		
			valuesList.add(cidFiltering.toString());
			masterCIDs.put(RisabEnums.MasterCIDs.getValue(), Arrays.toString(RisabSYSRAM1Memory_Access_right(memoryName, ListRegionsName.get(rowindex))));
			valuesList.add(masterCIDs.toString());
			
			 AllRegionNameValuesPerMemName.put(memoryName, valuesList);
			
			return AllRegionNameValuesPerMemName;
	}
		
	
	
	 /**
	  * Same ascending walk as getRISAFTableValues: with four IDs it asks for regions 1 to 4 and
	  * keys each row by the ID at positions 0 to 3.
	  */
	 public Map <String, LinkedList<String>> getRisabTableValues(String memoryName){
		 
		 Map <String, LinkedList<String>> risabTableValues = new LinkedHashMap<String, LinkedList<String>>() ;
		 Integer max = RisabMemoryRegion_ID_RefParameters(memoryName).size();
		 
		 for (int ID_index = max; ID_index >= 1 ; ID_index-- ) 
			{
				 risabTableValues.put(RisabMemoryRegion_ID_RefParameters(memoryName).get(max - ID_index), 
		 				getRisabAllRegionNameValuesPerMemName( Integer.toString(max - ID_index+1) , memoryName).get(memoryName));
			}
		return	risabTableValues;

		
	}
	
	/**
	 * Fills RisupMap with default values (CID "-", Secure/Privilege/Lock "false")
	 * for every RISUP name, if the map is still empty.
	 */
	public  void populateRisupMap() {
		// Only the first call after the map is emptied has any effect, so later calls do not
		// overwrite values a project load has applied.
		if (RisupMap.isEmpty()) {
			List<String> list = new ArrayList<String>();
			list.addAll(RisupCommonNames());
			list.addAll(RisupNonCommonNames());
			for (String ipp : list) {
				Map <String,String> interMap = new HashMap <String, String>();
				interMap.put("CID", "-");
				interMap.put("Secure", "false");
				interMap.put("Privilege", "false");
				interMap.put("Lock", "false");
				RisupMap.put(ipp, interMap);					
			}
			//MP2 force priviledge to true
			if (getMcu().getFamily().contains("STM32MP2")) {
				// The forced parameter must exist and each name it lists must already be a key,
				// since neither a null list nor a missing entry is checked.
				for (String ip :getRisupForced(RISUP_PRIVILEGE_FORCED)) {
					RisupMap.get(ip).put("Privilege", "true");
				}
			}
		}

	}

	    /**
	     * Shared scratch list; both name helpers append the non-RIF-aware instance names to it on
	     * every call and then only test membership, so repeated entries do not change their
	     * results.
	     */
	    public List<String> Periph = new ArrayList<String>() ;
		
		/** 
		 * @return ipRISUP list.
		 */
		public  List<String> RisupCommonNames(){
			
			// Returns RISUP names that are also instance names of the MCU's non-RIF-aware IPs, in
			// RISUP parameter order; RisupNonCommonNames returns the others, so together they
			// cover every RISUP name.
			List<IP> RisupPeriph = getListOfRisupIPs();				
			for (int i = 0; i < RisupPeriph.size(); i++){
				   Periph.add(RisupPeriph.get(i).getInstanceName());
			}
			
			List<String> RisupInstanceNames = RisupPeripheralNames();			
			List<String> arr =new ArrayList<String>(RisupInstanceNames);	
			return arr.stream().filter(Periph::contains).collect(Collectors.toList());
		}
		
		
		/**
		 * Instance names excluded from RISUP handling; List.of makes it unmodifiable, and
		 * getIpRifAware hands out this same list.
		 */
		private final List<String> IpRifAware = List.of("RCC", "TAMP", "RTC", "FMC", "GPIO", "PWR", "EXTI", "HPDMA1", "HPDMA2","THREADX","NETXDUO","HPDMA3");
		
		/**
		 * @return the MCU IPs that are not RifAware.
		 */
		public List<IP> getListOfRisupIPs() {
			// Compares whole instance names, so an IP whose instance is EXTI1 is not excluded by
			// the EXTI entry.
			List<IP> ips = getMcu().getListOfIP();
			return ips.stream()
					.filter(item -> !IpRifAware.contains(item.getInstanceName()))
					.collect(Collectors.toList());
		}
		
		public  List<String> getIpRifAware() {
			return IpRifAware;
		}
		
		/** 
		 * @return RISUP instances names list.
		 */
		public List<String> RisupPeripheralNames (){
			// Each RISUP peripheral has a parameter whose name contains Privilege; its comment,
			// not its name, is taken as the peripheral name, so RisupMap keys are these comment
			// strings.
			List<RefParameter> AllParametersRISUP = getRefParameters(RISUP);
			List<RefParameter> Names = AllParametersRISUP.stream().filter(e -> e.getName().contains(PRIVILEGE)).collect(Collectors.toList());
			return Names.stream().map(RefParameter::getComment).collect(Collectors.toList());
		}
		
		/** 
		 * @return RISUP instance names that are not among the MCU peripheral instance names
		 */
		public List<String> RisupNonCommonNames(){
			
			List<IP> RisupPeriph = getListOfRisupIPs();				
			for (int i = 0; i < RisupPeriph.size(); i++){
				   Periph.add(RisupPeriph.get(i).getInstanceName());
			}
			List<String> RisupInstanceNames = RisupPeripheralNames();
			List<String> arr =new ArrayList<String>(RisupInstanceNames);				
			return arr.stream().filter(not(Periph::contains)).collect(Collectors.toList());
		}
		
		/**
		 * @param predicate
		 * @return the negated predicate
		 */
		public static<R> Predicate<R> not(Predicate<R> predicate){
			// Generic negation helper, used by RisupNonCommonNames to keep names absent from
			// Periph.
			return predicate.negate();
		}
	
		static final String RISUP  = "RISUP";
		static final String RIFAWARE  = "RIFAWARE";
		static final String PRIVILEGE  = "Privilege";
		static final String CID  = "CID";
		static final String SECURE  = "Secure";
		static final String LOCK  = "Lock";
		
		static final String FALSE  = "false";
		static final String TRUE  = "true";
		static final String IOC_SEPERATOR ="."; 
		
		/**
		 * True for a fresh service and set false by loadConfigV3; static, so shared by all
		 * instances.
		 */
		public static boolean newIoc = true;
		
	/**
	 * Order matters: the superclass loads first, then the MCU is stored, because populateRisupMap
	 * reads its family and the RISUP parameters. Defaults are filled first and only properties
	 * equal to true are applied, matching saveConfigV3, which writes only true flags; a missing
	 * flag therefore stays false.
	 */
	@Override
	public void loadConfigV3(Properties confSettings, Mcu loadedMcu) {
		super.loadConfigV3(confSettings,loadedMcu);
		mMcu = loadedMcu;
		
		newIoc = false;
		
		populateRisupMap();
		
		if(! RisupMap.isEmpty()) {
			for(String key : RisupMap.keySet()) {
				if(RisupMap.get(key) != null) {
					String priv = confSettings.getProperty(getIocKey(RISUP, key, PRIVILEGE));
						if(priv != null && priv.equals(TRUE)) {
							RisupMap.get(key).put(PRIVILEGE,priv);
						}
					String lock = confSettings.getProperty(getIocKey(RISUP, key, LOCK));					
						if(lock != null && lock.equals(TRUE)) {
							RisupMap.get(key).put(LOCK,lock);
						}						
				}
			}
		}
		String rifAwarePrefix = getInstanceName() + IOC_SEPERATOR + RIFAWARE  + IOC_SEPERATOR;
		for (String key : confSettings.stringPropertyNames())
		{	
			if (key.startsWith(rifAwarePrefix)) {
				// String.replace removes every occurrence of the prefix, not only the leading one;
				// with instance name RIF, the key RIF.RIFAWARE.GPIO_PA0 is stored as GPIO_PA0.
				rifAwareParamMap.put(key.replace(rifAwarePrefix, ""), confSettings.getProperty(key));
				}	
		}
		
		// Boolean.valueOf(null) is false, so a project without this key loads with default_config
		// off.
		String default_config=confSettings.getProperty("RIF.default_config");
		setDefault_config(Boolean.valueOf(default_config));			
	}

	/**
	 * Writes only RISUP flags that are true, plus every RIF-aware entry and default_config. Each
	 * RisupMap value must hold Privilege and Lock, as the entries built by populateRisupMap do, or
	 * equals is called on null and throws.
	 */
	@Override
	public void saveConfigV3(Properties confSettings) {
		super.saveConfigV3(confSettings);

		if(! RisupMap.isEmpty()) {
			for(String key: RisupMap.keySet()) {
				if(RisupMap.get(key) != null) {
					if(RisupMap.get(key).get(PRIVILEGE).equals(TRUE)) {
						confSettings.setProperty(getIocKey(RISUP, key, PRIVILEGE), TRUE);
					}
					if(RisupMap.get(key).get(LOCK).equals(TRUE)) {
						confSettings.setProperty(getIocKey(RISUP, key, LOCK), TRUE);									
					}
				}
			}
		}

		if(!rifAwareParamMap.isEmpty()) {
			for(String key: rifAwareParamMap.keySet()) {
				// With a null field getIocKey gives <instance>.RIFAWARE.<key>, the exact prefix
				// loadConfigV3 strips, so the entries round-trip.
				confSettings.setProperty(getIocKey(RIFAWARE,key,null), rifAwareParamMap.get(key));
			}
		}
		confSettings.setProperty("RIF.default_config", String.valueOf(isDefault_config()));
	}

	public static Map<String, Map<String, String>> getRisupMap(){
		return RisupMap;
	}
	
	/**
	 * Joins the parts with dots and leaves the field off when it is null; with instance name RIF,
	 * getIocKey(RISUP, UART4, Privilege) gives RIF.RISUP.UART4.Privilege.
	 */
	private String getIocKey(String rifFeature, String ip, String field) {
		return field != null ? getInstanceName() + IOC_SEPERATOR + rifFeature + IOC_SEPERATOR + ip + IOC_SEPERATOR + field :
			getInstanceName() + IOC_SEPERATOR + rifFeature + IOC_SEPERATOR + ip;
	}
		
	/**
	 * Acts only while no context is set. The family must equal the case label exactly, unlike
	 * init's contains test; if the project context's comment holds both master texts, the second
	 * check wins.
	 */
	public void initTdcidSwContext() {
		if(tdcidSwContext == null) {
			switch (getMcu().getFamily()) {
			case "STM32MP2":
				if ((getMcu().getContextProject().getComment().contains(A35MASTER)))
					tdcidSwContext = getMcu().getContext("CortexA35SSecureOS");
				if ((getMcu().getContextProject().getComment().contains(M33MASTER)))
					tdcidSwContext = getMcu().getContext("CortexM33SSecureOS");
				break;
			default:
				tdcidSwContext = null;
				break;
			}
		}
	}

	/**
	 * Called from the constructor to drop semaphores an earlier instance left in the shared
	 * condition parser, then empties the name set.
	 */
	private void semCleanUp() {
		if(! semSet.isEmpty()) {
			for(String sem: semSet) {
				conditionParser.removeSemaphore(sem);
				log.debug(sem + " semaphore removed");
			}
			semSet.clear();
		}
	}
	
	/**
	 * Forwards to the inherited mcuChangeSupport, so listeners registered there receive the change
	 * under propertyName.
	 */
	public void fireInternalEvent(String propertyName, Object oldValue, Object newValue) {
		mcuChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Returns the value strings of the named parameter's possible values, or null when the service
	 * has no such parameter.
	 */
	public List<String> getRisupForced(String name) {
		RefParameter forcedRefParam = getRefParameter(name);
		if(forcedRefParam != null) {
			return forcedRefParam.getPossibleValues().stream().map(RefParameter.ParamValue::getValue)
					.collect(Collectors.toList());
		}
		return null;
	}

	/**
	 * Added to or removed from the MCU parser by updateRIFInfo to expose whether RIF code is
	 * generated.
	 */
	private SemaphoreTrue sem = new SemaphoreTrue("SEM_RIF_USED");
	/**
	 * Last semaphore state pushed by updateRIFInfo: -1 before the first push, then 1 if generation
	 * was on and 0 if off.
	 */
	private int flag = -1;

	/**
	 * Null until updateRIFInfo has run for the supported family.
	 */
	public Map<String, Object> getRIFInfo(){
		return peripheralRIFParams;
	}
	
	private Map<String, Object> peripheralRIFParams;

	
	/**
	* Rebuilds the RIF parameters (RISUP, RIMU, IAC, RISAF, RIF aware) used for code generation
	* and updates the RIF semaphore accordingly.
	*/
	public void updateRIFInfo() { 
		// only STM32N6 is handled
		if (!getMcu().getFamily().equals("STM32N6")) {
			return;
		}
		
		// A new map on each call, so callers holding the map from an earlier getRIFInfo keep the
		// earlier snapshot.
		peripheralRIFParams = new HashMap<>() ;
		Map<String,String> ROW = new HashMap<>() ;
		List<Map<String,String>> RimuRows  = new ArrayList<>();
		List<Map<String,String>> RISUPRows  = new ArrayList<>(); 
		List<Map<String,String>> IACRows  = new ArrayList<>(); 
		List<Map<String,String>> Rows = new ArrayList<>(); 
		int countRow, countColumn; 
		// A four-column RISUP table has no secure column, so columns 1 to 3 hold id, privilege and
		// look; otherwise columns 1 to 4 hold id, secure, privilege and look. Column 0 is always
		// the IP name.
		boolean deleteRowSecure = Risupmodel.getColumnCount() == 4 ? true : false ;
		
		// generateCode starts false on each pass and below only turns on; once a row sets it, the
		// later row checks are skipped.
		setGenerateCode(false);
		
	 	for (countRow = 0; countRow < Risupmodel.getRowCount(); countRow++) 
	 	{		 		
	 		 for (countColumn = 1; countColumn < Risupmodel.getColumnCount(); countColumn++) {	   
	 			
				// On remplit la Map avec l'ip Name
			     ROW.put("ipName",  Risupmodel.getValueAt(countRow, 0).toString()); 
			    // Null cells are left out of the row map.
			    if(Risupmodel.getValueAt(countRow, countColumn) != null) 
			    	{
						if(deleteRowSecure == true) 
						{	
						switch(countColumn) 
									{
									case 1:
										// On ajoute la valeur id Tableau 
										ROW.put("id", Risupmodel.getValueAt(countRow, countColumn).toString()); 
									break;
									case 2:
										// On ajoute la valeur privilege Tableau 
										ROW.put("privilege", Risupmodel.getValueAt(countRow, countColumn).toString()); 
									break;
									case 3:
										// On ajoute la valeur look Tableau
										ROW.put("look",  Risupmodel.getValueAt(countRow, countColumn).toString()); 
									break;
									default : 
									break;
									}
						}
						else 
						{ 
						switch(countColumn) 
									{
									case 1:
										// On ajoute la valeur id Tableau 
										ROW.put("id", Risupmodel.getValueAt(countRow, countColumn).toString()); 
									 break;
									case 2:
										// On ajoute la valeur secure Tableau 
										ROW.put("secure", Risupmodel.getValueAt(countRow, countColumn).toString()); 
									 break;
									case 3:
										// On ajoute la valeur privilege Tableau 
										ROW.put("privilege",  Risupmodel.getValueAt(countRow, countColumn).toString()); 
									 break;
									case 4:
										// On ajoute la valeur look Tableau
										ROW.put("look",  Risupmodel.getValueAt(countRow, countColumn).toString()); 
									 break;
									default : 
									 break;
									
									}			
						 }
			    	}		    	
	 		 }	 	
		  // ROW is stored by reference, so a new map must follow each add or every entry would
		  // share one map.
		  RISUPRows.add(ROW);
		  if(!isGenerateCode()) {
			// In the layout without a secure column only privilege counts; otherwise secure or
			// privilege equal to true turns generation on.
			setGenerateCode(((!deleteRowSecure && ROW.get("secure").equals("true")) || ROW.get("privilege").equals("true"))?true:false);
			}
	 	ROW =  new HashMap<>();
	   }
	 	peripheralRIFParams.put("RISUP", RISUPRows);
	
	 	for (countRow = 0; countRow < rimuTable.getRowCount(); countRow++) 
 	{		 		
 		 for (countColumn = 1; countColumn < rimuTable.getColumnCount(); countColumn++) {	   
 			
			// On remplit la Map avec l'ip Name
		     ROW.put("ipName",  rimuTable.getValueAt(countRow, 0).toString()); 
		    if(rimuTable.getValueAt(countRow, countColumn) != null) 
		    	{							

					switch(countColumn) 
								{
								case 1:
									// On ajoute la valeur id Tableau 
									ROW.put("id", rimuTable.getValueAt(countRow, countColumn).toString()); 
								break;
								case 2:
									// On ajoute la valeur cid Tableau 
									ROW.put("cid", rimuTable.getValueAt(countRow, countColumn).toString()); 
								break;
								case 3:
									// On ajoute la valeur secure Tableau 
									ROW.put("secure",  rimuTable.getValueAt(countRow, countColumn).toString()); 
								break;
								case 4:
									// On ajoute la valeur privilege Tableau
									ROW.put("privilege",  rimuTable.getValueAt(countRow, countColumn).toString()); 
								break;
								default : 
								break;
				}			
			}					
	}				
	  RimuRows.add(ROW);
	  if(!isGenerateCode()) {
			// A RIMU row turns generation on when its secure or privilege cell is true.
			setGenerateCode(ROW.get("secure").equals("true") || ROW.get("privilege").equals("true")?true:false);
		}
	 	ROW =  new HashMap<>();
	}
	 	peripheralRIFParams.put("RIMU", RimuRows);

	 	// For each non-null cell from column 1 on, an entry is built from the IP name, the IAC id
	 	// default and column 1 as active. With no rows the IAC key is never put.
	 	for (countRow = 0; countRow < iacTable.getRowCount(); countRow++) 
	 				{		 		
	 					 for (countColumn = 1; countColumn < iacTable.getColumnCount(); countColumn++) {	   
	 						if(iacTable.getValueAt(countRow, countColumn) != null) 
	 							{	
	 								String ipName = iacTable.getValueAt(countRow, 0).toString() ; 
	 								ROW.put("ipName", ipName); 
	 								ROW.put("id",  getIacIpId(ipName));//IAC_ID :RIF.<ip>_IAC_ID 
	 								ROW.put("active",  iacTable.getValueAt(countRow, 1).toString()); 
	 								IACRows.add(ROW);	
	 								if(!isGenerateCode()) {
	 									// An active IAC entry turns generation on.
	 									setGenerateCode(ROW.get("active").equals("true")?true:false);
	 									}
	 								ROW =  new HashMap<>();
	 							}			
	 					 }
	 							
	 					 // Put again on every row, but always with the same list instance, so the
	 					 // last put holds all entries.
	 					 peripheralRIFParams.put("IAC", IACRows);
	 		 }
	 	
	 	//RISAF TAB EXPORT
        String[] RisafTables = {"TCM","CPUAXI_RAM0","CPUAXI_RAM1","NPU_master0","NPU_master1","CPU_master","FLEXRAM","CACHEAXI_RAM","VENCRAM","XSPI1","XSPI2","XSPI3", "FMC","CACHEAXI_configuration_port","AHB_RAM1","AHB_RAM2","Backup_RAM"};

         // The tab names hold no colon, so split keeps each one whole; each is sent as the old
         // value of an EventGuiRifGetRisafData property change on the system object.
         for (String RisafTable: RisafTables)
         {
         	String columnName = RisafTable.split(":")[0];
         	MxSystem.getMxSystem().firePropertyChange("EventGuiRifGetRisafData", columnName, "never mind");
         }
         
         // Both region maps live across calls; setRisafData drops a tab's entry once that tab has
         // no used region left.
         peripheralRIFParams.put("RISAF_BASE_REGEION", Arrays.asList(RisafBaseRegData));
         // Arrays.asList wraps each region map itself as the single element, so both lists reflect
         // later changes to those maps.
         peripheralRIFParams.put("RISAF_SUB_REGEION", Arrays.asList(RisafSubRegData));
         
         Map<String,List<Map<String,String>>> RifAwareIps  = new HashMap<>() ;

         
 		// The double-brace initialiser builds an anonymous HashMap subclass; models never
 		// registered are null here and are removed below.
 		Map<String,TableModel> RifAwareIpsList = 
 										new HashMap<String, TableModel>(){{
 										 put("GPIO", gpioTable);
 										 put("PWR", pwrTable);
 										 put("RCC", rccTable);
 										 put("EXTI", extiN6Table);
 										 put("HPDMA", hpdma1Table);
 										 put("GPDMA", gpdma1Table);
 										}};

 		// The RTC and TAMP models join only when the RTC_APPS condition holds and the RTC IP is
 		// used.
 		if (getMcu().getParser().checkCondition("RTC_APPS") && getMcu().getIP("RTC").isUsed()) {
 			RifAwareIpsList.put("RTC", rtcTable);
 			RifAwareIpsList.put("TAMP", tampN6Table);
 		}
		
 		// Collectors.toMap rejects null values with NullPointerException, so unset models must be
 		// filtered out first.
 		RifAwareIpsList = RifAwareIpsList.entrySet().stream().
				filter(entry -> entry.getValue() != null).
	                collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
 		
 		Map<String ,String> ColumnNameMap =
 				new HashMap<String,String>(){{
					put("GPIO_PWR_RTC_TAMP_HPDMA_GPDMA","Feature,Secure,Privilege");
					put("RCC","Feature,Secure,Privilege,Lock");
					put("EXTI","Feature,Id,Secure,Privilege");
				}};
     	for(Map.Entry<String, TableModel> RifAwareIp : RifAwareIpsList.entrySet()) 
     	{			
	      	 for (countRow = 0; countRow < RifAwareIp.getValue().getRowCount(); countRow++) 
	       				{		       				
			 	    	 // Picks the column-name key that contains the IP key: HPDMA, GPDMA, GPIO,
			 	    	 // PWR, RTC and TAMP fall under the combined key, RCC and EXTI under their
			 	    	 // own. Each IP key is contained in exactly one map key, so HashMap order
			 	    	 // does not matter.
			 	    	 String ColumName = ColumnNameMap.keySet().stream().filter(c -> c.contains(RifAwareIp.getKey())).collect(Collectors.toList()).get(0);
			 	    	// The names fix how many columns are read from column 0 on: three for the
			 	    	// combined group, four for RCC and EXTI.
			 	    	String[] ColumnsName = ColumnNameMap.get(ColumName).split(",");
		       			 boolean defaultValue = true;
		       			 for(countColumn=0 ; countColumn < ColumnsName.length ; countColumn++) 
		       			 {	   
		       				 Object value = RifAwareIp.getValue().getValueAt(countRow, countColumn) ;
							 // A null cell counts as false.
							 String StrValue = value==null ? "false" : value.toString();
		       				 ROW.put(ColumnsName[countColumn], StrValue); 		
		       				 // A row is kept only if some cell is true or a number other than 0;
		       				 // for example Feature=x, Id=3, Secure=false, Privilege=false is kept,
		       				 // while an all-false row with Id=0 is dropped.
		       				 if(StrValue.equals("true") || (StrValue.matches("[0-9]+") && !StrValue.equals("0")))
		       				 {	
		       					 defaultValue = false;
		       				 }
		       			 }       			
		       		  if(!defaultValue) {
		       			  	Rows.add(ROW);
		       		  		}
		       		ROW =  new HashMap<>();	  
	 		}	
	       // Any kept row for an IP turns generation on, and Rows is replaced so each IP gets its
	       // own list.
	       if(!Rows.isEmpty()) {
	    	  RifAwareIps.put(RifAwareIp.getKey(), Rows);			      
				  Rows = new ArrayList<>() ;
				  setGenerateCode(true);
    	}					  
			 		 
      }
  // RIF_AWARE holds a one-element list wrapping the IP-to-rows map; IPs with no kept row are
  // absent from it.
  peripheralRIFParams.put("RIF_AWARE", Arrays.asList(RifAwareIps));
  
  LogicalParser parser = getMcu().getParser();
	  // Touches the semaphore only on the first pass or when the state differs from the last pass:
	  // with flag 0 and generation now on, the semaphore is added and this service's
	  // code-generation config cache cleared; a following pass with generation still on does
	  // neither.
	  if(parser != null && ((flag != (isGenerateCode() ? 1 : 0)) || flag == -1)){
			if(isGenerateCode())
				parser.addSemaphoreWithOwner(sem.getName(),sem,this);
			else
				parser.removeSemaphore(sem.getName());
			CodeGenerator.configCache.clearConfigCache(getName());
	}
		  
		// Recorded on every pass, whether or not the semaphore was touched.
		flag = (isGenerateCode() ? 1 : 0);

	}

	/**
	 * The RIF service, which has no modes, is in use on its part: saved with the project and in
	 * the generated code, where isGenerateCode decides whether its configuration is called
	 */
	@Override
	public boolean isUsed() {
		return true;
	}

	public boolean isGenerateCode() {
		return generateCode;
	}
	
	/**
	 * True when the function's IP name is part of this service's name and either generation is off
	 * or ContextName does not contain the function's core; with generation on and a context naming
	 * that core, it is false.
	 */
	public boolean isCodeGenerationDisable(fctDefinition fct, String ContextName) {
		return super.name.contains(fct.getIpName()) && (!generateCode || !ContextName.contains(fct.getCore()));
	}
	
	public void setGenerateCode(boolean enable){
		generateCode = enable;
	}

	/**
	 * Public, and set by setGenerateCode from updateRIFInfo and setRisafData.
	 */
	public boolean generateCode = false;
	/**
	 * Tab name to used base-region rows; kept across updateRIFInfo calls, so a tab's rows stay
	 * until setRisafData replaces or removes them.
	 */
	Map<String,List<Map<String,String>>> RisafBaseRegData =  new HashMap<>() ;
	Map<String,List<Map<String,String>>> RisafSubRegData = new HashMap<>() ;


	/**
	 * Base rows must have at least nine columns and sub-region rows thirteen; in both, rows whose
	 * column 3 equals the string 0x0000 are skipped.
	 */
	public void setRisafData(String tabName, Object[][] baseRegion, Object[][] subRegion){
		List<Map<String,String>> regionsRow = new ArrayList<>() ;
		Map<String,String> ROW = new HashMap<>() ;
		// equals is called on the literal, so only a String cell of exactly that text is filtered;
		// every other kept cell must be non-null for the toString calls below.
		Object[][]filtredTab = Arrays.stream(baseRegion).filter(row -> !"0x0000".equals(row[3])).toArray(Object[][]::new);
		for(Object[] Column : filtredTab)
		{
			ROW.put("id", Column[0].toString());
			ROW.put("Region", Column[1].toString());
			ROW.put("StartAddress", Column[2].toString());
			ROW.put("EndAddress", Column[3].toString());
			ROW.put("Filtering", Column[4].toString());
			ROW.put("Secure", Column[5].toString());
			ROW.put("WriteWhitelist", Column[6].toString());
			ROW.put("ReadWhitelist", Column[7].toString());
			ROW.put("PrivWhitelist", Column[8].toString());
			regionsRow.add(ROW);
			ROW =  new HashMap<>();
		}
		// A tab with no used base region removes any earlier entry for that tab.
		if(!regionsRow.isEmpty()) {
			RisafBaseRegData.put(tabName,regionsRow);
			setGenerateCode(true);
		} else {
			RisafBaseRegData.remove(tabName);
		}

		regionsRow =  new ArrayList<>();
		filtredTab = Arrays.stream(subRegion).filter(row -> !"0x0000".equals(row[3])).toArray(Object[][]::new);
		String id = "";
		for(Object[] Column : filtredTab){
			// A null id cell reuses the last id seen, so sub-region rows following one with an id
			// share it; rows before any id get an empty string.
			if (Column[0] !=null) {id = Column[0].toString();}
			ROW.put("id", id);
			ROW.put("name", Column[1].toString());
			ROW.put("StartAddress", Column[2].toString());
			ROW.put("EndAddress", Column[3].toString());
			ROW.put("CID", Column[4].toString());
			ROW.put("Filtering", Column[5].toString());
			ROW.put("DelegatedCID", Column[6].toString());
			ROW.put("Delegation",Column[7].toString());
			// The two cells are joined with a comma, so true and false become true,false.
			ROW.put("ReadWrite",Column[8].toString()+","+Column[9].toString());
			ROW.put("SecPriv",Column[10].toString()+","+Column[11].toString());
			ROW.put("Lock", Column[12].toString());
			regionsRow.add(ROW);
			ROW =  new HashMap<>();
		}
			// Sub-regions follow the same keep-or-remove rule in their own map.
			if(!regionsRow.isEmpty()) {
				RisafSubRegData.put(tabName,regionsRow);
				setGenerateCode(true);
			} else {
				RisafSubRegData.remove(tabName);
			}
	}
}
