/*
 * Keeps an editable circle as at most two geographic points, center at index 0 and rim at index 1,
 * plus a CircleGEO built from them. addPoint places or replaces these points, and the hit tests
 * compare a position to each handle in OSM.mercator x/y units at a given zoom. moveSelected drags
 * the center or the rim. paint draws the circle, handles colored by cursor and selection state,
 * and a radius label.
 */
package art.client.Maps.Model.Geometry;

import art.library.osm.OSM;
import art.library.osm.geom.CircleGEO;
import art.library.osm.geom.PointGEO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GeometryCircle
{
	/**
	 * Zero to two points: index 0 is the center, index 1 the rim point that fixes the radius.
	 */
	private List<PointGEO>	points 			= new ArrayList<PointGEO>();
	private CircleGEO		circleGEO		= null;
	/**
	 * Index into points of the handle being edited, -1 for none; cursorPointIndex likewise marks
	 * the handle under the mouse.
	 */
	private int				selectedPointIndex	= -1;
	private int				cursorPointIndex	= -1;
	
	/**
	 * format1 renders meters with grouping, format2 kilometers with two decimals; the symbols
	 * follow the default locale.
	 */
	private static DecimalFormat format1 = new DecimalFormat("###,###,###");
	private static DecimalFormat format2 = new DecimalFormat("###,###,###.00");
		
	/*
	 * Delete Area 
	 */
	public void clear()
	{
		points.clear();
		selectedPointIndex = -1;
		cursorPointIndex = -1;
	}
	
	public void addPoint(PointGEO P)
	{
		// The first point is center and rim at once, so the radius starts at zero; the second sets
		// the rim; any later point replaces the rim, so the list never grows past two.
		if (points.size() == 0)
		{
			points.add(P);
			selectedPointIndex=0;
			circleGEO = new CircleGEO(P,P);
		}
		else if (points.size() == 1)
		{
			points.add(P);
			selectedPointIndex=1;
			circleGEO.setPointRadius(P);
		}
		else if (points.size() == 2)
		{
			points.remove(1);
			points.add(P);
			selectedPointIndex=1;
			circleGEO.setPointRadius(P);
		}
	}	
	
	public void removeSelectedPoint()
	{
		clear();
	}
	
	public boolean isPointSelected(PointGEO P, double distance, int zoom)
	{
		double x1 = OSM.mercator.longitudeToX(P.getLongitude(),zoom);
		double y1 = OSM.mercator.latitudeToY(P.getLatitude(),zoom);

		for (int i=0;i<points.size();i++)
		{
			PointGEO B = points.get(i);
			double x2 = OSM.mercator.longitudeToX(B.getLongitude(),zoom);
			double y2 = OSM.mercator.latitudeToY(B.getLatitude(),zoom);

			double d = Math.sqrt(Math.pow(x2-x1, 2) + Math.pow(y2-y1, 2));

			if (d<=distance) { return true;	}
		}
		return false;
	}
	
	/**
	 * Same test as isPointSelected but records the first matching index; the center is checked
	 * first, so it wins when both handles are in reach.
	 */
	public boolean setPointSelected(PointGEO P, double distance, int zoom)
	{
		double x1 = OSM.mercator.longitudeToX(P.getLongitude(),zoom);
		double y1 = OSM.mercator.latitudeToY(P.getLatitude(),zoom);

		for (int i=0;i<points.size();i++)
		{
			PointGEO B = points.get(i);
			double x2 = OSM.mercator.longitudeToX(B.getLongitude(),zoom);
			double y2 = OSM.mercator.latitudeToY(B.getLatitude(),zoom);

			double d = Math.sqrt(Math.pow(x2-x1, 2) + Math.pow(y2-y1, 2));

			if (d<=distance)
			{
				selectedPointIndex = i;
				return true;
			}
		}
		return false;
	}
	
	public void moveSelected(PointGEO P,int zoom)
	{
		try
		{
			// center
			if (selectedPointIndex == 0)
			{
				// Moving the center shifts the rim by the same delta: center (10, 20) dragged to
				// (11, 20.5) moves a rim at (10, 21) to (11, 21.5). With one point, get(1) throws
				// before anything moves, and get(-1) does the same with no selection; the catch
				// ignores both.
				PointGEO A = points.get(0);
				PointGEO B = points.get(1);

				double dx = P.getLongitude()-A.getLongitude();
				double dy = P.getLatitude()-A.getLatitude();

				A.setLocation(P);
				B.setLocation(B.getLatitude()+dy,B.getLongitude()+dx);
			}
			// radius
			else
			{
				PointGEO B = points.get(selectedPointIndex);
				B.setLocation(P);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/*
	 * Current Cursor Position
	 */
	public boolean currentCursorPosition(PointGEO A, double distance, int zoom)
	{
		// Reset first so a stale highlight disappears when no handle is near the cursor.
		cursorPointIndex = -1;
		for (int i=0;i<points.size();i++)
		{
			PointGEO B = points.get(i);
			
			double x1 = OSM.mercator.longitudeToX(A.getLongitude(),zoom);
			double y1 = OSM.mercator.latitudeToY(A.getLatitude(),zoom);
			double x2 = OSM.mercator.longitudeToX(B.getLongitude(),zoom);
			double y2 = OSM.mercator.latitudeToY(B.getLatitude(),zoom);
			double d = Math.sqrt(Math.pow(x2-x1, 2) + Math.pow(y2-y1, 2));
			
			if (d<=distance) 
			{ 
				cursorPointIndex = i;
				return true;	
			}
		}
		return false;
	}
	
	public double getRadiusLength()
	{
		double distance = 0;
		// Sums distances between consecutive points, which with two points is the center-to-rim
		// distance; zero or one point gives 0.
		for (int i=0;i<points.size()-1;i++)
		{
			PointGEO A = points.get(i);
			PointGEO B = points.get(i+1);
			
			distance = distance + OSM.mercator.getDistance(A, B);
		}
		
		return distance;
	}
	
	public double getPerimeterRadiusLength()
	{
		// Circumference 2πr: a 100 m radius gives about 628.3 m.
		return getRadiusLength()*2*Math.PI;
	}
	
	/*
	 * Paint
	 */
	public void paint(Graphics2D g2,int zoom)
	{
		if (circleGEO==null) { return; }
		if (points.size() == 0) { return; }
		
		g2.setStroke(new BasicStroke(5.f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));

		g2.setStroke(new BasicStroke(5.f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));	
		g2.setColor(new Color(  0, 179, 253));
		Ellipse2D ellipse = circleGEO.getCircle(zoom);
		g2.draw(ellipse);
						
		g2.setStroke(new BasicStroke(6.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		
		for (int i=0;i<points.size();i++)
		{
			PointGEO P = points.get(i);
		
			// The cursor highlight takes precedence, so a handle that is both hovered and selected
			// paints green.
			if (cursorPointIndex == i)
			{
				g2.setColor(Color.GREEN);
			}
			else 
			if (selectedPointIndex == i)
			{
				g2.setColor(Color.RED);
			}
			else
			{
				g2.setColor(Color.BLUE);
			}

			double x = OSM.mercator.longitudeToX(P.getLongitude(),zoom);
			double y = OSM.mercator.latitudeToY(P.getLatitude(),zoom);

			g2.setStroke(new BasicStroke(7.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
			// A zero-length line with a round 7.5 cap draws a dot centered on the handle.
			g2.draw(new Line2D.Double(x,y,x,y));
		}		
		
		// The radius label appears only once a rim point exists and is anchored at the center's
		// pixel position.
		if (points.size() == 2)
		{
			PointGEO P = points.get(0);			
			paintDistance(g2,P.getX(zoom),P.getY(zoom),circleGEO.getRadiusMeters(),zoom,false,Color.BLACK,new Color( 0,179,253));
		}
	}
	
	private void paintDistance(Graphics2D g2,double x,double y,double partialDistance,int zoom,boolean ignoreMouse,Color foregroundColor, Color backgroundColor)
	{
		// Values of 1000 m or more switch to kilometers: 850 gives "850 m", 1500 gives "1.50 km".
		String text = format1.format(partialDistance)+" m";

		if (partialDistance>=1000)	{ text = format2.format((partialDistance/1000.0))+" km";  }
		
		FontMetrics metrics = g2.getFontMetrics();
		
		Rectangle2D r = metrics.getStringBounds(text, g2);	
		
		double w = r.getWidth();		
		double h = r.getHeight();
		double a = r.getHeight()+r.getY();
		
		// Candidate label boxes: right of the anchor, left of it, above it and below it.
		Rectangle2D r1 = new Rectangle2D.Double(r.getX()+x+10,	 r.getY()+y,		   r.getWidth()+6,r.getHeight());	
		Rectangle2D r2 = new Rectangle2D.Double(r.getX()+x-16-w, r.getY()+y,		   r.getWidth()+6,r.getHeight());	
		Rectangle2D r3 = new Rectangle2D.Double(r.getX()+x-w/2,  r.getY()+y-h,    	   r.getWidth()+6,r.getHeight());	
		Rectangle2D r4 = new Rectangle2D.Double(r.getX()+x-w/2,  r.getY()+y+h+5, 	   r.getWidth()+6,r.getHeight());	
		
		// Takes the first box not crossing the center-rim segment and falls back to r1 when all
		// collide; r4 is tried only when ignoreMouse is true, which paint never passes.
		Rectangle2D rtext =  r1;
											if (!collision(r1,zoom))	{ rtext = r1;  }
		else								if (!collision(r2,zoom))	{ rtext = r2;  }
		else								if (!collision(r3,zoom))	{ rtext = r3;  }
		else if (ignoreMouse)			 	if (!collision(r4,zoom))	{ rtext = r4;  }
		
		g2.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));				
		g2.setColor(backgroundColor);
		g2.fill(rtext);
		
		g2.setColor(foregroundColor);		
		g2.draw(rtext);

		// r.getY() is minus the ascent, so a is the descent and the baseline sits at the box top
		// plus the ascent.
		g2.drawString(text, (float)rtext.getX()+3.f, (float)(rtext.getY()+h-a));
	}
	
	private boolean collision(Rectangle2D r,int zoom)
	{
		// Tests the box against each segment between consecutive points, here only the center-rim
		// line.
		for (int i=0;i<points.size()-1;i++)
		{
			PointGEO A = points.get(i);
			PointGEO B = points.get(i+1);
			
			double x1 = OSM.mercator.longitudeToX(A.getLongitude(),zoom);
			double y1 = OSM.mercator.latitudeToY(A.getLatitude(),zoom);
			double x2 = OSM.mercator.longitudeToX(B.getLongitude(),zoom);
			double y2 = OSM.mercator.latitudeToY(B.getLatitude(),zoom);
			
			Line2D line = new Line2D.Double(x1,y1,x2,y2);
			
			if (r.intersectsLine(line)) { return true; }
		}
		
		return false;
	}
}
