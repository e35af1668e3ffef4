/*
 * Drives a command-line test run over the example projects in the example database. xtest parses
 * options and filters the example list. It then does one of four things: prints the list,
 * regenerates code inside the software packs, writes replay scripts, or copies each example,
 * optionally regenerates it with CubeMX per IDE, and builds it with external IDE tools under a
 * timeout. Each tested example gets an xresult folder of one-word tag files plus .meta, .time,
 * result.md and result.csv. The report, marketing, wipeout and missing-test methods walk a run
 * folder and read those files back, so they depend on that folder layout. The xtk helper carries
 * the scanned .ioc path from one call to the next.
 */
package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.mcufinder.db.DbExamples;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.SoftwarePacks;
import com.st.microxplorer.mcufinder.db.SwPackInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.Rotation;

/**
 * Beyond xtk and random it keeps no state, and every method runs on the caller's thread; only the
 * daemon watchdog started during code generation runs apart. getMDIocStatus and getCSVIocStatus
 * overwrite the .ioc path stored in xtk, which getProjectFileMX later returns. So the order of
 * calls on one instance decides which project file a later generation step sees.
 */
public class ExampleValidationKit {
    static final Logger log = LogManager.getLogger(ExampleValidationKit.class.getName());

    /**
     * Helper shared by every step. scan fills a list with the tool names found in a project
     * folder, and getProjectFileMX is read right after it for the .ioc to use; copy, project-name
     * and configuration lookups also go through it. setProjectFileMX is called by both ioc-status
     * methods, so its stored path changes while results are written.
     */
    private ExampleToolKit xtk;
    /**
     * Used only by the haphazard sampling in getFilteredExampleProjectsList. It is created without
     * a seed, so two runs with the same -z value can pick different examples.
     */
    private Random random;

    public ExampleValidationKit() {
        this.xtk = new ExampleToolKit();
        this.random = new Random();
    }

    /**
     * Entry point. It parses args and reads every filter. Report, Marketing and Wipeout then run
     * at once and return before the database is read. PackGen regenerates inside the packs and
     * returns. Script writes command files. Otherwise each selected example is copied, generated
     * and built unless -p is given. Most paths return true: ok is true after option setup and is
     * forced true at the end, whatever the per-example outcomes.
     */
    public boolean xtest(String[] args) {
        boolean ok = false;

        /**
         * Create Options
         */
        Options options = new Options();
        // setCmdLineOptions sets ok to true on its only path, so this return never happens. ok
        // therefore enters parsing as true, and the help and parse-error returns below also report
        // true.
        ok = setCmdLineOptions(options);
        if (!ok) return ok;

        /**
         * Parse Options
         */
        CommandLineParser parser = new DefaultParser();
        HelpFormatter formatter = new HelpFormatter();
        CommandLine cmd = null;

        try {
            // DefaultParser accepts both "-e RTC" and the "-e=RTC" form used in the help texts and
            // in the replay lines written by xgenReportMKT. An unknown option raises
            // ParseException, which is handled just below.
            cmd = parser.parse(options, args);

            // -h prints usage for every registered option and stops before any filter is read or
            // any file is touched.
            if (cmd.hasOption("helper")) {
                formatter.printHelp("help", options);
                return ok;
            }

        } catch (ParseException e) {
            // On bad arguments the raw array is echoed to standard output, followed by the usage
            // text, instead of going through the logger.
            System.out.println("ERROR: Unable to parse command-line arguments "
                    + Arrays.toString(args) + " due to: " + e);
            formatter.printHelp("help", options);
            return ok;
        }
        
        /**
         * Example name
         */
        String vexample = "*";
        // The name filter is used as a Java regular expression with String.matches, so it must
        // match the whole name. "-e=RTC" keeps only RTC, while "-e=RTC.*" also keeps RTC_Alarm.
        if (cmd.hasOption("example")) {
            vexample = cmd.getOptionValue("example");
        }
        log.info("example: " + vexample);

        /**
         * Example with CubeMX?
         */
        String vmx = "no";
        // The CubeMX-only switch is passed to the filter as "yes". There it drops every example
        // whose getIocMxVersion is "NA".
        if (cmd.hasOption("mx")) {
            vmx = "yes";
        }
        log.info("CubeMX only: " + vmx);

        /**
         * Example number
         */
        String vnumber = "*";
        // Compared as text with the example's index in the full database list. "-n=12" selects
        // only the entry at index 12, and only if that index also passes the -s start index.
        if (cmd.hasOption("number")) {
            vnumber = cmd.getOptionValue("number");
        }
        log.info("number:" + vnumber);

        /**
         * Identifier
         */
        String videntifier = "*";
        // Substring match on the example ID, so "-u=9338" keeps every ID that contains 9338, which
        // can be more than one example.
        if (cmd.hasOption("uid")) {
            videntifier = cmd.getOptionValue("uid");
        }
        log.info("uid: " + videntifier);

        /**
         * Firmware Library
         */
        String vfw = "*";
        // Substring match on the SW pack version string, e.g. "-l=L5" keeps every pack whose
        // version text contains L5.
        if (cmd.hasOption("lib")) {
            vfw = cmd.getOptionValue("lib");
        }
        log.info("lib: " + vfw);

        /**
         * Board Name
         */
        String vboard = "*";
        // Substring match on the board name, e.g. "-b=NUCLEO" keeps every board whose name
        // contains NUCLEO.
        if (cmd.hasOption("board")) {
            vboard  = cmd.getOptionValue("board");
        }
        log.info("board: " + vboard);

        /**
         * Timestamp
         */
        String vresume = "";
        boolean vdelete = false;
        // The resume value replaces the day stamp as the run folder name, so a resumed run writes
        // into the folder of the earlier run. -d is read only together with -r and is passed to
        // xtk.copy as its delete flag.
        if (cmd.hasOption("resume")) {
            vresume = cmd.getOptionValue("resume");
            if (cmd.hasOption("delete")) {
                vdelete = true;
            }
            log.info("delete: " + vdelete);
        }
        log.info("resume: " + vresume);

        /**
         * Start From
         */
        String vstartfrom = "1";
        // The filter keeps only database indexes greater than or equal to this value. The default
        // of 1 therefore leaves out index 0, which matches the total printed later as lxxp.size()
        // - 1.
        if (cmd.hasOption("startfrom")) {
            vstartfrom = cmd.getOptionValue("startfrom");
        }
        log.info("startfrom: " + vstartfrom);

        /**
         * Timeout
         */
        int vtimeout = 10;
        if (cmd.hasOption("timeout")) {
            // The timeout in minutes applies separately to every build process and every CubeMX
            // run. A non-numeric value makes Integer.parseInt throw NumberFormatException out of
            // xtest.
            vtimeout = Integer.parseInt(cmd.getOptionValue("timeout"));
        }
        log.info("timeout: " + vtimeout);

        /**
         * CubeMX: Generate code
         */
        String vgenerate = "no";
        if (cmd.hasOption("Generate")) {
            String value = cmd.getOptionValue("Generate");

            // Only all, only, asref and default are accepted. Any other value keeps vgenerate at
            // "no", so no code is generated, yet hasOption("Generate") stays true and still turns
            // off the build-only branch further down. mxGenerateCodeIDE writes a SetCopyLibrary
            // line for all, only and asref, but none for default.
            if (    cmd.getOptionValue("Generate").equals("all") ||
                    cmd.getOptionValue("Generate").equals("only") ||
                    cmd.getOptionValue("Generate").equals("asref") ||
                    cmd.getOptionValue("Generate").equals("default")
                ) {
                    vgenerate = value;
                    log.info("generate code: yes");
                    log.info("copy option: " + vgenerate);
            }

        } else { 
            log.info("generate code: " + vgenerate); 
        }

        /**
         * reference to Exclude
         */
        String vxclude = "";
        ArrayList<String> lrmxp = new ArrayList<String>();
        // Each exclusion entry is later matched as a substring of the example ID. Empty entries,
        // such as a blank line in the file, are ignored by the filter.
        if (cmd.hasOption("xclude")) {
            vxclude = cmd.getOptionValue("xclude");
            File f = new File(vxclude);
            // A value that names an existing file is read one entry per line. Anything else is
            // split on commas, so "-x=9338,9340" gives two entries.
            if (f.exists() && f.isFile()) {
                try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                    String line;
                    while ((line = br.readLine()) != null) lrmxp.add(line);
                } catch (IOException e) {
                    log.error("Failed to read file " + f.getPath());
                }
            } else {
                String delimiter = ",";
                String[] xclude_split = vxclude.split(delimiter);
                for (int i = 0; i < xclude_split.length; i++) lrmxp.add(xclude_split[i]);
            }
        }
        log.info("xclude: " + vxclude);

        /**
         * Report Generation from tests logs
         */
        String vreport = "";
        // Report generation needs only the run folder given as its value. It runs before the
        // database is read and ignores every filter parsed above.
        if (cmd.hasOption("Report")) {
            vreport = cmd.getOptionValue("Report");
            ok = xreport(vreport, "all");
            return ok;
        }

        /**
         * Marketing Report Generation from tests logs
         */
        String vmkt = "";
        // "mkt" makes xreport write only does-not-build.tsv, replay.mx and replay_uc5.mx, not the
        // markdown and CSV reports.
        if (cmd.hasOption("Marketing")) {
            vmkt = cmd.getOptionValue("Marketing");
            ok = xreport(vmkt, "mkt");
            return ok;
        }

        /**
         * Repository cleaner
         */
        String vwipeout = "";
        // "ok" makes xwipeout keep every test folder whose .status is not OK and clean the rest.
        if (cmd.hasOption("Wipeout")) {
            vwipeout = cmd.getOptionValue("Wipeout");
            ok = xwipeout(vwipeout, "ok");
            return ok;
        }
        log.info("vwipeout: " + vwipeout);
        
        /**
         * Last test
         */
        String vlast = "";
        // The value is a run folder name under ~/STM32Cube/xtest, checked later by xmiss against
        // the selected examples.
        if (cmd.hasOption("Missing")) vlast = cmd.getOptionValue("Missing");

        /**
         * Haphazard
         */
        String vhaphazard = "";
        // The percentage is parsed in getFilteredExampleProjectsList. There it replaces the
        // selection with a random sample spread evenly over the SW packs.
        if (cmd.hasOption("haphazard")) vhaphazard = cmd.getOptionValue("haphazard");

        /**
         * Run Timestamp
         */
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyyMMdd");
        // The yyyyMMdd pattern gives an eight-digit day stamp. All runs started on the same day
        // without -r or -o therefore share one run folder, and later runs overwrite earlier
        // results for the same example.
        LocalDateTime now = LocalDateTime.now();
        String timestamp = "";
        if (vresume.isEmpty()) timestamp = dtf.format(now);
        else timestamp = vresume;

        /**
         * HOME Path
         */
        String user_home = System.getProperty("user.home");

        /**
         * Firmware Repository
         */
        String fw_root_path = Paths.get(user_home, "STM32Cube", "Repository").toString().replace("\\", "/");
        // Backslashes are turned into forward slashes so that the paths logged and later joined as
        // strings use one separator on every platform.
        if (cmd.hasOption("fw")) fw_root_path = Paths.get(cmd.getOptionValue("fw")).toString().replace("\\", "/");
        File run_dir = null;
        // With -C, examples are copied into a run folder, by default
        // ~/STM32Cube/xtest/<timestamp>, or the -o path. Without -C, run_dir is the firmware
        // repository itself and every later step works inside the installed packs.
        if (cmd.hasOption("Copy")) {
            String run_path = Paths.get(user_home, "STM32Cube", "xtest", timestamp).toString().replace("\\", "/");
            if (cmd.hasOption("out")) run_path = Paths.get(cmd.getOptionValue("out")).toString().replace("\\", "/");
            run_dir = new File(run_path);
            // The mkdirs result is not checked. If the folder cannot be created, the failure only
            // shows later when copies or tag files cannot be written.
            run_dir.mkdirs();
        } else {
            run_dir = new File(fw_root_path);
        }

        /***********************************
         * Get Example list from DB manager
         ***********************************/
        DbExamples dbMan = DbExamples.getDbManager();
        // The order of this list defines the indexes that -n and -s refer to, so both depend on
        // the database returning the same order on each run.
        List<ExampleInfo> lxxp = dbMan.getAllExamples();
        List<ExampleInfo> lfxp = new ArrayList<ExampleInfo>();
        LinkedHashMap<String, Integer> lswp = new LinkedHashMap<String, Integer>(); //example count per SW pack
        // lfxp and lswp are filled as out-parameters. With -z, lfxp is replaced by the random
        // sample, but lswp keeps the per-pack counts from before sampling.
        getFilteredExampleProjectsList(lxxp, vexample, vnumber, videntifier, vfw, vboard, vstartfrom, vhaphazard, vmx, lrmxp, lswp, lfxp);

        /**************************
         * Examples List
         **************************/
        if (cmd.hasOption("print") || cmd.hasOption("haphazard")) {
            // The listing runs for -p and also for -z, so a sample is shown before it is tested.
            // Only -p stops the test loop below.
            List<String> l_aci = new ArrayList<String>();
            String l_aci_tmp = "";
            for (int i = 0; i < lfxp.size(); i++) {
                ExampleInfo xe = lfxp.get(i);
                String status = "OK";
                String msg = "";
                // Only the last path element of the folder name is compared with the example name.
                // A mismatch is flagged here, and the test loop later uses the folder name as the
                // example name.
                String ex_folder_name = Paths.get(xe.getFolderName()).getFileName().toString();
                if (!(xe.getName().equals(ex_folder_name))) {
                    status = "ERROR";
                    msg = "MISMATCH " + xe.getName() +" vs " + ex_folder_name;
                }
                log.info( status + " | " + i + " | " + xe.getId() + " | " + xe.getName() + " | " + xe.getSwPackVersion() + " | " + xe.getBoardName() + " | " + xe.getFolderName() + " | " + xe.getExamplePath() + " | " + msg);
                // ACI Format: 5 identifiers per line
                if (i < lfxp.size() - 1) {
                    // Groups IDs five per line, as the ACI output expects. For seven examples,
                    // indexes 0 to 4 build "a,b,c,d,e," and index 4 pushes it. Index 5 adds "f,",
                    // and the last index adds "g" without a comma and pushes "f,g".
                    l_aci_tmp = l_aci_tmp + xe.getId() + ",";
                    if (i % 5 == 4) {
                        l_aci.add(l_aci_tmp);
                        l_aci_tmp = "";
                    }
                } else {
                    l_aci_tmp = l_aci_tmp + xe.getId();
                    l_aci.add(l_aci_tmp);
                }
            }
            printInfo(lswp);
            // The denominator leaves out index 0 of the database list, which the default -s value
            // of 1 also skips.
            log.info("Total selected: " + lfxp.size() + "/" + (lxxp.size() - 1));
            // ACI Format
            if (cmd.hasOption("aci")) {
                // The ACI block is printed only when the listing runs, that is with -p or -z. It
                // goes to standard output rather than the log.
                log.info("ACI example list");
                for (String s : l_aci) {
                    System.out.println(s);
                }
            }
        }
        
        /**
         * PackGen
         */
        if (cmd.hasOption("PackGen")) {
            // PackGen works on each example folder inside the pack. It moves the folder to a
            // sibling backup, restores a working copy, generates code in place, moves the result
            // to a sibling mxgen, restores the backup again, and copies only the generated
            // .mxproject back. The pack folder ends as before plus .mxproject, and mxgen holds the
            // full generated tree.
            log.info(fw_root_path);

            /********************************************************************
             * Backup / Generate Code / Backup
             ********************************************************************/
            for (ExampleInfo x : lfxp) {
                
                //Check whether the example belongs to an X-CUBE expansion pack
                boolean isExpnPack = SwPackInfo.isXCubePack(x.getSwPackVersion());
                // For X-CUBE packs the converted name must have five dot-separated fields,
                // vendor.pack.major.minor.patch. For example, "V.P.1.2.3" gives
                // Packs/V/P/1.2.3/<folder>. Any other field count leaves vendor, pack and version
                // empty.
                String expn_pack_name = SoftwarePacks.convertSwPackNameForUpdater(x.getSwPackVendor(), x.getSwPackVersion());
                Path xut_path;
                if (isExpnPack) {
                    String vendor = "";
                    String pack = "";
                    String version = "";
                    String[] fw_fields = expn_pack_name.split("\\.");
                    if (fw_fields.length == 5) {
                        vendor = fw_fields[0];
                        pack = fw_fields[1];
                        version = fw_fields[2] + "." + fw_fields[3] + "." + fw_fields[4];
                    }
                    xut_path = Paths.get(fw_root_path, "Packs", vendor, pack, version, x.getFolderName());
                } else {
                    xut_path = Paths.get(fw_root_path, x.getSwPackVersion(), x.getFolderName());
                }
                log.info(xut_path);
                List<String> openOptions = new ArrayList<String>();
                // scan fills openOptions with the tool names found in the folder. getProjectFileMX
                // is read straight after it to get that folder's .ioc.
                xtk.scan(xut_path.toString(), openOptions);
                String ioc_name = xtk.getProjectFileMX();
                // Only examples with an .ioc can be regenerated. The others are logged and left
                // untouched.
                if (ioc_name != null && !ioc_name.isEmpty()) {
                    // Get ioc
                    File xut_src_path = new File(xut_path.toString());
                    // backup and mxgen sit beside the example folder in its parent, shared by
                    // every example under that parent, and each copy inside them is named after
                    // the example.
                    File xut_backup_path = new File(Paths.get(xut_path.getParent().toString(), "backup").toString());
                    File xut_mxgen_path = new File(Paths.get(xut_path.getParent().toString(), "mxgen").toString());
                    //backup project
                    if (Files.exists(Paths.get(xut_src_path.toString())) && Files.isDirectory(Paths.get(xut_src_path.toString()))) {
                        try {
                            // The first run moves the pristine folder into backup. On later runs
                            // the existing backup is kept as the reference and the current folder
                            // is deleted instead, so generation always starts from the backed-up
                            // copy.
                            if (!(Files.exists(Paths.get(xut_backup_path.toString(), x.getName())))) {
                                //Move Folder
                                FileUtils.moveDirectoryToDirectory(xut_src_path, xut_backup_path, true);
                                log.info("[info] Backup: " + xut_backup_path + "/" + x.getName());
                            } else {
                                log.warn("[WARNING] No Backup: " + xut_backup_path + "/" + x.getName() + " already exists");
                                /********************************************************************
                                 * Delete xut_path
                                 ********************************************************************/
                                FileUtils.deleteDirectory(Paths.get(xut_src_path.toString()).toFile());
                            }
                            // The example folder no longer exists at this point, and this copy
                            // recreates it from backup. That only lands on xut_path when the
                            // folder's last element equals x.getName(), which both the backup and
                            // mxgen steps also assume.
                            FileUtils.copyDirectoryToDirectory(Paths.get(xut_backup_path.toString(), x.getName()).toFile(), xut_path.getParent().toFile());
                        } catch (IOException e) {
                            log.error("Failed to copy directory " +  xut_src_path.toString() + " to " + xut_backup_path.toString());
                        }

                        //MX Generate Code
                        ok = mxGenerateCode(ioc_name, openOptions, "packgen", vtimeout);

                        //Backup generated directory
                        try {
                            // After generation, an older mxgen copy is removed first, because
                            // moveDirectoryToDirectory throws when the destination already exists.
                            // Then the generated folder is moved out, the pristine copy is
                            // restored from backup, and the new .mxproject is copied into it.
                            // "packgen" is not one of the SetCopyLibrary values, so the CubeMX
                            // script sets no copy mode.
                            if (Files.exists(Paths.get(xut_mxgen_path.toString(), x.getName()))) FileUtils.deleteDirectory(Paths.get(xut_mxgen_path.toString(), x.getName()).toFile());
                            //Move Folder
                            FileUtils.moveDirectoryToDirectory(xut_src_path, xut_mxgen_path, true);
                            //Restore previous state before mxgen
                            FileUtils.copyDirectoryToDirectory(Paths.get(xut_backup_path.toString(), x.getName()).toFile(), xut_path.getParent().toFile());
                            //Copy generated '.mxproject' to known location
                            FileUtils.copyFile(Paths.get(xut_mxgen_path.toString(), x.getName(), ".mxproject").toFile(), Paths.get(xut_src_path.toString(), ".mxproject").toFile(), true);
                        } catch (IOException e) {
                            log.error("Failed to copy directory " +  xut_src_path.toString() + " to " + xut_mxgen_path.toString());
                        }
                    } else {
                        log.error("Failed :" + xut_src_path.toString() + " not found");
                    }
                } else {
                    log.warn("[WARNING] No .ioc file found; Cannot generate code (SKIP)");
                }
            }
            // Returns the result of the last mxGenerateCode call. If no example had an .ioc, it
            // returns the true left by option setup.
            return ok;
        }

        /**
         * Script Launcher
         */
        if (cmd.hasOption("Script")) {
            /*********************** 
             * Scripting option
             ***********************/
            if (cmd.hasOption("Copy") && cmd.hasOption("Build")) {// Copy Type and Build Type mandatory
                /*********************** 
                 * (-S,--Script=<arg>)
                 * Script Name: arg
                 ***********************/
                String s_name = cmd.getOptionValue("Script");
                // Builds the script name from the three values. "-S=night -C=LITE -B=all" gives
                // xtest_night_LITE_all.mx, and script() appends one command line per selected
                // example to that file.
                String s_copy = cmd.getOptionValue("Copy");
                String s_build = cmd.getOptionValue("Build");
                // The values cannot be null here because every option was checked and each takes
                // an argument. This catches explicitly empty values such as "-S=".
                if (s_name.isEmpty() || s_copy.isEmpty() || s_build.isEmpty()) {
                    log.error("Invalid start argument: " + s_name + "," + s_copy + "," + s_build);
                    return ok;
                } else {
                    String script_name = "xtest_" + s_name + "_" + s_copy + "_" + s_build + ".mx";
                    log.info("Generate xtest script: " + script_name);
                    for (ExampleInfo x : lfxp) {
                        try {
                            // ok keeps only the last script() result. An IOException from one
                            // example is logged and the loop goes on with the next.
                            ok = script(x, script_name, s_copy, s_build, timestamp);
                        } catch (IOException ex) {
                            log.error(ex);
                        }
                    }
                }
            } else {
                log.error("Missing -C and/or -B argument(s)");
            }
        }
        else {
            /****************** 
             * Missing test(s)
             ******************/
            if (cmd.hasOption("Missing")) ok = xmiss(vlast, lfxp);

            /**********************************************************************************
             * 
             * Copy + Generate + Build + Report + Cleaner
             * 
             **********************************************************************************/
            if (!cmd.hasOption("print")) {
                // This loop runs unless -p is given. The -L check just above does not stop it, so
                // -L without -p also tests every selected example. Each iteration handles one
                // example: copy, save .meta, then generate and build, write result files, record
                // elapsed time and optionally clean.
                String example_name = "";
                String xut_path = "";
                String usr_cubex_path = "";
                // These counters are passed by value to xWriteResults, so its increments do not
                // reach them. Here they change only in the build-only tag block.
                int ok_count = 0;
                int ko_count = 0;
                int na_count = 0;
                int xindex = 0;
                File xtest_copy_path = null;
                File xtest_build_path = null;
                for (ExampleInfo x : lfxp) {
                    xindex++;
                    // 15 acts as the copy-failed value: any other return from xtk.copy counts as a
                    // successful copy. Without -C it stays 15 and ok_copy is set true directly.
                    int iCopy = 15;
                    // build() returns 1 for OK, -1 for KO and 0 for NA, where NA means no IDE
                    // folder or no project file. Each later call overwrites this value.
                    int iBuild = 0;//negative means KO
                    boolean ok_copy = false;
                    boolean ok_gen = true;
                    boolean ok_build = true;
                    // One slot per IDE column of the result tables. Each keeps 0, shown as NA,
                    // until that IDE is built for this example.
                    int build_ewarm = 0;
                    int build_mdk_arm = 0;
                    int build_sw4stm32 = 0;
                    int build_cube = 0;
                    // Start time for the whole example. xelapsedTime and xWriteResults turn it
                    // into the .time file that the reports sum.
                    long start = System.currentTimeMillis();
                    boolean isExpnPack = false;

                    //Check whether the example belongs to an X-CUBE expansion pack
                    isExpnPack = SwPackInfo.isXCubePack(x.getSwPackVersion());

                    File xtest_result_path = null;
                    String xut_swpack_path = null;

                    log.info("=== [" + xindex + "/" + lfxp.size() + "] xtest : " + x.getId() + " | " + x.getName() + " | " + x.getSwPackVersion() + " | " + x.getBoardName() + " | " + x.getFolderName() + " | " + x.getExamplePath() + " | ");

                    //Convert software pack name
                    String expn_pack_name = SoftwarePacks.convertSwPackNameForUpdater(x.getSwPackVendor(), x.getSwPackVersion());
                    if (isExpnPack) {
                        String vendor = "";
                        String pack = "";
                        String version = "";
                        String[] fw_fields = expn_pack_name.split("\\.");
                        if (fw_fields.length == 5) {
                            vendor = fw_fields[0];
                            pack = fw_fields[1];
                            version = fw_fields[2] + "." + fw_fields[3] + "." + fw_fields[4];
                        }
                        xut_swpack_path = Paths.get(fw_root_path, "Packs", vendor, pack, version, x.getFolderName()).toString().replace("\\", "/");
                    } else {
                        xut_swpack_path = Paths.get(fw_root_path, x.getSwPackVersion(), x.getFolderName()).toString().replace("\\", "/");
                    }
                    String ex_folder_name = Paths.get(x.getFolderName()).getFileName().toString();

                    List<String> sMessage = new ArrayList<String>();

                    /***********************************
                     * 1-A Copy under test to test dir
                     ***********************************/
                    if (cmd.hasOption("Copy")) {
                        // With -C the test folder is run_dir/<pack version without its
                        // prefix>/<last dash-separated part of the ID>. For example, ID "A-B-9338"
                        // in pack "STM32Cube_FW_L5_V1.0.0" lands in run_dir/L5_V1.0.0/9338. xmiss
                        // relies on exactly this naming.
                        String sw_pack_version = x.getSwPackVersion().replaceFirst("STM32Cube_FW_", "");
                        if (isExpnPack) {
                            sw_pack_version = x.getSwPackVersion().replaceFirst("X-CUBE-", "");
                        }
                        String[] xut_uid = x.getId().split("-");
                        String xut_uid_last = xut_uid[xut_uid.length - 1];
                        //Test Dir
                        xut_path = Paths.get(run_dir.getPath(), sw_pack_version, xut_uid_last).toString().replace("\\", "/");
                    } else {
                        // Without -C the example is tested inside the pack folder, so its xresult
                        // folder and any generated files are written into the installed pack.
                        log.info("[WARNING] No copy - use SW Pack");
                        //FW Pack Dir
                        xut_path = Paths.get(xut_swpack_path).toString().replace("\\", "/");
                    }
                    log.info("[info] example under test path " + xut_path);

                    example_name = x.getName();
                    // The example name in the database may differ from the last element of its
                    // folder path. When it does, the folder name is used from here on as the name
                    // passed to the copy.
                    if (!(example_name.equals(ex_folder_name))) {
                        log.error("Example Name does not match Folder Name ( " + x.getName() + " vs " + ex_folder_name + " )");
                        log.warn("Force Example Name with: " + ex_folder_name);
                        example_name = ex_folder_name;
                    }

                    /******************************
                     * 1-B Copy Options
                     ******************************/
                    if (cmd.hasOption("Copy")) {
                        String copy_fw = cmd.getOptionValue("Copy");
                        // Validate Type
                        try {
                            // valueOf throws IllegalArgumentException for a value that is not a
                            // copyFwOptEnum name. That ends the whole run at the first example and
                            // returns the current ok value.
                            ExampleToolKit.copyFwOptEnum.valueOf(copy_fw);
                        } catch (IllegalArgumentException e) {
                            log.error("Invalid start argument: " + copy_fw);
                            return ok;
                        }
                        String build_ide = cmd.getOptionValue("Build");
                        // Copies the example into xut_path and collects messages in sMessage. The
                        // -B value goes into the copy as its IDE choice, while the builds below
                        // use the IDE folders that scan finds.
                        iCopy = xtk.copy(null, x.getSwPackVendor(), x.getSwPackVersion(), example_name, x.getFolderName(), build_ide, ExampleToolKit.copyFwOptEnum.valueOf(copy_fw), xut_path, fw_root_path, x.getBoardName(), "", vdelete, sMessage);//copy mode only
                        if (iCopy != 15) {
                            ok_copy = true;
                        }
                        // With a copy, results live in xut_path/<name>/xresult. Without one, they
                        // live in xut_path/xresult, which is inside the pack folder.
                        xtest_result_path = new File(Paths.get(xut_path, x.getName(), "xresult").toString().replace("\\", "/"));
                    } else {
                        ok_copy = true;
                        xtest_result_path = new File(Paths.get(xut_path, "xresult").toString().replace("\\", "/"));
                    }
                    // mkdirs returns false when the folder already exists, for example on a
                    // resumed run. ok here only records whether it was newly created and is
                    // overwritten later.
                    ok = xtest_result_path.mkdirs();

                    /***********************************
                     * 1-C Save example(s) information
                     ***********************************/
                    cubexMeta(xtest_result_path.toString(), x.getExamplePath(), x.getId(), x.getSwPackVersion(), x.getName(), x.getFolderName(), x.getBoardName(), x.getProjectType());

                    /***********************************
                     * 2. Build under test
                     ***********************************/
                    if ((ok_copy && cmd.hasOption("Generate")) || (ok_copy && cmd.hasOption("Build"))) {
                        /********************************************************************
                         * 2-A Open Scan Folder: Detect CubeMX & IDE list
                         ********************************************************************/
                        List<String> openOptions = new ArrayList<String>();
                        
                        /********************************************************************
                         * 2-A-BIS
                         * 1) copy project folder to build folder
                         * 2) set usr_cubex_path 
                         ********************************************************************/
                        if (cmd.hasOption("Copy")) {
                            // The copied example is copied again into xut_path/build/<name>, and
                            // generation and builds run there, leaving the first copy as it was
                            // copied. Results are redirected into the build copy, which also
                            // carries the .meta written above. xwipeout and xgenReportTABLE assume
                            // this build/<name>/xresult layout.
                            xtest_copy_path = new File(Paths.get(xut_path, x.getName()).toString().replace("\\", "/"));
                            xtest_build_path = new File(Paths.get(xut_path, "build").toString().replace("\\", "/"));
                            //mkdir & copy directory
                            try {
                                xtest_build_path.mkdirs();
                                FileUtils.copyDirectoryToDirectory(xtest_copy_path, xtest_build_path);
                            } catch (IOException e) {
                                log.error("Failed to copy directory " + xtest_copy_path.toString() + " to " + xtest_build_path.toString());
                            }
                            xtest_result_path = new File(Paths.get(xtest_build_path.toString(), x.getName(), "xresult").toString().replace("\\", "/"));
                            // usr_cubex_path is the project root in which build() looks for one
                            // subfolder per IDE name.
                            usr_cubex_path = Paths.get(xtest_build_path.toString(), x.getName()).toString();
                        } else {
                            usr_cubex_path = Paths.get(xut_path).toString();
                        }
                        log.info("[build] example under test path " + usr_cubex_path);
                        // scan lists the tool names for this project; STM32CubeMX and Explorer
                        // entries are skipped by both loops below. It also records the .ioc that
                        // getProjectFileMX returns next.
                        xtk.scan(usr_cubex_path, openOptions);
                        /********************************************************************
                         * 2-B.1 MX Generate Code On
                         ********************************************************************/
                        int gen_mx = 0;
                        // Generation happens only when -G had one of the four accepted values.
                        if (!(vgenerate.equals("no"))) {
                            // Get ioc
                            String ioc_name = xtk.getProjectFileMX();
                            if (ioc_name != null && !ioc_name.isEmpty()) {
                                // The original pack folder, not the test copy, is copied to a
                                // sibling backup folder, only when no backup of that example
                                // exists yet. Generation itself uses the .ioc found in
                                // usr_cubex_path.
                                File xut_swpack_dir = new File(xut_swpack_path.toString());
                                File xut_backup_dir = new File(Paths.get(xut_swpack_dir.getParent(), "backup").toString());
                                //backup project(Software Pack)
                                try {
                                    if (!(Files.exists(Paths.get(xut_backup_dir.toString(), x.getName())))) {
                                        FileUtils.copyDirectoryToDirectory(xut_swpack_dir, xut_backup_dir);
                                        log.info("[info] Backup: " + xut_backup_dir + "/" + x.getName());
                                    } else {
                                        log.warn("[WARNING] No Backup: " + xut_backup_dir + "/" + x.getName() + " already exists");
                                    }
                                } catch (IOException e) {
                                    log.error("Failed to copy directory " + xut_swpack_dir.toString() + " to " + xut_backup_dir.toString());
                                }
                                /********************************************************************
                                 * 2-B.1 MX Generate Code
                                 ********************************************************************/
                                for (String ide : openOptions) {
                                    // Do not use STM32CubeMX and Explorer as ide to generate code
                                    if (!(ide.equals("STM32CubeMX")) && !(ide.equals("Explorer"))) {
                                        // Each IDE is generated and then built straight away,
                                        // before the next IDE's generation rewrites the project. A
                                        // failed generation makes ok_build false for this example,
                                        // and nothing below sets it back to true.
                                        ok_gen = mxGenerateCodeIDE(ioc_name, ide, vgenerate, vtimeout);
                                        if (!ok_gen) {
                                            gen_mx = -1;
                                            ok_build = false;
                                        } else {
                                            gen_mx = 1;
                                            // Build After MX Generate Code
                                            iBuild = build(x, usr_cubex_path, ide, vtimeout);
                                            // The switch maps the IDE name to its result column.
                                            // Other names are built but not recorded in any
                                            // column.
                                            switch (ide) {
                                                case "EWARM":
                                                    build_ewarm = iBuild;
                                                    break;
                                                case "MDK-ARM":
                                                    build_mdk_arm = iBuild;
                                                    break;
                                                case "SW4STM32":
                                                    build_sw4stm32 = iBuild;
                                                    break;
                                                case "STM32CubeIDE":
                                                    build_cube = iBuild;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            if (iBuild < 0) {
                                                ok_build = false;
                                            }
                                        }
                                        // Result files are rewritten after every IDE. The last
                                        // call describes the whole example, with earlier IDE
                                        // results kept in the build_* variables and .time holding
                                        // the time so far.
                                        xWriteResults(start, ok_copy, ok_build, na_count, xtest_result_path, usr_cubex_path, vgenerate, ok_gen, ko_count, ok_count, gen_mx, x, build_ewarm, build_mdk_arm, build_sw4stm32, build_cube);
                                    }
                                }
                            } else {
                                log.warn("[WARNING] No .ioc file found; Cannot generate code (SKIP)");
                            }
                        }
                        /*****************************************************
                         * 2-B.2 Build is under test (without MX Generate Code)
                         *****************************************************/
                        if (!cmd.hasOption("Generate") && cmd.hasOption("Build")) {
                            // ok_gen can only turn false through generation, which needs -G, and
                            // this branch runs only without -G. It is therefore still true here
                            // and the else path runs.
                            if (!ok_gen) {
                                ok_build = false;
                            } else {
                                for (String ide : openOptions) {
                                    // Do not use STM32CubeMX and Explorer as ide to build
                                    if (!(ide.equals("STM32CubeMX")) && !(ide.equals("Explorer"))) {
                                        //with usr_cubex_path
                                        iBuild = build(x, usr_cubex_path, ide, vtimeout);
                                        switch (ide) {
                                            case "EWARM":
                                                build_ewarm = iBuild;
                                                break;
                                            case "MDK-ARM":
                                                build_mdk_arm = iBuild;
                                                break;
                                            case "SW4STM32":
                                                build_sw4stm32 = iBuild;
                                                break;
                                            case "STM32CubeIDE":
                                                build_cube = iBuild;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // This check sits outside the IDE filter, so a skipped
                                    // STM32CubeMX or Explorer entry tests the last build result
                                    // again. That changes nothing, since ok_build can only go from
                                    // true to false.
                                    if (iBuild < 0) ok_build = false;
                                }
                            }

                            /*********************
                             * 2-C Generate Report Tags
                             *********************/
                            if (!ok_copy) {
                                // These tags are written here only in build-only mode. With -G,
                                // xWriteResults writes them after each IDE instead. Reports read
                                // the first line of each tag file.
                                ok_build = false;
                                na_count++;
                                createTag(xtest_result_path.toString(), ".copy", "NA");
                                createTag(xtest_result_path.toString(), ".build", "NA");
                                createTag(xtest_result_path.toString(), ".status", "NA");
                                createTag(xtest_result_path.toString(), ".mxgencode", "NA");
                            } else {
                                // The copy is tagged OK because this block runs only after a
                                // successful copy. .mxgencode is NA when generation was not
                                // requested.
                                createTag(xtest_result_path.toString(), ".copy", "OK");
                                //MX Generate Code
                                if (!(vgenerate.equals("no"))) {
                                    if (!ok_gen) {
                                        ko_count++;
                                        createTag(xtest_result_path.toString(), ".mxgencode", "KO");
                                    } else {
                                        createTag(xtest_result_path.toString(), ".mxgencode", "OK");
                                    }
                                } else {
                                    createTag(xtest_result_path.toString(), ".mxgencode", "NA");
                                }
                                //IDE Build Code
                                if (!ok_build) {
                                    // .status mirrors .build. It is the tag that xgenReportSTAT
                                    // counts and that xwipeout and xgenReportMKT use to decide
                                    // what failed.
                                    ko_count++;
                                    createTag(xtest_result_path.toString(), ".build", "KO");
                                    createTag(xtest_result_path.toString(), ".status", "KO");
                                } else {
                                    ok_count++;
                                    createTag(xtest_result_path.toString(), ".build", "OK");
                                    createTag(xtest_result_path.toString(), ".status", "OK");
                                }
                            }
                            //Generate .md file
                            String md = Paths.get(xtest_result_path.toString(), "result.md").toString().replace("\\", "/");
                            // The markdown row starts with "|" and has eleven cells.
                            // xgenReportTABLE prepends "|<uid>" so the row fits its twelve-column
                            // header.
                            String result = "|" + getMDTableStatus(ok_copy) + "|" + getMDGenerateStatus(gen_mx) + "|" + getMDTableStatus(ok_build) + "|" + x.getName() + "|" + x.getBoardName() + "|" + getMDIocStatus(usr_cubex_path) + "|" + vgenerate +"|" + getMDBuildStatus(build_ewarm) + "|" + getMDBuildStatus(build_mdk_arm) + "|" + getMDBuildStatus(build_sw4stm32) + "|" + getMDBuildStatus(build_cube);
                            // write file RESULTS from method
                            try (BufferedWriter bw = new BufferedWriter(new FileWriter(md))) {
                                bw.flush();
                                bw.write(result);
                            } catch (IOException e) {
                                log.error("Failed to write file " + md );
                            }
                            //Generate .csv file
                            String csv = Paths.get(xtest_result_path.toString(), "result.csv").toString().replace("\\", "/");
                            // The CSV row starts with a comma, so cell 0 is empty. Split on
                            // commas, cell 6 is the .ioc status and cells 8 to 11 are the EWARM,
                            // MDK-ARM, SW4STM32 and STM32CubeIDE results, which
                            // xcreateGraphicTOOLS reads by position.
                            result = "," + getCSVTableStatus(ok_copy) + "," + getCSVBuildStatus(gen_mx) + "," + getCSVTableStatus(ok_build) + "," + x.getName() + "," + x.getBoardName() + "," + getCSVIocStatus(usr_cubex_path) + "," + vgenerate +"," + getCSVBuildStatus(build_ewarm) + "," + getCSVBuildStatus(build_mdk_arm) + "," + getCSVBuildStatus(build_sw4stm32) + "," + getCSVBuildStatus(build_cube);
                            // write file RESULTS from method
                            try (BufferedWriter bw = new BufferedWriter(new FileWriter(csv))) {
                                bw.flush();
                                bw.write(result);
                            } catch (IOException e) {
                                log.error("Failed to write file " + csv );
                            }
                        }

                        /*********************
                         * 3. Display Elapsed Time
                         *********************/
                        xelapsedTime(xtest_result_path.toString(), start);

                        /*********************
                         * 4. Cleaner
                         *********************/
                        if (cmd.hasOption("Copy")) {
                            // With -C and no -D, the whole run folder is cleaned after each
                            // example, keeping only xresult folders. With -D and -F, failed tests
                            // are kept. -D alone keeps everything, and -F without -D has no
                            // effect.
                            if (!cmd.hasOption("Debug")) {
                                // The wipeout scans all of run_dir, not just this example. Earlier
                                // examples are visited again, but after the first clean only their
                                // build and xresult folders remain, and those are skipped.
                                xwipeout(run_dir.getPath(), "all");
                            } else if (cmd.hasOption("FailOnly")) {
                                xwipeout(run_dir.getPath(), "ok");
                            }
                        }
                    }
                }
            }
        }

        // Set true regardless of copy, generation or build outcomes; failures are reported only
        // through the tag and result files.
        ok =true;

        return ok;
    }

    /**
     * Writes the tag files, result.md, result.csv and .time for one example from the given
     * outcomes. Every argument is passed by value, so the increments of na_count, ko_count and
     * ok_count are local, and .time holds the time elapsed since start at the moment of the call.
     */
    public void xWriteResults(long start, boolean ok_copy, boolean ok_build, int na_count, File xtest_result_path, String usr_cubex_path, String vgenerate, boolean ok_gen, int ko_count, int ok_count, int gen_mx, ExampleInfo x, int build_ewarm, int build_mdk_arm, int build_sw4stm32, int build_cube) {
        // A failed copy writes NA for every tag. The result rows are still written, with ok_build
        // false, so the example still shows up in the reports.
        if (!ok_copy) {
            ok_build = false;
            na_count++;
            createTag(xtest_result_path.toString(), ".copy", "NA");
            createTag(xtest_result_path.toString(), ".build", "NA");
            createTag(xtest_result_path.toString(), ".status", "NA");
            createTag(xtest_result_path.toString(), ".mxgencode", "NA");
        } else {
            createTag(xtest_result_path.toString(), ".copy", "OK");
            //MX Generate Code
            if (!(vgenerate.equals("no"))) {
                if (!ok_gen) {
                    ko_count++;
                    createTag(xtest_result_path.toString(), ".mxgencode", "KO");
                } else {
                    createTag(xtest_result_path.toString(), ".mxgencode", "OK");
                }
            } else {
                createTag(xtest_result_path.toString(), ".mxgencode", "NA");
            }
            //IDE Build Code
            if (!ok_build) {
                ko_count++;
                createTag(xtest_result_path.toString(), ".build", "KO");
                createTag(xtest_result_path.toString(), ".status", "KO");
            } else {
                ok_count++;
                createTag(xtest_result_path.toString(), ".build", "OK");
                createTag(xtest_result_path.toString(), ".status", "OK");
            }
        }
        //Generate .md file
        String md = Paths.get(xtest_result_path.toString(), "result.md").toString().replace("\\", "/");
        // The same eleven-cell markdown row as the build-only path writes. Rewriting it after each
        // IDE keeps the file matching the latest build slots.
        String result = "|" + getMDTableStatus(ok_copy) + "|" + getMDGenerateStatus(gen_mx) + "|" + getMDTableStatus(ok_build) + "|" + x.getName() + "|" + x.getBoardName() + "|" + getMDIocStatus(usr_cubex_path) + "|" + vgenerate +"|" + getMDBuildStatus(build_ewarm) + "|" + getMDBuildStatus(build_mdk_arm) + "|" + getMDBuildStatus(build_sw4stm32) + "|" + getMDBuildStatus(build_cube);
        // write file RESULTS from method
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(md))) {
            bw.flush();
            bw.write(result);
        } catch (IOException e) {
            log.error("Failed to write file " + md );
        }
        //Generate .csv file
        String csv = Paths.get(xtest_result_path.toString(), "result.csv").toString().replace("\\", "/");
        result = "," + getCSVTableStatus(ok_copy) + "," + getCSVBuildStatus(gen_mx) + "," + getCSVTableStatus(ok_build) + "," + x.getName() + "," + x.getBoardName() + "," + getCSVIocStatus(usr_cubex_path) + "," + vgenerate +"," + getCSVBuildStatus(build_ewarm) + "," + getCSVBuildStatus(build_mdk_arm) + "," + getCSVBuildStatus(build_sw4stm32) + "," + getCSVBuildStatus(build_cube);
        // write file RESULTS from method
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(csv))) {
            bw.flush();
            bw.write(result);
        } catch (IOException e) {
            log.error("Failed to write file " + csv );
        }
        //Display Elapsed Time
        xelapsedTime(xtest_result_path.toString(), start);
    }

    /**
     * Register the command-line options
     * @param options
     * @return
     */
    public boolean setCmdLineOptions(Options options) {
        // Registers every option as optional. Upper-case short names select actions and modes (-C,
        // -B, -G, -P, -S, -R, -M, -W, -L, -D, -F), lower-case ones filters and settings. Short
        // names are case sensitive, so -d and -D differ. The method returns true on its only path.
        boolean ok = false;
        /**
         * UID String
         */
        Option listIdentifier = new Option("u", "uid", true, "Example identifier filter; usage: -u|--uid=<STM32CUBEWB-SWX-9338...>");
        listIdentifier.setRequired(false);
        options.addOption(listIdentifier);

        /**
         * Example Name
         */
        Option listExample = new Option("e", "example", true, "Example name filter; usage: -e|--example=<RTC|RTC_Alarm....>");
        listExample.setRequired(false);
        options.addOption(listExample);

        /**
         * Firmware Library Version
         */
        Option fwVersionFilter = new Option("l", "lib", true, "Firmware library filter; usage: -l|--lib=<L5|0.1.0....>");
        fwVersionFilter.setRequired(false);
        options.addOption(fwVersionFilter);
        
        /**
         * Board name
         */
        Option boardFilter = new Option("b", "board", true, "Board name filter; usage: -b|--board=<NUCLEO|EV....>");
        boardFilter.setRequired(false);
        options.addOption(boardFilter);
        
        /**
         * Resume timestamp
         */
        Option resumeFilter = new Option("r", "resume", true, "Resume xtest filter; usage: -r|--resume=<timestamp>");
        resumeFilter.setRequired(false);
        options.addOption(resumeFilter);
        
        /**
         * Delete option
         */
        Option deleteFilter = new Option("d", "delete", false, "Delete example filter; usage: -d|--delete");
        deleteFilter.setRequired(false);
        options.addOption(deleteFilter);
        
        /**
         * Start from
         */
        Option startFromFilter = new Option("s", "startfrom", true, "Start from filter; usage: -s|--startfrom=<index>");
        startFromFilter.setRequired(false);
        options.addOption(startFromFilter);
        
        /**
         * Example Index
         */
        Option numberFilter = new Option("n", "number", true, "Example number filter; usage: -n|--number=<index>");
        numberFilter.setRequired(false);
        options.addOption(numberFilter);

        /**
         * Strategy: Haphazard
         */
        Option haphazard = new Option("z", "haphazard", true, "Haphazard test(s); usage: -z|--haphazard=<percentage>");
        haphazard.setRequired(false);
        options.addOption(haphazard);

        /**
         * Exclude failed list
         */
        Option xclude = new Option("x", "xclude", true, "Exclude test(s) list; usage: -x|--xclude=<comma_separated_uid_list|txt_file_path>");
        xclude.setRequired(false);
        options.addOption(xclude);

        /**
         * Timeout
         */
        Option timeout = new Option("t", "timeout", true, "Timeout; usage: -t|--timeout=<minute>");
        timeout.setRequired(false);
        options.addOption(timeout);
        
        /***********************************
         * Copy Options
         ***********************************/
        Option copyFilter = new Option("C", "Copy", true, "Copy project; usage: -C|--Copy=<arg> arg=LITE|FULL");
        copyFilter.setRequired(false);
        options.addOption(copyFilter);
        
        /***********************************
         * Build Options
         ***********************************/
        Option buildFilter = new Option("B", "Build", true, "Build project; usage: -B|--Build=<list_arg> list_arg=all|iar,keil,sw4,cube");
        buildFilter.setRequired(false);
        options.addOption(buildFilter);
        
        /***********************************
         * MX Generate Code + Build Options
         ***********************************/
        Option generateFilter = new Option("G", "Generate", true, "Generate project with CubeMX; usage: -G|--Generate=<arg> arg=all|only|asref|default");
        generateFilter.setRequired(false);
        options.addOption(generateFilter);
        
        /***********************************
         * MX Pack Generate Code
         ***********************************/
        Option packGenerate = new Option("P", "PackGen", false, "Generate example project code within SW Pack with CubeMX (.mxproject); usage: -P|--PackGen");
        packGenerate.setRequired(false);
        options.addOption(packGenerate);
        
        /***********************************
         * Firmware Directory
         ***********************************/
        Option fwPath = new Option("f", "fw", true, "Firmware repository path; usage: -f|-fw=<path>");
        fwPath.setRequired(false);
        options.addOption(fwPath);
        
        /***********************************
         * Output Directory
         ***********************************/
        Option outputPath = new Option("o","out", true, "Output repository path; usage: -o|-output=<path>");
        outputPath.setRequired(false);
        options.addOption(outputPath);
        
        /***********************************
         * Script Option
         ***********************************/
        Option script = new Option("S", "Script", true, "Generate script; usage: -S|--Script=<arg> arg=Script Name");
        script.setRequired(false);
        options.addOption(script);
        
        /***********************************
         * Report Option
         ***********************************/
        Option report = new Option("R", "Report", true, "Generate report; usage: -R|--Report=<path>");
        script.setRequired(false);
        options.addOption(report);
        
        /***********************************
         * Marketing Option
         ***********************************/
        Option mkt = new Option("M", "Marketing", true, "Generate report; usage: -M|--Marketing=<path>");
        script.setRequired(false);
        options.addOption(mkt);

        /***********************************
         * Cleaner
         ***********************************/
        Option wipeout = new Option("W", "Wipeout", true, "Wipeout xtest filter; usage: -W|--Wipeout=<timestamp>");
        wipeout.setRequired(false);
        options.addOption(wipeout);

        /***********************************
         * Missing
         ***********************************/
        Option last = new Option("L", "Missing", true, "Missing xtest filter; usage: -L|--Missing=<timestamp>");
        last.setRequired(false);
        options.addOption(last);

        /***********************************
         * Information Option
         ***********************************/
        Option info = new Option("p", "print", false, "print example list");
        info.setRequired(false);
        options.addOption(info);

        /***********************************
         * Information Option (ACI)
         ***********************************/
        Option aci = new Option("a","aci", false, "print ACI example list");
        aci.setRequired(false);
        options.addOption(aci);

        /***********************************
         * CubeMX only Example Option
         ***********************************/
        Option mx = new Option("m", "mx", false, "print CubeMX example list only (.ioc)");
        mx.setRequired(false);
        options.addOption(mx);

        /***********************************
         * Debug Option
         ***********************************/
        Option debug = new Option("D", "Debug", false, "Debug example(s) (no clean)");
        debug.setRequired(false);
        options.addOption(debug);

        /***********************************
         * Fail Only Option
         ***********************************/
        Option failonly = new Option("F", "FailOnly", false, "Debug failed example(s)only (use w/ Debug option)");
        failonly.setRequired(false);
        options.addOption(failonly);

        /**
         * Help filter
         */
        Option helper = new Option("h", "helper", false, "print this message");
        helper.setRequired(false);
        options.addOption(helper);

        ok = true;

        return ok;
    }

    /**
     * Generate report(s) of the given type
     * @param path
     * @param type
     * @return
     */
    public boolean xreport(String path, String type) {
        // "md", "csv" and "mkt" select a single output. "all" and any other value produce all
        // three in the order markdown, CSV, marketing. It returns true on every path, since each
        // generator reports its own failures through the log.
        boolean ok = false;

        /**
         * Generate report
         */
        log.info("Write Report: " + path);
        log.info("Scan in progess...");
        switch (type) {
            case "md":
                xgenReportMD(path);
                break;
            case "csv":
                xgenReportCSV(path);
                break;
            case "mkt":
                xgenReportMKT(path);
                break;
            case "all":
                xgenReportMD(path);
                xgenReportCSV(path);
                xgenReportMKT(path);
                break;
            default:
                xgenReportMD(path);
                xgenReportCSV(path);
                xgenReportMKT(path);
                break;
        }
        log.info("Report Completed");

        ok = true;

        return ok;
    }

    /**
     * Markdown report
     * @param path
     * @return
     */
    public boolean xgenReportMD(String path) {
        // Truncates xreport.md and writes a fixed front-matter header, then a summary with the OS
        // user name and current time. The writer is closed before the loop because xgenReportSTAT
        // and xgenReportTABLE reopen the same file in append mode, once per subfolder, in that
        // order.
        boolean ok = false;
        // Paths.get can throw InvalidPathException for characters the platform rejects, so it is
        // caught next to IOException.
        try (FileWriter xreport_md = new FileWriter(Paths.get(path, "xreport.md").toString().replace("\\", "/")); PrintWriter pw = new PrintWriter(xreport_md)) {
            LocalDateTime now = LocalDateTime.now();

            pw.println("---");
            pw.println("title: MCUFinder Example Selector");
            pw.println("subtitle: X-Test Report");
            pw.println("_date: 2020-03-17");
            pw.println("_revision: \tr1.0");
            pw.println("_author:");
            pw.println("- name: report.owner@mail.example");
            pw.println("  affiliation: Example Org");
            pw.println("_revisions:");
            pw.println("- rev: r1.0");
            pw.println("  date: 2020-02-20");
            pw.println("  changes: initial version");
            pw.println("  author: report.owner@mail.example");
            pw.println("---");
            pw.println("___");
            pw.println();
            pw.println("# Summary");
            pw.println();
            pw.println("**User Name:** " + System.getProperty("user.name"));
            pw.println("**Date:** " + now.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")));
        } catch (IOException | InvalidPathException e) {
            log.error("Failed to write file " + path + "/xreport.md");
        }

        // path must be an existing directory: listFiles returns null otherwise and the loop would
        // throw NullPointerException. Each subfolder, normally one per SW pack, gets a statistics
        // section followed by its result table.
        File[] directories = new File(path).listFiles(File::isDirectory);
        for (int i = 0; i < directories.length; i++) {
            /** 
             * Table Summary
             */
            xgenReportSTAT(directories[i]);
            /** 
             * List
             */
            xgenReportTABLE(directories[i]);
        }

        ok = true;

        return ok;
    }

    /**
     * Marketing report
     * @param path
     * @return
     */
    public boolean xgenReportMKT(String path) {
        // Rebuilds three files in path from scratch, one entry per test whose .status is not OK.
        // does-not-build.tsv gets the example path and a status, replay.mx an xtest command line,
        // and replay_uc5.mx the ID followed by a comma. Old files are deleted first because every
        // write below opens in append mode.
        boolean ok = false;

        String[] ext = new String[1];
        ext[0] = "status";

        /**
         * Marketing: does-not-build.tsv
         */
        File xreport_mkt = new File(Paths.get(path, "does-not-build.tsv").toString());
        if (xreport_mkt.exists() && xreport_mkt.isFile()) FileUtils.deleteQuietly(xreport_mkt);
        File xreplay = new File(Paths.get(path, "replay.mx").toString());
        if (xreplay.exists() && xreplay.isFile()) FileUtils.deleteQuietly(xreplay);
        File xreplay_uc5 = new File(Paths.get(path, "replay_uc5.mx").toString());
        if (xreplay_uc5.exists() && xreplay_uc5.isFile()) FileUtils.deleteQuietly(xreplay_uc5);
        
        // With extension "status", FileUtils matches names ending in ".status", so a file named
        // exactly .status is found. The name check then drops names such as x.status.
        Iterator<File> it = FileUtils.iterateFiles(Paths.get(path).toFile(), ext, true);
        while (it.hasNext()) {
            File f = it.next();
            if (f.isFile() && f.getName().equals(".status")) {

                /**
                 * Status
                 */
                String status = "";
                try (BufferedReader bstatus = new BufferedReader(new FileReader(f))) {
                    status= bstatus.readLine();
                } catch (IOException e) {
                    log.error("Failed to read file " + f.getPath());
                }
                // xtest_path is the folder that holds xresult. Its .meta and .build are read from
                // the same xresult folder as this .status.
                String xtest_path = Paths.get(f.getParent().toString()).toFile().getParent();
                // Every status other than OK counts, so both KO and NA tests are listed.
                if (!(status.equals("OK"))) {
                    log.info("FAILED : " + xtest_path);

                    /**
                     * .meta
                     */
                    String meta = "";
                    List<String> lmeta = new ArrayList<String>();
                    try (BufferedReader bmeta = new BufferedReader(new FileReader(Paths.get(xtest_path,"xresult",".meta").toFile()))) {
                        while ((meta = bmeta.readLine()) != null) {
                            lmeta.add(meta);
                        }
                    } catch (IOException e) {
                        log.error("Failed to read file " + xtest_path + "xresult/.meta");
                    }

                    /**
                     * .build
                     */
                    String mkt_status = "ready";
                    // The status becomes doesnotbuild only when .build is KO. An NA build
                    // therefore stays "ready", e.g. .status NA with .build NA.
                    try (BufferedReader bbuild = new BufferedReader(new FileReader(Paths.get(xtest_path,"xresult",".build").toFile()))) {
                        String build = "";
                        build = bbuild.readLine();
                        if (build.equals("KO")) {
                            mkt_status = "doesnotbuild";
                        }
                    } catch (IOException e) {
                        log.error("Failed to read file " + xtest_path + "xresult/.build");
                    } 

                    /**
                     * does-not-build.tsv
                     */
                    try (BufferedWriter bxfw = new BufferedWriter(new FileWriter(xreport_mkt, true))) {
                        bxfw.write(lmeta.get(0) + "\t" + mkt_status);
                        bxfw.newLine();
                    } catch (IOException e) {
                        log.error("Failed to write file " + xreport_mkt.getPath());
                    }

                    /**
                     * replay.mx
                     */
                    try (BufferedWriter breplay = new BufferedWriter(new FileWriter(xreplay, true))) {
                        // Each listed test yields an xtest command selecting it by uid with -d,
                        // -C=LITE and -B=all. The -r value written is the literal TBD.
                        breplay.write("xtest -u=" + lmeta.get(1) +" -r=TBD -d -C=LITE -B=all");
                        breplay.newLine();
                    } catch (IOException e) {
                        log.error("Failed to write file " + xreplay.getPath());
                    }
                    /**
                     * replay_uc5.mx
                     */
                    try (BufferedWriter breplay_uc5 = new BufferedWriter(new FileWriter(xreplay_uc5, true))) {
                        // No newline is written, so the IDs build up on one comma-separated line,
                        // e.g. "A-1,A-2,".
                        breplay_uc5.write(lmeta.get(1) + ",");
                    } catch (IOException e) {
                        log.error("Failed to write file " + xreplay_uc5.getPath());
                    }
                }
            }
        }

        ok = true;

        return ok;
    }

    /**
     * CSV report
     * @param path
     * @return
     */
    public boolean xgenReportCSV(String path) {
        // Truncates xreport.csv and writes a header, then one section per subfolder of path: total
        // .time, count, average, a column header, and every result.csv row copied verbatim. Text
        // lines start with a comma so they sit in the second column, like the data cells of rows
        // whose first cell is empty.
        boolean ok = false;
        File[] directories;
        String xreport_md;
        directories = new File(path).listFiles(File::isDirectory);
        xreport_md = Paths.get(path, "xreport.csv").toString().replace("\\", "/");
        // PrintWriter on a file name creates or truncates it. A folder that cannot be written
        // raises FileNotFoundException, which the IOException catch handles.
        try (PrintWriter pw = new PrintWriter(xreport_md)) {
            LocalDateTime now = LocalDateTime.now();

            pw.println(",");
            pw.println(",MCUFinder Example Selector");
            pw.println(",X-Test Report");
            pw.println(",date: 2020-02-14");
            pw.println(",revision: \tr1.0");
            pw.println(",author:");
            pw.println(",- name: report.owner@mail.example");
            pw.println(",  affiliation: Example Org");
            pw.println(",_revisions:");
            pw.println(",- rev: r1.0");
            pw.println(",  date: 2020-02-20");
            pw.println(",  changes: initial version");
            pw.println(",  author: report.owner@mail.example");
            pw.println();
            pw.println(",Summary");
            pw.println();
            pw.println(",User Name: " + System.getProperty("user.name"));
            pw.println();
            pw.println(",Date: " + now.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")));

            for (int i = 0; i < directories.length; i++) {

                String[] ext = new String[1];
                Long elapsed_time = 0L;
                int xtotal = 0;
                String d = directories[i].getName();

                /** 
                 * Table Summary
                 */
                ext[0] = "time";
                Iterator<File> it = FileUtils.iterateFiles(directories[i], ext, true);
                while (it.hasNext()) {
                    File f = it.next();
                    if (f.isFile() && f.getName().equals(".time")) {
                        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                            String line = br.readLine();
                            // .time holds one decimal millisecond count written by xelapsedTime. A
                            // non-numeric line would make Long.valueOf throw
                            // NumberFormatException.
                            elapsed_time = elapsed_time + Long.valueOf(line);
                            xtotal++;
                        } catch (IOException e) {
                            log.error("Failed to read file " + f.getPath());
                        }
                    }
                }
                
                pw.println();
                pw.println();
                pw.println("," + d);
                pw.println();
                pw.println();
                //Duration
                pw.println(",Duration: " + xformatTime(elapsed_time));
                //Total
                pw.println(",Total: " + xtotal);
                //Average
                if (xtotal != 0) {
                    // Integer division truncates the average. Three .time files of 1000, 2000 and
                    // 4500 ms sum to 7500, and the average of 2500 prints as "0h 0m 2s 500ms".
                    long average = elapsed_time/xtotal;
                    pw.println(",Average: " + xformatTime(average));
                }

                // Table Header
                ext[0] = "csv";
                pw.println();
                pw.println();
                pw.println(",Copy,MXGenerate,Build,Example,Board,CubeMX,SetCopyLibrary,EWARM,MDK-ARM,SW4STM32,STM2CubeIDE");
    
                // Extension "csv" matches every .csv file below the folder, and the name check
                // keeps only result.csv. Rows appear in file iteration order, which is not sorted.
                it = FileUtils.iterateFiles(directories[i], ext, true);
                while (it.hasNext()) {
                    File f = it.next();
                    if (f.isFile() && f.getName().equals("result.csv")) {
                        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                            String line = br.readLine();
                            while (line != null) {
                                pw.println(line);
                                line = br.readLine();
                            }
                        } catch (IOException e) {
                            log.error("Failed to read file " + f.getPath());
                        }
                    }
                }
            }
        } catch (IOException | InvalidPathException e) {
            log.error("Failed to write file " + path + "/xreport.csv");
        }

        ok = true;

        return ok;
    }

    /**
     * Statistics section of the markdown report
     * @param dir
     * @return
     */
    public boolean xgenReportSTAT(File dir) {
        // Makes three recursive passes over one pack folder. It counts .status values, sums .time
        // values, and collects every .meta line, then draws the charts and appends a statistics
        // section to xreport.md in the parent folder. Total comes from the number of .time files,
        // not of .status files, so the two counts can differ.
        boolean ok = false;

        int ok_count = 0;
        int ko_count = 0;
        int na_count = 0;
        int total_count = 0;
        Long elapsed_time = 0L;

        String[] ext = new String[1];
        String d = dir.getName();

        /** 
         * Table Summary
         */
        ext[0] = "status";
        Iterator<File> it = FileUtils.iterateFiles(dir, ext, true);
        while (it.hasNext()) {
            File f = it.next();
            if (f.isFile() && f.getName().equals(".status")) {
                try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                    String line = br.readLine();
                    // Only OK, KO and NA are counted; any other first line is ignored.
                    switch (line) {
                        case "OK":
                            ok_count++;
                            break;
                        case "KO":
                            ko_count++;
                            break;
                        case "NA":
                            na_count++;
                            break;
                        default:
                            break;
                    }
                } catch (IOException e) {
                    log.error("Failed to read file " + f.getPath());
                }
            }
        }
        ext[0] = "time";
        it = FileUtils.iterateFiles(dir, ext, true);
        while (it.hasNext()) {
            File f = it.next();
            if (f.isFile() && f.getName().equals(".time")) {
                try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                    String line = br.readLine();
                    elapsed_time = elapsed_time + Long.valueOf(line);
                    total_count++;
                } catch (IOException e) {
                    log.error("Failed to read file " + f.getPath());
                }
            }
        }

        /** 
         * Meta information
         */
        String meta = "";
        List<String> lmeta = new ArrayList<String>();
        ext[0] = "meta";
        it = FileUtils.iterateFiles(dir, ext, true);
         while (it.hasNext()) {
            File f = it.next();
            if (f.isFile() && f.getName().equals(".meta")) {
                // Lines of every .meta file are appended into one list, so only the first file's
                // lines are at fixed positions.
                try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                    while ((meta = br.readLine()) != null) {
                        lmeta.add(meta);
                    }
                } catch (IOException e) {
                    log.error("Failed to read file " + f.getPath());
                }
            }
        }

        //Create graphic
        xcreateGraphicBUILD(dir.getParent(), d, ok_count, ko_count, na_count);
        // Both chart methods write their PNGs into dir's parent, next to xreport.md, with the pack
        // folder name as suffix.
        xcreateGraphicTOOLS(dir);

        try (FileWriter xreport_md = new FileWriter(Paths.get(dir.getParent(), "xreport.md").toString().replace("\\", "/"), true); PrintWriter pw = new PrintWriter(xreport_md)) {
            // xgenReportSTAT - table
            pw.println();
            pw.println();
            // Index 2 is the SW pack version of the first .meta read. A folder without any .meta
            // leaves the list empty, and get(2) then throws IndexOutOfBoundsException, which these
            // catches do not handle.
            pw.println("# " + lmeta.get(2));
            pw.println();
            pw.println();
            pw.println("**- Total:** " + total_count);
            pw.println("**- Pass:** " + ok_count);
            pw.println("**- Failed:** " + ko_count);
            pw.println("**- NA:** " + na_count);
            pw.println("**- Duration:** " + xformatTime(elapsed_time));
            //Average
            if (total_count != 0) {
                long average = elapsed_time/total_count;
                pw.println("**- Average:** " + xformatTime(average));
            }
            pw.println();
            // These relative image names must match the files written by xcreateGraphicBUILD
            // (graphic_<d>.png) and by xcreateGraphicMX and xcreateGraphicIDE (<tool>_<d>.png).
            pw.write("![Build Overview](graphic_" + d + ".png)");
            pw.println();
            pw.write("![CubeMX Overview](CubeMX_" + d + ".png)");
            pw.println();
            pw.write("![EWARM Overview](EWARM_" + d + ".png)");
            pw.write("![MDK-ARM Overview](MDK-ARM_" + d + ".png)");
            pw.println();
            pw.write("![SW4STM32 Overview](SW4STM32_" + d + ".png)");
            pw.write("![STMCubeIDE Overview](STM32CubeIDE_" + d + ".png)");
        } catch (IOException | InvalidPathException e) {
            log.error("Failed to write file " + dir.getParent() + "/xreport.md");
        }

        ok = true;

        return ok;
    }

    /**
     * Result table section of the markdown report
     * @param dir
     * @return
     */
    public boolean xgenReportTABLE(File dir) {
        // Appends a list section to the parent's xreport.md. It has one row per result.md found
        // below dir, each prefixed with the test folder name as UID. It must run after
        // xgenReportSTAT so the list follows that folder's statistics.
        boolean ok = false;
        
        /** 
         * List
         */
        try (FileWriter xreport_md = new FileWriter(Paths.get(dir.getParent(), "xreport.md").toString().replace("\\", "/"), true); PrintWriter pw = new PrintWriter(xreport_md)) {
            String[] ext = new String[1];
            ext[0] = "md";
            // Table Header
            pw.println();
            pw.println();
            pw.println("## List");
            pw.println();
            pw.println();
            // Twelve header columns: UID plus the eleven cells that every result.md row holds.
            pw.println("|**UID**|**Copy**|**MXGenerate**|**Build**|**Example**|**Board**|**CubeMX**|**SetCopyLibrary**|<span style=\"margin:20px\"><strong>EWARM</strong></span>|<span style=\"margin:20px\"><strong>MDK_ARM</strong></span>|<span style=\"margin:20px\"><strong>SW4STM32</strong></span>|<span style=\"margin:20px\"><strong>STM2CubeIDE</strong></span>|");
            pw.println("|:---:|:---:|:---:|:---:|:---:|:---:|:---:|:---:|:---:|:---:|:---:|:---:|");

            Iterator<File> it = FileUtils.iterateFiles(dir, ext, true);
            while (it.hasNext()) {
                File f = it.next();
                if (f.isFile() && f.getName().equals("result.md")) {
                    // The fourth ancestor of result.md is the test folder in the copy layout. For
                    // .../L5_V1.0.0/9338/build/RTC/xresult/result.md the UID is 9338. Other
                    // layouts give a different folder name.
                    String uid = f.getParentFile().getParentFile().getParentFile().getParentFile().getName().replace("STM32CUBE", "");
                    try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                        String line = br.readLine();
                        while (line != null) {
                            pw.print("|" + uid);
                            pw.println(line);
                            line = br.readLine();
                        }
                    } catch (IOException e) {
                        log.error("Failed to read file " + f.getPath());
                    }
                }
            }
        } catch (IOException | InvalidPathException e) {
            log.error("Failed to write file " + dir.getParent() + "/xreport.md");
        }

        ok = true;

        return ok;
    }

    /**
     * Wipeout
     * @param path
     * @param option "ok" keeps failed tests
     */
    public boolean xwipeout(String path, String option) {
        // For each .status under path, empties the build copy except xresult, and empties the test
        // folder two levels up except its build subfolder, so only results stay. With "ok", every
        // test whose status is not OK is kept whole. This assumes the copy layout
        // <test>/build/<name>/xresult/.status.
        boolean ok = false;
        String xtest_root_path = "";

        if (path.isEmpty()) {
            log.error("Invalid argument(s): -W=<path>");
            return ok;
        }
        int skip_count = 0;
        xtest_root_path = Paths.get(path).toString().replace("\\", "/");
        log.info("[clean] " + xtest_root_path);
        log.info("[clean] in progess ...");
        String[] ext = new String[1];
        ext[0] = "status";
        // listFiles collects every match before the loop starts, so deleting folders while
        // iterating does not disturb the traversal.
        Iterator<File> it = FileUtils.listFiles(Paths.get(xtest_root_path).toFile(), ext, true).iterator();
        while (it.hasNext()) {
            File f = it.next();
            if (f.isFile() && f.getName().equals(".status")) {
                String status = "";
                try (BufferedReader bstatus = new BufferedReader(new FileReader(f))) {
                    status= bstatus.readLine();
                } catch (IOException e) {
                    log.error("Failed to read file " + f.getPath());
                }
                String xtest_path = Paths.get(f.getParent().toString()).toFile().getParent();
                // Only the value "ok" protects failed tests. Any other option, such as "all",
                // cleans regardless of status, and with "ok" an NA status is kept too.
                if (!(status.equals("OK")) && option.equals("ok")) {
                    log.warn("FAILED [KEEP] : " + xtest_path);
                    skip_count++;
                    continue;
                }

                /**
                 * Delete Example Name path
                 */
                File ex_copy_path = new File(Paths.get(xtest_path).getParent().getParent().toString());
                File[] ex_copy_files = ex_copy_path.listFiles();
                for (int i = 0; i < ex_copy_files.length; i++) {
                    if ( !(ex_copy_files[i].getName().equals("build")) ) {
                        try {
                            if (ex_copy_files[i].exists() && ex_copy_files[i].isFile()) FileUtils.deleteQuietly(ex_copy_files[i]);
                            if (ex_copy_files[i].exists() && ex_copy_files[i].isDirectory()) FileUtils.deleteDirectory(ex_copy_files[i]);
                        } catch (IOException e) {
                            log.error("Failed to delete: " + ex_copy_files[i].toString());
                        } 
                    }
                }

                /**
                 * Delete build copy
                 */
                File ex_build_path = new File(Paths.get(xtest_path).toString());
                // Inside the build copy everything except xresult is deleted, so tags, result rows
                // and .meta stay for the reports.
                File[] ex_build_files = ex_build_path.listFiles();
                for (int i = 0; i < ex_build_files.length; i++) {
                    if ( !(ex_build_files[i].getName().equals("xresult")) ) {
                        try {
                            if (ex_build_files[i].exists() && ex_build_files[i].isFile()) FileUtils.deleteQuietly(ex_build_files[i]);
                            if (ex_build_files[i].exists() && ex_build_files[i].isDirectory()) FileUtils.deleteDirectory(ex_build_files[i]);
                        } catch (IOException e) {
                            log.error("Failed to delete: " + ex_build_files[i].toString());
                        } 
                    }
                }
            }
        }
        log.info("[clean] done (failed: " + skip_count + ")");

        ok = true;

        return ok;
    }

    /**
     * xmiss: list selected tests without a result folder
     * @param timestamp
     * @param xts
     * @return
     */
    public boolean xmiss(String timestamp, List<ExampleInfo> xts) {
        // Lists the selected examples that have no test folder in run folder
        // ~/STM32Cube/xtest/<timestamp>, one pack folder at a time. Each test folder is named by
        // the last dash-separated part of an ID and is matched with endsWith. It removes at most
        // one example, the first in list order, so folder 9338 also matches an ID ending in 19338
        // if that comes first. Returns false only for an empty timestamp.
        boolean ok = false;
        String user_home = System.getProperty("user.home");
        String xtest_root_path = "";
        List<ExampleInfo> xlast= new ArrayList<ExampleInfo>();

        if (timestamp.isEmpty()) {
            log.error("Invalid argument(s): -L=<timestamp>");
            return ok;
        }
        int skip_count = 0;
        int match_count = 0;
        //HOME Path 
        xtest_root_path = Paths.get(user_home, "STM32Cube", "xtest", timestamp).toString().replace("\\", "/");
        log.info("Search Last: " + xtest_root_path);
        log.info("Scan in progess...");
        // The run folder must exist: listFiles returns null otherwise and the loop would throw
        // NullPointerException.
        File[] directories = new File(xtest_root_path).listFiles(File::isDirectory);
        for (int i = 0; i < directories.length; i++) {
            /**
             * Get fw version under test
             */
            String fw = directories[i].getName();
            // Folders named xreport_... are skipped, as they hold reports and not SW pack test
            // folders.
            if (fw.startsWith("xreport_")) continue;
            log.info("[xlast] dir " + directories[i]);
            log.info("[xlast] fw " + fw);
            File[] xid = new File(directories[i].toString()).listFiles(File::isDirectory);

            // Each SW pack folder is compared only with the selected examples of that pack,
            // named as the test folders are.
            xlast.clear();
            for (ExampleInfo x : xts) {
                String sw = x.getSwPackVersion();
                // Strips the same prefix as the copy step, so "STM32Cube_FW_L5_V1.0.0" becomes
                // L5_V1.0.0 and can be compared with the folder name.
                String pack = SwPackInfo.isXCubePack(sw) ? sw.replaceFirst("X-CUBE-", "") : sw.replaceFirst("STM32Cube_FW_", "");
                if (pack.equals(fw)) xlast.add(x);
            }
            log.info("[xlast] init size " + xlast.size());
            for (int k = 0; k < xid.length; k++) {
                /**
                 * Get xtest[k] Identifier
                 */
                boolean found = false;
                int index_match = 0;
                // Stops at the first example whose ID ends with the folder name. match_count
                // totals matches over all packs and is compared with the selection size at the
                // end.
                for (int j = 0; j < xlast.size(); j++) {
                    String id = xid[k].getName();
                    if (xlast.get(j).getId().endsWith(id)) {
                        found = true;
                        index_match = j;
                        match_count++;
                        break;
                    }
                }

                /**
                 * if true remove from xlast
                 */
                if (found) {
                    xlast.remove(index_match);
                }
            }
            /**
             * List test(s) to check
             */
            if (xlast.size() > 0) {
                for (ExampleInfo example : xlast) {
                    log.info(" | " + example.getId() + " | " + example.getName() + " | " + example.getSwPackVersion() + " | " + example.getBoardName() + " | " + example.getFolderName() + " | " + example.getExamplePath());
                }
            }
        }
        
        log.info("Last Completed (Total Match: " + match_count + " vs " + xts.size() + ")");

        ok = true;

        return ok;
    }

    /**
     * Print information
     * @param lmap
     */
    public boolean printInfo(LinkedHashMap<String, Integer> lmap) {
        // Logs each SW pack with its example count, in first-seen order, then the sum. It returns
        // false on every path.
        boolean ok = false;
        Integer total = 0;
        for (String key : lmap.keySet()) {
            Integer value = lmap.get(key);
            log.info("[info] SW Package: " + key + " | Example(s): " + value);
            total = total + value;
        }
        log.info("[info] Total Example(s): " + total);
        return ok;
    }

    /**
    * create Tag
    * @param path
    * @param name
    * @param key
    */
    public boolean createTag(String path, String name, String key) {
        // The file holds only the key, with no newline, and an existing file is truncated first.
        // Readers take the first line, so "OK", "KO" or "NA" is read back exactly. Returns true
        // once the write succeeds.
        boolean ok = false;
        String tag = Paths.get(path, name).toString().replace("\\", "/");
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(tag))) {
            bw.flush();
            bw.write(key);
            ok = true;
        } catch (IOException e) {
            log.error("Failed to write file " + tag );
        }
        return ok;
    }

    /**
     * create an empty "<name>_ok" or "<name>_ko" tag file
     * @param path
     * @param name
     * @param val
     * @return
     */
    public boolean createBuildTag(String path, String name, int val) {
        // Creates an empty marker file. Only val 0 counts as success: 1 and -1 both give
        // <name>_ko.
        boolean ok = false;
        String tag = "";
        if (val == 0) {
            tag = Paths.get(path, name + "_ok").toString().replace("\\", "/");
            BufferedWriter bw;
            try {
                bw = new BufferedWriter(new FileWriter(tag));
                ok = true;
                bw.close();
            } catch (IOException e) {
                log.error("Failed to write file " + tag );
            }
        } else {
            tag = Paths.get(path, name + "_ko").toString().replace("\\", "/");
            BufferedWriter bw;
            try {
                bw = new BufferedWriter(new FileWriter(tag));
                ok = true;
                bw.close();
            } catch (IOException e) {
                log.error("Failed to write file " + tag );
            }
        }
        return ok;
    }

    /* get MD status */
    String getMDStatus(boolean b) {
        // Returns a bold green OK or red KO inside brackets for markdown output.
        String s = "";
        if (b) {
            s = "[<strong style=\"color:green; opacity: 0.80;\">OK</strong>]";
        } else {
            s = "[<strong style=\"color:red; opacity: 0.80;\">KO</strong>]";
        }
        return s;
    }

    /* get CSV status */
    String getCSVStatus(boolean b) {
        // Plain-text form of the same two states for CSV output.
        String s = "";
        if (b) {
            s = "OK";
        } else {
            s = "KO";
        }
        return s;
    }

    /* get MD Table status */
    String getMDTableStatus(boolean b) {
        // Returns an inline-styled HTML badge, green for OK and red for KO, so the markdown table
        // shows colored cells.
        String s = "";
        String c = "";
        String m = "";
        String color_ok = "#58D68D";
        String color_ko = "#EC7063";
        if (b) {
            c = color_ok;
            m = "OK";
        } else {
            c = color_ko;
            m = "KO";
        }
        s = "<span style=\"display:inline-block; text-align: center; padding:1px 0; margin-top:00px; width:50px;background: " + c + "; border-radius:6px 6px 6px 6px;  white-space:nowrap;\">" + m + "</span>";
        return s;
    }

    /* get CSV Table status */
    String getCSVTableStatus(boolean b) {
        String m = "";
        if (b) {
            m = "OK";
        } else {
            m = "KO";
        }
        return m;
    }

    /* get MD ioc status */
    public String getMDIocStatus(String usr_cubex_path) {
        // Finds the first .ioc anywhere below the folder and reports OK, or NA when there is none
        // or the folder is missing. As a side effect the found path is stored through
        // xtk.setProjectFileMX, replacing the path the last scan recorded.
        boolean ok = false;
        File ioc = null;
        String s = "";
        String c = "";
        String m = "";
        String color_ok = "#58D68D";
        String color_na = "#F4D03F";

        //Get xut_path
        ioc = Paths.get(usr_cubex_path).toFile();
        
        // Get ioc
        String[] ext = {"ioc"};
        if (ioc.isDirectory() && ioc.exists()) {                
            Iterator<File> it = FileUtils.iterateFiles(Paths.get(usr_cubex_path).toFile(), ext, true);
            if (it.hasNext()) {
                xtk.setProjectFileMX(it.next().toString());
                ok = true;
            }
        }

        if (ok) {
            c = color_ok;
            m = "OK";
        } else {
            c = color_na;
            m = "NA";
        }
        s = "<span style=\"display:inline-block; text-align: center; padding:1px 0; margin-top:00px; width:50px;background: " + c + "; border-radius:6px 6px 6px 6px;  white-space:nowrap;\">" + m + "</span>";
        return s;
    }

    /* get CSV ioc status */
    public String getCSVIocStatus(String usr_cubex_path) {
        // CSV twin of getMDIocStatus with the same .ioc search and the same side effect on xtk.
        boolean ok = false;
        File ioc = null;
        String s = "";

        //Get xut_path
        ioc = Paths.get(usr_cubex_path).toFile();
        // Get ioc
        String[] ext = {"ioc"};
        if (ioc.isDirectory() && ioc.exists()) {                
            Iterator<File> it = FileUtils.iterateFiles(Paths.get(usr_cubex_path).toFile(), ext, true);
            if (it.hasNext()) {
                xtk.setProjectFileMX(it.next().toString());
                ok = true;
            }
        }
        if (ok) {
            s = "OK";
        } else {
            s = "NA";
        }
        return s;
    }

    /* get MD Generate status */
    public String getMDGenerateStatus(int res) {
        // Maps gen_mx: -1 to KO, 0 to NO, 1 to YES. Any other value leaves color and text empty
        // and gives a blank badge.
        String s = "";
        String c = "";
        String m = "";
        String color_ok = "#58D68D";
        String color_ko = "#EC7063";
        String color_na = "#F4D03F";
        String color_bg = "#566573";
        switch (res) {
            case -1:
                c = color_ko;
                m = "KO";
                break;
            case 0:
                c = color_na;
                m = "NO";
                break;
            case 1:
                c = color_ok;
                m = "YES";
                break;
        }
        s = "<span style=\"display:inline-block; text-align: center; padding:1px 0; margin-top:00px; width:50px;background: " + c + "; border-radius:6px 6px 6px 6px;  white-space:nowrap;\">" + m + "</span>";
        return s;
    }

    /* get MD build status */
    public String getMDBuildStatus(int res) {
        // Two-part badge, a fixed "build" label followed by the status: -1 KO, 0 NA, 1 OK.
        String s = "";
        String c = "";
        String m = "";
        String color_ok = "#58D68D";
        String color_ko = "#EC7063";
        String color_na = "#F4D03F";
        String color_bg = "#566573";

        switch (res) {
            case -1:
                c = color_ko;
                m = "KO";
                break;
            case 0:
                c = color_na;
                m = "NA";
                break;
            case 1:
                c = color_ok;
                m = "OK";
                break;
        }
        s = "<span style=\"display:inline-block; color:white; text-align: center; width:50px;  background: " + color_bg + "; border-radius: 6px 0px 0px 6px; white-space:nowrap;\">build</span><span style=\"display:inline-block; text-align: center; width:50px;  background: " + c + "; border-radius: 0px 6px 6px 0px;  white-space:nowrap;\">" + m + "</span>";
        return s;
    }

    /* get CSV build status */
    String getCSVBuildStatus(int res) {
        // Maps -1, 0 and 1 to KO, NA and OK, and any other value to an empty cell. The CSV row
        // also uses it for the generation outcome.
        String m = "";
        switch (res) {
            case -1:
                m = "KO";
                break;
            case 0:
                m = "NA";
                break;
            case 1:
                m = "OK";
                break;
        }
        return m;
    }

    /**
     * Build
     * @param uxe_path
     */
    public boolean xbuild(String uxe_path) {
        // Builds an existing project folder outside the database flow, with a bare ExampleInfo
        // carrying only the folder name and a fixed 10-minute timeout. .build is KO only when some
        // IDE returned -1, so NA results still count as OK.
        boolean ok = true;
        int iBuild = 0;
        String xe_name = Paths.get(uxe_path).getFileName().toString();
        ExampleInfo xe = new ExampleInfo();

        /** 
         * 'xresult' folder for results
         */
        File xresult_path = new File(Paths.get(uxe_path, "xresult").toString().replace("\\", "/"));
        xe.setName(xe_name);
        if (!(xresult_path.exists())) xresult_path.mkdirs();

        /** 
         * Open Scan Folder
         */
        List<String> xIDE = new ArrayList<String>();
        xtk.scan(uxe_path, xIDE);
        
        for (String ide : xIDE) {
            if (!(ide.equals("STM32CubeMX")) && !(ide.equals("Explorer"))) {

                /** 
                 * Build
                 */
                log.info("[xbuild] project: " + xe.getName());
                log.info("[xbuild] path: " + uxe_path);
                log.info("[xbuild] IDE: " + ide);
                iBuild = build(xe, uxe_path, ide, 10);
                if (iBuild < 0) ok = false;
            }
        }

        /** 
         * create xbuild tag
         */
        if (!ok) createTag(xresult_path.toString(), ".build","KO");
        else createTag(xresult_path.toString(), ".build","OK");
        
        return ok;
    }

    /**
     * Build the example project with the given IDE
     * @param example
     * @param usr_cubex_path
     * @param ide
     * @param timeout in minutes
     * @return 1: OK, -1: KO, 0: NA
     */
    public int build(ExampleInfo example, String usr_cubex_path, String ide, int timeout) {
        // Builds one IDE project under usr_cubex_path/<ide> and returns 1, -1 or 0. The result is
        // 1 only when the process ended before the timeout and the log parse found no failing
        // error or warning, so warnings alone give -1. It returns 0 when the IDE folder or project
        // file is missing; an unrecognized IDE name gives -1.
        int res = 0;
        boolean ok = false;
        boolean ok_err = false;
        boolean ok_warn = false;
        boolean ok_timeout = false;
        Path ide_root = Paths.get(usr_cubex_path, ide);
        
        /**
         * check IDE path
         */
        if (Files.exists(ide_root) && Files.isDirectory(ide_root)) {
    
            /**
             * Build Timer
             */
            long start = System.currentTimeMillis();
    
            /**
             * Build
             */
            String ide_var = null;
            String ide_exe ="";
            String script_name = "";
            Path ide_script = null;
            List<String> ide_ext = new ArrayList<String>();
            String[] ext = null;
            Path ide_project_file = null;
            String ide_project_name = null;
            Path ide_log = null;
            File file = null;
            Iterator<File> itr = null;
    
            // One ProcessBuilder per call. The branch sets the command and redirects output to its
            // log file, and redirectErrorStream merges stderr into that same log.
            ProcessBuilder pb = new ProcessBuilder();
        
            switch (ide) {
                case "EWARM":
                    /**
                     * EWARM
                     * IAR
                     */
                    ide_var = System.getenv("EWARM");
                    if (ide_var != null) {
                        log.warn("[build] Environment variable: EWARM");
                        log.warn("[build] Use value: " + ide_var);
                        ide_exe = ide_var + "\\IarBuild.exe";
                    } else {
                        log.warn("[build] Undefined environment variable: EWARM");
                        log.warn("[build] Use default value: C:\\Program Files (x86)\\IAR Systems\\Embedded Workbench 8.4\\common\\bin\\IarBuild.exe");
                        ide_exe = "C:\\Program Files (x86)\\IAR Systems\\Embedded Workbench 8.4\\common\\bin\\IarBuild.exe";
                    }
                    script_name = "ewarm.sh";
                    ide_script = Paths.get(usr_cubex_path, ide, script_name);
                    ide_ext.add("ewp");
                    ext = ide_ext.toArray((new String[ide_ext.size()]));
                    itr = FileUtils.iterateFiles(Paths.get(usr_cubex_path.toString(), ide).toFile(), ext, true);
                    // When several .ewp files exist, the last one iterated wins. None found skips
                    // the build, which stays NA.
                    if (itr.hasNext()) {
                        while (itr.hasNext()) {
                            ide_project_file = Paths.get(itr.next().toString());
                            // The project name passed to -build comes from the same .ewp file that
                            // is passed on the command line.
                            ide_project_name = xtk.getProjectNameIDE(ide_project_file);
                        }
                    } else {
                        log.warn("[build] IDE PROJECT NOT FOUND (SKIPPED): " + ide);
                        return res;
                    }
                    ide_log = Paths.get(usr_cubex_path, ide, "ewarm.log");
                    
                    // Define output(s) (log)
                    pb.redirectOutput(new File(ide_log.toString()));
                    pb.redirectError(new File(ide_log.toString()));
                    
                    // A shell script with the same command is written into the IDE folder. The
                    // process below does not run it but starts the tool directly.
                    file = new File(ide_script.toString());
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(file.toString()))) {
                        /** 
                         * Edit EWARM script
                         */
                        bw.write("#!/bin/sh");
                        bw.newLine();
                        bw.write("\"" +  ide_exe + "\" ");
                        bw.write("\"" +  ide_project_file.toString() + "\" ");
                        bw.write("-build ");
                        bw.write(ide_project_name);
                        bw.write(" > ");
                        bw.write("\"" + ide_log.toString() + "\" ");
                    } catch (IOException e) {
                        log.error("[build] Failed to write file " + file.toString());
                    }   
                    log.info("[build] " + ide);
                    pb.command(ide_exe, ide_project_file.toString(), "-build" , ide_project_name);
    
                    try {
                        pb.redirectErrorStream(true);
                        Process proc = pb.start();
                        // waitFor with a timeout returns false when the limit passes; the process
                        // is then killed and ok_timeout stays false, which makes the result -1.
                        if (!proc.waitFor(timeout, TimeUnit.MINUTES)) {
                            //timeout - kill the process. 
                            log.info("[build] Process killed (timeout)");
                            proc.destroyForcibly();
                        }
                        else
                        {
                            proc.destroy();
                            ok_timeout = true;
                        }
                    } catch (IOException e) {
                        log.error("[build] Process start failed: " + ide);
                    } catch (InterruptedException e) {
                        log.error("[build] Process interrupt exception: " + ide);
                        // Restore interrupted state
                        Thread.currentThread().interrupt();
                    }
    
                    /**
                     * Check Build Logs
                     */
                    try (BufferedReader xlog = new BufferedReader(new FileReader(ide_log.toString()))) {
                        String line;
                        // Both flags start false and only a line containing "errors: 0" or
                        // "warnings: 0" sets them. A log without those lines, e.g. from a tool
                        // that failed to start, gives -1, as does a line with "warnings: 3".
                        while ((line = xlog.readLine()) != null) {
                            if (line.toLowerCase().contains("error") || line.toLowerCase().contains("warning")) {
                                log.info(line);
                                if (line.contains("errors: 0")) {
                                    ok_err = true;
                                } 
                                if (line.contains("warnings: 0")) {
                                    ok_warn = true;
                                } 
                            }
                        }
                    } catch (IOException e) {
                        log.error("[build] Failed to read file " + ide_log.toString());
                    }
    
                break;
    
                case "MDK-ARM":
                    /**
                     * MDK-ARM
                     * 
                     * Keil
                     */
                    ide_var = System.getenv("MDK_ARM");
                    if (ide_var != null) {
                        log.warn("[build] Environment variable: MDK_ARM");
                        log.warn("[build] Use value: " + ide_var);
                        ide_exe = ide_var + "\\UV4.exe";
                    } else {
                        log.warn("[build] Undefined environment variable: MDK_ARM");
                        log.warn("[build] Use default value: C:\\Keil_v5\\UV4\\UV4.exe");
                        ide_exe = "C:\\Keil_v5\\UV4\\UV4.exe";
                    }
                    script_name = "mdk-arm.sh";
                    ide_script = Paths.get(usr_cubex_path, ide, script_name);
                    ide_ext.add("uvprojx");
                    ext = ide_ext.toArray((new String[ide_ext.size()]));
                    itr = FileUtils.iterateFiles(Paths.get(usr_cubex_path, ide).toFile(), ext, true);
                    if (itr.hasNext()) {
                        while (itr.hasNext()) {
                            // As for EWARM, when several .uvprojx files exist the last one
                            // iterated is built.
                            ide_project_file = Paths.get(itr.next().toString());
                        }
                    } else {
                        log.warn("[build] IDE PROJECT NOT FOUND (SKIPPED): " + ide);
                        return res;
                    }
                    ide_log = Paths.get(usr_cubex_path, ide, "mdk-arm.log");
    
                    // Define output(s) (log)
                    pb.redirectOutput(new File(ide_log.toString()));
                    pb.redirectError(new File(ide_log.toString()));
    
                    file = new File(ide_script.toString());
                    try (BufferedWriter bw = new BufferedWriter(new FileWriter(file.toString()))) {
                        /** 
                         * Edit MDK-ARM_script
                         */
                        bw.write("#!/bin/sh");
                        bw.newLine();
                        bw.write("\"" +  ide_exe + "\" ");
                        // -b recompiled (only what is needed)
                        bw.write("-c ");
                        bw.write("-b ");
                        bw.write("\"" + ide_project_file.toString() + "\" ");
                        bw.write("-j0 -o ");
                        bw.write("\"" + ide_log.toString() + "\" ");
                    } catch (IOException e) {
                        log.error("[build] Failed to write file " + file.toString());
                    }
    
                    log.info("[build] " + ide);
                    // The log path is passed after -o. The same file also receives the redirected
                    // process output.
                    pb.command(ide_exe, "-c", "-b", ide_project_file.toString(), "-j0", "-o" , ide_log.toString());
    
                    try {
                        pb.redirectErrorStream(true);
                        Process proc = pb.start();
                        if (!proc.waitFor(timeout, TimeUnit.MINUTES)) {
                            //timeout - kill the process. 
                            log.info("[build] Process killed (timeout)");
                            proc.destroyForcibly();
                        }
                        else
                        {
                            proc.destroy();
                            ok_timeout = true;
                        }
                    } catch (IOException e) {
                        log.error("[build] Process start failed: " + ide);
                    } catch (InterruptedException e) {
                        log.error("[build] Process interrupt exception: " + ide);
                        // Restore interrupted state
                        Thread.currentThread().interrupt();
                    }
    
                    /**
                     * Check Build Logs
                     */
                    try (BufferedReader xlog = new BufferedReader(new FileReader(ide_log.toString()))) {
                        String line;
                        while ((line = xlog.readLine()) != null) {
                            if (line.toLowerCase().contains("error") || line.toLowerCase().contains("warning")) {
                                log.info(line);
                                // Success needs both markers in the log, "- 0 Error(s)" and ", 0
                                // Warning(s)"; a missing log leaves the result -1.
                                if (line.contains("- 0 Error(s)")) {
                                    ok_err = true;
                                } 
                                if (line.contains(", 0 Warning(s)")) {
                                    ok_warn = true;
                                } 
                            }
                        }
                    } catch (IOException e) {
                        log.error("[build] Failed to read file " + ide_log.toString());
                    }
    
                break;
    
                case "SW4STM32":
                    /**
                     * SW4STM32
                     * 
                     * System Workbench
                     */
                    ide_var = System.getenv("SW4STM32");
                    if (ide_var != null) {
                        log.warn("[build] Environment variable: SW4STM32");
                        log.warn("[build] Path: " + ide_var);
                    } else {
                        log.warn("[build] Undefined environment variable: SW4STM32");
                        ide_var = "C:\\Ac6\\SystemWorkbench";
                        log.warn("[build] Default path: " + ide_var);
                    }
                    ide_exe = ide_var + "\\eclipsec.exe";
                    script_name = "sw4stm32.sh";
                    ide_script = Paths.get(usr_cubex_path, ide, script_name);
    
                    ide_ext.add("project");
                    ext = ide_ext.toArray((new String[ide_ext.size()]));
                    // Every .project file found gets built in turn. All builds write the same
                    // sw4stm32.log, so the parse below sees only the last build's output.
                    itr = FileUtils.iterateFiles(Paths.get(usr_cubex_path.toString(), ide).toFile(), ext, true);
                    if (itr.hasNext()) {
                        while (itr.hasNext()) {
                            ide_project_file = Paths.get(itr.next().toString());
                            ide_project_name = xtk.getProjectNameIDE(ide_project_file);
                            HashSet<String> lconfig = new HashSet<String>();
                            Path ide_cproject_file = Paths.get(ide_project_file.getParent().toString(), ".cproject");
                            lconfig = xtk.getConfigListIDE(ide_cproject_file);
                            // One workspace per example ID under ~/workspace/xtest. It is deleted
                            // before the builds and again after them, so every import starts
                            // clean.
                            String eclipse_ws = Paths.get(System.getProperty("user.home"), "workspace", "xtest", example.getId()).toString();
                            ide_log = Paths.get(usr_cubex_path, ide, "sw4stm32.log");
                            
                            // Define output(s) (log)
                            pb.redirectOutput(new File(ide_log.toString()));
                            pb.redirectError(new File(ide_log.toString()));
                            
                            file = new File(ide_script.toString());
                            // Opened in append mode, so the script keeps growing across projects
                            // and runs, with a new #!/bin/sh line each time.
                            try (BufferedWriter bw = new BufferedWriter(new FileWriter(file.toString(), true))) {
                                /**
                                 * script prologue
                                 */
                                bw.write("#!/bin/sh");
                                bw.newLine();
                                //rm -rf eclipse_ws folder
                                bw.write("\\rm -rf \"" + eclipse_ws + "\"");
                                bw.newLine();
    
                                // Fallback configuration when no Debug/_CM configuration is built
                                String cut = "";
                                Boolean pb_flag = false;
                                if (!lconfig.isEmpty()) {
                                    //Only Debug & _CM configurations
                                    for (String config : lconfig) {
                                        // Builds every configuration whose name starts with Debug
                                        // or contains _CM. A non-matching name is kept in cut, and
                                        // is built afterwards only when nothing matched. {Release,
                                        // Debug} builds Debug only, {Release} builds Release.
                                        // HashSet order decides which name cut keeps when several
                                        // do not match.
                                        if (!config.startsWith("Debug") && !config.contains("_CM")) {
                                            cut = config;
                                            continue;
                                        }
                                        bw.write("\"" +  ide_exe + "\" ");
                                        bw.write("-nosplash ");
                                        bw.write("--launcher.suppressErrors ");
                                        bw.write("-application org.eclipse.cdt.managedbuilder.core.headlessbuild ");
                                        bw.write("-import \"" +  ide_project_file.getParent().toString() + "\" ");
                                        bw.write("-cleanBuild \"" +  ide_project_name + "/" + config + "\" ");
                                        bw.write("-data \"" + eclipse_ws + "\" ");
                                        bw.write("|& tee ");
                                        bw.write("\"" + ide_log.toString() + "\" ");
                                        bw.newLine();
                                        pb_flag = true;
                                        cut = "";
                                    }
                                } else {
                                    // Runs only when lconfig is empty, so there is no
                                    // configuration to build.
                                    log.warn("[build] No build configuration: " + ide_project_name);
                                }
                                if (!(cut.isEmpty()) && !pb_flag) {
                                    bw.write("\"" +  ide_exe + "\" ");
                                    bw.write("-nosplash ");
                                    bw.write("--launcher.suppressErrors ");
                                    bw.write("-application org.eclipse.cdt.managedbuilder.core.headlessbuild ");
                                    bw.write("-import \"" +  ide_project_file.getParent().toString() + "\" ");
                                    bw.write("-cleanBuild \"" +  ide_project_name + "/" + cut + "\" ");
                                    bw.write("-data \"" + eclipse_ws + "\" ");
                                    bw.write("|& tee ");
                                    bw.write("\"" + ide_log.toString() + "\" ");
                                    bw.newLine();
                                }
                            } catch (IOException e) {
                                log.error("[build] Failed to write file " + file.toString());
                            }
                            //Remove ws
                            try {
                                // The workspace is deleted after the script is written and before
                                // the builds run, so the real builds also start from an empty
                                // workspace.
                                FileUtils.deleteDirectory(Paths.get(eclipse_ws).toFile());
                            } catch (IOException e) {
                                log.error("[build] Failed to delete directory " + eclipse_ws);
                            }
                            
                            // Fallback configuration when no Debug/_CM configuration is built
                            String cut = "";
                            Boolean pb_flag = false;
                            if (!lconfig.isEmpty()) {
                                // Same selection as the script loop, now actually running each
                                // chosen configuration build with the timeout.
                                for (String config : lconfig) {
                                    if (!config.startsWith("Debug") && !config.contains("_CM")) {
                                        cut = config;
                                        continue;
                                    }
                                    cut = config;
                                    log.info("[build] " + ide + " " +  ide_project_name + " " + ide_project_file.getParent().getFileName() + "/" + cut);
                                    pb.command(ide_exe, "-nosplash", "--launcher.suppressErrors", "-application", "org.eclipse.cdt.managedbuilder.core.headlessbuild", "-import", ide_project_file.getParent().toString(), "-cleanBuild", ide_project_name + "/" + config, "-data", eclipse_ws);
    
                                    try {
                                        pb.redirectErrorStream(true);
                                        Process proc = pb.start();
                                        if (!proc.waitFor(timeout, TimeUnit.MINUTES)) {
                                            //timeout - kill the process. 
                                            log.info("[build] Process killed (timeout)");
                                            proc.destroyForcibly();
                                        }
                                        else
                                        {
                                            proc.destroy();
                                            ok_timeout = true;
                                        }
                                    } catch (IOException e) {
                                        log.error("[build] Process start failed: " + ide);
                                    } catch (InterruptedException e) {
                                        log.error("[build] Process interrupt exception: " + ide);
                                        // Restore interrupted state
                                        Thread.currentThread().interrupt();
                                    }
                                    pb_flag = true;
                                    cut = "";
                                }
                            } else {
                                cut = "";
                            }
                            if (!(cut.isEmpty()) && !pb_flag) {
                                log.info("Build: " + ide + " " +  ide_project_name + " " + ide_project_file.getParent().getFileName() + "/" + cut);
                                pb.command(ide_exe, "-nosplash", "--launcher.suppressErrors", "-application", "org.eclipse.cdt.managedbuilder.core.headlessbuild", "-import", ide_project_file.getParent().toString(), "-cleanBuild", ide_project_name + "/" + cut, "-data", eclipse_ws);
    
                                try {
                                    pb.redirectErrorStream(true);
                                    Process proc = pb.start();
                                    if (!proc.waitFor(timeout, TimeUnit.MINUTES)) {
                                        //timeout - kill the process. 
                                        log.info("[build] Process killed (timeout)");
                                        proc.destroyForcibly();
                                    }
                                    else
                                    {
                                        proc.destroy();
                                        ok_timeout = true;
                                    }
                                } catch (IOException e) {
                                    log.error("[build] Process start failed: " + ide);
                                } catch (InterruptedException e) {
                                    log.error("[build] Process interrupt exception: " + ide);
                                    // Restore interrupted state
                                    Thread.currentThread().interrupt();
                                }
                            }
                            //Remove ws
                            try {
                                FileUtils.deleteDirectory(Paths.get(eclipse_ws).toFile());
                            } catch (IOException e) {
                                log.error("[build] Failed to delete directory " + eclipse_ws);
                            }
                        }
                    } else {
                        log.warn("[build] IDE PROJECT NOT FOUND (SKIPPED): " + ide);
                    }
                    
                    /**
                     * Check Build Logs
                     */
                    if (ide_log == null) return res;
                    try (BufferedReader xlog = new BufferedReader(new FileReader(ide_log.toString()))) {
                        String line;
                        ok_err = true;
                        ok_warn = true;
                        while ((line = xlog.readLine()) != null) {
                            // Lines that announce compiled files, compiler command lines and lines
                            // mentioning RAMECC_ErrorCount are skipped. A command line containing
                            // -Werror therefore does not count as an error.
                            if (!(line.startsWith("Building file:")) && !(line.startsWith("Finished building:")) && !(line.startsWith("arm-none-eabi-gcc")) && !(line.startsWith("arm-none-eabi-g++")) && !(line.contains("RAMECC_ErrorCount"))) {
                                // Flags start true. Any other line containing error, exit code=1
                                // or warning clears ok_err, and warning also clears ok_warn, so a
                                // single compiler warning gives -1.
                                if (line.toLowerCase().contains("error") || line.toLowerCase().contains("exit code=1") || line.toLowerCase().contains("warning")) {
                                    log.info(line);
                                    ok_err = false;
                                }
                                if (line.toLowerCase().contains("warning")) {
                                    ok_warn = false;
                                }
                            }
                        }
                    } catch (IOException e) {
                        log.error("[build] Failed to read file " + ide_log.toString());
                    }
    
                break;

                case "STM32CubeIDE":
                    /**
                     * STM32CubeIDE
                     */
                    ide_var = System.getenv("STM32CUBEIDE");
                    if (ide_var != null) {
                        log.warn("[build] Environment variable: STM32CUBEIDE");
                        log.warn("[build] Path: " + ide_var);
                    } else {
                        log.warn("[build] Undefined environment variable: STM32CUBEIDE");
                        ide_var = "C:\\ST\\STM32CubeIDE_1.8.0.21w39\\STM32CubeIDE";
                        log.warn("[build] Default path: " + ide_var);
                    }
                    ide_exe = ide_var + "\\stm32cubeidec.exe";
                    script_name = "stm32cubeide.sh";
                    ide_script = Paths.get(usr_cubex_path, ide, script_name);
    
                    ide_ext.add("project");
                    ext = ide_ext.toArray((new String[ide_ext.size()]));
                    itr = FileUtils.iterateFiles(Paths.get(usr_cubex_path.toString(), ide).toFile(), ext, true);
                    List<String> sortedPathFiles = new ArrayList<String>();
                    List<File> sortedFiles = new ArrayList<File>();
                    if (itr.hasNext()) {
                        while (itr.hasNext()) {
                            sortedPathFiles.add(itr.next().toString());
                        }
                        //Sort descending
                        Collections.sort(sortedPathFiles);
                        // Project paths are sorted in descending order, so a .../CM7/.project is
                        // built before .../CM4/.project. The order no longer depends on file
                        // iteration.
                        Collections.reverse(sortedPathFiles);
                    }
                    for (String path : sortedPathFiles) {
                        File sortedFile = new File(path);
                        sortedFiles.add(sortedFile);
                    }
                    itr = sortedFiles.iterator();
                    if (itr.hasNext()) {
                        while (itr.hasNext()) {
                            ide_project_file = Paths.get(itr.next().toString());
                            ide_project_name = xtk.getProjectNameIDE(ide_project_file);
                            HashSet<String> lconfig = new HashSet<String>();
                            Path ide_cproject_file = Paths.get(ide_project_file.getParent().toString(), ".cproject");
                            lconfig = xtk.getConfigListIDE(ide_cproject_file);
                            // Projects without any configuration are skipped and set no log path.
                            // If all are skipped the method returns 0.
                            if (!lconfig.isEmpty()) {
                                String cubeide_ws = Paths.get(System.getProperty("user.home"), "STM32CubeIDE", "xtest", example.getId()).toString();
                                ide_log = Paths.get(usr_cubex_path, ide, "stm32cubeide.log");
                                
                                // Define output(s) (log)
                                pb.redirectOutput(new File(ide_log.toString()));
                                pb.redirectError(new File(ide_log.toString()));
    
                                file = new File(ide_script.toString());
                                // Not appended, so each project overwrites the script and it ends
                                // with the last project's commands only.
                                try (BufferedWriter bw = new BufferedWriter(new FileWriter(file.toString()))) {
                                    /**
                                     * script prologue
                                     */
                                    bw.write("#!/bin/sh");
                                    bw.newLine();
                                    //rm Workspace
                                    bw.write("\\rm -rf \"" + cubeide_ws + "\"");
                                    bw.newLine();
    
                                    // Fallback configuration when no Debug configuration is built
                                    String cut = "";
                                    Boolean pb_flag = false;
                                    // With more than one configuration, those whose name starts or
                                    // ends with Debug are built; if none does, the last name
                                    // iterated is built instead. With exactly one, that one is
                                    // built whatever its name, e.g. {Release} builds Release.
                                    if (lconfig.size() > 1) {
                                        //Only Debug configurations
                                        for (String config : lconfig) {
                                            if (!config.startsWith("Debug") && !config.endsWith("Debug")) {
                                                cut = config;
                                                continue;
                                            }
                                            cut = config;
                                            bw.write("\"" +  ide_exe + "\" ");
                                            bw.write("-nosplash ");
                                            bw.write("--launcher.suppressErrors ");
                                            bw.write("-application org.eclipse.cdt.managedbuilder.core.headlessbuild ");
                                            bw.write("-import \"" +  ide_project_file.getParent().toString() + "\" ");
                                            bw.write("-cleanBuild \"" +  ide_project_name + "/" + cut + "\" ");
                                            bw.write("-data \"" + cubeide_ws + "\" ");
                                            bw.write("|& tee ");
                                            bw.write("\"" + ide_log.toString() + "\" ");
                                            bw.newLine();
                                            pb_flag = true;
                                            cut = "";
                                        }
                                    } else {
                                        cut = lconfig.toArray()[0].toString();
                                    }
                                    if (!(cut.isEmpty()) && !pb_flag) {
                                        bw.write("\"" +  ide_exe + "\" ");
                                        bw.write("-nosplash ");
                                        bw.write("--launcher.suppressErrors ");
                                        bw.write("-application org.eclipse.cdt.managedbuilder.core.headlessbuild ");
                                        bw.write("-import \"" +  ide_project_file.getParent().toString() + "\" ");
                                        bw.write("-cleanBuild \"" +  ide_project_name + "/" + cut + "\" ");
                                        bw.write("-data \"" + cubeide_ws + "\" ");
                                        bw.write("|& tee ");
                                        bw.write("\"" + ide_log.toString() + "\" ");
                                        bw.newLine();
                                    }
                                } catch (IOException e) {
                                    log.error("[build] Failed to write file " + file.toString());
                                }
                                //Remove Workspace
                                try {
                                    FileUtils.deleteDirectory(Paths.get(cubeide_ws).toFile());
                                } catch (IOException e) {
                                    log.error("[build] Failed to delete directory " + cubeide_ws);
                                }
                                
                                // Fallback configuration when no Debug configuration is built
                                String cut = "";
                                Boolean pb_flag = false;
                                // Runs the same selection as the script and starts one headless
                                // build per chosen configuration, each with the timeout.
                                if (lconfig.size() > 1) {
                                    for (String config : lconfig) {
                                        if (!config.startsWith("Debug") && !config.endsWith("Debug")) {
                                            cut = config;
                                            continue;
                                        }
                                        cut = config;
                                        log.info("[build] " + ide + " " +  ide_project_name + " " + ide_project_file.getParent().getFileName() + "/" + cut);
                                        pb.command(ide_exe, "-nosplash", "--launcher.suppressErrors", "-application", "org.eclipse.cdt.managedbuilder.core.headlessbuild", "-import", ide_project_file.getParent().toString(), "-cleanBuild", ide_project_name + "/" + cut, "-data", cubeide_ws);
    
                                        try {
                                            pb.redirectErrorStream(true);
                                            Process proc = pb.start();
                                            if (!proc.waitFor(timeout, TimeUnit.MINUTES)) {
                                                //timeout - kill the process. 
                                                log.info("[build] Process killed (timeout)");
                                                proc.destroyForcibly();
                                            }
                                            else
                                            {
                                                proc.destroy();
                                                ok_timeout = true;
                                            }
                                        } catch (IOException e) {
                                            log.error("[build] Process start failed: " + ide);
                                        } catch (InterruptedException e) {
                                            log.error("[build] Process interrupt exception: " + ide);
                                            // Restore interrupted state
                                            Thread.currentThread().interrupt();
                                        }
                                        pb_flag = true;
                                        cut = "";
                                    }
                                } else {
                                    cut = lconfig.toArray()[0].toString();
                                }
                                if (!(cut.isEmpty()) && !pb_flag) {
                                    log.info("Build: " + ide + " " +  ide_project_name + " " + ide_project_file.getParent().getFileName() + "/" + cut);
                                    pb.command(ide_exe, "-nosplash", "--launcher.suppressErrors", "-application", "org.eclipse.cdt.managedbuilder.core.headlessbuild", "-import", ide_project_file.getParent().toString(), "-cleanBuild", ide_project_name + "/" + cut, "-data", cubeide_ws);
    
                                    try {
                                        pb.redirectErrorStream(true);
                                        Process proc = pb.start();
                                        if (!proc.waitFor(timeout, TimeUnit.MINUTES)) {
                                            //timeout - kill the process. 
                                            log.info("[build] Process killed (timeout)");
                                            proc.destroyForcibly();
                                        }
                                        else
                                        {
                                            proc.destroy();
                                            ok_timeout = true;
                                        }
                                    } catch (IOException e) {
                                        log.error("[build] Process start failed: " + ide);
                                    } catch (InterruptedException e) {
                                        log.error("[build] Process interrupt exception: " + ide);
                                        // Restore interrupted state
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            }
                        }
                    } else {
                        log.warn("[build] IDE PROJECT NOT FOUND (SKIPPED): " + ide);
                    }
    
                    /**
                     * Check Build Logs
                     */
                    if (ide_log == null) return res;
                    try (BufferedReader xlog = new BufferedReader(new FileReader(ide_log.toString()))) {
                        String line;
                        // Flags start true. A line with error, warning or exit code=1 clears them,
                        // but a line with ". 0 errors" or ", 0 warnings" sets them back, and the
                        // last matching line wins. A summary like "Build Finished. 0 errors, 0
                        // warnings." first clears both flags, since it mentions errors, then
                        // restores them.
                        ok_err = true;
                        ok_warn = true;
                        while ((line = xlog.readLine()) != null) {
                            if (line.toLowerCase().contains("error") || line.toLowerCase().contains("exit code=1") || line.toLowerCase().contains("warning")) {
                                log.info(line);
                                ok_err = false;
                            }
                            if (line.toLowerCase().contains("warning")) {
                                ok_warn = false;
                            }
                            if (line.contains(". 0 errors")) {
                                ok_err = true;
                            } 
                            if (line.contains(", 0 warnings")) {
                                ok_warn = true;
                            } 
                        }
                    } catch (IOException e) {
                        log.error("[build] Failed to read file " + ide_log.toString());
                    }
                break;
    
                default:
                    log.error("[build] unknown IDE: " + ide);
                break;
    
            }
            
            /**
             * Stop Timer
             */
            xtk.elapsedTime(start);
    
            /**
             * Global result OK:1, KO:-1
             */
            ok = ok_err && ok_warn && ok_timeout;
            // Every flag must be true. An unknown IDE leaves all three false and so returns -1.
            if (ok) {
                res = 1;
            }
            else {
                res = -1;
            }
    
            return res;
        } else {
            // A missing IDE folder is reported as 0, which result tables show as NA.
            log.warn("[build] NA Example:" + example.getName() + " IDE: " + ide);
            return res;
        }
    }

    /**
     * script: create example script
     * @param ex
     * @param script_name
     * @return
     * @throws IOException
     */
    public boolean script(ExampleInfo ex, String script_name, String copy_opt, String build_opt, String timestamp) throws IOException {
        // Appends one xtest command for the example to ~/STM32Cube/xtest/run/<script_name>. It
        // then rewrites run_xtest.sh with a line that starts STM32CubeMX.exe in -q mode on that
        // script. Returns true when the last write succeeds.
        boolean ok = false;
        String run_script = "run_xtest.sh";
        String user_home = System.getProperty("user.home");
        Path script_path = Paths.get(user_home, "STM32Cube", "xtest", "run", script_name);
        Path run_script_path = Paths.get(user_home, "STM32Cube", "xtest", "run", run_script);
        // The executable path is resolved against the working directory. getCanonicalPath can
        // throw IOException, which leaves the method through its throws clause.
        String cubeMx = new File("STM32CubeMX.exe").getCanonicalPath().replace("\\", "/");

        String cmd = "xtest";
        script_path.toFile().getParentFile().mkdirs();
        try (PrintWriter printWriter = new PrintWriter(new FileWriter(script_path.toString(),true))) {
            printWriter.flush();

            printWriter.write(cmd + " ");
            // The name is written as-is, and xtest later treats -e as a regular expression, while
            // -l and -b are substring filters.
            printWriter.write("-e=" +  ex.getName() +" ");
            printWriter.write("-l=" + ex.getSwPackVersion() +" ");
            printWriter.write("-b=" + ex.getBoardName() +" ");
            printWriter.write("-C=" + copy_opt +" ");
            printWriter.write("-B=" + build_opt +" ");
            printWriter.write(System.lineSeparator());
            printWriter.checkError();
            ok = true;
        } catch (IOException e) {
            log.error("Failed to write file " + script_path.toString() );
            ok = false;
        }

        /** 
         * edit run_script
         */
        try (PrintWriter printWriter = new PrintWriter(new FileWriter(run_script_path.toString()))) {
            // Opening the FileWriter has already truncated the file, so the header check reads
            // nothing and writes #!/bin/sh. After each call the file holds one header line and one
            // launch line.
            printWriter.flush();

            // check header
            try(BufferedReader xlog= new BufferedReader(new FileReader(run_script_path.toString()))){
                String line ;
                if ((line = xlog.readLine()) == null || !line.toLowerCase().contains("#!/bin/sh")) {
                    printWriter.write("#!/bin/sh" + System.lineSeparator());
                }
            } catch (IOException e) {
                log.error("Failed to read file " + run_script_path.toString() );
            }

            printWriter.write("\"" + cubeMx + "\"");
            printWriter.write(" ");
            printWriter.write("-q");
            printWriter.write(" ");
            printWriter.write(script_name);
            printWriter.write(System.lineSeparator());
            printWriter.checkError();
            ok = true;
        } catch (IOException e) {
            log.error("Failed to write file " + run_script_path.toString() );
            ok = false;
        }

        return ok;
    }

    /**
     * Kills the process if it is still running once the timeout has passed.
     * @param timeout in minutes
     */
    private static void startWatchdog(Process proc, int timeout) {
        // The daemon thread waits up to the timeout and kills the process if it is still alive. As
        // a daemon it does not keep the JVM running, and it ends quietly when the process finishes
        // first.
        Thread watchdog = new Thread(() -> {
            try {
                if (!proc.waitFor(timeout, TimeUnit.MINUTES)) proc.destroyForcibly();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /**
     * mxGenerateCode: generate code with corresponding CubeMX project
     * @param ioc_path
     * @param options IDE list
     * @param generate_opt
     * @param timeout in minutes
     * @return
     */
    public boolean mxGenerateCode(String ioc_path, List<String> options, String generate_opt, int timeout) {
        // Writes a gencode.mx CubeMX script beside the .ioc and appends a matching shell script.
        // It then runs CubeMX in -q mode and reads its output. Returns true only when no error
        // marker appeared and the process ended before the deadline. One script covers every IDE
        // in options.
        boolean ok = false;
        String shell_name = "mxgencode.sh";
        String mx_name = "gencode.mx";
        String user_home = System.getProperty("user.home");
        log.info("[build] user.home="+user_home);
        String mx_path = System.getProperty("user.dir");
        // By default CubeMX is expected in the working directory. The CUBEMX variable replaces the
        // whole path.
        String mx_exe = Paths.get(mx_path, "STM32CubeMX.exe").toString();
        if (System.getenv("CUBEMX") != null) {
            mx_exe = System.getenv("CUBEMX");
            log.warn("[build] Environment variable: CUBEMX");
            log.warn("[build] Use value: " + mx_exe);
        }
        // A fixed default Java runtime path is used unless the JREMX variable supplies one.
        String mx_jre = Paths.get("C:\\OpenJDK\\jdk-11.0.10+9-jfx-16.0.0-jre_x64\\bin", "java.exe").toString();
        if (System.getenv("JREMX") != null) {
            mx_jre = System.getenv("JREMX");
            log.warn("[build] Environment variable: JREMX");
            log.warn("[build] Use value: " + mx_jre);
        }

        Path parent_path = Paths.get(ioc_path).getParent();
        Path mxscript_path = Paths.get(parent_path.toString(),mx_name);
        Path shellscript_path = Paths.get(parent_path.toString(),shell_name);

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(mxscript_path.toString()))) {
            bw.flush();
            /**
             * CubeMX script:
             * config load "<ioc>"
             * config save
             * per IDE: popupwrapper set, project toolchain, SetCopyLibrary, project generate, popupwrapper unset
             * restore EWARM toolchain, config save
             * exit
             */
            //save header
            bw.write("config load \"" + ioc_path + "\"");
            bw.newLine();
            bw.write("config save");
            bw.newLine();

            // loop tool chain name list 
            for (String ide : options) {
                // One block per IDE, skipping the STM32CubeMX and Explorer entries that scan also
                // reports.
                if (!(ide.equals("STM32CubeMX")) && !(ide.equals("Explorer"))) {
                    bw.write("popupwrapper set");
                    bw.newLine();
                    bw.write("project toolchain \"" + ide + "\"");
                    bw.newLine();
                    /**
                     * 
                     * ALL,ONLY,AS_REFERENCE (visible in the UI)
                     */ 
                    switch(generate_opt){
                        // all, only and asref map to CubeMX copy modes. Any other value, such as
                        // default or packgen, writes no SetCopyLibrary line, so the project keeps
                        // its saved mode.
                        case "all": //SetCopyLibrary
                            bw.write("SetCopyLibrary \"copy all\"");
                            bw.newLine();
                            break;
                        case "only":
                            bw.write("SetCopyLibrary \"copy only\"");
                            bw.newLine();
                            break;
                        case "asref":
                            bw.write("SetCopyLibrary \"copy as reference\"");
                            bw.newLine();
                            break;
                        default:
                            break;
                    }

                    /**
                     * "project generateunderroot 0" generates code directly near the .ioc file
                     */
                    if (ide.equals("STM32CubeIDE")) {//generateunderroot
                        // Only STM32CubeIDE gets this line, so its code is generated next to the
                        // .ioc.
                        bw.write("project generateunderroot 0");
                        bw.newLine();
                    }
                    
                    /**
                     * requires PopupWrapper
                     */  
                    bw.write("project generate");
                    bw.newLine();
                    bw.write("popupwrapper unset");
                    bw.newLine();
                }
            }
            //Close configuration
            bw.write("popupwrapper set");
            bw.newLine();
            // The closing section switches the toolchain back to EWARM and saves. The .ioc on disk
            // therefore ends with EWARM whichever IDEs were generated.
            bw.write("project toolchain \"EWARM\"");
            bw.newLine();
            
            bw.write("config save");
            bw.newLine();
            bw.write("popupwrapper unset");
            bw.newLine();
            bw.write("exit");
            bw.close();
            ok = true;
        } catch (IOException e) {
            log.error("Failed to write file " + mxscript_path.toString() );
            ok = false;
        }

        // create file (~ allow to launch shell)
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(shellscript_path.toString(),true))) {
            // Opened in append mode and never run here, so repeated generations on one folder add
            // another header and launch line each time.
            bw.flush();
            bw.write("#!/bin/sh" + System.lineSeparator());
            bw.newLine();
            bw.write("\"" + mx_jre +"\"" + " -jar " + "\"" + mx_exe + "\"" + " -q " + "\"" + mxscript_path + "\"");
            bw.close();
            ok = true;
        } catch (IOException e) {
            log.error("Failed to write file " + shellscript_path.toString() );
            ok = false;
        }

        // launch CubeMX with ProcessBuilder
        ProcessBuilder pb = new ProcessBuilder(mx_jre, "-jar", "-Duser.home="+user_home, mx_exe, "-q", mxscript_path.toString()); // launch CubeMX with last generated file
        // Merging stderr into stdout lets the loop below see error markers from either stream.
        pb.redirectErrorStream(true);
        try {
            Process proc = pb.start();
            boolean ok_gen = true;

            log.info("[info] Generate code with CubeMX (timeout:" + timeout + ")");
            // The watchdog kills CubeMX at the deadline even while readLine is blocked, which ends
            // the stream and lets the loop exit.
            startWatchdog(proc, timeout);
            
            // Computed in int arithmetic before widening to long. A timeout of 10 gives 600000 ms,
            // and values up to 35791 minutes fit.
            long maxWaitTime = 1000 * 60 * timeout;
            long currTimeMillis = System.currentTimeMillis();
            long maxTimeMillis = currTimeMillis + maxWaitTime;
            //read the input from process
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String s;
            // readLine blocks, so the watchdog kills a process still running at the deadline,
            // which ends the stream.
            while( (System.currentTimeMillis() < maxTimeMillis) && ok_gen && ((s = stdInput.readLine()) != null)) {
                
                // Echo lines of the script's own commands are logged as progress.
                if (s.startsWith("config load") || s.startsWith("popupwrapper") || s.startsWith("project toolchain") || s.startsWith("SetCopyLibrary") || s.startsWith("project generate")) {
                    log.info("[info] " + s);
                }
                // Any of the three markers counts as a failed generation and stops reading at
                // once.
                if ( (s.contains("SEVERE")) || (s.contains("IP not ready for code generation")) || (s.contains("Firmware Location Error")) ) {
                    log.error("Exception: " + s);
                    ok_gen = false;
                }
            }
            // On a marker the process is killed immediately without waiting for it to end.
            if (!ok_gen) {
                log.error("[info] Process killed (exception)");
                proc.destroyForcibly();
                ok = false;
            }
            else {
                // Waits for the process to end, which the watchdog bounds. The deadline is only
                // checked afterwards, so a late finish is still reported as a timeout.
                proc.waitFor();
                //check timeout
                if (System.currentTimeMillis() <= maxTimeMillis && ok_gen) {
                    proc.destroy();
                    ok = true;
                } else {
                    //timeout - kill the process. 
                    log.error("[info] Process killed (timeout)");
                    proc.destroyForcibly();
                    ok = false;
                }
            }
        } catch (IOException e) {
            log.error("CubeMX: Process start failed");
            ok = false;
        } catch (InterruptedException e) {
            log.error("CubeMX: Process interrupt exception");
            Thread.currentThread().interrupt();// Restore interrupted state
            ok = false;
        }
        return ok;
    }

    /**
     * mxGenerateCodeIDE: generate code for a single IDE
     * @param ioc_path
     * @param ide
     * @param generate_opt
     * @param timeout in minutes
     * @return
     */
    public boolean mxGenerateCodeIDE(String ioc_path, String ide, String generate_opt, int timeout) {
        // Same flow as mxGenerateCode for one IDE, overwriting gencode.mx on each call. For
        // STM32CubeMX or Explorer nothing is written or launched and false is returned.
        boolean ok = false;
        String shell_name = "mxgencode.sh";
        String mx_name = "gencode.mx";
        String user_home = System.getProperty("user.home");
        log.info("[build] user.home="+user_home);
        String mx_path = System.getProperty("user.dir");
        String mx_exe = Paths.get(mx_path, "STM32CubeMX.exe").toString();
        if (System.getenv("CUBEMX") != null) {
            mx_exe = System.getenv("CUBEMX");
            log.warn("[build] Environment variable: CUBEMX");
            log.warn("[build] Use value: " + mx_exe);
        }
        String mx_jre = Paths.get("C:\\OpenJDK\\jdk-11.0.10+9-jfx-16.0.0-jre_x64\\bin", "java.exe").toString();
        if (System.getenv("JREMX") != null) {
            mx_jre = System.getenv("JREMX");
            log.warn("[build] Environment variable: JREMX");
            log.warn("[build] Use value: " + mx_jre);
        }

        Path parent_path = Paths.get(ioc_path).getParent();
        Path mxscript_path = Paths.get(parent_path.toString(),mx_name);
        Path shellscript_path = Paths.get(parent_path.toString(),shell_name);

        // These two names are not toolchains, so code generation is refused for them.
        if (!(ide.equals("STM32CubeMX")) && !(ide.equals("Explorer"))) {
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(mxscript_path.toString()))) {
                bw.flush();
                /**
                 * CubeMX script:
                 * config load "<ioc>"
                 * config save
                 * popupwrapper set, project toolchain, SetCopyLibrary, project generate, popupwrapper unset
                 * restore EWARM toolchain, config save
                 * exit
                 */
                //save header
                bw.write("config load \"" + ioc_path + "\"");
                bw.newLine();
                bw.write("config save");
                bw.newLine();
    
                bw.write("popupwrapper set");
                bw.newLine();
                bw.write("project toolchain \"" + ide + "\"");
                bw.newLine();
                /**
                 * 
                 * ALL,ONLY,AS_REFERENCE (visible in the UI)
                 */ 
                switch(generate_opt){
                    case "all": //SetCopyLibrary
                        bw.write("SetCopyLibrary \"copy all\"");
                        bw.newLine();
                        break;
                    case "only":
                        bw.write("SetCopyLibrary \"copy only\"");
                        bw.newLine();
                        break;
                    case "asref":
                        bw.write("SetCopyLibrary \"copy as reference\"");
                        bw.newLine();
                        break;
                    default:
                        break;
                }
    
                /**
                 * "project generateunderroot 0" generates code directly near the .ioc file
                 */
                if (ide.equals("STM32CubeIDE")) {//generateunderroot
                    bw.write("project generateunderroot 0");
                    bw.newLine();
                }
                
                /**
                 * requires PopupWrapper
                 */  
                bw.write("project generate");
                bw.newLine();
                bw.write("popupwrapper unset");
                bw.newLine();
    
                //Close configuration
                bw.write("popupwrapper set");
                bw.newLine();
                bw.write("project toolchain \"EWARM\"");
                bw.newLine();
                
                bw.write("config save");
                bw.newLine();
                bw.write("popupwrapper unset");
                bw.newLine();
                bw.write("exit");
                bw.close();
                ok = true;
            } catch (IOException e) {
                log.error("Failed to write file " + mxscript_path.toString() );
                ok = false;
            }
    
            // create file (~ allow to launch shell)
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(shellscript_path.toString(),true))) {
                bw.flush();
                bw.write("#!/bin/sh" + System.lineSeparator());
                bw.newLine();
                bw.write("\"" + mx_jre +"\"" + " -jar " + "\"" + mx_exe + "\"" + " -q " + "\"" + mxscript_path + "\"");
                bw.close();
                ok = true;
            } catch (IOException e) {
                log.error("Failed to write file " + shellscript_path.toString() );
                ok = false;
            }
    
            // launch CubeMX with ProcessBuilder
            ProcessBuilder pb = new ProcessBuilder(mx_jre, "-jar", "-Duser.home="+user_home, mx_exe, "-q", mxscript_path.toString()); // launch CubeMX with last generated file
            pb.redirectErrorStream(true);
            try {
                Process proc = pb.start();
                boolean ok_gen = true;
    
                log.info("[info] Generate code with CubeMX:" + ide + " (timeout:" + timeout + ")");
                startWatchdog(proc, timeout);
                
                // Same int-based deadline as mxGenerateCode: 10 minutes gives 600000 ms.
                long maxWaitTime = 1000 * 60 * timeout;
                long currTimeMillis = System.currentTimeMillis();
                long maxTimeMillis = currTimeMillis + maxWaitTime;
                //read the input from process
                BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                String s;
                while( (System.currentTimeMillis() < maxTimeMillis) && ok_gen && ((s = stdInput.readLine()) != null)) {
                    
                    if (s.startsWith("config load") || s.startsWith("popupwrapper") || s.startsWith("project toolchain") || s.startsWith("SetCopyLibrary") || s.startsWith("project generate")) {
                        log.info("[info] " + s);
                    }
                    if ( (s.contains("SEVERE")) || (s.contains("IP not ready for code generation")) || (s.contains("Firmware Location Error")) ) {
                        log.error("Exception: " + s);
                        ok_gen = false;
                    }
                }
                if (!ok_gen) {
                    log.error("[info] Process killed (exception)");
                    proc.destroyForcibly();
                    ok = false;
                }
                else {
                    proc.waitFor();
                    //check timeout
                    if (System.currentTimeMillis() <= maxTimeMillis && ok_gen) {
                        proc.destroy();
                        ok = true;
                    } else {
                        //timeout - kill the process. 
                        log.error("[info] Process killed (timeout)");
                        proc.destroyForcibly();
                        ok = false;
                    }
                }
            } catch (IOException e) {
                log.error("CubeMX: Process start failed");
                ok = false;
            } catch (InterruptedException e) {
                log.error("CubeMX: Process interrupt exception");
                Thread.currentThread().interrupt();// Restore interrupted state
                ok = false;
            }
        }
        return ok;
    }

    /**
     * xcreateGraphicTOOLS: create CubeMX and IDE charts from the result.csv files
     * @param dir
     * @return
     */
    public boolean xcreateGraphicTOOLS(File dir) {
        // Reads the first line of every result.csv below dir and counts OK, KO and NA per tool;
        // anything other than OK or KO counts as NA. The CubeMX column is the .ioc status, which
        // is only OK or NA, so its chart gets OK and NA counts. Returns false on every path.
        boolean ok = false;

        int mx_count_ok = 0;
        int mx_count_ko = 0;
        int mx_count_na = 0;
        int mx_count = 0;
        int iar_count_ok = 0;
        int iar_count_ko = 0;
        int iar_count_na = 0;
        int iar_count = 0;
        int keil_count_ok = 0;
        int keil_count_ko = 0;
        int keil_count_na = 0;
        int keil_count = 0;
        int sw4_count_ok = 0;
        int sw4_count_ko = 0;
        int sw4_count_na = 0;
        int sw4_count = 0;
        int cube_count_ok = 0;
        int cube_count_ko = 0;
        int cube_count_na = 0;
        int cube_count = 0;
        int total_count = 0;
        String[] ext = new String[1];
        // chart name suffix
        String suffix = dir.getName();
        // get (output dir)
        String opath = dir.getParent();

        ext[0] = "csv";
        Iterator<File> it = FileUtils.iterateFiles(dir, ext, true);
        while (it.hasNext()) {
            File f = it.next();
            if (f.isFile() && f.getName().equals("result.csv")) {
                /** 
                 * Columns: 6 CubeMX, 8 EWARM, 9 MDK-ARM, 10 SW4STM32, 11 STM32CubeIDE
                 */
                total_count++;
                // For the row ",OK,OK,OK,RTC,B,OK,all,NA,OK,KO,OK", the cells are CubeMX OK, EWARM
                // NA, MDK-ARM OK, SW4STM32 KO and STM32CubeIDE OK. The leading comma makes cell 0
                // empty, which keeps these positions.
                try (BufferedReader br = new BufferedReader(new FileReader(f))) {
                    String[] line = br.readLine().split(",");
                    String mx = line[6];
                    String iar = line[8];
                    String keil = line[9];
                    String sw4 = line[10];
                    String cube = line[11];

                    if (mx.equals("OK")) {
                        mx_count_ok++;
                    } else if (mx.equals("KO")) {
                        mx_count_ko++;
                    } else {
                        mx_count_na++;
                    }
                    if (iar.equals("OK")) {
                        iar_count_ok++;
                    } else if (iar.equals("KO")) {
                        iar_count_ko++;
                    } else {
                        iar_count_na++;
                    }
                    if (keil.equals("OK")) {
                        keil_count_ok++;
                    } else if (keil.equals("KO")) {
                        keil_count_ko++;
                    } else {
                        keil_count_na++;
                    }
                    if (sw4.equals("OK")) {
                        sw4_count_ok++;
                    } else if (sw4.equals("KO")) {
                        sw4_count_ko++;
                    } else {
                        sw4_count_na++;
                    }
                    if (cube.equals("OK")) {
                        cube_count_ok++;
                    } else if (cube.equals("KO")) {
                        cube_count_ko++;
                    } else {
                        cube_count_na++;
                    }
                } catch (IOException e) {
                    log.error("Failed to read file " + f.getPath());
                }
            }
        }

        //Create CubeMX Global graphic
        xcreateGraphicMX(opath, "CubeMX", suffix, total_count, mx_count_ok, mx_count_na);
        //Create EWARM Global graphic
        xcreateGraphicIDE(opath, "EWARM", suffix, total_count, iar_count_ok, iar_count_ko, iar_count_na);
        //Create MDK-ARM Global graphic
        xcreateGraphicIDE(opath, "MDK-ARM", suffix, total_count, keil_count_ok, keil_count_ko, keil_count_na);
        //Create SW4STM32 Global graphic
        xcreateGraphicIDE(opath, "SW4STM32", suffix, total_count, sw4_count_ok, sw4_count_ko, sw4_count_na);
        //Create STM32CubeIDE Global graphic
        xcreateGraphicIDE(opath, "STM32CubeIDE", suffix, total_count, cube_count_ok, cube_count_ko, cube_count_na);

        // Chart failures are only logged by the chart methods, so the caller gets no signal from
        // this return value.
        return ok;
    }

    /**
     * Build overview pie chart
     * @param opath
     * @param suffix
     * @param OK
     * @param KO
     * @param NA
     */
    public boolean xcreateGraphicBUILD(String opath, String suffix, double OK, double KO, double NA) {
        // Draws a 3D pie of OK, KO and NA example counts and saves it as graphic_<suffix>.png at
        // 640x480. Returns true once the file is written.
        boolean ok = false;
        String path = "";
 
        DefaultPieDataset dataset = new DefaultPieDataset();
        // Each key embeds its count and a distinct prefix, so the three sections never share a key
        // even when counts are equal.
        dataset.setValue("ACTIVE = " + (int) OK + " ", OK);
        dataset.setValue("DOESNOTBUILD = " + (int) KO + " ", KO);
        dataset.setValue("NA = " + (int) NA + " ", NA);
 
        int total = 0;
        // For 8 OK, 1 KO and 1 NA the title reads "Example(s): 10".
        total = (int) Double.sum(OK, KO);
        total = (int) Double.sum(total, NA);
 
        JFreeChart chart = ChartFactory.createPieChart3D(
            "Example(s): " + total, dataset, true, true, false);
        PiePlot3D plot = (PiePlot3D) chart.getPlot();
 
        // {0} is the section key and {2} its percentage, so a section shows as "ACTIVE = 8
        // (80%)".
        PieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator("{0} ({2})");
 
        plot.setStartAngle(290);
        plot.setDirection(Rotation.CLOCKWISE);
        plot.setForegroundAlpha(0.5f);
        plot.setNoDataMessage("No data to display");
        plot.setLabelGenerator(labelGenerator);

        //Use with dataset
        final Color[] colors = {Color.CYAN, Color.MAGENTA, Color.ORANGE,};
        // Colors are applied in key insertion order: ACTIVE cyan, DOESNOTBUILD magenta, NA orange.
        final PieRenderer renderer = new PieRenderer(colors);
        renderer.setColor(plot, dataset);
        
        int width = 640;
        int height = 480;
        // The file name must match the image link that xgenReportSTAT writes into xreport.md.
        File pieChart3D = new File(Paths.get(opath, "graphic_" + suffix +".png").toString().replace("\\", "/"));
        try {
            ChartUtilities.saveChartAsPNG(pieChart3D , chart, width, height);
            path = pieChart3D.toString();
            ok = true;
        } catch (IOException ex) {
            log.error(ex);
        }

        return ok;
    }

    
    /**
     * CubeMX pie chart
     * @param opath
     * @param ide
     * @param fw
     * @param total_count
     * @param OK
     * @param NA
     */
    public boolean xcreateGraphicMX(String opath, String ide, String fw, int total_count, double OK, double NA) {
        // Draws the CubeMX pie of projects with and without an .ioc and saves it as
        // <ide>_<fw>.png. Returns true once written.
        boolean ok = false;

        DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue("READY = " + (int) OK + " ", OK);
        dataset.setValue("NA = " + (int) NA + " ", NA);

        int total_available = 0;
        // Only the OK count appears in the title: 6 of 10 gives "CubeMX: 6 / 10".
        total_available = (int) Double.sum(OK, 0);

        JFreeChart chart = ChartFactory.createPieChart3D(
            ide + ": " + total_available + " / " + total_count, dataset, true, true, false);
        PiePlot3D plot = (PiePlot3D) chart.getPlot();
 
        PieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator("{0} ({2})");
 
        plot.setStartAngle(290);
        plot.setDirection(Rotation.CLOCKWISE);
        plot.setForegroundAlpha(0.5f);
        plot.setNoDataMessage("No data to display");
        plot.setLabelGenerator(labelGenerator);

        //Use with dataset
        final Color[] colors = {Color.CYAN, Color.ORANGE,};
        final PieRenderer renderer = new PieRenderer(colors);
        renderer.setColor(plot, dataset);

        int width = 640;
        int height = 480;
        // Named <tool>_<pack folder>.png, as the links in xgenReportSTAT expect.
        File pieChart3D = new File(Paths.get(opath, ide + "_" + fw +".png").toString().replace("\\", "/"));
        try {
            ChartUtilities.saveChartAsPNG(pieChart3D , chart, width, height);
            ok = true;
        } catch (IOException ex) {
            log.error(ex);
        }

        return ok;
    }

    /**
     * IDE pie chart
     * @param opath
     * @param ide
     * @param fw
     * @param total_count
     * @param OK
     * @param KO
     * @param NA
     */
    public boolean xcreateGraphicIDE(String opath, String ide, String fw, int total_count, double OK, double KO, double NA) {
        // Draws one IDE's pie of OK, KO and NA and saves it as <ide>_<fw>.png. Returns true once
        // written.
        boolean ok = false;

        DefaultPieDataset dataset = new DefaultPieDataset();
        dataset.setValue("ACTIVE = " + (int) OK + " ", OK);
        dataset.setValue("DOESNOTBUILD = " + (int) KO + " ", KO);
        dataset.setValue("NA = " + (int) NA + " ", NA);
 
        int total_available = 0;
        // OK plus KO counts the examples that had a project for this IDE: OK 5, KO 2 and NA 3 out
        // of 10 gives "EWARM: 7 / 10".
        total_available = (int) Double.sum(OK, KO);
 
        JFreeChart chart = ChartFactory.createPieChart3D(
            ide + ": " + total_available + " / " + total_count, dataset, true, true, false);
        PiePlot3D plot = (PiePlot3D) chart.getPlot();
 
        PieSectionLabelGenerator labelGenerator = new StandardPieSectionLabelGenerator("{0} ({2})");
 
        plot.setStartAngle(290);
        plot.setDirection(Rotation.CLOCKWISE);
        plot.setForegroundAlpha(0.5f);
        plot.setNoDataMessage("No data to display");
        plot.setLabelGenerator(labelGenerator);

        //Use with dataset
        final Color[] colors = {Color.CYAN, Color.MAGENTA, Color.ORANGE,};
        final PieRenderer renderer = new PieRenderer(colors);
        renderer.setColor(plot, dataset);

        int width = 640;
        int height = 480;
        File pieChart3D = new File(Paths.get(opath, ide + "_" + fw +".png").toString().replace("\\", "/"));
        try {
            ChartUtilities.saveChartAsPNG(pieChart3D , chart, width, height);
            ok = true;
        } catch (IOException ex) {
            log.error(ex);
        }

        return ok;
    }

    /**
     * use custom defined colors
     */
    public static class PieRenderer {
        /**
         * Palette applied to pie sections by position.
         */
        private final Color[] color;
 
        public PieRenderer(final Color[] color) {
            this.color = color;
        }
        /**
         * Key i gets color i modulo the palette length, so with three keys and two colors the
         * third key reuses the first color.
         */
        public void setColor(final PiePlot plot, final DefaultPieDataset dataset) {
            List<Comparable> keys = dataset.getKeys();
            for (int i = 0; i < keys.size(); i++) {
                int aInt = i % this.color.length;
                plot.setSectionPaint(keys.get(i), color[aInt]);
            }
        }
    }

    /**
     * cubexMeta
     * @param metaPath
     * @param example_path
     * @param id
     * @param fw_pack_version
     * @param name
     * @param folder_name
     * @param board_name
     * @param project_type
     */
    public boolean cubexMeta(String metaPath, String example_path, String id, String fw_pack_version, String name, String folder_name, String board_name, String project_type) {
        boolean ok = false;
        Path f_meta = Paths.get(metaPath, ".meta");
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(f_meta.toString()))) {
            bw.write(example_path);
            bw.newLine();
            bw.write(id);
            bw.newLine();
            bw.write(fw_pack_version);
            bw.newLine();
            bw.write(name);
            bw.newLine();
            bw.write(folder_name);
            bw.newLine();
            bw.write(board_name);
            bw.newLine();
            bw.write(project_type);
            bw.newLine();
        } catch (IOException e) {
            log.error("Failed to write file " + f_meta.toString() );
        }
        return ok;
    }
    /**
     * Elapsed time since start formatted as "Hh Mm Ss MSms"
     * @param start
     */
    public String xelapsedTimeFormat(long start) {
        // Splits the time since start into parts: 3725500 ms gives "1h 2m 5s 500ms".
        String time = "";
        long finish = System.currentTimeMillis();
        long elapsed_time = finish - start;
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed_time);
        elapsed_time -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed_time);
        elapsed_time -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed_time);
        elapsed_time -= TimeUnit.SECONDS.toMillis(seconds);
        time = hours + "h " + minutes + "m " + seconds + "s " + elapsed_time + "ms";
        return time;
    }

    /**
     * Elapsed Time written to <path>/.time
     * @param path
     * @param start
     */
    public void xelapsedTime(String path, long start) {
        // Stores the raw millisecond count without a newline. The CSV and statistics reports parse
        // it with Long.valueOf and sum it.
        long finish = System.currentTimeMillis();
        long elapsed_time = finish - start;

        String f = Paths.get(path, ".time").toString().replace("\\", "/");
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
            bw.flush();
            bw.write(Long.toString(elapsed_time));
        } catch (IOException e) {
            log.error("Failed to write file " + f );
        }
    }

    /**
     * Elapsed Time milliseconds to String >> used by Report Generation
     * @param elapsed_time
     */
    public String xformatTime(long elapsed_time) {
        // Same split for a given duration. Hours are not folded into days, so 90000000 ms prints
        // as "25h 0m 0s 0ms".
        String time = "";
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed_time);
        elapsed_time -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed_time);
        elapsed_time -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed_time);
        elapsed_time -= TimeUnit.SECONDS.toMillis(seconds);
        time = hours + "h " + minutes + "m " + seconds + "s " + elapsed_time + "ms";
        return time;
    }

    /**
     * Download a software pack through the Updater plugin
     * e.g. "STM32Cube_FW_L4_V1.16.0"
     */
    public boolean xcubedl(String pack_name) {
        // Asks the Updater plugin for a result for the pack name. When that result is 0, a second
        // request is made, and comparing its result with 10 decides whether success or failure is
        // logged. The method returns true on every path.
        boolean ok = false;
        boolean tp = false;
        
        PluginView clPlugin = null;
    
        // Get Updater
        clPlugin = PluginManage.getPlugin("Updater");
        // get status
        int updaterStatus = (Integer) clPlugin.getSpecificTask(21, pack_name);
        // Any result other than 0 or 1 is left without a log line.
        switch(updaterStatus) {
            case 0:
                // download        
                log.info("Download '" + pack_name + "' ...");
                ok = (Integer) clPlugin.getSpecificTask(25,pack_name) == 10;
                if (!ok) {
                    log.error("Download '" + pack_name + "' FAILED");
                } else {
                    log.info("Download '" + pack_name + "' COMPLETED");
                }
                break;
            case 1:
                ok = true;
                break;
            default:
                break;
        }
        // Always Ok
        ok = true;
        return ok;
    }

    /**
     * getFilteredExampleProjectsList
     * @param lxxp
     * @param vexample
     * @param vnumber
     * @param videntifier
     * @param vfw
     * @param vboard
     * @param vstartfrom
     * @param vhaphazard
     * @param vmx
     * @param lrmxp
     * @param lswp
     * @param lfxp
     * @return
     */
    public boolean getFilteredExampleProjectsList(List<ExampleInfo> lxxp, String vexample, String vnumber, String videntifier, String vfw, String vboard, String vstartfrom, String vhaphazard, String vmx, ArrayList<String> lrmxp, LinkedHashMap<String, Integer> lswp, List<ExampleInfo> lfxp) {
        // Keeps each database entry that matches every filter, where "*" or "no" means match all,
        // whose index is at least the start index, and whose ID contains no exclusion entry. Kept
        // examples are appended to lfxp in database order and counted per SW pack in lswp. An
        // optional haphazard step then replaces lfxp with a random sample. Returns true.
        boolean ok = false;
        LinkedHashMap<String, Integer> lzexpp = new LinkedHashMap<String, Integer>();
        //Start from index
        int startfrom = Integer.parseInt(vstartfrom);
        // The index i is the database position that -n and -s refer to; a non-numeric start value
        // already threw in parseInt.
        for (int i = 0; i < lxxp.size(); i++) {
            boolean match = false;
            boolean xmatch = false;
            boolean fmatch = false;
            boolean bmatch = false;
            boolean idmatch = false;
            boolean nmatch = false;
            boolean idxclude = false;
            boolean mxmatch = false;
            ExampleInfo example = lxxp.get(i);

            /**
             * Example Name
             */
            if (vexample.equals("*")) {
                xmatch = true;
            } else if (example.getName().matches(vexample)) {
                xmatch = true;
            }

            /**
             * Example Index
             */
            if (vnumber.equals("*")) {
                nmatch = true;
            } else if (Integer.toString(i).equals(vnumber)) {
                nmatch = true;
            }

            /**
             * Identifier
             */
            if (videntifier.equals("*")) {
                idmatch = true;
            } else if (example.getId().contains(videntifier)) {
                idmatch = true;
            }

            /**
             * FW Version
             */
            if (vfw.equals("*")) {
                fmatch = true;
            } else if (example.getSwPackVersion().contains(vfw)) {
                fmatch = true;
            }

            /**
             * Board Name
             */
            if (vboard.equals("*")) {
                bmatch = true;
            } else if (example.getBoardName().contains(vboard)) {
                bmatch = true;
            }

            /**
             * .ioc
             */
            if (vmx.equals("no")) {
                // With -m, only examples whose getIocMxVersion is not "NA" pass.
                mxmatch = true;
            } else if (!(example.getIocMxVersion().equals("NA"))) {
                mxmatch = true;
            }

            /**
             * Select Example(s)
             */
            match = xmatch && idmatch && nmatch && fmatch && bmatch && mxmatch;

            /** 
             * Add some filter 
             */
            if (match && i >= startfrom) {
                /** 
                 * manage rmxp exclusion
                 */
                for (String rmxp : lrmxp) {
                    // Empty entries are skipped so that a blank line in the exclusion file does
                    // not match and drop every ID.
                    if (!( rmxp.equals("") ) && example.getId().contains(rmxp)) {
                        idxclude = true;
                        break;
                    }
                }

                /** 
                 * manage Example(s) exclusion
                 */
                if (!(idxclude)) {
                    // Each kept example is counted twice: lswp goes back to the caller for
                    // printing, and lzexpp stays local to drive the per-pack sampling.
                    lfxp.add(example);
                    //Count examples per SW pack
                    if (lswp.containsKey(example.getSwPackVersion())) {
                        Integer value = lswp.get(example.getSwPackVersion());
                        Integer integer = Integer.valueOf(value);
                        value = value + 1;
                        lswp.replace(example.getSwPackVersion(), value);
                    } else {
                        lswp.put(example.getSwPackVersion(), 1);
                    }
                    //Check haphazard metric
                    if (lzexpp.containsKey(example.getSwPackVersion())) {
                        Integer value = lzexpp.get(example.getSwPackVersion());
                        Integer integer = Integer.valueOf(value);
                        value = value + 1;
                        lzexpp.replace(example.getSwPackVersion(), value);
                    } else {
                        lzexpp.put(example.getSwPackVersion(), 1);
                    }
                }
            }
        }

        /**
         * Haphazard percentage example(s)
         */
        if (!vhaphazard.isEmpty()) {
            // Samples n = size * p / 100 examples with integer division. Pick i comes from the
            // pack at position i modulo the pack count, in first-seen order, so each pack gets an
            // equal share whatever its size. With packs A(40) and B(5) at 10%, four picks go A, B,
            // A, B.
            int p_haphazard = Integer.parseInt(vhaphazard);
            List<ExampleInfo> lzxp = new ArrayList<ExampleInfo>();
            //lowest possible integer
            int min = 0;
            // Indexes are drawn from the whole selection, and a draw from another pack is retried.
            // Each pick therefore takes on average as many draws as the selection size divided by
            // that pack's size.
            int max = lfxp.size();
            Set<Map.Entry<String,Integer>> lzexppSet = lzexpp.entrySet();
            // p% of  total number of examples
            int n_haphazard = lfxp.size() * p_haphazard / 100;
            //choose n_haphazard item(s) within lfxp randomly
            for (int i = 0; i < n_haphazard; i++) {
                //circular round robin operation 0...n-1 % n
                int round = i % lzexpp.size();
                // A new list is built from the entry set on each pick. With a LinkedHashMap its
                // order is stable, so position round always names the same pack.
                Map.Entry<String,Integer> elem = new ArrayList<>(lzexppSet).get(round);
                int h = 0;
                do {
                    // Draws an index in [min, max), over the whole of lfxp. The loop repeats until
                    // the draw lands on an example of the round's SW pack; duplicates are allowed,
                    // so the same example can be picked twice.
                    h = random.nextInt((max - min)) + min;
                } while (!(lfxp.get(h).getSwPackVersion().equals(elem.getKey())));
                //curated list
                lzxp.add(lfxp.get(h));
            }
            //overwrite lfxp
            lfxp.clear();
            // The sample replaces the selection, and a small p can leave it empty: 5 examples at
            // 10% gives 0 picks. lswp still holds the counts from before sampling.
            lfxp.addAll(lzxp);
        }
        
        ok = true;

        return ok;
    }
}
