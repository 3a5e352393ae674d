/*
 * Static description of a vehicle: identifying text fields, a polling value, and a headquarters
 * point given by latitude and longitude with a radius around it.
 */
package art.library.model.devices.vehicle;

import art.library.model.devices.DeviceInformation;

public class VehicleInformation extends DeviceInformation {

    public String ISSI;
    public String type;
    public String plate;
    public String mark;
    public String model;
    public String color;
    public String year;
    public String mnemonic;
    public String driver;
    public String owner;
    public String maintainer;
    public int polling;
    public double headQuarterLatitude;
    public double headQuarterLongitude;
    public int headQuarterRadius;
}
