/*
 * Personal and contact details of a User, held as public string fields alongside the inherited
 * DeviceInformation.
 */
package art.library.model.devices.user;

import art.library.model.devices.DeviceInformation;

public class UserInformation extends DeviceInformation {

    public String password;
    public String surname;
    public String email;
    public String phone;
    public String company;
    public String jobTitle;
    public String address;
}
