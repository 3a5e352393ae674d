package art.library.gui.flat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field with a help text shown while it is empty, and a text listener.
 */
public class FlatTextField extends JTextField {

    private String helpText = null;
    private TextListener textListener = null;

    public FlatTextField() {
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                // Attribute changes are passed on too.
                changed();
            }
        });
    }

    private void changed() {
        if (textListener != null) {
            // A new event is made for each document change. Replacing non-empty text removes and
            // then inserts, which gives two events.
            textListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
        }
    }

    public void setHelpText(String text) {
        helpText = text;
        repaint();
    }

    public void setTextListener(TextListener listener) {
        textListener = listener;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Painted after the field itself, so the help text lies on top of the background.
        paintHelpText(this, helpText, g);
    }

    static void paintHelpText(JTextField field, String text, Graphics g) {
        // Shown whenever the document is empty, with or without focus.
        if (text != null && field.getDocument().getLength() == 0) {
            Insets insets = field.getInsets();
            g.setColor(Color.gray);
            g.setFont(field.getFont());
            // Centred between the insets. With height 22, insets 3 and 3, font height 14 and
            // ascent 11, y = 3 + (22 - 6 - 14) / 2 + 11 = 15.
            int y = insets.top + (field.getHeight() - insets.top - insets.bottom - g.getFontMetrics().getHeight()) / 2 + g.getFontMetrics().getAscent();
            g.drawString(text, insets.left + 2, y);
        }
    }
}
