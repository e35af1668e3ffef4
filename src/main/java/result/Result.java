package result;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Vector;

/**
 * Holds build, conversion and debug outcomes for one project, as status strings set by parsing
 * tool logs.
 */
public class Result implements IResult {

	/**
	 * status is a variable to state on the different
	 * achievements of the project. It starts as "initial";
	 * the build analysis sets it to one of notDone, sError,
	 * sWarn or sOk.
	 */
	private String status;

	//Possible status: sko, sError, sOk, notDone
	private String debugStatus;

	private String buildresults;
	private Map<String, String> convresults;

	private String convertStatus;
	private String runningProject = "";

	private Vector<String> errors = new Vector<String>();
	private Vector<String> warnings = new Vector<String>();

	public Result() {
		status = "initial";
		convertStatus = "notDone";
		runningProject = "";
		errors.clear();
		warnings.clear();
	}

	/**
	 * Mutator.
	 */
	public void setConvertStatus(final String convStatus) {
		convertStatus = convStatus;
	}

	/**
	 * Mutator.
	 */
	public void setRunningProject(final String proj) {
		runningProject = proj;
	}

	/**
	 * Adders.
	 */
	public void AddError(final String err) {
		errors.add(err);
	}

	/**
	 * Adders.
	 */
	public void AddWarning(final String warn) {
		warnings.add(warn);
	}

	/**
	 * Accessors.
	 */
	public String getConvertStatus() {
		return convertStatus;
	}

	/**
	 * Accessors.
	 */
	public String getRunningProject() {
		return runningProject;
	}

	/**
	 * Accessors.
	 */
	@Override
	public Vector<String> getErrors() {
		// Returns the live vector, so callers' changes alter this result's lists.
		return errors;
	}

	/**
	 * Accessors.
	 */
	@Override
	public Vector<String> getWarnings() {
		return warnings;
	}

	/**
	 * Setter of the model anaylser status,
	 * of the conversion check and the built
	 * check (the three main attributes of
	 * the model).
	 * 
	 * @param stat
	 *            analysing status.
	 */
	public void setStatus(final String stat) {
		status = stat;
	}

	/**
	 * Getter of the model anaylser .
	 * 
	 * @return String : status (sError, sWarn, sOk, notDone) of the conv and
	 *         the compil test.
	 */
	@Override
	public String getStatus() {
		return status;
	}

	/**
	 * getPC retrieve the PC where the board was stoped
	 * by analyzing the output file (by opening it).
	 * 
	 * @param outfile
	 *            the p-trace
	 * @return String : the value of the PC where thr board was stoped
	 */
	public String getPC(final String outfile) {
		try {
			final InputStream ips = new FileInputStream(outfile);
			final InputStreamReader ipsr = new InputStreamReader(ips);
			final BufferedReader br = new BufferedReader(ipsr);
			String ligne;
			while ((ligne = br.readLine()) != null)
			{
				if (ligne.contains("Current_pc")) {

					br.close();
					// Drops the first 12 characters of the matching line, so the PC text is read
					// from a fixed column after the "Current_pc" label.
					return ligne.substring(12);
				}
			}
			br.close();
		} catch (final Exception e) {
			System.out.println(e.toString());
		}
		return "not_found";
	}

	/**
	 * getStopLocation retrieve the position in the code
	 * where the board stoped. To do
	 * that, it analyzes the output file (by opening it)
	 * to retreive the last PC value in order to find the
	 * corresponding line in the file mapFile.
	 * 
	 * @param outfile
	 *            (result output)
	 * @param mapFile
	 *            (program of the board)
	 * @return String : the map file line preceding the one that contains the PC
	 */
	public String getStopLocation(final String outfile, final String mapFile) {
		String l = "not found"; // l string for line
		String line = null;

		final String pc = getPC(outfile);
		// Compared by reference, not with equals; this works only because getPC returns this very
		// literal when nothing is found.
		if (pc != "not_found") {
			try {

				final InputStream ips = new FileInputStream(mapFile);
				final InputStreamReader ipsr = new InputStreamReader(ips);
				final BufferedReader br = new BufferedReader(ipsr);

				/*
				 * retrieve the line (pc) in the mapfile correponding fo the
				 * global PC that we analysed before
				 */
				String ligne;
				while ((ligne = br.readLine()) != null) {
					// The PC is lowercased before matching, so map file entries must hold
					// addresses in lowercase to be found.
					if (ligne.contains(pc.toLowerCase())) {

						// Returns the line just before the match, not the match itself; if the PC
						// is on the first line, this is null.
						l = line;
						break;
					} else
						line = ligne;
				}

				br.close();

			} catch (final Exception e) {
				System.out.println(e.toString());
			}
		}
		return l;
	}

	/**
	 * Setter.
	 * 
	 * @param log
	 *            (file to analyse)
	 * @param tool
	 *            (the tool used: EWARM, MDK-ARM, SW4STM32, TrueSTUDIO)
	 * @param filterWarn
	 *            (regex of the warning lines to ignore)
	 */
	public void setBuildResult(final String log, final String tool,
			final String filterWarn) {

		// The status is reset first, so a log that cannot be read leaves both values as "notDone".
		buildresults = "notDone";
		status = buildresults;
		boolean findwarn = false;
		boolean finderror = false;
		boolean ok = false;

		BufferedReader reader = null;
		try {
			final FileReader in = new FileReader(new File(log));
			reader = new BufferedReader(in);
			if (reader != null) {
				buildresults = "sOk";
				String line;

				// number of build configurations seen in the log
				int nb_conf = 0;
				while ((line = reader.readLine()) != null) {

					// Searching errors and warnings depending on the tool used
					switch (tool) {
					case "EWARM":

						// Matches with the regex must cover the whole line, so a count line with
						// extra text around it is not taken as an error.
						if (line.contains("Error while running")
								|| line.matches("Total number of errors: [1-9][0-9]*")) {
							finderror = true;
						} else if ((line.contains("Warning")
								|| line.matches("Total number of warnings: [1-9][0-9]*"))
								&& !line.matches(filterWarn)) {
							findwarn = true;
						} else if (line.contains("Build succeeded")
								|| line.contains("Linking")
								|| line.contains("Building library")
								|| (line.contains("Warning")
										&& line.matches(filterWarn))) {
							ok = true;
						}
						break;
					case "MDK-ARM":

						if (line.contains("Target not created"))
							finderror = true;

						else if ((line.contains("Warning:")
								|| line.contains("warning:"))
										&& !line.matches(filterWarn))
							findwarn = true;
						else if (line.contains("Program Size:")
								|| line.contains("creating Library")
								|| (line.contains("Warning:") && line
										.matches(filterWarn)))
							ok = true;
						break;
					case "SW4STM32":
						// && binds tighter than ||, so "Stop", "No rule to make target" and no
						// "clean" form one joined condition next to the other error tests.
						if (line.contains("error:") || line.contains("Error:")
								|| line.contains("Error ")
								|| line.contains("An error has occurred")
								|| line.contains("Stop")
								&& line.contains("No rule to make target")
								&& !line.contains("clean")) {

							finderror = true;
						} else if (line.contains("warning:")
								&& !line.matches(filterWarn)) {
							findwarn = true;
						} else if (line.contains("Generating binary")
								|| line.contains("Generating hex")
								|| (line.contains("warning:") && line
										.matches(filterWarn))) {
							ok = true;
							// A success line clears an earlier error only when exactly one "Build
							// of configuration" line has been counted so far.
							if (nb_conf == 1) {
								finderror = false;
							}
						} else if (line.contains("Generating binary")
								&& finderror) {
						} else if (line.contains("Build of configuration"))
							nb_conf++;
						break;
					case "TrueSTUDIO":
						if (line.contains("error:") || line.contains("Error:")) {
							finderror = true;
						} else if (line.contains("warning:")
								&& !line.matches(filterWarn)) {
							findwarn = true;
						} else if (line.contains("Build Finished")
								|| (line.contains("warning:") && line
										.matches(filterWarn))) {
							ok = true;
						}
						break;
					// An unknown tool matches nothing, so ok stays false and the result ends as
					// "notDone".
					default:
						break;
					}

				}
				reader.close();
				in.close();

				// Errors outrank warnings, which outrank success; with neither, the build is
				// "notDone" unless a success marker was seen.
				if (finderror) {
					buildresults = "sError";
				} else if (findwarn) {
					buildresults = "sWarn";
				} else {
					if (!ok)
						buildresults = "notDone";
				}
				status = buildresults;
			} else {
				System.err.println("cannot open " + log);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public void setBuildResult(final String buildresult) {
		buildresults = buildresult;
	}

	/**
	 * Getter.
	 * 
	 * @return String : status (sError, sWarn, sOk, notDone) of the build.
	 */
	public String getBuildResult() {
		return buildresults;
	}

	/**
	 * Getter.
	 */
	Map<String, String> getConvResult() {
		return convresults;
	}

	/**
	 * Setter.
	 * 
	 * @param log
	 *            (the conversion status, stored as the status)
	 */
	public void setConvResult(final String log) {
		// Writes the shared status field, replacing any status set by the build analysis.
		status = log;
	}

	/**
	 * Set the status of the Debug Test to "sError", "sko", "sOk" or "notDone"
	 * the function analyze the output file and tries to get these status lines :
	 * QS_STATUS = x, with x = {0,1,2,3,4,5}
	 * 
	 * @param output
	 *            (the output file to analyse)
	 * @param mapFile
	 *            (the interesting position of the program in the board)
	 */
	public void setDebugResult(final String output, final String mapFile) {
		debugStatus = "notDone";

		// The stop location is worked out before the status scan and printed after it, so the
		// output file is read twice.
		final String stop = getStopLocation(output, mapFile);

		BufferedReader reader = null;
		try {
			final FileReader in = new FileReader(new File(output));
			reader = new BufferedReader(in);

			if (reader != null) {
				String line;
				while ((line = reader.readLine()) != null) {
					// Every matching line overwrites the status, so the last QS_STATUS line in the
					// file decides the result.
					if (line.contains("QS_STATUS  = 0"))
						debugStatus = "sko";
					else if (line.contains("QS_STATUS  = 1")
							| line.contains("QS_STATUS  = 2"))
						debugStatus = "sError";
					else if (line.contains("QS_STATUS  = 3")
							| line.contains("QS_STATUS  = 4"))
						debugStatus = "sError";
					else if (line.contains("QS_STATUS  = 5"))
						debugStatus = "sOk";
				}
				reader.close();
				in.close();
			} else {
				System.err.println("cannot open " + output);
			}

		} catch (final IOException e) {
			e.printStackTrace();
		}
		System.out.println("debugStatus :" + debugStatus);
		System.out.println("your program has sttoped in " + stop);

	}

	/**
	 * Getter of debugStatus.
	 * 
	 * @return String : the status of the debug test.
	 */
	public String getDebugResult() {
		return debugStatus;
	}
}
