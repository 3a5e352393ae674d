package art.library.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Builds a new SimpleDateFormat on each call and formats in the JVM's default time zone.
     */
    public static String getddMMyyyHHmmss(long timestamp) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(timestamp));
    }
}
