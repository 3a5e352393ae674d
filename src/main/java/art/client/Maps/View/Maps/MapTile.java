package art.client.Maps.View.Maps;

import art.client.GUI.ArticWindow;
import art.library.client.gis.osm.meta.MetaReaderListener;
import art.library.client.gis.osm.meta.MetaReaderTile;
import art.library.client.gis.osm.meta.Tile;
import art.library.client.gis.osm.meta.Tiles;
import art.library.osm.OSM;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MapTile extends Map {

	/**
	 * Listener utilizado cuando se reciben la informacion de las teselas del mapa.
	 */
	public MetaReaderListener metaReaderListener = new MyMetaReaderListener();

	/**
	 * coleccion de teselas del mapa indexadas por la clave de la tesela.
	 * clave - tesela.
	 */
	protected ConcurrentHashMap<String,Tile> htiles = null; // mapa de tiles
	
	/**
	 * coleccion de teselas del mapa de tipo Vector.
	 * Es una coleccion sincronizada por defecto que no requiere que hagamos el synchronized del iterator.
	 */
	protected Vector<Tile> vtiles = null;

	public MapTile(ArticWindow ventana ) {
		super(ventana);


		// Capacity 16, load factor 0.9, concurrency level 1; since Java 8 the concurrency level is
		// only a sizing hint.
		htiles = new ConcurrentHashMap<>(16,0.9f,1);
		// vtiles
		vtiles = new Vector<>();
	}
	
	/**
	 * Requests the inclusive block X1..X2 by Y1..Y2 as one batch. If edge > 0 it then requests a
	 * ring of width edge as four batches with edge 0, so recursion stops after one level. With a
	 * 3x3 block and edge 1 the strips hold 5+5+3+3 = 16 tiles, which is the 5x5 square minus the
	 * block, with no overlap.
	 */
	protected void requestTile(int X1,int Y1,int X2,int Y2,int zoom,String[] layers,int edge) {
		
		// this reader
		MetaReaderTile reader = MetaReaderTile.nextReader();

		// create tiles
		Tiles tiles = new Tiles();
		tiles.zoom = zoom;
		tiles.width  = OSM.tileSize;
		tiles.height = OSM.tileSize;
		tiles.layers = layers;
		tiles.urls = new String[0];
		tiles.map = metaReaderListener.toString();
		tiles.listener = metaReaderListener;
		
		// create tiles to save on htiles
		for ( int i = X1 ; i <= X2 ; i++ ) {
			for ( int j = Y1 ; j <= Y2 ; j++ ) {
				requestTile(tiles,i,j);
			}
		}
		
		// add tiles
		reader.addTiles(tiles);

		// if has edge
		if ( edge > 0 ) {
			// recurse
			requestTile(X1 - edge, Y1 - edge, X2 + edge, Y1 - 1, zoom, layers, 0);
			requestTile(X1 - edge, Y2 + 1, X2 + edge, Y2 + edge, zoom, layers, 0);
			requestTile(X1 - edge, Y1, X1 - 1, Y2, zoom, layers, 0);
			requestTile(X2 + 1, Y1, X2 + edge, Y2, zoom, layers, 0);
		}
	}

	protected void requestTile(Tiles tiles,int X,int Y) {
		// This zoom;X;Y key must match the one built in the listener, or replies for the tile are
		// dropped. Known keys are not queued again. New ones queue a separate Tile holding only X
		// and Y, and the reply is copied into the stored tile found by key.
		String tilekey = tiles.zoom + ";" + X + ";" + Y;
		if ( !htiles.containsKey(tilekey) ) {
			
			// create tile
			Tile tile = new Tile(X,Y);
			tile.timestamp = System.currentTimeMillis();
			tile.zoom = tiles.zoom;
			tile.width = tiles.width;
			tile.height = tiles.height;
			tile.layers = tiles.layers;
			tile.map = tiles.map;
			
			// set x,y pixel
			tile.x = tile.X * tile.width;
			tile.y = tile.Y * tile.height;
			
			// add tile to get
			tiles.ltiles.add(new Tile(X,Y));
			
			// save key in collection of tiles
			htiles.put(tilekey, tile);
			vtiles.add(tile);		

		} else {
			// get tile
			Tile tile = htiles.get(tilekey);
			
			// remove tile and add it again to move it to the end
			vtiles.remove(tile);
			// vtiles is thus ordered by last request, most recent last.
			vtiles.add(tile);

		}
	}
	
	/**
	 * Re-requests this tile object in a batch of its own, without touching htiles or vtiles.
	 */
	protected void requestTile(Tile tile) {
		// create tiles
		Tiles tiles = new Tiles();
		tiles.zoom = tile.zoom;
		tiles.width  = OSM.tileSize;
		tiles.height = OSM.tileSize;
		tiles.layers = tile.layers;
		tiles.urls = new String[0];
		tiles.map = metaReaderListener.toString();
		tiles.listener = metaReaderListener;
		
		// add tile
		tiles.ltiles.add(tile);
			
		// get instance of tile reader
		MetaReaderTile reader = MetaReaderTile.nextReader();

		// add tiles
		reader.addTiles(tiles);
	}
	

	/**
	 * @brief Listener para recibir informacion de las teselas del mapa
	 */
	private class MyMetaReaderListener extends MetaReaderListener {
		@Override
		public void tile(List<Tile> ltile) {
			for ( Tile tileServer : ltile ) {
				try {
					// get coordinates
					String tilekey = tileServer.zoom + ";" + tileServer.X + ";" + tileServer.Y;
					
					// get tile
					Tile tile = MapTile.this.htiles.get(tilekey);
					
					// check that it exists
					// in some occasions this.htiles get emptied, so we don't have the tile, just skip it
					if (tile!=null) {
						// set image
						tile.image = tileServer.image;
						tile.data = tileServer.data;
					}
				} catch ( Exception e ) {
					// A failing tile is logged, and the rest of the batch is still applied.
					Logger.getLogger(MyMetaReaderListener.class.getName()).log(Level.INFO,"",e);
				}
				
			}

			// need any repaint
			if ( ltile.size() > 0 ) {
				// One repaint per batch; an empty batch triggers none.
				MapTile.this.repaint();
			}
		}
	}
}
