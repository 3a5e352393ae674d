package art.client.GUI.components.devices.management;

import art.client.GUI.components.ArticPanel;
import art.client.Maps.Listener.MapTileListener;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Maps.View.Maps.MapTileGeneralDevices;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.osm.OSM;

import java.awt.Dimension;

import javax.swing.JSplitPane;

/**
 * 
 * This class performs the functions of panel device data
 *  
 */
public abstract class PanelDeviceData extends ArticPanel {
	
	/**
	 * property that stores the tab panel
	 */
	protected FlatTabbedPane flatTabbedPane1 = null;
	
	/**
	 * property that indicates if the panel is editable
	 */
	protected boolean editable = false;
	
	/**
	 * Property that houses the divider panel
	 */
	protected FlatSplitPane split1 = null;
	
	/**
	 * property that houses the map panel
	 */
	protected MapTileGeneralDevices map = null;
	

	/**
	 * This method initializes the class
	 */
	protected void initialise() {
		// initialize split1
        split1 = new FlatSplitPane();
        // set vertical split
        split1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // enable split autohide
        split1.setOneTouchExpandable();
        // set sizes
        split1.changeDividerSize(16);
        // Zero preferred and minimum sizes let the vertical split give all its space to either
        // side and collapse a pane completely.
        split1.setPreferredSize(new Dimension(0,0));
        split1.setMinimumSize(new Dimension(0,0));
	}
	
	
	/**
	 * This method initialize the map parameters
	 * 
	 * @param mapListener listener to handle map events
	 * 
	 * @return map panel to observer device
	 */
	protected MapTileGeneralDevices createMap(MapTileListener mapListener) {
		// initialize map
		map = new MapTileGeneralDevices(window,new OSM());
		// Every map value below comes from the shared GIS configuration, so all device panels
		// start with the same view and limits.
		map.data.name = art.client.models.Shared.configuration.gis.map.name;
        map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
        // Sets the starting centre and zoom; the minimum and maximum locations and zooms that
        // follow bound navigation.
        map.setDefaultLocationCenter(art.client.models.Shared.configuration.gis.map.defaultLatitude, art.client.models.Shared.configuration.gis.map.defaultLongitude,art.client.models.Shared.configuration.gis.map.defaultZoom);
        map.setLocationMin(art.client.models.Shared.configuration.gis.map.latitudeMin, art.client.models.Shared.configuration.gis.map.longitudeMin);
        map.setLocationMax(art.client.models.Shared.configuration.gis.map.latitudeMax, art.client.models.Shared.configuration.gis.map.longitudeMax);
        map.setZoomMin(art.client.models.Shared.configuration.gis.map.zoomMin);
        map.setZoomMax(art.client.models.Shared.configuration.gis.map.zoomMax);
        map.setTimeZoom(art.client.models.Shared.configuration.gis.map.zoomTime);
		// A zero minimum size lets the split divider shrink the map to nothing.
		map.setMinimumSize(new Dimension(0,0));
		map.data.visibleTileApproach=false;
		// The listener is attached last, after the map is fully configured.
		map.addListener(mapListener);
		return map;
	}
	
	/**
	 * This method indicates if the panel is editable
	 * 
	 * @param value boolean indicating if it is editable
	 */
	public  void editable(boolean value) {
		// change editable state
		editable = value;
		// The map field is null until createMap has run, so calling this method earlier throws a
		// NullPointerException.
		map.edit(value);
	}
	
	
}
