/*
 * Holds process-wide state shared by the client: the application name and code, the loaded
 * Configuration, the Model and a lock object. It also offers small helpers for looking up
 * command-line flags and messages. It reads version text from a properties resource with a fixed
 * line layout. It can produce a licence request code, which it copies to the clipboard and shows
 * before the process ends.
 */
package art.client.models;

import art.client.configuration.Configuration;
import art.library.gui.flat.FlatDialog;
import art.library.utils.licence.Licence;
import art.library.utils.resources.Resources;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class Shared {

    public static String applicationName = "ARTIC";
    private static String applicationCode = "APPLICATION_CODE_PLACEHOLDER";

    public static Configuration configuration = null;
    public static Model model = null;

    // -----------------------------------------------
    // Sincronización de acceso.
    // Sólo un acceso puede realizarse en cada momento.
    // -----------------------------------------------
    public static Object lockClient = new Object();

    /**
     * Fails with a NullPointerException if it is called before configuration has been assigned.
     */
    static public String getMessage(String identifier) {
        return configuration.getMessage(identifier);
    }

    /**
     * Returns the argument that follows the first case-insensitive match. For example, {"-port",
     * "80"} with "-PORT" gives "80". A match in the last position, or a null array, raises an
     * exception that is caught, so the method returns null.
     */
    static public String getParameter(String[] arguments, String parameter) {
        try {

            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i].equalsIgnoreCase(parameter)) {
                    return arguments[i + 1];
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only checks for presence, so it is true even when the flag has no value after it; a null
     * array gives false.
     */
    static public boolean existParameter(String[] arguments, String parameter) {
        try {
            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i].equalsIgnoreCase(parameter)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    static public void setApplicationCode(String code) {
        applicationCode = code;
    }

    static public void setApplicationName(String name) {
        applicationName = name;
    }

    public static String getApplicationName() {
        return applicationName;
    }

    static public String getApplicationCode() {
        return applicationCode;
    }

    static public String version() {
        String message = "";
        try {
            String data = new String(Resources.getResourceData("version.properties"));
            // Removes blank lines and any trailing line break with trailing whitespace, so that
            // the fixed line indexes below line up even when the file has empty lines.
            data = data.replaceAll("(?m)^\\s*\\r?\\n|\\r?\\n\\s*(?!.*\\r?\\n)", "");
            String[] lines = data.split("\\r?\\n");
            // Relies on a fixed line order: index 1 holds the date, indexes 2 to 4 hold major,
            // minor and revision, and index 5 holds an extra key=value pair. For example,
            // "major=2", "minor=1" and "revision=7" become "2.1.7". Fewer than six lines, or a
            // missing resource, leaves the result empty.
            message += lines[2].replace("major=", "") + "." + lines[3].replace("minor=", "") + "."
                    + lines[4].replace("revision=", "") + " " + lines[5].replace("=", " ") + ", "
                    + lines[1].replace("date=", "");
        } catch (Exception e) {

        }
        return message;

    }

    static public void printVersion(String applicationName, String fileName) {
        try {
            String data = new String(Resources.getResourceData(fileName));
            data = data.replaceAll("(?m)^\\s*\\r?\\n|\\r?\\n\\s*(?!.*\\r?\\n)", "");
            String[] lines = data.split("\\r?\\n");

            // Uses the same line layout as version(), but reads the named file, and any failure
            // prints nothing.
            System.out.println(applicationName + ", version: "
                    + lines[2].replace("major=", "") + "." + lines[3].replace("minor=", "") + "."
                    + lines[4].replace("revision=", "") + " " + lines[5].replace("=", " ") + ", "
                    + lines[1].replace("date=", ""));
        } catch (Exception e) {
        }
    }

    /**
     * Generates the licence code, copies it to the clipboard, shows it and exits.
     */
    static public void codeGeneration() {

        try {
            // The request code is generated from the current application code, so
            // setApplicationCode must be called before this method.
            String code = Licence.codeGeneration(getApplicationCode());
            StringSelection stringSelection = new StringSelection(code);
            Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
            clpbrd.setContents(stringSelection, null);
            String message = Shared.getMessage("Copy below code and send to provider to activate product");
            message += "\n\n" + code + "\n\n";
            System.out.println(message);
            FlatDialog.showDialog(null, Shared.getMessage("License code"), message, true, (byte) 0);
        } catch (Exception e) {
            // The error dialog has its own guard, so a failure while reporting the error cannot
            // stop the exit below.
            try {
                String message = Shared.getMessage("Error in licence generation");
                message += "\n";
                message += Shared.getMessage("Contact provider to solve the problem");
                System.out.println(message);
                FlatDialog.showDialog(null, Shared.getMessage("Error"), message, true, (byte) 3);
            } catch (Exception e1) {
            }
        }
        // The process ends on both the success path and the error path, so the caller never
        // continues after this call.
        System.exit(0);

    }

}
