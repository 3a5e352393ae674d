/*
 * Callback base whose subclasses implement tile to receive a list of tiles.
 */
package art.library.client.gis.osm.meta;

import java.util.List;

public abstract class MetaReaderListener {

    public abstract void tile(List<Tile> ltiles);

    public MetaReaderListener() {

    }
}
