/*
 * Serves cameras and video transcoders on top of the device service it extends, and keeps each
 * camera's pan, tilt and zoom in a Ptz created on first lookup. A Ptz stores speeds and the time
 * of the last update rather than moving in steps. Each lookup advances the position by the elapsed
 * seconds times the speed, wraps pan into 0-360, and clamps tilt to ±90 and zoom to 1-20.
 * Snapshots are drawn PNGs, at most ten per camera, with the oldest dropped first. getImages tiles
 * fresh snapshots of every camera into one grid.
 */
package art.stubs;

import art.client.configuration.ConfigurationServer;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceSymbol;
import art.library.model.devices.cctv.camera.Camera;
import art.library.model.devices.cctv.camera.CameraSnapshot;
import art.library.model.devices.cctv.camera.information.CameraInformationOSDText;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * STAND-IN, not part of the product: the ARTIC camera server. It serves the
 * cameras and video transcoders of the seed and keeps each camera's pan, tilt
 * and zoom, home position, presets, tours and snapshots.
 */
public class CameraService extends DeviceService {

    private final Map<String, Ptz> lptz = new HashMap<>();
    private final List<DeviceSymbol> transcoderSymbols = new ArrayList<>();

    public CameraService(ConfigurationServer entry, Seed seed) throws Exception {
        super(entry, seed);
        for (Device device : seed.devices) {
            if (device instanceof VideoTranscoder) {
                place(device);
                stamp(device);
                devices.put(device.getIdentifier(), device);
            } else if (device instanceof Camera camera && camera.information.lsnapshot != null) {
                // the seed is plain JSON: its OSD texts and pictures name their class in "@class"
                List<Object> lsnapshot = new ArrayList<>();
                for (Object osd : camera.information.lsnapshot) {
                    Map<?, ?> map = (Map<?, ?>) osd;
                    lsnapshot.add(Serialization.deserialize(Class.forName((String) map.get("@class")), Serialization.toString(map)));
                }
                camera.information.lsnapshot = lsnapshot;
            }
        }
        for (Seed.Symbol symbol : seed.symbols) {
            for (int zoom = 0; symbol.type.equals(VideoTranscoder.class.getName()) && zoom <= 20; zoom++) {
                DeviceSymbol deviceSymbol = new DeviceSymbol();
                deviceSymbol.type = symbol.type;
                deviceSymbol.name = symbol.name;
                deviceSymbol.scale = zoom;
                deviceSymbol.dataSVG = symbol.svg.getBytes(StandardCharsets.UTF_8);
                transcoderSymbols.add(deviceSymbol);
            }
        }
    }

    /** The camera symbols and the transcoder ones. */
    @Override
    public InteropResponse getSymbols(InteropParameters parameters) {
        List<Object> symbols = new ArrayList<>(Arrays.asList(super.getSymbols(parameters).getValue()));
        if (!symbols.isEmpty()) {
            symbols.addAll(transcoderSymbols);
        }
        return new InteropResponse((Object[]) symbols.toArray(new DeviceSymbol[0]));
    }

    /** Pan and tilt in degrees, zoom 1-20; a continuous move goes on at its speed until stopped. */
    public static class Ptz {

        public double x, y, z = 1;
        private double vx, vy, vz;
        private long since = System.currentTimeMillis();
        public double[] home = {0, 0, 1};
        public final Map<String, double[]> presets = new LinkedHashMap<>();
        public final Map<String, String[]> tours = new LinkedHashMap<>();
        public final TreeMap<Long, byte[]> snapshots = new TreeMap<>();

        private Ptz update() {
            long now = System.currentTimeMillis();
            double seconds = (now - since) / 1000.0;
            // full speed (100) turns 60 degrees/s, tilts 30 degrees/s, zooms 2x/s
            set(x + vx * 0.6 * seconds, y + vy * 0.3 * seconds, z + vz * 0.02 * seconds);
            since = now;
            return this;
        }

        private void set(double x, double y, double z) {
            this.x = (x % 360 + 360) % 360;
            this.y = Math.max(-90, Math.min(90, y));
            this.z = Math.max(1, Math.min(20, z));
        }

        private void speed(double vx, double vy, double vz) {
            update();
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
        }
    }

    /** The state of a camera of this server. */
    public synchronized Ptz ptz(String identifier) throws Exception {
        if (!(devices.get(identifier) instanceof Camera)) {
            throw new Exception("camera " + identifier + " unknown");
        }
        return lptz.computeIfAbsent(identifier, k -> new Ptz()).update();
    }

    private Ptz ptz(InteropParameters parameters) throws Exception {
        return ptz((String) parameters.getParameterValue("camera"));
    }

    private static double number(InteropParameters parameters, String name, double otherwise) {
        Object value = parameters.getParameterValue(name);
        return value == null ? otherwise : Double.parseDouble(value.toString());
    }

    public InteropResponse getPosition(InteropParameters parameters) throws Exception {
        Ptz ptz = ptz(parameters);
        return new InteropResponse(true, ptz.x, ptz.y, ptz.z);
    }

    public InteropResponse continousMove(InteropParameters parameters) throws Exception {
        ptz(parameters).speed(number(parameters, "x", 0), number(parameters, "y", 0), number(parameters, "z", 0));
        return new InteropResponse(true);
    }

    public InteropResponse absoluteMove(InteropParameters parameters) throws Exception {
        Ptz ptz = ptz(parameters);
        ptz.speed(0, 0, 0);
        ptz.set(number(parameters, "x", ptz.x), number(parameters, "y", ptz.y), number(parameters, "z", ptz.z));
        return new InteropResponse(true);
    }

    public InteropResponse relativeMove(InteropParameters parameters) throws Exception {
        Ptz ptz = ptz(parameters);
        ptz.speed(0, 0, 0);
        ptz.set(ptz.x + number(parameters, "x", 0), ptz.y + number(parameters, "y", 0), ptz.z + number(parameters, "z", 0));
        return new InteropResponse(true);
    }

    public InteropResponse stopMove(InteropParameters parameters) throws Exception {
        ptz(parameters).speed(0, 0, 0);
        return new InteropResponse(true);
    }

    public InteropResponse move180(InteropParameters parameters) throws Exception {
        Ptz ptz = ptz(parameters);
        ptz.set(ptz.x + 180, ptz.y, ptz.z);
        return new InteropResponse(true);
    }

    public InteropResponse setHomePosition(InteropParameters parameters) throws Exception {
        Ptz ptz = ptz(parameters);
        ptz.home = new double[]{ptz.x, ptz.y, ptz.z};
        return new InteropResponse(true);
    }

    public InteropResponse reboot(InteropParameters parameters) throws Exception {
        Ptz ptz = ptz(parameters);
        ptz.speed(0, 0, 0);
        ptz.set(ptz.home[0], ptz.home[1], ptz.home[2]);
        return new InteropResponse(true);
    }

    public InteropResponse addPreset(InteropParameters parameters) throws Exception {
        Ptz ptz = ptz(parameters);
        ptz.presets.put((String) parameters.getParameterValue("preset"), new double[]{ptz.x, ptz.y, ptz.z});
        return new InteropResponse(true);
    }

    public InteropResponse removePreset(InteropParameters parameters) throws Exception {
        return new InteropResponse(ptz(parameters).presets.remove((String) parameters.getParameterValue("preset")) != null);
    }

    /** A tour: its presets and the seconds spent on each, comma separated. */
    public InteropResponse addTour(InteropParameters parameters) throws Exception {
        Ptz ptz = ptz(parameters);
        String presets = (String) parameters.getParameterValue("presets");
        for (String preset : presets.split(",")) {
            if (!ptz.presets.containsKey(preset.trim())) {
                throw new Exception("preset " + preset.trim() + " unknown");
            }
        }
        ptz.tours.put((String) parameters.getParameterValue("tour"), new String[]{presets, (String) parameters.getParameterValue("times")});
        return new InteropResponse(true);
    }

    public InteropResponse removeTour(InteropParameters parameters) throws Exception {
        return new InteropResponse(ptz(parameters).tours.remove((String) parameters.getParameterValue("tour")) != null);
    }

    /** Draws what the camera sees now (its name, position and the time) and keeps it. */
    public InteropResponse takeSnapshot(InteropParameters parameters) throws Exception {
        Camera camera = (Camera) devices.get((String) parameters.getParameterValue("camera"));
        Ptz ptz = ptz(parameters);
        int width = (int) number(parameters, "width", 640);
        int height = (int) number(parameters, "height", 360);
        long now = now();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((float) (ptz.x / 360), 0.5f, 0.4f + (float) (ptz.y + 90) / 450));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.white);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height / 16)));
        g.drawString(camera.toString(), 10, height / 6);
        g.drawString(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(now)), 10, height / 3);
        g.drawString(String.format("pan %.1f  tilt %.1f  zoom %.1f", ptz.x, ptz.y, ptz.z), 10, height / 2);
        if (!"false".equals(parameters.getParameterValue("osd")) && camera.information.lsnapshot != null) {
            for (Object osd : camera.information.lsnapshot) {
                if (osd instanceof CameraInformationOSDText text) {
                    g.drawString(String.valueOf(text.text), (int) text.x, (int) text.y);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ptz.snapshots.put(now, png.toByteArray());
        while (ptz.snapshots.size() > 10) {
            ptz.snapshots.pollFirstEntry();
        }
        return new InteropResponse(snapshot(png.toByteArray()));
    }

    /** The last snapshot taken at or before the timestamp (a new one when there is none). */
    public InteropResponse getSnapshot(InteropParameters parameters) throws Exception {
        Map.Entry<Long, byte[]> entry = ptz(parameters).snapshots.floorEntry((long) number(parameters, "timestamp", Long.MAX_VALUE));
        return entry == null ? takeSnapshot(parameters) : new InteropResponse(snapshot(entry.getValue()));
    }

    /** One PNG with a fresh snapshot of every camera, in a grid of the given columns. */
    public InteropResponse getImages(InteropParameters parameters) throws Exception {
        int width = (int) number(parameters, "image-width", 160);
        int height = (int) number(parameters, "image-height", 90);
        int columns = Math.max(1, (int) number(parameters, "columns", 2));
        List<Camera> cameras = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device instanceof Camera camera) {
                cameras.add(camera);
            }
        }
        BufferedImage mosaic = new BufferedImage(width * columns, height * Math.max(1, (cameras.size() + columns - 1) / columns), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = mosaic.createGraphics();
        for (int i = 0; i < cameras.size(); i++) {
            InteropParameters one = new InteropParameters();
            one.addParameter(new InteropParameter("camera", cameras.get(i).getIdentifier()));
            one.addParameter(new InteropParameter("width", String.valueOf(width)));
            one.addParameter(new InteropParameter("height", String.valueOf(height)));
            byte[] data = ((CameraSnapshot) takeSnapshot(one).getValue()[0]).data;
            g.drawImage(ImageIO.read(new ByteArrayInputStream(data)), (i % columns) * width, (i / columns) * height, null);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(mosaic, "png", png);
        byte[] data = png.toByteArray();
        Byte[] value = new Byte[data.length];
        for (int i = 0; i < data.length; i++) {
            value[i] = data[i];
        }
        return new InteropResponse((Object[]) value);
    }

    public InteropResponse getProtocols(InteropParameters parameters) {
        return new InteropResponse((Object[]) new String[]{"ONVIF", "RTSP", "HTTP"});
    }

    private static CameraSnapshot snapshot(byte[] data) {
        CameraSnapshot snapshot = new CameraSnapshot();
        snapshot.data = data;
        return snapshot;
    }
}
