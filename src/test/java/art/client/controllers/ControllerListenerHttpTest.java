/*
 * Checks the HTTP listener's authentication and its hideWindow call. After a window is shown, a
 * POST with a wrong password and one from the reader user must get 401 and leave the window
 * visible, and the writer user must get 200 and hide it. hideWindow builds a Basic Authorization
 * header from user:password and sends the window identifier as a JSON string.
 */
package art.client.controllers;

import art.client.GUI.ArticWindow;
import art.client.GUI.GuiManager;
import art.client.StandIns;
import art.client.models.Shared;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ControllerListenerHttpTest {

    @Test
    public void wrongPasswordIsRefusedAndTheWriteUserHidesAWindow() throws Exception {
        StandIns.start();
        ArticWindow[] window = {StandIns.showWindow()};
        try {
            assertEquals(401, hideWindow(window[0].identifier, "writer:wrong"));
            assertEquals(401, hideWindow(window[0].identifier, "reader:reader"));
            // Neither refused call may have hidden the window.
            assertTrue(window[0].isVisible());
            assertEquals(200, hideWindow(window[0].identifier, "writer:writer"));
            assertFalse(window[0].isVisible());
        } finally {
            // The window is removed through GuiManager on the event thread, even when an assertion
            // fails.
            SwingUtilities.invokeAndWait(() -> GuiManager.removeWindow(window[0]));
        }
    }

    private static int hideWindow(String identifier, String credentials) throws Exception {
        // The port is the one StandIns.start() picked for the HTTP listener, on the loopback
        // address.
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + Shared.configuration.listenerHttp.port + "/hideWindow"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()))
                .POST(HttpRequest.BodyPublishers.ofString("\"" + identifier + "\"")).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode();
    }
}
