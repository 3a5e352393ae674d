/*
 * Shows the OSD entries of a camera snapshot, one tab each. CameraInformationOSDText entries get a
 * PanelCameraInformationSnapshotDataText and CameraInformationOSDPicture entries get a
 * PanelCameraInformationSnapshotDataPicture; any other object is skipped. reload keeps the
 * existing tabs and reloads each one when the sequence of kinds is unchanged, and otherwise
 * rebuilds them all. edit passes the state to every tab and stores it for rebuilt tabs.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDPicture;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDText;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * The texts and pictures the camera writes on its snapshots, one tab each.
 */
public class PanelCameraInformationSnapshot extends FlatPanel {

    private FlatTabbedPane flatTabbedPane = null;
    private boolean editable = false;

    public PanelCameraInformationSnapshot(List<Object> lsnapshot) {
        initialise();
        reload(lsnapshot);
    }

    @Override
    public void timer() {
    }

    @Override
    public void edit(boolean value) {
        editable = value;
        // reload only adds text or picture panels, so any tab that is not a text panel is cast to
        // a picture panel.
        for (int i = 0; i < flatTabbedPane.getTabCount(); i++) {
            FlatPanel panel = (FlatPanel) flatTabbedPane.getComponentAt(i);
            if (panel instanceof PanelCameraInformationSnapshotDataText) {
                ((PanelCameraInformationSnapshotDataText) panel).edit(value);
            } else {
                ((PanelCameraInformationSnapshotDataPicture) panel).edit(value);
            }
        }
    }

    public void reload(List<Object> lsnapshot) {
        List<Object> lentry = new ArrayList<>();
        // A null list is treated as empty, which removes every tab.
        for (Object snapshot : lsnapshot == null ? new ArrayList<>() : lsnapshot) {
            if (snapshot instanceof CameraInformationOSDText || snapshot instanceof CameraInformationOSDPicture) {
                lentry.add(snapshot);
            }
        }
        // same stays true only if the counts match and every position holds the same kind. For
        // example, entries [text, picture] against tabs [picture, text] force a rebuild.
        boolean same = lentry.size() == flatTabbedPane.getTabCount();
        for (int i = 0; same && i < lentry.size(); i++) {
            same = (lentry.get(i) instanceof CameraInformationOSDText) == (flatTabbedPane.getComponentAt(i) instanceof PanelCameraInformationSnapshotDataText);
        }
        if (!same) {
            flatTabbedPane.removeAll();
            // Texts and pictures are numbered separately: entries [text, picture, text] give the
            // titles Text 1, Picture 1, Text 2, with the words translated.
            int text = 0;
            int picture = 0;
            for (Object snapshot : lentry) {
                if (snapshot instanceof CameraInformationOSDText) {
                    flatTabbedPane.addTab(Shared.getMessage("Text") + " " + (++text), new PanelCameraInformationSnapshotDataText((CameraInformationOSDText) snapshot));
                } else {
                    flatTabbedPane.addTab(Shared.getMessage("Picture") + " " + (++picture), new PanelCameraInformationSnapshotDataPicture((CameraInformationOSDPicture) snapshot));
                }
            }
            // The new tab panels receive the stored edit state, so a rebuild during edition keeps
            // them editable.
            edit(editable);
        } else {
            // With the same kinds the tab components are reused, so their titles and the selected
            // tab stay as they were.
            for (int i = 0; i < lentry.size(); i++) {
                if (lentry.get(i) instanceof CameraInformationOSDText) {
                    ((PanelCameraInformationSnapshotDataText) flatTabbedPane.getComponentAt(i)).reload((CameraInformationOSDText) lentry.get(i));
                } else {
                    ((PanelCameraInformationSnapshotDataPicture) flatTabbedPane.getComponentAt(i)).reload((CameraInformationOSDPicture) lentry.get(i));
                }
            }
        }
        repaint();
    }

    private void initialise() {
        flatTabbedPane = new FlatTabbedPane();
        flatTabbedPane.allowTitleChange(false);
        setLayout(new BorderLayout());
        add(flatTabbedPane, BorderLayout.CENTER);
    }
}
