/*
 * Checks that FlatDialog.showDialog returns the index of the button the user presses. A Swing
 * timer plays the user: every 50 ms it looks through all windows for a showing FlatDialog with two
 * FlatButtons, stops itself and clicks the second one. The call is then expected to return 1.
 */
package art.library.gui.flat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Timer;
import org.junit.jupiter.api.Test;

class FlatDialogTest {

    @Test
    void answersWithTheButtonPressed() {
        // the user presses "No", the second button of a question
        Timer user = new Timer(50, e -> {
            for (Window window : Window.getWindows()) {
                List<FlatButton> buttons = new ArrayList<>();
                buttons(window, buttons);
                if (window instanceof FlatDialog && window.isShowing() && buttons.size() == 2) {
                    ((Timer) e.getSource()).stop();
                    buttons.get(1).doClick();
                }
            }
        });
        user.start();
        assertEquals(1, FlatDialog.showDialog(null, "Close application", "Are you sure?\nYes or no", true, (byte) 1));
    }

    /**
     * Collects FlatButtons depth-first in component order, recursing into nested containers, so
     * index 1 is the second button as laid out.
     */
    private static void buttons(Container container, List<FlatButton> buttons) {
        for (Component component : container.getComponents()) {
            if (component instanceof FlatButton) {
                buttons.add((FlatButton) component);
            } else if (component instanceof Container) {
                buttons((Container) component, buttons);
            }
        }
    }
}
