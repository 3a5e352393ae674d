package art.client.Maps.Model.Geometry;

import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracked point snapped to the road network (vehicle tracking test):
 * each move leaves the previous position on its track.
 */
public class GeometryPoint extends GeometryDevice
{
	private List<PointGEO> track = new ArrayList<PointGEO>();

	/*
	 * Moves the tracked point to the current point, extending its track
	 */
	public void movePoint()
	{
		if (getCurrentPoint() != null)
		{
			track.add(new PointGEO(getCurrentPoint()));
		}
	}

	/*
	 * Paint the track
	 */
	@Override
	public void paint(Graphics2D g2, int zoom)
	{
		if (track.size() < 2) { return; }
		Path2D.Double path = new Path2D.Double();
		path.moveTo(track.get(0).getX(zoom), track.get(0).getY(zoom));
		for (PointGEO P : track)
		{
			path.lineTo(P.getX(zoom), P.getY(zoom));
		}
		g2.setStroke(new BasicStroke(3.f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		g2.setColor(new Color(  0, 179, 253));
		g2.draw(path);
	}

	/*
	 * Paint the current point when visible
	 */
	@Override
	public void paint(Graphics2D g2, RectangleGEO R, int zoom)
	{
		PointGEO P = getCurrentPoint();
		if (P == null || !R.contains(P)) { return; }
		g2.setStroke(new BasicStroke(11.f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		g2.setColor(Color.RED);
		g2.draw(new Line2D.Double(P.getX(zoom), P.getY(zoom), P.getX(zoom), P.getY(zoom)));
	}
}
