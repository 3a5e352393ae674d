package art.stubs;

import art.client.configuration.Configuration;
import art.library.client.gis.osm.meta.Tile;
import art.library.client.gis.osm.meta.TileServer;
import art.library.client.gis.osm.meta.Tiles;
import art.library.interop.serialization.Serialization;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the tile server, not part of the product. It answers the
 * one-line JSON "Tiles" protocol of MetaReaderTile with PNG tiles it draws
 * (plain colour, grid, z/x/y and the requested layers), and the approach
 * mini-map's WMS GetMap over HTTP. main() listens on the "Tile servers" ports
 * and the "Approach Map" port of data/art.client.json.
 */
public class TileServerStub {

    private static final int SIZE = 256;

    private final ServerSocket server;

    public TileServerStub(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::accept, "TileServerStub " + getPort());
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> answer(socket)).start();
            } catch (IOException e) {
            }
        }
    }

    /**
     * One request line, one answer line: the same batch with every tile drawn.
     */
    private void answer(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Tiles tiles = (Tiles) Serialization.deserialize(Tiles.class, in.readLine());
            String[] layers = tiles.layers == null ? new String[0] : tiles.layers;
            for (Tile tile : tiles.ltiles) {
                tile.data = png(draw(tiles.width, tiles.height, tiles.zoom, tile.X, tile.Y, layers));
            }
            OutputStream out = socket.getOutputStream();
            out.write((Serialization.toString(tiles) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
        }
    }

    /**
     * Image whose top-left corner is tile (X, Y) at zoom z, with the 256 px tile grid.
     */
    static BufferedImage draw(int width, int height, int z, int X, int Y, String[] layers) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setColor(new Color(242, 239, 233));
        g2.fillRect(0, 0, width, height);
        g2.setColor(new Color(225, 221, 212));
        for (int i = 0; i < Math.max(width, height); i += SIZE / 8) {
            g2.drawLine(i, 0, i, height);
            g2.drawLine(0, i, width, i);
        }
        g2.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        for (int x = 0; x < width; x += SIZE) {
            for (int y = 0; y < height; y += SIZE) {
                g2.setColor(new Color(160, 150, 140));
                g2.drawRect(x, y, SIZE - 1, SIZE - 1);
                g2.setColor(new Color(90, 80, 70));
                g2.drawString(z + "/" + (X + x / SIZE) + "/" + (Y + y / SIZE), x + 8, y + 20);
                for (int i = 0; i < layers.length; i++) {
                    g2.drawString(layers[i], x + 8, y + 38 + 16 * i);
                }
            }
        }
        g2.dispose();
        return image;
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bos);
        return bos.toByteArray();
    }

    /**
     * WMS GetMap of the approach mini-map: width, height, layers and
     * bbox=X,Y,zoom (tile numbers of the image's top-left corner).
     */
    public static HttpServer startWms(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", TileServerStub::getMap);
        http.start();
        return http;
    }

    private static void getMap(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0].toLowerCase(), kv.length > 1 ? kv[1] : "");
        }
        byte[] body;
        try {
            // Standard WMS reads BBOX as four map coordinates (minx,miny,maxx,maxy) and requires
            // REQUEST, FORMAT and a CRS or SRS. Here only the first three bbox values are read, as
            // tile X, tile Y and zoom. The other parameters are ignored, and a PNG is always
            // answered.
            String[] bbox = query.get("bbox").split(",");
            String layers = query.getOrDefault("layers", "");
            body = png(draw(Integer.parseInt(query.get("width")), Integer.parseInt(query.get("height")), Integer.parseInt(bbox[2]),
                    Integer.parseInt(bbox[0]), Integer.parseInt(bbox[1]), layers.isEmpty() ? new String[0] : layers.split(",")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
        } catch (RuntimeException e) {
            // WMS defines an XML service exception report for a failed GetMap; this stub answers a
            // plain-text 400 instead.
            body = ("bad GetMap: " + e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        Configuration configuration = (Configuration) Serialization.deserializeResourceStream(Configuration.class, "data/art.client.json");
        for (TileServer tileServer : configuration.ltiles) {
            new TileServerStub(tileServer.port);
            System.out.println("Tile server stand-in on " + tileServer.port);
        }
        startWms(configuration.gis.approachMap.port);
        System.out.println("WMS stand-in on " + configuration.gis.approachMap.port);
        Thread.currentThread().join();
    }
}
