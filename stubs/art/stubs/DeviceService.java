package art.stubs;

import art.client.configuration.ConfigurationServer;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vehicle.VehicleStatus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * STAND-IN, not part of the product: an ARTIC device server, holding the
 * devices of one class ("TypeDevice" of its entry) and their symbols.
 */
public class DeviceService extends Service {

    protected final Class<?> type;
    protected final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<DeviceSymbol> symbols = new ArrayList<>();
    private final long timestampSymbols;
    /** identifier -> the device's past states, in time order */
    private final Map<String, List<Device>> history = new HashMap<>();

    public DeviceService(ConfigurationServer entry, Seed seed) throws Exception {
        this(entry, seed, Class.forName(entry.typeDevice));
    }

    protected DeviceService(ConfigurationServer entry, Seed seed, Class<?> type) {
        super(entry, seed);
        this.type = type;
        for (Device device : seed.devices) {
            if (device.getClass() == type) {
                place(device);
                track(device, seed.tracks.get(device.getIdentifier()));
                stamp(device);
                devices.put(device.getIdentifier(), device);
            }
        }
        for (Seed.Symbol symbol : seed.symbols) {
            for (int zoom = 0; symbol.type.equals(type.getName()) && zoom <= 20; zoom++) {
                DeviceSymbol deviceSymbol = new DeviceSymbol();
                deviceSymbol.type = symbol.type;
                deviceSymbol.name = symbol.name;
                deviceSymbol.scale = zoom;
                deviceSymbol.dataSVG = symbol.svg.getBytes(StandardCharsets.UTF_8);
                symbols.add(deviceSymbol);
            }
        }
        timestampSymbols = now();
    }

    /** Keeps a copy of each device whose state changed with the request. */
    @Override
    synchronized Object call(String method, Object value) throws Exception {
        try {
            return super.call(method, value);
        } finally {
            for (Device device : devices.values()) {
                List<Device> states = history.computeIfAbsent(device.getIdentifier(), identifier -> new ArrayList<>());
                if (states.isEmpty() || states.get(states.size() - 1).getLastTimestampUpdate() < device.getLastTimestampUpdate()) {
                    states.add((Device) Serialization.clone(device));
                }
            }
        }
    }

    /** The seeded past positions of a vehicle, minutes before the start. */
    private void track(Device device, List<Seed.TrackPoint> track) {
        long start = now();
        for (int i = 0; track != null && i < track.size(); i++) {
            try {
                Vehicle state = (Vehicle) Serialization.clone(device);
                state.status = new VehicleStatus();
                state.status.position = new VehicleStatus.Position();
                state.status.position.latitude = track.get(i).latitude;
                state.status.position.longitude = track.get(i).longitude;
                state.lastTimestampInformationUpdate = state.lastTimestampStatusUpdate = state.lastTimestampAlarmsUpdate = start + track.get(i).minutes * 60000L;
                history.computeIfAbsent(device.getIdentifier(), identifier -> new ArrayList<>()).add(state);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * With an "identifier": the states of that device between "timestampStart"
     * and "timestampEnd", in time order (the historical map's one-shot request).
     * Otherwise the devices of the given groups, or those changed after the timestamp.
     */
    public InteropResponse getDevices(InteropParameters parameters) {
        if (parameters.getParameterValue("identifier") != null) {
            long start = Long.parseLong(parameters.getParameterValue("timestampStart").toString());
            long end = Long.parseLong(parameters.getParameterValue("timestampEnd").toString());
            List<Device> states = new ArrayList<>();
            for (Device state : history.getOrDefault((String) parameters.getParameterValue("identifier"), new ArrayList<>())) {
                if (state.getLastTimestampUpdate() >= start && state.getLastTimestampUpdate() <= end) {
                    states.add(state);
                }
            }
            states.sort(Comparator.comparingLong(Device::getLastTimestampUpdate));
            return new InteropResponse((Object[]) states.toArray(new Device[0]));
        }
        String[] groups = (String[]) parameters.getParameterValue("groups");
        long timestamp = timestamp(parameters);
        List<Device> result = new ArrayList<>();
        for (Device device : devices.values()) {
            if (groups != null ? Arrays.asList(groups).contains(device.getGroup()) : device.getLastTimestampUpdate() > timestamp) {
                result.add(device);
            }
        }
        return new InteropResponse((Object[]) result.toArray(new Device[0]));
    }

    public InteropResponse getSymbols(InteropParameters parameters) {
        boolean updated = timestampSymbols > timestamp(parameters);
        return new InteropResponse((Object[]) (updated ? symbols : new ArrayList<>()).toArray(new DeviceSymbol[0]));
    }

    public InteropResponse getGroups(InteropParameters parameters) {
        TreeSet<String> groups = new TreeSet<>();
        for (Device device : devices.values()) {
            if (device.getGroup() != null) {
                groups.add(device.getGroup());
            }
        }
        return new InteropResponse((Object[]) groups.toArray(new String[0]));
    }

    public InteropResponse existDevice(InteropParameters parameters) {
        return new InteropResponse(devices.containsKey((String) parameters.getParameterValue("device")));
    }

    /**
     * Adds or changes devices: "body-content" is the JSON array of their
     * information (the information class of this server's devices).
     */
    public InteropResponse addDevices(InteropParameters parameters) throws Exception {
        Class<?> informationType = ((Device) type.getConstructor().newInstance()).information.getClass();
        for (Object object : (Object[]) body(parameters, informationType.arrayType())) {
            DeviceInformation information = (DeviceInformation) object;
            Device device = devices.get(information.getIdentifier());
            if (device == null) {
                device = (Device) type.getConstructor().newInstance();
                stamp(device);
                devices.put(information.getIdentifier(), device);
            }
            device.information = information;
            if (device instanceof Vehicle vehicle) {
                firstPosition(vehicle);
            }
            place(device);
            device.lastTimestampInformationUpdate = now();
        }
        return new InteropResponse(true);
    }

    /** A vehicle with no position yet reports its first one from its headquarters. */
    private static void firstPosition(Vehicle vehicle) {
        if (vehicle.status == null || vehicle.status.position == null) {
            vehicle.status = new VehicleStatus();
            vehicle.status.position = new VehicleStatus.Position();
            vehicle.status.position.latitude = vehicle.information.headQuarterLatitude;
            vehicle.status.position.longitude = vehicle.information.headQuarterLongitude;
            vehicle.lastTimestampStatusUpdate = now();
        }
    }

    /** Stand-in control, no client operation: the "device" goes offline ("offline" "true") or back online. */
    public InteropResponse setOffline(InteropParameters parameters) throws Exception {
        Device device = devices.get((String) parameters.getParameterValue("device"));
        if (device.alarms == null) {
            device.alarms = ((Device) Serialization.deserialize(device.getClass(), "{\"alarms\":{}}")).alarms;
        }
        device.alarms.alarm_offline = Boolean.parseBoolean((String) parameters.getParameterValue("offline")) ? now() : 0;
        device.lastTimestampAlarmsUpdate = now();
        return new InteropResponse(true);
    }

    public InteropResponse deleteDevices(InteropParameters parameters) throws Exception {
        for (String identifier : (String[]) parameters.getParameterValue("devices")) {
            devices.remove(identifier);
        }
        return new InteropResponse(true);
    }
}
