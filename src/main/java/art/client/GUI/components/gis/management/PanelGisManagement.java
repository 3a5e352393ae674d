/*
 * Layer management with three tabs: external layers, configuration layers and the user's layers
 * list. Each tab is an empty FlatPanel holder. Only the selected holder contains a live
 * ArticPanel, which MyChangeListener creates anew on every tab change after deselecting and
 * removing the panels of all holders. Every ArticPanel callback goes only to that panel through
 * getSelectedPanel, and the stored edit state is reapplied to each new panel.
 */
package art.client.GUI.components.gis.management;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.LayersList.PanelLayersList_fromUser;
import art.client.GUI.components.configurationLayers.PanelConfigurationLayersV2;
import art.client.GUI.components.externalLayers.PanelExternalLayers;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;

import java.awt.BorderLayout;

import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Layers management: tabs for the external layers, the layers' line styles and the user's layers list.
 */
public class PanelGisManagement extends ArticPanel {

    private FlatTabbedPane flatTabbedPane = null;

    private boolean editable = false;

    public PanelGisManagement(ArticWindow window) {
        super(window);
        flatTabbedPane = new FlatTabbedPane();
        flatTabbedPane.allowTitleChange(false);
        // Tab indexes must match the switch in MyChangeListener: 0 is external layers, 1 is
        // configuration layers, and any other index is the layers list.
        flatTabbedPane.addTab(Shared.getMessage("External Layers"), new FlatPanel());
        flatTabbedPane.addTab(Shared.getMessage("Configuration Layers"), new FlatPanel());
        flatTabbedPane.addTab(Shared.getMessage("Layers List"), new FlatPanel());
        flatTabbedPane.addChangeListener(new MyChangeListener());
        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(10, 5, 5, 5));
        panel.add(flatTabbedPane, BorderLayout.CENTER);
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        // fills the first tab
        new MyChangeListener().stateChanged(null);
    }

    /**
     * Panel of the selected tab
     */
    private ArticPanel getSelectedPanel() {
        // Assumes the selected holder has its panel at index 0, which holds once MyChangeListener
        // has run.
        return (ArticPanel) ((FlatPanel) flatTabbedPane.getSelectedComponent()).getComponent(0);
    }

    @Override
    public void reload() {
        getSelectedPanel().reload();
    }

    @Override
    public void grants() {
        getSelectedPanel().grants();
    }

    @Override
    public void help() {
        getSelectedPanel().help();
    }

    @Override
    public void timer() {
        getSelectedPanel().timer();
    }

    @Override
    public void print() {
        getSelectedPanel().print();
    }

    @Override
    public void edit(boolean value) {
        // Stored so that a panel built on a later tab change starts in the same mode.
        editable = value;
        ArticPanel panel = getSelectedPanel();
        panel.edit(value);
        // Turning edition on also calls selection on the panel, and turning it off calls
        // deselection.
        if (value) {
            panel.selection();
        } else {
            panel.deselection();
        }
    }

    @Override
    public void selection() {
        getSelectedPanel().selection();
    }

    @Override
    public void deselection() {
        getSelectedPanel().deselection();
    }

    /**
     * Builds the panel of the selected tab and empties the others
     */
    private class MyChangeListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            // Every holder is emptied, the selected one included. Coming back to a tab therefore
            // builds a fresh panel and drops the state of the earlier one.
            for (int i = 0; i < flatTabbedPane.getTabCount(); i++) {
                FlatPanel tab = (FlatPanel) flatTabbedPane.getComponentAt(i);
                if (tab.getComponentCount() > 0) {
                    ((ArticPanel) tab.getComponent(0)).deselection();
                    tab.removeAll();
                }
            }
            FlatPanel tab = (FlatPanel) flatTabbedPane.getSelectedComponent();
            tab.setLayout(new BorderLayout());
            switch (flatTabbedPane.getSelectedIndex()) {
                case 0:
                    tab.add(new PanelExternalLayers(window));
                    break;
                case 1:
                    tab.add(new PanelConfigurationLayersV2(window));
                    break;
                default:
                    tab.add(new PanelLayersList_fromUser(window));
                    break;
            }
            tab.revalidate();
            // edit applies the stored mode to the new panel, which also sends it selection or
            // deselection, and grants then goes to that panel.
            edit(editable);
            grants();
        }
    }
}
