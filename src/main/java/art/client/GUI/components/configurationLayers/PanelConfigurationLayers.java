/*
 * Builds a map-layer configuration screen: a vertical split whose top part is a horizontal split
 * holding a layer edit panel, and whose bottom part holds a road-class combo box above a grid of
 * zoom-level labels. The external-layer table panel is created here and gets a table listener.
 * Filter events from either edit panel reload and repaint that table. edit shows or hides the top
 * split's divider and passes the editable flag to the table and both edit panels.
 */
package art.client.GUI.components.configurationLayers;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.listener.FilterListener;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.FlatTableListener;
import art.library.osm.configurationLayers.GeoLine;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PanelConfigurationLayers extends ArticPanel {

    /**
     * Set only by the two-argument constructor; null otherwise.
     */
    private GeoLine currentGeoLine = null;
    private FlatSplitPane split1 = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private FlatSplitPane split2 = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
    private FlatPanel panelEste = new FlatPanel();
    private FlatPanel panelSur = new FlatPanel();
    private FlatPanel gridPanel = new FlatPanel();
    private PanelConfigurationLayersLayerEdit panelConfigurationLayerEdit = null;
    private PanelTablaConfigurationLayers panelTablaConfigurationLayers = null;
    /**
     * Gets a filter listener in initialise and the editable flag in edit.
     */
    private PanelConfigurationLayersLayerEdit panelPreviewDetailConfigurationLayer = null;
    
    public PanelConfigurationLayers(ArticWindow articWindow) {
        super(articWindow);
        panelPreviewDetailConfigurationLayer = new PanelConfigurationLayersLayerEdit();
        panelConfigurationLayerEdit = new PanelConfigurationLayersLayerEdit();
        panelTablaConfigurationLayers = new PanelTablaConfigurationLayers(articWindow);
        // Runs only after the three panels exist, because initialise adds listeners to them and
        // places the edit panel; calling it earlier would dereference null fields.
        initialise();
    }

    public PanelConfigurationLayers(ArticWindow articWindow, GeoLine currentGeoLine) {
        super(articWindow);
        this.currentGeoLine = currentGeoLine;
        panelPreviewDetailConfigurationLayer = new PanelConfigurationLayersLayerEdit();
        panelConfigurationLayerEdit = new PanelConfigurationLayersLayerEdit();
        panelTablaConfigurationLayers = new PanelTablaConfigurationLayers(articWindow);
        initialise();
    }

    private void initialise() {
        // Road classes offered as the choices of the combo box in the bottom panel.
        Object[] o = {"Motorway", "Primary", "Secondary", "Tertiary", "Trunk"};
        
        split1.setOneTouchExpandable();
        split1.setDividerLocation(1.0D);
        split1.setLeftComponent(this.panelEste);
        
        this.panelTablaConfigurationLayers.setPreferredSize(new Dimension(0, 0));
        this.panelEste.setPreferredSize(new Dimension(850, 0));
        this.panelEste.setLayout(new BorderLayout());
        this.panelEste.add(this.panelConfigurationLayerEdit, BorderLayout.CENTER);
        // Reaches into the table panel's public table field, which that panel's constructor has
        // already built.
        this.panelTablaConfigurationLayers.table.addFlatTableListener(new MyFlatTableListener());
        this.panelConfigurationLayerEdit.addListener(new MyFilterListener());

        split2.setOneTouchExpandable();
        split2.setDividerLocation(0.5D);
        split2.setTopComponent(this.split1);
        split2.setBottomComponent(this.panelSur);
        this.panelSur.setPreferredSize(new Dimension(850, 850));
        FlatComboBox comboLayer = new FlatComboBox();
        comboLayer.setModel(new DefaultComboBoxModel<>(o));
        this.panelSur.setLayout(new BorderLayout());
        this.panelSur.add(comboLayer, BorderLayout.NORTH);
        comboLayer.setPreferredSize(new Dimension(0, 28));
        // With a non-zero row count, GridLayout derives the column count from the number of
        // components. The 11 zoom panels added below therefore lay out as 2 rows of (11 + 1) / 2 =
        // 6 columns, not 5.
        this.gridPanel.setLayout(new GridLayout(2, 5));
        this.gridPanel.setPreferredSize(new Dimension(50, 50));
        
        // Both bounds are inclusive, giving eleven zoom levels, 8 through 18.
        for (int i = 8; i <= 18; i++) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                }
            });
            
            FlatPanel zoomPanel = new FlatPanel();
            zoomPanel.setPreferredSize(new Dimension(50, 50));
            // The key passed to Shared.getMessage is built from the level, e.g. "Zoom 8" when i is
            // 8.
            FlatLabel filter = new FlatLabel(Shared.getMessage("Zoom " + (i)));
            filter.getLook().horizontalAlignment = SwingConstants.CENTER;
            filter.revalidate();
            zoomPanel.add(filter, BorderLayout.CENTER);
            this.gridPanel.add(zoomPanel);
            
        }
        this.panelSur.add(this.gridPanel, BorderLayout.CENTER);
        this.panelPreviewDetailConfigurationLayer.addListener(new MyFilterListener());
        
        this.setLayout(new BorderLayout());
        this.add(this.split2, BorderLayout.CENTER);
        // Matches the size edit gives split1's divider when editing is allowed.
        this.split2.changeDividerSize(16);
    }

    public void reload() {
        this.panelTablaConfigurationLayers.reload();
    }

    public void grants() {
    }

    public void print() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            }
        });
    }

    public void help() {
    }

    public void timer() {
    }

    /**
     * When allow is false, the horizontal split's divider gets size 0 and is moved to location
     * 100.0, so it cannot be dragged. When true, the divider gets size 16 and the split is
     * expanded.
     */
    public void edit(boolean allow) {
        if (!allow) {
            this.split1.changeDividerSize(0);
            this.split1.setDividerLocation(100.0D);
        } else {
            this.split1.changeDividerSize(16);
            this.split1.expand();
        }

        // The flag then reaches the table and both edit panels whatever the split state.
        this.panelTablaConfigurationLayers.table.setEditable(allow);
        this.panelConfigurationLayerEdit.setEditable(allow);
        this.panelPreviewDetailConfigurationLayer.setEditable(allow);
    }

    public void selection() {
    }

    public void deselection() {
    }

    /**
     * Shared by both edit panels. The filterValues argument is not read: the table is rebuilt only
     * through its own reload, then revalidated and repainted.
     */
    private class MyFilterListener extends FilterListener {


        private MyFilterListener() {
        }

        public void filter(Object filterValues) {
            PanelConfigurationLayers.this.panelTablaConfigurationLayers.reload();
            PanelConfigurationLayers.this.panelTablaConfigurationLayers.table.revalidate();
            PanelConfigurationLayers.this.panelTablaConfigurationLayers.table.repaint();
        }
    }

    /**
     * Registered on the table in initialise; each callback body is empty, so table events change
     * nothing in this panel.
     */
    private class MyFlatTableListener extends FlatTableListener {


        private MyFlatTableListener() {
        }

        public void doubleClick(Object[] selection) {
        }

        public void selection(Object[] selection) {
        }

        public void modified(Object index) {
        }

        public void add(int type) {
        }

        public void delete(Object[] selection, KeyEvent ekey) {
            for (Object item : selection) {
            }

        }

        public void button(Object object, Object[] selection) {
        }
    }
}
