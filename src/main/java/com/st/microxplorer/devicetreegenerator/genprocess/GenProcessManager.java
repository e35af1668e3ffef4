/*
 * Maps generation-folder identifiers to relative paths under a base folder and runs a set of named
 * generation processes. The constructor fixes the base path and the topology. generate stores the
 * process map, then calls each process's generate with this manager, so a process can resolve its
 * folders and look up the other processes. getProcessesList, getExecutableProcess and
 * getPrecedingProcessesList read the map that generate stored, so they only work once generate has
 * been called.
 */
package com.st.microxplorer.devicetreegenerator.genprocess;

import com.st.microxplorer.codegenerator.CodeEngine;
import com.st.microxplorer.dtexceptions.DTException;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenProcessManager {
	private final static Logger log = LogManager.getLogger(GenProcessManager.class.getName());

	private Path baseGenAbsPath;
	private Map<String, Path> processOutputTopologyMap = null;
	private Map<String, GenerationProcess> processesMap = null;

	/**
	 * Both arguments are required: a null base path, or a null or empty topology, throws
	 * DTException. Each topology value is parsed into a Path once here and reused on every lookup.
	 */
	public GenProcessManager (Map<String, String> pOutputTopologyConfigMap, String pBaseGenAbsPathName) throws DTException  {

		if (pBaseGenAbsPathName != null) baseGenAbsPath = Paths.get(pBaseGenAbsPathName);
		else throw new DTException("null generation folder path");
		if (pOutputTopologyConfigMap != null && !pOutputTopologyConfigMap.isEmpty()) {
			processOutputTopologyMap = new HashMap<>();
			for (Map.Entry<String, String> entry : pOutputTopologyConfigMap.entrySet()) {
				processOutputTopologyMap.put(entry.getKey(), Paths.get(pOutputTopologyConfigMap.get(entry.getKey())));
			}
		} else throw new DTException("no topology specified");
	}

	public Path getBaseGenAbsPath() {return baseGenAbsPath;	}

	public Path getGenFolderRelativePath (String pGenFolderId) throws DTException {
		Path genFolderRelativePath;
		// A null identifier is not an error: it yields the empty path, which getGenFolderAbsPath
		// resolves to the base folder itself.
		if (pGenFolderId != null) {
			genFolderRelativePath = processOutputTopologyMap.get(pGenFolderId);		
			if (genFolderRelativePath != null) {
				// The test is on the path text, so any path containing ".." anywhere is rejected;
				// for example "out/../x" throws.
				if (!genFolderRelativePath.toString().contains("..")) {
					return genFolderRelativePath;				
				} else throw new DTException("Access to parent folders is forbidden - genFolderRelativePath = " + genFolderRelativePath);
			} else throw new DTException("Generation folder identifier unknown - pGenFolderId= " + pGenFolderId);
		} 
		else return Paths.get("");
	}

	public Path getGenFolderAbsPath (Path pGenFolderRelativePath) { return baseGenAbsPath.resolve(pGenFolderRelativePath); }

	public String generate(Map<String, GenerationProcess> pProcessesMap, boolean pUseCodeEngine) throws DTException  { 
		processesMap = pProcessesMap;
		CodeEngine codeEngine = null;
		// Template files are copied before the try, so the finally deletes them whatever the
		// processes do.
		if(pUseCodeEngine) {
			codeEngine = new CodeEngine();			
			codeEngine.copyTemplateFiles();			
		}

		try {
			boolean isPartiallyGenerated = false;
			StringBuilder processErrorsMessagesList = new StringBuilder("generation failed for processes:");
			for (Map.Entry<String,GenerationProcess> entry : pProcessesMap.entrySet()) {
				String processName = entry.getKey();
				GenerationProcess process = entry.getValue();						
				// A failing process is logged and recorded, and the loop goes on with the next
				// one. A null or empty name instead throws DTException out of the loop and stops
				// the remaining processes, while the finally still deletes the template files.
				if (processName != null && !processName.isEmpty()) {
					try {
						log.info("");
						log.info("Launching process: " + processName + "\n");	
						process.generate(this);
					} catch (Exception e) {
						log.error("generation failed for " + processName + " error= " + e.getMessage());
						isPartiallyGenerated = true;
						processErrorsMessagesList.append("  " + processName);
					}
				} else throw new DTException("undefined process name - process= " + process.getClass().getSimpleName());  		
			} 
			// Returns null when every process succeeded, otherwise the accumulated text; failures
			// in "a" and "b" give "generation failed for processes:  a  b".
			if (isPartiallyGenerated) log.error("error(s) detected during processes generation" + processErrorsMessagesList.toString());
			else return null;
			return processErrorsMessagesList.toString();
		} finally {
			if (codeEngine != null) codeEngine.deleteTemplateFiles();
		}		

	}

	public List<GenerationProcess> getProcessesList(){
		return new ArrayList<GenerationProcess>(processesMap.values());
	}

	public GenerationProcess getExecutableProcess(String pProcessName){
		return processesMap.get(pProcessName);
	}

	/**
	 * The order comes from iterating processesMap values, so "preceding" depends on the map type
	 * the caller passed to generate. With values a, b, c and entry c the result is [a, b]. An
	 * entry not in the map makes indexOf return -1, and subList then throws
	 * IndexOutOfBoundsException. The result is a view of a fresh list, so changing it leaves
	 * processesMap untouched.
	 */
	public List<GenerationProcess> getPrecedingProcessesList(GenerationProcess pEntryProcess){
		List<GenerationProcess> processesList = new ArrayList<GenerationProcess>();
		processesList.addAll(processesMap.values());
		/** note that subList[fromIndex, toIndex] is index inclusive, exclusive */
		return processesList.subList(0, processesList.indexOf(pEntryProcess));
	}
}
