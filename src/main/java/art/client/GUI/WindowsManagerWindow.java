/*
 * Creates and shows a 1024 by 768 window holding an empty panel. On grants, depending on one
 * permission feature, it either hands itself to GuiManager for removal or defers to the
 * superclass. Exceptions thrown during setup are logged as SEVERE rather than propagated from the
 * constructor.
 */
package art.client.GUI;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatWindow;

import java.awt.BorderLayout;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.WindowConstants;

public class WindowsManagerWindow extends FlatWindow {

    public WindowsManagerWindow() {
        try {
            initialise();
        } catch (Exception ex) {
            Logger.getLogger(WindowsManagerWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void initialise() throws Exception {

        // The title is fixed text, and the close control is set to do nothing, so the window can
        // only be closed from code.
        this.setTitle("WindowsManagerWindow");
        // Comportamiento por defecto al cerrar la ventana
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        FlatPanel panel = new FlatPanel();
        panel.setLayout(new BorderLayout());
        FlatPanel contingutPanel1 = new FlatPanel();
        panel.add(contingutPanel1, BorderLayout.CENTER);

        this.setContent(panel);

        this.setSize(1024, 768);

        // Setup ends with the window shown, so creating one also displays it.
        this.setVisible(true);

    }

    @Override
    public void grants() {
        if (!Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow", "art.client.GUI.WindowsManagerWindow")) {
            GuiManager.removeWindowFromPermissions(this);
        } else {
            super.grants();
        }
    }
}
