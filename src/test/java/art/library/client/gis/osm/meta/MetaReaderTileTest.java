package art.library.client.gis.osm.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import art.stubs.TileServerStub;

import java.util.ArrayList;
import java.util.List;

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
        } finally {
            reader.close();
            stub.close();
        }
    }
}
