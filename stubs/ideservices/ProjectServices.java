/*
 * Stand-in for the IDE's project services library: the real one ships with the host IDE, which
 * can't be had here. Util.LibraryLoader loads it from a jar in a folder and the Eclipse-based IDE's
 * generator calls generate(ISetting). It writes no project; it answers with a warning naming the
 * projects it was handed.
 */
package ideservices;

import Util.ISetting;
import result.IResult;
import result.Result;

public class ProjectServices {

	public IResult generate(ISetting settings) {
		Result res = new Result();
		res.AddWarning("Project services stand-in: no IDE project written for " + settings.getConfigs().keySet());
		res.setStatus("sWarn");
		return res;
	}
}
