/*
 * Shows one device on a small map centred on it. The constructor builds the map once from the
 * shared GIS map settings, then reload gives the map a list holding only this device and moves the
 * map to it. Selecting the panel reloads again, and the timer repaints the map only while the
 * panel is on screen.
 */
package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticPanel;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Maps.View.Maps.MapTileGeneralDevices;
import art.client.configuration.gis.ConfigurationMap;
import art.client.models.Shared;
import art.library.model.devices.Device;
import art.library.osm.OSM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The device on a small map, centred on it.
 */
public class PanelEffectiveView extends ArticPanel {

    private Device device = null;
    /**
     * Built by initialise, which the constructor runs before reload, so reload always finds it
     * set.
     */
    private MapTileGeneralDevices map = null;

    public PanelEffectiveView(Device device) {
        this.device = device;
        initialise();
        reload();
    }

    @Override
    public void reload() {
        try {
            // A fresh one-element list, so the map draws this device and no other.
            map.ldevice = new ArrayList<>(Arrays.asList(new Device[]{device}));
            map.setLocation(device);
            map.reload();
        } catch (Exception e) {
        }
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
        // Repaints only while the panel is showing, so hidden windows do no painting.
        if (isShowing()) {
            map.repaint();
        }
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean value) {
    }

    @Override
    public void selection() {
        reload();
    }

    @Override
    public void deselection() {
    }

    private void initialise() {
        ConfigurationMap configuration = Shared.configuration.gis.map;
        map = new MapTileGeneralDevices(window, new OSM());
        map.data.name = configuration.name;
        map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
        // The default centre is the configured default point at the highest configured zoom; the
        // limits below come from the same settings.
        map.setDefaultLocationCenter(configuration.defaultLatitude, configuration.defaultLongitude, configuration.zoomMax);
        map.setLocationMin(configuration.latitudeMin, configuration.longitudeMin);
        map.setLocationMax(configuration.latitudeMax, configuration.longitudeMax);
        map.setZoomMin(configuration.zoomMin);
        map.setZoomMax(configuration.zoomMax);
        map.setTimeZoom(configuration.zoomTime);
        // A zero minimum size lets the surrounding layout shrink the map as far as it needs.
        map.setMinimumSize(new Dimension(0, 0));
        map.data.visibleTileApproach = false;
        setLayout(new BorderLayout());
        add(map, BorderLayout.CENTER);
    }
}
