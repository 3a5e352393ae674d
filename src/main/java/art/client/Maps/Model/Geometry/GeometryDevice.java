/*
 * Keeps one map point for a Device and copies its latitude and longitude into device.information
 * when the point is added, moved or released. Hit tests compare pixel distances at a zoom.
 * addPointWithApprox and releaseSelectedPoint snap to the nearest route vertex from the shared
 * ControllerGIS, falling back to the given point on any failure. initPOI and both paint methods do
 * nothing.
 */
package art.client.Maps.Model.Geometry;

import art.client.controllers.ControllerGIS;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;
import art.library.osm.model.NodeRoute;

import java.awt.Graphics2D;

public class GeometryDevice
{
	private boolean				drawPOI	= false;
	/**
	 * Both indices are -1 for none; setPointSelected and currentCursorPosition set them to 1, and
	 * addPoint increments selectedPointIndex.
	 */
	private int					selectedPointIndex	= -1;
	private PointGEO			selectedLinePoint	= null;
	private PointGEO			selectedLinePointA	= null;
	private PointGEO			selectedLinePointB	= null;
	private int					cursorPointIndex	= -1;
	private PointGEO			currentPoint		= null;
	
	public Device				device				= null;
	
	/*
	 * Initial Construction
	 */	
	public void initPOI(String identifier)
	{
	}	

	/*
	 * Delete Area 
	 */
	public void clear()
	{
		device = null;
		// device becomes null, so it must be assigned again before addPoint, which dereferences it
		// without a check.
		currentPoint = new PointGEO();
		selectedPointIndex = -1;
		cursorPointIndex = -1;
	}
	
	public void addPointWithApprox(PointGEO P)
	{
		// Stores the snapped point only; device coordinates and both indices stay unchanged.
		currentPoint = getNearestPoint(P,0);
	}
	
	public void addPoint(PointGEO P)
	{
		currentPoint = P;
		selectedPointIndex++;
		cursorPointIndex = -1;
		
		device.information.latitude	 = P.getLatitude();
		device.information.longitude = P.getLongitude();
	}	
	
	public void removeSelectedPoint()
	{
		clear();
	}
	
	public boolean isPointSelected(PointGEO P, double distance, int zoom)
	{
		double x1 = P.getX(zoom);
		double y1 = P.getY(zoom);
		
		// currentPoint must be non-null here; clear leaves an empty PointGEO rather than null.
		PointGEO B = currentPoint;
	   
		double x2 = B.getX(zoom);
		double y2 = B.getY(zoom);
	
		double d = Math.sqrt(Math.pow(x2-x1, 2) + Math.pow(y2-y1, 2));
		
		if (d<=distance)
		{
			return true;
		}
		
		return false;
	}
	
	public boolean setPointSelected(PointGEO P, double distance, int zoom)
	{
		double x1 = P.getX(zoom);
		double y1 = P.getY(zoom);

		PointGEO B = currentPoint;
	   
		double x2 = B.getX(zoom);
		double y2 = B.getY(zoom);
	
		double d = Math.sqrt(Math.pow(x2-x1, 2) + Math.pow(y2-y1, 2));

		if (d<=distance)
		{
			selectedPointIndex = 1;
			return true;
		}
		
		return false;
	}
	
	public void moveSelectedPoint(PointGEO P,int zoom)
	{
		try
		{
			PointGEO B = currentPoint;
			// The point moves in place before the device is touched, so with a null device the
			// point still moves while the swallowed exception leaves the device coordinates stale.
			B.setLocation(P);
			
			device.information.latitude	 = P.getLatitude();
			device.information.longitude = P.getLongitude();
		}
		catch(Exception e)
		{
		}
	}
	
	public void releaseSelectedPoint(PointGEO P,int zoom)
	{
		try
		{
			PointGEO B = P;
			// Snaps the caller's P itself, tagged with index 1, rather than currentPoint, then
			// copies P's coordinates to the device.
			B.setLocation(getNearestPoint(P,1));
			
			device.information.latitude	 = P.getLatitude();
			device.information.longitude = P.getLongitude();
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
		cursorPointIndex = -1;
		
		PointGEO B = currentPoint;
		
		if (currentPoint!=null)
		{
			double x1 = A.getX(zoom);
			double y1 = A.getY(zoom);
		
			double x2 = B.getX(zoom);
			double y2 = B.getY(zoom);
		
			double d = Math.sqrt(Math.pow(x2-x1, 2) + Math.pow(y2-y1, 2));
		
			if (d<=distance)
			{ 
				cursorPointIndex = 1;
				return true;	
			}
		}
		return false;
	}
	
	/*
	 * Paint
	 */
	public void paint(Graphics2D g2,RectangleGEO R,int zoom)
	{
	}
	
	public void paint(Graphics2D g2,int zoom)
	{
	}
	/*
	 * Private Subrutine
	 */
	private PointGEO getNearestPoint(PointGEO P,int index)
	{
		try
		{
			// Asks the shared ControllerGIS for the nearest route vertex; the new point carries
			// that vertex's node list and nearest vertex. Any failure returns the input point
			// unchanged.
			ControllerGIS controllerGIS = (ControllerGIS)Shared.model.getController(ControllerGIS.class.getName());
			NodeRoute nodeRoute = controllerGIS.getVertex(P.getLatitude(),P.getLongitude());
			nodeRoute.setId(index);
			
			P = new PointGEO(nodeRoute.getLat(),nodeRoute.getLon());
			P.setlNodes(nodeRoute.getlNodes());
			P.setNearestVertex(nodeRoute.getNearestVertex());
			
			return P;
		}
		catch(Exception e)
		{ 
			return P;
		}
	}

	public PointGEO getCurrentPoint() {
		return currentPoint;
	}

	public void setCurrentPoint(PointGEO currentPoint) {
		this.currentPoint = currentPoint;
	}
}
