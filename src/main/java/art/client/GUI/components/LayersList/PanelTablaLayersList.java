/*
 * Shows the user's map layers as a list of check boxes and pushes their order and visibility to
 * the open map windows. reload() takes the layers from LayersController and falls back to the
 * default layers when none are saved or loading fails. A click on the check box strip, or Space on
 * the selected row, flips visibility on the Layer objects themselves. Nothing reaches the maps
 * until showOnMaps() runs. showOnMaps() then hands the list to OSM and rebuilds each map tile's
 * visible-layer table from it.
 */
package art.client.GUI.components.LayersList;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.Maps.View.Maps.ListMap;
import art.client.Maps.View.Maps.MapTileGeneral;
import art.client.Windows.Map.MapWindow;
import art.library.gui.flat.FlatCheckBox;
import art.library.gui.flat.FlatList;
import art.library.gui.flat.FlatScrollPane;
import art.library.osm.Layer;
import art.library.osm.OSM;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * The user's layers in drawing order, each with a check box that switches it on and off.
 */
public class PanelTablaLayersList extends ArticPanel {

    /**
     * Shows the Layer objects of listModel through LayerCellRenderer, which draws each row as a
     * check box.
     */
    public FlatList<Layer> list = new FlatList<>(new Layer[0]);
    /**
     * Filled from records in the same order, so listModel.get(i) is the same Layer object as
     * records.get(i), and a flip made through the list is seen by showOnMaps().
     */
    public DefaultListModel<Layer> listModel = new DefaultListModel<>();
    public FlatScrollPane table = new FlatScrollPane();
    public List<Layer> selectedRecords = new ArrayList<>();
    public List<Integer> toMoveIndexes = new ArrayList<>();
    /**
     * Layers in drawing order; replaced on each reload() and read by showOnMaps().
     */
    public List<Layer> records = new ArrayList<>();

    public PanelTablaLayersList(ArticWindow window) {
        super(window);
        setMinimumSize(new Dimension(0, 0));
        // initialise() must run before reload(): it binds listModel to the list, and reload()
        // fills that model.
        initialise();
        reload();
    }

    @Override
    public void reload() {
        // Any exception while loading the user's configuration is treated like an empty one.
        try {
            records = LayersController.getUserLayersConfiguration(LayersController.userId);
        } catch (Exception e) {
            records = null;
        }
        if (records == null || records.isEmpty()) {
            // A shallow copy: the list is new, but its Layer objects are the ones
            // getDefaultLayers() returns.
            records = new ArrayList<>(LayersController.getDefaultLayers());
        }
        listModel.clear();
        for (Layer layer : records) {
            listModel.addElement(layer);
        }
        // Selection state is dropped along with the old rows, so no index from the previous list
        // survives a reload.
        selectedRecords.clear();
        toMoveIndexes.clear();
        list.clearSelection();
        table.revalidate();
        table.repaint();
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean mode) {
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }

    private void initialise() {
        list.setModel(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new LayerCellRenderer());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // locationToIndex gives the nearest row, or -1 only when the list is empty, so a
                // click near the left edge below the last row also flips the last layer.
                int index = list.locationToIndex(e.getPoint());
                // the check box is the first 24 pixels of the row
                if (index >= 0 && e.getX() < 24) {
                    switchVisible(index);
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Space does the same as clicking the box; with no selected row the index is -1
                // and nothing happens.
                if (e.getKeyCode() == KeyEvent.VK_SPACE && list.getSelectedIndex() >= 0) {
                    switchVisible(list.getSelectedIndex());
                }
            }
        });
        table.setViewportView(list);
        setLayout(new BorderLayout());
        add(table, BorderLayout.CENTER);
    }

    /**
     * Shows the layers, in this order and visibility, on the open maps
     */
    public void showOnMaps() {
        // OSM gets its own list, so a later change to records does not alter it, but the Layer
        // objects are shared.
        OSM.setLayers(new ArrayList<>(records));
        // Frame.getFrames() returns every frame the application has created; only displayable
        // MapWindows are updated.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof MapWindow && frame.isDisplayable()) {
                for (ListMap listMap : ((MapWindow) frame).data.maps) {
                    for (MapTileGeneral map : listMap.maps) {
                        // The table is rebuilt from scratch: e.g. with layers A (visible), B
                        // (hidden) and C (visible), it ends holding A and C under their
                        // identifiers. A repeated identifier keeps the later layer.
                        map.data.visibleLayersHash.clear();
                        for (Layer layer : records) {
                            if (layer.isVisible()) {
                                map.data.visibleLayersHash.put(layer.getIdentifier(), layer);
                            }
                        }
                        // Each tile rebuilds its cache after the table changes, so drawing picks
                        // up the new visibility.
                        map.reloadCache();
                    }
                }
            }
        }
    }

    private void switchVisible(int index) {
        // A disabled list ignores clicks and keys; only a repaint is needed, since the renderer
        // reads isVisible() for each row.
        if (list.isEnabled()) {
            Layer layer = listModel.get(index);
            layer.setVisible(!layer.isVisible());
            list.repaint();
        }
    }

    /**
     * One check box is reused for every row: each call overwrites its text, state and colours
     * before returning it.
     */
    private class LayerCellRenderer implements ListCellRenderer<Layer> {

        private FlatCheckBox checkBox = new FlatCheckBox();

        @Override
        public Component getListCellRendererComponent(JList<? extends Layer> jlist, Layer layer, int index, boolean isSelected, boolean cellHasFocus) {
            checkBox.setText(layer.getName());
            checkBox.setSelected(layer.isVisible());
            // The box looks disabled whenever the list is, matching the guard in switchVisible().
            checkBox.setEnabled(jlist.isEnabled());
            checkBox.getLook().opaque = true;
            // Selected rows take the list's selection colours; the box is made opaque so its
            // background is painted.
            checkBox.getLook().colorBackground = isSelected ? jlist.getSelectionBackground() : jlist.getBackground();
            checkBox.getLook().colorForeground = isSelected ? jlist.getSelectionForeground() : jlist.getForeground();
            return checkBox;
        }
    }
}
