/*
 * Shows an interactive slippy map in a Swing panel and lets the user pan, zoom, rotate, measure
 * and pick devices on it. All view state (centre, zoom, drag offset tmx/tmy, operation and
 * suboperation, menu items, history) lives in the MapTileGeneralData object `data`, which the
 * mouse, wheel and key listeners set up in eventos() write and the paint methods read. A drag only
 * moves the offset; the release handler folds the offset into a new latitude and longitude and
 * calls reload(), which works out the tile range and requests tiles, and paint() then draws tiles,
 * devices, geometry and overlays in a fixed order. Three Swing timers debounce wheel zoom, record
 * navigation history once a move has settled, and track mouse position. The popup menu is built
 * when grants() applies the session permissions, and showMenu rebuilds it before it is shown.
 */
package art.client.Maps.View.Maps;

import art.client.GUI.ArticWindow;
import art.client.GUI.GuiManager;
import art.client.GUI.components.LayersList.LayersController;
import art.client.Maps.Listener.LayoutMapListener;
import art.client.Maps.Listener.MapTileListener;
import art.client.Maps.Model.Geometry.GeometryCircle;
import art.client.Maps.Model.Geometry.GeometryPoint;
import art.client.Maps.Model.Geometry.GeometryPolyLine;
import art.client.Maps.Model.Geometry.GeometrySection;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Maps.Model.Maps.MapTileHistory;
import art.client.controllers.ControllerGIS;
import art.client.models.Shared;
import art.library.client.gis.osm.meta.MetaReaderTile;
import art.library.client.gis.osm.meta.Tile;
import art.library.gui.FlatGUI;
import art.library.gui.configuration.LookDesign;
import art.library.gui.flat.FlatButton3;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatMenuItemRadio;
import art.library.gui.flat.FlatPopupMenu;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;
import art.library.model.transactions.client.ParametersWindow;
import art.library.osm.Layer;
import art.library.osm.OSM;
import art.library.osm.Zoom;
import art.library.osm.externalLayers.ExternalLayer;
import art.library.osm.geom.MeasureGEO;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;
import art.library.osm.model.NodeRoute;
import art.library.utils.resources.Resources;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Map panel that combines tile drawing, device symbols, measurement geometry, an overview map and
 * on-screen pan and zoom controls, all driven by the shared `data` object.
 */
public class MapTileGeneral extends MapTile {

	/**
	 * Devices that paintDevices draws. setDevicesRead stores the caller's list reference in place
	 * of this one.
	 */
	private List<Device> ldeviceRead = new ArrayList<Device>();
	/**
	 * A value of -1 or less means "use the wall clock". When it is positive, paintDevices passes
	 * it to each device painter instead of System.currentTimeMillis().
	 */
	private long currentTimestampSimulation = -1;
	private boolean sharedGeometry = true;
	/**
	 * Alias for this panel, used inside anonymous listeners where `this` would mean the listener
	 * object.
	 */
	public MapTileGeneral me = null;
	public MapTileGeneralData data = null;
	/**
	 * Registered on the overview map so that a click there recentres this panel through
	 * position().
	 */
	private MapTileListener myMapTileListener = null;
	/**
	 * Callers registered through addListener. Each one receives position() on single clicks in
	 * select-location and travel-section modes.
	 */
	private ArrayList<MapTileListener> listeners = new ArrayList<MapTileListener>();

	protected MapTileGeneral mapTileGeneral = null;
	protected LookDesign.WaitCursor waitcursor = null;

	private FocusListener waitcursorListener = new MyWaitCursorListener();

	/**
	 * Restarted on every mouse move and stopped on press and drag. Its action only records the
	 * last pointer position.
	 */
	private Timer timer = new Timer(500, new MyTimerActionListener());
	/**
	 * Debounces the wheel. Each notch restarts it, and only after 200 ms without a notch does its
	 * action apply the accumulated data.newZoom with a single setZoom and tile reload.
	 */
	private Timer timerWheelZoom = new Timer(200,
			new MyTimerWheelZoomActionListener());
	/**
	 * Restarted after each navigation step. When it fires after 10 s it adds a history entry if
	 * centre or zoom changed, then stops itself, so a burst of moves produces one undo step.
	 */
	private Timer timerMovement = new Timer(10000, new MyTimerMovement());

	/**
	 * Receives mouse press, drag, move and release events before navigation does, and paints the
	 * rotation overlay while data.editing is true.
	 */
	private MapTileGeneralEditing mapTileGeneralEditing = new MapTileGeneralEditing(
			this);
	/**
	 * Replaced by a new worker thread on each press on a pan-control button. The thread keeps
	 * running until the release resets data.panTiltZoomMapOperation.
	 */
	private MyPanTiltZoomMapController myPanTiltZoomMapController = null;
	/**
	 * Last coordinates seen for followedDevice. timer() recentres only when the device's current
	 * coordinates differ from these.
	 */
	Point2D.Double lastPosition = null;

	/**
	 * Vehicle chosen with the Follow item of the device popup. While it is non-null, timer() keeps
	 * the map centred on it.
	 */
	private Device followedDevice = null;
	/**
	 * Label for the follow item. It flips between Follow and Unfollow when the item is used and is
	 * read when the next device popup is built.
	 */
	public String followButtonText = "Follow";

	/**
	 * Set to true by setConfiguration when the parameters carry device layers.
	 */
	boolean setconfiguration = false;

	/**
	 * Order matters here. `data` and its osm must exist before the listeners from eventos() and
	 * the overview from createMapTileApproach() read them. The popup menu is not built here;
	 * grants() builds it once permissions are known.
	 */
	public MapTileGeneral(ArticWindow window, OSM osm) {
		super(window);
		me = this;
		mapTileGeneral = this;
		data = new MapTileGeneralData();
		data.osm = osm;
		// Adds this panel to the shared model's list of map tiles so other parts of the client can
		// reach it.
		Shared.model.modelOsm.getListMapTile().add(this);
		initComponents();
		eventos();

		createMapTileApproach();
		createMenu();

	}

	public MapTileGeneral(ArticWindow window, OSM osm, MapTileGeneralData data) {
		super(window);
		me = this;
		mapTileGeneral = this;
		// The supplied data object is used as is, so the caller and this panel share its state.
		// Its osm field is overwritten with the osm argument.
		this.data = data;
		data.osm = osm;
		Shared.model.modelOsm.getListMapTile().add(this);
		this.metaReaderListener = metaReaderListener;
		initComponents();
		eventos();

		createMapTileApproach();
		createMenu();
	}

	@Override
	public void newMapLayout(byte type) {
		// Selects the layout item whose array index equals type. The exception is swallowed, so
		// nothing happens when the Map distribution menu was never built (no permission, null
		// array) or type lies outside 0..3.
		try{
			data.itemMapLayout[type].setSelected(true);
		} catch (Exception ex) {
			
		}
	}

	@Override
	public void setUserSelected(boolean value) {
		data.userSelected = value;
		// Repaint so paintSelected adds or removes the three-pixel selection border.
		repaint();
	}

	public boolean isUserSelected() {
		return data.userSelected;
	}

	/**
	 * Builds the small overview map. It shares data.layers with this panel and takes its bounds
	 * and translation from its own data. The RGB buffer it paints into is sized once, from the
	 * bounds set here.
	 */
	protected void createMapTileApproach() {
		data.mapTileApproach = new MapTileApproach(getWindow(), data.osm);
		data.mapTileApproach.setLayers(data.layers);
		data.mapTileApproach.setBounds(data.mapTileApproach.data.bounds);
		data.mapTileApproach.translate(data.mapTileApproach.data.tx,
				data.mapTileApproach.data.ty);

		myMapTileListener = new MyMapTileListener();
		data.mapTileApproach.addListener(myMapTileListener);

		// Create Buffer Image
		Rectangle r = data.mapTileApproach.getBounds();
		// paintApproach repaints the overview into this buffer on every frame and then copies the
		// buffer onto the panel, so its size must match the overview bounds.
		data.mapTileApproach.data.imageTileApproach = new BufferedImage(
				(int) r.getWidth(), (int) r.getHeight(),
				BufferedImage.TYPE_INT_RGB);

	}

	/**
	 * The menu button is never added as a child component. paintMenu draws it at the bottom-right
	 * corner, and the mouse handlers hit-test the same corner rectangle from its width and height.
	 */
	private void createMenu() {
		data.menuButton = new FlatButton3();
		data.menuButton.setIcon(Resources.getResourceURL(data.menuButtonIcon));
		data.menuButton.setHorizontalAlignment(SwingConstants.LEFT);
		data.menuButton.setHorizontalTextPosition(SwingConstants.LEFT);
		data.menuButton.setBounds(0, 0, 24, 24);
	}

	/**
	 * Builds the Navigation submenu. Default location clears all three measurement geometries,
	 * moves to the stored home view and flushes tiles. Center map only switches the operation, so
	 * the next press picks the new centre.
	 */
	protected FlatMenu createNavigationMenuModule() {

		// Menu "Navigation"
		FlatMenu menuNavigation = new FlatMenu();
		menuNavigation.setText(Shared.getMessage("Navigation"));
		menuNavigation.setIcon(Resources.getResourceURL(data.locationMapIcon));

		// Default Location
		FlatMenuItem item = new FlatMenuItem();
		item.setText(Shared.getMessage("Default location"));
		item.setIcon(Resources.getResourceURL(data.restoreIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Measurement shapes are cleared before moving home, so lines drawn at the old
				// view do not stay on screen.
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometryPolyline().clear();
				MapTileGeneral.this.getGeometrySection().clear();
				MapTileGeneral.this.setLocationCenter(
						MapTileGeneral.this.data.defaultLatitude,
						MapTileGeneral.this.data.defaultLongitude,
						MapTileGeneral.this.data.defaultZoom);
				// reloadCache, not reload, because setLocationCenter may change the zoom and tiles
				// from the old zoom are useless.
				reloadCache();
			}
		});
		menuNavigation.add(item);
		item = new FlatMenuItem();
		item.setText(Shared.getMessage("Center map"));
		item.setIcon(Resources.getResourceURL(data.centerIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The centre is taken on the next mouse press: mousePressed reads the clicked
				// point, and mouseReleased switches back to pan.
				setOperation(MapTileGeneralData.OPERATION_MAP_CENTER);
			}
		});
		menuNavigation.add(item);

		// Separator
		menuNavigation.addSeparator();

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("Pan"));
		item.setIcon(Resources.getResourceURL(data.navigationMapIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometryPolyline().clear();
				MapTileGeneral.this.getGeometrySection().clear();
				mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
			}
		});
		menuNavigation.add(item);

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("Zoom window"));
		item.setIcon(Resources.getResourceURL(data.zoomWindowIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometryPolyline().clear();
				MapTileGeneral.this.getGeometrySection().clear();
				mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_MAP_ZOOMWINDOW);
			}
		});
		menuNavigation.add(item);

		FlatMenu menuZoom = new FlatMenu();
		menuZoom.setText(Shared.getMessage("Zoom layer"));
		menuZoom.setIcon(Resources.getResourceURL(data.zoomWindowIcon));
		menuZoom.add(menuNavigation);

		// One radio item per zoom from OSM.getZooms(). The ButtonGroup keeps a single item
		// selected, and refreshDeviceLayers selects the one whose zoom equals data.zoom.
		ButtonGroup grupo = new ButtonGroup();
		List<Zoom> zooms = OSM.getZooms();
		// data.itemZooms also works as a flag: refreshDeviceLayers returns at once while it is
		// still null, that is, before this menu has been built.
		data.itemZooms = new FlatMenuItemRadio[zooms.size()];
		for (int i = 0; i < data.itemZooms.length; i++) {
			data.itemZooms[i] = new FlatMenuItemRadio();
			data.itemZooms[i].setText(zooms.get(i).getScale());
			data.itemZooms[i].setObject(zooms.get(i));
			data.itemZooms[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FlatMenuItemRadio itemcheck = (FlatMenuItemRadio) e
							.getSource();
					Zoom zoom = (Zoom) itemcheck.getObject();
					// setZoom clamps to zoomMin..zoomMax and ignores the current zoom, so picking
					// a level outside the configured range ends at the nearest limit.
					setZoom(zoom.zoom);
				}
			});
			grupo.add(data.itemZooms[i]);
			menuZoom.add(data.itemZooms[i]);
		}
		menuNavigation.add(menuZoom);
		return menuNavigation;
	}

	protected FlatMenu createLayersMenuModule() {
		// Returns null when the session has neither the Layers nor the Device Layers feature.
		// createPopupMenu skips null modules, so the Layers entry then simply does not appear.
		boolean isMapLayers = Shared.model.currentSession.getPermissionFeature(
				"art.client.Windows.Map.MapWindow", "Layers");
		boolean isMapDevices = Shared.model.currentSession.getPermissionFeature(
				"art.client.Windows.Map.MapWindow", "Device Layers");
		if (isMapLayers == false && isMapDevices == false) {
			return null;
		}

		data.menuLayers = new FlatMenu();
		data.menuLayers.setText(Shared.getMessage("Layers"));
		data.menuLayers.setIcon(Resources.getResourceURL(data.layersIcon));

		if (isMapLayers) {
			data.menuMapLayers = new FlatMenu();
			data.menuMapLayers.setText(Shared.getMessage("Map layers"));

			// Layer preferences are keyed by the identifier of the last user in the session's
			// identification list, so that list must hold at least one entry.
			String userId = Shared.model.currentSession.identification.luser
					.get(Shared.model.currentSession.identification.luser
							.size() - 1).getIdentifier();
			List<Layer> lCurrentUserLayers = new ArrayList<Layer>(
					LayersController.getUserLayersConfiguration(userId));
			// OSM.setLayers is a static call, so this user's layer list becomes the one every
			// OSM.getLayers() and getLayerById() call sees.
			OSM.setLayers(lCurrentUserLayers);

			for (int i = 0; i < lCurrentUserLayers.size(); i++) {
				FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
				itemcheck
						.setText(Shared.getMessage(lCurrentUserLayers.get(i)
								.getName()));
				itemcheck.setObject(lCurrentUserLayers.get(i));
				itemcheck.setStayOpen(true);
				itemcheck.setSelected(lCurrentUserLayers.get(i).isVisible());
				// Keeps visibleLayersHash and each Layer's visible flag in step and saves the
				// whole OSM layer list on every toggle. Tiles are not reloaded here;
				// MyPopupMenuListener reloads them when the menu closes with a different layer
				// set.
				itemcheck.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						FlatMenuItemCheck itemcheck = (FlatMenuItemCheck) e
								.getSource();
						Layer layer = (Layer) itemcheck.getObject();
						if (itemcheck.isSelected() == false) {
							data.visibleLayersHash.remove(layer.getIdentifier());
							OSM.getLayerById(layer.getIdentifier())
									.setVisible(false);
						} else {
							data.visibleLayersHash.put(layer.getIdentifier(),
									OSM.getLayerById(layer.getIdentifier()));
							OSM.getLayerById(layer.getIdentifier())
									.setVisible(true);
						}
						LayersController.saveUserLayersConfiguration(OSM
								.getLayers());
					}
				});
				data.menuMapLayers.add(itemcheck);
			}
			data.menuLayers.add(data.menuMapLayers);
		}
		// Menu "External layers"
		FlatMenu menuExternal = new FlatMenu();
		menuExternal.setText(Shared.getMessage("External layers"));

		List<ExternalLayer> layers = new ArrayList<ExternalLayer>();
		for (int i = 0; i < layers.size(); i++) {
			FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
			itemcheck.setText(Shared.getMessage(layers.get(i)
					.getExternalLayerName()));
			itemcheck.setObject(layers.get(i));
			itemcheck.setStayOpen(true);
			itemcheck.setSelected(data.externalLayers.containsKey(layers.get(i)
					.getExternalLayerName()));
			itemcheck.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FlatMenuItemCheck itemcheck = (FlatMenuItemCheck) e
							.getSource();
					String name = ((ExternalLayer) itemcheck.getObject())
							.getExternalLayerName();
					if (itemcheck.isSelected() == false) {
						data.externalLayers.remove(name);
					} else {
						if (!data.externalLayers.containsKey(name)) {
						}
					}
				}
			});
			menuExternal.add(itemcheck);
		}
		if (isMapDevices) {
			// Created empty. refreshDeviceLayers fills it with one check item per device group and
			// rebuilds it on each call.
			data.menuDevices = new FlatMenu();
			data.menuDevices.setText(Shared.getMessage("Devices types"));
			data.menuDevices.getLook().margin = new Insets(4, 8, 4, 8);
			data.menuDevices.getLook().iconTextGap = 4;
			data.menuDevices.setIcon(Resources
					.getResourceURL(data.emptyIcon));
			data.menuDevices.revalidate();
			data.menuLayers.add(data.menuDevices);
		}
		return data.menuLayers;
	}

	private FlatMenu createMapDistributionMenuModule() {
		boolean isMapDistributions = Shared.model.currentSession
				.getPermissionFeature("art.client.Windows.Map.MapWindow",
						"Map distribution");
		if (isMapDistributions) {
			data.menuMapDistribution = new FlatMenu();
			data.menuMapDistribution.setText(Shared
					.getMessage("Map Distribution"));
			data.menuMapDistribution.setIcon(Resources
					.getResourceURL(data.mapTabIcon));

			// newMapLayout(type) selects an item by its index in this array, so the order here
			// (1x1, 2x1, 1x2, 2x2) has to match the layout codes passed to it.
			data.itemMapLayout = new FlatMenuItem[4];

			ButtonGroup grupo = new ButtonGroup();

			data.itemMapLayout[0] = new FlatMenuItem();
			data.itemMapLayout[0].setText(Shared.getMessage("Maps 1 x 1"));
			data.itemMapLayout[0].setIcon(Resources
					.getResourceURL(data.window1x1Icon));
			grupo.add(data.itemMapLayout[0]);
			data.itemMapLayout[0].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// layoutMapListener comes from the parent class. Without one, choosing a
					// layout does nothing.
					if (layoutMapListener != null) {
						layoutMapListener.newMapLayout(LayoutMapListener.MAPS_1x1);
					}
				}

			});
			data.menuMapDistribution.add(data.itemMapLayout[0]);

			data.itemMapLayout[1] = new FlatMenuItem();
			data.itemMapLayout[1].setText(Shared.getMessage("Maps 2 x 1"));
			data.itemMapLayout[1].setIcon(Resources
					.getResourceURL(data.window2x1Icon));
			data.itemMapLayout[1].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (layoutMapListener != null) {
						layoutMapListener.newMapLayout(LayoutMapListener.MAPS_2x1);
					}
				}

			});
			grupo.add(data.itemMapLayout[1]);
			data.menuMapDistribution.add(data.itemMapLayout[1]);

			data.itemMapLayout[2] = new FlatMenuItem();
			data.itemMapLayout[2].setText(Shared.getMessage("Maps 1 x 2"));
			data.itemMapLayout[2].setIcon(Resources
					.getResourceURL(data.window1x2Icon));
			data.itemMapLayout[2].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (layoutMapListener != null) {
						layoutMapListener.newMapLayout(LayoutMapListener.MAPS_1x2);
					}
				}

			});
			grupo.add(data.itemMapLayout[2]);
			data.menuMapDistribution.add(data.itemMapLayout[2]);

			data.itemMapLayout[3] = new FlatMenuItem();
			data.itemMapLayout[3].setText(Shared.getMessage("Maps 2 x 2"));
			data.itemMapLayout[3].setIcon(Resources
					.getResourceURL(data.window2x2Icon));
			data.itemMapLayout[3].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (layoutMapListener != null) {
						layoutMapListener.newMapLayout(LayoutMapListener.MAPS_2x2);
					}
				}

			});
			grupo.add(data.itemMapLayout[3]);
			data.menuMapDistribution.add(data.itemMapLayout[3]);

			return data.menuMapDistribution;

		}
		return null;
	}

	protected FlatMenu createInformationMenuModule() {
		boolean isMapInformation = Shared.model.currentSession
				.getPermissionFeature("art.client.Windows.Map.MapWindow",
						"Map information");
		if (isMapInformation) {

			data.menuMapInformation = new FlatMenu();
			data.menuMapInformation.setText(Shared.getMessage("Information"));
			data.menuMapInformation.setIcon(Resources
					.getResourceURL(data.informationIcon));

			// The item starts in the current data.visibleTileApproach state. refreshDeviceLayers
			// re-syncs it after history or configuration changes.
			data.itemLocationMap = new FlatMenuItemCheck();
			data.itemLocationMap.setText(Shared.getMessage("Location map"));
			data.itemLocationMap.setStayOpen(true);
			data.itemLocationMap.setSelected(data.visibleTileApproach);
			data.itemLocationMap.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean isVisibleTileApproach = data.itemLocationMap
							.isSelected();
					// The overview is reloaded or cleared only on a real change, but a history
					// entry is added on every click.
					if (isVisibleTileApproach != data.visibleTileApproach) {

						if (isVisibleTileApproach) {
							data.mapTileApproach.reload();
						} else {
							data.mapTileApproach.clearCache();
						}

					}
					data.visibleTileApproach = isVisibleTileApproach;
					data.addHistory();
					repaint();
				}
			});
			data.menuMapInformation.add(data.itemLocationMap);

			data.itemLocationInformation = new FlatMenuItemCheck();
			data.itemLocationInformation.setText(Shared
					.getMessage("Map information"));
			data.itemLocationInformation.setStayOpen(true);
			data.itemLocationInformation
					.setSelected(data.visibleLocationInformation);
			data.itemLocationInformation.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// Only a flag that paintInformation checks, so a repaint is enough and no
					// tiles are requested.
					data.visibleLocationInformation = data.itemLocationInformation
							.isSelected();
					data.addHistory();
					repaint();
				}

			});
			data.menuMapInformation.add(data.itemLocationInformation);

			return data.menuMapInformation;
		}
		return null;
	}

	/**
	 * Builds the Measurement submenu. Each item resets the circle, sets which of the polyline and
	 * section shapes is drawn, and then switches data.operation. Polyline modes keep existing
	 * polyline points, so a path can be continued.
	 */
	private FlatMenu createGisFeaturesMenuModule() {
		FlatMenu menu = new FlatMenu();
		menu.setText(Shared.getMessage("Measurement"));
		menu.setIcon(Resources
				.getResourceURL(data.measureIcon));

		FlatMenuItem item = new FlatMenuItem();
		item.setText(Shared.getMessage("Circle measurement"));
		item.setIcon(Resources
				.getResourceURL(data.measureCircleIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Circle measurement starts from nothing: circle, polyline and section are all
				// cleared before the mode changes.
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometryPolyline().clear();
				MapTileGeneral.this.getGeometrySection().clear();
				mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_DRAWCIRCLE);
			}
		});
		menu.add(item);

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("Polyline measurement"));
		item.setIcon(Resources
				.getResourceURL(data.measurePolilineIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometrySection()
						.setDrawSectionLine(false);

				// setOperation resets suboperation to SUBOPERATION_DRAWPATH_POINT, so the next
				// click adds a vertex.
				mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_DRAWPATH);
				MapTileGeneral.this.getGeometryPolyline().setDrawPolyLine(true);
			}
		});
		menu.add(item);

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("Travel section"));
		item.setIcon(Resources
				.getResourceURL(data.travelIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometryPolyline().setDrawPolyLine(
						false);
				MapTileGeneral.this.getGeometrySection().setDrawSectionLine(
						true);
				mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_DRAWSECTION);
			}
		});
		menu.add(item);

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("TEST VEHICLE-TRACKING"));
		item.setIcon(Resources
				.getResourceURL(data.navigationIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometrySection()
						.setDrawSectionLine(false);

				// Uses OPERATION_DRAWPOINT. Releases in this mode pass each click to geometryPoint
				// instead of adding polyline or section vertices.
				mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_DRAWPOINT);
				MapTileGeneral.this.getGeometryPolyline().setDrawPolyLine(false);
			}
		});
		menu.add(item);

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("TEST TRAVEL-SECTION"));
		item.setIcon(Resources
				.getResourceURL(data.travelIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometryPolyline().setDrawPolyLine(
						false);
				MapTileGeneral.this.getGeometrySection().setDrawSectionLine(
						true);
				// Same DRAWPOINT mode as the vehicle-tracking item, but with section drawing
				// switched on and polyline drawing switched off.
				mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_DRAWPOINT);
			}
		});
		menu.add(item);

		item = new FlatMenuItem();
		item.setText(Shared.getMessage("#TEST# Geographic Area"));
		item.setIcon(Resources
				.getResourceURL(data.measurePolilineIcon));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MapTileGeneral.this.geometryCircle.clear();
				MapTileGeneral.this.getGeometrySection()
						.setDrawSectionLine(false);

				mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_DRAWPATH);
				MapTileGeneral.this.getGeometryPolyline().setDrawPolyLine(true);
			}
		});
		menu.add(item);

		return menu;
	}

	/**
	 * The label shows how many undo steps exist, and the item is enabled only when there is a
	 * previous entry. Both reflect history at build time, which is why showMenu rebuilds the menu
	 * before each display.
	 */
	private FlatMenuItem createBackHistoryMenuModule() {
		data.menuDeshacer = new FlatMenuItem();
		if (data.getTotalPreviousHistory() > 0) {
			data.menuDeshacer.setText(Shared.getMessage("Deshacer") + " ("
					+ data.getTotalPreviousHistory() + ")");
		} else {
			data.menuDeshacer.setText(Shared.getMessage("Deshacer"));
		}
		data.menuDeshacer.setIcon(Resources.getResourceURL(data.deshacerIcon));
		data.menuDeshacer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// previousHistory() moves the history cursor and returns that entry, which
				// setHistory then applies.
				setHistory(data.previousHistory());
			}
		});
		data.menuDeshacer.setEnabled(data.hasPreviousHistory());
		return data.menuDeshacer;
	}

	/**
	 * Mirror of the undo item, stepping forward through history with nextHistory().
	 */
	private FlatMenuItem createForwardHistoryMenuModule() {
		data.menuRehacer = new FlatMenuItem();
		if (data.getTotalNextHistory() > 0) {
			data.menuRehacer.setText(Shared.getMessage("Rehacer") + " ("
					+ data.getTotalNextHistory() + ")");
		} else {
			data.menuRehacer.setText(Shared.getMessage("Rehacer"));
		}
		data.menuRehacer.setIcon(Resources.getResourceURL(data.rehacerIcon));
		data.menuRehacer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setHistory(data.nextHistory());
			}
		});
		data.menuRehacer.setEnabled(data.hasNextHistory());
		return data.menuRehacer;
	}

	// Puts the map back at the position, zoom and information settings of a history entry
	private void setHistory(MapTileHistory history) {
		setLocationCenter(history.latitude, history.longitude, history.zoom);
		data.visibleTileApproach = history.visibleTileApproach;
		data.visibleLocationInformation = history.visibleLocationInformation;
		// Neither setLocationCenter nor reloadCache adds history, so stepping through undo or redo
		// does not push new entries.
		reloadCache();
	}

	/**
	 * Adds the given submenus in order, skipping null ones (modules denied by permission), then
	 * appends undo and redo. The popup listener snapshots the layer and device-type text on open
	 * so a change can be detected on close.
	 */
	protected void createPopupMenu(FlatMenu... menuElement) {
		data.popupMenu = new FlatPopupMenu();

		for (FlatMenu me : menuElement) {
			try {
				if (me != null) {
					data.popupMenu.add(me);
				}
			} catch (Exception ex) {

			}
		}

		data.popupMenu.add(createBackHistoryMenuModule());
		data.popupMenu.add(createForwardHistoryMenuModule());
		data.popupMenu.addPopupMenuListener(new MyPopupMenuListener());

		// pack() sizes the popup so getPreferredSize(), used to place it above the menu button,
		// matches its content.
		data.popupMenu.pack();

	}

	protected void createPopupMenu() {
		// Module order here sets the top-to-bottom order of the popup.
		createPopupMenu(createNavigationMenuModule(), createLayersMenuModule(),
				createMapDistributionMenuModule(),
				createInformationMenuModule(), createGisFeaturesMenuModule());
	}

	private GeometrySection validatePolyline(GeometryPolyLine geometryPolyLine) {
		GeometrySection geometrySection = new GeometrySection();
		PointGEO pointGEO;

		System.out.println("1.IN :: validatePolyline()");
		if (geometryPolyLine != null) {
			geometrySection.clear();
			for (Iterator<PointGEO> it = geometryPolyLine.getPoints().iterator(); it
					.hasNext();) {
				pointGEO = it.next();
				geometrySection.addPoint_v2(null);
			}
			try {

				geometryPolyLine.setDrawPolyLine(false);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			System.out.println("## PolyLine Vacía !!");
		}
		return geometrySection;
	}

	/**
	 * Stores the home view used by Default location and the HOME pan button, moves there and
	 * records a history entry. No tiles are requested here, so the caller has to follow with
	 * reload().
	 */
	public void setDefaultLocationCenter(double latitude, double longitude,
			int zoom) {
		data.defaultLatitude = latitude;
		data.defaultLongitude = longitude;
		data.defaultZoom = zoom;
		setLocationCenter(latitude, longitude, zoom);
		data.addHistory();
	}

	/**
	 * Only writes centre and zoom. The zoom is not clamped and nothing is reloaded; every caller
	 * in this class follows with reload, reloadCache or a release that reloads.
	 */
	public void setLocationCenter(double latitude, double longitude, int zoom) {
		data.latitude = latitude;
		data.longitude = longitude;
		data.zoom = zoom;
	}

	public void setLocation(Device device) {
		// The device's point stores longitude as X and latitude as Y. The zoom is left unchanged.
		data.latitude = device.getLocationCoordinates().getY();
		data.longitude = device.getLocationCoordinates().getX();
		timerMovement.restart();
		// Drops loaded tiles without requesting new ones. Callers such as timer() and the Center
		// item call reload() next.
		clearCache();
	}

	public void setLocationMin(double latitude, double longitude) {
		// Together with setLocationMax, sets the corners that checkMapBounds uses to limit
		// dragging.
		data.latitudeMin = latitude;
		data.longitudeMin = longitude;
	}

	public void setLocationMax(double latitude, double longitude) {
		data.latitudeMax = latitude;
		data.longitudeMax = longitude;
	}

	public void setZoomMin(int zoom) {
		data.zoomMin = zoom;
	}

	public void setZoomMax(int zoom) {
		data.zoomMax = zoom;
	}

	public void setTimeZoom(long time) {
		// Only stored here and copied into the configuration data.
		data.zoomTime = time;
	}

	public void setDevicesRead(List<Device> ldevice) {
		this.ldeviceRead = ldevice;
	}

	/**
	 * Sets the device list and a simulation time, so devices are painted as of that time instead
	 * of now.
	 */
	public void setDevicesRead(List<Device> ldevice,
			long currentTimestampSimulation) {
		this.ldeviceRead = ldevice;
		this.currentTimestampSimulation = currentTimestampSimulation;
	}

	private void initComponents() {

		// The GroupLayout gaps give the empty panel a preferred size of 511 by 290 pixels.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 511, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGap(0, 290, Short.MAX_VALUE));
	}

	@Override
	public void reload() {
		reload(this.getWidth(), this.getHeight());
	}

	/**
	 * Converts the centre to pixel coordinates at the current zoom, finds the tile columns and
	 * rows under the panel's corners and requests those tiles for the visible layers. The request
	 * also passes data.tileSecurity. It ends by re-syncing the menu items.
	 */
	public void reload(int width, int height) {

		if (data.visibleTileApproach) {
			data.mapTileApproach.reload();
		}

		// width / 2 is integer division before widening, so an odd size loses half a pixel: 801
		// becomes 400.0.
		double W2 = width / 2;
		double H2 = height / 2;

		data.centerx = OSM.mercator.longitudeToX(data.longitude, data.zoom);
		data.centery = OSM.mercator.latitudeToY(data.latitude, data.zoom);

		// Example: with centerx 1000 and W2 400, x1 is 600, the map pixel under the panel's left
		// edge.
		data.x1 = data.centerx - W2;
		data.y1 = data.centery - H2;
		data.x2 = data.x1 + W2;
		data.y2 = data.y1 + H2;

		PointGEO P1 = data.screenToGEOM(0, 0);
		PointGEO P2 = data.screenToGEOM(width, height);

		// Tile indices come from the geographic corners, so X1..X2 and Y1..Y2 cover every tile
		// that touches the panel.
		int X1 = OSM.mercator.longitudeToTileX(P1.getLongitude(), data.zoom);
		int Y1 = OSM.mercator.latitudeToTileY(P1.getLatitude(), data.zoom);
		int X2 = OSM.mercator.longitudeToTileX(P2.getLongitude(), data.zoom);
		int Y2 = OSM.mercator.latitudeToTileY(P2.getLatitude(), data.zoom);

		data.centery = OSM.mercator.latitudeToY(data.latitude, data.zoom);

		String[] capas = data.geVisibleLayersSublayers();

		this.requestTile(X1, Y1, X2, Y2, data.zoom, capas, data.tileSecurity);

		// false means a regular refresh: it re-selects the zoom radio and information checks and
		// rebuilds the device types submenu.
		refreshDeviceLayers(false);

	}

	@Override
	public void grants() {

		// Build popup menu
		createPopupMenu();

		// Fill device types submenu
		refreshDeviceLayers(true);

		super.grants();
	}

	@Override
	public void help() {
	}

	@Override
	public void timer() {

		// Keep the followed device centered when it moves
		if (followedDevice != null) {
			Point2D.Double position = followedDevice.getLocationCoordinates();
			// Compares coordinates by value. The first call after Follow always recentres, because
			// lastPosition is still null or belongs to the previous position.
			if (lastPosition == null || lastPosition.getX() != position.x
					|| lastPosition.getY() != position.y) {
				setLocation(followedDevice);
				reload();
				lastPosition = position;
			}
		}

		this.repaint();
	}

	@Override
	public void edit(boolean value) {
		// Read by paintEditing and by the device popup's Copy item.
		data.editing = value;
	}

	public void cancelTiles() {
		// Cancels the tile requests MetaReaderTile still has pending for this panel.
		MetaReaderTile.cancelTiles(this);
	}

	public void clearCache() {
		// Requests are cancelled first, then every loaded tile is destroyed and both tile
		// collections emptied. Nothing is drawn until reload() requests tiles again.
		data.mapTileApproach.clearCache();
		this.cancelTiles();
		for (Tile vtile : vtiles) {
			vtile.destroy();
		}

		htiles.clear();

		vtiles.clear();
	}

	public void reloadCache() {
		clearCache();
		this.reload();
	}

	// Painting Methods

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		g2.setBackground(Color.white);
		g2.clearRect(0, 0, this.getWidth(), this.getHeight());

		this.paintTiles(g);

		this.paintInformation(g);

		if (data.visibleTileApproach) {
			this.paintApproach(g);
		}

		this.paintZoom(g);

		this.paintMenu(g);

		this.paintSelected(g);

		this.paintEditing(g);

		this.paintPanTiltZoom(g);
	}

	/**
	 * Draws everything that lives in map pixel space. The graphics are translated so the centre
	 * pixel lands in the middle of the panel, shifted by the live drag offset. Tiles, devices and
	 * geometry are drawn in that space, and the translation is then undone.
	 */
	protected void paintTiles(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setBackground(Color.white);
		g2.clearRect(0, 0, this.getWidth(), this.getHeight());

		double W2 = this.getWidth() / 2;
		double H2 = this.getHeight() / 2;

		double centerx = OSM.mercator.longitudeToX(data.longitude, data.zoom);
		double centery = OSM.mercator.latitudeToY(data.latitude, data.zoom);

		// Rotates the drag offset by rotationAngle so a drag follows the rotated map. With angle
		// 0, cos is 1 and sin is 0, so the offset passes through, truncated to whole pixels.
		double tmx = (int) (data.tmx * Math.cos(data.rotationAngle) - data.tmy
				* Math.sin(data.rotationAngle));
		double tmy = (int) (data.tmy * Math.cos(data.rotationAngle) + data.tmx
				* Math.sin(data.rotationAngle));
		// Example: W2 400, centerx 100000 and tmx 20 give tx = -99580, so a tile at map x 99840
		// lands at screen x 260.
		double tx = -centerx + W2 + tmx;
		double ty = -centery + H2 + tmy;

		g2.translate(tx, ty);

		// Rotation is applied only for positive angles, around the centre pixel, and undone right
		// after the tiles so devices and geometry are not rotated.
		if (data.rotationAngle > 0.0) {
			g2.rotate(data.rotationAngle, centerx, centery);
		}

		for (int i = 0; i < vtiles.size(); i++) {
			Tile tile = vtiles.elementAt(i);
			// Only tiles at the current zoom are drawn, so tiles still held from a previous zoom
			// are skipped. A tile that fails to draw is skipped quietly.
			if (tile.zoom == data.zoom) {
				try {
					g2.drawImage(tile.image, tile.x, tile.y, null);
				} catch (Exception ex) {

				}
			}
		}

		if (data.rotationAngle > 0.0) {
			g2.rotate(-data.rotationAngle, centerx, centery);
		}

		RenderingHints renderingHints = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);

		renderingHints.put(RenderingHints.KEY_DITHERING,
				RenderingHints.VALUE_DITHER_DEFAULT);
		renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		renderingHints.put(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);
		renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_DEFAULT);
		renderingHints.put(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_DEFAULT);
		g2.setRenderingHints(renderingHints);

		// Devices are drawn while the map translation is active, so their painters work in map
		// pixel coordinates at data.zoom.
		this.paintDevices(g2);

		g2.setFont(new Font(data.fontName, data.fontType, data.fontSize));

		if (geometryPolyline != null) {
			geometryPolyline.paint(g2, data.zoom);
		}

		geometryCircle.paint(g2, data.zoom);

		// Section and point painters get the visible geographic rectangle so they can limit
		// drawing to the view. One of these calls declares InterruptedException, which is logged,
		// and the translation below is still undone.
		try {
			PointGEO PA = data.screenToGEOM(0, 0);
			PointGEO PB = data.screenToGEOM(getWidth(), getHeight());

			RectangleGEO R = new RectangleGEO(PA, PB);

			PointGEO PA_ = new PointGEO(data.screenToGEOM(0, 0).getLatitude(),
					data.screenToGEOM(0, 0).getLongitude());
			PointGEO PB_ = new PointGEO(data
					.screenToGEOM(getWidth(), getHeight()).getLatitude(),
					data.screenToGEOM(getWidth(), getHeight()).getLongitude());
			RectangleGEO R_ = new RectangleGEO(PA_, PB_);

			if (geometrySection != null) {
				geometrySection.paint(g2, R_, data.zoom);
			}
			if (geometryPoint.getCurrentPoint() != null) {
				geometryPoint.paint(g2, data.zoom);
				geometryPoint.paint(g2, R, data.zoom);
			}

		} catch (InterruptedException ex) {
			Logger.getLogger(MapTileGeneral.class.getName()).log(Level.SEVERE,
					null, ex);
		}

		// Restores screen coordinates so the overlays painted after this method are not shifted.
		g2.translate(-tx, -ty);

	}

	/**
	 * Draws a 24-pixel strip along the bottom with the cursor position in the middle, the map
	 * scale on the right next to the menu button, and a distance label with its ruler on the left.
	 * Each text is drawn twice, a light copy one pixel down and right and then a dark copy, to
	 * give it a shadow.
	 */
	protected void paintInformation(Graphics g) {
		if (data.visibleLocationInformation == false) {
			return;
		}

		Graphics2D g2 = (Graphics2D) g;

		g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL));
		g2.setColor(Color.WHITE);

		Composite composite = g2.getComposite();
		// The strip is white at 75% opacity so the map stays faintly visible. The composite is
		// restored and then set to fully opaque for the text.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.75f));
		g2.fill(new Rectangle2D.Double(0, this.getHeight() - 24, this
				.getWidth(), 24));
		g2.setComposite(composite);

		g2.setFont(new Font(data.fontName, data.fontType, data.fontSize));

		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				1.0f));

		float x, y;

		// Location (Latitude, Longitude)
		String textCoordinates = OSM.mercator.latitudeToString(data.cursorGEO
				.getLatitude())
				+ "   "
				+ OSM.mercator.longitudeToString(data.cursorGEO.getLongitude());
		FontMetrics metrics = g2.getFontMetrics();

		// Example: a panel 800 wide and text 200 wide start the text at x 300, which centres it.
		x = (this.getWidth() - metrics.stringWidth(textCoordinates)) / 2f;
		y = FlatGUI.getBaselineText(metrics, 24);
		g2.setColor(new Color(200, 200, 200));
		g2.drawString(textCoordinates, x + 1, (this.getHeight() - 24) + y + 1);
		g2.setColor(new Color(50, 50, 50));
		g2.drawString(textCoordinates, x, (this.getHeight() - 24) + y);

		// Scale
		Point2D.Double P = data.screenToSCREEN(0, 0);
		MeasureGEO measure = OSM.mercator.getMeasurement((int) P.getX(),
				(int) P.getY(), data.zoom);

		String textScale = measure.getScale();
		x = this.getWidth() - metrics.stringWidth(textScale) - 16
				- data.menuButton.getWidth();
		g2.setColor(new Color(200, 200, 200));
		g2.drawString(textScale, x + 1, (this.getHeight() - 24) + y + 1);
		g2.setColor(new Color(50, 50, 50));
		g2.drawString(textScale, x, (this.getHeight() - 24) + y);

		// Ruler
		String textRuler = measure.getDistance();
		x = 16;
		g2.setColor(new Color(200, 200, 200));
		g2.drawString(textRuler, x + 1, (this.getHeight() - 24) + y + 1);
		g2.setColor(new Color(50, 50, 50));
		g2.drawString(textRuler, x, (this.getHeight() - 24) + y);

		// The ruler starts 16 pixels after its label, 12 pixels above the bottom. Each line is
		// doubled for a two-pixel stroke, with three-pixel ticks at both ends. Example: a label 40
		// wide gives x 72, and measure.pixels 100 draws the ruler from 72 to 172.
		x += metrics.stringWidth(textRuler) + 16;
		y = this.getHeight() - 12;
		g2.draw(new Line2D.Double(x, y, x + measure.pixels, y));
		g2.draw(new Line2D.Double(x, y + 1, x + measure.pixels, y + 1));
		g2.draw(new Line2D.Double(x, y, x, y - 3));
		g2.draw(new Line2D.Double(x + 1, y, x + 1, y - 3));
		g2.draw(new Line2D.Double(x + measure.pixels, y, x + measure.pixels,
				y - 3));
		g2.draw(new Line2D.Double(x + measure.pixels - 1, y,
				x + measure.pixels - 1, y - 3));

	}

	/**
	 * Tells the overview which geographic area the main view covers, repaints the overview into
	 * its buffer and copies the buffer to the panel. rectangleTileApproach records the overview's
	 * scaled screen area, which mouseMoved uses to send events to the overview.
	 */
	protected void paintApproach(Graphics g) {

		if (data.mapTileApproach == null) {
			return;
		}

		Graphics2D g2 = (Graphics2D) g;

		Point2D.Double PA = data.screenToSCREEN(0, 0);
		Point2D.Double PB = data.screenToSCREEN(getWidth(), getHeight());

		PointGEO A = new PointGEO(PA, data.zoom);
		PointGEO B = new PointGEO(PB, data.zoom);

		int x = data.xMapApproach;
		int y = data.yMapApproach;
		int w = data.mapTileApproach.getWidth();
		int h = data.mapTileApproach.getHeight();

		data.rectangleTileApproach = new Rectangle(x, y,
				(int) (w * data.mapTileApproach.data.scalex),
				(int) (h * data.mapTileApproach.data.scaley));

		data.mapTileApproach.setVisibleArea(A, B);
		data.mapTileApproach
				.paint((Graphics2D) data.mapTileApproach.data.imageTileApproach
						.getGraphics());
		g2.drawImage(data.mapTileApproach.data.imageTileApproach,
				data.xMapApproach, data.yMapApproach, null);

		g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_BEVEL));
		g2.setColor(FlatGUI.lookDesign.getColor("textfield.color.border"));

		g2.draw(new Rectangle2D.Double(-1, -1,
				data.mapTileApproach.data.bounds.width
						* data.mapTileApproach.data.scalex,
				data.mapTileApproach.data.bounds.height
						* data.mapTileApproach.data.scaley));
	}

	/**
	 * The zoom rectangle is filled at 25% alpha and outlined opaque. After a zoom it is reset to
	 * an empty rectangle, so nothing visible is drawn.
	 */
	protected void paintZoom(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(Color.BLUE);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				0.25f));
		g2.fill(data.zoomWindow);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				1.0f));
		g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_BEVEL));
		g2.draw(data.zoomWindow);
	}

	protected void paintMenu(Graphics g) {
		// Translates to the bottom-right corner so the button, laid out at 0,0, paints in the same
		// place the mouse handlers hit-test.
		double tx = this.getWidth() - data.menuButton.getWidth();
		double ty = this.getHeight() - data.menuButton.getHeight();
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(tx, ty);
		data.menuButton.paint(g2);
		g2.translate(-tx, -ty);
	}

	/**
	 * Draws unmarked devices whose class name is in visibleDevicesTypes, then draws every marked
	 * device with its highlighted flag set, whatever its type filter. Marked devices therefore
	 * always appear above the others. A failure on one device is swallowed so the rest still
	 * paint.
	 */
	protected void paintDevices(Graphics2D graphics) {

		PointGEO PA = data.screenToGEOM(0, 0);
		PointGEO PB = data.screenToGEOM(getWidth(), getHeight());

		RectangleGEO R = new RectangleGEO(PA, PB);

		long currentTimestamp = System.currentTimeMillis();
		try {

			if (currentTimestampSimulation > 0) {
				currentTimestamp = currentTimestampSimulation;
			}

			DeviceSymbol deviceSymbol = null;

			for (Device device : ldeviceRead) {
				if (data.visibleDevicesTypes.containsKey(device.getClassName())
						&& data.listMarkedDevices.contains(device) == false) {
					try {
						if (device.getIdentifier().equals("cctv-firlej-1")) {
							System.out.println(System.identityHashCode(device) + " MapTileGeneral x: " + device.getLocationCoordinates().x + " y: " + device.getLocationCoordinates().y);
						}

						// The symbol depends on class, symbol code and zoom. When none exists, the
						// unmarked device is not drawn.
						deviceSymbol = Shared.model.modelDevices.getSymbol(
								device.getClassName(), device
										.getDeviceInformation().symbol,
								data.zoom);

						if (deviceSymbol != null) {

							device.graphics.paint(deviceSymbol, graphics, R,
									data.zoom, false, currentTimestamp);
						}
					} catch (Exception ex) {

					}
				}
			}

			for (Device device : data.listMarkedDevices) {
				try {
					deviceSymbol = Shared.model.modelDevices.getSymbol(
							device.getClassName(), device
									.getDeviceInformation().symbol, data.zoom);

					device.graphics.paint(deviceSymbol, graphics, R, data.zoom,
							true, currentTimestamp);
				} catch (Exception ex) {

				}
			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	public void paintSelected(Graphics g) {
		// Three nested one-pixel rectangles make a three-pixel border in the look's selected
		// colour.
		if (data.userSelected) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					1f));
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.background.selected"));

			g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_BEVEL));
			g2.draw(new Rectangle2D.Double(0, 0, getWidth() - 1,
					getHeight() - 1));
			g2.draw(new Rectangle2D.Double(1, 1, getWidth() - 2,
					getHeight() - 2));
			g2.draw(new Rectangle2D.Double(2, 2, getWidth() - 3,
					getHeight() - 3));
		}
	}

	public void paintEditing(Graphics g) {
		if (data.editing) {
			mapTileGeneralEditing.paintRotation((Graphics2D) g);
		}
	}

	// Pan buttons: 1 up, 2 down, 3 left, 4 right, 5 home, 6 zoom selector
	public void paintPanTiltZoom(Graphics g) {
		// The control is a 53-pixel circle whose centre is 26.5 + 10 pixels from the top-right
		// corner. Example: width 800 gives cx 763.5, cy 36.5, x0 737 and y0 10. Each button's hit
		// rectangle is stored in data on every paint, so hit tests use the latest layout.
		Graphics2D g2 = (Graphics2D) g;

		int widht = mapTileGeneral.getWidth();

		float w = 53;
		float h = 53;
		float w2 = w / 2f;
		float h2 = h / 2f;

		double cx = widht - w / 2f - 10;
		double cy = h / 2f + 10;

		double x0 = cx - w2;
		double y0 = cy - h2;

		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				1.0f));
		g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND,
				BasicStroke.JOIN_BEVEL));

		g2.setColor(FlatGUI.lookDesign
				.getColor("map.pan.cirle.color.background"));
		g2.fill(new Ellipse2D.Double(cx - w2, cy - h2, w, h));
		g2.setColor(FlatGUI.lookDesign
				.getColor("map.pan.cirle.color.foreground"));
		g2.draw(new Ellipse2D.Double(cx - w2, cy - h2, w, h));

		// Up Button
		GeneralPath upGeneralPath = new GeneralPath();
		upGeneralPath.moveTo(x0 + 27, y0 + 5);
		upGeneralPath.lineTo(x0 + 34, y0 + 12);
		upGeneralPath.lineTo(x0 + 20, y0 + 12);
		upGeneralPath.closePath();

		// The button matching the operation in progress is filled in the selected colour, which
		// shows which direction is being held.
		if (data.panTiltZoomMapOperation == MapTileGeneralData.PAN_TILT_ZOOM_MAP_UP) {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground.selected"));
		} else {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground"));
		}
		g2.fill(upGeneralPath);

		data.upRectangle = new Rectangle2D.Double(x0 + 14, y0 + 2, 26, 14);

		// Down Button
		GeneralPath downGeneralPath = new GeneralPath();
		downGeneralPath.moveTo(x0 + 20, y0 + 42);
		downGeneralPath.lineTo(x0 + 34, y0 + 42);
		downGeneralPath.lineTo(x0 + 27, y0 + 49);
		downGeneralPath.closePath();

		if (data.panTiltZoomMapOperation == MapTileGeneralData.PAN_TILT_ZOOM_MAP_DOWN) {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground.selected"));
		} else {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground"));
		}
		g2.fill(downGeneralPath);

		data.downRectangle = new Rectangle2D.Double(x0 + 14, y0 + 38, 26, 14);

		// Left Button
		GeneralPath leftGeneralPath = new GeneralPath();
		leftGeneralPath.moveTo(x0 + 4, y0 + 27);
		leftGeneralPath.lineTo(x0 + 11, y0 + 20);
		leftGeneralPath.lineTo(x0 + 11, y0 + 34);
		leftGeneralPath.closePath();

		if (data.panTiltZoomMapOperation == MapTileGeneralData.PAN_TILT_ZOOM_MAP_LEFT) {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground.selected"));
		} else {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground"));
		}
		g2.fill(leftGeneralPath);

		data.leftRectangle = new Rectangle2D.Double(x0 + 1, y0 + 15, 14, 24);

		// Right Button
		GeneralPath rightGeneralPath = new GeneralPath();
		rightGeneralPath.moveTo(x0 + 42, y0 + 20);
		rightGeneralPath.lineTo(x0 + 49, y0 + 27);
		rightGeneralPath.lineTo(x0 + 42, y0 + 34);
		rightGeneralPath.closePath();

		if (data.panTiltZoomMapOperation == MapTileGeneralData.PAN_TILT_ZOOM_MAP_RIGHT) {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground.selected"));
		} else {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground"));
		}
		g2.fill(rightGeneralPath);

		data.rightRectangle = new Rectangle2D.Double(x0 + 39, y0 + 15, 14, 24);

		// Home Button
		GeneralPath homeGeneralPath = new GeneralPath();
		homeGeneralPath.moveTo(x0 + 21, y0 + 21);
		homeGeneralPath.lineTo(x0 + 33, y0 + 21);
		homeGeneralPath.lineTo(x0 + 33, y0 + 33);
		homeGeneralPath.lineTo(x0 + 21, y0 + 33);
		homeGeneralPath.closePath();

		if (data.panTiltZoomMapOperation == MapTileGeneralData.PAN_TILT_ZOOM_MAP_HOME) {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground.selected"));
		} else {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground"));
		}
		g2.fill(homeGeneralPath);

		data.homeRectangle = new Rectangle2D.Double(x0 + 14, y0 + 15, 26, 24);

		// Zoom Area
		double xZoom = x0 + 21;
		double yZoom = y0 + 64;
		double hZoom = 150;
		double wZoom = 12;

		data.zoomArea = new Rectangle2D.Double(xZoom, yZoom, wZoom, hZoom);
		g2.setColor(FlatGUI.lookDesign
				.getColor("map.pan.cirle.color.background"));
		g2.fill(data.zoomArea);
		g2.setColor(FlatGUI.lookDesign
				.getColor("map.pan.cirle.color.foreground"));
		g2.draw(data.zoomArea);

		// Zoom Division
		int numeroZooms = data.zoomMax - data.zoomMin;
		double dyZoom = hZoom / numeroZooms;

		g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL));

		data.yzoom = new double[numeroZooms + 1];

		for (int i = 0; i <= numeroZooms; i++) {
			data.yzoom[i] = yZoom + (i * dyZoom);
			g2.draw(new Line2D.Double(xZoom, yZoom + (i * dyZoom), xZoom
					+ wZoom, yZoom + (i * dyZoom)));
		}

		// Zoom Selector
		if (data.panTiltZoomMapOperation == MapTileGeneralData.PAN_TILT_ZOOM_MAP_ZOOM) {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground.selected"));
		} else {
			g2.setColor(FlatGUI.lookDesign
					.getColor("map.pan.cirle.color.foreground"));
		}

		// At rest the selector sits at mark (zoomMax - zoom), so the deepest zoom is at the top.
		// Example: max 18 and zoom 10 put it 75 pixels down. While dragging it snaps to the
		// nearest mark, and mouseReleased turns that mark index i into zoom zoomMax - i.
		if (data.pointMouseZoomSelector == null) {
			data.zoomSelector = new Rectangle2D.Double(xZoom - 3, yZoom
					+ ((data.zoomMax - data.zoom) * dyZoom) - 5, wZoom + 6, 10);
			g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_BEVEL));
			g2.fill(data.zoomSelector);
		} else {
			double y = data.pointMouseZoomSelector.getY();
			int zoom = data.getNearestYZoom(y);
			y = yZoom + (zoom * dyZoom);
			data.zoomSelector = new Rectangle2D.Double(xZoom - 3, y - 5,
					wZoom + 6, 10);
			g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
					BasicStroke.JOIN_BEVEL));
			g2.fill(data.zoomSelector);
		}

	}

	public void paintSelectedPoint(Graphics g) {
	}

	// -----------------------------------------------------------------------------------

	// Operations: 1 pan, 2 rotation, 3 zoom window, 4 center map,
	// 69 vehicle tracking, 101 polyline, 102 circle, 103 travel section
	public void setOperation(byte value) {
		// Drawing operations also reset suboperation to their waiting-for-a-point state, so a new
		// mode never inherits a move or pan in progress. Other values keep the current
		// suboperation and only change the cursor.
		data.operation = value;

		switch (value) {
		case MapTileGeneralData.OPERATION_NOTHING:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.default"));
			break;

		case MapTileGeneralData.OPERATION_MAP_PAN:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
			break;

		case MapTileGeneralData.OPERATION_MAP_ROTATION:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.rotation"));
			break;

		case MapTileGeneralData.OPERATION_MAP_ZOOMWINDOW:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.zoom"));
			break;

		case MapTileGeneralData.OPERATION_MAP_CENTER:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
			break;

		case MapTileGeneralData.OPERATION_DRAWPOINT:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
			data.suboperation = 0;
			break;

		case MapTileGeneralData.OPERATION_DRAWPATH:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
			data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWPATH_POINT;
			break;

		case MapTileGeneralData.OPERATION_DRAWCIRCLE:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
			data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_POINT;
			break;

		case MapTileGeneralData.OPERATION_DRAWSECTION:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
			data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWSECTION_POINT;
			break;

		case MapTileGeneralData.OPERATION_SELECT_LOCATION:
			setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
			data.suboperation = 1;
			break;

		default:
			break;

		}
	}

	/**
	 * Measurement shapes drawn by paintTiles. The polyline and section can be replaced through
	 * their setters, so another owner can hand in its own instances.
	 */
	private GeometryPolyLine geometryPolyline = new GeometryPolyLine();
	private GeometryCircle geometryCircle = new GeometryCircle();
	private GeometrySection geometrySection = new GeometrySection();
	private GeometryPoint geometryPoint = new GeometryPoint();

	private void eventos() {
		// A resize to a positive size reloads, so the tile range always matches the panel.
		// Zero-sized layouts are skipped.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				if (getWidth() > 0 && getHeight() > 0) {
					reload();
				}
			}
		});

		// The dispatcher is registered on the global KeyboardFocusManager, so it sees key events
		// from every window. The guard ignores them unless this panel is showing and its window
		// has a focus owner. It always returns false, so events still reach their normal targets.
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(new KeyEventDispatcher() {
					@Override
					public boolean dispatchKeyEvent(KeyEvent e) {

						if (!isShowing() || getWindow(MapTileGeneral.this).getFocusOwner() == null) {
							return false;
						}

						if (e.getID() == KeyEvent.KEY_PRESSED) {

							// In path mode, Escape drops both the polyline and the section and
							// returns to panning. Delete removes only the polyline point selected
							// by an earlier press.
							if (data.operation == MapTileGeneralData.OPERATION_DRAWPATH) {
								switch (e.getKeyCode()) {
								case KeyEvent.VK_ESCAPE:
									getGeometrySection().clear();
									getGeometryPolyline().clear();
									getGeometryPolyline().setDrawPolyLine(false);
									mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
									repaint();
									break;
								case KeyEvent.VK_DELETE:
									getGeometryPolyline().removeSelectedPoint();
									repaint();
									break;
								default:
									;
								}
							} else if (data.operation == MapTileGeneralData.OPERATION_DRAWCIRCLE) {
								switch (e.getKeyCode()) {
								case KeyEvent.VK_ESCAPE:
									geometryCircle.clear();
									mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
									repaint();
									break;
								case KeyEvent.VK_DELETE:
									geometryCircle.removeSelectedPoint();
									repaint();
									break;
								default:
									;
								}
							} else if (data.operation == MapTileGeneralData.OPERATION_DRAWSECTION) {
								switch (e.getKeyCode()) {
								case KeyEvent.VK_ESCAPE:
									getGeometrySection().clear();
									getGeometryPolyline().clear();
									getGeometryPolyline().setDrawPolyLine(false);
									getGeometrySection().setDrawSectionLine(false);
									mapTileGeneral.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
									repaint();
									break;
								case KeyEvent.VK_DELETE:
									getGeometrySection().removeSelectedPoint();
									repaint();
									break;
								default:
									;
								}
							}
							else if (data.operation == MapTileGeneralData.OPERATION_MAP_PAN) {
								// In pan mode, Escape only clears the polyline and section. The
								// circle and the operation stay as they are.
								switch (e.getKeyCode()) {
								case KeyEvent.VK_ESCAPE:
									getGeometrySection().clear();
									getGeometryPolyline().clear();
									repaint();
									break;
								default:
									;
								}
							}
						} else if (e.getID() == KeyEvent.KEY_RELEASED) {
						}
						return false;
					}
				});

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {

				// Any press ends a zoom-slider drag preview. The resting selector is drawn from
				// data.zoom again until the next drag.
				data.pointMouseZoomSelector = null;

				if (layoutMapListener != null) {
					// The layout listener learns on every press which map was clicked. Ctrl is
					// passed along with it.
					layoutMapListener.selectedMap(mapTileGeneral, e.isControlDown());
				}

				timer.stop();

				// While the pointer is over the overview (set by mouseMoved), presses go only to
				// the overview, in its local coordinates.
				if (data.operationApproach) {
					int x = e.getX() - data.xMapApproach;
					int y = e.getY() - data.yMapApproach;
					data.mapTileApproach.mousePressed(x, y);
					return;
				}

				if (SwingUtilities.isRightMouseButton(e)
						&& data.operation != MapTileGeneralData.OPERATION_SELECT_LOCATION) {
					data.operationMenu = true;
					showMenu(e.getX(), e.getY());
					return;
				}

				data.panTiltZoomMapOperation = data
						.getSelectedPanTiltZoomButtonMap(e.getX(), e.getY());
				if (data.panTiltZoomMapOperation != MapTileGeneralData.PAN_TILT_ZOOM_MAP_NONE) {
					// The worker thread repeats the pan until mouseReleased resets
					// panTiltZoomMapOperation to NONE.
					myPanTiltZoomMapController = new MyPanTiltZoomMapController();
				}

				// Pointer must not fall into the menu button's bounds.
				Rectangle rectangle = new Rectangle(getWidth()
						- data.menuButton.getWidth(), getHeight()
						- data.menuButton.getHeight(), data.menuButton
						.getWidth(), data.menuButton.getHeight());

				if (rectangle.contains(e.getX(), e.getY())) {
					data.operationMenu = true;
					repaint();
					return;
				}

				// Anchor for this press. Drag offsets tmx and tmy and line moves are measured from
				// here.
				data.mousePressedX = e.getX();
				data.mousePressedY = e.getY();

				if (data.operation == MapTileGeneralData.OPERATION_DRAWPATH) {

					PointGEO P = data.screenToGEOM(e.getX(), e.getY());

					// A point hit takes precedence over a line hit, both within the same 7.5
					// tolerance. A miss leaves the waiting state, so the release can add a vertex.
					if (getGeometryPolyline().setPointSelected(P, 7.5,
							data.zoom)) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWPATH_MOVEPOINT; // Poligonal Point is Selected
					} else if (getGeometryPolyline().setLineSelected(P, 7.5,
							data.zoom)) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWPATH_MOVELINE; // Poligonal Line is Selected
					} else {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWPATH_POINT; // Waiting Analysis state
					}

				}

				if (data.operation == MapTileGeneralData.OPERATION_DRAWCIRCLE) {
					data.screenToGEOM(e.getX(), e.getY());
					PointGEO P = new PointGEO(
							data.screenToGEOM(e.getX(), e.getY()).getLatitude(),
							data.screenToGEOM(e.getX(), e.getY())
									.getLongitude());

					if (geometryCircle.setPointSelected(P, 7.5, data.zoom)) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_MOVEPOINT; // Circle Point is Selected
					}
				}

				if (data.operation == MapTileGeneralData.OPERATION_DRAWSECTION) {

					PointGEO P = new PointGEO(
							data.screenToGEOM(e.getX(), e.getY()).getLatitude(),
							data.screenToGEOM(e.getX(), e.getY())
									.getLongitude());

					if (getGeometrySection().setPointSelected(P, 7.5,
							data.zoom)) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWSECTION_MOVEPOINT; // Poligonal Section Point is Selected
					}

					else if (getGeometrySection().setLineSelected(P, 7.5,
							data.zoom)) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWSECTION_MOVELINE; // Poligonal Section Line is Selected
					}

				}

				// Only moves the centre. The release handler then switches back to pan and
				// restarts the history timer.
				if (data.operation == MapTileGeneralData.OPERATION_MAP_CENTER) {

					PointGEO P = data.screenToGEOM(e.getX(), e.getY());
					setLocationCenter(P.getLatitude(), P.getLongitude(),
							data.zoom);

					return;

				}

				// Editing Objects
				if (data.operation == MapTileGeneralData.OPERATION_SELECT_LOCATION
						&& data.suboperation != 1) {
					mapTileGeneralEditing.mousePressed(e);
				}

				// Navigation
				if (data.operation == MapTileGeneralData.OPERATION_MAP_PAN || data.operation == MapTileGeneralData.OPERATION_SELECT_LOCATION) {

					if (mapTileGeneralEditing.mousePressed(e) == false) {
						PointGEO PA = data.screenToGEOM(0, 0);
						PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
						RectangleGEO R = new RectangleGEO(PA, PB);
						data.listMarkedDevices = data.getSelectedDevices(R,
								e.getX(), e.getY(), false);
						setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
						repaint();
					}
				}

				// Rotation
				if (data.operation == MapTileGeneralData.OPERATION_MAP_ROTATION) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.rotation"));
				}

				// Zoom
				if (data.operation == MapTileGeneralData.OPERATION_MAP_ZOOMWINDOW) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.zoom"));
				}

				// listSelectedDevices is filled by a double click. The next press forwards it
				// once, with a mode set by the modifier keys: Ctrl copies orders, Shift pastes,
				// Alt removes, and no modifier is normal. The list is then cleared.
				if (data.listSelectedDevices.size() > 0) {

					if (layoutMapListener != null) {
						if (e.isControlDown()) {
							layoutMapListener
									.selectedDevices(
											data.listSelectedDevices,
											LayoutMapListener.SELECTED_DEVICES_MODE_COPY_ORDERS);
						} else {
							if (e.isShiftDown())
								layoutMapListener
										.selectedDevices(
												data.listSelectedDevices,
												LayoutMapListener.SELECTED_DEVICES_MODE_PASTE_ORDERS);
							else if (e.isAltDown())
								layoutMapListener
										.selectedDevices(
												data.listSelectedDevices,
												LayoutMapListener.SELECTED_DEVICES_MODE_REMOVE_ORDERS);
							else
								layoutMapListener
										.selectedDevices(
												data.listSelectedDevices,
												LayoutMapListener.SELECTED_DEVICES_MODE_NORMAL);
						}
					}
					data.listSelectedDevices.clear();

				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks over the overview go only to the overview, with coordinates relative to
				// its corner.
				if (data.operationApproach) {
					int x = e.getX() - data.xMapApproach;
					int y = e.getY() - data.yMapApproach;

					data.mapTileApproach.mouseClicked(e, x, y);

					return;
				}

				Rectangle rectangle = new Rectangle(getWidth()
						- data.menuButton.getWidth(), getHeight()
						- data.menuButton.getHeight(), data.menuButton
						.getWidth(), data.menuButton.getHeight());

				if (rectangle.contains(e.getX(), e.getY())) {
					data.operationMenu = true;
					// Opens the popup so its right edge lines up with the panel edge (allowing for
					// the border thickness) and its bottom sits just above the button. Example:
					// panel 800x600, popup 200x300 and button 24 place it at x 600 + border, y
					// 276.
					showMenu(
							getWidth()
									- (int) data.popupMenu.getPreferredSize()
											.getWidth()
									+ FlatGUI.lookDesign
											.getInteger("window.border.thickness.normal"),
							getHeight()
									- (int) data.popupMenu.getPreferredSize()
											.getHeight()
									- data.menuButton.getHeight());
					return;
				}

				// A single click in select-location or travel-section mode reports the clicked
				// point to every registered listener.
				if (e.getClickCount() == 1) {

					if (data.operation == MapTileGeneralData.OPERATION_SELECT_LOCATION
							|| data.operation == MapTileGeneralData.OPERATION_DRAWSECTION) {
						System.out.println(MapTileGeneral.this.getCursor());

						PointGEO P_ = data.screenToGEOM(e.getX(), e.getY());
						PointGEO P = new PointGEO(
								data.screenToGEOM(e.getX(), e.getY())
										.getLatitude(),
								data.screenToGEOM(e.getX(), e.getY())
										.getLongitude());

						boolean b = getGeometrySection().setPointSelected(P,
								7.5D, data.zoom);
						// When the click does not hit an existing section point, the GIS
						// controller is asked for the nearest road vertex. Its position, nodes and
						// nearest vertex are copied into P, and lookup failures are logged.
						if (!b) {
							// Snap the point to the nearest road vertex
							try {
								NodeRoute nodeRoute = ((ControllerGIS) (Shared.model
										.getController(ControllerGIS.class
												.getName())))
										.getVertex(P.getLatitude(),
												P.getLongitude());
								P = new PointGEO(nodeRoute.getLat(),
										nodeRoute.getLon());
								P.setlNodes(nodeRoute.getlNodes());
								P.setNearestVertex(nodeRoute
										.getNearestVertex());
							} catch (Exception ex) {
								Logger.getLogger(MapTileGeneral.class.getName())
										.log(Level.SEVERE, null, ex);
							}
						}

						// Listeners are handed P_, the clicked position as converted from the
						// screen.
						for (MapTileListener listener : listeners) {
							listener.position(P_);
						}
					}
				}

				// A double click collects the devices under the cursor, opens a properties window
				// for each and keeps the list for the next press to forward.
				if (e.getClickCount() == 2) {
					PointGEO PA = data.screenToGEOM(0, 0);
					PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
					RectangleGEO R = new RectangleGEO(PA, PB);
					data.listSelectedDevices = data.getSelectedDevices(R,
							e.getX(), e.getY(), true);

					for (Device device : data.listSelectedDevices) {
						GuiManager.openDeviceWindowProperties(me, device);
					}

				}

			}

			@Override
			public void mouseReleased(MouseEvent e) {

				// Resetting the pan-control operation to NONE is what stops the worker thread's
				// loop. Example for the slider: zoomMax 18 and nearest mark 3 give zoom 15.
				if (data.panTiltZoomMapOperation != MapTileGeneralData.PAN_TILT_ZOOM_MAP_NONE) {
					if (data.panTiltZoomMapOperation == MapTileGeneralData.PAN_TILT_ZOOM_MAP_ZOOM) {
						int zoom = data.getNearestYZoom(e.getY());
						setZoom(data.zoomMax - zoom);
					}
					data.panTiltZoomMapOperation = MapTileGeneralData.PAN_TILT_ZOOM_MAP_NONE;
				}

				// A drag in the overview ends here. The history timer restarts because the
				// overview may have recentred the map.
				if (data.operationApproach) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));

					int x = e.getX() - data.xMapApproach;
					int y = e.getY() - data.yMapApproach;

					data.mapTileApproach.mouseReleased(x, y);
					timerMovement.restart();

					return;
				}

				Rectangle rectangle = new Rectangle(getWidth()
						- data.menuButton.getWidth(), getHeight()
						- data.menuButton.getHeight(), data.menuButton
						.getWidth(), data.menuButton.getHeight());

				if (rectangle.contains(e.getX(), e.getY())) {
					repaint();
					return;
				}

				// Swallows the release that belongs to a right-click or menu-button press, so it
				// does not also pan or draw.
				if (data.operationMenu) {
					data.operationMenu = false;
					return;
				}

				mapTileGeneralEditing.mouseReleased(e);

				if (data.operation == MapTileGeneralData.OPERATION_DRAWPATH) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
					// A release still in the waiting state (the drag never started a pan) adds a
					// vertex, unless it lands on an existing one. Popup-trigger releases add
					// nothing.
					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWPATH_POINT) {
						if (e.isPopupTrigger() == false) {
							PointGEO P = data.screenToGEOM(e.getX(), e.getY());
							if (!getGeometryPolyline().setPointSelected(P, 7.5,
									data.zoom)) {
								getGeometryPolyline().addPoint(P);
								getGeometryPolyline().setDrawPolyLine(true);
							}
						}
						repaint();

					}

					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWPATH_MOVEPOINT) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWPATH_POINT; // Waiting Analysis state
						setCursor(FlatGUI.lookDesign
								.getCursor("cursor.screenToGEOMscope"));
						repaint();
					}

					else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWPATH_MOVELINE) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWPATH_POINT; // Waiting Analysis state
						setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
						repaint();

					} else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWPATH_PAN) {

						// The pan is committed: the new centre is the pixel centre minus the drag
						// offset, converted back to latitude and longitude. The cast applies to
						// centery alone. Example: centery 50000 and tmy 30 give map Y 49970.
						data.latitude = OSM.mercator.YToLatitude(
								(int) data.centery - data.tmy, data.zoom);
						data.longitude = OSM.mercator.XToLongitude(
								(int) data.centerx - data.tmx, data.zoom);

						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWPATH_POINT;
						// The offset must go back to zero once folded into the centre, or
						// paintTiles would apply it a second time.
						data.tmx = 0;
						data.tmy = 0;
						setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
						reload();
					}
				}

				if (data.operation == MapTileGeneralData.OPERATION_DRAWCIRCLE) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_POINT) {
						if (e.isPopupTrigger() == false) {
							data.screenToGEOM(e.getX(), e.getY());
							PointGEO P = new PointGEO(
									data.screenToGEOM(e.getX(), e.getY())
											.getLatitude(),
									data.screenToGEOM(e.getX(), e.getY())
											.getLongitude());
							if (!geometryCircle.setPointSelected(P, 7.5,
									data.zoom)) {
								geometryCircle.addPoint(P);
							}
						}
						repaint();

					} else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_MOVEPOINT) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_POINT;
						setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
						repaint();
					} else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_PAN) {

						data.latitude = OSM.mercator.YToLatitude(
								(int) data.centery - data.tmy, data.zoom);
						data.longitude = OSM.mercator.XToLongitude(
								(int) data.centerx - data.tmx, data.zoom);

						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_POINT;
						data.tmx = 0;
						data.tmy = 0;
						setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
						reload();
					}
				}

				if (data.operation == MapTileGeneralData.OPERATION_DRAWPOINT) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
					if (data.suboperation == 0) {
						if (e.isPopupTrigger() == false) {
							// The clicked position goes to geometryPoint, which derives its own
							// current point. Both are printed before movePoint() is called.
							PointGEO P = new PointGEO();
							PointGEO wrapPoint = data.screenToGEOM(e.getX(), e.getY());
							P.setLongitude(wrapPoint.getLongitude());
							P.setLatitude(wrapPoint.getLatitude());
							System.out.println("Clicked Point :: " + P.getLatitude() + ", " + P.getLongitude());
							geometryPoint.addPointWithApprox(P);
							P = new PointGEO(geometryPoint.getCurrentPoint());
							System.out.println("Calculated Point :: " + P.getLatitude() + ", " + P.getLongitude());
							geometryPoint.movePoint();
						}
						repaint();
					}
				}

				if (data.operation == MapTileGeneralData.OPERATION_DRAWSECTION) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWSECTION_POINT) {
						if (e.isPopupTrigger() == false) {
							PointGEO P = new PointGEO(
									data.screenToGEOM(e.getX(), e.getY())
											.getLatitude(),
									data.screenToGEOM(e.getX(), e.getY())
											.getLongitude());
							// Like the path mode, a section release adds a point only when it does
							// not hit an existing one. getLastPointAdded returns the point the
							// section actually stored.
							if (!getGeometrySection().setPointSelected(P, 7.5,
									data.zoom)) {
								
								System.out.println("Clicked Point :: " + P.getLatitude() + ", " + P.getLongitude());
								geometrySection.addPoint(P);
								
								P = geometrySection.getLastPointAdded();
								System.out.println("Calculated Point :: " + P.getLatitude() + ", " + P.getLongitude());								
							}
						}
						repaint();

					}
					else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWSECTION_MOVEPOINT) {
						data.screenToGEOM(e.getX(), e.getY());
						PointGEO P = new PointGEO(
								data.screenToGEOM(e.getX(), e.getY())
										.getLatitude(),
								data.screenToGEOM(e.getX(), e.getY())
										.getLongitude());

						// The dragged section point is settled at the release position. The drag
						// events before this only moved it.
						getGeometrySection().releaseSelectedPoint(P, data.zoom);

						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWSECTION_POINT;
						setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
						repaint();
					}

					else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWSECTION_MOVELINE) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWSECTION_POINT;
						setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
						repaint();

					} else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWSECTION_PAN) {

						data.latitude = OSM.mercator.YToLatitude(
								(int) data.centery - data.tmy, data.zoom);
						data.longitude = OSM.mercator.XToLongitude(
								(int) data.centerx - data.tmx, data.zoom);

						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWSECTION_POINT;
						data.tmx = 0;
						data.tmy = 0;
						setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
						reload();
					}
				}

				if (data.operation == MapTileGeneralData.OPERATION_MAP_CENTER) {
					setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
					timerMovement.restart();
					return;
				}

				// Commits the pan offset into a new centre, requests tiles for it and restarts the
				// history timer, so the move becomes one undo step ten seconds later.
				if (data.operation == MapTileGeneralData.OPERATION_MAP_PAN) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
					data.latitude = OSM.mercator.YToLatitude(
							(int) data.centery - data.tmy, data.zoom);
					data.longitude = OSM.mercator.XToLongitude(
							(int) data.centerx - data.tmx, data.zoom);

					data.tmx = 0;
					data.tmy = 0;

					data.operation = MapTileGeneralData.OPERATION_MAP_PAN;

					reload();

					timerMovement.restart();

				}

				if (data.operation == MapTileGeneralData.OPERATION_MAP_ROTATION) {
					setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
				}

				// Zooms to the deepest level, below zoomMax, at which the dragged rectangle still
				// fits inside the panel, centred on the rectangle. Example: a 200x150 window on an
				// 800x600 panel at zoom 12 is 400x300 at 13, which fits, and 800x600 at 14, which
				// does not, so the new zoom is 13.
				if (data.operation == MapTileGeneralData.OPERATION_MAP_ZOOMWINDOW) {

					setOperation(MapTileGeneralData.OPERATION_MAP_PAN);

					PointGEO P1 = data.screenToGEOM(data.zoomWindow.x,
							data.zoomWindow.y);
					PointGEO P2 = data.screenToGEOM(data.zoomWindow.x
							+ data.zoomWindow.width, data.zoomWindow.y
							+ data.zoomWindow.height);
					PointGEO center = data.screenToGEOM(data.zoomWindow.x
							+ data.zoomWindow.width / 2, data.zoomWindow.y
							+ data.zoomWindow.height / 2);

					// Deepest zoom at which the selected window still fits
					int newzoom = data.zoom;
					// Only levels deeper than the current one are tried, so a zoom window never
					// zooms out. The fit test is strict: a window exactly as large as the panel
					// does not fit.
					for (int i = data.zoom + 1; i < data.zoomMax; i++) {
						int x1 = (int) OSM.mercator.longitudeToX(
								P1.getLongitude(), i);
						int y1 = (int) OSM.mercator.latitudeToY(
								P1.getLatitude(), i);
						int x2 = (int) OSM.mercator.longitudeToX(
								P2.getLongitude(), i);
						int y2 = (int) OSM.mercator.latitudeToY(
								P2.getLatitude(), i);

						int w = (x2 - x1);
						int h = (y2 - y1);
						if (w < getWidth() && h < getHeight()) {
							newzoom = i;
						}
					}

					setLocationCenter(center.getLatitude(),
							center.getLongitude(), newzoom);

					// The rectangle is reset so paintZoom shows nothing until the next drag.
					data.zoomWindow = new Rectangle(0, 0, 0, 0);

					timerMovement.restart();

					reload();
				}

				if (data.operation == MapTileGeneralData.OPERATION_SELECT_LOCATION) {
					// Location selection stays active with suboperation 1. The pan offset is
					// committed as in normal panning.
					setOperation(MapTileGeneralData.OPERATION_SELECT_LOCATION);
					data.suboperation = 1;
					data.latitude = OSM.mercator.YToLatitude(
							(int) data.centery - data.tmy, data.zoom);
					data.longitude = OSM.mercator.XToLongitude(
							(int) data.centerx - data.tmx, data.zoom);
					data.tmx = 0;
					data.tmy = 0;
					reload();
					timerMovement.restart();

					return;
				}

			}

			@Override
			public void mouseEntered(MouseEvent e) {

				Rectangle rectangle = new Rectangle(getWidth()
						- data.menuButton.getWidth(), getHeight()
						- data.menuButton.getHeight(), data.menuButton
						.getWidth(), data.menuButton.getHeight());

				if (rectangle.contains(e.getX(), e.getY())) {
					repaint();
					return;
				}

			}

			@Override
			public void mouseExited(MouseEvent e) {
				repaint();
			}

		});

		this.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				
				// Accumulate wheel steps; the zoom is applied by timerWheelZoom
				if(data.newZoom < 0) {
					// newZoom is negative while no wheel zoom is pending, so the first notch
					// starts from the current zoom. Example: at zoom 12, two notches of -1 give 13
					// and then 14. After the 200 ms pause, setZoom(14) resets newZoom to -1.
					data.newZoom = data.zoom - e.getWheelRotation();
				} else {
					data.newZoom = data.newZoom - e.getWheelRotation();
				}
				
				if(data.newZoom < data.zoomMin) {
					data.newZoom = data.zoomMin;
				}
				if(data.newZoom > data.zoomMax) {
					data.newZoom = data.zoomMax;
				}
				

				timerWheelZoom.restart();

				repaint();
			}

		});

		this.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseMoved(MouseEvent e) {
				// The position stored here is what MyTimerActionListener compares on each tick.
				data.mouseMoved = e.getPoint();
				timer.restart();
				mapTileGeneralEditing.mouseMoved(e);

				// The overview flag is recalculated on every move. Press, click, drag and release
				// send events to the overview only while the pointer was last seen over it.
				data.operationApproach = false;
				if (data.visibleTileApproach) {
					if (data.rectangleTileApproach != null
							&& data.rectangleTileApproach.contains(e.getX(),
									e.getY())) {
						data.operationApproach = true;
						setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
						return;
					}
				}

				Rectangle rectangle = new Rectangle(getWidth()
						- data.menuButton.getWidth(), getHeight()
						- data.menuButton.getHeight(), data.menuButton
						.getWidth(), data.menuButton.getHeight());

				if (rectangle.contains(e.getX(), e.getY())) {
					setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
					repaint();
					return;
				}

				// The cursor's geographic position feeds the coordinates in the information strip.
				data.cursorGEO = data.screenToGEOM(e.getX(), e.getY());

				if (data.operation == MapTileGeneralData.OPERATION_DRAWPATH) {
					PointGEO P = data.screenToGEOM(e.getX(), e.getY());
					// currentCursorPosition tells whether the pointer is near a vertex or segment
					// within 7.5. The cursor changes to the rollover shape to show that the item
					// can be grabbed.
					boolean matching = getGeometryPolyline()
							.currentCursorPosition(P, 7.5, data.zoom);
					if (matching) {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
					} else {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
					}
					repaint();
				}

				else if (data.operation == MapTileGeneralData.OPERATION_DRAWCIRCLE) {
					data.screenToGEOM(e.getX(), e.getY());
					PointGEO P = new PointGEO(
							data.screenToGEOM(e.getX(), e.getY()).getLatitude(),
							data.screenToGEOM(e.getX(), e.getY())
									.getLongitude());
					boolean matching = geometryCircle
							.currentCursorPosition(P, 7.5, data.zoom);
					if (matching) {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
					} else {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.scope"));
					}
					repaint();
				}

				else if (data.operation == MapTileGeneralData.OPERATION_DRAWSECTION) {
					PointGEO P = new PointGEO(
							data.screenToGEOM(e.getX(), e.getY()).getLatitude(),
							data.screenToGEOM(e.getX(), e.getY())
									.getLongitude());
					boolean matching = getGeometrySection()
							.currentCursorPosition(P, 7.5, data.zoom);
					if (matching) {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.rollover"));
					} else {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.location"));
					}
					repaint();
				}

				else {
					repaint();
				}

			}

			@Override
			public void mouseDragged(MouseEvent e) {

				// Dragging stops the 500 ms timer, and the next mouseMoved starts it again.
				timer.stop();

				// While a pan-control button is held, drags do not pan. Only the slider follows
				// the pointer, through pointMouseZoomSelector.
				if (data.panTiltZoomMapOperation != MapTileGeneralData.PAN_TILT_ZOOM_MAP_NONE) {
					if (data.panTiltZoomMapOperation == MapTileGeneralData.PAN_TILT_ZOOM_MAP_ZOOM) {
						data.pointMouseZoomSelector = e.getPoint();
						repaint();
					}
					return;
				}

				// A negative anchor counts as unset, so the first drag position becomes the
				// anchor.
				if (data.mousePressedX < 0 || data.mousePressedY < 0) {
					data.mousePressedX = e.getX();
					data.mousePressedY = e.getY();
				}

				if (data.operationApproach) {

					setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
					int x = e.getX() - data.xMapApproach;
					int y = e.getY() - data.yMapApproach;
					data.mapTileApproach.mouseDragged(x, y);
					return;
				}

				if (data.operation == MapTileGeneralData.OPERATION_DRAWPATH) {
					// The first drag in the waiting state turns into a pan unless Ctrl is held.
					// With Ctrl the state stays waiting, and the release adds a vertex.
					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWPATH_POINT
							&& !e.isControlDown()) {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWPATH_PAN;
					}

					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWPATH_MOVEPOINT) {

						PointGEO P = data
								.screenToGEOM(e.getX(), e.getY());

						getGeometryPolyline().moveSelectedPoint(P, data.zoom);
						repaint();
						return;

					}

					else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWPATH_MOVELINE) {

						// Moves are measured from the press point, not from the previous drag
						// event, so moveSelectedLine receives the total displacement.
						int tx = e.getX() - data.mousePressedX;
						int ty = e.getY() - data.mousePressedY;
						getGeometryPolyline().moveSelectedLine(tx, ty, data.zoom);
						repaint();
						return;

					}

					else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWPATH_PAN) {
						data.tmx = (e.getX() - data.mousePressedX);
						data.tmy = (e.getY() - data.mousePressedY);

						// Clamps the new offset so the view stays inside the configured bounds.
						checkMapBounds();

						repaint();
						return;

					}
				}

				if (data.operation == MapTileGeneralData.OPERATION_DRAWCIRCLE) {
					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_POINT
							&& !e.isControlDown()) {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_PAN;
					}

					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_MOVEPOINT) {
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_MOVEPOINT;
						data.screenToGEOM(e.getX(), e.getY());
						PointGEO P = new PointGEO(
								data.screenToGEOM(e.getX(), e.getY())
										.getLatitude(),
								data.screenToGEOM(e.getX(), e.getY())
										.getLongitude());
						geometryCircle.moveSelected(P, data.zoom);
						repaint();
						return;

					}

					else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWCIRCLE_PAN) {
						data.tmx = (e.getX() - data.mousePressedX);
						data.tmy = (e.getY() - data.mousePressedY);

						checkMapBounds();

						repaint();
						return;

					}
				}

				if (data.operation == MapTileGeneralData.OPERATION_DRAWSECTION) {
					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWSECTION_POINT
							&& !e.isControlDown()) {
						setCursor(FlatGUI.lookDesign.getCursor("cursor.pressed"));
						data.suboperation = MapTileGeneralData.SUBOPERATION_DRAWSECTION_PAN;
					}

					if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWSECTION_MOVEPOINT) {

						data.screenToGEOM(e.getX(), e.getY());
						PointGEO P = new PointGEO(
								data.screenToGEOM(e.getX(), e.getY())
										.getLatitude(),
								data.screenToGEOM(e.getX(), e.getY())
										.getLongitude());

						getGeometrySection().moveSelectedPoint(P, data.zoom);
						repaint();
						return;

					}

					else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWSECTION_MOVELINE) {

						int tx = e.getX() - data.mousePressedX;
						int ty = e.getY() - data.mousePressedY;
						getGeometrySection().moveSelectedLine(tx, ty, data.zoom);
						repaint();
						return;

					}

					else if (data.suboperation == MapTileGeneralData.SUBOPERATION_DRAWSECTION_PAN) {
						data.tmx = (e.getX() - data.mousePressedX);
						data.tmy = (e.getY() - data.mousePressedY);

						checkMapBounds();

						repaint();
						return;

					}
				}

				if (data.operation == MapTileGeneralData.OPERATION_MAP_PAN
						|| data.suboperation == 1) {
					// The editing helper may consume the drag. Otherwise the map pans, and only
					// tmx and tmy change until the release commits them.
					if (mapTileGeneralEditing.mouseDragged(e) == false) {
						data.tmx = e.getX() - data.mousePressedX;
						data.tmy = e.getY() - data.mousePressedY;

						checkMapBounds();
					}

					repaint();
				}
				if (data.operation == MapTileGeneralData.OPERATION_MAP_ROTATION) {
					// On every drag event the horizontal distance from the press is added to the
					// angle, and the total is then multiplied by π/180. Example: angle 0 and dx 90
					// give 90, stored as about 1.5708.
					data.rotationAngle = data.rotationAngle
							+ (e.getX() - data.mousePressedX);
					data.rotationAngle = data.rotationAngle * Math.PI / 180.0;

					data.operation = MapTileGeneralData.OPERATION_MAP_ROTATION;

					repaint();
				}

				if (data.operation == MapTileGeneralData.OPERATION_MAP_ZOOMWINDOW) {

					data.operation = MapTileGeneralData.OPERATION_MAP_ZOOMWINDOW;

					// The rectangle is normalised so width and height are positive whichever way
					// the user drags. Example: a press at (300,200) dragged to (100,250) gives x
					// 100, y 200, w 200, h 50.
					int x = data.mousePressedX;
					int y = data.mousePressedY;
					int w = e.getX() - data.mousePressedX;
					int h = e.getY() - data.mousePressedY;

					if (w < 0) {
						x = e.getX();
						w = data.mousePressedX - e.getX();
					}
					if (h < 0) {
						y = e.getY();
						h = data.mousePressedY - e.getY();
					}

					data.zoomWindow = new Rectangle(x, y, w, h);

					repaint();
				}

			}

		});
	}

	/**
	 * Clamps to zoomMin..zoomMax and returns if nothing changes. Example: with zoomMax 18,
	 * setZoom(20) becomes 18. Otherwise it clears any pending wheel zoom, restarts the history
	 * timer and reloads all tiles, since tiles from another zoom cannot be used.
	 */
	private void setZoom(int zoom) {
		if (zoom > data.zoomMax) {
			zoom = data.zoomMax;
		}
		if (zoom < data.zoomMin) {
			zoom = data.zoomMin;
		}
		if (zoom == data.zoom) {
			return;
		}

		data.zoom = zoom;
		data.newZoom = -1;

		timerMovement.restart();

		reloadCache();
	}

	/**
	 * Works out the visible edges in map pixels at the current zoom, taking the drag offset into
	 * account. It then changes tmx and tmy just enough to pull any edge that passes the configured
	 * bounds back to that bound.
	 */
	protected void checkMapBounds() {

		int MINX = (int) OSM.mercator.longitudeToX(data.longitudeMin, data.zoom);
		int MINY = (int) OSM.mercator.latitudeToY(data.latitudeMin, data.zoom);

		int MAXX = (int) OSM.mercator.longitudeToX(data.longitudeMax, data.zoom);
		int MAXY = (int) OSM.mercator.latitudeToY(data.latitudeMax, data.zoom);

		int centerx = (int) OSM.mercator.longitudeToX(data.longitude, data.zoom);
		int centery = (int) OSM.mercator.latitudeToY(data.latitude, data.zoom);

		int currentMinX = centerx - getWidth() / 2 - data.tmx;
		int currentMinY = centery - getHeight() / 2 - data.tmy;
		int currentMaxX = centerx + getWidth() / 2 - data.tmx;
		int currentMaxY = centery + getHeight() / 2 - data.tmy;

		// Example: MINX 1000, centerx 1500 and width 800 give a left edge of 1100 - tmx. With tmx
		// 150 the edge is 950, so tmx drops to 100 and the edge sits exactly at 1000. When the
		// view is wider than the bounds both corrections run, and the max-edge one runs last.
		if (currentMinX < MINX) {
			data.tmx = data.tmx - (MINX - currentMinX);
		}
		if (currentMinY < MINY) {
			data.tmy = data.tmy - (MINY - currentMinY);
		}

		if (currentMaxX > MAXX) {
			data.tmx = data.tmx + (currentMaxX - MAXX);
		}
		if (currentMaxY > MAXY) {
			data.tmy = data.tmy + (currentMaxY - MAXY);
		}
	}

	/**
	 * Opens the device menu when devices lie under the point. Otherwise it rebuilds the whole
	 * popup, so undo and redo counts and permissions are current, re-syncs its items and shows it.
	 */
	protected void showMenu(int x, int y) {

		PointGEO PA = data.screenToGEOM(0, 0);
		PointGEO PB = data.screenToGEOM(getWidth(), getHeight());
		RectangleGEO R = new RectangleGEO(PA, PB);
		data.listSelectedDevicesPopup = data.getSelectedDevices(R, x,
				y, true);
		if (data.listSelectedDevicesPopup.size() == 0) {
			createPopupMenu();
			refreshDeviceLayers(false);
			showMenuNavigation(x, y);

		} else {
			showMenuDevice(x, y);
		}
	}

	protected void showMenuNavigation(int x, int y) {
		data.popupMenu.show(this, x, y);
	}

	/**
	 * Select opens properties for every device under the cursor. Center, Monitor and Follow act on
	 * the first device only. Monitor appears for cameras and Follow for vehicles.
	 */
	private void showMenuDevice(int x, int y) {

		FlatPopupMenu popupMenu = new FlatPopupMenu();

		FlatMenuItem menuItem = new FlatMenuItem();
		menuItem.setText(Shared.getMessage("Select"));
		popupMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Device device : data.listSelectedDevicesPopup) {
					GuiManager.openDeviceWindowProperties(me, device);
				}
			}
		});

		menuItem = new FlatMenuItem();
		menuItem.setText(Shared.getMessage("Center"));
		popupMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Any failure while centring is swallowed, leaving the view as it was.
					me.setLocation(data.listSelectedDevicesPopup.get(0));
					me.reload();
				} catch (Exception ex) {
				}
			}
		});

		Device currentSelectedDevice = data.listSelectedDevicesPopup.get(0);
		if (currentSelectedDevice != null
				&& currentSelectedDevice instanceof Camera) {
			menuItem = new FlatMenuItem();
			menuItem.setText(Shared.getMessage("Monitor"));
			popupMenu.add(menuItem);
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					GuiManager.newMonitorWindow(currentSelectedDevice);
				}
			});
		}

		if (currentSelectedDevice != null
				&& currentSelectedDevice instanceof Vehicle) {
			menuItem = new FlatMenuItem();
			menuItem.setText(Shared.getMessage(followButtonText));
			popupMenu.add(menuItem);
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Device followDevice = data.listSelectedDevicesPopup
								.get(0);						
						// Identifiers are compared with Objects.equals, so null identifiers are
						// handled. Choosing the followed vehicle again stops following; choosing
						// any other vehicle switches to it. The new label shows the next time the
						// menu is built.
						if (followedDevice != null && Objects.equals(followedDevice.getIdentifier(), followDevice.getIdentifier())) {
							followButtonText = "Follow";
							followedDevice = null;
						} else {
							followButtonText = "Unfollow";							
							followedDevice = followDevice;
						}						
					} catch (Exception ex) {
					}
				}
			});
		}

		if (data.editing) {
			menuItem = new FlatMenuItem();
			menuItem.setText(Shared.getMessage("Copy"));
			popupMenu.add(menuItem);
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

				}
			});
		}

		popupMenu.addSeparator();
		// The order items forward the popup's device list to layoutMapListener with the copy,
		// paste or remove mode.
		if (data.editingMacro && data.listSelectedDevicesPopup.size() > 0) {

			FlatMenuItem menuItem1 = new FlatMenuItem();
			menuItem1.setText(Shared.getMessage("Copy orders"));

			popupMenu.add(menuItem1);
			menuItem1.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					layoutMapListener
							.selectedDevices(
									data.listSelectedDevicesPopup,
									LayoutMapListener.SELECTED_DEVICES_MODE_COPY_ORDERS);
				}
			});

			FlatMenuItem menuItem2 = new FlatMenuItem();
			menuItem2.setText(Shared.getMessage("Paste orders"));
			popupMenu.add(menuItem2);
			menuItem2
					.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							layoutMapListener
									.selectedDevices(
											data.listSelectedDevicesPopup,
											LayoutMapListener.SELECTED_DEVICES_MODE_PASTE_ORDERS);
						}
					});

			FlatMenuItem menuItem3 = new FlatMenuItem();
			menuItem3.setText(Shared.getMessage("Cancel orders"));
			popupMenu.add(menuItem3);
			menuItem3
					.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							layoutMapListener
									.selectedDevices(
											data.listSelectedDevicesPopup,
											LayoutMapListener.SELECTED_DEVICES_MODE_REMOVE_ORDERS);
						}
					});

		}

		popupMenu.show(this, x, y);
	}

	// Syncs the menu selections and rebuilds the device types submenu
	protected void refreshDeviceLayers(boolean first) {
		// Returns until the navigation menu has been built, since there are no items to sync yet.
		if (data.itemZooms == null) {
			return;
		}

		// Zoom Items
		for (int i = 0; i < data.itemZooms.length; i++) {
			Zoom zoom = (Zoom) data.itemZooms[i].getObject();

			// Selects the radio for the current zoom, and the ButtonGroup deselects the others. A
			// zoom with no matching entry changes nothing.
			if (zoom.zoom == data.zoom) {
				data.itemZooms[i].setSelected(true);
			}
		}

		if (data.itemLocationMap != null) {
		this.data.itemLocationMap.setSelected(data.visibleTileApproach);
		this.data.itemLocationInformation
				.setSelected(data.visibleLocationInformation);
		}

		// The device types submenu is emptied and rebuilt from the model's groups on every call.
		if (data.menuDevices != null) data.menuDevices.removeAll();
		try {

			for (Class<?> deviceGroup : Shared.model.modelDevices.getGroups()) {

				FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
				itemcheck.setText(Shared.getMessage(deviceGroup
						.getCanonicalName()));
				itemcheck.setName(deviceGroup.getCanonicalName());
				itemcheck.setSelected(data.visibleDevicesTypes
						.containsKey(deviceGroup.getCanonicalName()));
				itemcheck.setStayOpen(true);
				itemcheck.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						FlatMenuItemCheck item = (FlatMenuItemCheck) e
								.getSource();
						if (item.isSelected()) {
							// Only the keys matter for drawing, since paintDevices tests
							// containsKey. The stored item is just the map value.
							data.visibleDevicesTypes.put(item.getName(), item);
						} else {
							data.visibleDevicesTypes.remove(item.getName());
						}
					}
				});

				// Device types seen for the first time start visible
				if (data.visibleDevicesTypesAlreadyLoaded
						.containsKey(itemcheck.getName()) == false) {
					itemcheck.setSelected(true);
					data.visibleDevicesTypesAlreadyLoaded.put(
							itemcheck.getName(), 1);
					data.visibleDevicesTypes.put(itemcheck.getName(), itemcheck);
				}
				if (data.menuDevices != null) data.menuDevices.add(itemcheck);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public boolean isSharedGeometry() {
		return sharedGeometry;
	}

	public void setSharedGeometry(boolean sharedGeometry) {
		this.sharedGeometry = sharedGeometry;

	}

	public GeometryPolyLine getGeometryPolyline() {
		return geometryPolyline;
	}

	public void setGeometryPolyline(GeometryPolyLine geometryPolyline) {
		this.geometryPolyline = geometryPolyline;
	}

	public GeometrySection getGeometrySection() {
		return geometrySection;
	}

	public void setGeometrySection(GeometrySection geometrySection) {
		this.geometrySection = geometrySection;
	}

	/**
	 * Applies saved window parameters: the centre and zoom are set without a reload. A device
	 * layer list replaces visibleDevicesTypes completely, and each listed name becomes visible. A
	 * map layer list hides the previously visible layers and then shows the listed ones.
	 */
	public void setConfiguration(ParametersWindow pw) {
		setLocationCenter(pw.latitude, pw.longitude, pw.zoom);
		if (pw.deviceLayers != null) {
			setconfiguration = true;
			// visibleDevicesTypesAlreadyLoaded is not touched, so a later refreshDeviceLayers can
			// still make a group it has not seen visible.
			data.visibleDevicesTypes.clear();
			for (String deviceLayer : pw.deviceLayers) {
				FlatMenuItemCheck itemcheck = new FlatMenuItemCheck();
				itemcheck.setText(Shared.getMessage(deviceLayer));
				itemcheck.setName(deviceLayer);
				itemcheck.setSelected(data.visibleDevicesTypes
						.containsKey(deviceLayer));
				itemcheck.setStayOpen(true);
				itemcheck.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						FlatMenuItemCheck item = (FlatMenuItemCheck) e
								.getSource();
						if (item.isSelected()) {
							data.visibleDevicesTypes.put(item.getName(), item);
						} else {
							data.visibleDevicesTypes.remove(item.getName());
						}
					}
				});
				itemcheck.setSelected(true);
				data.visibleDevicesTypes.put(itemcheck.getName(), itemcheck);
			}
		}
		// The loop below expects every listed identifier to exist in OSM, because getLayerById's
		// result is used directly.
		if (pw.mapLayers != null) {
			data.layers = OSM.getLayers();
			for (Iterator<String> iterator = data.visibleLayersHash.keySet()
					.iterator(); iterator.hasNext();) {
				String next = iterator.next();
				OSM.getLayerById(next).setVisible(false);
			}
			data.visibleLayersHash.clear();
			for (int i = 0; i < pw.mapLayers.length; i++) {
				Layer layer = OSM.getLayerById(pw.mapLayers[i]);
				layer.setVisible(true);
				data.visibleLayersHash.put(layer.getIdentifier(), layer);
			}
		}
	}

	/**
	 * Receives events from the overview map: a click there recentres this panel and reloads it,
	 * and overview repaints trigger a repaint of this panel.
	 */
	private class MyMapTileListener extends MapTileListener {

		@Override
		public void position(PointGEO center) {
			MapTileGeneral.this.data.latitude = center.getLatitude();
			MapTileGeneral.this.data.longitude = center.getLongitude();
			MapTileGeneral.this.reload();
		}

		public void selected(ArrayList<Device> listSelectedDevices) {

		}

		@Override
		public void repaintApproach() {
			MapTileGeneral.this.repaint();
		}

		@Override
		public void selected(List<Device> lselectedDevices) {
			System.out.println("NOT IMPLEMENTET TO FIX!");
		}
	}

	/**
	 * Compares layer and device-type text from when the popup opens with the text when it closes.
	 * Any difference adds a history entry. Only a layer change reloads tiles, because the device
	 * filter is read directly during painting.
	 */
	private class MyPopupMenuListener implements PopupMenuListener {

		@Override
		public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			data.selectedLayers = data.getTextVisibleLayers()
					+ data.getTextExternalVisibleLayers();
			data.selectedDevicesTypes = data.getTextSelectedDevicesTypes();
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

			String selectedLayers2 = data.getTextVisibleLayers()
					+ data.getTextExternalVisibleLayers();
			String selectedDevicesTypes2 = data.getTextSelectedDevicesTypes();

			if (!data.selectedLayers.equals(selectedLayers2)
					|| !data.selectedDevicesTypes.equals(selectedDevicesTypes2)) {
				data.addHistory();
			}

			if (!data.selectedLayers.equals(selectedLayers2)) {
				data.selectedLayers = selectedLayers2;
				reloadCache();
			}

		}
	}

	private class MyWaitCursorListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			// When focus is lost the wait cursor is dropped and the operation's cursor is set
			// again.
			waitcursor = null;
			setOperation(data.operation);
		}
	}

	private class MyTimerActionListener implements ActionListener {
		/**
		 * Starts at (-1,-1), so the first tick after any real move records the pointer's position.
		 */
		private Point2D.Double P = new Point2D.Double(-1, -1);

		@Override
		public void actionPerformed(ActionEvent e) {
			if (P.getX() == data.mouseMoved.getX()
					&& P.getY() == data.mouseMoved.getY()) {
				return;
			}
			P = new Point2D.Double(data.mouseMoved.getX(), data.mouseMoved
					.getY());
		}
	}
	
	private class MyTimerWheelZoomActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Stops itself first, so each burst of wheel notches applies exactly one setZoom.
			timerWheelZoom.stop();
			setZoom(data.newZoom);
		}
	}

	// Adds a history entry when the view settled on a new position or zoom
	private class MyTimerMovement implements ActionListener {
		private double latitude = 0;
		private double longitude = 0;
		private double zoom = 0;

		@Override
		public void actionPerformed(ActionEvent evt) {
			try {
				// Starts from zeros, so the first tick at any non-zero position adds an entry. The
				// snapshot is then updated, so only a real change adds the next entry.
				if (data.latitude != this.latitude
						|| data.longitude != this.longitude
						|| data.zoom != this.zoom) {
					data.addHistory();
				}
				this.latitude = data.latitude;
				this.longitude = data.longitude;
				this.zoom = data.zoom;
			} catch (Exception ex) {
			}

			// Stops itself, so an entry is added at most once for each restart.
			timerMovement.stop();
		}
	}

	// Pans the map repeatedly while a pan button is held down
	private class MyPanTiltZoomMapController extends Thread {

		public MyPanTiltZoomMapController() {
			// The thread starts as soon as it is constructed. mousePressed creates one for each
			// press on a control button.
			start();
		}

		@Override
		public void run() {
			// Every 100 ms the offset grows by 50 pixels in the held direction and the other axis
			// is reset. Example: holding Up for one second gives about ten steps, so tmy is about
			// 500 and the map content moves down. In pan mode, the release handler then folds the
			// offset into a new centre.
			while (data.panTiltZoomMapOperation != MapTileGeneralData.PAN_TILT_ZOOM_MAP_NONE) {

				switch (data.panTiltZoomMapOperation) {

				case MapTileGeneralData.PAN_TILT_ZOOM_MAP_UP:
					data.tmx = 0;
					data.tmy = data.tmy + 50;
					break;
				case MapTileGeneralData.PAN_TILT_ZOOM_MAP_DOWN:
					data.tmx = 0;
					data.tmy = data.tmy - 50;
					break;

				case MapTileGeneralData.PAN_TILT_ZOOM_MAP_LEFT:
					data.tmx = data.tmx + 50;
					data.tmy = 0;
					break;

				case MapTileGeneralData.PAN_TILT_ZOOM_MAP_RIGHT:
					data.tmx = data.tmx - 50;
					data.tmy = 0;
					break;

				case MapTileGeneralData.PAN_TILT_ZOOM_MAP_HOME:
					// HOME clears the offset, goes to the default view and reloads, then ends the
					// thread without waiting for release.
					data.tmx = 0;
					data.tmy = 0;

					setLocationCenter(data.defaultLatitude, data.defaultLongitude,
							data.defaultZoom);
					reload();
					timerMovement.restart();

					return;
				default:
					return;
				}

				repaint();

				try {
					sleep(100);
				} catch (Exception ex) {
				}

			}
		}

	}

	/**
	 * Copies the view settings into a configuration object. It also rebuilds
	 * data.visibleLayersHash from the layers OSM currently marks visible and stores each visible
	 * layer's identifier with the value "1".
	 */
	public MapTileGeneralConfigurationData getMapTileConfigurationData() {
		MapTileGeneralConfigurationData dataConfiguration = new MapTileGeneralConfigurationData();
		dataConfiguration.name = data.name;

		dataConfiguration.defaultLatitude = data.defaultLatitude;
		dataConfiguration.defaultLongitude = data.defaultLongitude;
		dataConfiguration.defaultZoom = data.defaultZoom;
		dataConfiguration.latitude = data.latitude;
		dataConfiguration.longitude = data.longitude;
		dataConfiguration.zoom = data.zoom;

		dataConfiguration.tileSecurity = data.tileSecurity;

		dataConfiguration.latitudeMin = data.latitudeMin;
		dataConfiguration.longitudeMin = data.longitudeMin;
		dataConfiguration.latitudeMax = data.latitudeMax;
		dataConfiguration.longitudeMax = data.longitudeMax;

		dataConfiguration.zoomMin = data.zoomMin;
		dataConfiguration.zoomMax = data.zoomMax;
		dataConfiguration.zoomTime = data.zoomTime;

		dataConfiguration.rotationAngle = data.rotationAngle;

		dataConfiguration.visibleTileApproach = data.visibleTileApproach;
		dataConfiguration.visibleLocationInformation = data.visibleLocationInformation;

		dataConfiguration.userSelected = data.userSelected;

		data.visibleLayersHash.clear();
		dataConfiguration.visibleLayersHash.clear();
		for (Layer layer : OSM.getLayers()) {
			if (layer.isVisible()) {
				dataConfiguration.visibleLayersHash.put(layer.getIdentifier(), "1");
				data.visibleLayersHash.put(layer.getIdentifier(), layer);
			}
		}
		for (Iterator<String> iterator = data.visibleLayersHash.keySet()
				.iterator(); iterator.hasNext();) {
			String next = iterator.next();
			dataConfiguration.visibleLayersHash.put(next, "1");
		}

		return dataConfiguration;
	}

	/**
	 * Copies the stored settings back into data without reloading or changing layers, so a reload
	 * is needed for the map to show them. A failure, such as a null argument, is logged at INFO
	 * level.
	 */
	public void setMapTileConfigurationData(
			MapTileGeneralConfigurationData dataConfiguration) {
		try {
			data.name = dataConfiguration.name;

			data.defaultLatitude = dataConfiguration.defaultLatitude;
			data.defaultLongitude = dataConfiguration.defaultLongitude;
			data.defaultZoom = dataConfiguration.defaultZoom;
			data.latitude = dataConfiguration.latitude;
			data.longitude = dataConfiguration.longitude;
			data.zoom = dataConfiguration.zoom;

			data.tileSecurity = dataConfiguration.tileSecurity;

			data.latitudeMin = dataConfiguration.latitudeMin;
			data.longitudeMin = dataConfiguration.longitudeMin;
			data.latitudeMax = dataConfiguration.latitudeMax;
			data.longitudeMax = dataConfiguration.longitudeMax;

			data.zoomMin = dataConfiguration.zoomMin;
			data.zoomMax = dataConfiguration.zoomMax;
			data.zoomTime = dataConfiguration.zoomTime;

			data.rotationAngle = dataConfiguration.rotationAngle;

			data.visibleTileApproach = dataConfiguration.visibleTileApproach;
			data.visibleLocationInformation = dataConfiguration.visibleLocationInformation;

			data.userSelected = dataConfiguration.userSelected;
		} catch (Exception ex) {
			Logger.getLogger(MapTileGeneral.class.getName())
					.log(Level.INFO, "", ex);
		}
	}

	public void addListener(MapTileListener mapTileListener) {
		listeners.add(mapTileListener);
	}

	public void removeListener(MapTileListener mapTileListener) {
		this.listeners.remove(mapTileListener);
	}

	/**
	 * Removes every registered listener; the argument is not used.
	 */
	public void clearListener(MapTileListener mapTileListener) {
		listeners.clear();
	}

}
