package convertor;

import Util.Functions;
import Util.Setting;

import generators.CMakeGenerator;
import generators.Generator;
import generators.IARGenerator;
import generators.KeilGenerator;
import generators.MakefileGenerator;
import generators.STM32CubeIDEGenerator;
import generators.SysWbgenerator;
import generators.TrueStudioGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import parsers.FromScratchParser;
import parsers.IARParser;
import parsers.KeilParser;
import parsers.Parser;
import parsers.SysWbParser;
import parsers.TrueStudioParser;

import result.IResult;
import result.Result;

import tool.Tool;

public class Convertor
{
    private URL uvmpw_;
    private URL uvproj_;
    private URL uvopt_;
    private URL  eww_;
    private URL  ewp_;
    private URL  ewd_;

    private URL cproject_sw__;
    private URL project_sw__;

    private URL project_ts_;
    private URL cproject_ts_;

    //for Makefile and Cmake
    private URL makefile_,makefile_cont, makefile_gl, mx_generated_;
    private URL postbuild;

    private String cfgFile = null;

    private Setting settings;
    private Result result;
    private boolean exampleContext;
    private boolean update;

    private Tool  toolchain;
    private Generator generator;
    private Parser parser;

    private String devicedb;
    private String userDataPath;

    private boolean withSourceEntries = false;

    private enum ToolChains
    {
        EWARM, MDK_ARM, TRUESTUDIO, SW4STM32, MAKEFILE, CMAKE , STM32CUBEIDE
    }

    private Vector<String> toolChainsList = new Vector<>( Arrays.asList(supportedToolchains) );

    private String cubeIDEServicesJarFolder = "";


    private void generateSTM32CubeIDEProject() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException
    {

        // The cast assumes setGenerator picked STM32CUBEIDE; any other generator throws
        // ClassCastException here.
        IResult res =  ((STM32CubeIDEGenerator) generator ).generate();
        System.out.println( String.format("\t--> Result is %s" , res.getStatus() ) );

        // The status is overwritten with this result, while errors and warnings are appended to
        // those already collected.
        result.setStatus( res.getStatus() );
        if( !res.getErrors().isEmpty() )
        {
            System.out.println( String.format("\t\t--> %s" , res.getErrors() ) );
            result.getErrors().addAll( res.getErrors() );
        }
        if( !res.getWarnings().isEmpty() )
        {
            System.out.println( String.format("\t\t--> %s" , res.getWarnings() ) );
            result.getWarnings().addAll( res.getWarnings() );
        }
    }

    public void setGenerator( String dest ) throws IOException
    {

        generateDebugInfoFile("Convertor::setGenerator: In\r\n");

        // "MDK-ARM" holds a hyphen, which no enum constant name can, so it is mapped to MDK_ARM
        // before valueOf; any other name that matches no constant throws IllegalArgumentException.
        if( dest.equals("MDK-ARM")) dest = dest.replace('-', '_');

        ToolChains currentTC = ToolChains.valueOf( dest.toUpperCase() );

        // The name is turned back to its hyphenated form, so setToolchainName below receives
        // "MDK-ARM" rather than "MDK_ARM".
        dest = dest.replace('_', '-');

        switch( currentTC )
        {
            case EWARM:
                generator = new IARGenerator(result);
                generator.setTchainTemplate(ewp_);
                break;

            case MDK_ARM:
                generator = new KeilGenerator(result);
                generator.setTchainTemplate(uvproj_);
                URL dllOptionDB = null;
                // A KeilDllOption.xml under userDataPath/templates overrides the one bundled in
                // the jar.
                if (new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "KeilDllOption.xml").exists()) {
                    dllOptionDB = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "KeilDllOption.xml").toURI().toURL();
                } else {
                    dllOptionDB = this.getClass().getResource("/templates/KeilDllOption.xml");
                }
                ((KeilGenerator) generator).setDllOptionDB(dllOptionDB);
                break;

            case TRUESTUDIO:
                generator = new TrueStudioGenerator(result);
                break;

            case SW4STM32:
                generator = new SysWbgenerator(result);
                break;

            case MAKEFILE:
                generator = new MakefileGenerator(result);
                break;

            case CMAKE:
                generator = new CMakeGenerator(result);
                break;

            // The only constant that reaches default is STM32CUBEIDE; if its construction fails,
            // the exception is logged and generator keeps its previous value, which may be null.
            default:
                try {
                    generator = new STM32CubeIDEGenerator( result );
                }catch( ClassNotFoundException ex)
                {
                    Logger.getLogger(Convertor.class.getName()).log(Level.SEVERE, null, ex);
                }catch(InstantiationException ex)
                {
                    Logger.getLogger(Convertor.class.getName()).log(Level.SEVERE, null, ex);
                }catch(IllegalAccessException ex)
                {
                     Logger.getLogger(Convertor.class.getName()).log(Level.SEVERE, null, ex);
                 }
                break;
        }

        // The shared settings are passed on only when a generator exists; setToolVersion needs
        // toolchain to be non-null.
        if( generator != null)
        {
            generator.setSettings(settings);
            generator.setToolChainsList( getToolChainsList() );
            generator.setUserDataPath(userDataPath);
            generator.setDeviceDataBase(devicedb);
            generator.setWithSourceEntries( withSourceEntries );

            if(generator instanceof STM32CubeIDEGenerator)
            {
                ((STM32CubeIDEGenerator)generator).setJarFolder(cubeIDEServicesJarFolder);
            }
            generator.setToolVersion(toolchain.getVersion());
            generator.setToolchainName(dest);
        }

        generateDebugInfoFile("Convertor::setGenerator: Out\r\n");
    }

    /**
     * Build a project file and return the result as string.
     *
     * @param projectFile : The input project file to build
     * @param filterWarn  : The state of warning filter
     * @throws java.io.IOException
     * @throws java.lang.Exception
     * @return the result of build to the end of process
     */
    public String build(String projectFile, String filterWarn) throws IOException, Exception
    {
        openDebugLogFile();

        generateDebugInfoFile("Convertor::build(String): In\r\n");

        // A Tool without a builder is replaced by a new one; an existing one is reinitialised for
        // this project and configuration instead.
        if (toolchain.getBuilder() == null) {
            toolchain = new Tool(projectFile, cfgFile, cubeIDEServicesJarFolder);

        } else {
            toolchain.initToolchain(projectFile, cfgFile, cubeIDEServicesJarFolder);
            toolchain.buildInit();
        }

        String result = toolchain.getResult().getStatus();

        // Either of these statuses means the tool could not be prepared, so the build is skipped
        // and the status is returned as the result.
        if( !result.equals("sError") && !result.equals("notDone"))
        {
            result = toolchain.getBuilder().build(filterWarn);
        }

        generateDebugInfoFile("Convertor::build(String): Out\r\n");

        return result;
    }

    /**
     * Build every project of a workspace file and return the combined result as string.
     *
     * @param projectWS : The input workspace file to build
     * @param filterWarn : The state of warning filter
     * @throws java.io.IOException
     * @throws java.lang.Exception
     * @return the result of build to the end of process
     */
        public String buildWorkspace(String projectWS, String filterWarn) throws IOException, Exception {

        openDebugLogFile();

        generateDebugInfoFile("Convertor::buildWorkSpace(String): In\r\n");

        // The workspace result only moves towards a worse status: sOk, then sWarn, then sError,
        // then notDone. For example, project results sWarn, sOk and sError give sError.
        String resultBuildWS = "sOk";

        // The parser has to be set first, because it supplies the list of project paths in the
        // workspace.
        setParser(projectWS);

        Vector<String> vect = parser.getWorkSpaceFiles();

        String parent = Functions.getParent(projectWS);

        for (int i = 0; i < vect.size(); i++) {
            // Each project path is resolved against the directory of the workspace file.
            String projectFile = parent + Functions.getPathFromIAR(vect.elementAt(i));
            /*switch the "\" char to the platform separator*/
            projectFile = Functions.changeFileStructure(projectFile, '\\', Functions.getSeparator().charAt(0));
            // A fresh Tool is created for each project, so toolchain ends up holding the last
            // project in the list.
            toolchain = new Tool(projectFile, cfgFile, cubeIDEServicesJarFolder);
            String result = toolchain.getBuilder().build(filterWarn);

            switch (resultBuildWS) {
                case "sOk":
                    resultBuildWS = result;
                    break;
                case "sWarn":
                    if (result.equals("sError") || result.equals("notDone")) {
                        resultBuildWS = result;
                    }
                    break;
                case "sError":
                    if (result.equals("notDone")) {
                        resultBuildWS = result;
                    }
                    break;
            }

        }
        generateDebugInfoFile("Convertor::buildWorkSpace(String): Out\r\n");

        return resultBuildWS;
    }

    /**
     * Build a project file with the given configuration and return the build status.
     *
     * @param projectFile : The input project file to build
     * @param config : The configuration to build
     * @param filterWarn : State of filter warning
     * @throws java.io.IOException
     * @return the build status
     */
    public String build(String projectFile, String config, String filterWarn) throws IOException, Exception {
        openDebugLogFile();
        generateDebugInfoFile("Convertor::build(String,String): In\r\n");
        toolchain = new Tool(projectFile, cfgFile, config);
        toolchain.getBuilder().build(filterWarn);

        String buildResult = "sOk";
        String result = toolchain.getResult().getBuildResult();

        // result is both the switch value and the value being tested, so the inner checks in the
        // sWarn and sError cases never match; only sOk is copied, and every other status returns
        // "sOk".
        switch (result) {
            case "sOk":
                buildResult = result;
                break;
            case "sWarn":
                if (result.equals("sError") || result.equals("notDone")) {
                    buildResult = result;
                }
                break;
            case "sError":
                if (result.equals("notDone")) {
                    buildResult = result;
                }
                break;
        }
        generateDebugInfoFile("Convertor::build(String,String): Out\r\n");

        return buildResult;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getExeParentPath() {
        return userDataPath;
    }

    public String getInstallPath(String fileconf, String tool) throws IOException {
        generateDebugInfoFile("getInstallPath: In\r\n");

        String sub;
        String line;
        Vector <String> paths = new Vector<>();
        String ret = "";
        try {
            FileReader in = new FileReader(new File(fileconf));
            BufferedReader reader = new BufferedReader(in);
            // Every line that contains the tool name is collected, and the third match (index 2)
            // is returned with each '$' turned into a space. With fewer than three matches the
            // result is "".
            while ((line = reader.readLine()) != null) {
                if (line.contains(tool)) {
                    sub = line;
                    if (!sub.isEmpty()) {
                        paths.add(sub);
                    }
                }
                if (!paths.isEmpty()) {
                    if(paths.size() > 2)
                    {
                        ret = paths.elementAt(2);
                        ret = ret.replace("$", " ");
                    }
                }
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        generateDebugInfoFile("getInstallPath: Out\r\n");

        return ret;
    }

    /**
     * set Tool Chains List into a Vector
     * @throws java.io.IOException
     */
    public void setToolChainsList() throws IOException {
        generateDebugInfoFile("setToolChainsList: In\r\n");

        // "RVMDK" is in this list but has no ToolChains constant, so it cannot be passed to
        // setGenerator.
        String[] toolchains = {"EWARM", "MDK-ARM", "RVMDK", "TrueSTUDIO", "SW4STM32"};
        Vector <String> tclist = new Vector<String>();

        for (int i = 0; i < toolchains.length; i++)
        {
            tclist.add(toolchains[i]);
        }
        toolChainsList = tclist;

        generateDebugInfoFile("setToolChainsList: Out\r\n");
    }

    public String getCfgfile() {
        return cfgFile;
    }

    private void setCfgFile() throws IOException {
        generateDebugInfoFile("setCfgFile: In\r\n");

        // The default stm32tck.cfg under userDataPath is used only when no config file has been
        // set yet, so a file set earlier is kept.
        if (this.cfgFile == null) {
            this.cfgFile = this.userDataPath + Functions.getSeparator() + "stm32tck.cfg" ;
        }

        generateDebugInfoFile("setCfgFile: Out\r\n");
    }

    public void setCfgFile(String cfgFile) {
        // A path that is not an existing regular file is ignored, and the previous cfgFile
        // remains.
        if (new File(cfgFile).isFile()) {
            this.cfgFile = cfgFile;
        }
    }

    public Setting getSetting() {
        return settings;
    }

    public Parser getParser() {
        return parser;
    }

    public void setParser( String source ) throws Exception
    {
        generateDebugInfoFile("setParser: In\r\n");

        String srcExtension = Functions.getExtension( source );

        // A .cproject file gets a parser only when one of the two markers is found; otherwise
        // parser keeps its previous value, which may be null when the lines below use it.
        if( srcExtension.equals(".cproject"))
        {
            if( searchForType("com.atollic.truestudio", source ))
                parser = new TrueStudioParser(source, result);
            else if( searchForType("ac6", source ))
            {
                parser = new SysWbParser(source, result);
            }
        }
        else if( srcExtension.equals(".eww") || srcExtension.equals(".ewp"))
            parser = new IARParser(source, result);

        else if( srcExtension.equals(".uvmpw") || srcExtension.contains (".uvproj"))
            parser = new KeilParser(source, result);

        else
        {
            // Any extension not handled above is treated as a project built from scratch, and the
            // tool version is taken from that parser.
            parser = new FromScratchParser(source, result);
            toolchain.setVersion( ((FromScratchParser) parser).getToolVersion() );

        }

        if(update)
            parser.setUpdate(true);

        parser.setDeviceDataBase(devicedb);

        generateDebugInfoFile("setParser: Out\r\n");
    }

    private void setTemplates(String toolchainName) throws IOException {

        generateDebugInfoFile("Convertor::setTemplates: In\r\n");

        // The name is normalised the same way as in setGenerator, so "MDK-ARM" matches the MDK_ARM
        // case.
        if( toolchainName.equals("MDK-ARM"))
            toolchainName = toolchainName.replace('-', '_');

        toolchainName = toolchainName.toUpperCase();
        // tplVers is part of the file name for each toolchain's versioned templates, for example
        // "ewp_" + tplVers + ".xml".
        String tplVers = getTemplateVers(toolchainName, toolchain.getVersion());

        switch( toolchainName )
        {
            case "EWARM":
                if (new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "eww_1.0.xml").exists()) {
                    this.eww_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "eww_1.0.xml").toURI().toURL();
                } else {
                    this.eww_ = getClass().getResource("/templates/eww_1.0.xml");
                    
                }
                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "ewp_" + tplVers  + ".xml" ).exists()) {
                    this.ewp_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "ewp_" + tplVers  + ".xml").toURI().toURL();
                } else {
                    // In an example context the bundled "_example" variant replaces the plain one;
                    // a user override under userDataPath still comes first.
                    this.ewp_ = getClass().getResource("/templates/"+"ewp_" + tplVers  + ".xml");   
                    if(exampleContext)
                    {
                        this.ewp_ = getClass().getResource("/templates/"+"ewp_" + tplVers  + "_example" + ".xml");
                    }
                }
                if (new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "ewd_" + tplVers + ".xml").exists()) {
                    this.ewd_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "ewd_" + tplVers + ".xml").toURI().toURL();
                } else {
                    this.ewd_ = getClass().getResource("/templates/" + "ewd_" + tplVers + ".xml");
                }
                break;

            case "MDK_ARM":
                if (new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvmpw_1.0.xml").exists()) {
                    this.uvmpw_ =   new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvmpw_1.0.xml").toURI().toURL();
                } else {
                    this.uvmpw_ = getClass().getResource("/templates/uvmpw_1.0.xml");
                }
                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvproj_" + tplVers  + ".xml" ).exists())
                {
                    this.uvproj_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvproj_" + tplVers  + ".xml" ).toURI().toURL();
                }else {
                    this.uvproj_ = getClass().getResource("/templates/"+"uvproj_" + tplVers  + ".xml");
                }

                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvopt_" + tplVers  + ".xml" ).exists())
                {
                     this.uvopt_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "uvopt_" + tplVers  + ".xml" ).toURI().toURL();
                }else {
                    this.uvopt_ = getClass().getResource("/templates/"+"uvopt_" + tplVers  + ".xml");
                }
                break;

            case "TRUESTUDIO":
                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "project-ts_" + tplVers + ".xml").exists())
                {
                    this.project_ts_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "project-ts_" + tplVers + ".xml").toURI().toURL();
                } else {
                    this.project_ts_ = getClass().getResource("/templates/"+"project-ts_" + tplVers + ".xml");
                }
                if(new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cproject-ts_" + tplVers + ".xml").exists())
                {
                    this.cproject_ts_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cproject-ts_" + tplVers + ".xml").toURI().toURL();
                }  else {
                    this.cproject_ts_ = getClass().getResource("/templates/"+"cproject-ts_" + tplVers + ".xml");
                }
                break;

            case "SW4STM32":
                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "project-sw_" + tplVers + ".xml").exists() )
                {
                    this.project_sw__ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "project-sw_" + tplVers + ".xml").toURI().toURL();
                }  else {
                    this.project_sw__ = getClass().getResource("/templates/"+ "project-sw_"  + tplVers + ".xml" );
                }

                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator()+ "cproject-sw_" + tplVers + ".xml").exists() )
                {
                    this.cproject_sw__ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cproject-sw_" + tplVers + ".xml").toURI().toURL();
                }  else {
                    this.cproject_sw__ = getClass().getResource("/templates/"+ "cproject-sw_" + tplVers + ".xml" );
                }
                break;

            // Each template is looked up under userDataPath/templates first, then bundled in the
            // jar under /templates.
            case "MAKEFILE":
                if ( new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "Makefile.tpl").exists()) {
                    this.makefile_ = new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "Makefile.tpl").toURI().toURL();
                } else {
                    this.makefile_ = getClass().getResource("/templates/Makefile.tpl");
                }
                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "Makefile-global.tpl").exists() ) {
                    this.makefile_gl = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "Makefile-global.tpl").toURI().toURL();
                } else {
                    this.makefile_gl = getClass().getResource("/templates/Makefile-global.tpl");
                }

                if( new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "postbuildmakefile.tpl").exists()) {
                    this.postbuild = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "postbuildmakefile.tpl").toURI().toURL();
                } else {
                    this.postbuild = getClass().getResource("/templates/postbuildmakefile.tpl");
                }
                break;

            // CMake reuses the makefile_ and makefile_gl fields for its own templates, so they
            // hold CMake files after this case runs.
            case "CMAKE":
                if ( new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template.cmake").exists()) {
                    this.makefile_ = new File( this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template.cmake").toURI().toURL();
                } else {
                    this.makefile_ = getClass().getResource("/templates/cmake_generated_template.cmake");
                }

                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template-context.cmake").exists() ) {
                    this.makefile_cont = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template-context.cmake").toURI().toURL();
                } else {
                    this.makefile_cont = getClass().getResource("/templates/cmake_generated_template-context.cmake");
                }

                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template-global.cmake").exists() ) {
                    this.makefile_gl = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "cmake_generated_template-global.cmake").toURI().toURL();
                } else {
                    this.makefile_gl = getClass().getResource("/templates/cmake_generated_template-global.cmake");
                }

                if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "mx-generated.cmake").exists() ) {
                    this.mx_generated_ = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + "mx-generated.cmake").toURI().toURL();
                } else {
                    this.mx_generated_ = getClass().getResource("/templates/mx-generated.cmake");
                }
                break;

        }

        generateDebugInfoFile("Convertor::setTemplates: Out\r\n");
    }

    public URL getTemplateUrl( String templateFileName ) throws IOException
    {
        URL url;

        // A file of the same name under userDataPath/templates overrides the bundled template.
        if( new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + templateFileName).exists() )
        {
            url = new File(this.userDataPath + Functions.getSeparator() + "templates" + Functions.getSeparator() + templateFileName).toURI().toURL();
        }  else {
            url = getClass().getResource("/templates/"+ templateFileName );
        }

        return url;
    }

    /**
     * Search a project file for the "com.atollic.truestudio" or "ac6" marker and
     * check whether the first one found is the given keyword.
     *
     * @param keyword The string to search for
     * @param file projectFile to parse
     * @throws Exception
     * @return true if keyword was found
     */
    public boolean searchForType( String keyword, String file) throws Exception
    {
        generateDebugInfoFile("searchForType: In\r\n");

        String keywordFound = null;
        boolean b = false;

        BufferedReader in = new BufferedReader(new FileReader(file));

        // The scan stops at the first empty line or at the first line that holds either marker, so
        // a file whose first line is empty always yields false.
        while (in.ready()) {

            String ligne = in.readLine();
            // readLine returns null at end of stream; ready() is checked first so the loop ends
            // before that happens.
            if (ligne.isEmpty()) {
                break;
            } else if ( ligne.contains("com.atollic.truestudio")) {
                keywordFound = "com.atollic.truestudio";
                break;
            } else if ( ligne.contains("ac6")) {
                keywordFound = "ac6";
                break;
            }
        }

        in.close();


        // Only the first marker found counts: a file that mentions "ac6" before
        // "com.atollic.truestudio" answers false for the TrueStudio keyword.
        if( keywordFound != null )
            if (keywordFound.equals(keyword))
                b = true;

        generateDebugInfoFile("searchForType: Out\r\n");

        return b;
    }
}
