/*
 * Keeps one user's map layer list. It reads the user's stored layer configuration through the
 * transactions controller and merges it with the default OSM layers and the external layers. The
 * result goes to OSM both as a name-keyed map and as an ordered list. The static fields mLayers,
 * lExternalLayer and userId are shared by every method. loadUserDefinitiveLayers sets userId and
 * fills mLayers, and the one-argument save and the external-layer add and delete methods then work
 * from that userId and mLayers. Saving writes the layers into the user's device configuration and
 * sends the user array back through addUsers.
 */
package art.client.GUI.components.LayersList;

import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserLayers;
import art.library.model.transactions.gis.ExternalLayer;
import art.library.osm.Layer;
import art.library.osm.OSM;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LayersController {

    /**
     * Keyed by layer name, so a later layer with the same name replaces the earlier value. A
     * LinkedHashMap keeps the position of first insertion, and that order becomes the layer order
     * handed to OSM.setLayers.
     */
    public static Map<String, Layer> mLayers = new LinkedHashMap<>();
    /**
     * Cleared and refilled by getExternalLayers, which returns this same instance, so a list a
     * caller got earlier changes on the next call.
     */
    public static List<Layer> lExternalLayer = new ArrayList<>();
    /**
     * Empty until loadUserDefinitiveLayers sets it; the one-argument save and the external-layer
     * add and delete methods store under this id.
     */
    public static String userId = "";
    /**
     * Looked up once, when the class is initialised, so Shared.model must already hold the
     * controller before any method here is first used.
     */
    static ControllerTransactions controller =
            (ControllerTransactions) Shared.model.getController(ControllerTransactions.class.getName());

    public static boolean hasUserLayersConfiguration(String userId) {
        try {
            // Only the first user in the returned array is inspected.
            User[] lUser = controller.getUsers(new String[]{userId}, Long.valueOf(0));
            return (lUser != null && lUser[0].getUserLayers() != null);
        } catch (SerializationException ex) {
            Logger.getLogger(LayersController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    public static List<Layer> getUserLayersConfiguration(String userId) {
        try {
            User[] lUser = controller.getUsers(new String[]{userId}, Long.valueOf(0));
            // Returns the stored list itself when present, or a new empty list; a
            // SerializationException gives null here, whereas hasUserLayersConfiguration gives
            // false.
            return (lUser != null && lUser[0].getUserLayers() != null)
                    ? lUser[0].getUserLayers().lLayers : new ArrayList<Layer>();
        } catch (SerializationException ex) {
            Logger.getLogger(LayersController.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    public static List<Layer> getExternalLayers() {
        // Cleared first so repeated calls do not pile up entries; if controller.getExternalLayers
        // throws, the emptied list is returned.
        lExternalLayer.clear();
        try {
            List<ExternalLayer> lEL = controller.getExternalLayers();
            for (ExternalLayer externalLayer : lEL) {
                lExternalLayer.add(externalLayer.convert2Layer());
            }
            return lExternalLayer;
        } catch (SerializationException e) {
            Logger.getLogger(LayersController.class.getName()).log(Level.SEVERE, null, e);
            return lExternalLayer;
        }
    }

    public static List<Layer> getDefaultLayers() {
        return OSM.getLayers();
    }

    /**
     * Uses the static userId. When a user record comes back, only the stored configuration changes
     * and the addUsers result is returned. When none comes back, mLayers and OSM are rebuilt
     * locally from lLayers and true is returned.
     */
    public static boolean saveUserLayersConfiguration(List<Layer> lLayers) {
        UserLayers userLayers = new UserLayers(userId, lLayers);
        try {
            User[] lUser = controller.getUsers(new String[]{userId}, Long.valueOf(0));
            if (lUser != null) {
                lUser[0].getDeviceConfiguration().layers = userLayers;
                return controller.addUsers(lUser);
            } else {
                mLayers.clear();
                for (Layer defaultLayer : lLayers) {
                    mLayers.put(defaultLayer.getName(), defaultLayer);
                }
                OSM.setmLayers(mLayers);
                OSM.setLayers(lLayers);
                return true;
            }
        } catch (SerializationException ex) {
            Logger.getLogger(LayersController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * Unlike the one-argument overload, a missing user gives false, and mLayers and OSM are left
     * untouched.
     */
    public static boolean saveUserLayersConfiguration(String userId, List<Layer> lLayers) {
        UserLayers userLayers = new UserLayers(userId, lLayers);
        try {
            User[] lUser = controller.getUsers(new String[]{userId}, Long.valueOf(0));
            if (lUser == null) {
                return false;
            }

            lUser[0].getDeviceConfiguration().layers = userLayers;

            return controller.addUsers(lUser);
        } catch (SerializationException ex) {
            Logger.getLogger(LayersController.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    /**
     * borrarlayers de un usuario;
     */
    public static boolean deleteLayerFromUser(String userId, Layer layer) {
        try {
            List<Layer> lLayer = new ArrayList<>();
            User[] lUser = controller.getUsers(new String[]{userId}, Long.valueOf(0));
            if (lUser != null && lUser[0].getUserLayers() != null) {
                lLayer = lUser[0].getUserLayers().lLayers;
            }
            // Iterates a copy so removing from the stored list cannot disturb the loop; every
            // entry whose identifier matches is removed, not just the first.
            for (Layer l : new ArrayList<>(lLayer)) {
                if (l.getIdentifier().equals(layer.getIdentifier())) {
                    lUser[0].getDeviceConfiguration().layers.lLayers.remove(l);
                }
            }
            // A SerializationException returns false without logging.
            return controller.addUsers(lUser);
        } catch (SerializationException ex) {
            return false;
        }
    }

    /**
     * Agregar layer al usuario
     */
    public static boolean addLayerFromUser(String userId, Layer layer) {
        try {
            User[] lUser = controller.getUsers(new String[]{userId}, Long.valueOf(0));

            UserLayers userLayers;
            if (lUser != null && lUser[0].getUserLayers() != null) {
                userLayers = lUser[0].getUserLayers();
            } else {
                // generateInitialLayers also rebuilds mLayers and pushes its list to OSM, so this
                // branch changes the client's layer state even before the user is saved.
                userLayers = new UserLayers(userId, LayersController.generateInitialLayers());
            }

            if (userLayers == null) {
                return false;
            }
            List<Layer> lLayer = new ArrayList<>(userLayers.getLayersList());
            // Membership uses Layer.equals on the stored list, so adding a layer that is already
            // present leaves the list unchanged.
            if (!userLayers.lLayers.contains(layer)) {
                lLayer.add(layer);
            }
            userLayers.setLayersList(lLayer);

            lUser[0].getDeviceConfiguration().layers = userLayers;

            // The addUsers result is ignored; true is returned whenever no SerializationException
            // occurs.
            controller.addUsers(lUser);

            return true;
        } catch (SerializationException ex) {
            return false;
        }
    }

    public static void loadUserDefinitiveLayers() {
        // Takes the last entry of the session's user list as the current user.
        userId = Shared.model.currentSession.identification.luser.get(Shared.model.currentSession.identification.luser.size() - 1).getIdentifier();
        loadUserDefinitiveLayers(userId);
    }

    /**
     * Without a stored configuration, defaults come first and then externals; an external with a
     * default's name replaces it in place. With one, the user's layers keep their saved order, and
     * externals with new names are appended after them.
     */
    public static void loadUserDefinitiveLayers(String user) {
        userId = user;
        mLayers.clear();
        // This check and getUserLayersConfiguration each fetch the user again.
        if (!LayersController.hasUserLayersConfiguration(userId)) {
            for (Layer defaultLayer : getDefaultLayers()) {
                mLayers.put(defaultLayer.getName(), defaultLayer);
            }
            for (Layer externalLayer : getExternalLayers()) {
                mLayers.put(externalLayer.getName(), externalLayer);
            }
        } else {
            //read user layers;
            List<Layer> lLayer = LayersController.getUserLayersConfiguration(userId);
            for (Layer userConfigLayer : lLayer) {
                mLayers.put(userConfigLayer.getName(), userConfigLayer);
            }
            //read external layers and insert noexisting into user_layers;
            for (Layer externalLayer : getExternalLayers()) {
                if (!mLayers.containsKey(externalLayer.getName())) {
                    mLayers.put(externalLayer.getName(), externalLayer);
                }
            }
        }
        OSM.setmLayers(mLayers);
        List<Layer> lLayers = new ArrayList<>();
        for (Map.Entry<String, Layer> entry : mLayers.entrySet()) {
            lLayers.add(entry.getValue());
        }
        OSM.setLayers(lLayers);
    }

    /**
     * Map keys are layer names, so the argument must match a layer's name to remove anything.
     */
    public static void deleteExternalLayerFromUserDefinitiveLayers(String externalLayerIdentifier) {
        if (mLayers.containsKey(externalLayerIdentifier)) {
            mLayers.remove(externalLayerIdentifier);
        }
        OSM.setmLayers(mLayers);
        List<Layer> lLayers = new ArrayList<>();
        for (Map.Entry<String, Layer> entry : mLayers.entrySet()) {
            lLayers.add(entry.getValue());
        }
        OSM.setLayers(lLayers);
        // Saved under the static userId; the boolean result is ignored.
        saveUserLayersConfiguration(lLayers);
    }

    public static void addExternalLayer2UserDefinitiveLayers(Layer externalLayer) {
        if (!mLayers.containsKey(externalLayer.getName())) {
            mLayers.put(externalLayer.getName(), externalLayer);
        }
        OSM.setmLayers(mLayers);
        List<Layer> lLayers = new ArrayList<>();
        for (Map.Entry<String, Layer> entry : mLayers.entrySet()) {
            lLayers.add(entry.getValue());
        }
        OSM.setLayers(lLayers);
        saveUserLayersConfiguration(lLayers);
    }

    /**
     * Internal OSM layers first, then external ones. The returned list keeps duplicates by name,
     * while mLayers holds only the later one: an internal and an external both named "roads" give
     * two list entries but one map entry, the external layer.
     */
    public static List<Layer> generateInitialLayers() {
        List<Layer> lLayers = new ArrayList<>();
        lLayers.addAll(OSM.getInternalLayers());
        lLayers.addAll(getExternalLayers());
        mLayers.clear();
        for (Layer userConfigLayer : lLayers) {
            mLayers.put(userConfigLayer.getName(), userConfigLayer);
        }

        OSM.setmLayers(mLayers);
        OSM.setLayers(lLayers);
        return lLayers;
    }

}
