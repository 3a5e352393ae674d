package art.library.gui.flat;

import java.awt.Color;
import java.awt.Graphics;
import java.net.URL;
import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Small icon button that a map paints itself (it is not added to a container).
 */
public class FlatButton3 extends JButton {

    public FlatButton3() {
        FlatButton.flat(this);
        setBorder(BorderFactory.createEmptyBorder());
        setDoubleBuffered(false);
    }

    public void setIcon(URL url) {
        setIcon(FlatButton.icon(url));
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(new Color(255, 255, 255, 160));
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 6, 6);
        super.paintComponent(g);
    }
}
