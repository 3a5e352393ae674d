/*
 * Wraps a JColorChooser that has an empty preview. Each change in its selection model is wrapped
 * in a ColorModel and passed to the registered listeners.
 */
package art.library.gui.flat;

import art.library.gui.flat.colorpicker.model.ColorModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Colour chooser that tells its listeners every change of colour.
 */
public class FlatColorPicker extends JPanel {

    public interface ColorListener {
        void colorChanged(ColorModel color);
    }

    private final JColorChooser chooser = new JColorChooser();
    private final List<ColorListener> listeners = new ArrayList<>();
    private final boolean alpha;

    /**
     * @param alpha the colour keeps its transparency
     * @param swatches the swatches panel is offered with the other panels
     */
    public FlatColorPicker(boolean alpha, boolean swatches) {
        this.alpha = alpha;
        setLayout(new BorderLayout());
        // An empty panel takes the place of the default preview, hiding it.
        chooser.setPreviewPanel(new JPanel());
        if (!swatches) {
            AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
            // Removes the first chooser panel, which is the swatches panel in the standard set.
            chooser.removeChooserPanel(panels[0]);
        }
        chooser.getSelectionModel().addChangeListener(e -> {
            Color color = chooser.getColor();
            // Without alpha, getRGB followed by Color(int) yields an opaque colour, so
            // (255,0,0,100) becomes (255,0,0,255).
            ColorModel model = new ColorModel(this.alpha ? color : new Color(color.getRGB()));
            // A copy, so a listener may register another during notification.
            for (ColorListener listener : new ArrayList<>(listeners)) {
                listener.colorChanged(model);
            }
        });
        add(chooser, BorderLayout.CENTER);
    }

    public void setColor(Color color) {
        // The selection model fires only when the new colour differs from the current one, so
        // listeners also hear changes made here.
        chooser.setColor(color);
    }

    public void addColorListener(ColorListener listener) {
        listeners.add(listener);
    }
}
