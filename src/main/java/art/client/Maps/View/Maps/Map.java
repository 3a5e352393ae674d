/*
 * Base map panel on top of ArticPanel that stores a layout listener for subclasses and gives every
 * panel callback an empty body.
 */
package art.client.Maps.View.Maps;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.Maps.Listener.LayoutMapListener;

/**
 * Base class for map
 */
public class Map extends ArticPanel {

	/**
	 * The map layout listener.
	 */
	protected LayoutMapListener layoutMapListener = null;

	public Map(ArticWindow ventana) {
		super(ventana);
	}

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setLayoutMapListener(LayoutMapListener layoutMapListener) {
		this.layoutMapListener = layoutMapListener;
	}

	/**
	 * Does nothing in this class.
	 */
	public void newMapLayout(byte type) {

	}

	@Override
	public void reload() {};

	@Override
	public void grants(){};

	@Override
	public void help(){};

	@Override
	public void timer(){};

	@Override
	public void edit(boolean edit){};

	@Override
	public void print(){};

	@Override
	public void selection(){};

	@Override
	public void deselection(){};

	public void setUserSelected(boolean b) {

	};
}
