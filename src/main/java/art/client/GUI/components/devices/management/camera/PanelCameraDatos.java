/*
 * A read-only form of one camera's details, with a map below that shows where the camera is.
 * reload(Camera) fills the fields from the camera, or blanks them when the camera is null, and
 * places it on the map. getCamera() reads the fields back into a copy of the camera's information.
 * While the form is editable, moving the map writes the new centre into the Latitude and Longitude
 * fields. Fields are looked up by their translated labels, so the same Shared.getMessage key must
 * be used when adding, setting and reading a field.
 */
package art.client.GUI.components.devices.management.camera;

import art.client.GUI.components.devices.management.PanelDeviceData;
import art.client.Maps.Listener.MapTileListener;
import art.client.controllers.ControllerServer;
import art.client.models.Shared;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraInformation;
import art.library.osm.geom.PointGEO;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * Form with the information of a camera and its place on the map
 */
public class PanelCameraDatos extends PanelDeviceData {

    /**
     * Input table whose rows are keyed by their translated label text.
     */
    private FlatTableInput tabla1 = null;

    /**
     * Camera shown in the form; null means the form describes a new camera.
     */
    private Camera camera = null;

    public PanelCameraDatos() {
        initialise();
    }

    @Override
    public void reload() {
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
    public void edit(boolean value) {
    }

    @Override
    public void selection() {
    }

    @Override
    public void deselection() {
    }

    @Override
    protected void initialise() {
        super.initialise();

        tabla1 = new FlatTableInput(200);
        tabla1.addTitle(Shared.getMessage("Information"), 24);
        // Options are the names of the controllers serving cameras; reload() rebuilds them, so
        // controllers added later appear.
        tabla1.addComboBox(Shared.getMessage("Server"), Shared.model.getControllerNames(Camera.class.getName()).toArray(), 22);
        tabla1.addTextField(Shared.getMessage("Last update"), 22);
        tabla1.addTextField(Shared.getMessage("Group"), 22);
        tabla1.addTextField(Shared.getMessage("Name"), 22);
        tabla1.addTextField(Shared.getMessage("Location"), 22);
        // The numeric fields take latitudes from -90 to 90 and longitudes from -180 to 180.
        tabla1.addNumericTextField(Shared.getMessage("Latitude"), -90, 90, 22);
        tabla1.addNumericTextField(Shared.getMessage("Longitude"), -180, 180, 22);
        tabla1.addTextField(Shared.getMessage("Municipality"), 22);
        tabla1.addTextField(Shared.getMessage("Road"), 22);
        tabla1.addTextField(Shared.getMessage("Kilometric point"), 22);
        tabla1.addTextField(Shared.getMessage("Manufacturer"), 22);
        tabla1.addTextField(Shared.getMessage("Model"), 22);
        tabla1.addTextField(Shared.getMessage("Protocol"), 22);
        tabla1.addTextArea(Shared.getMessage("Description"), 88);
        tabla1.addComboBox(Shared.getMessage("Symbol"), Shared.model.modelDevices.getSymbolsNames(Camera.class.getName()).toArray(), 22);
        // Everything starts read only; editable(true) opens the fields.
        tabla1.setEditable(false);
        tabla1.revalidate();

        split1.setTopComponent(tabla1.getScrollPane());
        // createMap builds the map and wires MyMapTileListener, so map moves come back through
        // position().
        split1.setBottomComponent(createMap(new MyMapTileListener()));

        setLayout(new BorderLayout());
        setRaisedBorder(0, 1, 0, 0);
        add(split1, BorderLayout.CENTER);
    }

    @Override
    public void editable(boolean value) {
        // Order matters: the general setEditable(value) would also open Last update, so it is
        // closed again straight after.
        super.editable(value);
        tabla1.setEditable(value);
        tabla1.setEditable(Shared.getMessage("Last update"), false);
    }

    /*************************************************
     * Function : Show the camera, a new one when null
     *************************************************/
    public void reload(Camera camera) {
        // While editing, passing the same non-null camera again is ignored so typed changes are
        // kept. A null camera always resets the form.
        if (editable && this.camera == camera && camera != null) return;
        this.camera = camera;
        // For a null camera a blank CameraInformation fills the fields, and the coordinates fall
        // back to the configured default map centre.
        CameraInformation information = camera != null ? camera.getDeviceInformation() : new CameraInformation();
        try {
            // Any exception here is swallowed, so the server choice may stay as it was while the
            // rest of the form is still filled.
            FlatComboBox comboBoxServer = (FlatComboBox) tabla1.getComponentValue(Shared.getMessage("Server"));
            comboBoxServer.setModel(new DefaultComboBoxModel(Shared.model.getControllerNames(Camera.class.getName()).toArray()));
            if (camera != null)
                tabla1.setValue(Shared.getMessage("Server"), Shared.model.getController(camera).getConfiguration().name);
        } catch (Exception e) {
        }
        // A last update of 0 shows as empty (see getTimestamp).
        tabla1.setValue(Shared.getMessage("Last update"), camera != null ? getTimestamp(camera.getLastTimestampInformationUpdate()) : "");
        tabla1.setValue(Shared.getMessage("Group"), information.group);
        tabla1.setValue(Shared.getMessage("Name"), information.name);
        tabla1.setValue(Shared.getMessage("Location"), information.location);
        // Coordinates are written as text, e.g. 40.4168 becomes "40.4168", which getNumber parses
        // back.
        tabla1.setValue(Shared.getMessage("Latitude"), camera != null ? "" + information.latitude : "" + Shared.configuration.gis.map.defaultLatitude);
        tabla1.setValue(Shared.getMessage("Longitude"), camera != null ? "" + information.longitude : "" + Shared.configuration.gis.map.defaultLongitude);
        tabla1.setValue(Shared.getMessage("Municipality"), information.municipality);
        tabla1.setValue(Shared.getMessage("Road"), information.road);
        tabla1.setValue(Shared.getMessage("Kilometric point"), information.kilometricPoint);
        tabla1.setValue(Shared.getMessage("Manufacturer"), information.manufacturer);
        tabla1.setValue(Shared.getMessage("Model"), information.model);
        tabla1.setValue(Shared.getMessage("Protocol"), information.protocol);
        tabla1.setValue(Shared.getMessage("Description"), information.description);
        tabla1.setValue(Shared.getMessage("Symbol"), information.symbol);

        // The map holds only this camera, or no device for a null camera; the view is moved only
        // when there is a camera.
        map.getGeometryDevice().device = camera;
        map.ldevice = camera != null ? new ArrayList<>(Arrays.asList(new Device[]{camera})) : new ArrayList<>();
        if (camera != null)
            map.setLocation(camera);
        map.reload();
        map.repaint();
    }

    /**
     * Prefills Group, e.g. when a new camera is started inside a selected group.
     */
    public void selectedGroup(String group) {
        tabla1.setValue(Shared.getMessage("Group"), group);
    }

    /*************************************************
     * Function : Information of the form, over a copy of the shown camera
     *************************************************/
    public CameraInformation getCamera() throws Exception {
        // A serialized clone is filled, so the camera held by the model is left untouched until
        // the caller saves.
        CameraInformation information = camera != null ? (CameraInformation) Serialization.clone(camera.getDeviceInformation()) : new CameraInformation();
        // A new camera gets an identifier of "camera." followed by the current time in
        // milliseconds.
        if (information.getIdentifier() == null)
            information.setIdentifier(Camera.class.getSimpleName().toLowerCase() + "." + System.currentTimeMillis());

        // The chosen Server name picks the controller whose address and port the caller then sends
        // the camera to.
        ControllerServer controller = Shared.model.getControllerByName((String) tabla1.getValue(Shared.getMessage("Server")));
        information.serverAddress = controller.getConfiguration().address;
        information.serverPort = controller.getConfiguration().port;
        information.group = (String) tabla1.getValue(Shared.getMessage("Group"));
        information.name = (String) tabla1.getValue(Shared.getMessage("Name"));
        information.location = (String) tabla1.getValue(Shared.getMessage("Location"));
        // Throws with the field's label when the text is not a number, so getCamera() stops before
        // returning anything.
        information.latitude = getNumber(Shared.getMessage("Latitude"));
        information.longitude = getNumber(Shared.getMessage("Longitude"));
        information.municipality = (String) tabla1.getValue(Shared.getMessage("Municipality"));
        information.road = (String) tabla1.getValue(Shared.getMessage("Road"));
        information.kilometricPoint = (String) tabla1.getValue(Shared.getMessage("Kilometric point"));
        information.manufacturer = (String) tabla1.getValue(Shared.getMessage("Manufacturer"));
        information.model = (String) tabla1.getValue(Shared.getMessage("Model"));
        information.protocol = (String) tabla1.getValue(Shared.getMessage("Protocol"));
        information.description = (String) tabla1.getValue(Shared.getMessage("Description"));
        information.symbol = (String) tabla1.getValue(Shared.getMessage("Symbol"));
        return information;
    }

    /**
     * Parses a field by its label, e.g. "40.5" gives 40.5. "abc" throws an Exception whose message
     * has %1 replaced by the label, which the caller shows to the user.
     */
    private double getNumber(String name) throws Exception {
        try {
            return Double.parseDouble((String) tabla1.getValue(name));
        } catch (NumberFormatException e) {
            throw new Exception(Shared.getMessage("Number format error in field %1").replace("%1", name));
        }
    }

    /**
     * 0 means never updated and gives "". Otherwise the long is boxed, and DateFormat.format reads
     * a Number as milliseconds since the epoch, giving dd/MM/yyyy HH:mm:ss in the configured
     * locale.
     */
    private String getTimestamp(long timestamp) {
        if (timestamp == 0)
            return "";
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Shared.configuration.getLocale()).format(timestamp);
    }

    private class MyMapTileListener extends MapTileListener {

        @Override
        public void position(PointGEO center) {
            // Only an editable form takes the map centre, so browsing the map never changes a
            // shown camera's coordinates.
            if (!editable) return;
            tabla1.setValue(Shared.getMessage("Latitude"), "" + center.getLatitude());
            tabla1.setValue(Shared.getMessage("Longitude"), "" + center.getLongitude());
        }

        @Override
        public void selected(List<Device> devices) {
        }

        @Override
        public void repaintApproach() {
        }
    }
}
