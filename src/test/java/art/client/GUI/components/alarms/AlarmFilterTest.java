/*
 * Checks AlarmFilter.filter on camera alarms. A fresh filter passes active alarms and rejects
 * ended ones. Setting the alarm name, type and device narrows what passes, and setting inactive
 * lets ended alarms through.
 */
package art.client.GUI.components.alarms;

import art.library.model.devices.user.UserAlarmConfiguration;
import art.library.model.transactions.alarms.Alarm;
import art.library.model.transactions.alarms.AlarmInformation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class AlarmFilterTest {

    /**
     * Every alarm is activated at 1. A deactivation of 0 leaves it active, as the assertions below
     * treat it, while a value such as 5 marks it as ended.
     */
    private static Alarm alarm(String device, String name, long deactivation) {
        Alarm alarm = new Alarm();
        alarm.alarmInformation = new AlarmInformation();
        alarm.alarmInformation.clazz = "art.library.model.devices.cctv.camera.Camera";
        alarm.alarmInformation.deviceIdentifier = device;
        alarm.alarmInformation.alarmName = name;
        alarm.alarmUserConfiguration = new UserAlarmConfiguration();
        alarm.timestampActivation = 1;
        alarm.timestampDeactivation = deactivation;
        return alarm;
    }

    @Test
    public void keepsOnlyTheChosenAlarms() {
        Alarm offline = alarm("camera.1", "alarm_offline", 0);
        Alarm invalid = alarm("camera.2", "alarm_invalid", 0);
        Alarm over = alarm("camera.1", "alarm_offline", 5);
        AlarmFilter filter = new AlarmFilter();
        assertTrue(filter.filter(offline) && filter.filter(invalid));
        // The ended alarm fails even with no criteria set.
        assertFalse(filter.filter(over));
        filter.alarm = "alarm_offline";
        // "Camera" is the simple name at the end of the clazz set in alarm(), and with it the
        // offline alarm still passes.
        filter.type = "Camera";
        assertTrue(filter.filter(offline));
        assertFalse(filter.filter(invalid));
        filter.device = "camera.2";
        assertFalse(filter.filter(offline));
        filter.inactive = true;
        // An empty device string stops device filtering, so together with inactive the ended
        // camera.1 alarm passes.
        filter.device = "";
        assertTrue(filter.filter(over));
    }
}
