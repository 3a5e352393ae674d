package art.library.utils.common;

import java.io.File;

public class FileUtils {

    /**
     * Any dot in the name counts as an extension, so "archive.v2" comes back unchanged; null comes
     * back as null.
     */
    public static File addExtensionIfNoAny(File file, String extension) {
        if (file == null || file.getName().contains(".")) {
            return file;
        }
        return new File(file.getParentFile(), file.getName() + "." + extension);
    }

    public static boolean isValidExtension(File file, String extension) {
        // The comparison ignores case, so "MAP.PNG" matches "png".
        return file.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }
}
