/*
 * Editable polyline stored as an ordered list of geographic vertices, with lines holding one
 * segment per consecutive pair and sharing those vertex objects. Hit tests project the query point
 * and the vertices to pixels at the given zoom and compare the distances in pixels. The indexes
 * these tests pick drive moveSelectedPoint, moveSelectedLine and removeSelectedPoint. paint always
 * draws the segments; while drawPolyLine is set it also draws the vertices and the cumulative
 * length labels.
 */
package art.client.Maps.Model.Geometry;

import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Editable polyline (measurement tool, geographic areas): vertices in latitude/longitude,
 * hit tests in pixels at the current zoom.
 */
public class GeometryPolyLine
{
	protected List<PointGEO>	points				= new ArrayList<PointGEO>();
	/**
	 * Segments hold the same PointGEO objects as points, so moving a vertex with setLocation also
	 * moves the segments on both sides of it without regenerateLines.
	 */
	protected List<PointGEO[]>	lines				= new ArrayList<PointGEO[]>();
	protected boolean			drawPolyLine		= false;
	protected int				selectedPointIndex	= -1;
	protected int				selectedLineIndex	= -1;
	/**
	 * Index of the vertex under the cursor, painted green; -1 means none.
	 */
	protected int				cursorPointIndex	= -1;
	private PointGEO[]			movingLine			= null;

	private static DecimalFormat format1 = new DecimalFormat("###,###,###");
	private static DecimalFormat format2 = new DecimalFormat("###,###,###.00");

	public void clear()
	{
		points.clear();
		lines.clear();
		selectedPointIndex = -1;
		selectedLineIndex = -1;
		cursorPointIndex = -1;
	}

	public void addPoint(PointGEO P)
	{
		points.add(P);
		// The newly added point becomes the selected vertex.
		selectedPointIndex = points.size()-1;
		regenerateLines();
	}

	public List<PointGEO> getPoints()
	{
		return points;
	}

	public void setDrawPolyLine(boolean drawPolyLine)
	{
		this.drawPolyLine = drawPolyLine;
	}

	/*
	 * Lines joining consecutive points, rebuilt after the points change
	 */
	public void regenerateLines()
	{
		lines.clear();
		// For an empty list points.size()-1 is -1 and the loop does nothing; n points give n-1
		// segments.
		for (int i=0;i<points.size()-1;i++)
		{
			lines.add(new PointGEO[] { points.get(i), points.get(i+1) });
		}
	}

	public List<Point2D.Double> getPoints2D()
	{
		List<Point2D.Double> result = new ArrayList<Point2D.Double>();
		for (PointGEO P : points)
		{
			// x is the longitude and y is the latitude; setPoints2D swaps them back, since
			// PointGEO takes the latitude first.
			result.add(new Point2D.Double(P.getLongitude(), P.getLatitude()));
		}
		return result;
	}

	public void setPoints2D(List<Point2D.Double> lpoints)
	{
		// lines is not rebuilt and the selection indexes are not reset here; regenerateLines must
		// run before paint or getLength reflect the new points.
		points.clear();
		for (Point2D.Double P : lpoints)
		{
			points.add(new PointGEO(P.getY(), P.getX()));
		}
	}

	public boolean setPointSelected(PointGEO P, double distance, int zoom)
	{
		// The first vertex within distance pixels wins; -1 when there is none, which also clears
		// the selection.
		selectedPointIndex = getPointIndex(P, distance, zoom);
		return selectedPointIndex >= 0;
	}

	public boolean setLineSelected(PointGEO P, double distance, int zoom)
	{
		// The first segment in list order within distance pixels wins. movingLine keeps copies of
		// its endpoints taken at selection time, so each drag offset is applied to the original
		// position.
		selectedLineIndex = -1;
		movingLine = null;
		for (int i=0;i<lines.size();i++)
		{
			PointGEO A = lines.get(i)[0];
			PointGEO B = lines.get(i)[1];
			if (Line2D.ptSegDist(A.getX(zoom), A.getY(zoom), B.getX(zoom), B.getY(zoom), P.getX(zoom), P.getY(zoom)) <= distance)
			{
				selectedLineIndex = i;
				movingLine = new PointGEO[] { new PointGEO(A), new PointGEO(B) };
				return true;
			}
		}
		return false;
	}

	public boolean currentCursorPosition(PointGEO P, double distance, int zoom)
	{
		cursorPointIndex = getPointIndex(P, distance, zoom);
		return cursorPointIndex >= 0;
	}

	public void moveSelectedPoint(PointGEO P, int zoom)
	{
		if (selectedPointIndex >= 0 && selectedPointIndex < points.size())
		{
			points.get(selectedPointIndex).setLocation(P);
		}
	}

	/*
	 * Moves the selected line by the pixels dragged since it was selected
	 */
	public void moveSelectedLine(int dx, int dy, int zoom)
	{
		// movingLine is null whenever selectedLineIndex is -1, so only the upper bound needs
		// checking.
		if (movingLine == null || selectedLineIndex >= lines.size())
		{
			return;
		}
		for (int i=0;i<2;i++)
		{
			// Example: an endpoint at pixel (500, 300) when selected, dragged with dx=10 and
			// dy=-4, goes to (510, 296) and is converted back to latitude and longitude. Later
			// calls with larger offsets restart from (500, 300), so offsets do not accumulate.
			double x = movingLine[i].getX(zoom) + dx;
			double y = movingLine[i].getY(zoom) + dy;
			// Each endpoint is also an entry of points, so the vertex and the neighbouring segment
			// move with it.
			lines.get(selectedLineIndex)[i].setLocation(OSM.mercator.YToLatitude(y, zoom), OSM.mercator.XToLongitude(x, zoom));
		}
	}

	public void removeSelectedPoint()
	{
		if (selectedPointIndex >= 0 && selectedPointIndex < points.size())
		{
			// Removing shifts every later index, so both indexes are reset and the segments are
			// rebuilt.
			points.remove(selectedPointIndex);
			selectedPointIndex = -1;
			cursorPointIndex = -1;
			regenerateLines();
		}
	}

	public double getLength()
	{
		double distance = 0;
		for (PointGEO[] line : lines)
		{
			// Sums OSM.mercator.getDistance over the segments; paintDistance labels these values
			// as metres.
			distance = distance + OSM.mercator.getDistance(line[0], line[1]);
		}
		return distance;
	}

	/*
	 * Paint: the lines always, the vertices and lengths while drawing
	 */
	public void paint(Graphics2D g2, int zoom)
	{
		g2.setStroke(new BasicStroke(5.f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		g2.setColor(new Color(  0, 179, 253));
		for (PointGEO[] line : lines)
		{
			g2.draw(new Line2D.Double(line[0].getX(zoom), line[0].getY(zoom), line[1].getX(zoom), line[1].getY(zoom)));
		}

		if (!drawPolyLine)
		{
			return;
		}

		g2.setStroke(new BasicStroke(7.5f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		for (int i=0;i<points.size();i++)
		{
			PointGEO P = points.get(i);
			// When a vertex is both under the cursor and selected, green takes precedence over
			// red.
			g2.setColor(cursorPointIndex == i ? Color.GREEN : selectedPointIndex == i ? Color.RED : Color.BLUE);
			g2.draw(new Line2D.Double(P.getX(zoom), P.getY(zoom), P.getX(zoom), P.getY(zoom)));
		}

		// Each label shows the running total at the end of its segment. For segments of 400 and
		// 900 the labels read "400 m" and then "1.30 km".
		double distance = 0;
		for (PointGEO[] line : lines)
		{
			distance = distance + OSM.mercator.getDistance(line[0], line[1]);
			paintDistance(g2, line[1].getX(zoom), line[1].getY(zoom), distance);
		}
	}

	protected int getPointIndex(PointGEO P, double distance, int zoom)
	{
		for (int i=0;i<points.size();i++)
		{
			PointGEO B = points.get(i);
			// Euclidean distance in pixels at this zoom.
			if (Math.hypot(B.getX(zoom)-P.getX(zoom), B.getY(zoom)-P.getY(zoom)) <= distance)
			{
				return i;
			}
		}
		return -1;
	}

	private void paintDistance(Graphics2D g2, double x, double y, double distance)
	{
		String text = format1.format(distance)+" m";
		// Below 1000 the label shows whole metres; from 1000 up it shows kilometres with two
		// decimals, so 1234.5 becomes "1.23 km".
		if (distance>=1000)	{ text = format2.format((distance/1000.0))+" km";  }

		FontMetrics metrics = g2.getFontMetrics();
		Rectangle2D r = metrics.getStringBounds(text, g2);
		// The box starts 10 px right of the point and is 6 px wider than the text, which is drawn
		// 3 px inside it. r.getY() is the negative ascent, which puts the top of the box above the
		// baseline y.
		Rectangle2D rtext = new Rectangle2D.Double(r.getX()+x+10, r.getY()+y, r.getWidth()+6, r.getHeight());

		g2.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		g2.setColor(new Color(0,179,253));
		g2.fill(rtext);
		g2.setColor(Color.BLACK);
		g2.draw(rtext);
		g2.drawString(text, (float)rtext.getX()+3.f, (float)y);
	}
}
