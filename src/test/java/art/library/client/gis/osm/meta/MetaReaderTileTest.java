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

import org.junit.jupiter.api.Test;

class MetaReaderTileTest {

    @Test
    void requestFillsTileImages() throws Exception {
        TileServerStub stub = new TileServerStub(0);
        TileServer server = new TileServer();
        server.address = "127.0.0.1";
        server.port = stub.getPort();
        MetaReaderTile reader = new MetaReaderTile(server);
        try {
            List<Tile> received = new ArrayList<>();
            Tiles tiles = new Tiles();
            tiles.zoom = 14;
            tiles.width = tiles.height = 256;
            tiles.layers = new String[]{"Map"};
            tiles.map = "test";
            tiles.ltiles.add(new Tile(8303, 6112));
            tiles.ltiles.add(new Tile(8304, 6112));
            tiles.listener = new MetaReaderListener() {
                @Override
                public void tile(List<Tile> ltiles) {
                    received.addAll(ltiles);
                }
            };
            reader.request(tiles);

            assertEquals(2, received.size());
            Tile tile = received.get(1);
            assertEquals(14, tile.zoom);
            assertEquals(8304 * 256, tile.x);
            assertEquals(256, tile.image.getWidth());
            assertNotSame(new Tile().image, tile.image, "the drawn PNG, not the placeholder");

            // bytes no reader decodes give the placeholder, which is retried
            Tile undecodable = new Tile();
            undecodable.data = new byte[]{1, 2, 3};
            undecodable.generateImage();
            assertSame(new Tile().image, undecodable.image);
        } finally {
            reader.close();
            stub.close();
        }
    }

    @Test
    void cancelDropsOnlyTheQueuedRequestsOfThatMap() throws Exception {
        TileServerStub stub = new TileServerStub(0);
        TileServer server = new TileServer();
        server.address = "127.0.0.1";
        server.port = stub.getPort();
        MetaReaderTile reader = new MetaReaderTile(server);
        try {
            MapTile map = new MapTile(null);
            CountDownLatch release = new CountDownLatch(1);
            CountDownLatch done = new CountDownLatch(1);
            List<String> answered = new ArrayList<>();
            // the reader waits in the first answer, so the next two stay queued while cancel runs
            reader.addTiles(tiles("first", () -> {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }));
            reader.addTiles(tiles(map.metaReaderListener.toString(), () -> answered.add("map")));
            reader.addTiles(tiles("other", done::countDown));
            reader.cancel(map);
            release.countDown();
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(answered.isEmpty());
        } finally {
            reader.close();
            stub.close();
        }
    }

    private static Tiles tiles(String map, Runnable answer) {
        Tiles tiles = new Tiles();
        tiles.zoom = 14;
        tiles.width = tiles.height = 256;
        tiles.layers = new String[]{"Map"};
        tiles.map = map;
        tiles.ltiles.add(new Tile(8303, 6112));
        tiles.listener = new MetaReaderListener() {
            @Override
            public void tile(List<Tile> ltiles) {
                answer.run();
            }
        };
        return tiles;
    }
}
