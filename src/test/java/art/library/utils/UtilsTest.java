/*
 * Checks that Licence.encrypt gives the same code every time and that decrypt reverses it. It also
 * checks that Resources.getResourceData prefers a file in the working directory over one of the
 * same name on the class path.
 */
package art.library.utils;

import static org.junit.jupiter.api.Assertions.*;

import art.library.utils.licence.Licence;
import art.library.utils.resources.Resources;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void licenceDecryptsWhatItEncrypts() throws Exception {
        String code = Licence.encrypt("administrator");
        assertNotEquals("administrator", code);
        assertEquals(code, Licence.encrypt("administrator"));
        assertEquals("administrator", Licence.decrypt(code));
    }

    @Test
    void resourcesLookInTheWorkingDirectoryBeforeTheClasspath() throws Exception {
        String name = "resources-test.tmp";
        // Places the first file in the location the test class was loaded from, which is on the
        // class path.
        Path classpath = Path.of(UtilsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve(name);
        Path working = Path.of(name);
        try {
            Files.writeString(classpath, "classpath");
            assertEquals("classpath", new String(Resources.getResourceData(name)));
            Files.writeString(working, "working");
            assertEquals("working", new String(Resources.getResourceData(name)));
        } finally {
            Files.deleteIfExists(classpath);
            Files.deleteIfExists(working);
        }
    }
}
