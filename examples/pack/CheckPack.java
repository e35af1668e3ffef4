import com.st.components.pdscmanager.xml.PdscPackages;

import java.io.File;

// Reads the pack description given as argument and checks it against the program's pack schema;
// a description that passes is written back beside it, under the pack's versioned file name, and
// the written copy is checked too. Prints the outcome of each check.
public class CheckPack {
    public static void main(String[] args) {
        PdscPackages pack = new PdscPackages();
        if (!pack.readFile(args[0], 0)) {
            System.out.println("failure " + args[0] + ": cannot be read");
            return;
        }
        if (check(pack, args[0])) {
            // The copy goes in the folder of the original. The parent is taken from the absolute
            // path, so a bare file name still has a parent folder.
            String copy = new File(new File(args[0]).getAbsoluteFile().getParentFile(), pack.getPdscFileNameVersionned()).getPath();
            // The copy is checked only when it was written.
            if (pack.createFile(copy, 0)) {
                check(pack, copy);
            }
        }
    }

    /**
     * Prints pass or failure with the file, the schema version and the messages. Returns whether
     * the schema check passed.
     */
    private static boolean check(PdscPackages pack, String file) {
        boolean valid = pack.checkPdscSchema(file);
        System.out.println((valid ? "pass " : "failure ") + file + " (schema " + pack.getPdscCheckerResult().schemaVersion + ") " + pack.getPdscCheckerResult().messageList);
        return valid;
    }
}
