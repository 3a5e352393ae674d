package art.library.gui.flat;

import java.awt.Graphics;
import javax.swing.JPasswordField;

/**
 * Password field with a help text shown while it is empty.
 */
public class FlatPasswordField extends JPasswordField {

    private String helpText = null;

    public void setHelpText(String text) {
        helpText = text;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        FlatTextField.paintHelpText(this, helpText, g);
    }
}
