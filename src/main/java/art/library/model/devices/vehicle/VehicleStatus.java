/*
 * Live status of a vehicle: position holds the latest GPS fix and is null when none is known, in
 * which case Vehicle.getLocationCoordinates uses the information coordinates.
 */
package art.library.model.devices.vehicle;

import art.library.model.devices.DeviceStatus;

public class VehicleStatus extends DeviceStatus {

    public Position position;

    public static class Position {

        public long timeElapsed;
        public double longitude;
        public double latitude;
        public double accuracy;
        public double speed;
        public double direction;
        /** 0 logged by time */
        public int reason;
    }
}
