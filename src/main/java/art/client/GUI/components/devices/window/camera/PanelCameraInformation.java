/*
 * Camera device information view with two tabs, General and Snapshot, built on
 * PanelDeviceInformation. The CameraInformation read from the base class goes whole to the general
 * tab, and only its lsnapshot part goes to the snapshot tab. Timer, edit, reload and deselection
 * reach both tabs, while selection reaches only the tab on screen. A change listener keeps that
 * tab in panelSelected, deselecting the old one and selecting the new one.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.components.devices.window.PanelDeviceInformation;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraInformation;

import java.awt.BorderLayout;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelCameraInformation extends PanelDeviceInformation {
    private PanelCameraInformationGeneral panelCameraInformationGeneral = null;
    private PanelCameraInformationSnapshot panelCameraInformationSnapshot = null;
    private FlatTabbedPane flatTabbedPane = null;
    /**
     * Tab currently on screen; the change listener updates it and selection uses it.
     */
    private FlatPanel panelSelected = null;
    
    public PanelCameraInformation(Camera camera) {
        super(camera);

        initialise();
        // The children were just built from this same information in initialise, and this call
        // pushes it to them once more.
        reload();
    }

    public void timer() {
        if (panelCameraInformationGeneral != null) {
            panelCameraInformationGeneral.timer();
        }

        if (panelCameraInformationSnapshot != null) {
            panelCameraInformationSnapshot.timer();
        }
    }
    
    public void edit(boolean value) {
        super.edit(value);
        
        if (panelCameraInformationGeneral != null) {
            panelCameraInformationGeneral.edit(value);
        }

        if (panelCameraInformationSnapshot != null) {
            panelCameraInformationSnapshot.edit(value);
        }
    }

    public void selection() {
        // Only the visible tab is told it is selected; a hidden tab is selected by the listener
        // when it is shown.
        super.selection();

        if (panelSelected != null) {
            panelSelected.selection();
        }
    }

    public void deselection() {
        super.deselection();

        // Unlike selection, deselection goes to both tabs whichever one is shown.
        if (panelCameraInformationGeneral != null) {
            panelCameraInformationGeneral.deselection();
        }

        if (panelCameraInformationSnapshot != null) {
            panelCameraInformationSnapshot.deselection();
        }
    }

    public void reload() {
        // Read again on every reload so the latest information held by the base class is used; the
        // cast expects the device to hold CameraInformation.
        CameraInformation cameraInformation = (CameraInformation) getDeviceInformation();

        if (panelCameraInformationGeneral != null) {
            panelCameraInformationGeneral.reload(cameraInformation);
        }

        if (panelCameraInformationSnapshot != null) {
            panelCameraInformationSnapshot.reload(cameraInformation.lsnapshot);
        }
    }

    private void initialise() {
        flatTabbedPane = new FlatTabbedPane();
        flatTabbedPane.allowTitleChange(false);
        flatTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The tab being left is deselected before the newly shown tab is selected.
                if (panelSelected != null) {
                    panelSelected.deselection();
                }

                panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();

                if (panelSelected != null) {
                    panelSelected.selection();
                }
            }
        });

        CameraInformation cameraInformation = (CameraInformation) getDeviceInformation();

        panelCameraInformationGeneral = new PanelCameraInformationGeneral(cameraInformation);
        panelCameraInformationSnapshot = new PanelCameraInformationSnapshot(cameraInformation.lsnapshot);

        flatTabbedPane.addTab(Shared.getMessage("General"), panelCameraInformationGeneral);
        flatTabbedPane.addTab(Shared.getMessage("Snapshot"), panelCameraInformationSnapshot);

        setLayout(new BorderLayout());
        add(flatTabbedPane, BorderLayout.CENTER);

        // Records the tab shown after both are added, so selection works before any tab change
        // happens.
        panelSelected = (FlatPanel) flatTabbedPane.getSelectedComponent();
    }
}
