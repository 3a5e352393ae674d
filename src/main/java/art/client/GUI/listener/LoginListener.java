/*
 * Abstract callback receiving entered user and password on accept, or a cancel notice.
 */
package art.client.GUI.listener;

public abstract class LoginListener 
{
	public abstract void accept(String user,String password);
	public abstract void cancel();
}
