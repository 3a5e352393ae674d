/*
 * Checks how Alarms turns a device alarm field into an Alarm. While a vehicle's alarm_offline
 * holds a nonzero timestamp, one active Alarm is expected, tied to the matching AlarmInformation
 * and to the user's sound configuration. Once the field goes back to zero, that same Alarm object
 * is expected to become inactive and to stay in the list. updateAlarms is called again after each
 * change of the field.
 */
package art.library.model.transactions.alarms;

import art.library.model.devices.Device;
import art.library.model.devices.DeviceAlarms;
import art.library.model.devices.user.UserAlarmConfiguration;
import art.library.model.devices.vehicle.Vehicle;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AlarmsTest {

    @Test
    void deviceAlarmIsRaisedAndCleared() {
        Vehicle vehicle = new Vehicle();
        vehicle.information.identifier = "v1";
        vehicle.alarms = new DeviceAlarms();
        Vehicle other = new Vehicle();
        other.information.identifier = "v2";
        other.alarms = new DeviceAlarms();
        // Only v1 gets its alarm set, while v2 keeps its default, so a single alarm is expected
        // and it names "v1".
        Map<String, Device> devices = Map.of("v1", vehicle, "v2", other);

        AlarmInformation offline = new AlarmInformation();
        // clazz holds the full class name, which ties this alarm information to Vehicle devices.
        offline.clazz = Vehicle.class.getName();
        offline.alarmName = "alarm_offline";
        offline.description = "Vehicle offline";
        UserAlarmConfiguration sound = new UserAlarmConfiguration();
        sound.alarmName = "alarm_offline";
        sound.sound = true;
        sound.delaySound = 60;

        Alarms alarms = new Alarms();
        alarms.setAlarmsInformation(List.of(offline));
        alarms.updateAlarms(List.of(sound), devices);
        // With no alarm field set on either vehicle, the first update is expected to produce no
        // alarms.
        assertTrue(alarms.getAlarmsList().isEmpty());

        long raised = System.currentTimeMillis();
        vehicle.alarms.alarm_offline = raised;
        alarms.updateAlarms(List.of(sound), devices);
        List<Alarm> list = alarms.getAlarmsList();
        assertEquals(1, list.size());
        Alarm alarm = list.get(0);
        assertTrue(alarm.isActive());
        assertEquals("v1", alarm.alarmInformation.deviceIdentifier);
        assertEquals(raised, alarm.timestampActivation);
        assertSame(sound, alarm.alarmUserConfiguration);
        // With delaySound 60, the countdown is expected to start near 60 just after raising; "more
        // than 50" leaves slack for the time the calls take.
        assertTrue(alarm.getCountDownSonority() > 50);

        vehicle.alarms.alarm_offline = 0;
        alarms.updateAlarms(List.of(sound), devices);
        assertFalse(alarm.isActive());
        assertTrue(alarm.timestampDeactivation >= raised);
        assertEquals(0, alarm.getCountDownSonority());
        // The deactivated alarm is still expected in the list, not removed.
        assertEquals(1, alarms.getAlarmsList().size());
    }
}
