package art.library.model.devices.user;

/**
 * How a user is warned of an alarm. clazz and alarmName select the alarms it applies to (null = any).
 */
public class UserAlarmConfiguration {

    public String clazz;
    public String alarmName;
    public boolean disable;
    public boolean sound;
    public boolean notification;
    public boolean validation;
    public boolean confirmation;
    /** RGB */
    public int background = 0xFFC0C0;
    public int foreground;
    /** Seconds after the activation before the sound, the notification, and while the alarm stays disabled */
    public int delaySound;
    public int delayNotification;
    public int timeDisable;
}
