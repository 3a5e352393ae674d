/*
 * Carries a listener's port and timeout plus separate read and write user/password pairs, each
 * bound by Jackson from the key in its annotation.
 */
package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value="Listener http")
public class ConfigurationListenerHttp {

  @JsonProperty(value="Port")
  public int port;
  @JsonProperty(value="Timeout")
  public int timeout;
  /**
   * Each credential stays null when its key is missing from the JSON.
   */
  @JsonProperty(value="Read user")
  public String readUser=null;
  @JsonProperty(value="Read password")
  public String readPassword=null;
  @JsonProperty(value="Write user")
  public String writeUser=null;
  @JsonProperty(value="Write password")
  public String writePassword=null;

  public ConfigurationListenerHttp() {
  }

}
