/*
 * Opens PDF documents plainly, at a page number, or at the page that a table of contents gives for
 * a chapter title. Chapter lookup reads the file with the PDF library and uses a "Contents"
 * bookmark to choose the start page. It then scans page text for a contents line matching a
 * pattern built by prepareForPattern and hands the page number to displayAtPage. displayAtPage
 * launches a viewer process per operating system. On Windows it tracks that process in two static
 * maps, so a second request for the same file first closes the earlier viewer, and a
 * PdfProcessExitDetector clears the maps when the viewer exits. openDefaultViewer is the desktop
 * fallback for web addresses, unreadable files and launches that produce no process.
 */
package com.st.microxplorer.ctxdoc.viewers;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.components.swing.GuiUtils;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.db.TechDoc;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CtxDocViewerPdf extends CtxDocViewer {

    private final static Logger LOG = LogManager.getLogger(CtxDocViewerPdf.class.getName());

    private static final String VIEWER_NAME = "PDF Viewer";
    private static final String FILE_OPENING_ERROR = "Can't open file: ";
    private static final String TITLE = "Title";
    private static final String CONTENTS = "Contents";
    private static final String PAGE = "Page";

    /**
     * Splits on a single space. It is used to take the leading page number from a bookmark's Page
     * value, so "12 Fit" gives "12".
     */
    private static final Pattern REGEX_SPLIT_UNDERSCORE = Pattern.compile(" ");

    /**
     * Each row holds the executable path, the option placed before the page number, and the option
     * placed after the file. displayAtPage tries the rows in this order and uses the first one
     * that launches.
     */
    private static final String[][] LINUX_PDF_VIEWERS =
            {{"/usr/bin/evince", " -p ", ""},
            {"/usr/bin/gpdf", " --page-label=", ""},
            {"/usr/bin/okular", " -p ", ""},
            {"/usr/bin/kpdf", " --page-label=", ""},
            {"/usr/bin/xpdf", "", " :"},
            {"/usr/bin/gv", " --page=", ""}};

    // ajouté pour gérer l'exécution de plusieurs processus (par 2 maps)
    private static final Map<String, Process> openedFilesProcess;
    /**
     * These are file-to-process and process-to-file views of the same Windows viewer launches,
     * kept in step by displayAtPage and its exit listener. Both are weak maps, so an entry can
     * vanish once its key is no longer strongly referenced elsewhere.
     */
    private static final Map<Process, String> openedProcessFiles;
    static {
        openedFilesProcess = new WeakHashMap<String, Process>();
        openedProcessFiles = new WeakHashMap<Process, String>();
    }

    public CtxDocViewerPdf() {
        setViewerName(VIEWER_NAME);
    }

    @Override
    public void display(final String filePathName) {
        // The page matters only for web addresses, where openDefaultViewer appends it as a
        // fragment.
        openDefaultViewer(filePathName, 1);
    }

    @Override
    public Process displayAtChapter(final String filePathName,
            final String chapter) {
        Process proc = null;
        // Web addresses are not parsed; they go straight to the default viewer at page 1.
        if (filePathName.startsWith("http")) {
            proc=openDefaultViewer(filePathName, 1);
        } else {
            PdfReader reader = null;
            try {
                // The reader only checks that the file exists and parses as a PDF. If that fails,
                // the document is still opened, without a page.
                reader = new PdfReader(new FileInputStream(filePathName));
            } catch (IOException e) {
                LOG.debug("exception " + e.getMessage());
                proc=openDefaultViewer(filePathName, 1);
            }
            if (reader != null) {    // filePathName exists and is a valid PDF
                // Here the chapter is taken to be a page number, so "42" opens page 42. A
                // non-numeric chapter throws NumberFormatException out of this method.
                proc=displayAtPage(filePathName, Integer.parseInt(chapter));
            }
        }
	return proc;
    }

    public Process displayAtChapter(TechDoc pMcuDocJson, String pChapter) {
        String localFilePath;
	Process proc=null;
        // The file location comes from the application info for the given document. If there is
        // none, nothing is opened and null is returned.
        localFilePath = CtxDocAppliHandler.getHandler().getAppliInfo().getUrl(pMcuDocJson);
        if (localFilePath == null) {
            return null;
        }

        // TODO convert pChapter to named destination, using bookmarks
        LOG.info("Open pdf file: " + localFilePath + " in chapter: " + pChapter.replaceAll("-", " "));
        PdfReader reader = null;
        try {
            reader = new PdfReader(new FileInputStream(localFilePath));
        } catch (IOException e) {
            LOG.debug("exception " + e.getMessage());
        }

        if (reader != null) {    // localFilePath exists and is a valid PDF
            int nbpages = reader.getNumberOfPages();
            int startpage = 1;
            // Only the top-level bookmark list is scanned. The first entry titled exactly
            // "Contents" that has a Page value sets the page where the text scan starts; otherwise
            // the scan starts at page 1.
            List<HashMap<String, String>> bookmarks = (ArrayList) SimpleBookmark.getBookmark(reader);
            if (bookmarks != null) {
                LOG.debug("search 'Contents' through Bookmarks");
                for (HashMap<String, String> bookmarkMap : bookmarks) {
                    if (bookmarkMap.containsKey(TITLE) && bookmarkMap.get(TITLE).equals(CONTENTS) && bookmarkMap.get(PAGE) != null) {
                        String bookmarkPage = bookmarkMap.get(PAGE);
                        LOG.debug("found bookmark Page : " + bookmarkPage);
                        String[] pageElements = REGEX_SPLIT_UNDERSCORE.split(bookmarkPage);
                        for (int i = 0; i < pageElements.length; i++) {
                            LOG.debug("page element " + i + " : " + pageElements[i]);
                        }
                        // The first space-separated token of the Page value is the page number, so
                        // "3 XYZ 0 792 0" gives startpage 3.
                        startpage = Integer.parseInt(pageElements[0]);
                        LOG.debug("startpage " + startpage);
                        break;
                    } else {
                        // Bookmarks that do not match are only logged, entry by entry.
                        for (Map.Entry<String, String> bookmark : bookmarkMap.entrySet()) {
                            LOG.debug("Bookmark : " + bookmark.getKey());
                            if (bookmark.getValue() instanceof String) {
                                LOG.debug("Value : " + bookmark.getValue());
                            }
                        }
                        LOG.debug("Bookmark with Title 'Contents' not found");
                    }
                }
            }

            PdfTextExtractor extractor = new PdfTextExtractor(reader);
            boolean isEnteredInContent = false;
            String pageNb = "1";
            // Matches a contents line made of a section number, the chapter text, then dots or
            // spaces and the page number captured in group 1. For chapter "I2C interface", the
            // line "7.3 I2C interface ........ 45" yields 45; case is ignored.
            final Pattern regex = Pattern.compile("[0-9]+(?:\\.*[0-9]*).*?" + prepareForPattern(pChapter) + ".*?[ .]+([0-9]+)",
                    Pattern.CASE_INSENSITIVE);
            // Pages before the first one containing "Contents" are skipped, and once inside, the
            // first page without that word ends the scan. If no line matches, pageNb stays "1".
            for (int i = startpage; i <= nbpages; i++) {
                try {
                    LOG.debug("reading page =" + i);
                    String textfrompage = extractor.getTextFromPage(i);
                    LOG.debug("Page: " + i + " content: " + textfrompage);

                    if (!textfrompage.contains(CONTENTS)) {
                        if (isEnteredInContent) {
                            LOG.debug("exit from Content without found " + pChapter);
                            break;
                        }
                    } else {
                        isEnteredInContent = true;
                        final Matcher numberMatcher = regex.matcher(textfrompage);
                        if (numberMatcher.find()) {
                            LOG.debug("group " + numberMatcher.group());
                            pageNb = numberMatcher.group(1);
                            LOG.info("item " + pChapter + " is on page " + pageNb);
                            LOG.debug("Content found in page " + i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // A page whose text cannot be extracted is logged and skipped. Errors thrown
                    // by the extractor are caught as well, so one bad page does not stop the scan.
                    LOG.debug("exception " + e.getMessage());
                } catch (Error e) {
                    LOG.debug("error " + e.getMessage());
                }
            }
            // If displayAtPage launched nothing, the desktop fallback opens the file instead. That
            // fallback yields no process, so proc then stays null.
            proc=displayAtPage(localFilePath, Integer.parseInt(pageNb));
	    if (proc == null) {
                proc=openDefaultViewer(localFilePath, Integer.parseInt(pageNb));
	    }
        } // end reader
	return proc;
    }

    /* Opens the file at the given page with a platform-specific PDF viewer. */
    @Override
    public Process displayAtPage(String filePathName, int page) {
        Process proc = null;
        LOG.info("Opening file: " + filePathName + " at page: " + page);
        if (isWindows()) {
            String acrobatViewerPath = null;
            try {
                String registryKey = "HKEY_CLASSES_ROOT\\Software\\Adobe\\Acrobat\\Exe";

                // The query's standard output is read fully before waitFor, so the child cannot
                // block on a full output pipe.
                Process keyReader = Runtime.getRuntime().exec("reg query " + registryKey);
                StringBuffer outputBuffer = new StringBuffer();
                BufferedReader outputReader = new BufferedReader(new InputStreamReader(keyReader.getInputStream()));
                String readLine;
                while ((readLine = outputReader.readLine()) != null) {
                    outputBuffer.append(readLine);
                }
                // Lines are joined without separators and split on four-space runs, and the last
                // piece is taken as the viewer's executable path. When the query prints nothing,
                // the only piece is empty and the not-found dialog follows.
                String[] outputComponents = outputBuffer.toString().split("    ");
                keyReader.waitFor();
                acrobatViewerPath = outputComponents[outputComponents.length - 1];
            }
            catch (IOException | InterruptedException ex) {
                LOG.debug("Key not found: " + ex);
            }

            if (acrobatViewerPath != null && !acrobatViewerPath.isEmpty()) {
                //pour gestion multidoc pdf en double il faut fermer processus précédent avant de le relancer
                if (openedFilesProcess.containsKey(filePathName)) {
                    // The earlier viewer for this same file is destroyed and waited for before
                    // relaunching, so the map keeps one viewer per file.
                    Process oldProc = openedFilesProcess.get(filePathName);
                    LOG.debug("destroy process" + oldProc.toString());
                    oldProc.destroy();
                    try {
                        oldProc.waitFor();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // For page 12 the command is the viewer path followed by /n /A "page=12" and
                    // the quoted file path.
                    String command = acrobatViewerPath + " /n /A \"page=" + page + "\" \"" + filePathName + "\"";
                    LOG.debug("command " + command);
                    // " " around path is to bypass path containing space
                    proc = Runtime.getRuntime().exec(acrobatViewerPath + " /n /A \"page=" + page + "\" \"" + filePathName + "\"");

                    LOG.debug("new process" + proc.toString());
                    // The detector thread waits for the viewer to exit and then runs the listener
                    // below on that thread.
                    final PdfProcessExitDetector pdfExitDetector = new PdfProcessExitDetector(proc);
                    pdfExitDetector.addProcessListener(new PdfProcessListener() {

                        @Override
                        public void processFinished(Process process) {
                            LOG.debug("The subprocess has finished.");
                            LOG.debug("destroyed process" + process.toString());

                            String filename = openedProcessFiles.get(process);
                            // The file entry is removed only if it still maps to this process, so
                            // a newer viewer launched for the same file keeps its entry.
                            if (openedFilesProcess.containsKey(filename) && process.equals(openedFilesProcess.get(filename))) {
                                openedFilesProcess.remove(filename);
                            }
                            if (openedProcessFiles.containsKey(process)) {
                                openedProcessFiles.remove(process);
                            }
                        }
                    });
                    pdfExitDetector.start();
                    // Both maps record the launch, so the next request for this file can find and
                    // close it and the listener can find the file from the process.
                    openedFilesProcess.put(filePathName, proc);
                    openedProcessFiles.put(proc, filePathName);
                    return proc;
                } catch (IOException ex) {
                    LOG.error(FILE_OPENING_ERROR + filePathName, ex);
                    // proc is still null here, because exec threw before any assignment.
                    return proc;
                }
            } else {
                // Reached when the registry gave no viewer path; nothing is launched and null is
                // returned.
                GuiUtils.showOptionDialog(
                        null,
                        "Can't open file: " + filePathName + "; the application Adobe Acrobat Reader not found",
                        VIEWER_NAME,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                LOG.error(FILE_OPENING_ERROR + filePathName);
            }

        } else if (isUnix()) { // end Windows
            for (String[] pdf_viewer : LINUX_PDF_VIEWERS) {
                File pdfViewer = new File(pdf_viewer[0]);
                String application = pdf_viewer[0];
                // Options are built around the page. With page 5, the first row gives " -p 5 "
                // before the file and a blank after; the fifth row gives a blank before and "  :5"
                // after.
                String preOption = (!"".equals(pdf_viewer[1])) ? pdf_viewer[1] + page + " " : " ";
                String postOption = (!"".equals(pdf_viewer[2])) ? " " + pdf_viewer[2] + page : " ";

                if (pdfViewer.exists() && !pdfViewer.isDirectory()) {
                    try {
                        // The application and pre-option are split on whitespace into arguments.
                        // The file path is added as one argument, so spaces in it are kept, and
                        // then any post-option follows. With page 5, the first row gives [viewer,
                        // -p, 5, file] and the fifth row gives [viewer, file, :5].
                        List<String> cmd = new ArrayList<String>(Arrays.asList((application + preOption).trim().split("\\s+")));
                        cmd.add(filePathName);
                        if (!postOption.trim().isEmpty()) {
                            cmd.add(postOption.trim());
                        }
                        proc = Runtime.getRuntime().exec(cmd.toArray(new String[0]));
                        // The first row whose executable exists and launches ends the loop. A
                        // missing or failing row is logged and the next one is tried; if none
                        // launches, null is returned.
                        if (proc != null) {
                            LOG.debug("file: " + filePathName + " opened by PDF reader application : " + pdf_viewer[0]);
                            return proc;
                        }
                    } catch (IOException ex) {
                        LOG.error(FILE_OPENING_ERROR + filePathName, ex);
                    }
                } else {
                    LOG.error(FILE_OPENING_ERROR + filePathName + "; PDF reader application " + pdf_viewer[0] + " not found");
                }
            }
        } else if (isMac()) { // end Linux
            try {
                String cmdRunPreview = "open -a Preview " + filePathName;
                LOG.debug("MAC PDF application cmd : " + cmdRunPreview);
                // The file is opened with the platform's Preview application, then a bundled
                // script is run with the page number to move to that page.
                proc = Runtime.getRuntime().exec(new String[] {"open", "-a", "Preview", filePathName});
                final URL opentopage_script_path = getClass().getClassLoader().getResource("macscript/opentopage");
                String cmdOpenToPage = "bash " + opentopage_script_path.getPath() + " " + page;
                LOG.debug("MAC PDF application cmd : " + cmdOpenToPage);
                // This overwrites proc, so the method returns the script's process rather than the
                // viewer's.
                proc = Runtime.getRuntime().exec(cmdOpenToPage);
                final StringBuilder scriptBuilder = new StringBuilder();
                String line = null;
                // The script text is read back only for the debug log.
                try (final BufferedReader bufferReader = new BufferedReader(new InputStreamReader((InputStream) opentopage_script_path.getContent()))) {
                    while ((line = bufferReader.readLine()) != null) {
                        scriptBuilder.append(line + "\n");
                    }
                }
                LOG.debug("opentopage script content : " + scriptBuilder.toString());
            } catch (IOException ex) {
                GuiUtils.showOptionDialog(
                        null,
                        "Can't open file: " + filePathName + "; the application PDF not found",
                        VIEWER_NAME,
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE,
                        CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
                LOG.error(FILE_OPENING_ERROR + filePathName, ex);
            }
        }
        // Null when nothing was launched, including on a system that matches none of the branches.
        return proc;
    }

    /**
     * Open PDF with default viewer.
     *
     * @param filePathName the name of the PDF file
     */
    private Process openDefaultViewer(final String filePathName, int page) {
	// No process is created on this path, so the method returns null in every case. Without
	// desktop support it does nothing at all.
	Process proc=null;
        if (Desktop.isDesktopSupported()) {
            LOG.debug("Opening file: " + filePathName + "at page: " + page);
            try {
                // Desktop library
                Desktop.getDesktop().open(new File(filePathName));
            } catch (IOException | UnsupportedOperationException | IllegalArgumentException e) {
                // Desktop.open fails for a web address or a missing file, so the path is browsed
                // instead. A web address gets #page=N, so page 4 gives ...pdf#page=4; a local path
                // is browsed as a file URI with no page.
                try {
                    if (filePathName.startsWith("http")) {
                        Desktop.getDesktop().browse(new URL(filePathName + "#page=" + page).toURI());
                    } else {
                        Desktop.getDesktop().browse(new File(filePathName).toURI());
                    }
                } catch (URISyntaxException | IOException | IllegalArgumentException ex) {
                // A failed fallback is only logged at debug level; the user sees no dialog.
                LOG.debug(FILE_OPENING_ERROR + filePathName, ex);
                }
            }
        }
	return proc;
    }

    /**
     * Turns a chapter title into a regex fragment that tolerates spacing differences. Each word is
     * kept, each whitespace becomes \s*, and every other character is backslash-escaped. The words
     * I2C and I2S are spread out letter by letter, so "I2C interface" becomes
     * \s*I\s*2\s*C\s*\s*interface and still matches "I 2 C interface".
     */
    private String prepareForPattern(final String input) {
        final StringBuilder preOutput = new StringBuilder();
        final Pattern regex = Pattern.compile("(\\w+)|(\\s)|(\\W)");
        final Matcher stringMatcher = regex.matcher(input);
        while (stringMatcher.find()) {
            LOG.debug("group '" + stringMatcher.group() + "'");
            if (stringMatcher.group(1) != null) {
                final List<String> splitList = Arrays.asList("I2C", "I2S");
                if (splitList.contains(stringMatcher.group(1))) {
                    final Pattern regexSplit = Pattern.compile("\\w");
                    LOG.debug("split group '" + stringMatcher.group(1) + "'");
                    final Matcher splitMatcher = regexSplit.matcher(stringMatcher.group(1));
                    preOutput.append("\\s*");
                    while (splitMatcher.find()) {
                        LOG.debug("append split : " + splitMatcher.group());
                        preOutput.append(splitMatcher.group());
                        preOutput.append("\\s*");
                    }
                } else {
                    LOG.debug("append group 1 : " + stringMatcher.group(1));
                    preOutput.append(stringMatcher.group(1));
                }
            }
            if (stringMatcher.group(2) != null) {
                LOG.debug("append group 2 : \\s*");
                preOutput.append("\\s*");
            }
            if (stringMatcher.group(3) != null) {
                // This one character also gets optional whitespace on both sides, in addition to
                // the escape.
                if (stringMatcher.group(3).equals("\u00AE")) {
                    LOG.debug("append special character group 3 : \\s*\\" + stringMatcher.group(3) + "\\s*");
                    preOutput.append("\\s*");
                    preOutput.append("\\");
                    preOutput.append(stringMatcher.group(3));
                    preOutput.append("\\s*");
                } else {
                    LOG.debug("append group 3 : \\" + stringMatcher.group(3));
                    preOutput.append("\\");
                    preOutput.append(stringMatcher.group(3));
                }
            }
        }
        return preOutput.toString();
    }
}
