/*
 * Abstract callback with one method, handed the sender object that fired it.
 */
package art.client.GUI.listener;

public abstract class FilterListener 
{
	public abstract void filter(Object sender);
}
