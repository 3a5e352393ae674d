/*
 * Abstract callback receiving a sender object and a new name string.
 */
package art.client.GUI.listener;

public abstract class NewDeviceListener 
{
	public abstract void nameChanged(Object sender, String newname);
}
