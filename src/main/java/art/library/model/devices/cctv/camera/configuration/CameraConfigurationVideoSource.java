/*
 * Settings of one camera video source, grouped into nested classes for resolution, exposure,
 * focus, white balance and wide dynamic range. The numeric mode fields are turned into text by the
 * message helper, which looks them up in small tables and returns "Unknown" outside a table. Those
 * text getters are marked @JsonIgnore, so only the numbers are stored.
 */
package art.library.model.devices.cctv.camera.configuration;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CameraConfigurationVideoSource {

    /**
     * Shared by the exposure, focus and white balance modes, where index 0 is auto and 1 is
     * manual.
     */
    private static final String[] MODE = {"Auto", "Manual"};
    /**
     * Indexed by irCutFilter, in the order of its comment.
     */
    private static final String[] ON_OFF_AUTO = {"On", "Off", "Auto"};

    public String token;
    public Resolution resolution;
    public double frameRate;
    public double brightness;
    public double colorSaturation;
    public double constrast;
    public double sharpness;
    /** 0 on, 1 off, 2 auto */
    public int irCutFilter;
    public Exposure exposure;
    public Focus focus;
    public WhiteBalance whiteBalance;
    public WideDynamicRange wideDynamicRange;

    @JsonIgnore
    public String getIrCutFilterMessage() {
        // For example, irCutFilter 2 gives "Auto".
        return message(ON_OFF_AUTO, irCutFilter);
    }

    private static String message(String[] messages, int index) {
        // Any index outside the table, such as -1 or 3 for ON_OFF_AUTO, gives "Unknown" instead of
        // an exception.
        return index >= 0 && index < messages.length ? messages[index] : "Unknown";
    }

    public static class Resolution {

        public int width;
        public int height;
    }

    public static class Exposure {

        /** 0 auto, 1 manual */
        public int exposureMode;
        /** 0 low noise, 1 frame rate */
        public int exposurePriority;
        public double minTime;
        public double time;
        public double maxTime;
        public int minGain;
        public int gain;
        public int maxGain;
        public int minIris;
        public int iris;
        public int maxIris;
        public double top;
        public double left;
        public double bootom;
        public double right;

        @JsonIgnore
        public String getExposureModeMessage() {
            return message(MODE, exposureMode);
        }

        @JsonIgnore
        public String getExposurePrioriyMessage() {
            // For example, exposurePriority 0 gives "Low noise" and 1 gives "Frame rate".
            return message(new String[]{"Low noise", "Frame rate"}, exposurePriority);
        }
    }

    public static class Focus {

        /** 0 auto, 1 manual */
        public int focusMode;
        public int speed;
        public double nearLimit;
        public int farLimit;

        @JsonIgnore
        public String getFocusModeMessage() {
            // For example, focusMode 1 gives "Manual".
            return message(MODE, focusMode);
        }
    }

    public static class WhiteBalance {

        /** 0 auto, 1 manual */
        public int whiteBalanceMode;
        public int crGain;
        public int cbGain;

        @JsonIgnore
        public String getWhiteBalanceModeMessage() {
            // For example, whiteBalanceMode 0 gives "Auto".
            return message(MODE, whiteBalanceMode);
        }
    }

    public static class WideDynamicRange {

        /** 0 off, 1 on */
        public int wideDynamicRangeMode;
        public int level;

        @JsonIgnore
        public String getWhiteWideDynamicRangeModeMessage() {
            // For example, wideDynamicRangeMode 1 gives "On" and 2 gives "Unknown".
            return message(new String[]{"Off", "On"}, wideDynamicRangeMode);
        }
    }
}
