/*
 * Keeps one socket to a configured server open on a background thread and sends named request
 * calls over it. The constructor starts the thread. `run` then loops until interrupted: it
 * connects when there is no socket, calls the subclass's `reload` while the `reload` flag is set,
 * and sleeps for the polling interval. Every request method except `getInvoke` goes through
 * `invoke`, which holds the mutex's write lock so that only one call at a time uses the shared
 * streams. On failure `invoke` drops the connection, so the next call or loop pass reconnects. The
 * update methods copy server results into the shared device model and return or record timestamps
 * for later requests.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.library.utils.synchro.Mutex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply `reload`. Construction alone starts the polling thread, so no separate start
 * call is needed.
 */
public abstract class ControllerServer extends Thread {

    protected ConfigurationServer configuration = null;
    private Socket socket = null;
    private DataInputStream dis = null;
    private DataOutputStream dos = null;
    /**
     * `invoke` takes this mutex's write lock around each exchange on `dis` and `dos`. Without it,
     * two threads could interleave their requests on one stream.
     */
    public Mutex mutex;

    /**
     * `run` reads this on every pass and calls `reload` each time it is true.
     */
    public boolean reload = true;
    public boolean reloadDevices = true;
    public boolean reloadApplications = true;
    public boolean reloadSymbols = true;
    /**
     * These start at 0. `updateSymbols` advances `lastUpdateTimestampSymbols`, and `getSymbols`
     * sends it.
     */
    protected long lastUpdateTimestampDevices = 0;
    protected long lastUpdateTimestampApplications = 0;
    protected long lastUpdateTimestampSymbols = 0;

    public ControllerServer(ConfigurationServer configuration) {
        // The thread name is prefixed with the runtime subclass name, for example "pkg.Sub :
        // Thread-3", so each server thread can be told apart.
        this.setName(this.getClass().getName() + " : " + this.getName());
        this.configuration = configuration;
        mutex = new Mutex();
        // All fields are assigned before `start` on the next line, because the new thread reads
        // `configuration` and the flags as soon as it runs.
        this.reloadSymbols = this.configuration.hasSymbols;
        this.start();
    }

    @Override
    public void run() {
        while (!this.isInterrupted()) {
            try {
                // `conectar` swallows its own failures and leaves `socket` null, so an unreachable
                // server is retried once per polling interval.
                if (socket == null) {
                    this.conectar();
                }
                if (this.reload) {
                    this.reload();
                }
                // `sleep` is static and pauses the current thread, which here is this server
                // thread. `configuration.polling` is the pause in milliseconds.
                this.sleep(this.configuration.polling);
            } catch (Exception e) {
                // Any failure in the pass drops the connection, so the next pass starts from a
                // fresh socket.
                this.desconectar();
                // Restore the interrupt flag cleared by sleep so the loop ends
                if (e instanceof InterruptedException) {
                    this.interrupt();
                }
            }
        }

    }

    protected abstract void reload();

    public void conectar() {
        try {
            if (socket == null) {
                // The `Socket` constructor connects at once. `setSoTimeout` limits only how long a
                // read blocks; a longer wait throws `SocketTimeoutException`.
                socket = new Socket(configuration.address, configuration.port);
                socket.setSoTimeout(configuration.timeout);
                dis = new DataInputStream(socket.getInputStream());
                dos = new DataOutputStream(socket.getOutputStream());
            }
        } catch (Exception e) {
            // This undoes a partial setup. For example, if `getOutputStream` throws, the already
            // opened socket and input stream are closed and all three references are reset to
            // null.
            this.desconectar();
        }
    }

    /**
     * Each close sits in its own try block, so a null or failing member does not stop the rest.
     * Calling this with nothing open just leaves all three fields null.
     */
    public void desconectar() {
        try {
            dis.close();
        } catch (Exception e) {
        }
        try {
            dos.close();
        } catch (Exception e) {
        }
        try {
            socket.close();
        } catch (Exception e) {
        }
        dis = null;
        dos = null;
        socket = null;
    }

    /**
     * This reflects local state only: `Socket.isConnected` stays true once connected, so a
     * server-side drop shows here only after a failed call has nulled `socket`.
     */
    public boolean isConnected() {
        if (socket != null) {
            return socket.isConnected();
        }
        return false;
    }

    public ConfigurationServer getConfiguration() {
        return this.configuration;
    }

    /**
     * The host is compared without regard to case, and the port must match exactly.
     */
    public boolean isThis(String address, int port) {
        return (configuration.address.equalsIgnoreCase(address) && configuration.port == port);
    }

    protected Object invoke(String methodName) throws SerializationException {
        return invoke(methodName, null);
    }

    /**
     * This runs the whole reconnect-and-call sequence under the write lock, so a reconnect cannot
     * replace the streams while another thread is mid-call.
     */
    protected Object invoke(String methodName, Object object) throws SerializationException {
        try {
            mutex.lockWrite();
            if (socket == null) {
                this.conectar();
            }
            // A null `object` selects the overload without a payload, so `invoke(name)` and
            // `invoke(name, null)` behave the same.
            if (object != null) {
                return Serialization.invoke(methodName, object, dis, dos);
            } else {
                return Serialization.invoke(methodName, dis, dos);
            }
        } catch (SerializationException e) {
            // The connection is dropped before rethrowing, so the next call reconnects instead of
            // reading leftover bytes from a failed exchange.
            this.desconectar();
            throw e;
        } catch (Exception e) {
            this.desconectar();
            // Any other exception is replaced by one with the message "Unknown", and its cause is
            // not attached.
            throw new SerializationException("Unknown");
        } finally {
            mutex.releaseWrite();
        }
    }

    /**
     * Servicio que actualiza desde el servidor la lista de dispositivos.
     *
     */
    public long updateDevices(Long timestamp) throws SerializationException {
        // A null `timestamp` fails unboxing here, before the try block, and throws
        // `NullPointerException` to the caller.
        long lastTimestampUpdate = timestamp;
        try {
            InteropParameters parameters = new InteropParameters();
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
            parameters.addParameter(new InteropParameter("operation", "getDevices"));
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
            parameters.addParameter(new InteropParameter("timestamp", String.valueOf(timestamp)));
            InteropResponse response = (InteropResponse) this.invoke("get", parameters);
            // The copy re-types the returned `Object[]` as `Device[]`. An element that is not a
            // `Device` throws `ArrayStoreException`, which the catch below handles.
            Device[] ldevice = Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
            for (int i = 0; i < ldevice.length; i++) {
                // This keeps the newest device stamp. For example, input 100 with devices stamped
                // 90, 150 and 120 returns 150. An empty result returns 100 but still passes an
                // empty array to `setDevices`.
                lastTimestampUpdate = Math.max(lastTimestampUpdate, ldevice[i].getLastTimestampUpdate());
            }
            Shared.model.modelDevices.setDevices(ldevice);
        } catch (Exception e) {
            // On any failure the model is left untouched and the input timestamp is returned, so
            // the caller can repeat the same request.
            lastTimestampUpdate = timestamp;
        }

        return lastTimestampUpdate;
    }
    
    /**
     * Servicio que actualiza desde el servidor la lista de aplicaciones.
     */
    public long updateApplication(Long timestamp) throws SerializationException {
        long lastTimestampUpdate = timestamp;
        try {
            InteropParameters parameters = new InteropParameters();
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
            // This is the same flow as `updateDevices`, but with the operation "getApplication";
            // the results are still stored through `setDevices`.
            parameters.addParameter(new InteropParameter("operation", "getApplication"));
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
            parameters.addParameter(new InteropParameter("timestamp", String.valueOf(timestamp)));
            InteropResponse response = (InteropResponse) this.invoke("get", parameters);
            Device[] ldevice = Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
            for (int i = 0; i < ldevice.length; i++) {
                lastTimestampUpdate = Math.max(lastTimestampUpdate, ldevice[i].getLastTimestampUpdate());
            }
            Shared.model.modelDevices.setDevices(ldevice);
        } catch (Exception e) {
            lastTimestampUpdate = timestamp;
        }
        return lastTimestampUpdate;
    }

    /**
     * Servicio que actualiza desde el servidor la lista de símbolos.
     *
     */
    public void updateSymbols(Long timestamp) throws SerializationException {
        try {
            // The client clock is read before the request. The stored symbol timestamp moves only
            // when at least one symbol comes back, and any failure is ignored, leaving it
            // unchanged.
            long currentTimeMillis = System.currentTimeMillis();
            InteropParameters parameters = new InteropParameters();
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
            parameters.addParameter(new InteropParameter("operation", "getSymbols"));
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
            parameters.addParameter(new InteropParameter("timestamp", String.valueOf(timestamp)));
            InteropResponse response = (InteropResponse) this.invoke("get", parameters);
            DeviceSymbol[] ldeviceSymbol = Arrays.copyOf(response.getValue(), response.getValue().length, DeviceSymbol[].class);
            if (ldeviceSymbol.length > 0) {
                this.lastUpdateTimestampSymbols = currentTimeMillis;
            }
            // An empty result is still handed to `setSymbols`.
            Shared.model.modelDevices.setSymbols(ldeviceSymbol);
        } catch (Exception e) {
        }
    }

    public String[] getGroups() throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", this.configuration.name));
        parameters.addParameter(new InteropParameter("operation", "getGroups"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        InteropResponse response = (InteropResponse) this.invoke("get", parameters);
        // Unlike the device requests, this one sends no timestamp.
        return Arrays.copyOf(response.getValue(), response.getValue().length, String[].class);
    }

    public Device[] getDevices(Long timestamp) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", this.configuration.name));
        parameters.addParameter(new InteropParameter("operation", "getDevices"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("timestamp", String.valueOf(timestamp)));
        InteropResponse response = (InteropResponse) this.invoke("get", parameters);
        return Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
    }

    public Device[] getDevices(String[] lGroup) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", this.configuration.name));
        parameters.addParameter(new InteropParameter("operation", "getDevices"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        // A list of groups is sent instead of a timestamp.
        parameters.addParameter(new InteropParameter("groups", lGroup));
        InteropResponse response = (InteropResponse) this.invoke("get", parameters);
        return Arrays.copyOf(response.getValue(), response.getValue().length, Device[].class);
    }

    public void addDevices(InteropParameters parameters) throws SerializationException {
        try {
            // The caller's parameters are sent as given, so the caller must supply service,
            // operation and the rest. The response is not used.
            InteropResponse response = (InteropResponse) this.invoke("set", parameters);
        } catch (Exception e) {
            Logger.getLogger(ControllerServer.class.getName()).log(Level.INFO, "", e);
            // The failure is logged at INFO level and rethrown as a `SerializationException`
            // carrying the original message.
            throw new SerializationException(e.getMessage(), e.getStackTrace().toString());
        }
    }

    public boolean existDevice(String identifier) throws SerializationException {
        try {
            InteropParameters parameters = new InteropParameters();
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
            parameters.addParameter(new InteropParameter("operation", "existDevice"));
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
            parameters.addParameter(new InteropParameter("device", identifier));
            InteropResponse response = (InteropResponse) this.invoke("set", parameters);
            // The first value in the response is cast to `boolean`. An empty value array or a
            // non-boolean element throws, and that is logged and rethrown below.
            return (boolean) response.getValue()[0];
        } catch (Exception e) {
            Logger.getLogger(ControllerServer.class.getName()).log(Level.INFO, "", e);
            throw new SerializationException(e.getMessage(), e.getStackTrace().toString());
        }
    }

    public void deleteDevices(String[] lIdentifier) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("operation", "deleteDevices"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("devices", lIdentifier));
        // Exceptions from `invoke` propagate unchanged, and the response is not used.
        InteropResponse response = (InteropResponse) this.invoke("set", parameters);
    }

    /**
     * Servicio para obtener los símbolos del modelo a través del servidor.
     */
    public DeviceSymbol[] getSymbols() throws SerializationException {
        try {
            InteropParameters parameters = new InteropParameters();
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
            parameters.addParameter(new InteropParameter("operation", "getSymbols"));
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
            // This is 0 until `updateSymbols` has received a non-empty symbol list.
            parameters.addParameter(new InteropParameter("timestamp", String.valueOf(this.lastUpdateTimestampSymbols)));
            InteropResponse response = (InteropResponse) this.invoke("get", parameters);
            return Arrays.copyOf(response.getValue(), response.getValue().length, DeviceSymbol[].class);
        } catch (Exception e) {
            Logger.getLogger(ControllerTransactions.class.getName()).log(Level.SEVERE, null, e);
            throw new SerializationException(e.getMessage(), e.getStackTrace().toString());
        }
    }

    public Object getInvoke(String methodName, Object parameter) throws SerializationException {
        // This hands the address, port and timeout to `Serialization` instead of using the shared
        // streams, and it takes no lock.
        return Serialization.invoke(methodName, parameter, configuration.address, configuration.port, configuration.timeout);
    }

    @Override
    public String toString() {
        // This yields "name, address, port", for example "main, host, 8080", or an empty string
        // when there is no configuration.
        if (this.configuration != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.configuration.name).append(", ");
            sb.append(this.configuration.address).append(", ");
            sb.append(this.configuration.port);
            return sb.toString();
        }
        return "";
    }
}
