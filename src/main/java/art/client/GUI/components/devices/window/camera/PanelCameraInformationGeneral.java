/*
 * Splits general camera information into two side-by-side panels: PanelCameraInformationGeneral1
 * on the left and PanelCameraInformationGeneral2 on the right. Timer, edit and reload calls are
 * passed on to both. The information given to the constructor builds the two children, and later
 * reloads forward the new object to them and repaint.
 */
package art.client.GUI.components.devices.window.camera;

import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.model.devices.cctv.camera.CameraInformation;

import java.awt.BorderLayout;
import java.awt.GridLayout;

public class PanelCameraInformationGeneral extends FlatPanel {
    private FlatSplitPane flatSplitPane = null;
    /**
     * Read only while initialise builds the children; reload does not replace it.
     */
    private CameraInformation cameraInformation = null;
    private PanelCameraInformationGeneral1 panelCameraInformationGeneral1 = null;
    private PanelCameraInformationGeneral2 panelCameraInformationGeneral2 = null;

    public PanelCameraInformationGeneral(CameraInformation cameraInformation) {
        this.cameraInformation = cameraInformation;

        initialise();
        // initialise must come first so that the children exist; otherwise the null checks in
        // reload would make this call do nothing.
        reload(cameraInformation);
    }

    public void timer() {
        if (panelCameraInformationGeneral1 != null) {
            panelCameraInformationGeneral1.timer();
        }

        if (panelCameraInformationGeneral2 != null) {
            panelCameraInformationGeneral2.timer();
        }
    }

    public void edit(boolean value) {
        if (panelCameraInformationGeneral1 != null) {
            panelCameraInformationGeneral1.edit(value);
        }

        if (panelCameraInformationGeneral2 != null) {
            panelCameraInformationGeneral2.edit(value);
        }
    }

    /**
     * The null checks make each forwarding method skip any child that has not been built yet.
     */
    public void reload(CameraInformation cameraInformation) {
        if (panelCameraInformationGeneral1 != null) {
            panelCameraInformationGeneral1.reload(cameraInformation);
        }

        if (panelCameraInformationGeneral2 != null) {
            panelCameraInformationGeneral2.reload(cameraInformation);
        }

        repaint();
    }

    private void initialise() {
        FlatPanel panelLeft = new FlatPanel();

        panelCameraInformationGeneral1 = new PanelCameraInformationGeneral1(cameraInformation);

        panelLeft.setLayout(new BorderLayout());
        panelLeft.add(panelCameraInformationGeneral1, BorderLayout.CENTER);

        // Only the left panel gets a raised border.
        panelLeft.setRaisedBorder(0, 0, 0, 1);

        FlatPanel panelRight = new FlatPanel();
        panelCameraInformationGeneral2 = new PanelCameraInformationGeneral2(cameraInformation);

        panelRight.setLayout(new BorderLayout());
        panelRight.add(panelCameraInformationGeneral2, BorderLayout.CENTER);

        // Two equal columns filled in add order: left panel first, then right.
        setLayout(new GridLayout(1, 2));
        add(panelLeft);
        add(panelRight);
    }
}
