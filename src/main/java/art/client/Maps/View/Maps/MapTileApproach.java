/*
 * Shows a single overview map image, fetched from a configured map server, with the currently
 * visible area drawn on top as a box or a circle. reload builds the request from the layers,
 * position and zoom in data and stores the image, which clearCache releases. paint(Graphics2D)
 * draws that image and calls paintArea inside a shifted coordinate frame. Mouse handlers move the
 * area: mousePressed records the start, mouseDragged updates and clamps the offset, and
 * mouseReleased reports the new centre to listeners and resets the offset, so these calls are
 * expected in that order and after setVisibleArea.
 */
package art.client.Maps.View.Maps;

import art.client.GUI.ArticWindow;
import art.client.Maps.Listener.MapTileListener;
import art.client.Maps.Model.Maps.MapTileApproachData;
import art.client.models.Shared;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class MapTileApproach extends Map {

	protected MapTileApproachData data = null;

	/**
	 * Lista de interesados en conocer la posicion del GEO que se encuentra marcado
	 * al realizar el doble click en el minimapa.
	 */
	private ArrayList<MapTileListener> listeners = new ArrayList<>();


	/**
	 * Registers itself in the shared model's tile-map list and takes its starting position, zoom
	 * and size from the approach-map configuration; setLayout(null) leaves child placement to
	 * absolute bounds.
	 */
	public MapTileApproach(ArticWindow ventana, OSM osm ) {
		super(ventana);
		Shared.model.modelOsm.getListMapTile().add(this);

		this.data = new MapTileApproachData();
		this.data.latitude = Shared.configuration.gis.approachMap.defaultLatitude;
		this.data.longitude = Shared.configuration.gis.approachMap.defaultLongitude;
		this.data.zoom = Shared.configuration.gis.approachMap.defaultZoom;
		this.data.bounds = new Rectangle(0, 0, Shared.configuration.gis.approachMap.width, Shared.configuration.gis.approachMap.height);
		this.data.osm = osm;

		setLayout(null);
	}

	@Override
	public Rectangle getBounds() {
		int x = 0;
		int y = 0;
		int w = (int) (getWidth() * data.scalex);
		int h = (int) (getHeight() * data.scalex);
		return new Rectangle( x, y, w, h);
	}

	public void setLayers(List<Layer> layers) {
		this.data.layers = layers;
	}
	
    public void addListener(MapTileListener mapTileListener) {
    	listeners.add(mapTileListener);
    }
    public void removeListener(MapTileListener mapTileListener) {
    	listeners.remove(mapTileListener);
    }

    public void clearListener(MapTileListener mapTileListener) {
    	listeners.clear();
	}

    public void setVisibleArea(PointGEO A, PointGEO B) {
    	this.data.A = A;
		this.data.B = B;

		// repaint
		repaint();
    }

    /**
     * The layer identifiers are joined with commas, for example "a,b,c", and the template's %d
     * markers are then filled in order by successive replaceFirst calls, so the call order must
     * match the marker order. The old image is released before the read; if the read fails, the
     * error is logged and the image stays cleared.
     */
    @Override
    public void reload() {

        try {
    		double x = OSM.mercator.longitudeToX(data.longitude,data.zoom);
    		double y = OSM.mercator.latitudeToY(data.latitude,data.zoom);
    		int X = (int)(x/OSM.tileSize);
    		int Y = (int)(y/OSM.tileSize);

    		String[] capas = new String[data.layers.size()];
			StringBuilder capasBuilder = new StringBuilder();
    		for ( int i = 0 ; i < data.layers.size() ; i++ ) {
    			capas[i] = data.layers.get(i).getIdentifier();
    			capasBuilder.append(capas[i]);
    			// comma-separated, no trailing separator
    			if (i < data.layers.size() - 1) {
    				capasBuilder.append(",");
				}
			}

			String urlTile = "http://%d:%d/%d?service=WMS&request=GetMap&layers=%d&styles=&format=image%2Fpng&transparent=true&version=1.1.1&srs=OSGEO&width=%d&height=%d&bbox=%d,%d,%d"
    				.replaceFirst("%d",Shared.configuration.gis.approachMap.address)
    				.replaceFirst("%d",String.valueOf(Shared.configuration.gis.approachMap.port))
    				.replaceFirst("%d",Shared.configuration.gis.approachMap.name)
					.replaceFirst("%d", capasBuilder.toString())
    				.replaceFirst("%d",String.valueOf(Shared.configuration.gis.approachMap.width))
    				.replaceFirst("%d",String.valueOf(Shared.configuration.gis.approachMap.height))
    				.replaceFirst("%d",String.valueOf(X))
    				.replaceFirst("%d",String.valueOf(Y))
    				.replaceFirst("%d",String.valueOf(data.zoom));

    		// clear raw cache
    		clearCache();

    		data.imageTileApproachRaw = ImageIO.read(new URL(urlTile));

        } catch (MalformedURLException ex) {
            Logger.getLogger(MapTileApproach.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MapTileApproach.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Disposes and flushes the raw image and sets it to null, so the next reload has to fetch it
     * again.
     */
    public void clearCache() {
    	if ( data.imageTileApproachRaw != null ) {
    		data.imageTileApproachRaw.getGraphics().dispose();
    		data.imageTileApproachRaw.flush();
    		data.imageTileApproachRaw = null;
    	}
    }
    
    public void reloadCache() {
    	// clear cache
    	clearCache();

		// reload
		reload();
	}

    /**
     * These offsets are used only by mouseDragged, which shifts the area corners by them before
     * clamping.
     */
    public void translate(int tx,int ty) {
		data.tx0 = tx;
		data.ty0 = ty;
	}
    
    /**
     * Swing's own paint call draws nothing here; the map is drawn only when another component
     * calls paint(Graphics2D) directly.
     */
    @Override
    public void paint(Graphics graphics) {
    }

    /**
     * Draws the image scaled, then translates by minus the OSM pixel position of
     * data.longitude/latitude so that OSM pixel coordinates land on the image, and also by minus
     * the drag offset. Each transform is undone in reverse order afterwards, so the caller gets
     * the graphics back unchanged.
     */
    public void paint(Graphics2D graphics) {
    	Graphics2D g2 = graphics;
    	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

    	// fill background
    	g2.setBackground(Color.white);
    	g2.clearRect(0, 0, getWidth(), getHeight());

    	// scale
		g2.scale(data.scalex,data.scaley);
		
    	
    	// draw image
    	g2.drawImage(data.imageTileApproachRaw, 0, 0, null);
    	
    	// center point get position (POSM)
		double tx = OSM.mercator.longitudeToX(data.longitude,data.zoom);
		double ty = OSM.mercator.latitudeToY(data.latitude,data.zoom);
    	
		// translate center to POSM
		g2.translate(-tx, -ty);
		
    	// need translation if needed
			g2.translate(-data.txarea,-data.tyarea);

		// draw visible area
		paintArea(graphics);

		// need translation if needed
			g2.translate(data.txarea,data.tyarea);

		// translate back from POSM
		g2.translate(tx, ty);

		// des-scale
		g2.scale(1.0/data.scalex, 1.0/data.scaley);
    	
    }

    /**
     * Coordinates are OSM pixels at data.zoom. If both width and height of A to B are at least 15,
     * it draws a translucent rectangle with corner marks one fifth of the shorter side long:
     * w=100, h=50 gives dx=20 and dy=10, so both become 10. Otherwise, which includes B lying left
     * of or above A, it draws a circle of diameter 15 centred on the midpoint of A and B.
     */
    public void paintArea(Graphics graphics) {

    	if (this.data.A == null || this.data.B == null) {
			return;
		}

		Graphics2D g2 = (Graphics2D) graphics;
		g2.setColor(Color.BLUE);

		// width, height
		double x1 = data.A.getX(data.zoom);                         // X position on OSM of point A
		double y1 = data.A.getY(data.zoom);                         // Y position on OSM of point A
		double x2 = data.B.getX(data.zoom);                         // X position on OSM of point B
		double y2 = data.B.getY(data.zoom);                         // Y position on OSM of point B

    	double w = x2 - x1;
    	double h = y2 - y1;
    	double minSize = 15;
    	if ( Math.min(w, h) >= minSize ) {
    		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

			// fill
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			g2.fill(new Rectangle2D.Double(x1, y1, x2-x1, y2-y1));
			// draw
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			// Dividing by the larger scale keeps the line about two screen pixels wide: at scale
			// 0.5 the stroke is 4 OSM pixels.
			g2.setStroke(new BasicStroke((float)(2/Math.max(data.scalex,data.scaley)),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));	// line width of 2 on screen

			double dx = w / 5d;
			double dy = h / 5d;
				dx = Math.min(dx, dy);
				dy = Math.min(dx, dy);

			// up line
			g2.draw(new Line2D.Double(x1, y1, x1+dx, y1));
			// left line
			g2.draw(new Line2D.Double(x1, y1, x1, y1+dy));
			// up line
			g2.draw(new Line2D.Double(x2, y1, x2-dx, y1));
			// right line
			g2.draw(new Line2D.Double(x2, y1, x2, y1+dy));
			// down line
			g2.draw(new Line2D.Double(x2, y2, x2-dx, y2));
			// right line
			g2.draw(new Line2D.Double(x2, y2, x2, y2-dy));
			// bottom line
			g2.draw(new Line2D.Double(x1, y2, x1+dx, y2));
			// left line
			g2.draw(new Line2D.Double(x1, y2, x1, y2-dy));
		} else {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// fill
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			g2.fill(new Ellipse2D.Double(x1-minSize/2d+w/2d, y1-minSize/2d+h/2d, minSize, minSize));
			g2.setStroke(new BasicStroke(2f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
			// draw
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			g2.draw(new Ellipse2D.Double(x1-minSize/2d+w/2d, y1-minSize/2d+h/2d, minSize, minSize));
		}
    }

	/**
	 * Only double clicks count. The screen point is turned into OSM pixels, cut to whole pixels,
	 * and then into latitude and longitude, which each listener receives.
	 */
	public void mouseClicked(MouseEvent e, int x, int y) {
		if ( e.getClickCount() == 2 ) {
			Point2D.Double POSM = getPointOSM(x,y);
			double longitude = OSM.mercator.XToLongitude((int)POSM.getX(), data.zoom);
			double latitude = OSM.mercator.YToLatitude((int)POSM.getY(), data.zoom);

			PointGEO  PGEO = new PointGEO(latitude, longitude);

			for (MapTileListener listener : listeners) {
				listener.position(PGEO);
			}
		}
	}

  	public void mousePressed(int x, int y) {
		data.mousePressedX = x;
		data.mousePressedY = y;
	}
  	
  	/**
  	 * Reads data.A and data.B without a null check, so it needs setVisibleArea to have been called
  	 * first. The centre of the area, moved by the drag offset, is sent to listeners, and the
  	 * offset is then set back to zero.
  	 */
  	public void mouseReleased(int x, int y) {
  		
  		// width, height
  		double x1 = data.A.getX(data.zoom);
  		double y1 = data.A.getY(data.zoom);
  		double x2 = data.B.getX(data.zoom);
  		double y2 = data.B.getY(data.zoom);
  		
  		// need translation if needed
  			x1 -= data.txarea;
  			y1 -= data.tyarea;
  			x2 -= data.txarea;
  			y2 -= data.tyarea;
  		
  		// populate
  		PointGEO center = new PointGEO(new Point2D.Double( (x1+x2)/2d, (y1+y2)/2d ) , data.zoom);
  		
  		// get center data
  		for ( MapTileListener listener : listeners ) {
			listener.position(center);
		}
  		
  		// re-start translate
  		data.txarea = 0;
  		data.tyarea = 0;
  	}
  	
  	/**
  	 * The offset is the drag distance in OSM pixels: dragging 20 screen pixels right at scale 0.5
  	 * gives txarea=-40. It is then clamped so the area stays within the image. For example, with
  	 * x1=100, minx=90 and txarea=20, x1-txarea is 80, so txarea becomes 10 and the left edge sits
  	 * at 90.
  	 */
  	public void mouseDragged(int x, int y) {

		// compute limits
		double minx = OSM.mercator.longitudeToX(data.longitude,data.zoom);
		double miny = OSM.mercator.latitudeToY(data.latitude,data.zoom);
		double maxx = minx + this.getWidth();
		double maxy = miny + this.getHeight();

		// width, height
		double x1 = data.A.getX(data.zoom)+data.tx0;
		double y1 = data.A.getY(data.zoom)+data.ty0;
		double x2 = data.B.getX(data.zoom)+data.tx0;
		double y2 = data.B.getY(data.zoom)+data.ty0;

		// translate
		data.txarea = (data.mousePressedX - x)/data.scalex;
		data.tyarea = (data.mousePressedY - y)/data.scaley;

		// update translation
		if ( x1 - data.txarea < minx ) {
			data.txarea -= (minx - (x1-data.txarea));
		}
		if ( y1 - data.tyarea < miny ) {
			data.tyarea -= (miny - (y1-data.tyarea));
		}
		if ( x2 - data.txarea > maxx ) {
			data.txarea += ((x2-data.txarea) - maxx);
		}
		if ( y2 - data.tyarea > maxy ) {
			data.tyarea += ((y2-data.tyarea) - maxy);
		}

		for (MapTileListener listener : listeners) {
			listener.repaintApproach();
		}
	}

	/**
	 * Adds the screen point divided by scale to the OSM pixel position of data.longitude/latitude,
	 * which is treated as the image's top-left corner: at scale 0.5, (40,10) adds (80,20).
	 */
	private Point2D.Double getPointOSM(int x, int y) {
		 double xosm = OSM.mercator.longitudeToX(data.longitude,data.zoom);
		 double yosm = OSM.mercator.latitudeToY(data.latitude,data.zoom);
		 xosm += x/data.scalex;
		 yosm += y/data.scaley;
		 return new Point2D.Double(xosm, yosm);
	}

	private String getLayers() {
		String result = new String();
		for (Layer layer : data.layers) {
			result += ";" + layer;
		}
		return result;
	}
}
