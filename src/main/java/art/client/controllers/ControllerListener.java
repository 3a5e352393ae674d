/*
 * Runs a loopback TCP server through which local programs drive the client. The accept loop gives
 * each connection its own thread, which reads framed requests until the peer closes and answers
 * each one with a result or an error message. The static call method, which the HTTP listener also
 * uses, finds the matching public method of one shared ListenerImplementation. It runs that method
 * on the Swing event thread, so requests from all connections execute one at a time there.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationListener;
import art.client.listener.ListenerImplementation;
import art.library.interop.serialization.Serialization;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Lets other programs command the client: each request read from the socket
 * (Serialization) calls the same-named method of ListenerImplementation, and
 * its result is the reply.
 */
public class ControllerListener extends Thread {

    /**
     * Since call is static, this one instance serves every connection of both listeners, and any
     * state it holds is shared among them.
     */
    private static final ListenerImplementation implementation = new ListenerImplementation();
    private final ServerSocket server;
    private final ConfigurationListener configuration;

    public ControllerListener(ConfigurationListener configuration) throws IOException {
        this.configuration = configuration;
        // Binding to the loopback address limits connections to processes on the same machine. The
        // second argument is the backlog of connections queued before accept.
        this.server = new ServerSocket(configuration.port, configuration.connections, InetAddress.getLoopbackAddress());
        this.setName(this.getClass().getName() + " : " + configuration.port);
        // A daemon thread, so the listener does not keep the JVM running when the client exits.
        this.setDaemon(true);
    }

    @Override
    public void run() {
        // Loops until close() closes the server socket; accept then throws, the exception is
        // logged, and this check ends the loop.
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                // A client that stays silent longer than the configured timeout makes the read
                // throw SocketTimeoutException, which serve logs before closing the socket.
                socket.setSoTimeout(configuration.timeout);
                // One thread per connection, so a slow client never blocks accept for the others.
                new Thread(() -> serve(socket), getName() + " client").start();
            } catch (IOException e) {
                Logger.getLogger(ControllerListener.class.getName()).log(Level.INFO, "", e);
            }
        }
    }

    private void serve(Socket socket) {
        // Try-with-resources on the existing socket closes it however serve ends.
        try (socket) {
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            // Requests on one connection are handled strictly in order, and each reply is written
            // before the next read.
            while (true) {
                // A peer that closes cleanly surfaces here as EOFException, which ends the
                // connection without logging.
                Serialization.Message request = Serialization.read(dis);
                try {
                    Serialization.writeResponse(dos, call(request.method, request.value));
                } catch (Exception e) {
                    // Reflection wraps the method's own exception in InvocationTargetException,
                    // and unwrapping sends its real message. When the message is null, toString is
                    // sent instead, e.g. "java.lang.NullPointerException".
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    Serialization.writeError(dos, cause.getMessage() == null ? cause.toString() : cause.getMessage());
                }
            }
        } catch (EOFException e) {
        } catch (IOException e) {
            Logger.getLogger(ControllerListener.class.getName()).log(Level.INFO, "", e);
        }
    }

    /**
     * Calls, on the event thread, the public method declared by
     * ListenerImplementation of that name that takes the argument (none when it is null).
     */
    public static Object call(String name, Object argument) throws Exception {
        for (Method method : ListenerImplementation.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // The first method that is public, has this name, and takes no parameters (null
            // argument) or one parameter whose type accepts the argument is chosen.
            // getDeclaredMethods has no fixed order, so among overloads that all accept the
            // argument, which one runs is not defined. A primitive parameter type never matches,
            // because isInstance is false for primitive classes.
            if (Modifier.isPublic(method.getModifiers()) && method.getName().equals(name) && (argument == null ? types.length == 0 : types.length == 1 && types[0].isInstance(argument))) {
                // One-element arrays carry the result and the exception out of the lambda, whose
                // captured locals must be effectively final.
                Object[] result = new Object[1];
                Exception[] error = new Exception[1];
                // invokeAndWait blocks the calling thread until the event thread has run the
                // method. If call is itself made on the event thread, invokeAndWait throws an
                // Error.
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        result[0] = argument == null ? method.invoke(implementation) : method.invoke(implementation, argument);
                    } catch (Exception e) {
                        error[0] = e;
                    }
                });
                // Exceptions from the invocation, including InvocationTargetException wrappers,
                // are rethrown on the caller's thread.
                if (error[0] != null) {
                    throw error[0];
                }
                return result[0];
            }
        }
        // Reached when no declared method fits both the name and the argument.
        throw new NoSuchMethodException(name);
    }

    /**
     * Closing the server socket stops the accept loop. Connection threads already running continue
     * until their clients disconnect or time out.
     */
    public void close() throws IOException {
        server.close();
    }
}
