/*
 * Checks that a numeric field bound with setField to the nested path "connection.httpPort" shows
 * the object's current value. Valid edits are expected to be written back into the object, and an
 * out-of-range edit to leave it unchanged.
 */
package art.library.gui.flat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

class FlatTableInputTest {

    public static class Connection {
        public int httpPort = 80;
    }

    public static class Camera {
        public Connection connection = new Connection();
    }

    @Test
    void editWritesBackIntoFieldPath() {
        Camera camera = new Camera();
        FlatTableInput input = new FlatTableInput(150);
        input.addNumericTextField("HTTP port", 0, 65535, 22);
        input.setField("HTTP port", camera, "connection.httpPort");
        assertEquals("80", input.getValue("HTTP port"));

        JTextField field = (JTextField) input.getComponentValue("HTTP port");
        field.setText("8080");
        assertEquals(8080, camera.connection.httpPort);

        // 70000 is above the 65535 maximum given to addNumericTextField, so the object is expected
        // to keep 8080.
        field.setText("70000");
        assertEquals(8080, camera.connection.httpPort);
    }
}
