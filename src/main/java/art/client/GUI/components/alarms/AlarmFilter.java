/*
 * Decides whether an alarm passes a set of user criteria. It checks paired yes/no flags for
 * active, enabled, validated, confirmed, sound and notification state. It then requires the
 * alarm's class, device identifier and name each to contain at least one of the
 * semicolon-separated tokens from type, device and alarm.
 */
package art.client.GUI.components.alarms;

import art.library.model.transactions.alarms.Alarm;
import art.library.utils.common.StringUtils;

public class AlarmFilter {

  public String name = "";
  public boolean validated_yes = true;
  public boolean validated_no = true;
  public boolean confirmated_yes = true;
  public boolean confirmated_no = true;
  public boolean sound_yes = true;
  public boolean sound_no = true;
  public boolean notification_yes = true;
  public boolean notification_no = true;
  public String group = "";
  public String type = "";
  public String device = "";
  public String alarm = "";
  public long timestampActivationInitial = 0;
  public long timestampActivationEnd = 0;
  /**
   * With these defaults only active alarms pass, because inactive starts false.
   */
  public boolean active = true;
  public boolean inactive = false;
  /**
   * enable_no starts false, so alarms flagged disable are rejected by default.
   */
  public boolean enable_yes = true;
  public boolean enable_no = false;

  public AlarmFilter() {
  }

  /**
   * Checks run in order and the first failed check returns false. Clearing a _yes flag rejects
   * alarms that have the property, and clearing a _no flag rejects alarms that lack it. If both
   * flags are set the property is ignored, and if both are cleared every alarm fails. Example:
   * with active=true and inactive=false, an inactive alarm stops at the second check.
   */
  public boolean filter(Alarm alarm) {
    if (active == false && alarm.isActive() == true) {
      return false;
    }

    if (inactive == false && alarm.isActive() == false) {
      return false;
    }

    // An alarm counts as enabled when its user configuration has disable == false.
    if (enable_yes == false && alarm.alarmUserConfiguration.disable == false) {
      return false;
    }

    if (enable_no == false && alarm.alarmUserConfiguration.disable == true) {
      return false;
    }

    if (validated_yes == false && alarm.wasValidated() == false) {
      return false;
    }

    if (validated_no == false && alarm.wasValidated() == true) {
      return false;
    }

    if (confirmated_yes == false && alarm.wasConfirmed() == false) {
      return false;
    }

    if (confirmated_no == false && alarm.wasConfirmed() == true) {
      return false;
    }

    if (sound_yes == false && alarm.alarmUserConfiguration.sound == false) {
      return false;
    }

    if (sound_no == false && alarm.alarmUserConfiguration.sound == true) {
      return false;
    }

    if (notification_yes == false && alarm.alarmUserConfiguration.notification == false) {
      return false;
    }

    if (notification_no == false && alarm.alarmUserConfiguration.notification == true) {
      return false;
    }

    // Tokens are combined with OR, so type "A;B" lets through a class containing either "A" or
    // "B".
    if (filter(alarm.alarmInformation.clazz, StringUtils.getStringTokens(type, ";")) == false) {
      return false;
    }

    if (filter(alarm.alarmInformation.deviceIdentifier, StringUtils.getStringTokens(device, ";")) == false) {
      return false;
    }

    if (filter(alarm.alarmInformation.alarmName, StringUtils.getStringTokens(this.alarm, ";")) == false) {
      return false;
    }

    return true;
  }

  // True when there are no tokens or the text contains any of them
  private boolean filter(String text, String[] tokens) {
    if (tokens.length == 0) {
      return true;
    }
    for (int i = 0; i < tokens.length; i++) {
      // String.indexOf makes this a case-sensitive substring test, not an exact match.
      if (text.indexOf(tokens[i]) >= 0) {
        return true;
      }
    }
    return false;
  }
}
