/*
 * Abstract callback receiving a geographic mouse position, a list of selected devices, and a
 * request to repaint.
 */
package art.client.Maps.Listener;

import art.library.model.devices.Device;
import art.library.osm.geom.PointGEO;

import java.util.List;

public abstract class MapTileListener
{
	public abstract void position(PointGEO mouseLocation);
	public abstract void selected(List<Device> selectedDevices);
	public abstract void repaintApproach();
}
