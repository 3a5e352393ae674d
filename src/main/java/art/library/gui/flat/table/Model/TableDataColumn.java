/*
 * Describes one table column and reads or writes the cell value of a row object by following a
 * dotted path of public members through reflection. getValue walks the path one step at a time and
 * turns any failure into null, and getText turns the value into display text. setValue walks every
 * step but the last, then converts the incoming value to the type of the final public field. The
 * width limits, alignment and format fields are plain settings that this class stores but does not
 * read, except formatDate, which getText uses.
 */
package art.library.gui.flat.table.Model;

import java.lang.invoke.MethodType;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.SwingConstants;
import javax.swing.text.MaskFormatter;

/**
 * Column of a FlatTable: header, width and the field or getter path that gives the cell value.
 */
public class TableDataColumn {

    public boolean editable;
    public boolean visibility = true;
    /**
     * A maximum of 9999 gives the column no practical upper width limit unless a caller sets one.
     */
    public int maxWidth = 9999;
    public int minWidth;
    public String name;
    public String tooltip;
    public float widht;
    public int renderType;
    public int editorType;
    public String field;
    public int horizontalAlingment = SwingConstants.LEFT;
    public MaskFormatter formatMask;
    public SimpleDateFormat formatDate;

    /**
     * Value of this column in the row, null when the path cannot be followed.
     */
    public Object getValue(Object row) {
        // Any exception from the walk becomes null, such as a missing member, an exception thrown
        // by a getter, or a null field path, which makes split throw.
        try {
            return getValue(row, field);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Text shown for the value: dates through formatDate, null and a 0 date as empty.
     */
    public String getText(Object value) {
        // The && binds tighter than ||. With a date format set, a numeric 0 counts as "no date"
        // and shows as empty text instead of the epoch.
        if (value == null || formatDate != null && value instanceof Number && ((Number) value).longValue() == 0) {
            return "";
        }
        if (formatDate != null && (value instanceof Number || value instanceof Date)) {
            // Numbers are taken as milliseconds since the epoch and wrapped in a Date before
            // formatting.
            return formatDate.format(value instanceof Date ? (Date) value : new Date(((Number) value).longValue()));
        }
        return value.toString();
    }

    /**
     * Follows a dotted path of public fields and no-argument methods ("alarm.getDuration").
     */
    public static Object getValue(Object object, String path) throws Exception {
        // Each segment is looked up on the runtime class of the current object, so "a.b" resolves
        // b on whatever class a actually returns.
        for (String name : path.split("\\.")) {
            // A null part-way along the path ends the walk with null rather than failing on the
            // next lookup.
            if (object == null) {
                return null;
            }
            AccessibleObject member;
            try {
                // getMethod with no parameter types matches only public methods that take no
                // arguments. When there is none, the public field of that name is tried next.
                member = object.getClass().getMethod(name);
            } catch (NoSuchMethodException e) {
                // When neither member exists, NoSuchFieldException propagates to the caller.
                member = object.getClass().getField(name);
            }
            // The boolean result is ignored. If access stays refused, the invoke or get below
            // throws.
            member.trySetAccessible();
            object = member instanceof Method ? ((Method) member).invoke(object) : ((Field) member).get(object);
        }
        return object;
    }

    /**
     * Writes value, converted to the field type, into the public field at the end of the path.
     */
    public static void setValue(Object object, String path, Object value) throws Exception {
        // Example: "a.b.c" gives dot 3, so getValue resolves "a.b" and the field "c" is written.
        // Without a dot, dot is -1 and substring(0) keeps the whole path as the field name.
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            object = getValue(object, path.substring(0, dot));
        }
        // Only a public field can be written here; a getter name in the last segment fails with
        // NoSuchFieldException.
        Field field = object.getClass().getField(path.substring(dot + 1));
        field.trySetAccessible();
        field.set(object, convert(value, field.getType()));
    }

    private static Object convert(Object value, Class<?> type) {
        // A value that already fits the field type is written unchanged, with no text round trip.
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type.isPrimitive()) {
            // A primitive target is replaced by its wrapper, for example int to Integer, so one
            // set of checks serves both.
            type = MethodType.methodType(type).wrap().returnType();
        }
        // Every other value is converted through its trimmed text, so " 12 " becomes "12".
        String text = value.toString().trim();
        if (type == String.class) {
            return text;
        }
        if (type == Boolean.class) {
            // Boolean.valueOf gives true only for "true", ignoring case; any other text gives
            // false.
            return Boolean.valueOf(text);
        }
        // Text that is not a number throws NumberFormatException here, before any type check
        // below.
        BigDecimal number = new BigDecimal(text);
        if (type == Integer.class) {
            // The narrowing conversions drop the fraction, so "12.7" becomes 12. Values out of
            // range keep only their low-order bits.
            return number.intValue();
        } else if (type == Long.class) {
            return number.longValue();
        } else if (type == Double.class) {
            return number.doubleValue();
        } else if (type == Float.class) {
            return number.floatValue();
        } else if (type == Short.class) {
            return number.shortValue();
        } else if (type == Byte.class) {
            return number.byteValue();
        }
        // A target such as Character reaches this line only when its text parsed as a number.
        throw new IllegalArgumentException(type.getName());
    }
}
