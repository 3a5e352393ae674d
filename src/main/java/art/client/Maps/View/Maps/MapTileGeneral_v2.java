/*
 * Adds two drawing modes to the general map: placing one device, and drawing the outline of a
 * geographic area. A second mouse listener, added next to those of MapTileGeneral, handles them. A
 * left press in either mode is taken only away from the menu button and with no approach or
 * pan-tilt-zoom operation running. It then sets data.suboperation to 0 and picks its own
 * suboperation: move a vertex, move an edge or add a point. Drags move the chosen vertex or edge
 * or pan the map, and the release adds the point or commits the pan. The menu items start these
 * modes through setOperation.
 */
package art.client.Maps.View.Maps;

import art.client.GUI.ArticWindow;
import art.client.Maps.Model.Geometry.GeometryDevice;
import art.client.Maps.Model.Geometry.GeometryPolyLine;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.models.Shared;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;
import art.library.utils.resources.Resources;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Map of the device management panels: places a device (operation 106) or
 * draws a geographic area (operation 105) on the general map.
 */
public class MapTileGeneral_v2 extends MapTileGeneral {

	/**
	 * Exposed through the getters below so that the owning panels can read the placed device and
	 * the drawn area, or fill them in.
	 */
	protected GeometryDevice geometryDevice = new GeometryDevice();
	protected GeometryPolyLine geometryGeoarea = new GeometryPolyLine();

	// suboperation of 105/106 while the left button is down, -1 otherwise
	private byte suboperation = -1;

	public MapTileGeneral_v2(ArticWindow window, OSM osm) {
		super(window, osm);
		// One adapter serves as both mouse and motion listener because press, drag and release
		// share the suboperation field.
		MouseAdapter drawing = new MyDrawingMouseAdapter();
		addMouseListener(drawing);
		addMouseMotionListener(drawing);
	}

	public GeometryDevice getGeometryDevice() {
		return geometryDevice;
	}

	public GeometryPolyLine getGeometryGeoarea() {
		return geometryGeoarea;
	}

	protected FlatMenu createPOIsMenuModule() {
		FlatMenu menu = new FlatMenu();
		menu.setText(Shared.getMessage("POIs"));
		menu.setIcon(Resources.getResourceURL(data.locationInformationIcon));
		FlatMenuItem item = new FlatMenuItem();
		item.setText(Shared.getMessage("Locate"));
		item.setIcon(Resources.getResourceURL(data.centerIcon));
		item.addActionListener(e -> setOperation(MapTileGeneralData.OPERATION_DRAWDEVICE));
		menu.add(item);
		return menu;
	}

	protected FlatMenuItem createGeographicAreaMenuItem() {
		FlatMenuItem item = new FlatMenuItem();
		item.setText(Shared.getMessage("Geographic area"));
		item.setIcon(Resources.getResourceURL(data.measurePolilineIcon));
		item.addActionListener(e -> {
			geometryGeoarea.setDrawPolyLine(true);
			setOperation(MapTileGeneralData.OPERATION_DRAWGEOAREA);
		});
		return item;
	}

	protected FlatMenu createGisFeaturesMenuModule(FlatMenuItem item) {
		FlatMenu menu = new FlatMenu();
		menu.setText(Shared.getMessage("Measurement"));
		menu.setIcon(Resources.getResourceURL(data.measureIcon));
		menu.add(item);
		return menu;
	}

	private class MyDrawingMouseAdapter extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			// Reset on every press, so a drag that follows a refused press does nothing here.
			suboperation = -1;
			boolean area = data.operation == MapTileGeneralData.OPERATION_DRAWGEOAREA;
			// The rectangle is the menu button's area in the bottom-right corner of the map, so
			// clicks there open the menu instead of drawing.
			if ((!area && data.operation != MapTileGeneralData.OPERATION_DRAWDEVICE) || !SwingUtilities.isLeftMouseButton(e)
					|| data.operationApproach || data.panTiltZoomMapOperation != MapTileGeneralData.PAN_TILT_ZOOM_MAP_NONE
					|| new Rectangle(getWidth() - data.menuButton.getWidth(), getHeight() - data.menuButton.getHeight(),
							data.menuButton.getWidth(), data.menuButton.getHeight()).contains(e.getPoint())) {
				return;
			}
			data.suboperation = 0; // keeps the navigation of MapTileGeneral out
			PointGEO P = data.screenToGEOM(e.getX(), e.getY());
			if (area) {
				// A vertex hit is tested first, then an edge hit, with the same tolerance of 7.5
				// at the current zoom. A press on neither will add a new point.
				suboperation = geometryGeoarea.setPointSelected(P, 7.5, data.zoom) ? MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_MOVEPOINT
						: geometryGeoarea.setLineSelected(P, 7.5, data.zoom) ? MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_MOVELINE
						: MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_POINT;
			} else if (geometryDevice.device != null) {
				// The device stores x as longitude and y as latitude, so they are swapped into
				// PointGEO(latitude, longitude) and made the current point before the hit test.
				// Without a device, suboperation stays -1 and nothing else happens until the next
				// press.
				Point2D.Double location = geometryDevice.device.getLocationCoordinates();
				geometryDevice.setCurrentPoint(new PointGEO(location.getY(), location.getX()));
				suboperation = geometryDevice.setPointSelected(P, 7.5, data.zoom) ? MapTileGeneralData.SUBOPERATION_DRAWDEVICE_MOVEPOINT
						: MapTileGeneralData.SUBOPERATION_DRAWDEVICE_POINT;
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (suboperation < 0) {
				return;
			}
			// Once a press meant to add an area point moves, it becomes a pan, so its release adds
			// no point.
			if (suboperation == MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_POINT) {
				suboperation = MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_PAN;
			}
			PointGEO P = data.screenToGEOM(e.getX(), e.getY());
			if (suboperation == MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_MOVEPOINT) {
				if (data.operation == MapTileGeneralData.OPERATION_DRAWGEOAREA) {
					geometryGeoarea.moveSelectedPoint(P, data.zoom);
				} else {
					geometryDevice.moveSelectedPoint(P, data.zoom);
				}
			} else if (suboperation == MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_MOVELINE) {
				// The edge moves by the screen offset since the press, measured from
				// data.mousePressedX and data.mousePressedY.
				geometryGeoarea.moveSelectedLine(e.getX() - data.mousePressedX, e.getY() - data.mousePressedY, data.zoom);
			} else {
				// While panning, only the screen offset changes, within the limits of
				// checkMapBounds; the map centre is moved on release.
				data.tmx = e.getX() - data.mousePressedX;
				data.tmy = e.getY() - data.mousePressedY;
				checkMapBounds();
			}
			repaint();
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (suboperation == MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_POINT) {
				PointGEO P = data.screenToGEOM(e.getX(), e.getY());
				if (data.operation == MapTileGeneralData.OPERATION_DRAWGEOAREA) {
					geometryGeoarea.addPoint(P);
				} else {
					geometryDevice.addPoint(P);
				}
			} else if (suboperation == MapTileGeneralData.SUBOPERATION_DRAWGEOAREA_PAN) {
				// The centre moves against the drag. Dragging 100 pixels right gives tmx = 100, so
				// the new longitude is the one at x = centerx - 100, and the view shifts west. The
				// offsets are then zeroed before the reload.
				data.latitude = OSM.mercator.YToLatitude((int) data.centery - data.tmy, data.zoom);
				data.longitude = OSM.mercator.XToLongitude((int) data.centerx - data.tmx, data.zoom);
				data.tmx = 0;
				data.tmy = 0;
				reload();
			}
			// Always reset on release, so the next drag does nothing until a new press is
			// accepted.
			suboperation = -1;
			repaint();
		}
	}
}
