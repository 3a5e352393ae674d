package art.library.model.transactions.alarms;

/**
 * Definition of an alarm: the alarm_* field alarmName of the devices of class clazz (all of them when deviceIdentifier is empty).
 */
public class AlarmInformation {

    public String clazz;
    public String deviceIdentifier;
    public String alarmName;
    public String description;
}
