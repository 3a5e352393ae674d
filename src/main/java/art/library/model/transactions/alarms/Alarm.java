/*
 * One occurrence of an alarm with its definition, the user's warning settings and lifecycle
 * timestamps in epoch milliseconds, where 0 means that step has not happened. The countdown
 * getters turn the configured delays, in seconds, into seconds remaining from activation;
 * alarmUserConfiguration must be set before they are called.
 */
package art.library.model.transactions.alarms;

import art.library.model.devices.user.UserAlarmConfiguration;

public class Alarm {

    public AlarmInformation alarmInformation;
    public UserAlarmConfiguration alarmUserConfiguration;
    public long timestampActivation;
    public long timestampDeactivation;
    public long timestampValidation;
    public long timestampConfirmation;

    public boolean isActive() {
        return timestampDeactivation == 0;
    }

    public boolean wasValidated() {
        return timestampValidation > 0;
    }

    public boolean wasConfirmed() {
        return timestampConfirmation > 0;
    }

    public int getCountDownSonority() {
        return (int) countDown(alarmUserConfiguration.delaySound);
    }

    public long getCountDownNotification() {
        return countDown(alarmUserConfiguration.delayNotification);
    }

    public int getCountDownDisable() {
        return (int) countDown(alarmUserConfiguration.timeDisable);
    }

    /** Seconds the alarm has been (or was) active */
    public long getDuration() {
        long end = isActive() ? System.currentTimeMillis() : timestampDeactivation;
        // Example: activated at 1000 ms and deactivated at 6500 ms gives 5500 / 1000 = 5 seconds;
        // max keeps a clock behind the activation from yielding a negative.
        return Math.max(0, (end - timestampActivation) / 1000);
    }

    /** Seconds left of a delay counted from the activation, 0 once elapsed or inactive */
    private long countDown(int seconds) {
        if (!isActive()) {
            return 0;
        }
        // Example: delaySound 30 after 12 seconds active leaves 18; after 40 seconds the result
        // stays 0.
        return Math.max(0, seconds - getDuration());
    }
}
