/*
 * Tracks alarm occurrences across devices. setAlarmsInformation supplies the definitions; each
 * updateAlarms pass reads, by reflection, the long field named alarmName in each matching device's
 * alarms object. It opens a new Alarm when that value is positive and differs from the open one,
 * closes open alarms whose value fell to zero or whose device or definition vanished, and attaches
 * the user's warning settings. malarm indexes alarms by identifier and alarm name while lalarm
 * keeps them in creation order; the public methods are synchronized so both stay in step.
 */
package art.library.model.transactions.alarms;

import art.library.model.devices.Device;
import art.library.model.devices.user.UserAlarmConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live alarm list: an alarm is active while the device's alarm_* field named by its AlarmInformation holds a timestamp.
 * The list keeps the last alarm of each device and alarm name, active or not.
 */
public class Alarms {

    /**
     * Replaced wholesale by setAlarmsInformation and not copied, so the caller's later changes to
     * the list show up in the next update.
     */
    private List<AlarmInformation> lalarmInformation = new ArrayList<>();
    private final List<Alarm> lalarm = new ArrayList<>();
    /**
     * Key is the device identifier, a comma, then the alarm name, for example
     * "bus12,alarm_offline".
     */
    private final Map<String, Alarm> malarm = new HashMap<>();

    public Alarms() {
    }

    public synchronized void setAlarmsInformation(List<AlarmInformation> lalarmInformation) {
        this.lalarmInformation = lalarmInformation;
    }

    public synchronized List<Alarm> getAlarmsList() {
        // Returns a copy so callers can iterate while updateAlarms changes lalarm; the Alarm
        // objects themselves are shared and still mutable.
        return new ArrayList<>(lalarm);
    }

    public synchronized void updateAlarms(List<UserAlarmConfiguration> lalarmConfiguration, Map<String, Device> devices) {
        long now = System.currentTimeMillis();
        Map<String, Alarm> mseen = new HashMap<>();
        for (Device device : new ArrayList<>(devices.values())) {
            for (AlarmInformation information : lalarmInformation) {
                if (!isFor(information, device)) {
                    continue;
                }
                String key = device.getIdentifier() + "," + information.alarmName;
                // 0 when the device has no such public field, it cannot be read as a long, or
                // alarms is null, since getAlarm catches every exception.
                long activation = getAlarm(device, information.alarmName);
                Alarm alarm = malarm.get(key);
                // A new Alarm opens on first sight, after the previous one closed, or when the
                // timestamp changed, e.g. stored activation 5000 but the field now holds 9000.
                if (activation > 0 && (alarm == null || !alarm.isActive() || alarm.timestampActivation != activation)) {
                    if (alarm != null) {
                        // The replaced alarm leaves lalarm, so each key has at most one entry in
                        // both collections.
                        lalarm.remove(alarm);
                    }
                    // The per-device copy of the definition pins deviceIdentifier to this device
                    // even when the definition covers every device of its class.
                    alarm = new Alarm();
                    alarm.alarmInformation = new AlarmInformation();
                    alarm.alarmInformation.clazz = information.clazz;
                    alarm.alarmInformation.deviceIdentifier = device.getIdentifier();
                    alarm.alarmInformation.alarmName = information.alarmName;
                    alarm.alarmInformation.description = information.description;
                    alarm.timestampActivation = activation;
                    malarm.put(key, alarm);
                    lalarm.add(alarm);
                }
                if (alarm != null) {
                    // Marks the key as seen in this pass so the closing loop below leaves it
                    // alone.
                    mseen.put(key, alarm);
                    // A field back at 0 or below closes the alarm at the pass time; the closed
                    // alarm stays listed until a new activation replaces it.
                    if (activation <= 0 && alarm.isActive()) {
                        alarm.timestampDeactivation = now;
                    }
                    // Refreshed every pass so changed user settings reach alarms already open.
                    alarm.alarmUserConfiguration = getConfiguration(lalarmConfiguration, information);
                }
            }
        }
        // Devices or definitions that are gone
        for (Map.Entry<String, Alarm> entry : malarm.entrySet()) {
            // Alarms closed here stay in both lalarm and malarm.
            if (!mseen.containsKey(entry.getKey()) && entry.getValue().isActive()) {
                entry.getValue().timestampDeactivation = now;
            }
        }
    }

    private static boolean isFor(AlarmInformation information, Device device) {
        String clazz = device.getClassName();
        // Matches on either the device's class name or its Java simple class name; a null clazz
        // matches no device.
        if (information.clazz == null || !(information.clazz.equals(clazz) || information.clazz.equals(device.getClass().getSimpleName()))) {
            return false;
        }
        // Null or empty deviceIdentifier covers every device of the class.
        return information.deviceIdentifier == null || information.deviceIdentifier.isEmpty() || information.deviceIdentifier.equals(device.getIdentifier());
    }

    private static long getAlarm(Device device, String alarmName) {
        try {
            // getField finds only public fields, inherited ones included.
            return device.alarms.getClass().getField(alarmName).getLong(device.alarms);
        } catch (Exception e) {
            return 0;
        }
    }

    private static UserAlarmConfiguration getConfiguration(List<UserAlarmConfiguration> lalarmConfiguration, AlarmInformation information) {
        if (lalarmConfiguration != null) {
            for (UserAlarmConfiguration configuration : lalarmConfiguration) {
                // First match in list order wins, so specific entries must come before wildcard
                // ones.
                if ((configuration.clazz == null || configuration.clazz.equals(information.clazz))
                        && (configuration.alarmName == null || configuration.alarmName.equals(information.alarmName))) {
                    return configuration;
                }
            }
        }
        // Without a match the alarm gets default settings: all flags false, zero delays and the
        // default background.
        return new UserAlarmConfiguration();
    }
}
