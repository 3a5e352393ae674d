/*
 * Stores the downloaded states of each device and keeps a replay clock in milliseconds, held
 * between timestampStart and timestampEnd. addDevices can be called from any thread and does its
 * work on the event thread. It resets everything when the period changes. forward and backward
 * start a 100 ms Swing timer, and each tick moves the clock by the elapsed wall time times the
 * chosen speed. Ticks, step and slider drags all end in show, which picks each device's latest
 * state not after the clock and hands that list to the window. exportGPX writes the same stored
 * states as one track per identifier.
 */
package art.client.GUI.components.map.historical;

import art.client.Windows.Map.MapHistoricalWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSlider2;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.Device;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Replays on the historical map the downloaded states of the devices between
 * the two dates: play forward or backward at a speed, pause, step, or drag the
 * time bar.
 */
public class PanelTimeControl extends FlatPanel {

    /** Replayed seconds per second; a step moves the replay as many seconds. */
    private static final int[] SPEEDS = {1, 10, 60, 300, 900};

    private final MapHistoricalWindow window;
    /** identifier -> its states in time order */
    private final Map<String, List<Device>> ldeviceHistory = new LinkedHashMap<>();
    private long timestampStart = 0;
    private long timestampEnd = 0;
    /**
     * After show runs, this always lies within the period.
     */
    private long currentTimestamp = 0;
    /** 1 forward, -1 backward, 0 paused */
    private int direction = 0;
    /**
     * Wall-clock time of the last tick; play(int) resets it so time spent paused is never
     * replayed.
     */
    private long lastTick = 0;
    /**
     * Fires every 100 ms on the event thread while running, calling play().
     */
    private final Timer timer = new Timer(100, e -> play());
    private final FlatSlider2 slider = new FlatSlider2(0, 0);
    private final FlatLabel labelTime = new FlatLabel();
    private final FlatComboBox<String> comboSpeed = new FlatComboBox<>();
    /**
     * Local-time format for the label; the GPX export uses its own UTC format.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public PanelTimeControl(MapHistoricalWindow window) {
        this.window = window;

        FlatButton buttonStepBackward = new FlatButton(Shared.getMessage("Step back"));
        buttonStepBackward.addActionListener(e -> step(-1));
        FlatButton buttonStepForward = new FlatButton(Shared.getMessage("Step forward"));
        buttonStepForward.addActionListener(e -> step(1));
        for (int speed : SPEEDS) {
            comboSpeed.addItem("x" + speed);
        }
        slider.addChangeListener(e -> {
            // Only drags by the user move the replay; show sets the value itself without
            // adjusting, so those changes are ignored here. The value is seconds from the start:
            // 90 shows start + 90000 ms.
            if (slider.getValueIsAdjusting()) {
                show(timestampStart + slider.getValue() * 1000L);
            }
        });

        FlatPanel panelButtons = new FlatPanel();
        panelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelButtons.add(buttonStepBackward);
        panelButtons.add(buttonStepForward);
        panelButtons.add(new FlatLabel(Shared.getMessage("Speed")));
        panelButtons.add(comboSpeed);
        panelButtons.add(labelTime);

        setLayout(new BorderLayout());
        add(panelButtons, BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
    }

    /**
     * One device's states, from the download thread; a new period drops the
     * states of the previous one.
     */
    public void addDevices(String identifier, Device[] ldevice, long timestampStart, long timestampEnd) {
        // Queued on the event thread, so the history, the slider and the map are only touched
        // there, whichever thread is downloading.
        SwingUtilities.invokeLater(() -> {
            // A different period stops the replay, drops the states of every device and sizes the
            // slider in seconds: a one-hour period gives 0 to 3600, and an end before the start
            // gives 0.
            if (timestampStart != this.timestampStart || timestampEnd != this.timestampEnd) {
                stop();
                ldeviceHistory.clear();
                this.timestampStart = timestampStart;
                this.timestampEnd = timestampEnd;
                slider.setValue(0, 0, (int) Math.max(0, (timestampEnd - timestampStart) / 1000));
            }
            // Replaces any earlier states of the same identifier with a new list holding the
            // array's elements.
            ldeviceHistory.put(identifier, new ArrayList<>(Arrays.asList(ldevice)));
            // Each arrival moves the replay back to the start of the period.
            show(timestampStart);
        });
    }

    public void forward() {
        play(1);
    }

    public void backward() {
        play(-1);
    }

    /** Pauses the replay. */
    public void stop() {
        // Also zeroes direction, so a tick already queued moves nothing.
        direction = 0;
        timer.stop();
    }

    /** Pauses and moves the replay one step forward (1) or backward (-1). */
    public void step(int direction) {
        stop();
        // A step is the speed in seconds: at x60, step(1) moves 60000 ms, and show clamps the
        // result at the ends.
        show(currentTimestamp + direction * getStep());
    }

    public long getStep() {
        // An index of -1, when nothing is selected, falls back to the first speed, x1.
        return SPEEDS[Math.max(0, comboSpeed.getSelectedIndex())] * 1000L;
    }

    public long getCurrentTimestamp() {
        return currentTimestamp;
    }

    /** Writes the downloaded tracks to a GPX file the user picks. */
    public void exportGPX() throws Exception {
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(new File("historical.gpx"));
        // Cancelling the dialog writes nothing.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // GPX times end in Z, so the format is set to UTC instead of the default zone.
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"ARTIC\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
        for (Map.Entry<String, List<Device>> entry : ldeviceHistory.entrySet()) {
            // Escapes & before < so the & of &lt; is not escaped a second time; the track name
            // stays valid XML.
            gpx.append("<trk><name>").append(entry.getKey().replace("&", "&amp;").replace("<", "&lt;")).append("</name><trkseg>\n");
            for (Device state : entry.getValue()) {
                Point2D.Double position = state.getLocationCoordinates();
                // Locale.ROOT keeps a decimal point whatever the default locale; y is written as
                // latitude and x as longitude.
                gpx.append(String.format(Locale.ROOT, "<trkpt lat=\"%.7f\" lon=\"%.7f\"><time>%s</time></trkpt>\n", position.y, position.x, utc.format(state.getLastTimestampUpdate())));
            }
            gpx.append("</trkseg></trk>\n");
        }
        // Files.writeString writes UTF-8, which matches the encoding declared in the header.
        Files.writeString(chooser.getSelectedFile().toPath(), gpx.append("</gpx>\n"));
    }

    private void play(int direction) {
        this.direction = direction;
        lastTick = System.currentTimeMillis();
        timer.start();
    }

    private void play() {
        long now = System.currentTimeMillis();
        // At x60 the step is 60000, so a 100 ms tick moves 100 * 60000 / 1000 = 6000 ms of replay;
        // a negative direction moves it back.
        show(currentTimestamp + direction * (now - lastTick) * getStep() / 1000);
        lastTick = now;
        // Stops once the clamped clock reaches the end it is moving towards; && binds tighter than
        // ||, so each pair is tested on its own.
        if (direction > 0 && currentTimestamp >= timestampEnd || direction < 0 && currentTimestamp <= timestampStart) {
            stop();
        }
    }

    /** Shows on the maps each device's last state at the timestamp. */
    private void show(long timestamp) {
        // Clamps the request, so a step or tick past either end stops exactly at that end.
        currentTimestamp = Math.max(timestampStart, Math.min(timestampEnd, timestamp));
        List<Device> ldevice = new ArrayList<>();
        for (List<Device> states : ldeviceHistory.values()) {
            Device current = null;
            for (Device state : states) {
                // Keeps the last state not later than the clock, which is the latest one when the
                // states are in time order; devices with no state yet are left off the map.
                if (state.getLastTimestampUpdate() <= currentTimestamp) {
                    current = state;
                }
            }
            if (current != null) {
                ldevice.add(current);
            }
        }
        // Converts the clock to whole seconds from the start, the slider's unit.
        slider.setValue((int) ((currentTimestamp - timestampStart) / 1000));
        labelTime.setText(format.format(currentTimestamp));
        window.setDevices(ldevice, currentTimestamp);
        window.repaint();
    }
}
