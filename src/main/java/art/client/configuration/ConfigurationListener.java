/*
 * Carries a listener's port, timeout and connection count, bound by Jackson from "Port", "Timeout"
 * and "Connections"; keys missing from the JSON leave 0.
 */
package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value="Listener")
public class ConfigurationListener {

  @JsonProperty(value="Port")
  public int port;
  @JsonProperty(value="Timeout")
  public int timeout;
  @JsonProperty(value="Connections")
  public int connections;

  public ConfigurationListener() {
  }

}
