package art.stubs;

import art.client.configuration.Configuration;
import art.client.configuration.ConfigurationServer;
import art.library.interop.serialization.Serialization;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the ARTIC servers, not part of the product. Listens on loopback
 * at the ports of the "Servers" entries of data/art.client.json and answers the
 * client's requests from an in-memory state seeded from stubs/art/stubs/seed.json
 * (read from the working directory: run it from the project folder).
 */
public class ArticServers implements Closeable {

    public static final String SEED = "stubs/art/stubs/seed.json";
    private final List<Closeable> sockets = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Configuration configuration = (Configuration) Serialization.deserializeResourceStream(Configuration.class, "data/art.client.json");
        start(configuration);
        for (ConfigurationServer entry : configuration.lserver) {
            System.out.println("ARTIC servers stand-in: " + entry.name + " on " + entry.address + ":" + entry.port);
        }
    }

    /**
     * Starts every server of the configuration with a fresh seeded state. A port
     * 0 takes a free port, written back into the entry.
     */
    public static ArticServers start(Configuration configuration) throws Exception {
        Seed seed = (Seed) Serialization.deserializeResourceStream(Seed.class, SEED);
        if (seed == null) {
            throw new IOException(SEED + " not found in the working directory");
        }
        ArticServers servers = new ArticServers();
        for (ConfigurationServer entry : configuration.lserver) {
            ServerSocket server = new ServerSocket(entry.port, 50, InetAddress.getLoopbackAddress());
            servers.sockets.add(server);
            entry.port = server.getLocalPort();
            Service service = switch (entry.typeController) {
                case "art.client.controllers.ControllerTransactions" -> new TransactionsService(entry, seed);
                case "art.client.controllers.ControllerCamera" -> new CameraService(entry, seed);
                case "art.client.controllers.ControllerDevice" -> new DeviceService(entry, seed);
                case "art.client.controllers.ControllerGIS" -> new GisService(entry, seed);
                default -> new Service(entry, seed);
            };
            new Thread(() -> servers.accept(server, service), "ArticServers " + entry.name).start();
        }
        return servers;
    }

    private void accept(ServerSocket server, Service service) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                synchronized (sockets) {
                    sockets.add(socket);
                }
                Thread thread = new Thread(() -> serve(socket, service), "ArticServers " + service.entry.name + " client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
            }
        }
    }

    /** Answers the requests of one connection until it closes. */
    private void serve(Socket socket, Service service) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                Serialization.Message request = Serialization.read(in);
                try {
                    Serialization.writeResponse(out, service.call(request.method, request.value));
                } catch (Exception e) {
                    Serialization.writeError(out, e.getMessage() == null ? e.toString() : e.getMessage());
                }
            }
        } catch (IOException e) {
        }
    }

    /** Stops listening and closes the open connections. */
    @Override
    public void close() {
        synchronized (sockets) {
            for (Closeable socket : sockets) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
