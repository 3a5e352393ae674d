/*
 * Abstract callback for map layout events: a new layout code, a map added, removed or
 * (de)selected, and a list of selected devices tagged with a mode. The MAPS_ constants are the
 * layout codes for newMapLayout and the SELECTED_DEVICES_MODE_ constants the mode codes for
 * selectedDevices; both groups start at 0, so their values overlap.
 */
package art.client.Maps.Listener;

import art.client.Maps.View.Maps.Map;
import art.library.model.devices.Device;

import java.util.ArrayList;

public abstract class LayoutMapListener
{
	public static final byte MAPS_1x1 = 0;
	public static final byte MAPS_2x1 = 1;
	public static final byte MAPS_1x2 = 2;
	public static final byte MAPS_2x2 = 3;

	public static final byte SELECTED_DEVICES_MODE_NORMAL = 0;
	public static final byte SELECTED_DEVICES_MODE_COPY_ORDERS = 1;
	public static final byte SELECTED_DEVICES_MODE_PASTE_ORDERS = 2;
	public static final byte SELECTED_DEVICES_MODE_REMOVE_ORDERS = 3;
	
	public abstract void newMapLayout(byte mode);
	public abstract void newMap(Map mapSource);
	public abstract void removeMap(Map mapSource);
	public abstract void selectedMap(Map mapSource,boolean selected);
	public abstract void selectedDevices(ArrayList<Device> selectedDevices,byte mode);
}
