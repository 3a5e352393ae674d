/*
 * Holds the client's shared state: a list of server controllers plus the device, map, alarm and
 * session models built in the constructor. Each lookup scans lcontroller in list order and returns
 * the first match. The name and controller-type lookups return null when nothing matches. The
 * address/port lookup, which the Device overload reuses with the device's server address and port,
 * throws instead.
 */
package art.client.models;

import art.client.controllers.ControllerAlarms;
import art.client.controllers.ControllerListener;
import art.client.controllers.ControllerListenerHttp;
import art.client.controllers.ControllerServer;
import art.library.model.devices.Device;
import art.library.model.transactions.alarms.Alarms;
import art.library.model.transactions.sessions.Session;
import art.library.utils.synchro.Mutex;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Model {
    
    public List<ControllerServer> lcontroller;
    protected Mutex mutexListControllers = new Mutex();
    public ModelDevices modelDevices;
    public ModelOsm modelOsm;
    public Alarms modelAlarms;
    public ModelSession modelSession;
    public ControllerAlarms controllerAlarms;
    public ControllerListener controllerListener;
    public ControllerListenerHttp controllerListenerHttp;
    public Session currentSession;

    public Model(){
        this.lcontroller = new ArrayList<ControllerServer>();
        this.modelDevices = new ModelDevices();
        this.modelOsm = new ModelOsm();
        this.modelAlarms = new Alarms();
        this.modelSession = new ModelSession();
        this.controllerAlarms = new ControllerAlarms();
        // If Session construction throws, the error is logged at SEVERE and currentSession stays
        // null. The other fields are already built by then.
        try {
            this.currentSession = new Session();
        } catch (Exception ex) {
            Logger.getLogger(Model.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public ControllerServer getControllerByName(String name) {
        for (ControllerServer controller : lcontroller) {
            // This is an exact, case-sensitive match. A controller whose configuration name is
            // null makes equals throw NullPointerException.
            if (controller.getConfiguration().name.equals(name)) {
                return controller;
            }
        }
        return null;
    }

    
    public ControllerServer getController(String classNameTypeController) {
        for (ControllerServer controller : lcontroller) {
            // The match ignores case, so "Traffic" and "traffic" select the same controller.
            if (controller.getConfiguration().typeController.equalsIgnoreCase(classNameTypeController)) {
                return controller;
            }
        }
        return null;
    }
    
    public ControllerServer getController(String serverAddress, int serverPort) throws Exception {
        for (ControllerServer controller : lcontroller) {
            if (controller.isThis(serverAddress, serverPort)) {
                return controller;
            }
        }
        // Unlike the name and type lookups, a miss here throws a bare Exception with no message
        // rather than returning null.
        throw new Exception();
    }

    public ControllerServer getController(Device device) throws Exception {
        return this.getController(device.information.serverAddress, device.information.serverPort);
    }
    
    public List<String> getControllerNames(String classNameTypeDevice) {
        List<String> lControllerNames = new ArrayList<String>();
        for (ControllerServer controller : lcontroller) {
            // Controllers with a null typeDevice are skipped. The result is an empty list, never
            // null, when none match, and it keeps list order, duplicates included.
            if (controller.getConfiguration().typeDevice != null && controller.getConfiguration().typeDevice.equalsIgnoreCase(classNameTypeDevice)) {
                lControllerNames.add(controller.getConfiguration().name);
            }
        }
        return lControllerNames;
    }
    
}
