/*
 * Abstract base panel that keeps an optional ArticWindow reference and declares the reload, grant,
 * help, timer, print, edit and selection hooks each concrete panel supplies.
 */
package art.client.GUI.components;

import art.client.GUI.ArticWindow;
import art.library.gui.flat.FlatPanel;

import java.awt.Component;

public abstract class ArticPanel extends FlatPanel {
	/**
	 * Stays null when the no-argument constructor is used, so getWindow() then returns null.
	 */
	protected ArticWindow window=null;
	
	public ArticPanel(){}
	public ArticPanel(ArticWindow window){
		this.window=window;
	}
	public abstract void reload();
	public abstract void grants();
	public abstract void help();
	public abstract void timer();
	public abstract void print();
	public abstract void edit(boolean edit);
	public abstract void selection();
	public abstract void deselection();
	// Walks up the component hierarchy to the top-level window
	public ArticWindow getWindow(Component c){
		// The root component must be an ArticWindow, otherwise this cast throws
		// ClassCastException.
		if(c.getParent()==null) return(ArticWindow)c;
		return getWindow(c.getParent());
	}
	public ArticWindow getWindow(){return window;}
}
