/*
 * Message catalogue for one locale, with its icon. getMessage falls back to the key itself when
 * the map is null or lacks the key, so a missing translation shows the key text.
 */
package art.library.model.transactions.messages;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationMessages {

    public String localeLanguage;
    public String localeCountry;
    public String icon;
    public Map<String, String> messages = new HashMap<>();

    /** For example "EN-GB" */
    @JsonIgnore
    public String getIdentifier() {
        // A null part prints as "null", for example "EN-null".
        return localeLanguage + "-" + localeCountry;
    }

    public String getMessage(String key) {
        String message = messages == null ? null : messages.get(key);
        return message == null ? key : message;
    }
}
