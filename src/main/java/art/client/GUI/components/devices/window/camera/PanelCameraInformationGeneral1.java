package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The panel showing camera general information.
 */
public class PanelCameraInformationGeneral1 extends FlatPanel {

    private CameraInformation cameraInformation = null;

    private FlatTableInput table = null;
    private FlatButton buttonClear = null;

    List<String> lSymbolIdentification = null;

    List<String> lSymbolDescription = null;

    /**
     * if the refresh is locked when edit
     */
    private boolean lockRefreshWhenEdit = true;

    /**
     * Creates the camera information general panel.
     *
     * @param cameraInformation	the camera information to show in the panel
     */
    public PanelCameraInformationGeneral1(CameraInformation cameraInformation) {
        // Fields must exist before binding, so initialise runs first: reload calls table.setField
        // and table.getComponentValue on the rows created there.
        this.cameraInformation = cameraInformation;
        initialise();
        events();
        reload(cameraInformation);
    }

    private void events() {

    }

    /**
     * Timer action.
     */
    public void timer() {

    }

    /**
     * Allows or not editing the panel components.
     */
    public void edit(boolean value) {
        // Turning editing on also blocks refresh while lockRefreshWhenEdit is true.
        table.setEditable(value);
    }

    /**
     * Reload the camera configuration in the panel.
     *
     * @param cameraInformation	the new camera information configuration to
     * show in the panel
     */
    public void reload(CameraInformation cameraInformation) {

        this.cameraInformation = cameraInformation;

        // Any exception ends the bindings at that point and is discarded; refresh still runs
        // afterwards with whatever was bound.
        try {
            table.setField(Shared.getMessage("Name"), cameraInformation, "name");
            table.setField(Shared.getMessage("Group"), cameraInformation, "group");
            table.setField(Shared.getMessage("Location"), cameraInformation, "location");
            table.setField(Shared.getMessage("Direction"), cameraInformation, "direction");
            table.setField(Shared.getMessage("Municipality"), cameraInformation, "municipality");
            table.setField(Shared.getMessage("Road"), cameraInformation, "road");
            table.setField(Shared.getMessage("Kilometric point"), cameraInformation, "kilometricPoint");
            table.setField(Shared.getMessage("Latitude"), cameraInformation, "latitude");
            table.setField(Shared.getMessage("Longitude"), cameraInformation, "longitude");
            table.setField(Shared.getMessage("Owner"), cameraInformation, "owner");
            table.setField(Shared.getMessage("Maintainer"), cameraInformation, "maintainer");
            table.setField(Shared.getMessage("Description"), cameraInformation, "description");

            // Get the list of symbol names and descriptions
            List<String> lSymbolName = Shared.model.modelDevices.getSymbolsNames(Camera.class.getName());
            lSymbolDescription = new ArrayList<>();
            for (String symbolName : lSymbolName) {
                lSymbolDescription.add(Shared.getMessage(symbolName));
            }
            // Fill the combo box for selecting the symbol
            FlatComboBox comboBoxSymbol = (FlatComboBox) table.getComponentValue(Shared.getMessage("Symbol"));
            // The symbol combo model is replaced before the "symbol" field is bound, so the
            // binding sees the current list of translated descriptions rather than the one built
            // in initialise.
            comboBoxSymbol.setModel(new DefaultComboBoxModel(lSymbolDescription.toArray()));
            // The combo holds translated descriptions, not symbol names, which is why refresh
            // selects Shared.getMessage(cameraInformation.symbol) to match an item.
            table.setField(Shared.getMessage("Symbol"), cameraInformation, "symbol");

            // Row labels act as lookup keys, so the "Sevice ..." text must stay identical here, in
            // refresh and in initialise, or the row is not found.
            table.setField(Shared.getMessage("Sevice address"), cameraInformation, "serverAddress");
            table.setField(Shared.getMessage("Sevice port"), cameraInformation, "serverPort");

            table.setField(Shared.getMessage("Polling time"), cameraInformation, "polling");
        } catch (Exception e) {
        }

        // we call the refresh method to fill the values in the panel
        refresh();
    }

    /**
     * Refreshes the camera configuration in the panel.
     */
    public void refresh() {

        // if refresh is locked while editing, we don't refresh the panel
        if (lockRefreshWhenEdit) {
            // With the lock on (the default), an editable table is never overwritten, so values
            // being typed survive timer or model refreshes.
            if (table.isEditable()) {
                return;
            }
        }

        // One failing row skips every later row in this block, because the single catch below
        // swallows the exception.
        try {
            table.setValue(Shared.getMessage("Name"),           cameraInformation.name);
            table.setValue(Shared.getMessage("Group"),          cameraInformation.group);
            table.setValue(Shared.getMessage("Location"),       cameraInformation.location);
            table.setValue(Shared.getMessage("Direction"),      cameraInformation.direction);
            table.setValue(Shared.getMessage("Municipality"),   cameraInformation.municipality);
            table.setValue(Shared.getMessage("Road"),           cameraInformation.road);
            table.setValue(Shared.getMessage("Kilometric point"),  cameraInformation.kilometricPoint);
            table.setValue(Shared.getMessage("Latitude"),       cameraInformation.latitude);
            table.setValue(Shared.getMessage("Longitude"),      cameraInformation.longitude);
            table.setValue(Shared.getMessage("Owner"),          cameraInformation.owner);
            table.setValue(Shared.getMessage("Maintainer"),     cameraInformation.maintainer);
            table.setValue(Shared.getMessage("Description"),    cameraInformation.description);

            // symbol
            table.setValue(Shared.getMessage("Symbol"), Shared.getMessage(cameraInformation.symbol));

            // we get the list of service controllers to set in the combo box 
            // and have one chosen to serve the device
            List<String> lServerName = Shared.model.getControllerNames(Camera.class.getName());
            FlatComboBox comboBoxServer = (FlatComboBox) table.getComponentValue(Shared.getMessage("Sevice name"));
            // The controller list is fetched again and the model replaced on every refresh, which
            // drops the selection; it is restored just below.
            comboBoxServer.setModel(new DefaultComboBoxModel(lServerName.toArray()));
            // and based on the service selected set technical data
            if (cameraInformation.serverAddress != null) {
                // we are connected to some service
                String serverName = Shared.model.getController(
                        cameraInformation.serverAddress, 
                        cameraInformation.serverPort).getConfiguration().name;
                // The displayed name is looked up from the stored address and port, so the combo
                // follows the camera's configured controller.
                table.setValue(Shared.getMessage("Sevice name"), serverName);
                table.setValue(Shared.getMessage("Sevice address"), cameraInformation.serverAddress);
                table.setValue(Shared.getMessage("Sevice port"), cameraInformation.serverPort);
            } else {
                // we are not connected to service interface
                // first controller in the list is selected
                table.setValue(Shared.getMessage("Sevice name"), lServerName.get(0));
                table.setValue(Shared.getMessage("Sevice address"), cameraInformation.serverAddress);
                table.setValue(Shared.getMessage("Sevice port"), cameraInformation.serverPort);                
            }
            table.setValue(Shared.getMessage("Polling time"),   cameraInformation.polling);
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
     * Sets the geographical coordinates of the camera.
     *
     * @param latitude	the latitude of the camera
     * @param longitude	the longitude of the camera
     */
    public void setCoordinates(double latitude, double longitude) {
        // The model and the table are written directly, without the refresh lock check, so the
        // coordinates appear even while the table is in edit mode.
        cameraInformation.latitude = latitude;
        cameraInformation.longitude = longitude;
        table.setValue(Shared.getMessage("Latitude"), latitude);
        table.setValue(Shared.getMessage("Longitude"), longitude);
    }

    /**
     * Initializes the components of the panel.
     */
    private void initialise() {

        // camera panel
        FlatPanel panel = new FlatPanel();

        // external table to show the general data
        table = new FlatTableInput(175);
        // the title of the external table
        table.addTitle(Shared.getMessage("General"), 22);
        // fields of the external table are listed
        // name	
        table.addTextField(Shared.getMessage("Name"), 22);
        // group
        table.addTextField(Shared.getMessage("Group"), 22);
        // location
        table.addTextField(Shared.getMessage("Location"), 22);
        // direction
        table.addTextField(Shared.getMessage("Direction"), 22);
        // municipality
        table.addTextField(Shared.getMessage("Municipality"), 22);
        // road
        table.addTextField(Shared.getMessage("Road"), 22);
        // kilometric point
        table.addTextField(Shared.getMessage("Kilometric point"), 22);
        // latitude 
        table.addNumericTextField(Shared.getMessage("Latitude"), 0.0, 0.0, 22);
        // longitude
        table.addNumericTextField(Shared.getMessage("Longitude"), 0.0, 0.0, 22);
        // owner
        table.addTextField(Shared.getMessage("Owner"), 22);
        // maintainer
        table.addTextField(Shared.getMessage("Maintainer"), 22);

        // symbol combo box
        // Get the list of available symbols for the kind of device
        List<String> lsymbolName = Shared.model.modelDevices.getSymbolsNames(Camera.class.getName());

        // fills structures of symbol names and descriptions
        lSymbolDescription = new ArrayList<>();
        lSymbolIdentification = new ArrayList<>();

        for (String symbolName : lsymbolName) {
            lSymbolDescription.add(Shared.getMessage(symbolName));
            // Both lists are filled in the same loop, so an index in the combo maps to the same
            // index in lSymbolIdentification.
            lSymbolIdentification.add(symbolName);
        }
        table.addComboBox(Shared.getMessage("Symbol"), lSymbolDescription.toArray(), 22);
        // description
        table.addTextArea(Shared.getMessage("Description"), 88);

        // SERVICE
        table.addTitle(Shared.getMessage("Service"), 22);

        // we get the list of service controllers to set in the combo box 
        List<String> lServerName = Shared.model.getControllerNames(Camera.class.getName());
        table.addComboBox(Shared.getMessage("Sevice name"), lServerName.toArray(), 22);

        // combo box with the servers item listener
        FlatComboBox comboBoxServer = (FlatComboBox) table.getComponentValue(Shared.getMessage("Sevice name"));
        comboBoxServer.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                System.out.println(event);
            }
        });
        table.addTextField(Shared.getMessage("Sevice address"), 22);
        table.addTextField(Shared.getMessage("Sevice port"), 22);

        // other fields
        table.addNumericTextField(Shared.getMessage("Polling time"), 0.0, 86400.0, 22);
        table.setMeasurementUnits(Shared.getMessage("Polling time"), Shared.getMessage("seconds"), 100, 0);

        // The table starts read-only, so the first refresh from the constructor is not blocked by
        // the edit lock.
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
