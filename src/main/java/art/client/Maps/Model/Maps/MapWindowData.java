/*
 * Holds the state kept for one map window: a layout type and list of maps, plus references to the
 * Swing panels, split panes, tabs, map view and alarm table that make up the window. Jackson
 * serialization skips every field marked with JsonIgnore, so only type, maps and
 * panelMonitoresVideowall are written or read, and the component references are set at runtime.
 */
package art.client.Maps.Model.Maps;

import art.client.GUI.components.PanelMonitores;
import art.client.GUI.components.PanelTreeDevices;
import art.client.GUI.components.alarms.PanelTableAlarms;
import art.client.Maps.View.Maps.ListMap;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.osm.OSM;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * @brief Elementos adicionales a guardar en la ventana asociada que representa al mapa.
 */
public class MapWindowData {

	/**
	 * Layout type of the window, 0 until assigned.
	 */
	public byte type = 0;
	
	/**
	 * Starts as an empty list rather than null, so callers can add maps straight away.
	 */
	public List<ListMap> maps = new ArrayList<>();
	
	@JsonIgnore
	public PanelTreeDevices panelArbolDispositivos;

	@JsonIgnore
	public OSM osm;
	
	@JsonIgnore
	public FlatPanel panel;

	@JsonIgnore
	public FlatSplitPane splitPane1;

	@JsonIgnore
	public FlatSplitPane splitPane2;

	@JsonIgnore
	public FlatSplitPane splitPane3;

	@JsonIgnore
	public FlatSplitPane splitPane4;

	@JsonIgnore
	public FlatSplitPane splitPaneMaps1;

	@JsonIgnore
	public FlatSplitPane splitPaneMaps2;

	@JsonIgnore
	public FlatSplitPane splitPaneMaps3;
	
	@JsonIgnore
	public JPanel mapPanel;

	@JsonIgnore
	public FlatPanel eastPanel;
	
	/**
	 * Created eagerly, unlike the other panels, and carries no JsonIgnore.
	 */
	public FlatPanel panelMonitoresVideowall = new FlatPanel();

	
	@JsonIgnore
	public List<FlatTabbedPane> tabbedPaneMaps = new ArrayList<>();

	/**
	 * Edit-mode flag; excluded from JSON, so it always starts false after loading.
	 */
	@JsonIgnore
	public boolean editing = false;

	@JsonIgnore
	public PanelTableAlarms panelTablesAlarms = null;

	/**
	 * Panel de video monitores.
	 */
	@JsonIgnore
	public PanelMonitores panelMonitores;
	
}
