package art.library.gui.flat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class FlatDialogTest {

    @Test
    void answersWithTheButtonPressed() {
        Thread user = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof FlatDialog && window.isShowing()) {
                        List<FlatButton> buttons = new ArrayList<>();
                        buttons(window, buttons);
                        SwingUtilities.invokeLater(buttons.get(1)::doClick);
                        return;
                    }
                }
                Thread.onSpinWait();
            }
        });
        user.start();
        assertEquals(1, FlatDialog.showDialog(null, "Close application", "Are you sure?\nYes or no", true, (byte) 1));
    }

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
