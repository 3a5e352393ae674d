/*
 * Abstract callback receiving a list of objects through its one method.
 */
package art.client.GUI.listener;

import java.util.List;

public abstract class TreeNodeSelectedListener 
{
	public abstract void selected(List<Object> list);
}
