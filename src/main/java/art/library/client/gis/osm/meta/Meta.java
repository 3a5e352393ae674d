/*
 * Mutable holder pairing a file name and x, y, z with tiles.
 */
package art.library.client.gis.osm.meta;

public class Meta {

    public String fileName;

    public int x;
    public int y;
    public int z;

    public Tile[] tiles;

    public Meta() {

    }

}
