package art.library.interop.serialization;

/**
 * Checked exception with a message and, only from the two-argument constructor, an extra detail
 * string.
 */
public class SerializationException extends Exception {

    public String detail;

    public SerializationException(String message) {
        super(message);
    }

    public SerializationException(String message, String detail) {
        super(message);
        this.detail = detail;
    }
}
