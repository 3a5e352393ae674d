package art.library.interop;

/**
 * Holds one named value; the no-argument constructor leaves both name and value null.
 */
public class InteropParameter {

    public String name;
    public Object value;

    public InteropParameter() {
    }

    public InteropParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
