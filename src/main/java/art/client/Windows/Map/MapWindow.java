/*
 * Builds a map window around nested split panes: a device tree on the left, an alarm table at the
 * bottom, a videowall monitor panel above the maps, and an east panel beside them. Map tiles live
 * in data.maps as groups (ListMap). Each group is shown in one of four reused tabbed panes, and
 * changeMapsDistribution lays out one, two or four groups and drops the rest. The reload, timer,
 * grants and setConfiguration hooks fan out to every tile of every group. Menu check items and
 * toolbar toggle buttons mirror each other and drive the methods that show or collapse panes.
 * Listeners on tiles and tabs add, remove, rename and select entries in data.maps.
 */
package art.client.Windows.Map;

import art.client.GUI.ArticWindow;
import art.client.GUI.GuiManager;
import art.client.GUI.components.LayersList.LayersController;
import art.client.GUI.components.PanelTreeDevices;
import art.client.GUI.components.alarms.PanelTableAlarms;
import art.client.Maps.Listener.LayoutMapListener;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Maps.Model.Maps.MapWindowData;
import art.client.Maps.View.Maps.ListMap;
import art.client.Maps.View.Maps.Map;
import art.client.Maps.View.Maps.MapTileGeneral;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatStack;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.listeners.FlatTabbedPaneListener;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.model.devices.Device;
import art.library.model.transactions.client.ConfigurationTabMaps;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;
import art.library.model.transactions.client.ParametersWindow;
import art.library.osm.OSM;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Window whose single MapWindowData instance is shared by the layout code, the inner listeners and
 * the tab listeners, so they all see the same groups and panes.
 */
public class MapWindow extends ArticWindow {

    /**
     * Holds every pane and the map groups. reload returns early while this is still null, in case
     * it runs before the constructor has assigned it.
     */
    public MapWindowData data;
    /**
     * One listener instance is shared by every tile made in createMap, so any tile's layout, add,
     * remove or selection request comes back to this window.
     */
    private MyLayoutMapListener layoutMapListener = new MyLayoutMapListener();
    private FlatButton buttonReload = null;
    private FlatMenuItem menuReload = null;

    private FlatToggleButton buttonMonitorsConsole = null;
    private FlatMenuItemCheck menuMonitorsConsole = null;
    private FlatToggleButton buttonAlarms = null;
    private FlatMenuItemCheck menuAlarms = null;
    private FlatToggleButton buttonOptions = null;
    private FlatMenuItemCheck menuOptions = null;
    private FlatStack stackOpciones = null;

    /**
     * Split-pane tree: splitPane1 (vertical) holds splitPane2 over the alarm table. splitPane2
     * (horizontal) holds the options stack left of splitPane4. splitPane4 (vertical) holds the
     * videowall monitors over splitPane3, which holds the map panel left of the east panel.
     */
    public MapWindow(OSM osm) {

        super(Shared.configuration.getLocale());
        setUserLayers();
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map49.png"));
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/map49.png"));
        setTitle(Shared.getMessage("MapWindow"));

        data = new MapWindowData();

        data.osm = osm;
        data.panel = new FlatPanel();
        data.panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        data.panel.setOpaque(false);
        data.panel.setLayout(new BorderLayout());

        data.splitPane1 = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
        data.splitPane1.setOneTouchExpandable();
        data.splitPane1.setBorder(new EmptyBorder(0, 0, 0, 0));

        data.splitPane2 = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        data.splitPane2.setOneTouchExpandable();
        data.splitPane2.setBorder(new EmptyBorder(0, 0, 0, 0));

        data.splitPane3 = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // The divider of this pane gets zero width, so the user cannot drag it to reveal the east
        // panel.
        data.splitPane3.setOneTouchExpandable(0);
        data.splitPane3.setBorder(new EmptyBorder(0, 0, 0, 0));
        data.splitPane3.changeDividerSize(0);
        data.splitPane3.setDividerLocation(100.0);

        data.splitPane4 = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
        data.splitPane4.setOneTouchExpandable();
        data.splitPane4.setBorder(new EmptyBorder(0, 0, 0, 0));
        data.splitPane4.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Same collapsed state that videowallMonitors(false) sets: no divider width and location
        // 0d.
        data.splitPane4.changeDividerSize(0);
        data.splitPane4.setDividerLocation(0.0);
        data.splitPane4.setPreferredSize(new Dimension(0, 0));
        
        // Must run before the layout call below, because changeMapsDistribution reads
        // tabbedPaneMaps by index up to 3.
        createTabbedPanes();
        
        data.mapPanel = new FlatPanel();
        data.mapPanel.setMinimumSize(new Dimension(0, 0));
        data.mapPanel.setOpaque(false);
        data.mapPanel.setLayout(new BorderLayout());

        data.panelTablesAlarms = new PanelTableAlarms(this);
        // The alarm table uses the same device listener as the device tree, so double-clicking a
        // device in either one recentres the selected maps.
        data.panelTablesAlarms.setListener(new MyFlatTreeListenerDevices());

        data.splitPane1.setTopComponent(data.splitPane2);
        data.splitPane1.setBottomComponent(data.panelTablesAlarms);

        data.splitPane2.setPreferredSize(new Dimension(0, 0));
        data.panelTablesAlarms.setPreferredSize(new Dimension(300, 300));

        // createFlatStack also creates data.panelArbolDispositivos, which reload and grants use,
        // so it has to run before reload at the end of the constructor.
        stackOpciones = createFlatStack();
        stackOpciones.setPreferredSize(new Dimension(350, 350));

        data.splitPane3.setPreferredSize(new Dimension(0, 0));
        data.splitPane3.setMinimumSize(new Dimension(350, 350));

        data.mapPanel.setPreferredSize(new Dimension(0, 0));

        data.eastPanel = new FlatPanel();
        data.eastPanel.setLayout(new BorderLayout());
        data.eastPanel.setPreferredSize(new Dimension(400, 400));

        data.splitPane3.setLeftComponent(data.mapPanel);
        data.splitPane3.setRightComponent(data.eastPanel);
        
        data.panelMonitoresVideowall.setPreferredSize(new Dimension(0, 128));
        data.splitPane4.setTopComponent(data.panelMonitoresVideowall);
        data.splitPane4.setBottomComponent(data.splitPane3);

        data.splitPane2.setRightComponent(data.splitPane4);

        data.splitPane2.setLeftComponent(stackOpciones);
        data.panel.add(data.splitPane1, BorderLayout.CENTER);

        // menuBar must run before reload, because reload reads menuAlarms.isSelected().
        menuBar();
        menuButtons();
        content();
        // The options, alarm and videowall panes all start collapsed, which matches the toggle
        // controls starting unselected.
        options(false, -1);
        alarms(false, -1);
        videowallMonitors(false);

        // The initial 1x1 layout calls getListMap(0), which creates the first group with one
        // default tile. From then on data.maps.get(0).maps.get(0) exists, which getSelectedMaps
        // depends on.
        layoutMapListener.newMapLayout(LayoutMapListener.MAPS_1x1);
        reload();
    }

    /**
     * Passes the window parameters to each tile, then has it rebuild its cache so the new settings
     * take effect.
     */
    @Override
    public void setConfiguration(ParametersWindow pw) {
        super.setConfiguration(pw);
        for (ListMap listMap : data.maps) {
            for (MapTileGeneral mapa : listMap.maps) {
                mapa.setConfiguration(pw);
                mapa.reloadCache();
            }
        }
        return;
    }

    /**
     * Loads the user's layers and saves them together with the layer list from OSM. Any failure is
     * only logged at INFO and window construction continues.
     */
    public void setUserLayers() {
        try {
            LayersController.loadUserDefinitiveLayers();
            LayersController.saveUserLayersConfiguration(OSM.getLayers());
        } catch (Exception ex) {
            Logger.getLogger(MapWindow.class.getName()).log(Level.INFO, "", ex);
        }
    }

    public void setLayoutCamera() {
        stackOpciones.setSelectedIndex(1);
    }

    /**
     * Refreshes the device tree with the current list of read devices, then reloads each tile. The
     * alarm table reloads only while its menu item is checked, so a collapsed table is not
     * refreshed.
     */
    @Override
    public void reload() {
        if (data == null) {
            return;
        }
        super.reload();
        List<Object> lDevicesRead;
        // The raw cast adapts the devices list to the List<Object> parameter that fill takes.
        lDevicesRead = (List) Shared.model.modelDevices.getDevicesListRead();
        data.panelArbolDispositivos.fill(lDevicesRead);
        for (ListMap listMap : data.maps) {
            for (MapTileGeneral mapa : listMap.maps) {
                mapa.reload();
            }
        }
        if (menuAlarms.isSelected()) {
            data.panelTablesAlarms.reload();
        }
    }

    @Override
    public void grants() {
        if (!Shared.model.currentSession.getPermissionFeature("General", "art.client.Windows.Map.MapWindow")) {
            GuiManager.removeWindowFromPermissions(this);
        } else {

            if (Shared.model.currentSession.getPermissionFeature("art.client.Windows.Map.MapWindow", "Alarms")) {
                menu.addSeparator();
                menu.add(menuAlarms);
                addButtonSeparator();
                addButtonMenu(buttonAlarms);
            } else {
                menu.remove(menuAlarms);
                removeComponentMenu(buttonAlarms);
            }

            if (Shared.model.currentSession.getPermissionFeature("art.client.Windows.Map.MapWindow", "Options")) {
                menu.add(menuOptions);
                addTransparentSeparator(4);
                addButtonMenu(buttonOptions);
                addTransparentSeparator(4);
            } else {
                menu.remove(menuOptions);
                removeComponentMenu(buttonOptions);
            }
            super.grants();
            for (ListMap listMap : data.maps) {
                for (MapTileGeneral mapa : listMap.maps) {
                    mapa.grants();
                }
            }
            data.panelArbolDispositivos.reload();
        }
    }

    @Override
    public void timer() {
        try {
            super.timer();
            for (ListMap listMap : data.maps) {
                for (MapTileGeneral mapa : listMap.maps) {
                    mapa.setDevicesRead(Shared.model.modelDevices.getDevicesListRead());
                    mapa.timer();
                }
            }
            data.panelTablesAlarms.timer();
        } catch (Exception ex) {

        }
    }

    @Override
    public void edit(boolean value) {
        edit(value, -1);
    }

    public void edit(boolean value, double splitPane3divloc) {
    }

    /**
     * With false the divider loses its width and moves to 0d, collapsing the left options stack.
     * With true the divider is 16 pixels wide and goes to the given location if it is positive,
     * otherwise to 0.25. Example: the menu and button pass -1, so options(true, -1) gives 0.25.
     */
    public void options(boolean value, double splitPane2divloc) {
        if (!value) {
            data.splitPane2.changeDividerSize(0);
            data.splitPane2.setDividerLocation(0d);
            return;
        }
        if (value) {
            data.splitPane2.changeDividerSize(16);
            if (splitPane2divloc > 0) {
                data.splitPane2.setDividerLocation(splitPane2divloc);
            } else {
                data.splitPane2.setDividerLocation(0.25d);
            }
            return;
        }
    }

    /**
     * With false the divider loses its width and is set to 100d; the alarm table is the bottom
     * component, so it collapses from the opposite side to options, which uses 0d for its left
     * component. With true the divider is 16 pixels wide and goes to the given positive location,
     * or else to 0.78. Example: alarms(true, -1) gives 0.78.
     */
    public void alarms(boolean value, double splitPane1divloc) {
        if (!value) {
            data.splitPane1.changeDividerSize(0);
            data.splitPane1.setDividerLocation(100d);
            return;
        }
        if (value) {
            data.splitPane1.changeDividerSize(16);
            if (splitPane1divloc > 0) {
                data.splitPane1.setDividerLocation(splitPane1divloc);
            } else {
                data.splitPane1.setDividerLocation(0.78d);
            }
            return;
        }
    }

    public void consoleMonitors(boolean value, double splitPane3divloc) {
    }

    /**
     * Unlike options and alarms, no caller location is taken: showing always uses 0.2, and hiding
     * returns to a zero-width divider at 0d.
     */
    public void videowallMonitors(boolean value) {
        if (!value) {
            data.splitPane4.changeDividerSize(0);
            data.splitPane4.setDividerLocation(0d);
            return;
        }
        if (value) {
            data.splitPane4.changeDividerSize(16);
            data.splitPane4.setDividerLocation(0.2d);
            return;
        }
    }

    /**
     * Each check item first copies its state into the matching toggle button, then applies that
     * state, so the menu and toolbar stay in step. Only Reload is added to the menu here; grants
     * adds the alarm and options items.
     */
    private void menuBar() {

        menuReload = new FlatMenuItem();
        menuReload.setText(Shared.getMessage("&Reload"));
        menuReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        menuMonitorsConsole = new FlatMenuItemCheck();
        menuMonitorsConsole.setText(Shared.getMessage("&Console Monitors"));
        menuMonitorsConsole.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonMonitorsConsole.setSelected(menuMonitorsConsole.isSelected());
                consoleMonitors(menuMonitorsConsole.isSelected(), -1);
            }
        });

        menuOptions = new FlatMenuItemCheck();
        menuOptions.setText(Shared.getMessage("&Options"));
        menuOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonOptions.setSelected(menuOptions.isSelected());
                options(menuOptions.isSelected(), -1);
            }
        });

        menuAlarms = new FlatMenuItemCheck();
        menuAlarms.setText(Shared.getMessage("&Alarms"));
        menuAlarms.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                buttonAlarms.setSelected(menuAlarms.isSelected());
                alarms(menuAlarms.isSelected(), -1);
            }
        });

        menu.add(menuReload);

    }

    /**
     * Each toggle button copies its state into the matching menu item before acting. For options
     * and alarms the state is then read back from the menu item, so both controls always pass the
     * same value. Only Reload is added to the toolbar here.
     */
    private void menuButtons() {
        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                reload();
            }
        });

        buttonOptions = new FlatToggleButton(Shared.getMessage("&Options"));
        buttonOptions.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/sort44.png"));
        buttonOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuOptions.setSelected(buttonOptions.isSelected());
                options(menuOptions.isSelected(), -1);
            }
        });

        buttonAlarms = new FlatToggleButton(Shared.getMessage("&Alarms"));
        buttonAlarms.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/alarm52.png"));
        buttonAlarms.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuAlarms.setSelected(buttonAlarms.isSelected());
                alarms(menuAlarms.isSelected(), -1);
            }
        });

        buttonMonitorsConsole = new FlatToggleButton(Shared.getMessage("&Console Monitors"));
        buttonMonitorsConsole.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/monitor63.png"));
        buttonMonitorsConsole.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuMonitorsConsole.setSelected(buttonMonitorsConsole.isSelected());
                consoleMonitors(buttonMonitorsConsole.isSelected(), -1);
            }
        });

        addButtonMenu(buttonReload);
    }

    private void content() {
        setContent(data.panel);
    }

    @Override
    public void help() {
    }

    @Override
    public void dispose() {
        removeListMapAfterIndex(-1);

        super.dispose();
    }

    /**
     * Builds the left stack with the device tree under a "Devices" button, followed by a blank
     * right-aligned button used as a separator. The lighter top and left edges against the darker
     * right edge give the stack a raised border. Creating data.panelArbolDispositivos here is a
     * side effect that reload, grants and the constructor rely on.
     */
    public FlatStack createFlatStack() {
        FlatStack flatStack = new FlatStack();
        Border border1 = BorderFactory.createMatteBorder(1, 1, 0, 0, FlatGUI.lookDesign.getColor("panel.color.background").brighter());
        Border border2 = BorderFactory.createMatteBorder(0, 0, 0, 1, FlatGUI.lookDesign.getColor("panel.color.background").darker());
        flatStack.setBorder(new CompoundBorder(border1, border2));
        flatStack.setMinimumSize(new Dimension(0, 0));
        FlatButton button1 = new FlatButton(Shared.getMessage("Devices"));
        button1.getLook().tresd = true;
        button1.getLook().horizontalAlignment = SwingConstants.CENTER;
        data.panelArbolDispositivos = new PanelTreeDevices();
        data.panelArbolDispositivos.treeFilter.addListener(new MyFlatTreeListenerDevices());

        button1.revalidate();
        FlatButton button7 = new FlatButton("");
        button7.getLook().tresd = true;
        button7.getLook().horizontalAlignment = SwingConstants.RIGHT;
        button7.revalidate();
        flatStack.addButton(button1, data.panelArbolDispositivos);

        flatStack.addSeparator(button7);

        return flatStack;
    }

    /**
     * Receives requests from every tile and applies them to data.maps and the current layout.
     */
    private class MyLayoutMapListener extends LayoutMapListener {

        @Override
        public void newMapLayout(byte type) {
            changeMapsDistribution(type);
        }
        
        @Override
        public void newMap(Map map) {
            for (int i=0; i<data.maps.size(); i++) {
                for (int j=0; j<data.maps.get(i).maps.size(); j++) {
                    if (data.maps.get(i).maps.get(j) == map) {
                        MapTileGeneral newmap = createMap();
                        data.maps.get(i).maps.add(newmap);
                        changeMapsDistribution(data.type);
                    }
                }
            }
            
        }

        @Override
        public void removeMap(Map map){
            for (int i=0; i<data.maps.size(); i++) {
                for (int j=0; j<data.maps.get(i).maps.size(); j++) {
                    if (data.maps.get(i).maps.get(j) == map) {
                        // The first map of each tab group can't be removed
                        if (j>0) {
                            data.maps.get(i).maps.remove(map);
                            changeMapsDistribution(data.type);
                        }
                    }
                }
            }            
        }
        
        @Override
        public void selectedMap(Map selected, boolean isControlDown) {
            for (ListMap listMap : data.maps) {
                for (MapTileGeneral map : listMap.maps) {
                    if (map == selected) {
                        if (isControlDown) {
                            map.setUserSelected(!map.isUserSelected());
                        } else {
                            map.setUserSelected(true);
                        }
                    } else {
                        if (!isControlDown) {
                            map.setUserSelected(false);
                        }
                    }
                }
            }
            
        }

        @Override
        public void selectedDevices(ArrayList<Device> listDevices, byte selectedMode) {
            selectionDevices(listDevices);
        }
    }

    /**
     * Handles events from the device tree filter and from the alarm table.
     */
    private class MyFlatTreeListenerDevices extends FlatTreeListener {

        public void selected(List<Object> listObjects) {
            // Outside edit mode, selections are ignored. In edit mode only the Device entries of
            // the selection are collected.
            if (!data.editing) {
                return;
            }
            ArrayList<Device> listDevices = new ArrayList<>();
            for (Object object : listObjects) {
                if (object instanceof Device) {
                    listDevices.add((Device) object);
                }
            }

        }

        public void tooltip(Object object, Component component, MouseEvent mouseEvent) {
        }

        @Override
        public void doubleClick(Object object) {
            if (object instanceof Device) {
                List<MapTileGeneral> listMaps = getSelectedMaps();
                for (MapTileGeneral map : listMaps) {
                    map.setLocation((Device) object);
                    map.reload();
                }
            }

        }
    }

    private class MyFlatTreeListenerCameras extends FlatTreeListener {

        public void selected(List<Object> listObjects) {
        }

        public void tooltip(Object object, Component component, MouseEvent mouseEvent) {
        }

        @Override
        public void doubleClick(Object object) {
        }
    }

    private void selectionDevices(ArrayList<Device> listDevices) {
    }

    /**
     * Rebuilds the map area for the given layout. Groups 0 to n-1 (n = 1, 2 or 4) are shown in the
     * reusable tabbed panes; getListMap creates any missing group, and groups from index n on are
     * cleared and dropped (the 2x2 case does no trimming). Every group is then told the new type.
     * An unknown type changes no panes or groups and only sends that notice and repaints.
     */
    public void changeMapsDistribution(byte type) {
        data.type = type;
        // The old split panes are dropped. The four tabbed panes are reused, and adding one to a
        // new split pane detaches it from its previous Swing parent.
        data.splitPaneMaps1 = null;
        data.splitPaneMaps2 = null;
        data.splitPaneMaps3 = null;
        FlatTabbedPane flatTabbedPane;
        switch (type) {
            case LayoutMapListener.MAPS_1x1:
                flatTabbedPane =  data.tabbedPaneMaps.get(0);
                // getListMap adds only one group per call, so callers ask for indexes in ascending
                // order. Example: with one group, getListMap(1) appends the second group at index
                // 1.
                setMapTabs(flatTabbedPane, getListMap(0));
                // Math.max keeps the selected tab index at 0 or above if the pane reports -1.
                flatTabbedPane.setSelectedIndex(Math.max(flatTabbedPane.getSelectedIndex(), 0));
                
                removeListMapAfterIndex(0);
                
                data.mapPanel.removeAll();
                data.mapPanel.add(flatTabbedPane, BorderLayout.CENTER);
                break;

            case LayoutMapListener.MAPS_2x1:
                // Vertical orientation stacks the two groups one above the other, while MAPS_1x2
                // below uses horizontal orientation to place them side by side.
                data.splitPaneMaps1 = new FlatSplitPane();
                data.splitPaneMaps1.setOrientation(JSplitPane.VERTICAL_SPLIT);
                data.splitPaneMaps1.setOneTouchExpandable();
                
                flatTabbedPane =  data.tabbedPaneMaps.get(0);
                setMapTabs(flatTabbedPane, getListMap(0));
                flatTabbedPane.setSelectedIndex(Math.max(flatTabbedPane.getSelectedIndex(), 0));

                FlatTabbedPane flatTabbedPane1 =  data.tabbedPaneMaps.get(1);
                setMapTabs(flatTabbedPane1, getListMap(1));
                flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(), 0));
                
                // Keeps groups 0 and 1. Example: going from 2x2 with four groups removes groups 2
                // and 3 after clearing their tiles' caches.
                removeListMapAfterIndex(1);
                
                
                data.splitPaneMaps1.setTopComponent(flatTabbedPane);
                data.splitPaneMaps1.setBottomComponent(flatTabbedPane1);

                data.mapPanel.removeAll();
                data.mapPanel.add(data.splitPaneMaps1, BorderLayout.CENTER);
                data.splitPaneMaps1.setDividerLocation(0.5);

                flatTabbedPane.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane1.setMinimumSize(new Dimension(0, 0));

                break;

            case LayoutMapListener.MAPS_1x2:
                data.splitPaneMaps1 = new FlatSplitPane();
                data.splitPaneMaps1.setOneTouchExpandable();
                data.splitPaneMaps1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                
                flatTabbedPane =  data.tabbedPaneMaps.get(0);
                setMapTabs(flatTabbedPane, getListMap(0));
                flatTabbedPane.setSelectedIndex(Math.max(flatTabbedPane.getSelectedIndex(), 0));

                flatTabbedPane1 =  data.tabbedPaneMaps.get(1);
                setMapTabs(flatTabbedPane1, getListMap(1));
                flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(), 0));                
                
                removeListMapAfterIndex(1);
                
                data.splitPaneMaps1.setTopComponent(flatTabbedPane);
                data.splitPaneMaps1.setBottomComponent(flatTabbedPane1);

                data.mapPanel.removeAll();
                data.mapPanel.add(data.splitPaneMaps1, BorderLayout.CENTER);
                data.splitPaneMaps1.setDividerLocation(0.5);
                
                flatTabbedPane.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane1.setMinimumSize(new Dimension(0, 0));
                
                break;

            case LayoutMapListener.MAPS_2x2:
                // splitPaneMaps1 stacks two horizontal panes, each holding two tabbed panes, which
                // gives a 2x2 grid with every divider starting at the middle (0.5).
                data.splitPaneMaps1 = new FlatSplitPane();
                data.splitPaneMaps1.setOrientation(JSplitPane.VERTICAL_SPLIT);
                data.splitPaneMaps1.setOneTouchExpandable();

                data.splitPaneMaps2 = new FlatSplitPane();
                data.splitPaneMaps2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                data.splitPaneMaps2.setOneTouchExpandable();

                data.splitPaneMaps3 = new FlatSplitPane();
                data.splitPaneMaps3.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                data.splitPaneMaps3.setOneTouchExpandable();

                flatTabbedPane =  data.tabbedPaneMaps.get(0);
                flatTabbedPane.removeAll();
                setMapTabs(flatTabbedPane, getListMap(0));
                flatTabbedPane.setSelectedIndex(Math.max(flatTabbedPane.getSelectedIndex(), 0));
                flatTabbedPane1 =  data.tabbedPaneMaps.get(1);
                flatTabbedPane1.removeAll();
                setMapTabs(flatTabbedPane1, getListMap(1));
                flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(), 0));
                
                FlatTabbedPane flatTabbedPane2 =  data.tabbedPaneMaps.get(2);
                flatTabbedPane2.removeAll();
                setMapTabs(flatTabbedPane2, getListMap(2));
                flatTabbedPane2.setSelectedIndex(Math.max(flatTabbedPane2.getSelectedIndex(), 0));
                
                FlatTabbedPane flatTabbedPane3 =  data.tabbedPaneMaps.get(3);
                flatTabbedPane3.removeAll();
                setMapTabs(flatTabbedPane3, getListMap(3));
                flatTabbedPane3.setSelectedIndex(Math.max(flatTabbedPane3.getSelectedIndex(), 0));
                
                
                data.splitPaneMaps1.setTopComponent(data.splitPaneMaps2);
                data.splitPaneMaps1.setBottomComponent(data.splitPaneMaps3);

                data.splitPaneMaps2.setLeftComponent(flatTabbedPane);
                data.splitPaneMaps2.setRightComponent(flatTabbedPane1);
                data.splitPaneMaps3.setLeftComponent(flatTabbedPane2);
                data.splitPaneMaps3.setRightComponent(flatTabbedPane3);

                data.mapPanel.removeAll();
                data.mapPanel.add(data.splitPaneMaps1, BorderLayout.CENTER);
                data.splitPaneMaps1.setDividerLocation(0.5);
                data.splitPaneMaps2.setDividerLocation(0.5);
                data.splitPaneMaps3.setDividerLocation(0.5);

                data.splitPaneMaps2.setPreferredSize(new Dimension(0, 0));
                data.splitPaneMaps2.setMinimumSize(new Dimension(0, 0));
                
                data.splitPaneMaps3.setPreferredSize(new Dimension(0, 0));
                data.splitPaneMaps3.setMinimumSize(new Dimension(0, 0));
                
                
                flatTabbedPane.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane1.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane2.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane2.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane3.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane3.setMinimumSize(new Dimension(0, 0));
                break;

            default:
                break;
        }
        // Each group gets the new layout type, including groups just created by getListMap.
        for (int i = 0; i < data.maps.size(); i++) {
            data.maps.get(i).newMapLayout(type);
        }
        revalidate();
        repaint();
    }

    /**
     * Creates a tile from the global map configuration: name, default centre and zoom, bounds,
     * zoom limits and zoom time. The tile starts in pan mode, is wired to the shared layout
     * listener and has its permissions applied.
     */
    private MapTileGeneral createMap() {
        MapTileGeneral map = new MapTileGeneral(this, data.osm);
        map.data.name = Shared.configuration.gis.map.name;
        map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
        map.setDefaultLocationCenter(Shared.configuration.gis.map.defaultLatitude, Shared.configuration.gis.map.defaultLongitude, Shared.configuration.gis.map.defaultZoom);
        map.setLocationMin(Shared.configuration.gis.map.latitudeMin, Shared.configuration.gis.map.longitudeMin);
        map.setLocationMax(Shared.configuration.gis.map.latitudeMax, Shared.configuration.gis.map.longitudeMax);
        map.setZoomMin(Shared.configuration.gis.map.zoomMin);
        map.setZoomMax(Shared.configuration.gis.map.zoomMax);
        map.setTimeZoom(Shared.configuration.gis.map.zoomTime);

        map.setMinimumSize(new Dimension(0, 0));
        map.setLayoutMapListener(layoutMapListener);
        map.grants();
        return map;
    }

    /**
     * Creates a tile from a saved configuration. The default centre is first set from the saved
     * position with a fixed zoom of 9; the direct assignments further down then replace the
     * default latitude, longitude and zoom fields with the saved defaults, so any values the
     * earlier call stored there do not survive.
     */
    private MapTileGeneral createMap(MapTileGeneralConfigurationData mapConfigurationData) {
        MapTileGeneralData mapTileGeneralData=new MapTileGeneralData(mapConfigurationData);
        MapTileGeneral map = new MapTileGeneral(this, data.osm, mapTileGeneralData);
        map.data.name = mapConfigurationData.name;
        map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
        
        double latitude = mapConfigurationData.latitude;
        double longitude = mapConfigurationData.longitude;
        int zoom = 9;
        map.setDefaultLocationCenter(latitude, longitude, zoom);
        
        
        map.setLocationMin(mapConfigurationData.latitudeMin, mapConfigurationData.longitudeMin);
        map.setLocationMax(mapConfigurationData.latitudeMax, mapConfigurationData.longitudeMax);
        map.setZoomMin(mapConfigurationData.zoomMin);
        map.setZoomMax(mapConfigurationData.zoomMax);
        map.setTimeZoom(mapConfigurationData.zoomTime);

        //Carga de defaultLatitude y demas las cosas dependen del mapConfigurationData.
        map.data.defaultLatitude = mapConfigurationData.defaultLatitude;
        map.data.defaultLongitude = mapConfigurationData.defaultLongitude;
        map.data.defaultZoom = mapConfigurationData.defaultZoom;
        map.data.tileSecurity = mapConfigurationData.tileSecurity;
        map.data.zoom = mapConfigurationData.zoom;
        map.data.rotationAngle = mapConfigurationData.rotationAngle;
        map.data.visibleTileApproach = mapConfigurationData.visibleTileApproach;
        map.data.visibleLocationInformation = mapConfigurationData.visibleLocationInformation;
        map.data.userSelected = mapConfigurationData.userSelected;

        map.setMinimumSize(new Dimension(0, 0));
        map.setLayoutMapListener(layoutMapListener);
        map.grants();
        return map;
    }

    /**
     * A new group always holds exactly one default tile, which becomes its undeletable first tab.
     */
    private ListMap createListMap() {
        ListMap listMap = new ListMap();
        listMap.maps.add(createMap());
        
        return listMap;
    }
    
    /**
     * Builds one tile per saved entry, in the saved order. An empty configuration gives a group
     * with no tiles.
     */
    private ListMap createListMap(ConfigurationTabMaps listMapConfiguration) {
        ListMap listMap = new ListMap();
        Iterator iterator = listMapConfiguration.maps.iterator();
        while (iterator.hasNext()) {
            MapTileGeneralConfigurationData mapConfiguration = (MapTileGeneralConfigurationData) iterator.next();
            listMap.maps.add(createMap(mapConfiguration));
        }
        return listMap;
    }
    
    /**
     * Returns the existing group at index if there is one. Otherwise it appends a single new group
     * and returns that, which is the group at index only when index equals the current size.
     */
    private ListMap getListMap(int index) {
        if (data.maps.size() >= index+1) {
            return data.maps.get(index);
        }
        
        ListMap listMap = createListMap();
        data.maps.add(listMap);
        return listMap;
    }
    
    /**
     * The subList view is first used to clear each dropped tile's cache; clearing a second view
     * then removes those groups from data.maps itself. Example: index 0 with three groups drops
     * groups 1 and 2.
     */
    private void removeListMapAfterIndex(int index) {
        
        List<ListMap> listMapToClear = data.maps.subList(index+1, data.maps.size());
        
        for (ListMap listMap : listMapToClear) {
            for (MapTileGeneral map : listMap.maps) {
                map.clearCache();
            }
        }
        data.maps.subList(index+1, data.maps.size()).clear();
    }
    
    /**
     * Creates the four tabbed panes, one per slot of the largest layout. Each listener finds its
     * group by comparing pane identity with tabbedPaneMaps, so pane i always edits data.maps group
     * i.
     */
    private void createTabbedPanes() {
        for (int i=0; i<4; i++) {
            FlatTabbedPane flatTabbedPane = new FlatTabbedPane();
            data.tabbedPaneMaps.add(flatTabbedPane);
            flatTabbedPane.setFlatTabbedPaneListener(new FlatTabbedPaneListener() {
                // Appends a new default tile to the group and adds a closable tab for it. The tab
                // is titled with the name of the group's first tile, not the new tile's own name.
                public void open(FlatTabbedPane flatTabbedPane, int index) {
                    for (int i=0; i<data.tabbedPaneMaps.size(); i++) {
                        if (data.tabbedPaneMaps.get(i) == flatTabbedPane) {
                            MapTileGeneral newmap = createMap();
                            data.maps.get(i).maps.add(newmap);
                            flatTabbedPane.addTabClose(data.maps.get(i).maps.get(0).data.name, newmap);
                        }
                    }
                }

                // setMapTabs keeps tab positions equal to list positions, so the same index
                // removes both the tab and its tile.
                public void close(FlatTabbedPane flatTabbedPane, int index) {
                    for (int i=0; i<data.tabbedPaneMaps.size(); i++) {
                        if (data.tabbedPaneMaps.get(i) == flatTabbedPane) {
                            data.tabbedPaneMaps.get(i).remove(index);
                            getListMap(i).maps.remove(index);
                        }
                    }
                }

                // The edited tab title is written back to the tile at the same position, so the
                // name survives the next rebuild of the tabs.
                public void name(FlatTabbedPane flatTabbedPane, int index, String name) {
                    for (int i=0; i<data.tabbedPaneMaps.size(); i++) {
                        if (data.tabbedPaneMaps.get(i) == flatTabbedPane) {
                            getListMap(i).maps.get(index).data.name = name;
                        }
                    }
                }
                
            });        
        }
    }
    
    /**
     * Rebuilds the tabs from the group. Tile 0 gets the open tab and every later tile gets a
     * closable tab, so tab index i always shows tile i.
     */
    private void setMapTabs(FlatTabbedPane flatTabbedPane, ListMap listMap) {
        flatTabbedPane.removeAll();
        for (int i=0; i<listMap.maps.size(); i++) {
            if (i==0) {
                flatTabbedPane.addTabOpen(listMap.maps.get(i).data.name, listMap.maps.get(i));
            }
            else {
                flatTabbedPane.addTabClose(listMap.maps.get(i).data.name, listMap.maps.get(i));
            }
        }

    }
    
    /**
     * Collects user-selected tiles across all groups. Without a selection it falls back to the
     * first tile of group 0, which the constructor's initial 1x1 layout creates.
     */
    private ArrayList<MapTileGeneral> getSelectedMaps() {
        ArrayList<MapTileGeneral> listMaps = new ArrayList<>();
        for (ListMap listMap : data.maps) {
            for (MapTileGeneral map : listMap.maps) {
                if (map.isUserSelected()) {
                    listMaps.add(map);
                }
            }
        }
        // Without a user selection, the first map is used
        if (listMaps.size() == 0 ) {
            listMaps.add(data.maps.get(0).maps.get(0));
        }
        return listMaps;
    }
}
