/*
 * Builds a login box with user and password fields and Accept and Cancel buttons, all placed by
 * absolute coordinates inside an inner panel that is re-centred in this panel whenever it is
 * resized or shown. Pressing Enter in either field, or clicking Accept, passes the typed user name
 * and password to each registered LoginListener through accept, while Cancel calls cancel on each.
 * The handlers read the shared listener list when an event fires, so listeners added after
 * construction still receive events.
 */
package art.client.GUI.components;

import art.client.GUI.listener.LoginListener;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPasswordField;
import art.library.gui.flat.FlatTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.SwingConstants;

public class PanelSimpleLogin extends FlatPanel {

    private FlatPanel panel = new FlatPanel();
    private FlatLabel labelUser = new FlatLabel();
    private FlatLabel labelPassword = new FlatLabel();
    private FlatTextField textUser = new FlatTextField();
    private FlatPasswordField textPassword = new FlatPasswordField();
    private FlatButton buttonAccept = new FlatButton();
    private FlatButton buttonCancel = new FlatButton();

    /**
     * Notified in insertion order by both the accept and cancel paths; because an ArrayList allows
     * duplicates, a listener added twice is called twice.
     */
    private ArrayList<LoginListener> listeners = new ArrayList<>();

    public PanelSimpleLogin() {
        initialise();
    }

    public void clearFields() {
        textUser.setText("");
        textPassword.setText("");
    }

    /**
     * Drops every previously registered listener, so afterwards only the given one is notified.
     */
    public void setListener(final LoginListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void addListener(final LoginListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final LoginListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners(final LoginListener listener) {
        listeners.add(listener);
    }

    private void initialise() {
        // Replaces the instance created by the field initializer; the components and handlers
        // below use this new panel.
        panel = new FlatPanel();
        // With a null layout the setBounds calls are the only positioning, so the fields, which
        // run from x 135 to 360, must stay inside the 385 by 157 box set in the resize handler.
        panel.setLayout(null);
        panel.add(labelUser);
        panel.add(labelPassword);
        panel.add(textUser);
        panel.add(textPassword);
        panel.add(buttonAccept);
        panel.add(buttonCancel);
        labelUser.setBounds(25, 25, 100, 25);
        labelUser.setText(Shared.getMessage("User"));
        textUser.setBounds(135, 25, 225, 25);
        textUser.setHelpText(Shared.getMessage("Username"));
        labelPassword.setText(Shared.getMessage("Password"));
        labelPassword.setBounds(25, 60, 100, 25);
        textPassword.setBounds(135, 60, 225, 25);
        textPassword.setHelpText(Shared.getMessage("Password for access"));
        buttonAccept.setBounds(25, 110, 160, 32);
        buttonAccept.setText(Shared.getMessage("Accept"));
        buttonAccept.setMnemonic('A');
        buttonAccept.getLook().border = true;
        buttonAccept.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonAccept.revalidate();
        buttonCancel.setBounds(200, 110, 160, 32);
        buttonCancel.setText(Shared.getMessage("Cancel"));
        buttonCancel.setMnemonic('C');
        buttonCancel.getLook().horizontalAlignment = SwingConstants.CENTER;
        buttonCancel.getLook().border = true;
        buttonCancel.revalidate();
        panel.setRaisedBorder(1, 1, 1, 1);
        this.setLayout(null);
        add(panel);
        panel.repaint();
        // Runs last so the handlers attach to the final panel and to fully configured components.
        events();
    }

    /**
     * Makes the user field focusable and asks for focus, so typing goes straight into the user
     * name.
     */
    public void fokus() {
        textUser.setFocusable(true);
        textUser.grabFocus();
        textUser.requestFocus();
        panel.repaint();
    }

    private void events() {
        // Keep the login box centred in this panel
        addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                // For a width of 785, x = (785 - 385) / 2 = 200; integer division drops an odd
                // pixel, and a width under 385 gives a negative x that clips the box on the left.
                int x = (PanelSimpleLogin.this.getWidth() - 385) / 2;
                int y = (PanelSimpleLogin.this.getHeight() - 157) / 2;
                panel.setBounds(x, y, 385, 157);
                panel.revalidate();
                // Each resize pulls focus back to the user field, even if the password field had
                // it.
                textUser.requestFocus();
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
                int x = (PanelSimpleLogin.this.getWidth() - 385) / 2;
                int y = (PanelSimpleLogin.this.getHeight() - 157) / 2;
                panel.setBounds(x, y, 385, 157);
                panel.revalidate();
            }

            public void componentHidden(ComponentEvent e) {
            }
        });
        buttonAccept.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Passes VK_ENTER so that a click goes through the same check in login as the
                // Enter key.
                login(KeyEvent.VK_ENTER);
            }
        });
        buttonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                for (LoginListener listener : listeners) {
                    listener.cancel();
                }
            }
        });
        textUser.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Every key press reaches login, which ignores all keys except Enter.
                login(e.getKeyCode());
            }
        });
        textPassword.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                login(e.getKeyCode());
            }
        });

    }

    /**
     * Reads both fields at call time and builds a new String from the password characters for each
     * listener; with no listeners nothing is read.
     */
    private void login(int keyCode) {
        if (keyCode == KeyEvent.VK_ENTER) {
            for (LoginListener listener : listeners) {
                listener.accept(textUser.getText(), new String(textPassword.getPassword()));
            }
        }
    }
}
