/*
 * Exercises MetaReaderTile against a tile server on a free port; each test gets a new server and
 * reader, and both are closed after it. tiles() builds a one-tile request at zoom 14 whose
 * listener passes the answered tiles to a Consumer, so each test decides what an answer does. One
 * test checks that a request comes back with decoded images, and the other that cancel drops only
 * the queued requests of the map it names.
 */
package art.library.client.gis.osm.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.client.Maps.View.Maps.MapTile;
import art.stubs.TileServerStub;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MetaReaderTileTest {

    private TileServerStub stub;
    private MetaReaderTile reader;

    @BeforeEach
    void start() throws Exception {
        stub = new TileServerStub(0);
        TileServer server = new TileServer();
        server.address = "127.0.0.1";
        server.port = stub.getPort();
        reader = new MetaReaderTile(server);
    }

    @AfterEach
    void stop() throws Exception {
        reader.close();
        stub.close();
    }

    @Test
    void requestFillsTileImages() throws Exception {
        List<Tile> received = new ArrayList<>();
        Tiles tiles = tiles("test", received::addAll);
        // A second tile is added, so the answer holds two tiles: 8303 from tiles() and 8304 from
        // here.
        tiles.ltiles.add(new Tile(8304, 6112));
        reader.request(tiles);

        assertEquals(2, received.size());
        // Index 1 is the added tile, whose x comes back as 8304 × 256 = 2125824.
        Tile tile = received.get(1);
        assertEquals(14, tile.zoom);
        assertEquals(8304 * 256, tile.x);
        assertEquals(256, tile.image.getWidth());
        assertNotSame(new Tile().image, tile.image, "the drawn PNG, not the placeholder");

        // bytes no reader decodes give the placeholder, which is retried
        Tile undecodable = new Tile();
        undecodable.data = new byte[]{1, 2, 3};
        // Undecodable data leaves the image a fresh Tile holds; assertSame shows that every tile
        // shares this one instance rather than getting its own copy.
        undecodable.generateImage();
        assertSame(new Tile().image, undecodable.image);
    }

    @Test
    void cancelDropsOnlyTheQueuedRequestsOfThatMap() throws Exception {
        // The map's metaReaderListener.toString() is used below as the request's map name, which
        // is what cancel(map) must match.
        MapTile map = new MapTile(null);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        List<String> answered = new ArrayList<>();
        // the reader waits in the first answer, so the next two stay queued while cancel runs
        reader.addTiles(tiles("first", ltiles -> {
            try {
                // Blocks the reader for up to 10 s, until release is counted down.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        }));
        reader.addTiles(tiles(map.metaReaderListener.toString(), ltiles -> answered.add("map")));
        reader.addTiles(tiles("other", ltiles -> done.countDown()));
        // cancel runs while the first answer is still blocked, so the two requests after it are
        // both still queued.
        reader.cancel(map);
        release.countDown();
        // done is counted down only by the other map's request, queued after the cancelled one, so
        // once it fires an empty answered list shows the map's request was dropped.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(answered.isEmpty());
    }

    /** A request for tile 14/8303/6112 of the map, whose answer goes to answer. */
    private static Tiles tiles(String map, Consumer<List<Tile>> answer) {
        Tiles tiles = new Tiles();
        tiles.zoom = 14;
        tiles.width = tiles.height = 256;
        tiles.layers = new String[]{"Map"};
        tiles.map = map;
        // Tile 8303/6112 at zoom 14, 256 pixels square, on the Map layer.
        tiles.ltiles.add(new Tile(8303, 6112));
        tiles.listener = new MetaReaderListener() {
            @Override
            public void tile(List<Tile> ltiles) {
                answer.accept(ltiles);
            }
        };
        return tiles;
    }
}
