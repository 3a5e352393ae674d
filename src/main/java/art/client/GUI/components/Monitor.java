/*
 * Flat panel subclass whose constructor ignores its int argument.
 */
package art.client.GUI.components;

import art.library.gui.flat.FlatPanel;

class Monitor extends FlatPanel{
	Monitor(int n){
		super();
	}
}
