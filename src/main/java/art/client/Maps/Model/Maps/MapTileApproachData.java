package art.client.Maps.Model.Maps;

import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief State of the approach (overview) mini-map.
 */
public class MapTileApproachData {

	// top-left of the mini-map image
	public double latitude = 0;
	public double longitude = 0;
	public int zoom = 0;

	public Rectangle bounds = new Rectangle(0, 0, 0, 0);
	public OSM osm;
	public List<Layer> layers = new ArrayList<>();

	// visible area of the main map
	public PointGEO A = null;
	public PointGEO B = null;

	public double scalex = 1.0;
	public double scaley = 1.0;

	public BufferedImage imageTileApproachRaw = null;
	public BufferedImage imageTileApproach = null;

	public int tx0 = 0;
	public int ty0 = 0;
	public int tx = 0;
	public int ty = 0;

	// translation of the visible area while it is dragged
	public double txarea = 0;
	public double tyarea = 0;

	public int mousePressedX;
	public int mousePressedY;
}
