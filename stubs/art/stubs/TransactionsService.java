package art.stubs;

import art.client.configuration.ConfigurationServer;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserConfiguration;
import art.library.model.devices.user.UserIdentification;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.alarms.AlarmInformation;
import art.library.model.transactions.gis.ExternalLayer;
import art.library.model.transactions.gis.GeoLine;
import art.library.model.transactions.messages.ConfigurationLanguage;
import art.library.model.transactions.permissions.ListPermission;
import art.library.model.transactions.sessions.Session;
import art.library.model.transactions.sessions.SessionConfiguration;
import art.library.model.transactions.sessions.SessionIdentification;
import art.library.utils.licence.Licence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * STAND-IN, not part of the product: the ARTIC transactions server. Its devices
 * are the users (by username; usernames and passwords travel Licence-encrypted),
 * and it keeps the permissions, sessions, languages and alarm definitions.
 */
public class TransactionsService extends DeviceService {

    protected final Map<String, UserPermission> permissions;
    protected final ListPermission listPermission;
    protected ConfigurationLanguage languages;
    protected long timestampLanguages;
    protected final List<AlarmInformation> alarms;
    protected final List<Session> sessions = new ArrayList<>();

    public TransactionsService(ConfigurationServer entry, Seed seed) {
        super(entry, seed, User.class);
        for (User user : seed.users) {
            place(user);
            stamp(user);
            devices.put(user.username, user);
        }
        permissions = seed.permissions;
        listPermission = seed.listPermission;
        languages = seed.languages;
        timestampLanguages = now();
        alarms = seed.alarms;
    }

    public InteropResponse getConfigurationLanguage(InteropParameters parameters) {
        return new InteropResponse(timestampLanguages > timestamp(parameters) ? languages : new ConfigurationLanguage());
    }

    /** Replaces the languages and their messages; the next getConfigurationLanguage returns them. */
    public InteropResponse setConfigurationLanguage(InteropParameters parameters) {
        languages = (ConfigurationLanguage) parameters.getParameterValue("configurationLanguage");
        timestampLanguages = now();
        return new InteropResponse(true);
    }

    /** The given users (JSON array of encrypted usernames) changed after the timestamp, encrypted. */
    public InteropResponse getUsers(InteropParameters parameters) throws Exception {
        List<User> result = new ArrayList<>();
        for (String username : (String[]) body(parameters, String[].class)) {
            User user = (User) devices.get(decrypt(username));
            if (user != null && user.getLastTimestampUpdate() > timestamp(parameters)) {
                User copy = (User) Serialization.clone(user);
                copy.configuration.permissions = permissions.get(user.username);
                copy.username = Licence.encrypt(copy.username);
                copy.information.password = Licence.encrypt(copy.information.password);
                result.add(copy);
            }
        }
        return new InteropResponse((Object[]) result.toArray(new User[0]));
    }

    /** Adds or changes users: "body-content" is the JSON array of users, encrypted. */
    @Override
    public InteropResponse addDevices(InteropParameters parameters) throws Exception {
        for (User user : (User[]) body(parameters, User[].class)) {
            user.username = decrypt(user.username);
            user.information.password = decrypt(user.information.password);
            // a new or renamed user comes without a configuration: it is stored with an empty one
            if (user.configuration == null) {
                user.configuration = new UserConfiguration();
            }
            if (user.configuration.permissions != null) {
                permissions.put(user.username, user.configuration.permissions);
            }
            User old = (User) devices.get(user.username);
            user.lastTimestampStatusUpdate = old == null ? now() : old.lastTimestampStatusUpdate;
            user.lastTimestampAlarmsUpdate = old == null ? now() : old.lastTimestampAlarmsUpdate;
            user.lastTimestampInformationUpdate = now();
            user.information.creationTimestamp = old == null ? now() : old.information.creationTimestamp;
            place(user);
            devices.put(user.username, user);
        }
        return new InteropResponse(true);
    }

    /** Deletes users: "body-content" is the JSON array of encrypted usernames. */
    @Override
    public InteropResponse deleteDevices(InteropParameters parameters) throws Exception {
        for (String username : (String[]) body(parameters, String[].class)) {
            devices.remove(decrypt(username));
            permissions.remove(decrypt(username));
        }
        return new InteropResponse(true);
    }

    @Override
    public InteropResponse existDevice(InteropParameters parameters) {
        String username = (String) parameters.getParameterValue("device");
        return new InteropResponse(devices.containsKey(username) || devices.containsKey(decrypt(username)));
    }

    /**
     * Checks each user (encrypted, in "body-content") and starts a session with
     * what they may do; errors "user invalid", "user disabled", "password invalid".
     */
    public InteropResponse startSession(InteropParameters parameters) throws Exception {
        SessionIdentification identification = (SessionIdentification) parameters.getParameterValue("identification");
        identification.luser.clear();
        List<String> usernames = new ArrayList<>();
        for (UserIdentification userIdentification : (UserIdentification[]) body(parameters, UserIdentification[].class)) {
            usernames.add(check(userIdentification).username);
            identification.luser.add(userIdentification);
        }
        identification.timestampStart = now();
        Session session = new Session();
        session.identification = identification;
        session.configuration = new SessionConfiguration();
        session.configuration.permissions = permission(usernames.toArray(new String[0]));
        session.configuration.timestamp = identification.timestampStart;
        sessions.add(session);
        return new InteropResponse(session);
    }

    /** The user (encrypted username and password) if it may log in, with its group filled in. */
    private User check(UserIdentification userIdentification) throws Exception {
        User user = (User) devices.get(decrypt(userIdentification.username));
        if (user == null) {
            throw new Exception("user invalid");
        }
        if (user.alarms != null && user.alarms.alarm_disabled > 0) {
            throw new Exception("user disabled");
        }
        if (!Objects.equals(user.information.password, decrypt(userIdentification.password))) {
            throw new Exception("password invalid");
        }
        userIdentification.group = user.information.group;
        return user;
    }

    /** The users of the groups of "lGroup" (all of them when empty), usernames in clear. */
    public InteropResponse getUsersIdentification(InteropParameters parameters) {
        List<String> groups = Arrays.asList((String[]) parameters.getParameterValue("lGroup"));
        List<UserIdentification> result = new ArrayList<>();
        for (Device device : devices.values()) {
            if (groups.isEmpty() || groups.contains(device.getGroup())) {
                UserIdentification userIdentification = new UserIdentification();
                userIdentification.username = ((User) device).username;
                userIdentification.group = device.getGroup();
                result.add(userIdentification);
            }
        }
        return new InteropResponse((Object[]) result.toArray(new UserIdentification[0]));
    }

    /** The started session the client's "session" stands for (same start). */
    private Session session(InteropParameters parameters) throws Exception {
        long start = ((Session) parameters.getParameterValue("session")).identification.timestampStart;
        for (Session session : sessions) {
            if (session.identification.timestampStart == start) {
                return session;
            }
        }
        throw new Exception("session invalid");
    }

    /** Adds the users ("body-content", checked as at the start) to the session. */
    public InteropResponse addUsersSession(InteropParameters parameters) throws Exception {
        Session session = session(parameters);
        for (UserIdentification userIdentification : (UserIdentification[]) body(parameters, UserIdentification[].class)) {
            String username = check(userIdentification).username;
            session.identification.luser.removeIf(u -> username.equals(decrypt(u.username)));
            session.identification.luser.add(userIdentification);
        }
        session.configuration.permissions = permission(usernames(session));
        return new InteropResponse(session);
    }

    /** Takes the users ("body-content", encrypted usernames) out of the session. */
    public InteropResponse removeUsersSession(InteropParameters parameters) throws Exception {
        Session session = session(parameters);
        List<String> usernames = new ArrayList<>();
        for (String username : (String[]) body(parameters, String[].class)) {
            usernames.add(decrypt(username));
        }
        session.identification.luser.removeIf(u -> usernames.contains(decrypt(u.username)));
        session.configuration.permissions = permission(usernames(session));
        return new InteropResponse(session);
    }

    private static String[] usernames(Session session) {
        return session.identification.luser.stream().map(u -> decrypt(u.username)).toArray(String[]::new);
    }

    public InteropResponse endSession(InteropParameters parameters) {
        long start = ((SessionIdentification) parameters.getParameterValue("identification")).timestampStart;
        return new InteropResponse(sessions.removeIf(session -> session.identification.timestampStart == start));
    }

    /** What the users (JSON array of encrypted usernames) may do together. */
    public InteropResponse getUserPermission(InteropParameters parameters) throws Exception {
        String[] usernames = (String[]) body(parameters, String[].class);
        for (int i = 0; i < usernames.length; i++) {
            usernames[i] = decrypt(usernames[i]);
        }
        return new InteropResponse(permission(usernames));
    }

    public InteropResponse getPermissions(InteropParameters parameters) {
        return new InteropResponse(listPermission);
    }

    public InteropResponse getAlarmsInformation(InteropParameters parameters) {
        return new InteropResponse((Object[]) alarms.toArray(new AlarmInformation[0]));
    }

    // External layers (by name) and the line styles of the map layers (GeoLine by id)
    protected final Map<String, ExternalLayer> externalLayers = new LinkedHashMap<>();
    protected final Map<Integer, GeoLine> geoLines = new LinkedHashMap<>();
    private int lastGeoLine = 0;

    /** Adds the layers; false when a name existed already (that one is left as it was). */
    public InteropResponse createExternalLayer(InteropParameters parameters) {
        boolean created = true;
        for (ExternalLayer layer : (ExternalLayer[]) parameters.getParameterValue("lExternalLayer")) {
            created &= externalLayers.putIfAbsent(layer.getExternalLayerName(), layer) == null;
        }
        return new InteropResponse(created);
    }

    public InteropResponse readExternalLayer(InteropParameters parameters) {
        return new InteropResponse(new Object[]{externalLayers.get((String) parameters.getParameterValue("name"))});
    }

    public InteropResponse getExternalLayers(InteropParameters parameters) {
        return new InteropResponse((Object[]) externalLayers.values().toArray(new ExternalLayer[0]));
    }

    /** Replaces the layers of the same name; false when one did not exist (it is not added). */
    public InteropResponse updateExternalLayer(InteropParameters parameters) {
        boolean updated = true;
        for (ExternalLayer layer : (ExternalLayer[]) parameters.getParameterValue("lExternalLayer")) {
            updated &= externalLayers.replace(layer.getExternalLayerName(), layer) != null;
        }
        return new InteropResponse(updated);
    }

    public InteropResponse deleteExternalLayer(InteropParameters parameters) {
        boolean deleted = true;
        for (String name : (String[]) parameters.getParameterValue("lName")) {
            deleted &= externalLayers.remove(name) != null;
        }
        return new InteropResponse(deleted);
    }

    public InteropResponse existExternalLayer(InteropParameters parameters) {
        return new InteropResponse(externalLayers.containsKey((String) parameters.getParameterValue("name")));
    }

    /** Stores the lines under new ids; stored lines are then to be updated ('U'). */
    public InteropResponse createConfigurationGeoline(InteropParameters parameters) {
        for (GeoLine geoLine : (GeoLine[]) parameters.getParameterValue("lGeoLine")) {
            geoLine.id = ++lastGeoLine;
            geoLine.setDatabaseOperation('U');
            geoLines.put(geoLine.id, geoLine);
        }
        return new InteropResponse(true);
    }

    public InteropResponse readConfigurationGeoline(InteropParameters parameters) {
        return new InteropResponse(new Object[]{geoLines.get((Integer) parameters.getParameterValue("id"))});
    }

    /** Replaces the lines of the same id; false when one did not exist (it is not added). */
    public InteropResponse updateConfigurationGeoline(InteropParameters parameters) {
        boolean updated = true;
        for (GeoLine geoLine : (GeoLine[]) parameters.getParameterValue("lGeoLine")) {
            geoLine.setDatabaseOperation('U');
            updated &= geoLines.replace(geoLine.id, geoLine) != null;
        }
        return new InteropResponse(updated);
    }

    public InteropResponse deleteConfigurationGeoline(InteropParameters parameters) {
        boolean deleted = true;
        for (int id : (int[]) parameters.getParameterValue("lId")) {
            deleted &= geoLines.remove(id) != null;
        }
        return new InteropResponse(deleted);
    }

    public InteropResponse existConfigurationGeoline(InteropParameters parameters) {
        return new InteropResponse(geoLines.containsKey((Integer) parameters.getParameterValue("id")));
    }

    /** The lines of the layer at the zoom, widest (the border) first. */
    public InteropResponse getLayerConfigurationByLayerAndZoom(InteropParameters parameters) {
        GeoLine geoline = (GeoLine) parameters.getParameterValue("geoline");
        return new InteropResponse((Object[]) geoLines.values().stream()
                .filter(g -> g.getLayer().equals(geoline.getLayer()) && g.getZoom() == geoline.getZoom())
                .sorted((a, b) -> Float.compare(b.getWidth(), a.getWidth())).toArray(GeoLine[]::new));
    }

    public InteropResponse getLayerConfigurationByLayerName(InteropParameters parameters) {
        String layerName = (String) parameters.getParameterValue("layerName");
        return new InteropResponse((Object[]) geoLines.values().stream().filter(g -> g.getLayer().equals(layerName)).toArray(GeoLine[]::new));
    }

    protected UserPermission permission(String[] usernames) {
        UserPermission result = new UserPermission();
        for (String username : usernames) {
            UserPermission permission = permissions.get(username);
            if (permission != null) {
                permission.features.forEach((section, features) -> {
                    List<String> list = result.features.computeIfAbsent(section, s -> new ArrayList<>());
                    features.stream().filter(f -> !list.contains(f)).forEach(list::add);
                });
                permission.devices.stream().filter(d -> !result.devices.contains(d)).forEach(result.devices::add);
            }
        }
        return result;
    }
}
