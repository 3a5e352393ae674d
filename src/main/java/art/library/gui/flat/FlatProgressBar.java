/*
 * JProgressBar subclass adding no behaviour of its own.
 */
package art.library.gui.flat;

import javax.swing.JProgressBar;

public class FlatProgressBar extends JProgressBar {
}
