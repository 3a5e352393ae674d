/*
 * Keeps the GUI theme as a mutable map from dotted keys to values of several types, filled with
 * defaults at construction. Each typed getter looks the key up on every call and returns the
 * stored value only when it has the requested type. A value of the wrong type is treated as
 * absent, so entries can be replaced at any time without null checks in drawing code.
 */
package art.library.gui.configuration;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

/**
 * Theme table: key to colour, cursor, font, integer, boolean or insets.
 * Unknown keys give a plain default, never null.
 */
public class LookDesign {

    /**
     * Public and mutable: any code may add or overwrite entries, and the next getter call sees the
     * change.
     */
    public final Map<String, Object> values = new HashMap<>();

    public LookDesign() {
        // The panel grey and the selection blue are shared by several keys below as the same Color
        // instances.
        Color panel = new Color(238, 238, 238);
        Color selected = new Color(57, 105, 138);
        values.put("panel.color.background", panel);
        values.put("panel.color.foreground", Color.black);
        values.put("list.color.background", Color.white);
        values.put("list.color.foreground", Color.black);
        values.put("list.color.selected.background", selected);
        values.put("list.color.selected.foreground", Color.white);
        values.put("list.font", new Font("Dialog", Font.PLAIN, 12));
        values.put("list.font.selected", new Font("Dialog", Font.BOLD, 12));
        // Booleans and ints are autoboxed here, which lets getBoolean and getInteger match them as
        // Boolean and Integer.
        values.put("list.opaque", true);
        values.put("list.margin.row", new Insets(2, 4, 2, 4));
        values.put("textfield.color.border", new Color(160, 160, 160));
        values.put("textfield.color.selected.background", selected);
        values.put("textfield.color.selected.foreground", Color.white);
        values.put("button.color.background", panel);
        values.put("button.color.rollover", new Color(210, 225, 240));
        values.put("button.color.border", new Color(140, 140, 140));
        values.put("map.background.selected", new Color(255, 200, 0, 100));
        // Keys keep this spelling ("cirle"). A lookup spelled differently gets the default grey.
        values.put("map.pan.cirle.color.background", new Color(255, 255, 255, 160));
        values.put("map.pan.cirle.color.foreground", new Color(80, 80, 80));
        values.put("map.pan.cirle.color.foreground.selected", selected);
        values.put("map.rotate.cirle.color.background", new Color(255, 255, 255, 160));
        values.put("map.rotate.cirle.color.foreground", new Color(80, 80, 80));
        values.put("map.rotate.position.color", new Color(200, 0, 0));
        values.put("map.rotate.position.selection.color", selected);
        values.put("map.rotate.font", new Font("Dialog", Font.BOLD, 11));
        values.put("tree.row.height", 20);
        values.put("window.border.thickness.normal", 4);
        values.put("cursor.default", Cursor.getDefaultCursor());
        values.put("cursor.location", Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        values.put("cursor.pressed", Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        values.put("cursor.rollover", Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        values.put("cursor.rotation", Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        values.put("cursor.scope", Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        values.put("cursor.screenToGEOMscope", Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        values.put("cursor.zoom", Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        values.put("cursor.wait", Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private <T> T get(String key, Class<T> type, T def) {
        Object value = values.get(key);
        // isInstance is false for null, so a missing key and a wrong type both give def. For
        // example, the string "12" stored under "tree.row.height" makes getInteger return 0.
        return type.isInstance(value) ? type.cast(value) : def;
    }

    public Color getColor(String key) {
        return get(key, Color.class, Color.gray);
    }

    public Cursor getCursor(String key) {
        return get(key, Cursor.class, Cursor.getDefaultCursor());
    }

    public Font getFont(String key) {
        return get(key, Font.class, new Font("Dialog", Font.PLAIN, 12));
    }

    public int getInteger(String key) {
        // The default is a boxed 0, so unboxing never meets null.
        return get(key, Integer.class, 0);
    }

    public boolean getBoolean(String key) {
        return get(key, Boolean.class, false);
    }

    public Insets getInsets(String key) {
        // Insets is mutable, so a clone is returned; callers may change it without altering the
        // theme entry or the default.
        return (Insets) get(key, Insets.class, new Insets(0, 0, 0, 0)).clone();
    }

    /**
     * Wait cursor shown on a component until it is dropped.
     */
    public static class WaitCursor {
    }
}
