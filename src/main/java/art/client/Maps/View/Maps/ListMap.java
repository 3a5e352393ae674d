package art.client.Maps.View.Maps;

import art.library.model.transactions.client.ConfigurationTabMaps;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @brief element with a set of tiles
 *
 */
public class ListMap {

	/**
	 * @brief mapas (teselas) en forma de pestanias que cuelgan de un listado de mapas.
	 */
	public ArrayList<MapTileGeneral> maps = new ArrayList<>();

	public void newMapLayout(byte type) {
		for ( int i = 0 ; i < maps.size() ; i++ ) {
			maps.get(i).newMapLayout(type);
		}
	}

	public ConfigurationTabMaps getConfigurationTabMaps() {
		ConfigurationTabMaps configurationTabMaps = new ConfigurationTabMaps();

		/**
		 * @brief guardamos los datos de todas las teselas de informacion que se utilizan.
		 */
		List<MapTileGeneralConfigurationData> listMapConfigurationData = new ArrayList<>();
		Iterator<MapTileGeneral> iterator = maps.iterator();
		while (iterator.hasNext()) {
			MapTileGeneral map = iterator.next();
			MapTileGeneralConfigurationData mapTileGeneralConfigurationData = map.getMapTileConfigurationData();
			listMapConfigurationData.add(mapTileGeneralConfigurationData);
		}

		configurationTabMaps.maps = listMapConfigurationData;

		return configurationTabMaps;
	}
}
