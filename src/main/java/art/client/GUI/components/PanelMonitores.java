/*
 * Fills a rows-by-columns grid, row by row with 2-pixel gaps, with Monitors given positions 1 to
 * rows*columns.
 */
package art.client.GUI.components;

import art.library.gui.flat.FlatPanel;

import java.awt.GridLayout;

/**
 * Videowall strip: a grid of monitors.
 */
public class PanelMonitores extends FlatPanel {

	public PanelMonitores(int rows, int columns) {
		super();
		setLayout(new GridLayout(rows, columns, 2, 2));
		for (int i = 0; i < rows * columns; i++) {
			add(new Monitor(i + 1));
		}
	}
}
