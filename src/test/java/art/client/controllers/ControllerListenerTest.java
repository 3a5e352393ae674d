/*
 * Checks the socket listener: over one connection to the configured listener port, hideWindows
 * without parameters must return true and hide the window that StandIns.showWindow() opened, and
 * showWindow with that window's identifier must return true and show it again.
 */
package art.client.controllers;

import art.client.GUI.ArticWindow;
import art.client.StandIns;
import art.client.models.Shared;
import art.library.interop.serialization.Serialization;
import art.library.model.transactions.client.ParametersWindow;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ControllerListenerTest {

    @Test
    public void socketCallsReachListenerImplementation() throws Exception {
        StandIns.start();
        ArticWindow[] window = {StandIns.showWindow()};
        ParametersWindow parameters = new ParametersWindow();
        parameters.identifier = window[0].identifier;
        // Both calls share one socket and its streams, so the listener must keep the connection
        // open after its first answer.
        try (Socket socket = new Socket("127.0.0.1", Shared.configuration.listener.port)) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            assertEquals(true, Serialization.invoke("hideWindows", in, out));
            assertFalse(window[0].isVisible());
            assertEquals(true, Serialization.invoke("showWindow", parameters, in, out));
            assertTrue(window[0].isVisible());
        } finally {
            // Disposed in finally so the window does not stay open when an assertion fails.
            SwingUtilities.invokeAndWait(window[0]::dispose);
        }
    }
}
