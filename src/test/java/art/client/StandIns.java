package art.client;

import art.client.GUI.ArticWindow;
import art.client.configuration.Configuration;
import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.client.gis.osm.meta.TileServer;
import art.library.interop.serialization.Serialization;
import art.stubs.ArticServers;
import art.stubs.TileServerStub;

import java.net.ServerSocket;

import javax.swing.SwingUtilities;

/**
 * Starts once per test run the ARTIC servers and tile server stand-ins on free
 * loopback ports, and Main's set-up against them.
 */
public class StandIns {

    private static ArticServers servers;

    public static synchronized void start() throws Exception {
        // Synchronized with this null guard, so test classes calling start() in any order share
        // one set of servers.
        if (servers == null) {
            Configuration configuration = (Configuration) Serialization.deserializeResourceStream(Configuration.class, "data/art.client.json");
            for (ConfigurationServer server : configuration.lserver) {
                server.port = 0;
            }
            for (TileServer tileServer : configuration.ltiles) {
                tileServer.port = new TileServerStub(0).getPort();
            }
            configuration.gis.approachMap.port = TileServerStub.startWms(0).getAddress().getPort();
            // The listeners get a concrete port rather than 0, because tests connect to the number
            // read back from Shared.configuration.
            configuration.listener.port = freePort();
            configuration.listenerHttp.port = freePort();
            servers = ArticServers.start(configuration);
            Main.start(configuration);
        }
    }

    /** Waits up to 10 s for the messages of the transactions server. */
    public static boolean messages() throws InterruptedException {
        for (int i = 0; i < 100 && Shared.configuration.lmessage == null; i++) {
            Thread.sleep(100);
        }
        return Shared.configuration.lmessage != null;
    }

    /** Shows a plain ArticWindow, for the listener calls to hide and show. */
    public static ArticWindow showWindow() throws Exception {
        // One-element array so the lambda on the Swing thread can hand the window back;
        // invokeAndWait returns only after it is set.
        ArticWindow[] window = new ArticWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new ArticWindow() {
                public void help() {
                }

                public void edit(boolean value) {
                }
            };
            window[0].setVisible(true);
        });
        return window[0];
    }

    /**
     * A free port below the ephemeral range (32768 and up), which the stand-ins'
     * own outgoing connections could take before Main binds it.
     */
    private static int freePort() throws Exception {
        // Starts at a random port in 20000–29999 and climbs until one binds; the socket is closed
        // on return, so Main can bind that port.
        for (int port = 20000 + (int) (Math.random() * 10000); ; port++) {
            try (ServerSocket socket = new ServerSocket(port)) {
                return port;
            } catch (java.io.IOException e) {
                // taken: try the next one
            }
        }
    }
}
