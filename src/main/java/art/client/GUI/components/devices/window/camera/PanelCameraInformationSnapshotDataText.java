/*
 * Edits one text overlay: its message, font, position, colours and alignment. initialise builds an
 * input table whose foreground and background rows are canvases that open a colour picker popup.
 * reload copies the overlay's values into the rows, paints both canvases from the overlay's colour
 * strings, and passes the table the overlay with the field names. Picking a colour writes it into
 * the overlay's foreground or background string as #RRGGBBAA and calls reload again, so the canvas
 * and the table are redrawn from the stored value. The constructor calls initialise before reload
 * because reload needs the table and the canvases to exist.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatCanvas;
import art.library.gui.flat.FlatColorPicker;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.colorpicker.model.ColorModel;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDText;
import art.library.utils.ArticGraphics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PanelCameraInformationSnapshotDataText extends FlatPanel {

	/**
	 * This holds the overlay currently shown. The colour listeners read this field when a colour
	 * is picked, so after a reload with another object they write to that new object.
	 */
	private CameraInformationOSDText cameraInformationOSDText = null;

	private FlatTableInput table = null;
	private FlatCanvas canvasForeground = null;
	private FlatCanvas canvasBackground = null;

	public PanelCameraInformationSnapshotDataText(CameraInformationOSDText cameraInformationOSDText) {
		super();
		this.cameraInformationOSDText = cameraInformationOSDText;
		initialise();
		reload(this.cameraInformationOSDText);
	}

	// edit
	public void edit(boolean value) {
		table.setEditable(value);
	}

	// reload
	public void reload(CameraInformationOSDText cameraInformationOSDText) {
		// A failure, such as a null object, silently stops the rest of the filling, so later rows
		// and the canvases keep their older contents; repaint still runs.
		try {
			this.cameraInformationOSDText = cameraInformationOSDText;
			table.setValue(Shared.getMessage("Message"), cameraInformationOSDText.text);
			table.setValue(Shared.getMessage("Font name"), cameraInformationOSDText.fontName);
			table.setValue(Shared.getMessage("Font size"), cameraInformationOSDText.fontSize);
			table.setValue(Shared.getMessage("Font style"), cameraInformationOSDText.fontStyle);
			table.setValue(Shared.getMessage("Position x"), (int) cameraInformationOSDText.x);
			table.setValue(Shared.getMessage("Position y"), (int) cameraInformationOSDText.y);
			table.setValue(Shared.getMessage("Horizontal alingment"), cameraInformationOSDText.horizontalAlingment);
			table.setValue(Shared.getMessage("Vertical alingment"), cameraInformationOSDText.verticalAlingment);

			// Canvas colours come from the stored strings, not from the picker, so a reload after
			// picking shows what was actually saved.
			canvasForeground.setBackground(ArticGraphics.getRGBA(cameraInformationOSDText.foreground, 16));
			canvasBackground.setBackground(ArticGraphics.getRGBA(cameraInformationOSDText.background, 16));

			table.setField(Shared.getMessage("Message"), cameraInformationOSDText, "text");
			table.setField(Shared.getMessage("Font name"), cameraInformationOSDText, "fontName");
			table.setField(Shared.getMessage("Font size"), cameraInformationOSDText, "fontSize");
			// Font style alone uses setFieldIndex, while every other row uses setField.
			table.setFieldIndex(Shared.getMessage("Font style"), cameraInformationOSDText, "fontStyle");
			table.setField(Shared.getMessage("Position x"), cameraInformationOSDText, "x");
			table.setField(Shared.getMessage("Position y"), cameraInformationOSDText, "y");
			table.setField(Shared.getMessage("Horizontal alingment"), cameraInformationOSDText, "horizontalAlingment");
			table.setField(Shared.getMessage("Vertical alingment"), cameraInformationOSDText, "verticalAlingment");

		} catch (Exception exception) {
		}
		repaint();
	}

	// initialise
	private void initialise() {

		canvasForeground = new FlatCanvas();
		canvasForeground.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The source is the clicked canvas, and the lambda below recolours that canvas as
				// soon as a colour is picked.
				FlatCanvas canvas = (FlatCanvas) e.getSource();

				FlatColorPicker colorPicker = new FlatColorPicker(true, true);
				colorPicker.addColorListener((ColorModel colorModel) -> {

					canvas.setBackground(colorModel.getColor());

					// This packs the colour as #RRGGBBAA. The alpha byte of getRGB is masked off
					// and the alpha is appended afterwards; for example, orange (255,128,0) at
					// alpha 128 gives #FF8000 plus 80, which is #FF800080.
					cameraInformationOSDText.foreground = String.format("#%06X", (0xFFFFFF & colorModel.getColor().getRGB())) + String.format("%02X", (0xFF & colorModel.getColor().getAlpha()));
					// reload repaints both canvases from the stored strings and passes the same
					// object to every row again.
					reload(cameraInformationOSDText);

				});
				colorPicker.setColor(canvas.getBackground());

				FlatPopupMenu popupColor = new FlatPopupMenu();
				// The popup is 564 by 248 pixels. The x offset uses the same width, so the popup's
				// right edge lines up with the canvas's right edge just below it; a 120-pixel
				// canvas puts it at x = -444.
				popupColor.setPreferredSize(new Dimension(500 + 64, 248));
				popupColor.add(colorPicker);
				popupColor.show(canvas, canvas.getWidth() - (500 + 64), canvas.getHeight());

			}
		});

		canvasBackground = new FlatCanvas();
		canvasBackground.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				FlatCanvas canvas = (FlatCanvas) e.getSource();

				FlatColorPicker colorPicker = new FlatColorPicker(true, true);
				colorPicker.addColorListener((ColorModel colorModel) -> {

					canvas.setBackground(colorModel.getColor());

					// This uses the same #RRGGBBAA packing as the foreground but writes to the
					// background string.
					cameraInformationOSDText.background = String.format("#%06X", (0xFFFFFF & colorModel.getColor().getRGB())) + String.format("%02X", (0xFF & colorModel.getColor().getAlpha()));
					reload(cameraInformationOSDText);

				});
				colorPicker.setColor(canvas.getBackground());

				FlatPopupMenu popupColor = new FlatPopupMenu();
				popupColor.setPreferredSize(new Dimension(500 + 64, 248));
				popupColor.add(colorPicker);
				popupColor.show(canvas, canvas.getWidth() - (500 + 64), canvas.getHeight());

			}
		});

		FlatPanel panel = new FlatPanel();

		table = new FlatTableInput(175);

		// Keep this order, because it follows java.awt.Font's style values PLAIN 0, BOLD 1, ITALIC
		// 2 and BOLD|ITALIC 3.
		String[] fontTypes = { Shared.getMessage("Font plain"), Shared.getMessage("Font bold"), Shared.getMessage("Font italic"), Shared.getMessage("Font bold italic") };

		String[] horizontalAlingment = { Shared.getMessage("LEFT"), Shared.getMessage("CENTER"), Shared.getMessage("RIGHT") };
		String[] verticalAlingment = { Shared.getMessage("TOP"), Shared.getMessage("CENTER"), Shared.getMessage("BOTTOM"), };

		table.addTitle(Shared.getMessage("Text"), 22);
		table.addTextField(Shared.getMessage("Message"), 22);
		// The font list is read from the machine running the client, so a stored font name that is
		// not installed there has no matching entry.
		table.addComboBox(Shared.getMessage("Font name"), GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), 22);
		table.addNumericTextField(Shared.getMessage("Font size"), 1d, 128d, 22);
		table.addComboBox(Shared.getMessage("Font style"), fontTypes, 22);
		table.addNumericTextField(Shared.getMessage("Position x"), 0d, 3840d, 22);
		table.addNumericTextField(Shared.getMessage("Position y"), 0d, 2196d, 22);
		table.addComponent(Shared.getMessage("Foreground"), canvasForeground, 22);
		table.addComponent(Shared.getMessage("Background"), canvasBackground, 22);
		table.addComboBox(Shared.getMessage("Horizontal alingment"), horizontalAlingment, 22);
		table.addComboBox(Shared.getMessage("Vertical alingment"), verticalAlingment, 22);

		// The table is laid out before its height is read for the panel below.
		table.revalidate();
		table.repaint();

		// The width is 0 because the centre of the outer BorderLayout stretches the panel anyway;
		// the height is the table's height plus one pixel.
		panel.setPreferredSize(new Dimension(0, table.getDimensionHeight() + 1));
		panel.setLayout(new BorderLayout());
		panel.add(table.getScrollPane(), BorderLayout.CENTER);

		setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);

	}

}
