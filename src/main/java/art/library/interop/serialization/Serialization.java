/*
 * Builds two Jackson mappers once and shares them across all calls. The plain mapper serves text
 * conversion, resource loading and equals. The typed mapper serves socket frames and clone. For a
 * call, the client writes a request frame and then blocks on exactly one reply frame from the same
 * streams. The server reads a request with read and answers with writeResponse or writeError.
 * Every frame is a 4-byte length followed by that many bytes of JSON.
 */
package art.library.interop.serialization;

import art.library.utils.resources.Resources;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * JSON serialization. Plain JSON (toString, deserialize) follows the Jackson
 * annotations and public fields only. The socket protocol (invoke) sends
 * length-prefixed UTF-8 JSON frames where every value carries its class
 * ("@class"), so that arrays of devices, Byte, Long, ... come back as they left.
 */
public class Serialization {

    /**
     * Class-level Jackson annotations, such as those on Device, can widen field visibility for
     * those classes.
     */
    private static final ObjectMapper plain = mapper();
    private static final ObjectMapper typed = typedMapper();

    private static ObjectMapper mapper() {
        ObjectMapper mapper = new ObjectMapper();
        // With getters and setters switched off, only fields are mapped, and by Jackson's default
        // only public ones. Derived getters therefore never appear in the JSON.
        mapper.setVisibility(PropertyAccessor.GETTER, Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.IS_GETTER, Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.SETTER, Visibility.NONE);
        // JSON carrying properties that the target class lacks still reads instead of failing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // A class with no visible fields is written as {} instead of raising an error.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        return mapper;
    }

    @SuppressWarnings("deprecation")
    private static ObjectMapper typedMapper() {
        // Type names must match the pattern: optional array brackets, then a class under art.,
        // java.lang. or java.util., or a primitive array code. For example "[J" for long[] or
        // "[Lart.X;" pass. EVERYTHING writes "@class" even for final types such as Long, so they
        // come back with the same class.
        return mapper().activateDefaultTypingAsProperty(BasicPolymorphicTypeValidator.builder()
                .allowIfSubType(Pattern.compile("\\[*(L?(art\\.|java\\.lang\\.|java\\.util\\.).*|[ZBCSIJFD])"))
                .build(), ObjectMapper.DefaultTyping.EVERYTHING, "@class");
    }

    /**
     * One frame of the socket protocol: a request (method, value) or a reply
     * (value or error).
     */
    public static class Message {

        /**
         * The method is set only on requests, and the value on requests and successful replies.
         */
        public String method;
        public Object value;
        /**
         * A non-null error marks a failed reply; invoke rethrows its text.
         */
        public String error;
    }

    public static Object invoke(String method, DataInputStream in, DataOutputStream out) throws SerializationException {
        // Sends the request with a null argument.
        return invoke(method, null, in, out);
    }

    public static Object invoke(String method, Object argument, DataInputStream in, DataOutputStream out) throws SerializationException {
        try {
            Message request = new Message();
            request.method = method;
            request.value = argument;
            // The write flushes before the read, so the peer sees the whole request before this
            // side blocks on the reply.
            write(out, request);
            Message reply = read(in);
            if (reply.error != null) {
                throw new SerializationException(reply.error);
            }
            return reply.value;
        } catch (IOException e) {
            // I/O failures, including a closed stream or a timeout, reach the caller only as their
            // toString text.
            throw new SerializationException(e.toString());
        }
    }

    public static Object invoke(String method, Object argument, String address, int port, int timeout) throws SerializationException {
        // One connection serves one call and is closed by try-with-resources afterwards. The
        // timeout in milliseconds bounds both the connect and each blocking read, and 0 means wait
        // without limit.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), timeout);
            socket.setSoTimeout(timeout);
            return invoke(method, argument, new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
        } catch (IOException e) {
            throw new SerializationException(e.toString());
        }
    }

    /**
     * Reads one frame: a request on the server side, a reply on the client side.
     */
    public static Message read(DataInputStream in) throws IOException {
        // readInt takes a big-endian 4-byte length. readFully then blocks until all the bytes
        // arrive, and throws EOFException if the stream ends first.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return typed.readValue(data, Message.class);
    }

    public static void writeResponse(DataOutputStream out, Object value) throws IOException {
        Message reply = new Message();
        reply.value = value;
        write(out, reply);
    }

    public static void writeError(DataOutputStream out, String error) throws IOException {
        Message reply = new Message();
        // A null error is replaced because invoke treats a null error as success and would return
        // the empty value.
        reply.error = error == null ? "Unknown" : error;
        write(out, reply);
    }

    private static void write(DataOutputStream out, Message message) throws IOException {
        byte[] data = typed.writeValueAsBytes(message);
        out.writeInt(data.length);
        out.write(data);
        // Flushing pushes the frame out even when the stream is buffered.
        out.flush();
    }

    public static String toString(Object object) throws SerializationException {
        try {
            return plain.writeValueAsString(object);
        } catch (IOException e) {
            throw new SerializationException(e.getMessage());
        }
    }

    public static Object deserialize(Class<?> type, String json) throws SerializationException {
        try {
            return plain.readValue(json, type);
        } catch (IOException e) {
            throw new SerializationException(e.getMessage());
        }
    }

    public static Object deserializeResourceStream(Class<?> type, String path) throws SerializationException {
        try (InputStream in = Resources.getResourceStream(path)) {
            // A resource that cannot be found gives null rather than an exception.
            return in == null ? null : plain.readValue(in, type);
        } catch (IOException e) {
            throw new SerializationException(e.getMessage());
        }
    }

    /**
     * Deep copy keeping the classes of the object and its values.
     */
    public static Object clone(Object object) throws SerializationException {
        try {
            // The typed mapper keeps the runtime class of every nested value, and the top level is
            // read back as the object's own class.
            return object == null ? null : typed.readValue(typed.writeValueAsBytes(object), object.getClass());
        } catch (IOException e) {
            throw new SerializationException(e.getMessage());
        }
    }

    public static boolean equals(Object a, Object b) {
        // Objects count as equal when their mapped fields give equal JSON trees, whatever their
        // classes. Fields hidden from the plain mapper are not compared.
        return Objects.equals(plain.valueToTree(a), plain.valueToTree(b));
    }
}
