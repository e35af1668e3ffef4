/*
 * Runs one configurable step of a file generation pipeline. The constructor checks and stores the
 * type and name and then applies any given config elements. mergeProcessFrom lets a process with
 * no configs take over the configs of a process with the same name. generate then runs four steps
 * in a fixed order. It collects, from preceding processes given by the GenProcessManager, the
 * output files matching its PIPEDINPUT regexes. It creates one folder and file path per OUTPUT
 * config, and calls process() to write the first (primary) file. Finally it copies that file to
 * every other output path.
 */
package com.st.microxplorer.devicetreegenerator.genprocess;

import com.st.microxplorer.devicetreegenerator.GenProcessTypeDTEnum;
import com.st.microxplorer.devicetreegenerator.db.ConfigElmt;
import com.st.microxplorer.devicetreegenerator.db.ConfigElmtType;
import com.st.microxplorer.devicetreegenerator.db.ConfigValueElmtType;
import com.st.microxplorer.dtexceptions.DTException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenerationProcess extends ConfigElmt {

    // Local logger
    private final static Logger log = LogManager.getLogger(GenerationProcess.class.getName());

    
    /* Base type */
    public static class GenProcessConfigElmtType extends ConfigElmtType {
        /**
         * The two numbers go to ConfigElmtType as min and max counts, and -1 means no limit. So
         * PIPEDINPUT is optional and may repeat, while OUTPUT needs at least one entry.
         */
        public static final GenProcessConfigElmtType PIPEDINPUT = new GenProcessConfigElmtType("PIPEDINPUT", 0,-1);
        public static final GenProcessConfigElmtType OUTPUT = new GenProcessConfigElmtType("OUTPUT", 1,-1);
        public GenProcessConfigElmtType(String pName, int pMin, int pMax) { super(pName, pMin, pMax); } }
    
    public static class GenProcessConfigPipedInputElmtType extends ConfigValueElmtType {
        /**
         * A piped input holds exactly one regex on process names and one on file names. The config
         * key strings differ from the constant names.
         */
        public static final GenProcessConfigPipedInputElmtType MATCHINGPROCESSES = new GenProcessConfigPipedInputElmtType("MATCHINGPROCESSNAMES", 1,1);
        public static final GenProcessConfigPipedInputElmtType MATCHINGFILES = new GenProcessConfigPipedInputElmtType("MATCHINGFILENAMES", 1,1); 
        public GenProcessConfigPipedInputElmtType(String pName, int pMin, int pMax) { super(pName, pMin, pMax); } }
    
    public final static class GenProcessConfigOutputElmtType extends ConfigValueElmtType {
    	/**
    	 * GENFOLDERID is optional and is handed to the manager to pick the output folder. CONTROL
    	 * may repeat, and its values are compared against the names in
    	 * GenProcessConfigOutputControlsValuesEnum.
    	 */
    	public static final GenProcessConfigOutputElmtType GENFOLDERID = new GenProcessConfigOutputElmtType("GENFOLDERID", 0,1);
    	public static final GenProcessConfigOutputElmtType CONTROL = new GenProcessConfigOutputElmtType("CONTROL", 0,-1); // -1: no limit
    	public GenProcessConfigOutputElmtType(String pName, int pMin, int pMax) { super(pName, pMin, pMax); } }
    
    public static enum GenProcessConfigOutputControlsValuesEnum {
    	/**
    	 * createOutputs compares the string "backup" with the CONTROL values to decide whether an
    	 * existing output file is backed up.
    	 */
    	BACKUP("backup");
    	private String name;
    	private GenProcessConfigOutputControlsValuesEnum(String pName) { name = pName; }
    	private String getName() { return name; }
    	}
    
    /**
     * The config element type under which the whole process is built by the ConfigElmt
     * constructor.
     */
    private static final ConfigElmtType GENPPROCESSCONFIG = new ConfigElmtType("GENPPROCESSCONFIG",0,-1); // -1: no limit
    
    // Generation Process Parameters
    protected IGenProcessType type;
    /**
     * Compared for equality in mergeProcessFrom, and matched against the PIPEDINPUT regexes of
     * later processes.
     */
    protected String name; // unique process name
    
    // Working and temporary variables
    protected GenProcessManager genProcessManager;
    
    // Process configuration and output: the output folder is embedded in the output file so contains redundant information. However, in secondary output, the same file
    // must be put to different folders. Therefore, the information is handled in separated lists.   
    protected Map<GenerationProcess, List<Path>> pipedOutputsAbsPathsMap; // Piped Ouputs list per piped process
    /**
     * Holds each distinct folder once. Index 0 is the primary folder.
     */
    protected List<Path> outputFoldersRelativePathsList; // generation folder relative path (in case of multiple outputs)
    /**
     * Holds one path per OUTPUT config in config order. Index 0 is the primary file written by
     * process(), and the rest receive copies.
     */
    protected List<Path> outputFilesAbsPathsList;
    
    
    // Constructor
    public GenerationProcess(IGenProcessType pProcessType, String pProcessName) throws DTException {
        super(GENPPROCESSCONFIG);
        // Rejects a null or empty name and a null type before any field is set.
        if ( (pProcessName == null) || pProcessName.isEmpty() || (name != null) || pProcessType == null )  throw
            new DTException("undefined process name or mulitple process names - process= "+getClass().getSimpleName());
        type = pProcessType;
        name = pProcessName;
        pipedOutputsAbsPathsMap = new LinkedHashMap<GenerationProcess, List<Path>>();
        outputFoldersRelativePathsList= new ArrayList<Path>();
        outputFilesAbsPathsList = new ArrayList<Path>();
        }
    
    /**
     * Builds the empty skeleton first, then merges each definition's element in argument order.
     * With no definitions, only the skeleton remains.
     */
    public GenerationProcess(IGenProcessType pProcessType, String pProcessName, ConfigElmtType.ConfigElmtDefinition ... pConfigElmtsDefinitionsTab) throws DTException  {
        this(pProcessType, pProcessName); // create skelleton
        for (ConfigElmtType.ConfigElmtDefinition configElmtDefinition : pConfigElmtsDefinitionsTab) {
            updateWithConfigElmt(configElmtDefinition.getConfigElmt()); } // fill-in skelleton
        }
    
    public void mergeProcessFrom(GenerationProcess pEntryProcess) throws DTException {
        // DUMMY on either side is tolerated. This process takes the entry's type only when it is
        // itself DUMMY: DUMMY+X gives X, and X+DUMMY stays X. Two non-DUMMY types must be the same
        // instance. Afterwards this process shares the entry's subConfigsMap object rather than a
        // copy.
        if (pEntryProcess.name.equals(this.name)) {
            if ((this.type==GenProcessTypeDTEnum.DUMMY) || (pEntryProcess.type==GenProcessTypeDTEnum.DUMMY)) {
                if (this.type==GenProcessTypeDTEnum.DUMMY) this.type = pEntryProcess.type;
                }
            else if (this.type != pEntryProcess.type) {
                throw new DTException("Processes should have same type - process= "+name+" - thisType= "+this.type+" - entryType= "+pEntryProcess.getType());
                }
            if ((subConfigsMap != null) && (!subConfigsMap.isEmpty())) throw new DTException("This processes should have no configs - thisProcess= "+name+" - entryProcess= "+pEntryProcess.name);
            subConfigsMap = pEntryProcess.subConfigsMap;
            }
        else throw new DTException("Processes should have same name - thisProcess= "+this.name+" - entryProcess= "+pEntryProcess.name);
        }
    
    // SetType and getType methods
    public void setType (IGenProcessType pType) { type = pType; }
    public IGenProcessType getType() { return type; }
    
    // Process name methods
    public String getProcessName() { return name; }

    // Generation methods
    protected void generate(GenProcessManager pGenProcessManager) throws DTException { if (type != GenProcessTypeDTEnum.DUMMY) {
    	genProcessManager = pGenProcessManager;
    	createPipedInputs();
        createOutputs();
        process(); // main processing method -> define generation content
        generateSecondaryOutputFiles(); // secondary output files filled in -> duplicate primary output files
        }
    	else log.warn("unexpected process type: skipping process generation - process= "+name+" - type= "+type); } 
    
    // Management of inputs, i.e. outputs of the previous processes
    private void createPipedInputs() throws DTException {
    	// A PIPEDINPUT without a process-name regex is skipped. One with a regex must match at
    	// least one preceding process or generation fails. String.matches needs the whole name to
    	// match, so "gen.*" matches "genA" but not "xgenA".
    	for (ConfigElmt pipedInput : getSubConfigsList(GenProcessConfigElmtType.PIPEDINPUT) ) { 
    		String matchingProcessNamesRegExp = pipedInput.getValue(GenProcessConfigPipedInputElmtType.MATCHINGPROCESSES);
    		if (matchingProcessNamesRegExp != null) {
    			int matchingProcessesNber=0;
    			for (GenerationProcess precedingProcess: genProcessManager.getPrecedingProcessesList(this)) { 
    				String precedingProcessName = precedingProcess.getProcessName();
    				if (precedingProcessName.matches(matchingProcessNamesRegExp)) {
    					// A second PIPEDINPUT that matches the same preceding process replaces
    					// that process's file list in the map.
    					pipedOutputsAbsPathsMap.put(precedingProcess, getMatchingOutputs(precedingProcess, pipedInput.getValue(GenProcessConfigPipedInputElmtType.MATCHINGFILES)));
    					matchingProcessesNber++; }
    				}
	            if (matchingProcessesNber > 0) log.trace("matching processes nber = "+matchingProcessesNber);
	            else throw new DTException("No matching process for this PipedInput " + " - processName= " + name + " - matchingProcessNamesRegExp= "+matchingProcessNamesRegExp);	
    			} 
	    	} }
    
    /**
     * Applies the file-name regex only to the last path element of each output path of the entry
     * process. For example, ".*\\.dts" keeps /out/a/board.dts. It fails on a missing regex or when
     * no file matches.
     */
    private List<Path> getMatchingOutputs(GenerationProcess pEntryProcess, String pMatchingFileNames) throws DTException {
    	if ((pMatchingFileNames == null) || pMatchingFileNames.isEmpty()) throw 
    		new DTException("Undefined pMatchingFileNames - processName= " + name);
        List<Path> entryProcessOutputsList = new ArrayList<Path>();
        pEntryProcess.outputFilesAbsPathsList.forEach( entryOutputPath -> {
        	if (entryOutputPath.getFileName().toString().matches(pMatchingFileNames)) entryProcessOutputsList.add(entryOutputPath); 
        	});
        if (entryProcessOutputsList.isEmpty()) throw new DTException("No output file detected for processName= " + name);
        return entryProcessOutputsList;
    	}
    
    /**
     * Builds a new list on each call, joining every matched process's files in map order.
     */
    public List<Path> getPipedOutputsAbsPathsList() {
        List<Path> pipedOutputsAbsPathsList = new ArrayList<Path>();
        pipedOutputsAbsPathsMap.values().forEach(pipedOutputsAbsPathsList::addAll);
    	return pipedOutputsAbsPathsList; }

    /**
     * Keeps only the files of piped processes whose type is the same instance as the argument.
     */
    public List<Path> getPipedOutputsAbsPathsList(IGenProcessType pPipedProcessType) {
        List<Path> pipedOutputsAbsPathsList = new ArrayList<Path>();
        pipedOutputsAbsPathsMap.forEach((pipedProcess, pipedOutputsList) -> {
        	if (pipedProcess.type == pPipedProcessType) pipedOutputsAbsPathsList.addAll(pipedOutputsList); });
        return pipedOutputsAbsPathsList; }
    
    // Management of process output files
    private void createOutputs() throws DTException {
    	checkSubConfigsRange(GenProcessConfigElmtType.OUTPUT);
    	for (ConfigElmt output : getSubConfigsList(GenProcessConfigElmtType.OUTPUT) ) { 
	    	// 1) create generation folder 
		    Path genFolderRelativePath = genProcessManager.getGenFolderRelativePath(output.getValue(GenProcessConfigOutputElmtType.GENFOLDERID));
		    log.info("\n\nGenProcess for OUTPUT : processName="+name+" - Output="+genFolderRelativePath+"\n=======================\n");
		    Path genFolderAbsPath = createOutputGenFolder(genFolderRelativePath);
		    // 2) Set default output file name 
		    Path outputFileAbsPath = defineOutputFile(genFolderAbsPath);
		    // 3) Controls
		    if (output.getMatchingValue(GenProcessConfigOutputElmtType.CONTROL, GenProcessConfigOutputControlsValuesEnum.BACKUP.getName()) != null) {
		    	// backup output file
		    	backupOutputFile(outputFileAbsPath);
		    	}
	    	} }
    
    /**
     * Creates the folder only the first time a relative path appears, and an already existing
     * directory is accepted. The path is recorded only after it succeeds. A later OUTPUT that uses
     * the same folder skips creation but still checks that the directory exists.
     */
    private Path createOutputGenFolder(Path pGenFolderRelativePath) throws DTException {
        Path genFolderAbsPath = genProcessManager.getGenFolderAbsPath(pGenFolderRelativePath);
        File absGenFolderAsFile = new File(genFolderAbsPath.toString());
    	if (!outputFoldersRelativePathsList.contains(pGenFolderRelativePath)) { // directory not already created
	        try {
	        	if (!absGenFolderAsFile.exists()) {
	        		if (!absGenFolderAsFile.mkdirs()) {
	        			String errMsg = "out directory not created - mkdir failed - genFolder="+genFolderAbsPath;
	        			log.error(errMsg);
		                throw new DTException("Generation folder not created - genFolder="+genFolderAbsPath+" - processName= " + name);
		            }
		            log.info("DTGen: out directory created: genFolder="+genFolderAbsPath);
	        		}
	        	outputFoldersRelativePathsList.add(pGenFolderRelativePath); // fill-in generation folders list
	            }
	        catch (Exception e) {
	            String errMsg = "out directory not created - mkdir failed - genFolder="+genFolderAbsPath;
	            log.error(errMsg);
	            throw new DTException("Generation folder not created - genFolder="+genFolderAbsPath+" - error= "+e.getMessage()+" - processName= " + name);
		        	}
	        	} 
    	else if(!absGenFolderAsFile.exists()) { // should not happen
            throw new DTException("folder not existing while referenced - genFolder="+genFolderAbsPath+" - processName= " + name);
        	}
    	return genFolderAbsPath;
    	}
    
    private Path defineOutputFile(Path pGenFolderAbsPath) throws DTException {
    	// Every OUTPUT uses the same default file name, so output paths differ only by folder.
    	Path outputFileAbsPath = pGenFolderAbsPath.resolve(getDefaultOutputFile()); 
    	if (!outputFilesAbsPathsList.add(outputFileAbsPath)) throw
            new DTException("Duplicated output file - outputFilesAbsPath="+outputFileAbsPath+" - processName= " + name);	
    	return outputFileAbsPath;
    	}
        
    /**
     * The base version always throws, so each concrete process must supply its output file name.
     */
    protected Path getDefaultOutputFile() throws DTException {
    	throw new DTException("Undefined default output");
    	}
    	
    /**
     * An existing file is copied beside itself with ".bak" added, replacing any older backup:
     * out/board.dts becomes out/board.dts.bak. If the file is missing, nothing happens.
     */
    private void backupOutputFile(Path pOutputFilesAbsPath) throws DTException {
    	try {
    		if (pOutputFilesAbsPath.toFile().exists()) {
    			Path backUpOutputFilePath = Paths.get(pOutputFilesAbsPath.toString()+".bak");
    			Files.copy(pOutputFilesAbsPath,backUpOutputFilePath,StandardCopyOption.REPLACE_EXISTING);
    			}
    		}
    	catch (Exception e ) { throw
            new DTException("Error while backuping output file " + " - processName= " + name+" - error= "+e.getMessage()); }
    	}
    
    /**
     * The base version always throws. An override must write the primary output file, because
     * generateSecondaryOutputFiles fails if that file is absent.
     */
    protected void process() throws DTException {
    	throw new DTException("child generation processing not defined - processName= " + name);
		}
	
    // Secondary output files generation
    private void generateSecondaryOutputFiles() throws DTException {
    	// The loop starts at index 1 because index 0 is the primary file itself. With a single
    	// OUTPUT, nothing is copied. i is declared outside the try so the error message can name
    	// the target that failed.
    	Path primaryOutputFileAbsPath = getPrimaryOutputFileAbsPath();
    	if (primaryOutputFileAbsPath.toFile().exists()) {
    		int i=0;
    		try {
    			// secondary output generation: copy primary output to secondary outputs (no reflexion on generation folders list because should be identical)
		    	for (i=1; i<outputFilesAbsPathsList.size(); i++) { // First element is the already created primary output
			    	Files.copy(primaryOutputFileAbsPath, outputFilesAbsPathsList.get(i), StandardCopyOption.REPLACE_EXISTING);
		    		}
		    	}
	    	catch (Exception e ) { throw
	            new DTException("Error while copying output files "+"- secondary output="+outputFilesAbsPathsList.get(i)+" - processName= " + name
	            		+" - error= "+e.getMessage()); }
             }
    	else throw new DTException("Primary output file does not exist - primaryOutputFileAbsPath="+primaryOutputFileAbsPath+" - processName= " + name); }
	
	// Getters
	public List<Path> getOutputFoldersRelativePathsList() { return outputFoldersRelativePathsList; }
	public List<Path> getOutputFilesAbsPathsList() { return outputFilesAbsPathsList; }
	
	// Utility methods
	protected Path getPrimaryOutputFolderRelativePath() throws DTException {
		// Index 0 is the folder of the first OUTPUT processed by createOutputs.
		Path primaryOutputFolderRelativePath=outputFoldersRelativePathsList.get(0); if (primaryOutputFolderRelativePath == null) throw
        	new DTException("Primary output folder path does not exist - processName= "+name);
		return primaryOutputFolderRelativePath; }
	
	protected Path getPrimaryOutputFileAbsPath() throws DTException {
		// Index 0 is the path of the first OUTPUT, which process() is expected to write.
		Path primaryOutputFileAbsPath=outputFilesAbsPathsList.get(0); if (primaryOutputFileAbsPath == null) throw
        	new DTException("Primary output file path does not exist - processName= "+name);
		return primaryOutputFileAbsPath; }
	
}
