// Runs the project generator on the .scratch file given as argument and prints the outcome.
public class Generate {
    public static void main(String[] args) throws Exception {
        convertor.Convertor conv = new convertor.Convertor();
        // The file to convert is the first argument. With no argument this throws before anything
        // runs.
        conv.generate(args[0]);
        // Prints the status, the errors and then the warnings on one line.
        System.out.println(conv.getResult().getConvertStatus() + " " + conv.getResult().getErrors() + " " + conv.getResult().getWarnings());
    }
}
