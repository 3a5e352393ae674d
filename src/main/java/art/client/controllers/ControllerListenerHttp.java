/*
 * Exposes the socket listener's methods over HTTP on the loopback address. For each exchange, the
 * path names the method and the Authorization header is checked against the configured write and
 * read accounts. When access is allowed, the body is turned into the argument and
 * ControllerListener.call runs the method on the Swing event thread. The reply is UTF-8 text with
 * status 200, 401 or 500.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationListenerHttp;
import art.client.listener.ListenerImplementation;
import art.library.interop.serialization.Serialization;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP form of ControllerListener: POST /method with the argument as JSON in the
 * body (none for no argument), Basic authentication. The read user may call the
 * get... methods, the write user every method. The reply is the result as JSON.
 */
public class ControllerListenerHttp {

    private final HttpServer server;
    private final ConfigurationListenerHttp configuration;

    public ControllerListenerHttp(ConfigurationListenerHttp configuration) throws IOException {
        this.configuration = configuration;
        // Backlog 0 lets the system pick its default. No executor is set, so exchanges are handled
        // one at a time on the server's dispatcher thread.
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), configuration.port), 0);
        // The single context at "/" receives every path.
        this.server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The leading "/" is dropped, so "/getState" names getState. A bare "/" gives an empty
        // name that no method matches.
        String name = exchange.getRequestURI().getPath().substring(1);
        // The whole body is read and trimmed before authorization, so a body of only whitespace
        // means no argument.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        // A missing or malformed header gives null credentials, which match no account.
        String credentials = credentials(exchange.getRequestHeaders().getFirst("Authorization"));
        boolean write = is(credentials, configuration.writeUser, configuration.writePassword);
        // The write account includes read access.
        boolean read = write || is(credentials, configuration.readUser, configuration.readPassword);
        int code = 200;
        String answer;
        // Access is allowed for the write user on any method, or for the read user on names
        // starting with "get". The read user calling "/setZoom", or anyone else, gets 401 with a
        // Basic challenge.
        if (!(write || read && name.startsWith("get"))) {
            code = 401;
            answer = "not allowed";
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ARTIC\"");
        } else {
            try {
                // The body is parsed before call, so a body that fits no overload ends as
                // NoSuchMethodException with status 500.
                answer = Serialization.toString(ControllerListener.call(name, argument(name, body)));
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                code = 500;
                // Sends the message, or the exception's string when it has none.
                answer = String.valueOf(cause.getMessage() == null ? cause : cause.getMessage());
            }
        }
        byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        // The response length is the UTF-8 byte count, not the character count, because one
        // character can take several bytes.
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static String credentials(String authorization) {
        try {
            // The first six characters are skipped as the scheme, and the rest is Base64-decoded
            // to "user:password". A null header or invalid Base64 throws, which gives null.
            return new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean is(String credentials, String user, String password) {
        // An account with no user configured never matches. A configured user "viewer" with
        // password "x" matches only the decoded text "viewer:x".
        return user != null && credentials != null && credentials.equals(user + ":" + password);
    }

    /**
     * The body read as the parameter of the first one-argument method of that name it fits.
     */
    private static Object argument(String name, String body) throws Exception {
        // An empty body selects the no-argument method in call.
        if (body.isEmpty()) {
            return null;
        }
        // Tries every one-parameter method of that name, public or not, and returns the first body
        // that deserializes. Parse failures move on to the next method.
        for (Method method : ListenerImplementation.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                try {
                    return Serialization.deserialize(method.getParameterTypes()[0], body);
                } catch (Exception e) {
                }
            }
        }
        // No one-parameter method of that name could read the body.
        throw new NoSuchMethodException(name);
    }
}
