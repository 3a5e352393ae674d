/*
 * Builds the device window for a camera: the constructor sets icon and title, then initialise()
 * puts four panels (information, configuration, live video and effective view) into a tabbed pane
 * that becomes the window content. reload, timer and edit pass the call on to the tab panels, each
 * behind a null check; timer and edit first run the WindowDevice versions, and the effective view
 * panel takes part only in reload. A tab change listener and a window shown listener both go
 * through selection(), which tells the old tab it lost focus and the new one it gained it. dispose
 * stops the live video renderer before the base window is disposed.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.GUI.WindowDevice;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.PanelEffectiveView;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Ventana de Visualizcion de Camaras
 */
public class WindowCamera extends WindowDevice {

    private PanelCameraInformation panelCameraInformation = null;
    private PanelCameraConfiguration panelCameraConfiguration = null;
    private PanelCameraVideo panelCameraVideo = null;
    private PanelEffectiveView panelEffectiveView = null;
    /**
     * Tab that last received selection(); kept so the next change can send it deselection() before
     * the new tab is notified.
     */
    private ArticPanel panelSelected = null;
    /**
     * Created in initialise and read by selection() to find the tab currently shown.
     */
    private FlatTabbedPane flatTabbedPane = null;
    private FlatButton buttonReload = null;
    private FlatToggleButton buttonEdit = null;

    /**
     * construye una venta de visualizacion de Camaras
     *
     * @param device
     */
    public WindowCamera(Device device) {

        super(device);

        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/security-camera.png"));
        // Title is the localized class name of the device followed by the name from its device
        // information.
        setTitle(Shared.getMessage(device.getClassName()) + " " + device.getDeviceInformation().getName());

        // Must run after super(device), because initialise reads the device back through
        // getDevice().
        initialise();
    }

    /**
     * Recarga los datos de los paneles
     */
    @Override
    public void reload() {
        if (panelCameraInformation != null) {
            panelCameraInformation.reload();
        }
        if (panelCameraConfiguration != null) {
            panelCameraConfiguration.reload();
        }
        if (panelCameraVideo != null) {
            panelCameraVideo.reload();
        }
        if (panelEffectiveView != null) {
            panelEffectiveView.reload();
        }
    }

    /**
     * Se ejecuta cada X segundos
     */
    @Override
    public void timer() {
        // Base timer runs first; the effective view panel gets no timer call here, only reload.
        super.timer();
        if (panelCameraInformation != null) {
            panelCameraInformation.timer();
        }
        if (panelCameraConfiguration != null) {
            panelCameraConfiguration.timer();
        }
        if (panelCameraVideo != null) {
            panelCameraVideo.timer();
        }
    }

    /**
     * Activa / Desactiva los controles de enidcion
     *
     * @param value
     */
    @Override
    public void edit(boolean value) {

        super.edit(value);

        if (panelCameraInformation != null) {
            panelCameraInformation.edit(value);
        }
        if (panelCameraConfiguration != null) {
            panelCameraConfiguration.edit(value);
        }
        if (panelCameraVideo != null) {
            panelCameraVideo.edit(value);
        }

    }

    /**
     * Inicializacion de la ventana
     */
    private void initialise() {

        // Assumes the window was built for a Camera; any other Device type throws
        // ClassCastException here, during construction.
        Camera camera = (Camera) getDevice();

        FlatPanel panel = new FlatPanel();

        flatTabbedPane = new FlatTabbedPane();
        panelCameraInformation = new PanelCameraInformation(camera);
        panelCameraConfiguration = new PanelCameraConfiguration(camera);
        panelCameraVideo = new PanelCameraVideo(camera);
        panelEffectiveView = new PanelEffectiveView(camera);

        flatTabbedPane.addTab(Shared.getMessage("Information"), panelCameraInformation);
        flatTabbedPane.addTab(Shared.getMessage("Configuration"), panelCameraConfiguration);
        flatTabbedPane.addTab(Shared.getMessage("Live view"), panelCameraVideo);
        flatTabbedPane.addTab(Shared.getMessage("Effective View"), panelEffectiveView);
        flatTabbedPane.allowTitleChange(false);

        // cambio de seleccion
        flatTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {

            @Override
            public void stateChanged(javax.swing.event.ChangeEvent e) {

                // Hands over selection first, then turns off the render overlay on the video panel
                // whichever tab was chosen.
                selection();

                if (panelCameraVideo != null && panelCameraVideo.panelCameraVideoRender != null) {
                    panelCameraVideo.panelCameraVideoRender.enableOverlay(false);
                }
            }
        });

        panel.setLayout(new BorderLayout());
        panel.add(flatTabbedPane);

        addComponentListener(new java.awt.event.ComponentAdapter() {

            @Override
            public void componentShown(java.awt.event.ComponentEvent event) {
                // Covers the first display, when no tab change event has fired yet, so the
                // initially selected tab also gets selection().
                selection();
            }
        });

        setContent(panel);
    }

    /**
     * Notifica al panel seleccionado que ha sido seleccionado
     */
    private void selection() {

        try {
            if (panelSelected != null) {
                panelSelected.deselection();
            }

            // getSelectedComponent returns null when the pane has no tabs, in which case no panel
            // is notified.
            panelSelected = (ArticPanel) flatTabbedPane.getSelectedComponent();

            if (panelSelected != null) {
                panelSelected.selection();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Abre la ventana de Ayuda
     */
    @Override
    public void help() {
    }

    /**
     * Se ejecuta cuando se cierra la ventana
     */
    @Override
    public void dispose() {
        try {
            // Stops the live video renderer so playback does not outlive the window; any
            // exception, including a null renderer, is logged at SEVERE and disposal still
            // continues.
            panelCameraVideo.panelCameraVideoRender.stop();
        } catch (Exception ex) {
            Logger.getLogger(WindowCamera.class.getName()).log(Level.SEVERE, null, ex);
        }
        super.dispose();
    }
}
