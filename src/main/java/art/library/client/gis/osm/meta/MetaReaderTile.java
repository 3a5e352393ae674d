/*
 * Runs a background worker thread that fetches map tiles from a tile server over a socket. Callers
 * queue Tiles batches with addTiles, which signals a mutex; run wakes, drains the queue
 * oldest-first and passes each batch to request. request sends the batch as JSON, decodes the
 * reply, fills in each Tile, renders its image and then calls the batch's listener. The static
 * helpers hand out readers from the shared reader list in turn and purge one map's pending batches
 * from every reader.
 */
package art.library.client.gis.osm.meta;

import art.client.Maps.View.Maps.MapTile;
import art.client.models.Shared;
import art.library.interop.serialization.Serialization;
import art.library.utils.synchro.Mutex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MetaReaderTile extends Thread {

    private TileServer server;

    /**
     * Stop flag read by run; close sets it before signalling so the worker leaves both of its
     * loops.
     */
    private boolean salir = false;
    private Mutex mutex = new Mutex();
    /**
     * Pending batches, synchronized because addTiles and cancel run on other threads while run
     * consumes the list.
     */
    private List<Tiles> lTiles = Collections.synchronizedList(new ArrayList<>());

    /**
     * The thread starts inside the constructor, so server is assigned before start is called.
     */
    public MetaReaderTile(TileServer server) {
        this.server = server;
        start();
    }

    public void close() {
        salir = true;
        // Wakes run from its wait so it can see the stop flag.
        mutex.signal();
    }

    public void addTiles(Tiles tiles) {
        try {
            lTiles.add(tiles);
            mutex.signal();
        } catch (Exception e) {
        }
    }

    public void cancel() {
        lTiles.clear();
    }

    protected void cancel(MapTile map) {
        List<Tiles> deletions = new ArrayList<>();
        // Holds the list's lock while scanning so no add or removal shifts indices mid-loop;
        // matches are removed afterwards in one call.
        synchronized (lTiles) {
            for (int i = 0; i < lTiles.size(); i++) {
                Tiles tiles = lTiles.get(i);
                // A batch belongs to the map when its map string equals the map listener's
                // toString.
                if (tiles.map.equals(map.metaReaderListener.toString())) {
                    deletions.add(tiles);
                }
            }
        }

        lTiles.removeAll(deletions);
    }

    @Override
    public void run() {
        while (!salir) {
            try {
                mutex.esperar();
            } catch (Exception e) {
            }
            try {
                while (lTiles.size() > 0 && !salir) {
                    // Takes the oldest batch first, giving first-in, first-out order.
                    Tiles tiles = lTiles.get(0);
                    lTiles.remove(tiles);
                    request(tiles);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sends the request as one JSON line to the tile server and reads the
     * answer as one JSON line, then builds the images and notifies the listener.
     *
     * @param tiles
     */
    @SuppressWarnings("empty-statement")
    public void request(Tiles tiles) {
        Socket socket = null;
        try {
            MetaReaderListener listener = tiles.listener;
            // The trailing newline ends the request, mirroring the single readLine used for the
            // reply.
            String json = Serialization.toString(tiles) + "\n";
            socket = new Socket(server.address, server.port);
            socket.setSoTimeout(server.getTimeout());
            socket.getOutputStream().write(json.getBytes());
            socket.getOutputStream().flush();
            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line = br.readLine();
            // The reply replaces the local batch; the listener is not carried in the JSON, so it
            // is restored from the sent batch.
            tiles = (Tiles) Serialization.deserialize(Tiles.class, line);
            tiles.listener = listener;
            for (Tile tile : tiles.ltiles) {
                tile.zoom = tiles.zoom;
                tile.width = tiles.width;
                tile.height = tiles.height;

                tile.layers = tiles.layers;
                tile.map = tiles.map;

                // Pixel position from the grid index, e.g. X = 3 with width 256 gives x = 768.
                tile.x = tile.X * tile.width;
                tile.y = tile.Y * tile.height;

                tile.generateImage();
            }

            (tiles.listener).tile(tiles.ltiles);
        } catch (Exception e) {
            Logger.getLogger(MetaReaderTile.class.getName()).log(Level.INFO, "", e);
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    private static int readerNumber = 0;

    public synchronized static MetaReaderTile nextReader() {
        // Round-robin: with three readers, successive calls return indices 0, 1, 2, 0;
        // synchronized so concurrent callers get distinct indices.
        MetaReaderTile reader = Shared.model.modelOsm.getListMetaReaderTile().get(readerNumber++);
        if (readerNumber >= Shared.model.modelOsm.getListMetaReaderTile().size()) {
            readerNumber = 0;
        }
        return reader;
    }

    public static void cancelTiles(MapTile mapTile) {
        for (int i = 0; i < Shared.model.modelOsm.getListMetaReaderTile().size(); i++) {
            MetaReaderTile metaReaderTile = Shared.model.modelOsm.getListMetaReaderTile().get(i);
            metaReaderTile.cancel(mapTile);
        }

    }

}
