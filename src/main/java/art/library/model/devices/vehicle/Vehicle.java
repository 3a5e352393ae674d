/*
 * Vehicle device that starts with a VehicleInformation and carries live GPS data in VehicleStatus.
 * getLocationCoordinates prefers the status position and otherwise falls back to the inherited
 * location.
 */
package art.library.model.devices.vehicle;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.DeviceConfiguration;

import java.awt.geom.Point2D;

public class Vehicle extends Device<VehicleInformation, DeviceConfiguration, VehicleStatus, DeviceAlarms> {

    public Vehicle() {
        information = new VehicleInformation();
    }

    /** The last GPS position when there is one, the information position otherwise. */
    @Override
    public Point2D.Double getLocationCoordinates() {
        if (status != null && status.position != null) {
            // Point2D x is longitude and y latitude, the same order the geographic area points
            // use.
            return new Point2D.Double(status.position.longitude, status.position.latitude);
        }
        return super.getLocationCoordinates();
    }
}
