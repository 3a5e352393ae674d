package art.library.interop;

/**
 * Carries a reply as an array of values; the varargs constructor stores the array it receives.
 */
public class InteropResponse {

    public Object[] value;

    public InteropResponse() {
    }

    public InteropResponse(Object... value) {
        this.value = value;
    }

    public Object[] getValue() {
        return value;
    }
}
