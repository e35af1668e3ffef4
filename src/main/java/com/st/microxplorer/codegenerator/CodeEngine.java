/*
 * Renders FreeMarker templates into source files for the current MCU and carries user-written code
 * from the previous output into the new one. A constructor sets the template, the output file and
 * the data-model: parsed XML files, a list stored under "datas", or a caller's map. Before any
 * constructor body runs, the instance initializer fills the shared variables, such as date, MCU
 * names, source folder and core. genCode and genHALConfCode back up the old output as a "_save"
 * file, render into that path through freemarkerDo, and, when user code is kept, let
 * updateTemplate copy each USER CODE section found by findUserCode into the new code before it
 * replaces the output. copyTemplateFiles must run before deleteTemplateFiles, because both use
 * static file fields that only copyTemplateFiles sets.
 */
package com.st.microxplorer.codegenerator;

import com.st.components.util.FilesUtils;
import com.st.components.util.UtilVersion;
import com.st.microxplorer.codegenerator.tplconfigs.GetIpParameterMethod;
import com.st.microxplorer.mxsystem.MxSystem;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.BeansWrapperBuilder;
import freemarker.ext.dom.NodeModel;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.Version;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

public class CodeEngine {
    static final Logger log = LogManager.getLogger(CodeEngine.class.getName());
    // minimum database version that provides mw_common.ftl
    private static final String DBMIN_FOR_MWCOMMON = "DB.4.0.240";
    private static final long dbVersionInUse = UtilVersion.extractNumber(MxSystem.getMxSystem().getMxDataBaseVersion());
    private static final long dbVersionMinForMwCommon = UtilVersion.extractNumber(DBMIN_FOR_MWCOMMON);

    /**
     * Template to render. genCode and genHALConfCode delete the file at this path when they
     * finish, which is why the list and map constructors point it at a copy in the workspace.
     */
    private TemplateFile template;
    /**
     * Final output file. Rendering goes to a sibling with a "_save" suffix, which is copied here
     * at the end of a run.
     */
    private File resultCode;
    private List<File> xmlFiles;
    /**
     * FreeMarker data-model given to process(). Its keys become top-level template names, and
     * freemarkerDo adds a helper entry to it on each run.
     */
    private HashMap configDatas;
    /**
     * Sources in the code generator database paired with their workspace copies. The copies let
     * the auto-imports in freemarkerDo find common.ftl and mw_common.ftl through the workspace
     * loader.
     */
    private String commonTemplate = CodeGenerator.getCodeGendbPath() + "templates/common.ftl";
    private String commonTemplateCopy = CodeGenerator.getProjectSettings().getWorkSpace() + "/common.ftl";
    private String commonMWTemplate = CodeGenerator.getCodeGendbPath() + "templates/mw_common.ftl";
    private String commonMWTemplateCopy = CodeGenerator.getProjectSettings().getWorkSpace() + "/mw_common.ftl";
    /**
     * Fallback used by the map constructor when neither the given path nor the common templates
     * folder holds the template.
     */
    private String defaultTemplate = CodeGenerator.getCodeGendbPath() + "templates/default.ftl";
    /**
     * Filled by the initializer and extended with varEnv, then handed to TemplateFile by the list
     * and map constructors.
     */
    private List<Variable> sharedVariables = new ArrayList<Variable>();
    /**
     * Static, so every instance shares them. If deleteTemplateFiles runs before copyTemplateFiles
     * has set commonTpl, it throws NullPointerException.
     */
    private static File commonTpl;
    private static File commonMWTpl;

    {
        // Runs once per object, before the constructor body. The list and map constructors call
        // this() first, so these variables are added only once.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        DateFormat yearFormat = new SimpleDateFormat("yyyy");
        Date yearDate = new Date();
        final String DMASERVICE_DMA3 = "DMA3";
        if (log.isDebugEnabled()) {
            log.debug(dateFormat.format(date));
        }
        // Date and year are captured when the engine is built, not when genCode runs.
        sharedVariables.add(new Variable("date", dateFormat.format(date)));
        sharedVariables.add(new Variable("year", yearFormat.format(yearDate)));
        sharedVariables.add(new Variable("FamilyName", CodeGenerator.getCubeFWPrefix()));
        sharedVariables.add(new Variable("Line", MxSystem.getMxMcu().getMcuSubFamily()));
        sharedVariables.add(new Variable("McuName", MxSystem.getMxMcu().getName()));
        sharedVariables.add(new Variable("DIE", MxSystem.getMxMcu().getDie()));
        String sourceDir = CodeGenerator.getProjectSettings().getSourceCodeDir();
        String mxTmpFolder = CodeGenerator.getProjectSettings().getTmpFolder();
        // Strips the Src part of the folder. "Proj/Core/Src" first becomes "Proj/Core/", and
        // "Proj/Src" becomes "Proj/" through the second replace.
        sharedVariables
            .add(new Variable("sourceDir", sourceDir.replace("Core/Src", "Core/").replace("Src", "")));
        sharedVariables.add(new Variable("mxTmpFolder", mxTmpFolder));
        sharedVariables.add(new Variable("bootMode", CodeGenerator.getBootMode()));
        // With several contexts or cores the core name is normalized. "ARM Cortex-M4" becomes "ARM
        // CORTEX-M4" and then "ARM_CORTEX_M4".
        if (CodeGenerator.isMCUMultiContext() || MxSystem.getMxMcu().getCores().size() > 1) {
            sharedVariables.add(new Variable("cpucore", CodeGenerator.getCpucore().toUpperCase()
                .replace(" ", "_").replace("-", "_")));
            sharedVariables.add(new Variable("contextFolder", CodeGenerator.getContextFolder() + "/"));
        } else { // in case of single context
            // Both names still exist as empty strings, so a template that reads them gets ""
            // rather than an undefined variable.
            sharedVariables.add(new Variable("cpucore", ""));
            sharedVariables.add(new Variable("contextFolder", ""));
        }
        // HALCompliant and IsDMA3ServiceUsed are added only when their condition holds. Otherwise
        // they are absent rather than set to a false value.
        if (CodeGenerator.isHalCompliantMode()) {
            sharedVariables.add(new Variable("HALCompliant", "HALCompliant"));
        }
        sharedVariables.add(new Variable("main_h", "main.h"));
        // equals is called on the returned service type, so getDMAServiceType must not return null
        // here.
        if (CodeGenerator.getDMAServiceType().equals(DMASERVICE_DMA3)) {
            sharedVariables.add(new Variable("IsDMA3ServiceUsed", "1"));
        }
    }

    public CodeEngine() {

    }

    /**
     * Each XML file is parsed into a DOM NodeModel keyed by its file name, so of two files with
     * the same name only the last survives. Parse failures propagate to the caller, and the
     * template file is used in place, not copied.
     */
    public CodeEngine(final List<File> xmlFileList, final TemplateFile templateFile,
                      final File outputFile) throws SAXException, IOException, ParserConfigurationException {
        this();
        template = templateFile;
        resultCode = outputFile;
        this.xmlFiles = xmlFileList;
        configDatas = new HashMap();
        final Iterator<File> itFiles = xmlFiles.iterator();
        // These two keys are put before the XML entries, so an XML file named "mcu" or
        // "getIpParam" would replace them.
        configDatas.put("mcu", MxSystem.getMxMcu().getInternalName());
        configDatas.put("getIpParam", new GetIpParameterMethod(MxSystem.getMxMcu()));
        while (itFiles.hasNext()) {
            final File xmlFile = itFiles.next();
            configDatas.put(xmlFile.getName(), NodeModel.parse(xmlFile));
        }
    }

    /**
     * varEnv may be null. Its variables are appended after the initializer's ones and reach the
     * template through TemplateFile.
     */
    public CodeEngine(final List ipConfigObjectList, final String templateFile, final String resultCodeFile,
                      final List<Variable> varEnv) throws SAXException, IOException, ParserConfigurationException {
        this();
        this.resultCode = new File(resultCodeFile);
        if (varEnv != null) {
            final Iterator<Variable> varIt = varEnv.iterator();
            while (varIt.hasNext()) {
                sharedVariables.add(varIt.next());
            }
        }
        final File origTemplateFile = new File(templateFile);
        final File tempateFile = new File(CodeGenerator.getProjectSettings().getWorkSpace() + "/"
            + origTemplateFile.getName());
        try {
            // The template is copied into the workspace under the same base name, overwriting any
            // file already there.
            FileUtils.copyFile(origTemplateFile, tempateFile);
            template = new TemplateFile(tempateFile, sharedVariables);
            configDatas = new HashMap();
            configDatas.put("mcu", MxSystem.getMxMcu().getInternalName());
            configDatas.put("getIpParam", new GetIpParameterMethod(MxSystem.getMxMcu()));
            List datas = ipConfigObjectList;
            // The caller's list itself is stored, not a copy.
            configDatas.put("datas", datas);
        } catch (final IOException e) {
            if (log.isDebugEnabled()) {
                log.debug("catch error: " + e.getMessage());
            }
        }

    }

    /**
     * Unlike the list variant, this one resolves a missing template. For "x/y/foo.ftl" that is not
     * a file, it tries templates/common/foo.ftl under the installation database path and then
     * default.ftl.
     */
    public CodeEngine(final Map ipConfigObjectList, String templateFile, final String resultCodeFile,
                      final List<Variable> varEnv) throws SAXException, IOException, ParserConfigurationException {
        this();
        this.resultCode = new File(resultCodeFile);
        if (varEnv != null) {
            final Iterator<Variable> varIt = varEnv.iterator();
            while (varIt.hasNext()) {
                sharedVariables.add(varIt.next());
            }
        }
        final File testTemplateFile = new File(templateFile);
        if (!testTemplateFile.isFile()) {
            // Only "/" is treated as a separator. A path using "\" yields the whole string as the
            // name.
            final String[] pathElems = templateFile.split("/");
            final String templateName = pathElems[pathElems.length - 1];
            final File commonTemplateFile = new File(CodeGenerator.getInstallationDbConfigPath()
                + "/templates/common/" + templateName);
            if (commonTemplateFile.isFile()) {
                templateFile = CodeGenerator.getInstallationDbConfigPath() + "/templates/common/"
                    + templateName;
            } else {
                templateFile = defaultTemplate;
            }
        }
        final File origTemplateFile = new File(templateFile);
        // Copy file in case templateFile is in installation folder
        final File tempateFile = new File(CodeGenerator.getProjectSettings().getWorkSpace() + "/"
            + origTemplateFile.getName());
        try {
            FileUtils.copyFile(origTemplateFile, tempateFile);
            template = new TemplateFile(tempateFile, sharedVariables);
            // The caller's map must be a HashMap and is used directly, so the getIpParam entry and
            // freemarkerDo's helper entry appear in the caller's map. No "mcu" key is added here.
            configDatas = (HashMap) ipConfigObjectList;
            configDatas.put("getIpParam", new GetIpParameterMethod(MxSystem.getMxMcu()));
        } catch (final IOException e) {
            log.error("catch error: " + e.getMessage());
        }

    }

    /**
     * Places common.ftl, and mw_common.ftl when the database is not older than DBMIN_FOR_MWCOMMON,
     * in the workspace for the auto-imports. commonMWTpl is assigned even when nothing is copied.
     */
    public void copyTemplateFiles() {
        try {
            commonTpl = new File(commonTemplateCopy);
            FileUtils.copyFile(new File(commonTemplate), commonTpl);
            commonMWTpl = new File(commonMWTemplateCopy);
            if (!CodeGenerator.isDBversionOlderThan(DBMIN_FOR_MWCOMMON)) {
                FileUtils.copyFile(new File(commonMWTemplate), commonMWTpl);
            }
        } catch (final IOException ex) {
            log.error(ex.getStackTrace());
        }
    }

    /**
     * Repeats the version test of copyTemplateFiles, so it deletes only what that method could
     * have created.
     */
    public void deleteTemplateFiles() {
        try {
            if (commonTpl.isFile()) {
                FilesUtils.delete(commonTpl);
            }
            if (!CodeGenerator.isDBversionOlderThan(DBMIN_FOR_MWCOMMON)) {
                if (commonMWTpl.isFile()) {
                    FilesUtils.delete(commonMWTpl);
                }
            }
        } catch (final IOException ex) {
            log.error(ex.getStackTrace());
        }
    }

    /**
     * Produces resultCode from the template while keeping user sections of any earlier resultCode.
     * It follows a fixed order: back up, render into the backup path, merge, then publish and
     * clean up.
     */
    public void genCode() throws Exception {
        // create a temporary file
        final File savedTemp = new File(template.getPath() + "_save");
        final File templateFile = new File(template.getPath());
        // Sibling of the output, for example main.c becomes main.c_save. It holds the previous
        // output first, then the freshly rendered code after freemarkerDo.
        final File oldGeneratedFile = new File(resultCode.getPath() + "_save");
        // savedTemp is deleted at the end of every completed run, so the restore branch runs only
        // after an earlier run stopped before its cleanup.
        if (resultCode.isFile()) {
            // Saves a copy of the template file before the first execution of the software
            // For each execution, replace the template file with the first template that was saved
            if (!savedTemp.isFile()) {
                FileUtils.copyFile(templateFile, savedTemp);
            } else {
                FileUtils.copyFile(savedTemp, new File(template.getPath()));
            }
        }
        log.info("oldGeneratedFile, " + oldGeneratedFile);
        // update the template and then generate the template
        if (resultCode.isFile() && !oldGeneratedFile.isFile()) {
            // First backup: the old output, user edits included, is copied aside before anything
            // overwrites it.
            FileUtils.copyFile(resultCode, oldGeneratedFile);
        } else if (resultCode.isFile() && !FileUtils.contentEquals(resultCode, oldGeneratedFile)) {
            // A leftover backup that differs from the output is copied back over it, so resultCode
            // matches the backup before rendering.
            FileUtils.copyFile(oldGeneratedFile, new File(resultCode.getPath()));
        }
        // Rendering goes to the _save path, not resultCode, so resultCode still holds the old code
        // that updateTemplate reads. After a template error that file is deleted when resultCode
        // exists, and the copy steps below then leave resultCode alone.
        freemarkerDo(configDatas, template, oldGeneratedFile);
        // copy old user code to the newly generated code
        if (CodeGenerator.isKeepUserCode() && oldGeneratedFile.isFile()) {
            if (!resultCode.isFile()) {
                // No earlier output exists, so the new code is taken as is.
                FileUtils.copyFile(oldGeneratedFile, new File(resultCode.getPath()));
            } else if (!FileUtils.contentEquals(resultCode, oldGeneratedFile)) {
                // updateTemplate rewrites oldGeneratedFile in place, giving each USER CODE section
                // of the new code the body of the same-index section in resultCode.
                updateTemplate(oldGeneratedFile, resultCode);
            }
        }
        // Merges user sections from an mxconstants.h next to main.h into main.h, then deletes it.
        // This runs only when no _save file exists at this point.
        final File mxconstants = new File(resultCode.getParent() + "/mxconstants.h");
        if (CodeGenerator.isKeepUserCode() && resultCode.isFile()
            && (resultCode.getName().endsWith("main.h") || resultCode.getName().endsWith("main.hpp"))
            && mxconstants.isFile() && !oldGeneratedFile.isFile()) {
            updateTemplate(resultCode, mxconstants);
            FilesUtils.delete(mxconstants);
        }
        log.info("Generated code: " + resultCode.getAbsolutePath());
        // Delete files to clean it for the next generation
        if (savedTemp.isFile()) {
            FilesUtils.delete(savedTemp);
        }
        // Publishes the result: the _save file replaces resultCode when the contents differ, then
        // is removed. FileUtils.contentEquals reports a missing resultCode as different, so a
        // first run also copies.
        if (oldGeneratedFile.isFile()) {
            if (!FileUtils.contentEquals(resultCode, oldGeneratedFile)) {
                FileUtils.copyFile(oldGeneratedFile, resultCode);
            }
            FilesUtils.delete(oldGeneratedFile);
        }
        // With the XML constructor this deletes the caller's own template, not a workspace copy.
        if (templateFile.isFile()) {
            FilesUtils.delete(templateFile);
        }
    }

    /**
     * Same steps as genCode. The only difference is that the _save path is handed to
     * CodeGenerator.setRegisterCallBack before that file is deleted.
     */
    public void genHALConfCode() throws Exception {
        // create a temporary file
        final File savedTemp = new File(template.getPath() + "_save");
        final File templateFile = new File(template.getPath());
        final File oldGeneratedFile = new File(resultCode.getPath() + "_save");
        if (resultCode.isFile()) {
            // Saves a copy of the template file before the first execution of the software
            // For each execution, replace the template file with the first template that was saved
            if (!savedTemp.isFile()) {
                FileUtils.copyFile(templateFile, savedTemp);
            } else {
                FileUtils.copyFile(savedTemp, new File(template.getPath()));
            }
        }
        log.info("oldGeneratedFile, " + oldGeneratedFile);
        // update the template and then generate the template
        if (resultCode.isFile() && !oldGeneratedFile.isFile()) {
            FileUtils.copyFile(resultCode, oldGeneratedFile);
        } else if (resultCode.isFile() && !FileUtils.contentEquals(resultCode, oldGeneratedFile)) {
            FileUtils.copyFile(oldGeneratedFile, new File(resultCode.getPath()));
        }
        freemarkerDo(configDatas, template, oldGeneratedFile);
        // copy old user code to the newly generated code
        if (CodeGenerator.isKeepUserCode() && oldGeneratedFile.isFile()) {
            if (!resultCode.isFile()) {
                FileUtils.copyFile(oldGeneratedFile, new File(resultCode.getPath()));
            } else if (!FileUtils.contentEquals(resultCode, oldGeneratedFile)) {
                updateTemplate(oldGeneratedFile, resultCode);
            }
        }
        final File mxconstants = new File(resultCode.getParent() + "/mxconstants.h");
        if (CodeGenerator.isKeepUserCode() && resultCode.isFile()
            && (resultCode.getName().endsWith("main.h") || resultCode.getName().endsWith("main.hpp"))
            && mxconstants.isFile() && !oldGeneratedFile.isFile()) {
            updateTemplate(resultCode, mxconstants);
            FilesUtils.delete(mxconstants);
        }
        log.info("Generated code: " + resultCode.getAbsolutePath());
        // Delete files to clean it for the next generation
        if (savedTemp.isFile()) {
            FilesUtils.delete(savedTemp);
        }
        // At this point the _save file still exists and, after a successful render, holds the
        // newly generated code.
        CodeGenerator.setRegisterCallBack(resultCode.getPath() + "_save");
        if (oldGeneratedFile.isFile()) {
            if (!FileUtils.contentEquals(resultCode, oldGeneratedFile)) {
                FileUtils.copyFile(oldGeneratedFile, resultCode);
            }
            FilesUtils.delete(oldGeneratedFile);
        }
        if (templateFile.isFile()) {
            FilesUtils.delete(templateFile);
        }
    }

    /**
     * Builds a fresh FreeMarker configuration on each call, renders the template into outputFile,
     * then post-processes the file. Template errors are reported through CodeGenerator.setStatus,
     * and I/O errors are logged, not thrown.
     */
    private void freemarkerDo(final HashMap datas, final TemplateFile template, final File outputFile)
        throws Exception, IOException, TemplateException {
        // Create your Configuration instance, and specify if up to what FreeMarker
        // version (here 2.3.30) do you want to apply the fixes that are not 100%
        // backward-compatible. See the Configuration JavaDoc for details.
        final Configuration cfg = new Configuration(new Version("2.3.30"));

        cfg.setObjectWrapper(new BeansWrapperBuilder(new Version("2.3.30")).build());
        cfg.setLogTemplateExceptions(false);
        // Rethrowing makes template errors surface as TemplateException from process(), which is
        // handled below.
        cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        // MultiTemplateLoader asks the loaders in this order and uses the first hit. A file beside
        // the template wins over a workspace copy of the same name, which in turn wins over the
        // template directory.
        final FileTemplateLoader templateDirLoader = new FileTemplateLoader(template.tplFile.getParentFile());
        final FileTemplateLoader workspaceLoader = new FileTemplateLoader(new File(CodeGenerator
            .getProjectSettings().getWorkSpace()));
        final FileTemplateLoader templateDirectoryLoader = new FileTemplateLoader(new File(CodeGenerator
            .getProjectSettings().getTemplateDirectory()));
        final TemplateLoader[] loaders = { templateDirLoader, workspaceLoader,
            templateDirectoryLoader
        };
        final MultiTemplateLoader mtl = new MultiTemplateLoader(loaders);
        cfg.setTemplateLoader(mtl);

        // Specify common macros imports
        cfg.addAutoImport("common", "common.ftl");
        // mw_common is auto-imported under the same version rule that decides whether
        // copyTemplateFiles copied it.
        if (!CodeGenerator.isDBversionOlderThan(DBMIN_FOR_MWCOMMON)) {
            cfg.addAutoImport("mw_common", "mw_common.ftl");
        }
        /*
         * Create a data-model
         */
        final BeansWrapper beansWrapper = new BeansWrapperBuilder(Configuration.VERSION_2_3_21).build();
        // Shared variables are visible to every template without being in the data-model.
        cfg.setSharedVariable("workspace", CodeGenerator.getProjectSettings().getWorkSpace());
        // Static models let templates call static Java methods, for example
        // Integer.toHexString(255) gives "ff".
        cfg.setSharedVariable("Integer", beansWrapper.getStaticModels().get("java.lang.Integer"));
        cfg.setSharedVariable("Math", beansWrapper.getStaticModels().get("java.lang.Math"));
        cfg.setSharedVariable("String", beansWrapper.getStaticModels().get("java.lang.String"));
        // The helper goes into the caller's data-model under its simple class name,
        // FTLUtilDecNberToHexaString.
        datas.put(FTLUtilDecNberToHexaString.class.getSimpleName(), new FTLUtilDecNberToHexaString());
        // print numbers as plain digits, without grouping separators
        cfg.setNumberFormat("###############");
        cfg.setSharedVariable("Long", beansWrapper.getStaticModels().get("java.lang.Long"));
        // These are set after the fixed variables, so a template variable with the same name, such
        // as workspace, replaces the earlier value.
        final List<Variable> sharedVar = template.getEnvVariables();
        if (sharedVar != null) {
            for (final Variable tmpVar : sharedVar) {
                cfg.setSharedVariable(tmpVar.getName(), tmpVar.getValue());
            }
        }

        // Get or create a template
        final File tmpFile = template.tplFile;
        // When the template file is missing, default.ftl from the template directory is copied
        // into its place.
        if (!tmpFile.isFile()) {
            FileUtils.copyFile(
                new File(CodeGenerator.getProjectSettings().getTemplateDirectory().concat("/default.ftl")),
                tmpFile);
        }
        if (log.isDebugEnabled()) {
            log.debug("test template existe:" + template.tplFile.isFile());
        }
        try {

            // The lookup uses the file name only. Since the first loader is the template's own
            // folder, tplFile itself is found.
            final Template tpl = cfg.getTemplate(template.tplFile.getName());
            final File outputDir = new File(outputFile.getParent());

            if (outputDir != null && !outputDir.exists()) {
                outputDir.mkdirs();
            }

            // File output
            final FileWriter writer = new FileWriter(outputFile);
            try {
                tpl.process(datas, writer);
                // The writer is closed before post-processing because cleanCode and
                // deleteEmptyLine reopen the file and replace it by renaming.
                writer.close();
                // Outputs ending in .tmp or .tmp_save skip the #n/#t expansion but still get
                // blank-line collapsing.
                if (!outputFile.getName().endsWith(".tmp") && !outputFile.getName().endsWith(".tmp_save")) {
                    cleanCode(outputFile);
                }
                // clean empty lines
                if (outputFile.isFile()) {
                    deleteEmptyLine(outputFile);
                }
            } catch (final TemplateException e) {
                log.error(e.getMessage());
                // The status carries the template name and FreeMarker's message. The partial
                // output is deleted only when resultCode exists, so on a first generation the
                // partial file stays.
                CodeGenerator.setStatus("ERROR", template.tplFile.getName() + ": " + e.getMessageWithoutStackTop());
                writer.close();
                if (outputFile.isFile() && resultCode.isFile()) {
                    FilesUtils.delete(outputFile);
                }
            }
        } catch (final IOException e) {
            // Logged and swallowed, so genCode continues as if rendering had run.
            log.error("", e);
        }

    }

    /**
     * These match the SD DMA and cache-maintenance define lines followed by at least one
     * whitespace. updateTemplate swaps such lines for the user's versions in the STM32U5 SD driver
     * file.
     */
    static String pattern_DMA = "#define FX_STM32_SD_DMA_API(\\s)+(\\s)*(.*)";
    static String pattern_CACHE = "#define FX_STM32_SD_CACHE_MAINTENANCE(\\s)+(\\s)*(.*)";
    static Pattern regexp_DMA = Pattern.compile(pattern_DMA);
    static Pattern regexp_CACHE = Pattern.compile(pattern_CACHE);
    static String SDFILE_CTE = "fx_stm32_sd_driver.h";
    // USER CODE BEGIN
    static Pattern regexp_USER_BEGIN = Pattern.compile("(USER CODE BEGIN(\\s)+(.+)((\\s)*\\*/))");
    // USER CODE END
    static Pattern regexp_USER_END = Pattern.compile("((.*)USER CODE END(\\s)+(.+)((\\s)*\\*/))");

    /**
     * Compared exactly with the MCU family returned by getFamily().
     */
    static String mcuU5 = "STM32U5";

    /**
     * Rewrites origFtl, the new code, so each USER CODE section carries the body from codeSource,
     * the old code. Output goes to a file named tmp in codeSource's folder and is then renamed
     * over origFtl. Two rewrites in the same folder must not overlap, and every line is written
     * with CRLF endings.
     */
    private void updateTemplate(final File origFtl, final File codeSource) throws IOException {
        String line = null;
        String index = null;
        final File tmpFile = new File(codeSource.getParent() + "/tmp");
        if (log.isDebugEnabled()) {
            log.debug("tmp file : " + tmpFile.getAbsolutePath());
        }
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
            FileInputStream fisFtl = new FileInputStream(origFtl);
            BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl));) {
            // Each buffer is null unless codeSource's name starts with fx_stm32_sd_driver.h. A
            // non-null but empty buffer makes the template's define line disappear.
            final StringBuffer userCode_DMA = findSDDefines(codeSource, pattern_DMA);
            final StringBuffer userCode_CACHE = findSDDefines(codeSource, pattern_CACHE);
            while ((line = inFtl.readLine()) != null) {
                final Matcher matcher_DMA = regexp_DMA.matcher("");
                final Matcher matcher_CACHE = regexp_CACHE.matcher("");
                // Keep the user's SD defines in the SD driver file for U5
                if (mcuU5.equals(MxSystem.getMxMcu().getFamily()) && origFtl.getName().startsWith(SDFILE_CTE)) {
                    matcher_DMA.reset(line);
                    matcher_CACHE.reset(line);
                    final boolean b_DMA = matcher_DMA.find();
                    final boolean b_CACHE = matcher_CACHE.find();
                    // A matching template define line is replaced by every matching line collected
                    // from codeSource.
                    if (b_DMA && userCode_DMA != null) {
                        writer.write(userCode_DMA.toString());
                    } else if (b_CACHE && userCode_CACHE != null) {
                        writer.write(userCode_CACHE.toString());
                    } else {
                        writer.write(line + "\r\n");
                    }
                } else {
                    writer.write(line + "\r\n");
                }

                Matcher matcher = regexp_USER_BEGIN.matcher("");
                matcher.reset(line);
                boolean b = matcher.find();
                if (b) {
                    // Where is the index?
                    index = matcher.group(3);
                    // Find user code
                    final StringBuffer userCode = findUserCode(codeSource, index);
                    // If USER CODE is found, copy the USER CODE
                    if (userCode != null) {
                        // After the user body, template lines are skipped up to the END marker.
                        // The BEGIN line is tested first, so a section closed on the same line
                        // skips nothing.
                        writer.write(userCode.toString());
                        matcher = regexp_USER_END.matcher("");
                        matcher.reset(line);
                        boolean matchEndUserCode = matcher.find();
                        while (line != null && !matchEndUserCode) {
                            line = inFtl.readLine();
                            matcher = regexp_USER_END.matcher("");
                            matcher.reset(line);
                            matchEndUserCode = matcher.find();
                        }
                    }
                    // Otherwise copy the next template line as it is
                    else {
                        // With no saved section, the next template line is written below
                        // unchanged, without going through the SD-define or BEGIN checks.
                        line = inFtl.readLine();
                    }
                    // Writes the END marker, or the next line. The markers come from the template,
                    // and the body between them comes from codeSource.
                    writer.write(line + "\r\n");
                }
            }
            inFtl.close();
            writer.close();
        }
        FilesUtils.renameTo(tmpFile, origFtl);
    }

    /**
     * Collects every line of codeSource matching pattern, each ending with CRLF. It returns null
     * when codeSource is null or its name does not start with the SD driver prefix.
     */
    private StringBuffer findSDDefines(final File codeSource, final String pattern) throws IOException {
        String line = null;
        final Pattern regexp = Pattern.compile(pattern);
        if (codeSource != null && codeSource.getName().startsWith(SDFILE_CTE)) {
            final FileInputStream fisCode = new FileInputStream(codeSource);
            try (BufferedReader inCode = new BufferedReader(new InputStreamReader(fisCode));) {
                final StringBuffer buffer = new StringBuffer();
                while ((line = inCode.readLine()) != null) {
                    final Matcher matcher = regexp.matcher("").reset(line);
                    matcher.reset(line);
                    if (matcher.find()) {
                        buffer.append(line + "\r\n");
                    }
                }
                return buffer;
            }
        }
        return null;
    }

    /**
     * Expands escapes left in the rendered text: "#n" becomes a line break and "#t" becomes two
     * spaces. The result goes through the shared tmp file and is renamed back over code.
     */
    private void cleanCode(final File code) throws IOException {
        String line = null;
        String index = null;
        final File tmpFile = new File(code.getParent() + "/tmp");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
            FileInputStream fisFtl = new FileInputStream(code);
            BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl));) {
            while ((line = inFtl.readLine()) != null) {
                // "##n" is parked under a placeholder so it survives. "a#nb" becomes two lines "a"
                // and "b", while "x##ny" stays as it is.
                String result = line.replaceAll("##n", "spcifMacroNN").replace("#n", "\r\n")
                    .replace("spcifMacroNN", "##n").replace("#t", "  ");

                writer.write(result + "\r\n");
            }
            inFtl.close();
            writer.close();
            FilesUtils.renameTo(tmpFile, code);
        }
    }

    /**
     * Collapse runs of empty lines into one and strip trailing whitespace
     */
    private void deleteEmptyLine(final File code) throws IOException {
        String line = null;
        String index = null;
        final File tmpFile = new File(code.getParent() + "/tmp");
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFile));
            final FileInputStream fisFtl = new FileInputStream(code);
            final BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl));) {
            while ((line = inFtl.readLine()) != null) {
                // Blank lines are written as one empty line, and the loop below then skips any
                // further blank lines. "a", "", "  ", "b" becomes "a", "", "b".
                if (line.trim().length() > 0) {
                    writer.write(line.replaceAll("\\s+$", "") + "\r\n");
                } else {
                    writer.write("\r\n");
                    String nextLine;
                    // The first non-blank line after a gap is written right away with trailing
                    // whitespace removed. A gap at the end of the file still leaves one empty
                    // line.
                    while ((nextLine = inFtl.readLine()) != null) {
                        if (nextLine.trim().replaceAll("\t", "").length() == 0) {
                            continue;
                        }
                        writer.write(nextLine.replaceAll("\\s+$", "") + "\r\n");
                        break;
                    }
                }
            }
            inFtl.close();
            writer.close();
            fisFtl.close();
            FilesUtils.renameTo(tmpFile, code);
        }
    }

    /**
     * Copies line by line, writing line endings with newLine(), so they follow the platform
     * separator. It throws when the target folder is missing and returns true whenever it returns
     * normally.
     */
    private boolean saveCopy(final File fromFile, final File toFile) throws IOException {
        boolean status = false;
        if (!toFile.getParentFile().exists()) {
            throw new IOException("Encountred problem with " + toFile.getParent());
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(fromFile));
            BufferedWriter writer = new BufferedWriter(new FileWriter(toFile));) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                writer.write(line);
                writer.newLine();
            }
            reader.close();
            writer.close();
        }
        status = true;
        return status;
    }

    /**
     * Calls saveCopy until it returns true, with at most 1000 extra attempts, and throws once the
     * count reaches 1000. An IOException from saveCopy propagates from the first attempt.
     */
    private void safeSaveCopy(final File fromFile, final File toFile) throws IOException {
        int i = 0;

        while (!saveCopy(fromFile, toFile) && i < 1000) {
            ++i;
        }
        if (i >= 1000) {
            throw new IOException("Can't save a copy of the template " + toFile.getName());
        }
    }

    /**
     * Find a user code and return the user code
     */
    private StringBuffer findUserCode(final File codeSource, final String index) throws IOException {
        String line = null;
        int lines = 0;
        final FileInputStream fisCode = new FileInputStream(codeSource);
        try (BufferedReader inCode = new BufferedReader(new InputStreamReader(fisCode));
            final FileInputStream fisCountCode = new FileInputStream(codeSource);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fisCountCode));) {
            // A first pass counts the lines so the scan below can stop at the last line. An empty
            // codeSource skips both loops and returns an empty, non-null buffer.
            while (reader.readLine() != null) {
                ++lines;
            }
            reader.close();
            int lineNbr = 0;
            Matcher matcher;
            Matcher endMatcher;
            boolean stopWA = false;
            final StringBuffer buffer = new StringBuffer();
            while ((line = inCode.readLine()) != null) {
                ++lineNbr;
                Pattern regexp = Pattern.compile("(USER CODE BEGIN(\\s)*" + index.trim() + "((\\s)*\\*/))");
                matcher = regexp.matcher("");
                matcher.reset(line);
                if (matcher.find()) {
                    do {
                        // A BEGIN marker on the file's last line returns the still-empty buffer.
                        if ((line = inCode.readLine()) == null) {
                            return buffer;
                        }
                        ++lineNbr;
                        regexp = Pattern.compile("(USER CODE END(\\s)*" + index.trim() + "((\\s)*\\*/))");

                        endMatcher = regexp.matcher("");
                        endMatcher.reset(line);
                        // An END right after BEGIN returns an empty buffer, so updateTemplate
                        // empties that section in the new code.
                        if (endMatcher.find()) {
                            return buffer;
                        }
                        // Code generated by an older version: keep the user lines around the infinite loop
                        // of main.c but not the generated loop header itself
                        if (stopWA || !CodeGenerator.isIsMXOldVersion()
                            || !codeSource.getName().startsWith("main.c")
                            && !codeSource.getName().startsWith("main.cpp") || !index.contains("3")) {
                            // Skip the USB host process call generated by an older version
                            if (CodeGenerator.isIsMXOldVersion()
                                && (codeSource.getName().startsWith("main.c") || codeSource.getName()
                                    .startsWith("main.cpp")) && index.contains("3")
                                && line.contains("MX_USB_HOST_Process();")) {
                                // In the old-version main.c section with an index containing "3",
                                // this is reached only once stopWA is true. After that point,
                                // MX_USB_HOST_Process(); lines are left out.
                                if (log.isDebugEnabled()) {
                                    log.debug("Debug: Dont copy " + line);
                                }
                            } else {
                                buffer.append(line + "\r\n");
                            }
                        } else {
                            if (line.contains("/* Infinite loop */")) {
                                while ((line = inCode.readLine()) != null && !line.contains("while (1)")) {
                                    buffer.append(line + "\r\n");
                                }
                                if (line != null && line.contains("while (1)")) {
                                    while ((line = inCode.readLine()) != null && !line.contains("{")) {
                                        buffer.append(line + "\r\n");
                                    }
                                    if (line != null && line.contains("{")) {
                                        stopWA = true;
                                    }
                                }
                            }
                            if (log.isDebugEnabled()) {
                                log.debug("Debug: Dont copy " + line);
                            }
                        }
                    } while (endMatcher.find() || lineNbr != lines);
                    return null;
                }
                // The scan continues until the last line. A file with no matching BEGIN returns
                // null there.
                if (matcher.find() || lineNbr != lines) {
                    continue;
                }
                return null;
            }
            return buffer;
        }
    }
}
