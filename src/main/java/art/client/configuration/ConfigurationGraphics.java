/*
 * Holds the client's device colours as RGB triplets that Jackson binds from JSON keys such as
 * "Color status online", and copies them into the shared DeviceGraphics colour tables. Status
 * colours go to DeviceGraphics.COLOR_STATUS and alarm colours go to DeviceGraphics.COLOR_ALARM,
 * each at a fixed slot. initialise reads from Shared.configuration.graphics rather than from its
 * own fields, so it must run after that shared configuration has been loaded.
 */
package art.client.configuration;

import art.client.models.Shared;
import art.library.model.devices.DeviceGraphics;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.awt.Color;

/**
 * Each int[] below is read as red, green and blue in that order, each from 0 to 255; a key missing
 * from the JSON keeps the default triplet shown.
 */
@JsonRootName(value="Configuration graphics")
public class ConfigurationGraphics {

  @JsonProperty(value="Color status null")
  public int[] colorStatusNull={255,0,255};
  @JsonProperty(value="Color status online")
  public int[] colorStatusOnline={0,178,0};
  @JsonProperty(value="Color status alarm")
  public int[] colorStatusAlarm={255,0,0};
  @JsonProperty(value="Color status invalid")
  public int[] colorStatusInvalid={255,0,255};
  @JsonProperty(value="Color status disable")
  public int[] colorStatusDisable={255,0,255};
  @JsonProperty(value="Color status simulation")
  public int[] colorStatusSimulation={255,0,255};
  @JsonProperty(value="Color status offline")
  public int[] colorStatusOffline={255,0,255};
  /**
   * Color Status unknown.
   */
  @JsonProperty(value="Color status unknown")
  public int[] colorStatusUnknown={255,0,255};

  /**
   * Color Alarm null.
   */
  @JsonProperty(value="Color alarm null")
  public int[] colorAlarmNull={255,192,192};
  /**
   * Color Alarm unknown.
   */
  @JsonProperty(value="Color alarm unknown")
  public int[] colorAlarmUnknown={255,168,168};
  /**
   * Color Alarm low.
   */
  @JsonProperty(value="Color alarm low")
  public int[] colorAlarmLow={255,128,128};
  /**
   * Color Alarm middle.
   */
  @JsonProperty(value="Color alarm middle")
  public int[] colorAlarmMiddle={255,64,64};
  /**
   * Color Alarm high.
   */
  @JsonProperty(value="Color alarm high")
  public int[] colorAlarmHigh={255,32,32};
  /**
   * Color ALarm critical.
   */
  @JsonProperty(value="Color alarm critical")
  public int[] colorAlarmCritical={255,0,0};

  /**
   * Jackson needs this no-argument constructor: it creates the object and then overwrites only the
   * fields whose keys appear in the JSON.
   */
  public ConfigurationGraphics() {
  }

  /**
   * Instancia el Vector de cada Color en configuración a DeviceGraphics.COLOR_STATUS y DeviceGraphics.COLOR_ALARM.
   */
  @JsonIgnore
  public void initialise() {

    // Slot order in COLOR_STATUS is null 0, online 1, alarm 2, invalid 3, disable 4, offline 6 and
    // unknown 7. Each triplet needs at least three entries, or an ArrayIndexOutOfBoundsException
    // is thrown. Each value must be 0 to 255, or java.awt.Color throws IllegalArgumentException. A
    // null array throws NullPointerException, and any slots assigned before the failure keep their
    // new colours.
    DeviceGraphics.COLOR_STATUS[0]=new Color(Shared.configuration.graphics.colorStatusNull[0],Shared.configuration.graphics.colorStatusNull[1],Shared.configuration.graphics.colorStatusNull[2]);
    DeviceGraphics.COLOR_STATUS[1]=new Color(Shared.configuration.graphics.colorStatusOnline[0],Shared.configuration.graphics.colorStatusOnline[1],Shared.configuration.graphics.colorStatusOnline[2]);
    DeviceGraphics.COLOR_STATUS[2]=new Color(Shared.configuration.graphics.colorStatusAlarm[0],Shared.configuration.graphics.colorStatusAlarm[1],Shared.configuration.graphics.colorStatusAlarm[2]);
    DeviceGraphics.COLOR_STATUS[3]=new Color(Shared.configuration.graphics.colorStatusInvalid[0],Shared.configuration.graphics.colorStatusInvalid[1],Shared.configuration.graphics.colorStatusInvalid[2]);
    DeviceGraphics.COLOR_STATUS[4]=new Color(Shared.configuration.graphics.colorStatusDisable[0],Shared.configuration.graphics.colorStatusDisable[1],Shared.configuration.graphics.colorStatusDisable[2]);
    DeviceGraphics.COLOR_STATUS[6]=new Color(Shared.configuration.graphics.colorStatusOffline[0],Shared.configuration.graphics.colorStatusOffline[1],Shared.configuration.graphics.colorStatusOffline[2]);
    DeviceGraphics.COLOR_STATUS[7]=new Color(Shared.configuration.graphics.colorStatusUnknown[0],Shared.configuration.graphics.colorStatusUnknown[1],Shared.configuration.graphics.colorStatusUnknown[2]);

    // Alarm slots run by severity from null at 0 to critical at 5. With the defaults,
    // colorAlarmLow {255,128,128} becomes Color(255,128,128) in slot 2, and the green and blue
    // parts fall from 192 to 0 as severity rises.
    DeviceGraphics.COLOR_ALARM[0]=new Color(Shared.configuration.graphics.colorAlarmNull[0],Shared.configuration.graphics.colorAlarmNull[1],Shared.configuration.graphics.colorAlarmNull[2]);
    DeviceGraphics.COLOR_ALARM[1]=new Color(Shared.configuration.graphics.colorAlarmUnknown[0],Shared.configuration.graphics.colorAlarmUnknown[1],Shared.configuration.graphics.colorAlarmUnknown[2]);
    DeviceGraphics.COLOR_ALARM[2]=new Color(Shared.configuration.graphics.colorAlarmLow[0],Shared.configuration.graphics.colorAlarmLow[1],Shared.configuration.graphics.colorAlarmLow[2]);
    DeviceGraphics.COLOR_ALARM[3]=new Color(Shared.configuration.graphics.colorAlarmMiddle[0],Shared.configuration.graphics.colorAlarmMiddle[1],Shared.configuration.graphics.colorAlarmMiddle[2]);
    DeviceGraphics.COLOR_ALARM[4]=new Color(Shared.configuration.graphics.colorAlarmHigh[0],Shared.configuration.graphics.colorAlarmHigh[1],Shared.configuration.graphics.colorAlarmHigh[2]);
    DeviceGraphics.COLOR_ALARM[5]=new Color(Shared.configuration.graphics.colorAlarmCritical[0],Shared.configuration.graphics.colorAlarmCritical[1],Shared.configuration.graphics.colorAlarmCritical[2]);
  }

}
