package art.client.GUI.components.devices.window.camera;

import art.client.controllers.ControllerCamera;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.cctv.camera.CameraInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;

/**
 * The panel showing camera hardware and connection information.
 */
public class PanelCameraInformationGeneral2 extends FlatPanel {

    private CameraInformation cameraInformation = null;

    private FlatTableInput table = null;

    /**
     * if the refresh is locked when edit
     */
    private boolean lockRefreshWhenEdit = true;

    /**
     * Creates the camera information general panel.
     *
     * @param cameraInformation	the camera information to show in the panel
     */
    public PanelCameraInformationGeneral2(CameraInformation cameraInformation) {
        this.cameraInformation = cameraInformation;
        initialise();
        reload(cameraInformation);
    }

    /**
     * The timer action calling to refresh method.
     */
    public void timer() {
        refresh();
    }

    /**
     * Allows or not editing the panel components, except the hardware ones
     * which are always read only.
     */
    public void edit(boolean value) {
        table.setEditable(value);
        table.setEditable(Shared.getMessage("Manufacturer"), false);
        table.setEditable(Shared.getMessage("Model"), false);
        table.setEditable(Shared.getMessage("Firmware version"), false);
        table.setEditable(Shared.getMessage("Serial number"), false);
        table.setEditable(Shared.getMessage("Hardware identifier"), false);
    }

    /**
     * Reload the camera configuration in the panel.
     *
     * @param cameraInformation	the camera configuration to show in the panel
     */
    public void reload(CameraInformation cameraInformation) {

        // if the table is in edition mode we do not reload the panel
        if (table.isEditable()) {
            return;
        }

        this.cameraInformation = cameraInformation;

        try {

            // protocol	
            table.setField(Shared.getMessage("Protocol"), cameraInformation, "protocol");
            String[] lprotocol = new String[0];
            try {
                ControllerCamera controller = (ControllerCamera) Shared.model.getController(
                    cameraInformation.serverAddress, 
                    cameraInformation.serverPort);
                // the list of protocol is obtained from the connected controller
                lprotocol = controller.getProtocols();
            } catch (Exception e) {
            }
            FlatComboBox comboBoxProtocol = (FlatComboBox) table.getComponentValue(Shared.getMessage("Protocol"));
            comboBoxProtocol.setModel(new DefaultComboBoxModel(lprotocol));

            // address, user, password and ports
            table.setField(Shared.getMessage("Address"), cameraInformation, "connection.address");
            table.setField(Shared.getMessage("User"), cameraInformation, "connection.user");
            table.setField(Shared.getMessage("Password"), cameraInformation, "connection.password");
            table.setField(Shared.getMessage("HTTP port"), cameraInformation, "connection.httpPort");
            table.setField(Shared.getMessage("ONVIF port"), cameraInformation, "connection.onvifPort");
            table.setField(Shared.getMessage("RTSP port"), cameraInformation, "connection.rtspPort");
        } catch (Exception e) {
        }

        // we call the refresh method to fill the values in the panel
        refresh();
    }

    /**
     * Refresh the camera configuration in the panel.
     */
    private void refresh() {

        // if refresh is locked while editing, we don't refresh the panel
        if (lockRefreshWhenEdit) {
            if (table.isEditable()) {
                return;
            }
        }

        try {
            // camera fixed parameters
            table.setValue(Shared.getMessage("Manufacturer"), cameraInformation.manufacturer);
            table.setValue(Shared.getMessage("Model"), cameraInformation.model);
            table.setValue(Shared.getMessage("Firmware version"), cameraInformation.firmwareVersion);
            table.setValue(Shared.getMessage("Serial number"), cameraInformation.serialNumber);
            table.setValue(Shared.getMessage("Hardware identifier"), cameraInformation.hardwareId);

            // address, user, password and ports
            table.setValue(Shared.getMessage("Protocol"), cameraInformation.protocol);
            table.setValue(Shared.getMessage("Address"), cameraInformation.connection.address);
            table.setValue(Shared.getMessage("User"), cameraInformation.connection.user);
            table.setValue(Shared.getMessage("Password"), cameraInformation.connection.password);
            table.setValue(Shared.getMessage("HTTP port"), cameraInformation.connection.httpPort);
            table.setValue(Shared.getMessage("ONVIF port"), cameraInformation.connection.onvifPort);
            table.setValue(Shared.getMessage("RTSP port"), cameraInformation.connection.rtspPort);

        } catch (Exception e) {
        }
        repaint();

    }

    /**
     * Sets true to not refresh the panel if any value is in edition.
     *
     * @param lock	if the refresh is locked or not
     */
    public void setLockRefreshIfEdit(boolean lock) {
        lockRefreshWhenEdit = lock;
    }

    /**
     * Initializes the components of the panel.
     */
    private void initialise() {

        // camera panel
        FlatPanel panel = new FlatPanel();

        // external table to show the connection data
        table = new FlatTableInput(175);

        // CAMERA HARDWARE AND CONNECTION FEATURES
        // hardware title
        table.addTitle(Shared.getMessage("Hardware"), 22);
        // manufacturer
        table.addTextField(Shared.getMessage("Manufacturer"), 22);
        // model
        table.addTextField(Shared.getMessage("Model"), 22);
        // firmware version
        table.addTextField(Shared.getMessage("Firmware version"), 22);
        // serial number
        table.addTextField(Shared.getMessage("Serial number"), 22);
        // hardware identifier
        table.addTextField(Shared.getMessage("Hardware identifier"), 22);
        // protocol empty for now, the list is filled from the server on reload
        String[] lprotocol = new String[0];
        table.addComboBox(Shared.getMessage("Protocol"), lprotocol, 22);

        // TECHNICAL INFORMATION
        table.addTitle(Shared.getMessage("Connection"), 22);
        // connection address
        table.addTextField(Shared.getMessage("Address"), 22);
        // user and password
        table.addTextField(Shared.getMessage("User"), 22);
        table.addPasswordField(Shared.getMessage("Password"), 22);
        // ports
        table.addNumericTextField(Shared.getMessage("HTTP port"), 0.0, 65535.0, 22);
        table.addNumericTextField(Shared.getMessage("ONVIF port"), 0.0, 65535.0, 22);
        table.addNumericTextField(Shared.getMessage("RTSP port"), 0.0, 65535.0, 22);
        
        // set fields
        table.setEditable(false);
        table.revalidate();
        table.repaint();

        // panel has external table
        panel.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
        panel.setLayout(new BorderLayout());
        panel.add(table.getScrollPane(), BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

}
