/*
 * Models a device as four replaceable parts, information, configuration, status and alarms, each
 * group stamped with the time it was last updated. getStatus and getServerityAlarm derive display
 * codes from the alarm fields. DeviceGraphics maps those codes to colours through array indices,
 * so the codes must stay within those ranges. updateDevice merges a newer copy part by part,
 * taking only parts whose timestamp is not older. Each instance owns one DeviceGraphics built at
 * construction.
 */
package art.library.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.awt.geom.Point2D;
import java.lang.reflect.Field;

/**
 * Jackson maps fields of any visibility and no getters, so derived values such as getStatus stay
 * out of the JSON. Unknown properties are skipped on reading.
 */
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Device<I extends DeviceInformation, C extends DeviceConfiguration, S extends DeviceStatus, A extends DeviceAlarms> {

    public I information;
    public C configuration;
    public S status;
    public A alarms;
    /**
     * Never serialized. Every new instance, including deserialized and cloned ones, gets its own
     * from this initializer.
     */
    @JsonIgnore
    public transient DeviceGraphics graphics = new DeviceGraphics(this);

    /**
     * A value of 0 means that part was never updated; getStatus reads a 0 status timestamp as
     * unknown.
     */
    public long lastTimestampInformationUpdate;
    public long lastTimestampStatusUpdate;
    public long lastTimestampAlarmsUpdate;

    public Device() {
    }

    public String getIdentifier() {
        return information == null ? null : information.getIdentifier();
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getGroup() {
        return information == null ? null : information.group;
    }

    public I getDeviceInformation() {
        return information;
    }

    public C getDeviceConfiguration() {
        return configuration;
    }

    public S getDeviceStatus() {
        return status;
    }

    public A getDeviceAlarms() {
        return alarms;
    }

    public DeviceGraphics getDeviceGraphics() {
        return graphics;
    }

    /**
     * 0 null, 1 online, 2 alarm, 3 invalid, 4 disabled, 5 simulation, 6 offline, 7 unknown, 8 warning
     */
    public int getStatus() {
        // Without information the device counts as null (code 0), whatever its alarms hold.
        if (information == null) {
            return 0;
        }
        if (alarms != null) {
            // The checks run in priority order: disabled, then simulated, then offline, then
            // invalid. For example, offline and invalid both set gives 6. Codes 2 and 8 are never
            // returned by this method.
            if (alarms.alarm_disabled > 0) {
                return 4;
            }
            if (alarms.alarm_simulated > 0) {
                return 5;
            }
            if (alarms.alarm_offline > 0) {
                return 6;
            }
            if (alarms.alarm_invalid > 0) {
                return 3;
            }
        }
        // A device without any status update is unknown (7) even when no alarm is active.
        if (lastTimestampStatusUpdate == 0) {
            return 7;
        }
        return 1;
    }

    /**
     * 0 none, 1 unknown, 2 low, 3 middle, 4 high, 5 critical: offline and invalid are high, any other active alarm_* field is middle
     */
    public int getServerityAlarm() {
        int severity = 0;
        if (alarms == null) {
            return severity;
        }
        // getFields lists the public fields of the runtime class, including those added by
        // subclasses of DeviceAlarms, so new alarm_ fields count without code changes here.
        for (Field field : alarms.getClass().getFields()) {
            String name = field.getName();
            // Only long fields count, and disabled and simulated are left to getStatus instead.
            if (!name.startsWith("alarm_") || field.getType() != long.class || name.equals("alarm_disabled") || name.equals("alarm_simulated")) {
                continue;
            }
            try {
                if (field.getLong(alarms) > 0) {
                    // Takes the highest severity seen. For example, alarm_offline > 0 plus any
                    // other active alarm gives 4. Only 0, 3 and 4 can result.
                    severity = Math.max(severity, name.equals("alarm_offline") || name.equals("alarm_invalid") ? 4 : 3);
                }
            } catch (IllegalAccessException e) {
            }
        }
        return severity;
    }

    /**
     * x = longitude, y = latitude
     */
    public Point2D.Double getLocationCoordinates() {
        if (information == null) {
            // A device without information sits at the origin (0, 0).
            return new Point2D.Double();
        }
        return new Point2D.Double(information.longitude, information.latitude);
    }

    public long getLastTimestampUpdate() {
        // The newest of the three timestamps.
        return Math.max(lastTimestampInformationUpdate, Math.max(lastTimestampStatusUpdate, lastTimestampAlarmsUpdate));
    }

    public long getLastTimestampInformationUpdate() {
        return lastTimestampInformationUpdate;
    }

    public long getLastTimestampStatusUpdate() {
        return lastTimestampStatusUpdate;
    }

    public long getLastTimestampAlarmsUpdate() {
        return lastTimestampAlarmsUpdate;
    }

    public void setLastTimestampInformationUpdate(long timestamp) {
        lastTimestampInformationUpdate = timestamp;
    }

    /**
     * Copies into this instance the parts of newer that are more recent, keeping this object.
     */
    public void updateDevice(Device newer) throws Exception {
        // Classes must match exactly. The identifiers must match too, unless this device has no
        // identifier yet, which lets an empty instance take on any device of its class.
        if (newer.getClass() != getClass() || (getIdentifier() != null && !getIdentifier().equals(newer.getIdentifier()))) {
            throw new Exception("Device " + newer.getIdentifier() + " cannot update " + getIdentifier());
        }
        // Using >= means equal timestamps still take the newer values. Information and
        // configuration share one timestamp and are replaced together.
        if (newer.lastTimestampInformationUpdate >= lastTimestampInformationUpdate) {
            // References are copied, so both devices share these part objects afterwards.
            information = (I) newer.information;
            configuration = (C) newer.configuration;
            lastTimestampInformationUpdate = newer.lastTimestampInformationUpdate;
        }
        if (newer.lastTimestampStatusUpdate >= lastTimestampStatusUpdate) {
            status = (S) newer.status;
            lastTimestampStatusUpdate = newer.lastTimestampStatusUpdate;
        }
        if (newer.lastTimestampAlarmsUpdate >= lastTimestampAlarmsUpdate) {
            alarms = (A) newer.alarms;
            lastTimestampAlarmsUpdate = newer.lastTimestampAlarmsUpdate;
        }
    }

    @Override
    public String toString() {
        // Falls back to the identifier when the name is null or empty, and to the text "null" when
        // there is no identifier either.
        if (information != null && information.name != null && !information.name.isEmpty()) {
            return information.name;
        }
        return String.valueOf(getIdentifier());
    }
}
