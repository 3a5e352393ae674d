/*
 * Runs a loopback server thread that answers serialized requests. It checks that
 * Serialization.invoke returns the server's values with their concrete classes and raises a
 * written error as a SerializationException. Four "get" calls share one open connection. A second
 * call then connects anew through the host-and-port overload of invoke.
 */
package art.library.interop.serialization;

import static org.junit.jupiter.api.Assertions.*;

import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.vehicle.Vehicle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SerializationTest {

    /** Loopback responder: one reply per operation, an error for any other. */
    private static void serve(ServerSocket server) {
        // Accepts one connection at a time and answers it until the client closes it. An
        // EOFException from read ends only that connection, and the outer loop accepts the next
        // one. Any other IOException, such as accept failing once the test closes the server
        // socket, ends the thread.
        while (true) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    Serialization.Message request = Serialization.read(in);
                    // The getDevices branch is tested first, so this value is never compared for
                    // that call, where the test sends no parameters.
                    Object operation = ((InteropParameters) request.value).getParameterValue("operation");
                    Device[] devices = {new Camera(), new Vehicle()};
                    if (request.method.equals("getDevices")) {
                        // Writes a bare Device array rather than an InteropResponse, because the
                        // last assertion casts invoke's result straight to Device[].
                        Serialization.writeResponse(out, devices);
                    } else if (operation.equals("devices")) {
                        Serialization.writeResponse(out, new InteropResponse((Object[]) devices));
                    } else if (operation.equals("images")) {
                        // Boxed Byte values, matching the Byte[] the test compares against after
                        // copying.
                        Serialization.writeResponse(out, new InteropResponse((Object[]) new Byte[]{1, -2}));
                    } else if (operation.equals("exist")) {
                        Serialization.writeResponse(out, new InteropResponse(true));
                    } else {
                        // Any other operation, here "startSession", gets the text the test expects
                        // as the exception message.
                        Serialization.writeError(out, "password invalid");
                    }
                }
            } catch (EOFException e) {
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Sends a "get" request with a single "operation" parameter over the shared streams and
     * unwraps the value array of the InteropResponse. An error reply comes back as a
     * SerializationException.
     */
    private static Object[] get(String operation, DataInputStream in, DataOutputStream out) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("operation", operation));
        return ((InteropResponse) Serialization.invoke("get", parameters, in, out)).getValue();
    }

    @Test
    void invokeKeepsConcreteClassesAndReturnsServerErrors() throws Exception {
        // Port 0 takes any free port; the socket is bound to loopback only, with a backlog of 5.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> serve(server)).start();
            try (Socket socket = new Socket(server.getInetAddress(), server.getLocalPort())) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());

                Object[] value = get("devices", in, out);
                Device[] devices = Arrays.copyOf(value, value.length, Device[].class);
                assertInstanceOf(Camera.class, devices[0]);
                assertInstanceOf(Vehicle.class, devices[1]);
                value = get("images", in, out);
                assertArrayEquals(new Byte[]{1, -2}, Arrays.copyOf(value, value.length, Byte[].class));
                assertEquals(Boolean.TRUE, get("exist", in, out)[0]);
                SerializationException e = assertThrows(SerializationException.class, () -> get("startSession", in, out));
                assertEquals("password invalid", e.getMessage());
            }
            // The responder serves one connection at a time. This new connection is only answered
            // once the first socket has closed at the end of the try block above.
            Device[] devices = (Device[]) Serialization.invoke("getDevices", new InteropParameters(), "127.0.0.1", server.getLocalPort(), 2000);
            assertInstanceOf(Vehicle.class, devices[1]);
        }
    }
}
