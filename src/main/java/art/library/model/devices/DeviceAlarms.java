/*
 * Device counts a field as active only when it is above zero, and subclasses may add further
 * alarm_ long fields.
 */
package art.library.model.devices;

/**
 * Alarm timestamps, 0 = inactive.
 */
public class DeviceAlarms {

    public long alarm_offline;
    public long alarm_disabled;
    public long alarm_simulated;
    public long alarm_invalid;
}
