/*
 * Makes a bordered panel act like a button: each mouse click builds one ActionEvent with command
 * "click" and passes it to the registered listeners in the order they were added.
 */
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Clickable swatch that shows its background colour.
 */
public class FlatCanvas extends JPanel {

    private final List<ActionListener> listeners = new ArrayList<>();

    public FlatCanvas() {
        // The border colour is read from the theme once, at construction.
        setBorder(BorderFactory.createLineBorder(FlatGUI.lookDesign.getColor("textfield.color.border")));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                ActionEvent event = new ActionEvent(FlatCanvas.this, ActionEvent.ACTION_PERFORMED, "click");
                // Iterating a copy lets a listener add listeners during the event without
                // ConcurrentModificationException. Listeners added that way first hear the next
                // click.
                for (ActionListener listener : new ArrayList<>(listeners)) {
                    listener.actionPerformed(event);
                }
            }
        });
    }

    public void addActionListener(ActionListener listener) {
        listeners.add(listener);
    }
}
