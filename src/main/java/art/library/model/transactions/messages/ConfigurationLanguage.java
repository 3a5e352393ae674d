/*
 * Holds one ConfigurationMessages catalogue per language in a HashMap, so iteration order is
 * unspecified.
 */
package art.library.model.transactions.messages;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationLanguage {

    /** language identifier -> messages */
    public Map<String, ConfigurationMessages> messages = new HashMap<>();
}
