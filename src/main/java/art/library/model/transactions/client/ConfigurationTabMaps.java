/*
 * Holds the list of map tile configurations, one per named map.
 */
package art.library.model.transactions.client;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationTabMaps {

    public List<MapTileGeneralConfigurationData> maps = new ArrayList<>();
}
