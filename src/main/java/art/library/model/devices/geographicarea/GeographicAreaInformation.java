package art.library.model.devices.geographicarea;

import art.library.model.devices.DeviceInformation;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class GeographicAreaInformation extends DeviceInformation {

    public List<String> lvehicleExclusion = new ArrayList<>();
    /** x = longitude, y = latitude; written as plain {x, y}, without the class id the wire puts on values (java.awt is not an allowed class) */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, defaultImpl = Point2D.Double.class)
    public List<Point2D.Double> lpoints = new ArrayList<>();
}
