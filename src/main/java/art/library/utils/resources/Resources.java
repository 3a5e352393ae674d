/*
 * Resolves a relative path against the working directory first and the classpath second. The icon,
 * image, stream and byte readers all go through getResourceURL, so a local file takes precedence
 * over a bundled one. getResourceFile uses the same lookup for the parent folder to pick where a
 * file is written.
 */
package art.library.utils.resources;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Resources by relative path ("data/art.client/icons/24x24/x.png"): a file
 * under the working directory first, then the classpath.
 */
public class Resources {

    public static URL getResourceURL(String path) {
        try {
            File file = new File(path);
            // Only the file's existence is checked here; an exception while building the URL falls
            // through to the classpath lookup.
            if (file.exists()) {
                return file.toURI().toURL();
            }
        } catch (Exception e) {
        }
        // Class loader paths take no leading slash, so one is stripped; the result is null when
        // nothing is found.
        return Resources.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
    }

    public static ImageIcon getResourceIcon(String path) {
        URL url = getResourceURL(path);
        // Gives null when the path resolves nowhere, rather than an icon with no image.
        return url == null ? null : new ImageIcon(url);
    }

    public static Image getResourceImage(String path) {
        try {
            // A missing resource gives a null URL, which ImageIO.read rejects with an exception
            // caught here; both that and unreadable data give null.
            return ImageIO.read(getResourceURL(path));
        } catch (Exception e) {
            return null;
        }
    }

    public static InputStream getResourceStream(String path) throws IOException {
        URL url = getResourceURL(path);
        return url == null ? null : url.openStream();
    }

    public static byte[] getResourceData(String path) throws IOException {
        try (InputStream in = getResourceStream(path)) {
            if (in == null) {
                // Turns the null stream of a missing resource into an IOException that names the
                // path.
                throw new IOException(path + " not found");
            }
            return in.readAllBytes();
        }
    }

    /**
     * A file to write, in the resource folder that holds it (working directory
     * or classpath folder), else under the working directory.
     */
    public static File getResourceFile(String path) {
        File file = new File(path);
        File folder = file.getParentFile();
        // Applies only when the parent folder is missing locally. If the lookup finds that folder
        // as a directory on disk (file protocol), the file is placed there; a folder inside a JAR
        // falls through.
        if (folder != null && !folder.exists()) {
            try {
                URL url = getResourceURL(folder.getPath());
                if (url != null && url.getProtocol().equals("file")) {
                    return new File(new File(url.toURI()), file.getName());
                }
            } catch (Exception e) {
            }
            // Otherwise the folder tree is created under the working directory and the relative
            // file is returned; a path with no parent is returned as it is.
            folder.mkdirs();
        }
        return file;
    }
}
