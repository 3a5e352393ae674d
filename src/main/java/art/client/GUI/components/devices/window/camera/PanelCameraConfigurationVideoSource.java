/*
 * Shows the settings of one camera video source in two read-only tables side by side. The left
 * table holds image and exposure values; the right holds focus, white balance and wide dynamic
 * range. initialise builds every labelled row once, and refresh then finds each row by the same
 * translated label and copies the current model values into it. reload swaps the model object and
 * timer just runs refresh again, so the model reference is the only state these calls share. While
 * the image table is editable, refresh leaves both tables untouched.
 */
package art.client.GUI.components.devices.window.camera;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSlider2;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextFieldMultiple;
import art.library.model.devices.cctv.camera.configuration.CameraConfigurationVideoSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

public class PanelCameraConfigurationVideoSource extends FlatPanel {
    /**
     * The source whose values are shown; reload replaces it and every refresh reads it.
     */
    private CameraConfigurationVideoSource cameraConfigurationVideoSource = null;
    /**
     * Left table: resolution, frame rate, the image sliders, IR cut filter and the exposure group.
     */
    private FlatTableInput tableImage = null;
    /**
     * Right table: the focus, white balance and wide dynamic range groups.
     */
    private FlatTableInput tableFocus = null;

    public PanelCameraConfigurationVideoSource(CameraConfigurationVideoSource cameraConfigurationVideoSource) {
        this.cameraConfigurationVideoSource = cameraConfigurationVideoSource;
        // initialise has to come first, because refresh reads tableImage before its try block and
        // would throw on a null table.
        initialise();
        reload(cameraConfigurationVideoSource);
    }

    /**
     * Periodic hook that reads the same model object again, so it shows changes made to that
     * object in place.
     */
    public void timer() {
        refresh();
    }

    /**
     * Only the image table's flag changes, but refresh checks only that flag, so turning editing
     * on also stops refresh from updating the focus table.
     */
    public void edit(boolean value) {
        tableImage.setEditable(value);
    }

    /**
     * The reference is stored even while editing is on, but nothing is shown until editing is
     * turned off and refresh runs again.
     */
    public void reload(CameraConfigurationVideoSource cameraConfigurationVideoSource) {
        this.cameraConfigurationVideoSource = cameraConfigurationVideoSource;

        refresh();
    }

    public void refresh() {
        // Returning while editable keeps timer ticks from overwriting values the user is typing.
        if (tableImage.isEditable()) {
            return;
        }

        // Each row is found by its translated label, so these keys must match the ones added in
        // initialise, and each cast must match the component type registered there. An exception
        // at any step, for example from a null resolution, skips the remaining rows and is
        // swallowed, and repaint still runs.
        try {
            // Built as width, " x ", height; for example, 1920 and 1080 give "1920 x 1080".
            tableImage.setValue(Shared.getMessage("Resolution"), cameraConfigurationVideoSource.resolution.width + " x " + cameraConfigurationVideoSource.resolution.height);
            ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Frame rate"))).setValue((int) cameraConfigurationVideoSource.frameRate);
            ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Brightness"))).setValue((int) cameraConfigurationVideoSource.brightness);
            ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Color saturation"))).setValue((int) cameraConfigurationVideoSource.colorSaturation);
            ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Contrast"))).setValue((int) cameraConfigurationVideoSource.constrast);
            ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Sharpness"))).setValue((int) cameraConfigurationVideoSource.sharpness);
            tableImage.setValue(Shared.getMessage("IR cut filter"), cameraConfigurationVideoSource.getIrCutFilterMessage());

            // Exposure, focus, white balance and wide dynamic range are optional groups; when a
            // group is null its rows are cleared, so values from a previously shown source do not
            // linger.
            if (cameraConfigurationVideoSource.exposure != null) {
                // Mode and priority are read as message keys and passed through Shared.getMessage
                // before display.
                tableImage.setValue(Shared.getMessage("Exposure mode"), Shared.getMessage(cameraConfigurationVideoSource.exposure.getExposureModeMessage()));
                tableImage.setValue(Shared.getMessage("Exposure priority"), Shared.getMessage(cameraConfigurationVideoSource.exposure.getExposurePrioriyMessage()));
                ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Exposure time"))).setValue((int) cameraConfigurationVideoSource.exposure.minTime, (int) cameraConfigurationVideoSource.exposure.time, (int) cameraConfigurationVideoSource.exposure.maxTime);
                ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Exposure gain"))).setValue(cameraConfigurationVideoSource.exposure.minGain, cameraConfigurationVideoSource.exposure.gain, cameraConfigurationVideoSource.exposure.maxGain);
                ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Exposure iris"))).setValue(cameraConfigurationVideoSource.exposure.minIris, cameraConfigurationVideoSource.exposure.iris, cameraConfigurationVideoSource.exposure.maxIris);

                ((FlatTextFieldMultiple) tableImage.getComponentValue(Shared.getMessage("Exposure rectangle"))).setValues(new double[]{cameraConfigurationVideoSource.exposure.top, cameraConfigurationVideoSource.exposure.left, cameraConfigurationVideoSource.exposure.bootom, cameraConfigurationVideoSource.exposure.right});
            } else {
                // Cleared state for exposure: empty texts, the three sliders set to 0, 0, 0, and
                // an empty array for the rectangle.
                tableImage.setValue(Shared.getMessage("Exposure mode"), "");
                tableImage.setValue(Shared.getMessage("Exposure priority"), "");
                ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Exposure time"))).setValue(0, 0, 0);
                ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Exposure gain"))).setValue(0, 0, 0);
                ((FlatSlider2) tableImage.getComponentValue(Shared.getMessage("Exposure iris"))).setValue(0, 0, 0);

                ((FlatTextFieldMultiple) tableImage.getComponentValue(Shared.getMessage("Exposure rectangle"))).setValues(new double[0]);
            }

            // Same pattern as exposure, applied to rows of the right-hand table.
            if (cameraConfigurationVideoSource.focus != null) {
                tableFocus.setValue(Shared.getMessage("Focus mode"), Shared.getMessage(cameraConfigurationVideoSource.focus.getFocusModeMessage()));
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("Focus speed"))).setValue(cameraConfigurationVideoSource.focus.speed);
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("Focus far limit"))).setValue(cameraConfigurationVideoSource.focus.farLimit);
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("Focus near limit"))).setValue((int) cameraConfigurationVideoSource.focus.nearLimit);
            } else {
                tableFocus.setValue(Shared.getMessage("Focus mode"), "");
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("Focus speed"))).setValue(0, 0, 0);
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("Focus far limit"))).setValue(0, 0, 0);
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("Focus near limit"))).setValue(0, 0, 0);
            }

            if (cameraConfigurationVideoSource.whiteBalance != null) {
                tableFocus.setValue(Shared.getMessage("White balance mode"), Shared.getMessage(cameraConfigurationVideoSource.whiteBalance.getWhiteBalanceModeMessage()));
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("White balance CR gain"))).setValue(cameraConfigurationVideoSource.whiteBalance.crGain);
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("White balance CB gain"))).setValue(cameraConfigurationVideoSource.whiteBalance.cbGain);
            } else {
                tableFocus.setValue(Shared.getMessage("White balance mode"), Shared.getMessage(""));
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("White balance CR gain"))).setValue(0);
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("White balance CB gain"))).setValue(0);
            }

            if (cameraConfigurationVideoSource.wideDynamicRange != null) {
                tableFocus.setValue(Shared.getMessage("Wide range mode"), Shared.getMessage(cameraConfigurationVideoSource.wideDynamicRange.getWhiteWideDynamicRangeModeMessage()));
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("Wide range level"))).setValue(cameraConfigurationVideoSource.wideDynamicRange.level);
            } else {
                tableFocus.setValue(Shared.getMessage("Wide range mode"), "");
                ((FlatSlider2) tableFocus.getComponentValue(Shared.getMessage("Wide range level"))).setValue(0);
            }
        } catch (Exception e) {
        }

        // Not reached while editing because of the early return above.
        repaint();
    }

    /**
     * Builds both tables once. Row order here is display order, and each label becomes the lookup
     * key that refresh uses.
     */
    private void initialise() {
        // image
        FlatPanel panelImage = new FlatPanel();

        tableImage = new FlatTableInput(175);
        tableImage.addTitle(Shared.getMessage("Image settings"), 22);
        tableImage.addTextField(Shared.getMessage("Resolution"), 22);
        tableImage.addComponent(Shared.getMessage("Frame rate"), new FlatSlider2(0, 60), 22);
        tableImage.addComponent(Shared.getMessage("Brightness"), new FlatSlider2(0, 100), 22);
        tableImage.addComponent(Shared.getMessage("Color saturation"), new FlatSlider2(0, 100), 22);
        tableImage.addComponent(Shared.getMessage("Contrast"), new FlatSlider2(0, 100), 22);
        tableImage.addComponent(Shared.getMessage("Sharpness"), new FlatSlider2(0, 100), 22);
        tableImage.addTextField(Shared.getMessage("IR cut filter"), 22);
        tableImage.addTitle(Shared.getMessage("Exposure"), 22);
        tableImage.addTextField(Shared.getMessage("Exposure mode"), 22);
        tableImage.addTextField(Shared.getMessage("Exposure priority"), 22);
        // Four fields, which refresh fills in the order top, left, bootom, right.
        tableImage.addComponent(Shared.getMessage("Exposure rectangle"), new FlatTextFieldMultiple(4), 22);
        // The three exposure sliders are created with 0 and 0; refresh supplies their values
        // through the three-value setValue, using the min, current and max fields of the exposure
        // group.
        tableImage.addComponent(Shared.getMessage("Exposure time"), new FlatSlider2(0, 0), 22);
        tableImage.addComponent(Shared.getMessage("Exposure gain"), new FlatSlider2(0, 0), 22);
        tableImage.addComponent(Shared.getMessage("Exposure iris"), new FlatSlider2(0, 0), 22);
        // Starts read-only so that the constructor's reload is not skipped by the editable check
        // in refresh.
        tableImage.setEditable(false);
        tableImage.revalidate();
        tableImage.repaint();

        // Width 0 leaves horizontal sizing to the parent grid; the height follows the table's own
        // height plus one.
        panelImage.setPreferredSize(new Dimension(0, tableImage.getDimensionHeight() + 1));

        panelImage.setLayout(new BorderLayout());
        panelImage.add(tableImage.getScrollPane(), BorderLayout.CENTER);

        // Only the image panel gets a raised border.
        panelImage.setRaisedBorder(0, 0, 0, 1);

        // focus
        FlatPanel panelFocus = new FlatPanel();

        // Built the same way as the image table, with the focus, white balance and wide range
        // groups.
        tableFocus = new FlatTableInput(175);
        tableFocus.addTitle(Shared.getMessage("Focus"), 22);
        tableFocus.addTextField(Shared.getMessage("Focus mode"), 22);
        tableFocus.addComponent(Shared.getMessage("Focus speed"), new FlatSlider2(0, 1), 22);
        tableFocus.addComponent(Shared.getMessage("Focus far limit"), new FlatSlider2(0, 1000), 22);
        tableFocus.addComponent(Shared.getMessage("Focus near limit"), new FlatSlider2(0, 1000), 22);
        tableFocus.addTitle(Shared.getMessage("White balance"), 22);
        tableFocus.addTextField(Shared.getMessage("White balance mode"), 22);
        tableFocus.addComponent(Shared.getMessage("White balance CR gain"), new FlatSlider2(0, 1), 22);
        tableFocus.addComponent(Shared.getMessage("White balance CB gain"), new FlatSlider2(0, 1), 22);
        tableFocus.addTitle(Shared.getMessage("Wide dynamic range"), 22);
        tableFocus.addTextField(Shared.getMessage("Wide range mode"), 22);
        tableFocus.addComponent(Shared.getMessage("Wide range level"), new FlatSlider2(0, 100), 22);
        // Nothing in this class switches this table back to editable; edit changes only
        // tableImage.
        tableFocus.setEditable(false);
        tableFocus.revalidate();
        tableFocus.repaint();

        panelFocus.setPreferredSize(new Dimension(0, tableFocus.getDimensionHeight() + 1));

        panelFocus.setLayout(new BorderLayout());
        panelFocus.add(tableFocus.getScrollPane(), BorderLayout.CENTER);

        // main panel
        setLayout(new GridLayout(1, 2));
        // GridLayout ignores the BorderLayout.CENTER constraint and fills cells in add order, so
        // the image panel sits on the left and the focus panel on the right.
        add(panelImage, BorderLayout.CENTER);
        add(panelFocus, BorderLayout.CENTER);
    }
}
