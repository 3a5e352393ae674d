/*
 * Status-bar panel showing the logged-in users on the left and a live clock on the right. The
 * constructor rebuilds both formatters with the given locale, then fills the clock through reload.
 * Each timer call reformats the current time and resizes the clock label to fit the text. User
 * text is filled only when grants is called with a Session; the no-argument grants override does
 * nothing.
 */
package art.client.GUI.components;

import art.client.GUI.ArticWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatLabel;
import art.library.model.transactions.sessions.Session;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

public class PanelReloj extends ArticPanel {

    private FlatLabel usuario, reloj;

    /**
     * Replaced in the public constructor by a copy that uses the caller's locale, so this
     * default-locale instance is only used before that assignment.
     */
    private SimpleDateFormat formato1 = new SimpleDateFormat(
            "EEEE, d MMMM yyyy HH:mm:ss, X zzzz");

    private SimpleDateFormat formato2 = new SimpleDateFormat(
            "dd/MM/yyyy HH:mm:ss");

    private PanelReloj(ArticWindow window) {
        this(window, Locale.getDefault());
    }

    public PanelReloj(ArticWindow window, Locale locale) {

        super(window);

        setLayout(new BorderLayout());

        usuario = new FlatLabel();
        reloj = new FlatLabel();

        reloj.setPreferredSize(new Dimension(224, 25));

        reloj.getLook().horizontalAlignment = SwingConstants.RIGHT;
        usuario.getLook().horizontalAlignment = SwingConstants.LEFT;

        usuario.setIcon(Resources.getResourceURL("data/art.client/icons/16x16/group2.png"));
        reloj.setIcon(Resources.getResourceURL("data/art.client/icons/16x16/schedule2.png"));

        reloj.revalidate();
        usuario.revalidate();

        add(usuario, BorderLayout.CENTER);
        add(reloj, BorderLayout.EAST);

        formato1 = new SimpleDateFormat("EEEE, d MMMM yyyy HH:mm:ss, X zzzz", locale);
        formato2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", locale);

        reload();
        grants();
    }

    @Override
    public void reload() {
        String text = formato1.format(System.currentTimeMillis());
        text = text.replace("", "");

        reloj.setText(text);
        // Preferred width follows the measured text plus 8 pixels of padding, so the clock's space
        // in the BorderLayout changes as the text length changes.
        reloj.setPreferredSize(new Dimension(reloj.getStringWidth() + 8, 21));
    }

    @Override
    public void grants() {

    }

    /**
     * Joins the usernames in brackets and appends the session start time in formato2. For users
     * admin and guest the label reads the translated "User", then "[ admin, guest ]", then the
     * start timestamp. An empty list shows the "No user is logged" message instead. A null session
     * or any other failure is logged at INFO and leaves the label unchanged.
     */
    public void grants(Session session) {
        try {
            String textUser = "";

            textUser = "[ ";
            String[] lusernames = session.getUsernames();
            for (int i = 0; i < lusernames.length; i++) {
                if (i == 0) {
                    textUser = textUser + lusernames[i];
                } else {
                    textUser = textUser + ", " + lusernames[i];
                }
            }
            textUser = textUser + " ]";

            if (lusernames.length == 0) {
                textUser = Shared.getMessage("No user is logged");
            } else {
                textUser = Shared.getMessage("User") + " " + textUser + ", " + formato2.format(session.identification.timestampStart);
            }
            usuario.setText(textUser);

        } catch (Exception e) {
            Logger.getLogger(PanelReloj.class.getName()).log(Level.INFO, "", e);
        }
    }

    @Override
    public void print() {

    }

    @Override
    public void help() {

    }

    @Override
    public void timer() {
        reload();
    }

    @Override
    public void edit(boolean value) {

    }

    @Override
    public void selection() {

    }

    @Override
    public void deselection() {

    }
}
