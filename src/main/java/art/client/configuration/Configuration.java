/*
 * Client settings mapped from and to JSON by Jackson under the root "Configuration", covering
 * language, servers, tile servers, GIS, graphics and listeners. The per-language message table is
 * excluded from JSON and must be assigned separately. Every language method reads it, and all of
 * them except getConfigurationMessages fall back instead of failing.
 */
package art.client.configuration;

import art.client.configuration.gis.ConfigurationGis;
import art.library.client.gis.osm.meta.TileServer;
import art.library.gui.FlatGUI;
import art.library.model.transactions.messages.ConfigurationMessages;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@JsonRootName(value="Configuration")
public class Configuration {

  @JsonProperty(value="Language")
  public String language;
  @JsonProperty(value="Executable name")
  public String executableName;
  @JsonProperty(value="Help source")
  public String helpSource;
  @JsonProperty(value="Servers")
  public List<ConfigurationServer> lserver;
  @JsonProperty(value="Tile servers")
  public List<TileServer> ltiles;
  @JsonProperty(value="GIS")
  public ConfigurationGis gis;
  @JsonProperty(value="Graphics")
  public ConfigurationGraphics graphics;
  @JsonProperty(value="Listener")
  public ConfigurationListener listener=null;
  @JsonProperty(value="Listener http")
  public ConfigurationListenerHttp listenerHttp=null;

  /**
   * Lista de mensajes para cada idioma.
   */
  @JsonIgnore
  public Map<String,ConfigurationMessages> lmessage=null;

  /**
   * Leaves the lists, gis and graphics non-null for a JSON source that omits them.
   */
  public Configuration() {
    lserver=new ArrayList<>();
    ltiles=new ArrayList<>();
    gis=new ConfigurationGis();
    graphics=new ConfigurationGraphics();
  }

  @JsonIgnore
  public ConfigurationServer getServer(String name) throws Exception {
    for(ConfigurationServer cserver:lserver) {
      if(cserver.name.equals(name)) {
        return cserver;
      }
    }
    // Raised when no server has that name.
    throw new Exception();
  }

  @JsonIgnore
  public ConfigurationServer getServer(String address,int port) throws Exception {
    for(ConfigurationServer cserver:lserver) {
      if(cserver.address.equals(address) && cserver.port==port) {
        return cserver;
      }
    }
    throw new Exception();
  }

  @JsonIgnore
  public void setLanguage(String alanguage) throws Exception  {
    ConfigurationMessages cmessages;

    // FlatGUI is switched before the lookup, so its language changes even when this method then
    // throws and leaves language unchanged.
    try {
      FlatGUI.seLanguage(alanguage);
      cmessages=lmessage.get(alanguage);
      if(cmessages!=null) {
        language=alanguage;
        return;
      }
    } catch(Exception e) {
      //Nothing
    }
    throw new Exception();
  }

  /**
   * Contenido del idioma activo.
   * @return Locale con el contenido del lenguage activo.
   */
  @JsonIgnore
  public Locale getLocale() {
    ConfigurationMessages cmessages;

    // An unknown language or a null table makes the lookup throw, and the catch falls through to
    // English (GB).
    try {
      cmessages=lmessage.get(language);
      return new Locale(cmessages.localeLanguage,cmessages.localeCountry);
    } catch(Exception e) {
      //Nothing
    }
    return new Locale("EN","GB");

  }

  @JsonIgnore
  public String getMessage(String amessage)  {
    ConfigurationMessages smessage;

    try {
      smessage=lmessage.get(language);
      return smessage.getMessage(amessage);
    } catch(Exception e) {
      //Nothing
    }
    // When the text can't be looked up, the key itself is returned.
    return amessage;
  }

  @JsonIgnore
  public List<ConfigurationMessages> getConfigurationMessages() {
    // Returns a new list. It throws if lmessage is still null.
    return new ArrayList<ConfigurationMessages>(lmessage.values());
  }

}
