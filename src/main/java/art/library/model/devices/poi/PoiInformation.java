/*
 * Descriptive text fields of a Poi and the colour of its map symbol, read and written directly as
 * public fields.
 */
package art.library.model.devices.poi;

import art.library.model.devices.DeviceInformation;

public class PoiInformation extends DeviceInformation {

    public String menmonic;
    public String location;
    public String owner;
    public String phoneNumber;
    public String radioNumber;
    /** RGB */
    public int symbolColor;
}
