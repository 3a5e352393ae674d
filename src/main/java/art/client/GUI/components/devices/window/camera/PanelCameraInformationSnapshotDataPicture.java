/*
 * Shows one picture overlay's position, alignment, opacity and file name as rows of an input
 * table, and passes the table the overlay object with the name of each field. The constructor
 * builds the rows in initialise before reload fills them, because reload writes to rows by the
 * labels created there. Calling edit turns editing of the table on or off.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDPicture;

import java.awt.BorderLayout;

public class PanelCameraInformationSnapshotDataPicture extends FlatPanel {

	private CameraInformationOSDPicture cameraInformationOSDPicture = null;

	private FlatTableInput table = null;

	public PanelCameraInformationSnapshotDataPicture(CameraInformationOSDPicture cameraInformationOSDPicture) {
		super();
		this.cameraInformationOSDPicture = cameraInformationOSDPicture;
		initialise();
		// This must run after initialise, because reload addresses rows by the same
		// Shared.getMessage labels that initialise creates.
		reload(this.cameraInformationOSDPicture);
	}

	// edit
	public void edit(boolean value) {
		table.setEditable(value);
	}

	// reload
	public void reload(CameraInformationOSDPicture cameraInformationOSDPicture) {
		// An exception, for example from a null object, stops filling at that row without notice;
		// rows already set keep their values, and repaint still runs.
		try {
			this.cameraInformationOSDPicture = cameraInformationOSDPicture;
			// The (int) cast makes the numeric fields show positions as whole numbers.
			table.setValue(Shared.getMessage("Position x"), (int) cameraInformationOSDPicture.x);
			table.setValue(Shared.getMessage("Position y"), (int) cameraInformationOSDPicture.y);
			table.setValue(Shared.getMessage("Horizontal alingment"), cameraInformationOSDPicture.horizontalAlingment);
			table.setValue(Shared.getMessage("Vertical alingment"), cameraInformationOSDPicture.verticalAlingment);
			table.setValue(Shared.getMessage("Opacity"), cameraInformationOSDPicture.opacity);
			table.setValue(Shared.getMessage("File name"), cameraInformationOSDPicture.fileName);

			// Values are written first, and then setField gives each editable row the object and
			// its field name.
			table.setField(Shared.getMessage("Position x"), cameraInformationOSDPicture, "x");
			table.setField(Shared.getMessage("Position y"), cameraInformationOSDPicture, "y");
			table.setField(Shared.getMessage("Horizontal alingment"), cameraInformationOSDPicture, "horizontalAlingment");
			table.setField(Shared.getMessage("Vertical alingment"), cameraInformationOSDPicture, "verticalAlingment");
			table.setField(Shared.getMessage("Opacity"), cameraInformationOSDPicture, "opacity");

		} catch (Exception exception) {
		}
		repaint();
	}

	// initialise
	private void initialise() {

		FlatPanel panel = new FlatPanel();

		table = new FlatTableInput(175);

		String[] horizontalAlingment = { Shared.getMessage("Left"), Shared.getMessage("Center"), Shared.getMessage("Right") };
		String[] verticalAlingment = { Shared.getMessage("Top"), Shared.getMessage("Center"), Shared.getMessage("Bottom"), };

		table.addTitle(Shared.getMessage("Picture"), 22);
		table.addNumericTextField(Shared.getMessage("Position x"), 0d, 0d, 22);
		table.addNumericTextField(Shared.getMessage("Position y"), 0d, 0d, 22);
		table.addComboBox(Shared.getMessage("Horizontal alingment"), horizontalAlingment, 22);
		table.addComboBox(Shared.getMessage("Vertical alingment"), verticalAlingment, 22);
		// Opacity's field gets 0 and 100 where the position fields get 0 and 0, and the % unit set
		// below labels it.
		table.addNumericTextField(Shared.getMessage("Opacity"), 0d, 100d, 22);
		table.addButton(Shared.getMessage("File name"), "", 22);

		table.setMeasurementUnits(Shared.getMessage("Opacity"), Shared.getMessage("%"), 75, 0);

		panel.setLayout(new BorderLayout());
		// Only the scroll pane that the table supplies goes into the inner panel.
		panel.add(table.getScrollPane());

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);

	}

}
