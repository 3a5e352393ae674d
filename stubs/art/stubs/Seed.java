package art.stubs;

import art.library.model.devices.Device;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.alarms.AlarmInformation;
import art.library.model.transactions.messages.ConfigurationLanguage;
import art.library.model.transactions.permissions.ListPermission;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN, not part of the product: the starting state of the ARTIC servers
 * stand-in, read from stubs/art/stubs/seed.json.
 */
public class Seed {

    public List<User> users = new ArrayList<>();
    /** username -> what the user may do */
    public Map<String, UserPermission> permissions = new HashMap<>();
    public ListPermission listPermission = new ListPermission();
    public ConfigurationLanguage languages = new ConfigurationLanguage();
    public List<AlarmInformation> alarms = new ArrayList<>();
    public List<Symbol> symbols = new ArrayList<>();
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "@class")
    public List<Device> devices = new ArrayList<>();
    /** device identifier -> its past positions */
    public Map<String, List<TrackPoint>> tracks = new HashMap<>();

    /** An SVG symbol of a device class, served at every map zoom. */
    public static class Symbol {

        public String type;
        public String name;
        public String svg;
    }

    /** A past position, minutes before the stand-in started. */
    public static class TrackPoint {

        public int minutes;
        public double latitude;
        public double longitude;
    }
}
