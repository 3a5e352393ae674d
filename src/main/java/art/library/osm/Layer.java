package art.library.osm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A renderable map layer; its identifier and its sublayers' identifiers are
 * what a tile request names. Two layers are equal when their identifiers are.
 */
public class Layer {

    public String identifier;
    public String name;
    public boolean visible;
    public List<Layer> sublayers = new ArrayList<>();

    public Layer() {
    }

    public Layer(String identifier, String name, boolean visible) {
        this.identifier = identifier;
        this.name = name;
        this.visible = visible;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Layer && Objects.equals(identifier, ((Layer) o).identifier);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(identifier);
    }

}
