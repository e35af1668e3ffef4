/*
 * The settings interface that LibraryLoader looks for as the parameter of generate(ISetting) in
 * the loaded services library, so any object passed there must implement it. Each member reads or
 * replaces one table of settings keyed by strings; most tables nest two string keys above either
 * one string value or a Vector of strings, and a few nest three.
 */
package Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import project.IGroup;

/**
 * The project settings as handed to an outside project services library.
 */
public interface ISetting {

	/**
	 * Unlike the other tables, this one is typed as HashMap at both levels, so implementations
	 * must hand over HashMap instances rather than any Map.
	 */
	HashMap<String, HashMap<String, String>> getHALDriverPath();

	void setHALDriverPath(HashMap<String, HashMap<String, String>> halDriverPath);

	/**
	 * The four tables from here to getConfigs have getters only, so the library cannot replace
	 * them through this interface.
	 */
	Map<String, Vector<IGroup>> getGroupes();

	Map<String, Vector<String>> getFilesToRemove();

	Map<String, Vector<String>> getSourceEntriesToRemove();

	Map<String, Vector<String>> getConfigs();

	/**
	 * Two string keys lead to a Vector of values; the setter takes the whole nested table at once.
	 */
	Map<String, Map<String, Vector<String>>> getADefines();

	void setADefines(Map<String, Map<String, Vector<String>>> aDefines);

	Map<String, Map<String, Vector<String>>> getCDefines();

	void setCDefines(Map<String, Map<String, Vector<String>>> cDefines);

	Map<String, Map<String, Vector<String>>> getAIncludes();

	void setAIncludes(Map<String, Map<String, Vector<String>>> aIncludes);

	Map<String, Map<String, Vector<String>>> getCIncludes();

	void setCIncludes(Map<String, Map<String, Vector<String>>> cIncludes);

	Map<String, Map<String, Vector<String>>> getLDefines();

	void setLDefines(Map<String, Map<String, Vector<String>>> lDefines);

	/**
	 * Each ToRemove table has the same nested shape as the table of the same name without the
	 * suffix.
	 */
	Map<String, Map<String, Vector<String>>> getADefinesToRemove();

	void setADefinesToRemove(Map<String, Map<String, Vector<String>>> vect);

	Map<String, Map<String, Vector<String>>> getCDefinesToRemove();

	void setCDefinesToRemove(Map<String, Map<String, Vector<String>>> vect);

	Map<String, Map<String, Vector<String>>> getAIncludesToRemove();

	void setAIncludesToRemove(Map<String, Map<String, Vector<String>>> vect);

	Map<String, Map<String, Vector<String>>> getCIncludesToRemove();

	void setCIncludesToRemove(Map<String, Map<String, Vector<String>>> vect);

	Map<String, Map<String, Vector<String>>> getLDefinesToRemove();

	void setLDefinesToRemove(Map<String, Map<String, Vector<String>>> vect);

	/**
	 * Here the two string keys end in a single string rather than a list.
	 */
	Map<String, Map<String, String>> getThreadSafeStrategy();

	void setThreadSafeStrategy(Map<String, Map<String, String>> threadSafeStrategy);

	/**
	 * The getter's inner maps are HashMap while the outer level may be any Map.
	 */
	Map<String, HashMap<String, String>> getThreadSafeIDECFile();

	void setThreadSafeIDECFile(Map<String, HashMap<String, String>> threadSafeIDECFile);

	Map<String, HashMap<String, String>> getThreadSafeIDEHFile();

	void setThreadSafeIDEHFile(Map<String, HashMap<String, String>> threadSafeIDEHFile);

	Map<String, HashMap<String, String>> getThreadSafeUserIncHFile();

	void setThreadSafeUserIncHFile(Map<String, HashMap<String, String>> threadSafeUserIncHFile);

	Map<String, Map<String, String>> getPreBuildCmdMap();

	void setPreBuildCmdMap(Map<String, Map<String, String>> preBuildCmdMap);

	Map<String, Map<String, String>> getPostBuildCmdMap();

	void setPostBuildCmdMap(Map<String, Map<String, String>> postBuilCmdMap);

	/**
	 * Three string keys deep, ending in one string per entry; getOutputDirectory has the same
	 * shape.
	 */
	Map<String, Map<String, Map<String, String>>> getLinkOptionsMap();

	void setLinkOptionsMap(Map<String, Map<String, Map<String, String>>> linkOptionsMap);

	Map<String, Map<String, String>> getCustomLinkerMap();

	void setCustomLinkerMap(Map<String, Map<String, String>> customLinkerMap);

	void setOutputType(Map<String, Map<String, String>> outPutType);

	Map<String, Map<String, String>> getOutputType();

	Map<String, Map<String, String>> getOutputName();

	void setOutputName(Map<String, Map<String, String>> outputName);

	Map<String, Map<String, Map<String, String>>> getOutputDirectory();

	void setOutputDirectory(Map<String, Map<String, Map<String, String>>> outputDir);

	Map<String, Map<String, Vector<String>>> getOutputConvertor();

	void setOutputConvertor(Map<String, Map<String, Vector<String>>> outputConvertor);
}
