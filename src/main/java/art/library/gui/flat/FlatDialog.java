/*
 * Builds a small dialog from a message, a type code and localized button labels, and shows it
 * through two static methods that read the pressed button after setVisible returns. Each button
 * stores its own index in option and disposes the dialog. The first button is the default. The
 * input variant returns the text field's content only when that first button was pressed.
 */
package art.library.gui.flat;

import art.library.gui.FlatGUI;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Message dialog. Types: 0 information (OK), 1 question (Yes, No), 3 warning (OK), 4 input (OK, Cancel).
 * The answer is the index of the button pressed, -1 when closed otherwise.
 */
public class FlatDialog extends JDialog {

    /**
     * Stays -1 unless a button is pressed, so closing the window any other way keeps it.
     */
    private int option = -1;
    private final FlatTextField field = new FlatTextField();

    private FlatDialog(Component parent, String title, String message, boolean modal, byte type) {
        // A null or Window parent is used as the owner directly; any other component is replaced
        // by its window ancestor, which may be null. Modal dialogs block the whole application.
        super(parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), title,
                modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setOpaque(false);
        text.setFont(FlatGUI.lookDesign.getFont("list.font"));
        JPanel center = new JPanel(new BorderLayout(0, 8));
        center.setOpaque(false);
        center.add(text, BorderLayout.CENTER);
        // Only type 4 adds the text field; for other types it stays unused.
        if (type == 4) {
            center.add(field, BorderLayout.SOUTH);
        }
        // Any type other than 1 or 3, including 4, gets the information icon.
        String icon = type == 1 ? "OptionPane.questionIcon" : type == 3 ? "OptionPane.warningIcon" : "OptionPane.informationIcon";
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        // Labels come from UIManager keys such as "OptionPane.yesButtonText" for FlatGUI.locale.
        // Every type other than 1 and 4 gets a single OK button.
        String[] texts = type == 1 ? new String[]{text("yes"), text("no")} : type == 4 ? new String[]{text("ok"), text("cancel")} : new String[]{text("ok")};
        for (int i = 0; i < texts.length; i++) {
            FlatButton button = new FlatButton(texts[i]);
            button.getLook().border = true;
            button.getLook().horizontalAlignment = SwingConstants.CENTER;
            button.revalidate();
            // An effectively final copy of i for the lambda, so option matches label order; No
            // gives 1.
            int index = i;
            button.addActionListener(e -> {
                option = index;
                dispose();
            });
            buttons.add(button);
            if (i == 0) {
                // Enter presses the first button, which is OK or Yes.
                getRootPane().setDefaultButton(button);
            }
        }
        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BorderLayout(12, 12));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 12));
        panel.add(new JLabel(UIManager.getIcon(icon)), BorderLayout.WEST);
        panel.add(center, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        // Sized to fit its content, then centred on the parent, or on the screen when the parent
        // is null.
        pack();
        setLocationRelativeTo(parent);
    }

    private static String text(String key) {
        return UIManager.getString("OptionPane." + key + "ButtonText", FlatGUI.locale);
    }

    public static int showDialog(Component parent, String title, String message, boolean modal, byte type) {
        FlatDialog dialog = new FlatDialog(parent, title, message, modal, type);
        // For modal dialogs setVisible blocks until disposal, so option holds the answer. Modeless
        // dialogs return at once, giving -1.
        dialog.setVisible(true);
        return dialog.option;
    }

    public static String showDialogInput(Component parent, String title, String message, boolean modal, byte type) {
        FlatDialog dialog = new FlatDialog(parent, title, message, modal, type);
        dialog.setVisible(true);
        // Returns an empty string, not null, on Cancel, on closing the window, or for a modeless
        // call.
        return dialog.option == 0 ? dialog.field.getText() : "";
    }
}
