/*
 * Builds a window that replays past device records on one or more tile maps. The constructor nests
 * split panes: a west column with a stack holding a selection tree and a device tree above a
 * calendar, and an east column with the map area above a bottom strip. Start reads the calendar
 * range and the devices picked in the selection tree, and a background thread asks each device's
 * server controller for its records in that range and hands them to the time control panel that
 * drives playback. The maps list holds one ListMap per tabbed pane, and changeMapsDistribution
 * keeps its length matched to the chosen layout of one, two or four panes.
 */
package art.client.Windows.Map;

import art.client.GUI.ArticWindow;
import art.client.GUI.GuiManager;
import art.client.GUI.components.PanelTreeDevices;
import art.client.GUI.components.PanelTreeSelection;
import art.client.GUI.components.map.historical.PanelCalendar;
import art.client.GUI.components.map.historical.PanelTimeControl;
import art.client.GUI.listener.TreeNodeSelectedListener;
import art.client.Maps.Listener.LayoutMapListener;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Maps.View.Maps.ListMap;
import art.client.Maps.View.Maps.Map;
import art.client.Maps.View.Maps.MapTileGeneral;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatProgressBar;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatStack;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.listeners.FlatTabbedPaneListener;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.model.devices.Device;
import art.library.model.transactions.client.ConfigurationTabMaps;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;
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
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreePath;

/**
 * Window lifecycle calls (reload, grants, timer) run the base behaviour and then fan out to every
 * map in every ListMap, so a map added to maps takes part in them with no further wiring.
 */
public class MapHistoricalWindow extends ArticWindow {

    /**
     * Passed to every MapTileGeneral built by either createMap, so all tabs share one instance.
     */
    private OSM osm;

    private FlatButton buttonReload = null;
    private FlatMenuItem menuReload = null;
    private FlatToggleButton buttonOptions = null;
    private FlatMenuItemCheck menuOptions = null;
    private FlatButton buttonStart = null;
    private FlatButton buttonStop = null;
    private FlatToggleButton buttonPlayBackward = null;
    private FlatToggleButton buttonPause = null;
    private FlatToggleButton buttonPlayForward = null;
    private FlatButton buttonExportGPX = null;

    public FlatPanel panel;
    public FlatSplitPane splitPaneMain;
    public FlatSplitPane splitPaneWest;
    public FlatSplitPane splitPaneEast;
    public FlatSplitPane splitPaneMaps1;
    public FlatSplitPane splitPaneMaps2;
    public FlatSplitPane splitPaneMaps3;

    /**
     * Last layout code given to changeMapsDistribution; newMap and removeMap pass it back in so
     * the same layout is rebuilt after a tab is added or removed.
     */
    public byte type = 0;
    /**
     * Entry i holds the maps shown as tabs in tabbedPaneMaps entry i; getListMap appends entries
     * on demand and removeListMapAfterIndex trims them.
     */
    public List<ListMap> maps = new ArrayList<>();
    /**
     * Holds whatever the current layout puts in the map area; it is emptied on each layout change
     * before the new content is added.
     */
    public JPanel mapPanel;
    /**
     * Filled with four panes by createTabbedPanes and reused by every layout, so a pane keeps its
     * selected tab when the layout changes.
     */
    public List<FlatTabbedPane> tabbedPaneMaps = new ArrayList<>();

    /**
     * Set on every map created here, so layout, add, remove and selection requests raised by a map
     * reach this window.
     */
    private MyLayoutMapListener layoutMapListener = new MyLayoutMapListener();

    /**
     * Gets the downloaded records and drives playback; it is placed at the bottom of splitPaneEast
     * only after a download thread finishes its loop.
     */
    public PanelTimeControl panelTimeControl = null;
    /**
     * Shown at the bottom of splitPaneEast only while a download thread is running its loop.
     */
    public FlatProgressBar progressBarDevicesHistorical = null;
    /**
     * Null until the first Start; kept so Start can tell whether a previous download is still
     * alive.
     */
    private MyThreadDownloadDevicesHistorical threadDownloadDevicesHictorical = null;
    private FlatStack stackOpciones = null;
    public PanelTreeDevices panelArbolDispositivos;
    public PanelTreeSelection panelTreeSelection;
    /**
     * Its start and end date pickers give the time range of each download.
     */
    public PanelCalendar panelCalendar = new PanelCalendar();

    /**
     * Step order matters: tabbed panes must exist before the first layout, the trees must exist
     * before reload fills them, and menuButtons must run before options, which reads
     * buttonOptions.
     */
    public MapHistoricalWindow(OSM osm) {

        super(Shared.configuration.getLocale());

        this.osm = osm;

        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map49.png"));
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/map49.png"));

        setTitle(Shared.getMessage("Historical map"));

        panel = new FlatPanel();
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.setOpaque(false);
        panel.setLayout(new BorderLayout());

        splitPaneWest = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPaneWest.setOneTouchExpandable();
        splitPaneWest.setBorder(new EmptyBorder(0, 0, 0, 0));

        splitPaneEast = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPaneEast.setOneTouchExpandable();
        splitPaneEast.setBorder(new EmptyBorder(0, 0, 0, 0));

        splitPaneMain = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPaneMain.setOneTouchExpandable();
        splitPaneMain.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Must come before newMapLayout below, because changeMapsDistribution reads tabbedPaneMaps
        // by index.
        createTabbedPanes();

        // Also creates panelTreeSelection and panelArbolDispositivos, which reload and grants use
        // later.
        stackOpciones = createFlatStack();
        stackOpciones.setPreferredSize(new Dimension(0, 0));

        panelCalendar.setPreferredSize(new Dimension(0, 140));

        splitPaneWest.setDividerLocation(0.87);
        splitPaneWest.setTopComponent(stackOpciones);
        splitPaneWest.setBottomComponent(panelCalendar);

        mapPanel = new FlatPanel();
        mapPanel.setLayout(new BorderLayout());

        // The time control is created here but not yet placed; the bottom of splitPaneEast starts
        // as an empty placeholder panel.
        panelTimeControl = new PanelTimeControl(this);
        mapPanel.setPreferredSize(new Dimension(0, 0));

        panelTimeControl.setPreferredSize(new Dimension(0, 120));

        progressBarDevicesHistorical = new FlatProgressBar();
        progressBarDevicesHistorical.setPreferredSize(new Dimension(0, 120));

        // Divider at the far end with zero size, so the map area fills the whole east column until
        // a download shows the progress bar.
        splitPaneEast.setDividerLocation(1.0);
        splitPaneEast.setDividerSize(0);
        splitPaneEast.setTopComponent(mapPanel);
        splitPaneEast.setBottomComponent(new FlatPanel());

        // Gives the west column a preferred width of 360 while the east side takes the rest.
        splitPaneWest.setPreferredSize(new Dimension(360, 0));
        splitPaneEast.setPreferredSize(new Dimension(0, 0));
        splitPaneMain.setLeftComponent(splitPaneWest);
        splitPaneMain.setRightComponent(splitPaneEast);

        panel.add(splitPaneMain, BorderLayout.CENTER);

        menuBar();
        menuButtons();
        content();

        // Opens the west column at the default proportion, since -1 is not greater than zero.
        options(true, -1);

        // Builds the single-map layout, which creates the first ListMap through getListMap(0).
        layoutMapListener.newMapLayout(LayoutMapListener.MAPS_1x1);

        // Runs after the layout so the first map exists and is reloaded along with the tree.
        reload();

    }

    /**
     * Forwards the device list and simulated timestamp to every map in every tab of every pane,
     * unchanged.
     */
    public void setDevices(List<Device> ldevice, Long currrentTimestampSimulation) {
        for (ListMap listMap : maps) {
            for (MapTileGeneral mapa : listMap.maps) {
                mapa.setDevicesRead(ldevice, currrentTimestampSimulation);
            }
        }
    }

    /**
     * Refills the selection tree from the shared model's device list, expands every node from the
     * root, then reloads each map.
     */
    @Override
    public void reload() {

        super.reload();

        List<Object> lObject = (List) Shared.model.modelDevices.getDevicesListRead();
        panelTreeSelection.fill(lObject);

        panelTreeSelection.treeFilter.tree.expandAll(
                new TreePath(panelTreeSelection.treeFilter.tree.getModel().getRoot())
        );

        for (ListMap listMap : maps) {
            for (MapTileGeneral mapa : listMap.maps) {
                mapa.reload();
            }
        }

    }

    /**
     * Without the General feature for this class the window is handed to GuiManager for removal
     * and nothing else runs; otherwise the options controls, base grants, each map and the device
     * tree are updated.
     */
    @Override
    public void grants() {

        if (!Shared.model.currentSession.getPermissionFeature("General", MapHistoricalWindow.class.getCanonicalName())) {
            GuiManager.removeWindowFromPermissions(this);
        } else {

            boolean hasOptions = Shared.model.currentSession.getPermissionFeature(MapHistoricalWindow.class.getCanonicalName(), "Options");

            hasOptions = true;
            // The menu item and toolbar button share one visibility value, so they always show or
            // hide together.
            menuOptions.setVisible(hasOptions);
            buttonOptions.setVisible(hasOptions);

            super.grants();

            for (ListMap listMap : maps) {
                for (MapTileGeneral mapa : listMap.maps) {
                    mapa.grants();
                }
            }

            panelArbolDispositivos.reload();

        }

    }

    /**
     * Any exception from the base timer or a map ends this pass quietly, so maps later in the loop
     * skip that tick.
     */
    @Override
    public void timer() {
        try {
            super.timer();
            for (ListMap listMap : maps) {
                for (MapTileGeneral mapa : listMap.maps) {
                    mapa.timer();
                }
            }
        } catch (Exception e) {
            // DO NOTHING
        }
    }

    @Override
    public void edit(boolean value) {
    }

    /**
     * Shows or collapses the west column. options(true, -1) gives divider size 16 at 0.19;
     * options(true, 0.3) puts it at 0.3; options(false, x) sets size 0 and location 0, hiding the
     * column, and ignores x.
     */
    public void options(boolean value, double splitPaneMainLoc) {

        buttonOptions.setSelected(value);

        if (!value) {
            splitPaneMain.changeDividerSize(0);
            splitPaneMain.setDividerLocation(0.0);
        } else {
            splitPaneMain.changeDividerSize(16);
            if (splitPaneMainLoc > 0) {
                splitPaneMain.setDividerLocation(splitPaneMainLoc);
            } else {
                splitPaneMain.setDividerLocation(0.19);
            }
        }

    }

    /**
     * menuOptions is created here and kept in step with buttonOptions by both listeners.
     */
    private void menuBar() {

        menuReload = new FlatMenuItem();
        menuReload.setText(Shared.getMessage("&Reload"));
        menuReload.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                reload();
            }

        });

        menuOptions = new FlatMenuItemCheck();
        menuOptions.setText(Shared.getMessage("&Options"));
        menuOptions.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Mirrors the check item onto the toggle button before applying, so both controls
                // show the same state.
                buttonOptions.setSelected(menuOptions.isSelected());
                options(menuOptions.isSelected(), -1);
            }

        });

        menu.add(menuReload);
    }

    private void menuButtons() {

        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                reload();
            }

        });

        buttonOptions = new FlatToggleButton(Shared.getMessage("&Options"));
        buttonOptions.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/sort44.png"));
        buttonOptions.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Copies the toggle state to the menu item first and then reads it back from
                // there, so both controls agree.
                menuOptions.setSelected(buttonOptions.isSelected());
                options(menuOptions.isSelected(), -1);
            }

        });

        // Start allows one download thread at a time for the chosen devices and range.
        buttonStart = new FlatButton(Shared.getMessage("&Start"));
        buttonStart.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/runer-silhouette-running-fast.png"));
        buttonStart.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // The range is read when the button is pressed, so later calendar changes do not
                // affect a thread already started.
                Long timestampStart = panelCalendar.flatDatePickerStart.getTimestamp();
                Long timestampEnd = panelCalendar.flatDatePickerEnd.getTimestamp();

                List<Device> ldeviceSelected = (List) panelTreeSelection.getSelectedRecords();

                // With nothing selected in the selection tree only a warning is shown and no
                // thread is created.
                if (ldeviceSelected.size() > 0) {

                    // A new thread starts when none was ever made or the previous one has
                    // finished; otherwise the user is asked whether to stop the running one.
                    if (threadDownloadDevicesHictorical == null) {
                        threadDownloadDevicesHictorical = new MyThreadDownloadDevicesHistorical(timestampStart, timestampEnd, ldeviceSelected);
                        threadDownloadDevicesHictorical.start();
                    } else if (!threadDownloadDevicesHictorical.isAlive()) {
                        threadDownloadDevicesHictorical = new MyThreadDownloadDevicesHistorical(timestampStart, timestampEnd, ldeviceSelected);
                        threadDownloadDevicesHictorical.start();
                    } else {
                        int result = FlatDialog.showDialog(
                                MapHistoricalWindow.this,
                                Shared.getMessage("Warning"),
                                Shared.getMessage("Last query is still running, do you want to stop it?"),
                                true,
                                (byte) 1
                        );
                        // A result of 0 only sets the running thread's exit flag; no new query
                        // starts, so Start must be pressed again for the new range.
                        if (result == 0) {
                            threadDownloadDevicesHictorical.close();
                        }
                    }

                } else {
                    FlatDialog.showDialog(
                            MapHistoricalWindow.this,
                            Shared.getMessage("Warning"),
                            Shared.getMessage("I was not able to add any device. \nYou need to select first some device on the selection tree."),
                            true,
                            (byte) 0
                    );
                }


            }

        });

        // Same call as Pause, but the direction toggle buttons keep their selection.
        buttonStop = new FlatButton(Shared.getMessage("&Stop"));
        buttonStop.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/stop.png"));
        buttonStop.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                panelTimeControl.stop();
            }

        });

        // Clears the Stop and Forward selections before asking the time control to play backward.
        buttonPlayBackward = new FlatToggleButton(Shared.getMessage("&Back"));
        buttonPlayBackward.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-play-back-button-sing.png"));
        buttonPlayBackward.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonStop.setSelected(false);
                buttonPlayForward.setSelected(false);
                panelTimeControl.backward();
            }

        });

        // Clears both direction toggles so only Pause stays selected, then stops playback.
        buttonPause = new FlatToggleButton(Shared.getMessage("&Pause"));
        buttonPause.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/pause-bars.png"));
        buttonPause.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                buttonPlayBackward.setSelected(false);
                buttonPlayForward.setSelected(false);
                panelTimeControl.stop();
            }

        });

        // Only asks the time control to play forward; the Back toggle keeps whatever selection it
        // had.
        buttonPlayForward = new FlatToggleButton(Shared.getMessage("&Forward"));
        buttonPlayForward.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/002-play-forward-button-sing.png"));
        buttonPlayForward.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                panelTimeControl.forward();
            }

        });

        buttonExportGPX = new FlatButton(Shared.getMessage("&Generate GPX"));
        buttonExportGPX.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/earth16.png"));
        buttonExportGPX.addActionListener(new ActionListener() {

            // Export failures are logged at SEVERE and the window stays open.
            public void actionPerformed(ActionEvent evt) {
                try {
                    panelTimeControl.exportGPX();
                } catch (Exception ex) {
                    Logger.getLogger(MapHistoricalWindow.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        });

        // Toolbar groups, split by separators: reload and options, start and stop, the three
        // playback toggles, and GPX export.
        addButtonMenu(buttonReload);
        addButtonMenu(buttonOptions);
        addButtonSeparator();
        addButtonMenu(buttonStart);
        addButtonMenu(buttonStop);
        addButtonSeparator();
        addButtonMenu(buttonPlayBackward);
        addButtonMenu(buttonPause);
        addButtonMenu(buttonPlayForward);
        addButtonSeparator();
        addButtonMenu(buttonExportGPX);

    }

    private void content() {
        setContent(panel);
    }

    /**
     * Clears every map cache and empties maps (index -1 drops every entry), stops playback, flags
     * the download thread to exit and drops the reference, then runs the base dispose.
     */
    @Override
    public void dispose() {
        removeListMapAfterIndex(-1);
        panelTimeControl.stop();
        if (threadDownloadDevicesHictorical != null) {
            // close only sets the exit flag, so a request already in progress still completes
            // before the thread ends.
            threadDownloadDevicesHictorical.close();
            threadDownloadDevicesHictorical = null;
        }
        super.dispose();
    }

    /**
     * Builds the west stack: the Selection button shows the selection tree, whose picks fill the
     * device tree, and the Devices button shows the device tree, whose double-clicks move the
     * selected maps.
     */
    public FlatStack createFlatStack() {

        FlatStack flatStack = new FlatStack();
        // A lighter top and left line with a darker right line gives the stack a raised edge
        // against the panel background.
        Border borderOuter = BorderFactory.createMatteBorder(1, 1, 0, 0, FlatGUI.lookDesign.getColor("panel.color.background").brighter());
        Border borderInner = BorderFactory.createMatteBorder(0, 0, 0, 1, FlatGUI.lookDesign.getColor("panel.color.background").darker());
        flatStack.setBorder(new CompoundBorder(borderOuter, borderInner));
        flatStack.setMinimumSize(new Dimension(0, 0));

        FlatButton buttonSelection = new FlatButton(Shared.getMessage("Selection"));
        buttonSelection.getLook().tresd = true;
        buttonSelection.getLook().horizontalAlignment = SwingConstants.CENTER;
        panelTreeSelection = new PanelTreeSelection();
        // Selecting nodes here feeds MyTreeNodeSelectedListener, which fills or clears the device
        // tree.
        panelTreeSelection.setListener(new MyTreeNodeSelectedListener());
        buttonSelection.revalidate();

        FlatButton buttonDevices = new FlatButton(Shared.getMessage("Devices"));
        buttonDevices.getLook().tresd = true;
        buttonDevices.getLook().horizontalAlignment = SwingConstants.CENTER;
        panelArbolDispositivos = new PanelTreeDevices();
        // Only double-clicks on devices act; see MyFlatTreeListenerDevices.
        panelArbolDispositivos.treeFilter.addListener(new MyFlatTreeListenerDevices());
        buttonDevices.revalidate();

        FlatButton buttonSeparator = new FlatButton("");
        buttonSeparator.getLook().tresd = true;
        buttonSeparator.getLook().horizontalAlignment = SwingConstants.RIGHT;
        buttonSeparator.revalidate();

        flatStack.addButton(buttonSelection, panelTreeSelection);
        flatStack.addButton(buttonDevices, panelArbolDispositivos);
        flatStack.addSeparator(buttonSeparator);

        return flatStack;

    }

    /**
     * Lays out the map tabs for the given distribution: 0 one map, 1 and 2 two maps, 3 four maps.
     *
     * @param type
     */
    public void changeMapsDistribution(byte type) {

        this.type = type;

        splitPaneMaps1 = null;
        splitPaneMaps2 = null;
        splitPaneMaps3 = null;

        FlatTabbedPane flatTabbedPane1;
        FlatTabbedPane flatTabbedPane2;
        FlatTabbedPane flatTabbedPane3;
        FlatTabbedPane flatTabbedPane4;

        // A code matching no case leaves mapPanel as it was, but type is still stored and each
        // ListMap still gets the code below.
        switch (type) {
            case LayoutMapListener.MAPS_1x1: {

                // getListMap(0) creates the first list if absent; Math.max keeps the current tab
                // or picks tab 0 when the selected index is -1.
                flatTabbedPane1 = tabbedPaneMaps.get(0);
                setMapTabs(flatTabbedPane1, getListMap(0));
                flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(), 0));

                // Drops lists 1 to 3 and clears their caches, so going from four panes to one
                // discards the tabs of the other three.
                removeListMapAfterIndex(0);

                mapPanel.removeAll();
                mapPanel.add(flatTabbedPane1, BorderLayout.CENTER);

                break;

            }

            case LayoutMapListener.MAPS_2x1: {

                // Two panes stacked vertically: pane 1 on top, pane 2 below.
                splitPaneMaps1 = new FlatSplitPane();
                splitPaneMaps1.setOrientation(JSplitPane.VERTICAL_SPLIT);
                splitPaneMaps1.setOneTouchExpandable();

                flatTabbedPane1 = tabbedPaneMaps.get(0);
                setMapTabs(flatTabbedPane1, getListMap(0));
                flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(), 0));

                flatTabbedPane2 = tabbedPaneMaps.get(1);
                setMapTabs(flatTabbedPane2, getListMap(1));
                flatTabbedPane2.setSelectedIndex(Math.max(flatTabbedPane2.getSelectedIndex(), 0));

                removeListMapAfterIndex(1);

                splitPaneMaps1.setTopComponent(flatTabbedPane1);
                splitPaneMaps1.setBottomComponent(flatTabbedPane2);

                mapPanel.removeAll();
                mapPanel.add(splitPaneMaps1, BorderLayout.CENTER);

                // Splits in half; zero preferred and minimum sizes let the divider move all the
                // way in either direction.
                splitPaneMaps1.setDividerLocation(0.5);
                flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane1.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane2.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane2.setMinimumSize(new Dimension(0, 0));

                break;

            }

            case LayoutMapListener.MAPS_1x2: {

                // Two panes side by side; on a horizontal split setTopComponent places the left
                // side and setBottomComponent the right.
                splitPaneMaps1 = new FlatSplitPane();
                splitPaneMaps1.setOneTouchExpandable();
                splitPaneMaps1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

                flatTabbedPane1 = tabbedPaneMaps.get(0);
                setMapTabs(flatTabbedPane1, getListMap(0));
                flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(), 0));

                flatTabbedPane2 = tabbedPaneMaps.get(1);
                setMapTabs(flatTabbedPane2, getListMap(1));
                flatTabbedPane2.setSelectedIndex(Math.max(flatTabbedPane2.getSelectedIndex(), 0));

                removeListMapAfterIndex(1);

                splitPaneMaps1.setTopComponent(flatTabbedPane1);
                splitPaneMaps1.setBottomComponent(flatTabbedPane2);

                mapPanel.removeAll();
                mapPanel.add(splitPaneMaps1, BorderLayout.CENTER);

                splitPaneMaps1.setDividerLocation(0.5);
                flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane1.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane2.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane2.setMinimumSize(new Dimension(0, 0));

                break;

            }

            // Four panes, so no list is dropped: an outer vertical split holds two horizontal
            // splits, panes 1 and 2 on the top row and 3 and 4 below.
            case LayoutMapListener.MAPS_2x2: {

                splitPaneMaps1 = new FlatSplitPane();
                splitPaneMaps1.setOrientation(JSplitPane.VERTICAL_SPLIT);
                splitPaneMaps1.setOneTouchExpandable();

                splitPaneMaps2 = new FlatSplitPane();
                splitPaneMaps2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                splitPaneMaps2.setOneTouchExpandable();

                splitPaneMaps3 = new FlatSplitPane();
                splitPaneMaps3.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                splitPaneMaps3.setOneTouchExpandable();

                // Lists are requested in order 0 to 3, so getListMap appends each missing one at
                // the index asked for.
                flatTabbedPane1 = tabbedPaneMaps.get(0);
                flatTabbedPane1.removeAll();
                setMapTabs(flatTabbedPane1, getListMap(0));
                flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(), 0));

                flatTabbedPane2 = tabbedPaneMaps.get(1);
                flatTabbedPane2.removeAll();
                setMapTabs(flatTabbedPane2, getListMap(1));
                flatTabbedPane2.setSelectedIndex(Math.max(flatTabbedPane2.getSelectedIndex(), 0));

                flatTabbedPane3 = tabbedPaneMaps.get(2);
                flatTabbedPane3.removeAll();
                setMapTabs(flatTabbedPane3, getListMap(2));
                flatTabbedPane3.setSelectedIndex(Math.max(flatTabbedPane3.getSelectedIndex(), 0));

                flatTabbedPane4 = tabbedPaneMaps.get(3);
                flatTabbedPane4.removeAll();
                setMapTabs(flatTabbedPane4, getListMap(3));
                flatTabbedPane4.setSelectedIndex(Math.max(flatTabbedPane4.getSelectedIndex(), 0));

                splitPaneMaps1.setTopComponent(splitPaneMaps2);
                splitPaneMaps1.setBottomComponent(splitPaneMaps3);

                splitPaneMaps2.setLeftComponent(flatTabbedPane1);
                splitPaneMaps2.setRightComponent(flatTabbedPane2);
                splitPaneMaps3.setLeftComponent(flatTabbedPane3);
                splitPaneMaps3.setRightComponent(flatTabbedPane4);

                mapPanel.removeAll();
                mapPanel.add(splitPaneMaps1, BorderLayout.CENTER);

                splitPaneMaps1.setDividerLocation(0.5);
                splitPaneMaps2.setDividerLocation(0.5);
                splitPaneMaps3.setDividerLocation(0.5);
                splitPaneMaps2.setPreferredSize(new Dimension(0, 0));
                splitPaneMaps2.setMinimumSize(new Dimension(0, 0));
                splitPaneMaps3.setPreferredSize(new Dimension(0, 0));
                splitPaneMaps3.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane1.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane2.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane2.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane3.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane3.setMinimumSize(new Dimension(0, 0));
                flatTabbedPane4.setPreferredSize(new Dimension(0, 0));
                flatTabbedPane4.setMinimumSize(new Dimension(0, 0));

                break;

            }
        }

        // Each remaining ListMap is told the new layout code after the panes are rebuilt.
        for (int i = 0; i < maps.size(); i++) {
            maps.get(i).newMapLayout(type);
        }

        revalidate();
        repaint();

    }

    /**
     * A map built from the shared GIS settings: name, centre and zoom, bounds, zoom limits and
     * zoom time, starting in pan mode.
     */
    private MapTileGeneral createMap() {

        MapTileGeneral map = new MapTileGeneral(MapHistoricalWindow.this, osm);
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

        return map;

    }

    /**
     * The initial centre is the config latitude and longitude at zoom 9, while the default
     * location and zoom are copied separately into map.data.
     */
    private MapTileGeneral createMap(MapTileGeneralConfigurationData mapConfigurationData) {

        MapTileGeneralData mapTileGeneralData = new MapTileGeneralData(mapConfigurationData);

        MapTileGeneral map = new MapTileGeneral(MapHistoricalWindow.this, osm, mapTileGeneralData);
        map.data.name = mapConfigurationData.name;
        map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);

        double latitude = mapConfigurationData.latitude;
        double longitude = mapConfigurationData.longitude;
        map.setDefaultLocationCenter(latitude, longitude, 9);

        map.setLocationMin(mapConfigurationData.latitudeMin, mapConfigurationData.longitudeMin);
        map.setLocationMax(mapConfigurationData.latitudeMax, mapConfigurationData.longitudeMax);
        map.setZoomMin(mapConfigurationData.zoomMin);
        map.setZoomMax(mapConfigurationData.zoomMax);
        map.setTimeZoom(mapConfigurationData.zoomTime);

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

        return map;

    }

    /**
     * A new pane's list starts with exactly one default map, which becomes its non-closable first
     * tab.
     */
    private ListMap createListMap() {

        ListMap listMap = new ListMap();
        listMap.maps.add(createMap());

        return listMap;

    }

    /**
     * One map per configuration entry, in iteration order; a configuration with no maps gives an
     * empty ListMap.
     */
    private ListMap createListMap(ConfigurationTabMaps listMapConfiguration) {

        ListMap listMap = new ListMap();

        Iterator<MapTileGeneralConfigurationData> iterator = listMapConfiguration.maps.iterator();
        while (iterator.hasNext()) {
            MapTileGeneralConfigurationData next = iterator.next();
            listMap.maps.add(createMap(next));
        }

        return listMap;

    }

    /**
     * Returns the map list at the given index, creating and appending a new one if missing.
     *
     * @param index
     * @return
     */
    private ListMap getListMap(int index) {

        if (maps.size() >= index + 1) {
            return maps.get(index);
        } else {
            ListMap listMap = createListMap();
            maps.add(listMap);
            return listMap;
        }

    }

    /**
     * Clears the cache of every map after the given index and drops those map lists.
     *
     * @param index
     */
    private void removeListMapAfterIndex(int index) {
        // Example: with four lists, index 1 clears the caches of lists 2 and 3 and removes them;
        // index -1 covers every list.
        List<ListMap> listMapToClear = maps.subList(index + 1, maps.size());
        for (ListMap listMap : listMapToClear) {
            for (MapTileGeneral map : listMap.maps) {
                map.clearCache();
            }
        }
        // A second view is taken for removal after the loop over the first view has finished.
        maps.subList(index + 1, maps.size()).clear();
    }

    /**
     * Each of the four listeners finds its own pane by identity in tabbedPaneMaps, so tab events
     * map onto the ListMap at the same index.
     */
    private void createTabbedPanes() {

        for (int i = 0; i < 4; i++) {

            FlatTabbedPane flatTabbedPane = new FlatTabbedPane();
            tabbedPaneMaps.add(flatTabbedPane);

            flatTabbedPane.setFlatTabbedPaneListener(new FlatTabbedPaneListener() {

                // Removes the tab and the map at the same index, keeping tab positions equal to
                // positions in the list.
                public void close(FlatTabbedPane flatTabbedPane, int index) {
                    for (int i = 0; i < tabbedPaneMaps.size(); i++) {
                        if (tabbedPaneMaps.get(i) == flatTabbedPane) {
                            tabbedPaneMaps.get(i).remove(index);
                            getListMap(i).maps.remove(index);
                        }
                    }
                }

                // Appends a default map to this pane's list and adds it as a closable tab titled
                // with the name of the list's first map; the list at i must already exist, since
                // maps.get is used directly.
                public void open(FlatTabbedPane flatTabbedPane, int index) {
                    for (int i = 0; i < tabbedPaneMaps.size(); i++) {
                        if (tabbedPaneMaps.get(i) == flatTabbedPane) {
                            MapTileGeneral newmap = createMap();
                            maps.get(i).maps.add(newmap);
                            flatTabbedPane.addTabClose(maps.get(i).maps.get(0).data.name, newmap);
                        }
                    }
                }

                // Renames the map behind the given tab, which lines up because tabs follow list
                // order.
                public void name(FlatTabbedPane flatTabbedPane, int index, String name) {
                    for (int i = 0; i < tabbedPaneMaps.size(); i++) {
                        if (tabbedPaneMaps.get(i) == flatTabbedPane) {
                            getListMap(i).maps.get(index).data.name = name;
                        }
                    }
                }

            });

        }

    }

    /**
     * Fills the tabbed pane with the maps of the list; only the first tab cannot be closed.
     *
     * @param flatTabbedPane
     * @param listMap
     */
    private void setMapTabs(FlatTabbedPane flatTabbedPane, ListMap listMap) {
        // Tab 0 is added with addTabOpen and the rest with addTabClose; an empty list leaves the
        // pane with no tabs.
        flatTabbedPane.removeAll();
        for (int i = 0; i < listMap.maps.size(); i++) {
            if (i == 0) {
                flatTabbedPane.addTabOpen(listMap.maps.get(i).data.name, listMap.maps.get(i));
            } else {
                flatTabbedPane.addTabClose(listMap.maps.get(i).data.name, listMap.maps.get(i));
            }
        }
    }

    /**
     * Returns the maps selected by the user, or the first map when none is selected.
     *
     * @return
     */
    private ArrayList<MapTileGeneral> getSelectedMaps() {

        ArrayList<MapTileGeneral> listMaps = new ArrayList();

        for (ListMap listMap : maps) {
            for (MapTileGeneral map : listMap.maps) {
                if (map.isUserSelected()) {
                    listMaps.add(map);
                }
            }
        }

        if (listMaps.size() == 0) {
            listMaps.add(maps.get(0).maps.get(0));
        }

        return listMaps;

    }

    @Override
    public void help() {

    }

    /**
     * Routes requests raised by any map back to this window's layout and map lists.
     */
    private class MyLayoutMapListener extends LayoutMapListener {

        @Override
        public void newMapLayout(byte type) {
            changeMapsDistribution(type);
        }

        @Override
        public void newMap(Map map) {

            // Appends a default map to the list that holds the map raising the event, then
            // rebuilds the current layout so the new tab appears.
            for (int i = 0; i < maps.size(); i++) {
                for (int j = 0; j < maps.get(i).maps.size(); j++) {
                    if (maps.get(i).maps.get(j) == map) {
                        MapTileGeneral newmap = createMap();
                        maps.get(i).maps.add(newmap);
                        changeMapsDistribution(MapHistoricalWindow.this.type);
                    }
                }
            }

        }

        @Override
        public void removeMap(Map map) {

            // The j > 0 check keeps the first map of each list, so a pane is never left without
            // tabs through this path.
            for (int i = 0; i < maps.size(); i++) {
                for (int j = 0; j < maps.get(i).maps.size(); j++) {
                    if (maps.get(i).maps.get(j) == map) {
                        if (j > 0) {
                            maps.get(i).maps.remove(map);
                            changeMapsDistribution(MapHistoricalWindow.this.type);
                        }
                    }
                }
            }

        }

        @Override
        public void selectedMap(Map selected, boolean isControlDown) {
            for (ListMap listMap : maps) {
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
     * Only doubleClick acts; selection and tooltip events are ignored.
     */
    private class MyFlatTreeListenerDevices extends FlatTreeListener {

        public void selected(List<Object> listObjects) {
        }

        public void tooltip(Object object, Component component, MouseEvent mouseEvent) {
        }

        public void doubleClick(Object object) {

            // Objects that are not devices, such as group nodes, are ignored.
            if (object instanceof Device) {

                List<MapTileGeneral> listMaps = getSelectedMaps();

                for (MapTileGeneral map : listMaps) {
                    // Each target map is centred on the device and reloaded so the new view is
                    // drawn.
                    map.setLocation((Device) object);
                    map.reload();
                }

            }

        }

    }

    /**
     * Connects the selection tree to the device tree: the picked objects become the device tree's
     * contents.
     */
    private class MyTreeNodeSelectedListener extends TreeNodeSelectedListener {

        public void selected(List<Object> listObjects) {
            try {

                // An empty selection clears the device tree instead of filling it.
                if (listObjects.size() > 0) {

                    panelArbolDispositivos.fill(listObjects);

                    // Expandir el arbol
                    panelArbolDispositivos.treeFilter.tree.expandAll(
                            new TreePath(panelArbolDispositivos.treeFilter.tree.getModel().getRoot())
                    );
                } else {
                    panelArbolDispositivos.clear();
                }

            } catch (Exception e) {
                // Errors while filling or expanding are logged at INFO and the window keeps
                // running.
                Logger.getLogger(MapHistoricalWindow.MyFlatTreeListenerDevices.class.getName()).log(Level.INFO, "", e);
            }

        }

    }

    private void selectionDevices(ArrayList<Device> listDevices) {
    }

    /**
     * Downloads each selected device's records one by one, shows progress under the map, then puts
     * the time control in its place.
     */
    class MyThreadDownloadDevicesHistorical extends Thread {

        /**
         * Set by close and checked once per device, before the next request.
         */
        private boolean exit = false;
        private long timestampStart = 0;
        private long timestampEnd = 0;
        private List<Device> ldeviceSelected;

        /**
         * The Long arguments are unboxed here, so a null timestamp from a date picker throws on
         * the calling thread before the thread starts.
         */
        private MyThreadDownloadDevicesHistorical(Long timestampStart, Long timestampEnd, List<Device> ldeviceSelected) {
            this.timestampStart = timestampStart;
            this.timestampEnd = timestampEnd;
            this.ldeviceSelected = ldeviceSelected;
        }

        /**
         * Any exception leaving work ends the thread without a message other than the finish line,
         * which the finally block prints in every case.
         */
        public void run() {
            try {
                work();
            } catch (Exception e) {

                return;

            } finally {

                System.out.println("finished MyThreadDownloadDevicesHistorical");

            }
        }

        /**
         * Example: with three devices the bar runs from 0 to 3 and gains one step per device,
         * whether that device's request succeeded or failed.
         */
        private void work() throws Exception {

            // count is the index of the device currently being loaded
            int count = 0;

            // Hides the divider and gives the bottom strip a small share of the east column for
            // the progress bar.
            MapHistoricalWindow.this.splitPaneEast.setDividerSize(0);
            MapHistoricalWindow.this.splitPaneEast.setDividerLocation(0.95);
            MapHistoricalWindow.this.progressBarDevicesHistorical.setValue(count);
            MapHistoricalWindow.this.progressBarDevicesHistorical.setMinimum(0);
            MapHistoricalWindow.this.progressBarDevicesHistorical.setMaximum(ldeviceSelected.size());
            MapHistoricalWindow.this.progressBarDevicesHistorical.setStringPainted(true);
            MapHistoricalWindow.this.splitPaneEast.setBottomComponent(progressBarDevicesHistorical);

            // Stops after the last device or at the first check after close; with three devices
            // and close during the first, count is 1 and the loop ends.
            while (!exit && ldeviceSelected.size() > count) {
                // enter into loop for each ldevice

                try {

                    Device device = ldeviceSelected.get(count);
                    progressBarDevicesHistorical.setString(Shared.getMessage("Downloading") + " " + device.toString() + " " + Shared.getMessage("data") + "...");

                    // Each device is queried through the controller the shared model gives for it,
                    // so devices may go to different servers.
                    ControllerServer controller = Shared.model.getController(device);

                    InteropParameters parameters = new InteropParameters();
                    parameters.addParameter(new InteropParameter("operation", "getDevices"));
                    parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
                    parameters.addParameter(new InteropParameter("identifier", device.getIdentifier()));
                    parameters.addParameter(new InteropParameter("timestampStart", timestampStart));
                    parameters.addParameter(new InteropParameter("timestampEnd", timestampEnd));

                    // The result is cast to a device array holding that device's records between
                    // the two timestamps.
                    Device[] ldevice = (Device[]) controller.getInvoke("getDevices", parameters);

                    // Records are handed over keyed by device identifier together with the queried
                    // range.
                    panelTimeControl.addDevices(device.getIdentifier(), ldevice, timestampStart, timestampEnd);

                    progressBarDevicesHistorical.setString(Shared.getMessage("Success"));

                } catch (Exception e) {
                    // DO NOTHING
                }

                // Counted even after a failed request so the bar and the loop move on to the next
                // device.
                count = count + 1;
                progressBarDevicesHistorical.setValue(count);

            }

            // volver a dejar el componente que se supone siempre debe haber en la parte inferior
            MapHistoricalWindow.this.splitPaneEast.setDividerSize(16);
            // Runs whether the loop ended normally or by close, restoring the time control with a
            // visible divider.
            MapHistoricalWindow.this.splitPaneEast.setBottomComponent(panelTimeControl);
            MapHistoricalWindow.this.splitPaneEast.setDividerLocation(0.88);

        }

        /**
         * Only sets the flag; a request already running finishes and the layout is restored after
         * it.
         */
        public void close() {
            exit = true;
        }
    }

}
