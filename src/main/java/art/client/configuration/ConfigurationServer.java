/*
 * Describes one server connection: a name, controller and device type strings, an address, port,
 * timeout, connection count, a polling value and a symbols flag, each bound by Jackson from the
 * key in its annotation.
 */
package art.client.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Conexión con servidores Artic.
 */
@JsonRootName(value="Configuration server")
public class ConfigurationServer {

  @JsonProperty(value="Name")
  public String name;
  @JsonProperty(value="TypeController")
  public String typeController;
  @JsonProperty(value="TypeDevice")
  public String typeDevice;
  @JsonProperty(value="Address")
  public String address;
  /**
   * The numeric fields default to 0 and hasSymbols to false when their keys are missing; the
   * string fields stay null.
   */
  @JsonProperty(value="Port")
  public int port;
  @JsonProperty(value="Timeout")
  public int timeout;
  @JsonProperty(value="Connections")
  public int connections;

  /**
   * Tiempo del polling.
   */
  @JsonProperty(value="Polling")
  public int polling;

  /**
   * Lectura de balizas, de un servidor artic.
   */
  @JsonProperty(value="Has Symbols")
  public boolean hasSymbols;

  /**
   * Constructor.
   */
  public ConfigurationServer() {
  }

}
