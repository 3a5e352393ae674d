package art.client.Maps.Model.Geometry;

import art.client.controllers.ControllerGIS;
import art.client.models.Shared;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;
import art.library.osm.model.NodeRoute;

import java.awt.Graphics2D;

/**
 * Travel section: a polyline whose points are snapped to the nearest vertex of the road network.
 */
public class GeometrySection extends GeometryPolyLine
{
	private PointGEO lastPointAdded = null;

	@Override
	public void clear()
	{
		super.clear();
		lastPointAdded = null;
	}

	@Override
	public void addPoint(PointGEO P)
	{
		lastPointAdded = getNearestPoint(P);
		super.addPoint(lastPointAdded);
	}

	/*
	 * Adds the point as it is, without snapping
	 */
	public void addPoint_v2(PointGEO P)
	{
		if (P != null)
		{
			lastPointAdded = P;
			super.addPoint(P);
		}
	}

	public PointGEO getLastPointAdded()
	{
		return lastPointAdded;
	}

	public void setDrawSectionLine(boolean drawSectionLine)
	{
		setDrawPolyLine(drawSectionLine);
	}

	/*
	 * The moved point snaps to the road when released
	 */
	public void releaseSelectedPoint(PointGEO P, int zoom)
	{
		if (selectedPointIndex >= 0 && selectedPointIndex < points.size())
		{
			points.get(selectedPointIndex).setLocation(getNearestPoint(P));
		}
	}

	public void paint(Graphics2D g2, RectangleGEO R, int zoom) throws InterruptedException
	{
		paint(g2, zoom);
	}

	private PointGEO getNearestPoint(PointGEO P)
	{
		try
		{
			NodeRoute nodeRoute = ((ControllerGIS) Shared.model.getController(ControllerGIS.class.getName())).getVertex(P.getLatitude(), P.getLongitude());
			PointGEO N = new PointGEO(nodeRoute.getLat(), nodeRoute.getLon());
			N.setlNodes(nodeRoute.getlNodes());
			N.setNearestVertex(nodeRoute.getNearestVertex());
			return N;
		}
		catch (Exception e)
		{
			return P;
		}
	}
}
