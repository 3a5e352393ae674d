/*
 * Tab container of a device window. reload, grants, timer and edit go to every panel in lPanel,
 * while help and print go only to the panel of the selected tab. A change listener on
 * flatTabbedPane calls selection, which sends deselection to the previously selected panel and
 * selection to the new one, tracked in panelSelected. This class never fills lPanel or the tabs
 * itself.
 */
package art.client.GUI.components.devices.window;

import art.client.GUI.WindowDevice;
import art.client.GUI.components.ArticPanel;
import art.library.gui.flat.FlatTabbedPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabs of a device window: every panel of lPanel follows the window (reload, timer, edit, ...),
 * the selected tab is told when it is selected or left.
 */
public class PanelDeviceWindow extends ArticPanel {

    public FlatTabbedPane flatTabbedPane = null;
    /**
     * lPanel and the tabs are kept apart. A panel receives reload, grants, timer and edit only if
     * it is in lPanel, and it can become panelSelected only if it is a tab of flatTabbedPane.
     */
    public List<ArticPanel> lPanel = new ArrayList<>();
    private ArticPanel panelSelected = null;

    public PanelDeviceWindow(WindowDevice window) {
        super(window);
        initialise();
    }

    @Override
    public void reload() {
        for (ArticPanel panel : lPanel) {
            panel.reload();
        }
    }

    @Override
    public void grants() {
        for (ArticPanel panel : lPanel) {
            panel.grants();
        }
    }

    @Override
    public void help() {
        if (panelSelected != null) {
            panelSelected.help();
        }
    }

    @Override
    public void timer() {
        for (ArticPanel panel : lPanel) {
            panel.timer();
        }
    }

    @Override
    public void print() {
        if (panelSelected != null) {
            panelSelected.print();
        }
    }

    @Override
    public void edit(boolean value) {
        for (ArticPanel panel : lPanel) {
            panel.edit(value);
        }
    }

    @Override
    public void selection() {
        // If the selected component is not an ArticPanel, the cast throws and the exception is
        // swallowed, so panelSelected keeps the panel that has just been deselected.
        try {
            if (panelSelected != null) {
                panelSelected.deselection();
            }
            // getSelectedComponent returns null when there is no tab, and then no panel receives
            // selection.
            panelSelected = (ArticPanel) flatTabbedPane.getSelectedComponent();
            if (panelSelected != null) {
                panelSelected.selection();
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void deselection() {
        if (panelSelected != null) {
            panelSelected.deselection();
        }
        // Reset here, so a later selection call does not deselect the same panel a second time.
        panelSelected = null;
    }

    private void initialise() {
        flatTabbedPane = new FlatTabbedPane();
        flatTabbedPane.allowTitleChange(false);
        flatTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                selection();
            }
        });
        setLayout(new BorderLayout());
        add(flatTabbedPane, BorderLayout.CENTER);
    }
}
