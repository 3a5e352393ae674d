/*
 * Layer list of one user, reached through User.getUserLayers. The JsonIgnore accessors let code
 * read and replace lLayers without adding a second JSON property; the constructor and setter store
 * the given list itself, not a copy.
 */
package art.library.model.devices.user;

import art.library.osm.Layer;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class UserLayers {

    public String userId;
    public List<Layer> lLayers = new ArrayList<>();

    public UserLayers() {
    }

    public UserLayers(String userId, List<Layer> layers) {
        this.userId = userId;
        this.lLayers = layers;
    }

    @JsonIgnore
    public List<Layer> getLayersList() {
        return lLayers;
    }

    @JsonIgnore
    public void setLayersList(List<Layer> layers) {
        this.lLayers = layers;
    }
}
