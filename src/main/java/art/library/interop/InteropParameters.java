package art.library.interop;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps an ordered list of named values. Callers look values up by exact, case-sensitive name, and
 * the first match wins.
 */
public class InteropParameters {

    public List<InteropParameter> lparameter = new ArrayList<>();

    public InteropParameters() {
    }

    public void addParameter(InteropParameter parameter) {
        // Duplicates are kept. The lookups below then only ever see the first entry with a given
        // name.
        lparameter.add(parameter);
    }

    /**
     * Replaces the parameter of the same name, or adds it.
     */
    public void setParameter(InteropParameter parameter) {
        for (int i = 0; i < lparameter.size(); i++) {
            // Calls equals on each stored name, so every stored parameter needs a non-null name.
            if (lparameter.get(i).name.equals(parameter.name)) {
                lparameter.set(i, parameter);
                return;
            }
        }
        // The list stays unchanged up to here, and an unknown name is appended at the end.
        lparameter.add(parameter);
    }

    public boolean hasParameter(String name) {
        for (InteropParameter parameter : lparameter) {
            if (parameter.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public Object getParameterValue(String name) {
        for (InteropParameter parameter : lparameter) {
            if (parameter.name.equals(name)) {
                return parameter.value;
            }
        }
        // Null also comes back when the parameter exists but holds null; hasParameter tells the
        // two cases apart.
        return null;
    }
}
