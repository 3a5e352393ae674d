package art.stubs;

import art.client.configuration.ConfigurationServer;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.application.Application;
import art.library.utils.licence.Licence;

import java.lang.reflect.InvocationTargetException;

/**
 * STAND-IN, not part of the product: one ARTIC server of the stand-in. A request's
 * "operation" runs the public method of that name, which takes the
 * InteropParameters and answers an InteropResponse.
 */
public class Service {

    private static long last = 0;
    protected final ConfigurationServer entry;
    private final Application application = new Application();

    public Service(ConfigurationServer entry, Seed seed) {
        this.entry = entry;
        application.information.setIdentifier(entry.name);
        application.information.name = entry.name;
        place(application);
        stamp(application);
    }

    /**
     * "get"/"set" run the "operation" parameter and answer its InteropResponse;
     * any other method is the operation itself, answered with the response's
     * values (the one-shot ControllerServer.getInvoke path).
     */
    synchronized Object call(String method, Object value) throws Exception {
        InteropParameters parameters = (InteropParameters) value;
        boolean interop = method.equals("get") || method.equals("set");
        String operation = interop ? (String) parameters.getParameterValue("operation") : method;
        try {
            InteropResponse response = (InteropResponse) getClass().getMethod(operation, InteropParameters.class).invoke(this, parameters);
            return interop ? response : response.getValue();
        } catch (NoSuchMethodException e) {
            throw new Exception("operation " + operation + " not supported by " + entry.name);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public InteropResponse getApplication(InteropParameters parameters) {
        boolean updated = application.getLastTimestampUpdate() > timestamp(parameters);
        return new InteropResponse((Object[]) (updated ? new Application[]{application} : new Application[0]));
    }

    /** A new timestamp, later than every one given before. */
    protected static synchronized long now() {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return last;
    }

    protected static void stamp(Device device) {
        long now = now();
        device.lastTimestampInformationUpdate = now;
        device.lastTimestampStatusUpdate = now;
        device.lastTimestampAlarmsUpdate = now;
    }

    /** Marks the device as served from here. */
    protected void place(Device device) {
        device.information.serverAddress = entry.address;
        device.information.serverPort = entry.port;
    }

    protected static long timestamp(InteropParameters parameters) {
        Object timestamp = parameters.getParameterValue("timestamp");
        return timestamp == null ? 0 : Long.parseLong(timestamp.toString());
    }

    protected static Object body(InteropParameters parameters, Class<?> type) throws Exception {
        return Serialization.deserialize(type, (String) parameters.getParameterValue("body-content"));
    }

    /** The Licence-decrypted text, null when it is not an encrypted text. */
    protected static String decrypt(String text) {
        try {
            return Licence.decrypt(text);
        } catch (Exception e) {
            return null;
        }
    }
}
