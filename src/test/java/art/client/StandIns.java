package art.client;

import art.client.configuration.Configuration;
import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.client.gis.osm.meta.TileServer;
import art.library.interop.serialization.Serialization;
import art.stubs.ArticServers;
import art.stubs.TileServerStub;

import java.net.ServerSocket;

/**
 * Starts once per test run the ARTIC servers and tile server stand-ins on free
 * loopback ports, and Main's set-up against them.
 */
public class StandIns {

    private static ArticServers servers;

    public static synchronized void start() throws Exception {
        if (servers == null) {
            Configuration configuration = (Configuration) Serialization.deserializeResourceStream(Configuration.class, "data/art.client.json");
            for (ConfigurationServer server : configuration.lserver) {
                server.port = 0;
            }
            for (TileServer tileServer : configuration.ltiles) {
                tileServer.port = new TileServerStub(0).getPort();
            }
            configuration.gis.approachMap.port = TileServerStub.startWms(0).getAddress().getPort();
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

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
