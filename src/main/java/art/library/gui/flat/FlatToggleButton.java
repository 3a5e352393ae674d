package art.library.gui.flat;

import java.awt.Graphics;
import java.net.URL;
import javax.swing.JToggleButton;

/**
 * Flat toggle button of the window button strips.
 */
public class FlatToggleButton extends JToggleButton {

    private final FlatButton.Look look = new FlatButton.Look();

    public FlatToggleButton(String text) {
        super(text);
        FlatButton.flat(this);
        FlatButton.apply(this, look);
    }

    @Override
    public void setText(String text) {
        super.setText(FlatButton.mnemonic(this, text));
    }

    public void setIcon(URL url) {
        setIcon(FlatButton.icon(url));
    }

    public int getStringWidth() {
        return FlatButton.stringWidth(this, getText(), getIcon());
    }

    @Override
    protected void paintComponent(Graphics g) {
        FlatButton.paint(this, look, g);
        super.paintComponent(g);
    }
}
