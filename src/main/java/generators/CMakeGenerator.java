/*
 * Fills CMake build templates for a generated embedded project and writes them back in place.
 * generateCMake turns the inherited lists of sources, include paths, defines, libraries and CPU
 * flags into text fragments and substitutes them for placeholders in the template at makefilePath.
 * It may also rewrite gcc-arm-none-eabi.cmake one directory up and, for multi-context or
 * multi-core projects, mx-generated.cmake beside the template. Relative paths get "../../" unless
 * makefilePath contains "/"+context, in which case getRelativePathCmakeMulticontext picks the
 * prefix. setLanguage only queries Tool and logs entry and exit.
 */
package generators;

import Util.Functions;

import convertor.Convertor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.IOUtils;

import result.Result;

import tool.Tool;

public class CMakeGenerator extends MakefileGenerator {
  /**
   * Replaces the Verify_CPP_STD placeholder when the project's language map holds "Cpp"; otherwise
   * that placeholder is replaced with an empty string.
   */
  public static final String CHECK_CPP_STD =
    "# Validate that STM32CubeMX code is compatible with C++ standard\n"
      + "if(CMAKE_CXX_STANDARD LESS 11)\n"
      + "    message(ERROR \"Generated code requires C++11 or higher\")\n"
      + "endif()";

  public static final String ENABLE_LANGUAGE_C_CXX_ASM =
    "# Enable CMake support for ASM, C and C++ languages\n"
      + "enable_language(C CXX ASM)";

  /**
   * $POST_BUILD_CMD is a literal token swapped by String.replace in generateCMake, not a CMake
   * variable; the objcopy hex step is emitted before the user command.
   */
  public static final String CMAKE_POST_BUILD =
    "\n# Post build commands\n"
      + "add_custom_command(TARGET ${CMAKE_PROJECT_NAME} POST_BUILD \n"
      + "  COMMAND ${CMAKE_OBJCOPY} -O ihex ${CMAKE_PROJECT_NAME}.elf ${CMAKE_PROJECT_NAME}.hex\n"
      + "  COMMAND $POST_BUILD_CMD \n"
      + "  COMMENT \"Executing Post build command\")\n\n";

  public static final String ENABLE_LANGUAGE_C_ASM =
    "# Enable CMake support for ASM and C languages\n"
      + "enable_language(C ASM)";

  /**
   * Braces are escaped because the pattern is passed to replaceAll, where a bare "{" would be read
   * as a quantifier; the spelling must match the template text exactly.
   */
  public static final String SR_ENABLE_CMAKE_LANUAGES = "\\{\\{sr:Enable_CMake_lanuages\\}\\}";

  public static final String SR_VERIFY_CPP_STD = "\\{\\{sr:Verify_CPP_STD\\}\\}";

  public CMakeGenerator(Result res) {
    super(res);
  }

  /**
   * Generation of CMake from template
   *
   * @param makefilePath
   * @throws IOException
   */
  public void generateCMake(String makefilePath, boolean update, String context) throws IOException {
    // ch is the directory of the template, e.g. "/w/P/cmake/CMakeLists.txt" gives "/w/P/cmake"; a
    // path with no separator makes lastIndexOf return -1 and substring throw.
    String ch = makefilePath.substring(0, makefilePath.lastIndexOf(Functions.separator));
    String projegen_vrs = this.getProjectgeneratorVersion();
    String gen_date = new Date().toString();
    // opt_level is an inherited field, so the "-Og" default stays set for any later use of this
    // generator.
    if (opt_level.equals("")) {
      opt_level = "-Og";
    }
    // SOURCES PATHS
    String sources_dir_str = "";
    // Each entry is preceded by a backslash-newline continuation; under a directory containing
    // "CMake" the paths get one more "../" level than elsewhere.
    if (!ch.contains("CMake")) {
      for (String srcDir : sources_dir) {
        srcDir = Functions.changeFileStructure(srcDir, '\\', Functions.getSeparator().charAt(0));
        sources_dir_str += " \\\n" + srcDir;
      }
    } else {
      for (String srcDir : sources_dir) {
        srcDir = Functions.changeFileStructure(srcDir, '\\', Functions.getSeparator().charAt(0));
        srcDir = "../../../" + srcDir;
        sources_dir_str += " \\\n" + srcDir;
      }
    }

    // INCLUDES - C include
    String c_includes_str = "";
    String m = "";
    for (String c_include : c_includes) {
      // The test upper-cases the path, but replace only matches a segment spelled "IAR", so a port
      // such as ".../portable/IAR/..." becomes ".../portable/GCC/...".
      if (c_include.toUpperCase().contains(Functions.getSeparator() + "PORTABLE" + Functions.getSeparator() + "IAR"
        + Functions.getSeparator())) {
        c_include = c_include.replace(Functions.getSeparator() + "IAR" + Functions.getSeparator(),
          Functions.getSeparator() + "GCC" + Functions.getSeparator());
      }
      // Removal is checked after the IAR-to-GCC rewrite, so entries in c_includes_to_remove must
      // use the rewritten form.
      if (c_includes_to_remove != null && c_includes_to_remove.contains(c_include)) {
        continue;
      }
      // Absolute paths keep their spelling with spaces escaped; other paths are made relative,
      // e.g. "Core/Inc" becomes "\n    ../../Core/Inc".
      if (new File(c_include).isAbsolute()) {
        c_includes_str += "\n    "
          + c_include.replace(" ", "\\ ");
      } else if (makefilePath.contains("/" + context)) {
        // The helper returns the whole accumulated string, so the result is assigned rather than
        // appended.
        c_includes_str = getRelativePathCmakeMulticontext(c_include, c_includes_str, makefilePath, context);
      } else {
        c_includes_str += "\n    ../../" + c_include.replace(" ", "\\ ");
      }
    }

    // C defines
    String c_defs_str = "";
    // Without a removal list, every define is kept; the backslash-newline separators are turned
    // into "\n\t" before most placeholders are filled.
    for (String cdef : c_defs) {
      if (c_defs_to_remove != null) {
        if (!c_defs_to_remove.contains(cdef)) {
          c_defs_str += " \\\n" + cdef;
        }
      } else {
        c_defs_str += " \\\n" + cdef;
      }
    }

    String c_sources_str = "";
    String x = "";
    for (String source : c_sources) {
      // Backslashes are converted before the IAR and removal checks, so c_sources_to_remove must
      // use the platform separator.
      source = Functions.changeFileStructure(source, '\\', Functions.separator.charAt(0));
      if (source.toUpperCase().contains(Functions.getSeparator() + "PORTABLE" + Functions.getSeparator() + "IAR"
        + Functions.getSeparator())) {
        source = source.replace(Functions.getSeparator() + "IAR" + Functions.getSeparator(),
          Functions.getSeparator() + "GCC" + Functions.getSeparator());
      }
      if (c_sources_to_remove != null && c_sources_to_remove.contains(source)) {
        continue;
      }
      if (new File(source).isAbsolute()) {
        c_sources_str += "\n    "
          + source.replace(" ", "\\ ");
      } else if (makefilePath.contains("/" + context)) {
        c_sources_str = getRelativePathCmakeMulticontext(source, c_sources_str, makefilePath, context);
      } else {
        c_sources_str += "\n    ../../" + source.replace(" ", "\\ ");
      }
    }

    // INCLUDES - ASM includes
    String as_includes_str = "";
    String l = "";
    for (String as_include : as_includes) {
      if (as_includes_to_remove != null && as_includes_to_remove.contains(as_include)) {
        continue;
      }
      if (new File(as_include).isAbsolute()) {
        as_includes_str += "\n    "
          + as_include;
      } else {
        as_includes_str += "\n    ../../" + as_include;
      }
    }

    // ASM defines
    String as_defs_str = "";
    for (String asdef : as_defs) {
      if (as_defs_to_remove != null) {
        if (!as_defs_to_remove.contains(asdef)) {
          as_defs_str += " \\\n" + asdef;
        }
      } else {
        as_defs_str += " \\\n" + asdef;
      }
    }

    // SOURCES - ASM sources
    String asm_sources_str = "";
    for (String source : asm_sources) {
      // Startup files are reduced to their bare name so the placement rules below can locate them
      // beside the template.
      if (source.contains("startup_stm32") && !ch.endsWith("/ExtMemLoader")) {
        source = Functions.getFileName(source);
      }
      // When the template directory ends with "/ExtMemLoader", no entry of asm_sources is emitted.
      if (!ch.endsWith("/ExtMemLoader")) {
        if (new File(source).isAbsolute()) {
          asm_sources_str += "\n    "
            + source.replace(" ", "\\ ");
        } else if (makefilePath.contains("/" + context)) {
          // The startup file goes under ./Core/Startup/ if that file exists on disk next to the
          // template, otherwise under ./Startup/.
          if (source.contains("startup_")) {
            if (new File(ch + Functions.separator + "Core/Startup/" + source).exists()) {
              asm_sources_str += "\n    ./Core/Startup/" + source.replace(" ", "\\ ");
            } else {
              asm_sources_str += "\n    ./Startup/" + source.replace(" ", "\\ ");
            }
          } else {
            asm_sources_str += "\n    ../" + source.replace(" ", "\\ ");
          }

          // Collapses every separator+context+separator segment in the accumulated string to "/",
          // so earlier entries are rewritten again on each pass.
          if (makefilePath.contains("/" + context)) {
            asm_sources_str = asm_sources_str.replace(Functions.getSeparator().charAt(0) + context + Functions.getSeparator().charAt(
              0), "/");
          }
        } else {
          asm_sources_str += "\n    ../../" + source.replace(" ", "\\ ");
        }
      }
    }

    // SOURCES - other ASM sources
    String asmm_sources_str = "";
    for (String source : asmm_sources) {
      // Unlike the loop above, startup names here are shortened regardless of ExtMemLoader.
      if (source.contains("startup_stm32")) {
        source = Functions.getFileName(source);
      }
      if (new File(source).isAbsolute()) {
        asmm_sources_str += "\n    "
          + source.replace(" ", "\\ ");
      } else if (makefilePath.contains("/" + context)) {
        asmm_sources_str = getRelativePathCmakeMulticontext(source, asmm_sources_str, makefilePath,
          context);
      } else {
        asmm_sources_str += "\n    ../../" + source.replace(" ", "\\ ");
      }
    }

    // LIBS - C libs
    libFiles.removeAll(libFiles_to_remove);
    // Each library becomes its file name prefixed by ":", e.g. "Lib/libfoo.a" gives "
    // \\\n:libfoo.a".
    String libs_str = "";
    for (String lib : libFiles) {
      if (libs_to_remove != null) {
        if (!libs_to_remove.contains(lib)) {
          libs_str += " \\\n:" + Functions.getFileName(lib).replace(" ", "\\ ");
        }
      } else {
        libs_str += " \\\n:" + Functions.getFileName(lib).replace(" ", "\\ ");
      }
    }

    // LIBS - Libdir
    String libs_dir_str = ""; // libdir
    // Directories come from the parent of each library file, so two libraries in one directory
    // produce that directory twice; filtering compares the directory against libs_to_remove.
    for (String libDir : libFiles) {
      libDir = Functions.changeFileStructure(Functions.getParent(libDir), '\\', Functions.getSeparator().charAt(
        0));
      if (libs_to_remove != null && libs_to_remove.contains(libDir)) {
        continue;
      }
      if (new File(libDir).isAbsolute()) {
        libs_dir_str += "\n    "
          + libDir.replace(" ", "\\ ");
      } else if (makefilePath.contains("/" + context)) {
        libs_dir_str = getRelativePathCmakeMulticontext(libDir, libs_dir_str, makefilePath, context);
      } else {
        libs_dir_str += "\n    ../../" + libDir.replace(" ", "\\ ");
      }
    }
    Path outPath = Paths.get(makefilePath);
    Charset charset = StandardCharsets.UTF_8;
    // The template is read whole as UTF-8 and the final text is written back to the same path at
    // the end.
    InputStream template_inputStream = new FileInputStream(makefilePath);
    String content = new String(IOUtils.toByteArray(template_inputStream), charset);
    content = content.replace("PROJECTGEN_VERSION", projegen_vrs);
    // These rewrites target Makefile-style flag text; if the template lacks those strings, nothing
    // changes.
    if (makefilePath.contains("/Secure")) {
      content = content.replace("-MMD -MP -MF", "-mcmse -MMD -MP -MF");
      content = content.replace("-Wl,--gc-sections",
        "-Wl,--gc-sections -Wl,--cmse-implib -Wl,--out-implib=./build/secure_nsclib.o");
    }
    content = content.replace("GEN_DATE", gen_date);
    if (makefilePath.contains("/NonSecure")) {
      content = content.replace("OBJECTS = $(addprefix $(BUILD_DIR)/,$(notdir $(C_SOURCES:.c=.o)))",
        "OBJECTS = $(addprefix $(BUILD_DIR)/,$(notdir $(C_SOURCES:.c=.o))) ../Secure/build/Secure_nsclib.o");
    }
    String trustzone = settings.getTrustZone();
    // substring(indexOf("=") + 2) skips the first "=" and one following character, e.g. "CPU =
    // -mcpu=cortex-m33" yields "-mcpu=cortex-m33"; a value without "=" contributes nothing, and
    // "-mcmse" is added only when float_abi has one.
    if (makefilePath.contains("/Secure") || makefilePath.contains("/AppliSecure") || (makefilePath.contains("/Appli/") && trustzone.equals("1"))
      || makefilePath.contains("/FSBL") || (makefilePath.contains("/ExtMemLoader") && trustzone.equals("1"))) {
      // For Trustzone projects cpu_params, add "-mcmse" option
      content = content.replace("{{sr:cpu_params}}", (cpu.contains("=") ? cpu.substring(cpu.indexOf("=") + 2) + " " : "")
        + (fpu.contains("=") ? fpu.substring(fpu.indexOf("=") + 2) + " " : "") +
        (float_abi.contains("=") ? float_abi.substring(float_abi.indexOf("=") + 2) + " -mcmse " : ""));

    } else {
      // CM0PLUS is tested before CM0 because any path containing "CM0PLUS" also contains "CM0".
      if (makefilePath.contains(Functions.getSeparator() + "CM4") && !cpu.contains("cortex-m4")) {
        // cpu_params replaced by -mcpu=cortex-m4 -mfpu=fpv4-sp-d16 -mfloat-abi=hard
        content = content.replace("{{sr:cpu_params}}", "-mcpu=cortex-m4 -mfpu=fpv4-sp-d16 -mfloat-abi=hard");
      } else if (makefilePath.contains(Functions.getSeparator() + "CM0PLUS") && !cpu.contains("cortex-m0plus")) {
        // cpu_params replaced by -mcpu=cortex-m0plus
        content = content.replace("{{sr:cpu_params}}", "-mcpu=cortex-m0plus ");
      } else if (makefilePath.contains(Functions.getSeparator() + "CM0") && !cpu.contains("cortex-m0")) {
        // cpu_params replaced by -mcpu=cortex-m0
        content = content.replace("{{sr:cpu_params}}", "-mcpu=cortex-m0 ");
      } else if (!makefilePath.contains(Functions.getSeparator() + context)
        && settings.getCpuCoreMap().get(projectName).size() <= 1) { // single core project
        content = content.replace("{{sr:cpu_params}}",
          (cpu.contains("=") ? cpu.substring(cpu.indexOf("=") + 2) + "\n\t" : "")
            + (fpu.contains("=") ? fpu.substring(fpu.indexOf("=") + 2) + "\n\t" : "")
            + (float_abi.contains("=") ? float_abi.substring(float_abi.indexOf("=") + 2) + "\n\t" : ""));
      } else {
        content = content.replace("{{sr:cpu_params}}",
          (cpu.contains("=") ? cpu.substring(cpu.indexOf("=") + 2) + " " : "")
            + (fpu.contains("=") ? fpu.substring(fpu.indexOf("=") + 2) + " " : "")
            + (float_abi.contains("=") ? float_abi.substring(float_abi.indexOf("=") + 2) + " " : ""));
      }
    }
    // For a single-core project, "proj/flash.ld" gives "${CMAKE_CURRENT_SOURCE_DIR}/flash.ld";
    // otherwise just "flash.ld". A linker_file without "/" makes the first form throw.
    if (!makefilePath.contains("/" + context) && settings.getCpuCoreMap().get(projectName).size() <= 1) {
      // linker script for single core project
      content = content.replace("{{sr:linker_script_SRC}}",
        "${CMAKE_CURRENT_SOURCE_DIR}" + linker_file.substring(linker_file.lastIndexOf("/")));
    } else {
      content = content.replace("{{sr:linker_script_SRC}}", linker_file.substring(linker_file.lastIndexOf("/") + 1));
    }
    // If neither branch matches, the {{sr:linker_option}} placeholder stays in the output
    // untouched.
    if (makefilePath.contains("/Secure") || makefilePath.contains("/AppliSecure")) {
      content = content.replace("{{sr:linker_option}}",
        "-Wl,--cmse-implib\\ -Wl,--out-implib=\"${CMAKE_SOURCE_DIR}/../Secure_nsclib/secure_nsclib.o\"");
    } else if (makefilePath.contains(Functions.getSeparator() + context + Functions.getSeparator())) {
      content = content.replace("{{sr:linker_option}}", "");
    }

    // Sources are concatenated in a fixed order: C, then startup and ASM, then other ASM; the C++
    // include and symbol placeholders are always emptied.
    content = content.replace("{{sr:sources_SRCS}}",
      c_sources_str + asm_sources_str + asmm_sources_str);
    content = content.replace("{{sr:include_c_DIRS}}", c_includes_str);
    content = content.replace("{{sr:include_cxx_DIRS}}", "");
    content = content.replace("{{sr:include_asm_DIRS}}", as_includes_str);
    // Turning " \\\n" into "\n\t" puts one define per indented line; ASM defines keep the raw
    // continuation form.
    content = content.replace("{{sr:symbols_c_SYMB}}", c_defs_str.replace("\\\n", "\n\t"));
    content = content.replace("{{sr:symbols_cxx_SYMB}}", "");
    content = content.replace("{{sr:symbols_asm_SYMB}}", as_defs_str);
    content = content.replace("{{sr:link_DIRS}}", libs_dir_str);
    content = content.replace("{{sr:link_LIBS}}", libs_str.replace("\\\n", "\n\t"));
    // enbale languages in CMake
    if (settings.getLanguage().get(projectName).containsValue("Cpp")) {
      content = content.replaceAll(SR_ENABLE_CMAKE_LANUAGES, ENABLE_LANGUAGE_C_CXX_ASM);
    } else {
      content = content.replaceAll(SR_ENABLE_CMAKE_LANUAGES, ENABLE_LANGUAGE_C_ASM);
    }
    // Verify_CPP_STD
    if (settings.getLanguage().get(projectName).containsValue("Cpp")) {
      content = content.replaceAll(SR_VERIFY_CPP_STD, CHECK_CPP_STD);
    } else {
      content = content.replaceAll(SR_VERIFY_CPP_STD, "");
    }
    // Makefile-style tokens are replaced as well, so a template may use either placeholder style.
    content = content.replace("TARGET_VALUE", target);
    content = content.replace("OPT_LEVEL", opt_level);
    content = content.replace("SOURCES_DIR_VALUE", sources_dir_str);
    content = content.replace("PERIFLIB_PATH_VALUE", periflib_path);
    content = content.replace("PERIFLIB_SOURCES_VALUE", periflib_sources);
    content = content.replace("LIBS_VALUE", libs_str);
    content = content.replace("LIBDIR_VALUE", libs_dir_str);

    //for independent CMakelists file
    try {
      // The toolchain file is looked up in the parent of ch, cut at its last "/"; any IOException
      // while reading or writing it is caught and generation continues.
      File pathGccArm = new File(ch.substring(
        0,
        ch.lastIndexOf("/"))
        + Functions.getSeparator() + "gcc-arm-none-eabi.cmake");
      Path outPathGccArm = Paths.get(pathGccArm.toURI());
      InputStream template_inputStream_GccArm = new FileInputStream(pathGccArm.toString());
      String contentGccArm = new String(IOUtils.toByteArray(template_inputStream_GccArm), charset);
      // Flags are joined by spaces here and never get "-mcmse", whatever the project type.
      contentGccArm = contentGccArm.replace("{{sr:cpu_params}}",
        (cpu.contains("=")
          ? cpu.substring(cpu.indexOf("=") + 2) + " "
          : "") + (fpu.contains("=") ? fpu.substring(fpu.indexOf("=") + 2) + " "
          : "")
          + (float_abi.contains("=") ? float_abi.substring(float_abi.indexOf("=") + 2)
          + " " : ""));
      contentGccArm = contentGccArm.replace("{{sr:symbols_c_SYMB}}", c_defs_str.replace("\\", "\\t"));
      contentGccArm = contentGccArm.replace("{{sr:linker_script_SRC}}", linker_file.contains("/") ? linker_file.substring(linker_file.lastIndexOf("/")) : linker_file);
      // ExtMemLoader builds drop the -Wpedantic warning flag from the toolchain file.
      if (makefilePath.contains("/ExtMemLoader")) {
        contentGccArm = contentGccArm.replace("-Wpedantic", "");
      }
      Files.write(outPathGccArm, contentGccArm.getBytes(charset));
    } catch (IOException e) {
      e.getMessage();

    }
    // mx-generated.cmake for multi-context or multi-core projects
    if (makefilePath.contains("/" + context) || settings.getCpuCoreMap().get(projectName).size() > 1) {
      try {
        File pathMx_generated = new File(ch + Functions.getSeparator() + "mx-generated.cmake");
        Path outPathMx_generated = Paths.get(pathMx_generated.toURI());
        InputStream template_inputStream_pathMx_generated = new FileInputStream(pathMx_generated.toString());
        String contentMx_generated = new String(IOUtils.toByteArray(template_inputStream_pathMx_generated),
          charset);
        contentMx_generated = contentMx_generated.replace("{{sr:symbols_c_SYMB}}", c_defs_str.replace("\\\n",
          "\n\t"));
        contentMx_generated = contentMx_generated.replace("{{sr:include_c_DIRS}}", c_includes_str);
        // Non-secure builds also link the object produced by the Secure project, listed after all
        // sources.
        if (makefilePath.contains("/NonSecure") || makefilePath.contains("/AppliNonSecure")) {
          contentMx_generated = contentMx_generated.replace("{{sr:sources_SRCS}}",
            c_sources_str + asm_sources_str + asmm_sources_str
              + "\n\t# Path to the secure_nsclib object file generated by Secure project\r\n"
              + "\t../Secure_nsclib/secure_nsclib.o");

        } else {
          contentMx_generated = contentMx_generated.replace("{{sr:sources_SRCS}}",
            c_sources_str + asm_sources_str + asmm_sources_str);
        }
        contentMx_generated = contentMx_generated.replace("{{sr:link_DIRS}}", libs_dir_str);
        contentMx_generated = contentMx_generated.replace("{{sr:link_LIBS}}", libs_str.replace("\\\n", "\n\t"));
        // The command is found under projectName twice, in the outer and inner maps; if either map
        // is absent, the placeholder is removed.
        String postconfig = null;
        if (settings.getPostBuildCmdMap() != null) {
          if (settings.getPostBuildCmdMap().get(projectName) != null) {
            postconfig = settings.getPostBuildCmdMap().get(projectName).get(projectName);
          }
        }
        if (postconfig != null && !postconfig.isEmpty()) {
          // Backslashes become forward slashes for CMake, e.g. "tools\sign.bat" becomes
          // "tools/sign.bat".
          postconfig = postconfig.replace("\\", "/");
          String postBuildCmd = CMAKE_POST_BUILD.replace("$POST_BUILD_CMD", postconfig);
          contentMx_generated = contentMx_generated.replace("{{sr:postbuild}}", postBuildCmd);
        } else {
          contentMx_generated = contentMx_generated.replace("{{sr:postbuild}}", "");
        }
        Files.write(outPathMx_generated, contentMx_generated.getBytes(charset));
      } catch (IOException e) {
        e.getMessage();

      }
    }
    // Written last, so if an earlier step throws uncaught, for example on a missing core map
    // entry, the template is left unchanged on disk.
    Files.write(outPath, content.getBytes(charset));
  }

  @Override
  public void setLanguage(Map<String, String> language, String projectFile) throws IOException {
    // Logs entry and exit and asks Tool whether the language is supported for CMAKE; the answer is
    // not stored, and XPathExpressionException is caught with no further action.
    try {
      Convertor.generateDebugInfoFile("CmakeGenerator::setLanguage: In\r\n");
      boolean languageSupported;
      if ((language) != null) {
        languageSupported = Tool.isLanguageSupported("CMAKE", language.get("LanguageName"), language.get("LanguageVersion"));
        if (languageSupported && language.get("LanguageName").equals("Cpp")) {
        }
      }
      Convertor.generateDebugInfoFile("CMakeGenerator::setLanguage: Out\r\n");
    } catch (XPathExpressionException e) {

    }
  }

  /**
   * With context "Appli" and "/" as separator, "Appli/Core/Src/main.c" first gets "./" and the
   * collapse then yields "./Core/Src/main.c"; paths under Middlewares always get "../".
   */
  private String getRelativePathCmakeMulticontext(String source, String sources, String makefilePath, String context) {
    if ((source.contains("/Core") && !source.contains("Middlewares")) || (source.contains(context + "/") && !source.contains(
      "Middlewares"))) {
      sources += "\n    ./" + source.replace(" ", "\\ ");
    } else {
      sources += "\n    ../" + source.replace(" ", "\\ ");
    }
    if (makefilePath.contains("/" + context)) {
      sources = sources.replace(Functions.getSeparator() + context + Functions.getSeparator(), "/");
    }
    return sources;
  }
}
