package art.library.gui.flat;

import art.library.gui.FlatGUI;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.table.Model.TableDataColumn;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * Property sheet: one row per name with a label and an editor. Values are read and written by
 * name; a row bound with setField writes every edit into the field path of its object.
 */
public class FlatTableInput extends JPanel {

    private static final int HEIGHT = 22;

    /**
     * decimals -1 means no number formatting. A null textTrue means the check box text never
     * changes. A null target means the row is not bound. With index set, a bound combo box writes
     * its selected index.
     */
    private static class Row {
        JPanel panel;
        Component value;
        Color foreground;
        boolean editable = true;
        boolean numeric;
        double min;
        double max;
        int decimals = -1;
        String textTrue;
        String textFalse;
        Object target;
        String field;
        boolean index;
    }

    private final int labelWidth;
    /**
     * Rows are keyed by name. Adding a second row with the same name replaces the entry. The first
     * line stays on screen, and its edits are then handled as edits of the new row.
     */
    private final Map<String, Row> rows = new HashMap<>();
    private final JScrollPane scrollPane;
    private boolean editable = true;
    private boolean loading;
    private int height;

    public FlatTableInput(int labelWidth) {
        this.labelWidth = labelWidth;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(FlatGUI.lookDesign.getColor("panel.color.background"));
        // The sheet scrolls inside this pane, so containers should get getScrollPane(), not the
        // panel.
        scrollPane = new JScrollPane(this);
        scrollPane.setBorder(null);
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public int getDimensionHeight() {
        return height;
    }

    @Override
    public void removeAll() {
        super.removeAll();
        rows.clear();
        // height is reset so it goes on summing only the lines added from now on.
        height = 0;
    }

    private JPanel addLine(Component label, Component editor, int height) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        if (editor == null) {
            panel.add(label, BorderLayout.CENTER);
        } else {
            label.setPreferredSize(new Dimension(labelWidth, height));
            panel.add(label, BorderLayout.WEST);
            panel.add(editor, BorderLayout.CENTER);
        }
        panel.setPreferredSize(new Dimension(labelWidth + 100, height));
        // The maximum height is fixed, so BoxLayout stretches lines in width only.
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
        add(panel);
        // The sum of line heights: a title and two rows of 22 give 66.
        this.height += height;
        return panel;
    }

    /**
     * editor is what goes on screen, for example the scroll pane around a text area. value is the
     * component that is read, written and listened to.
     */
    private Row addRow(String name, Component editor, Component value, int height) {
        Row row = new Row();
        row.panel = addLine(new FlatLabel(name), editor, height);
        row.value = value;
        // Kept so the colour can be restored after a number was shown in red.
        row.foreground = value.getForeground();
        rows.put(name, row);
        Changed changed = new Changed(name);
        if (value instanceof JTextComponent) {
            ((JTextComponent) value).getDocument().addDocumentListener(changed);
        } else if (value instanceof JCheckBox) {
            ((JCheckBox) value).addItemListener(changed);
        } else if (value instanceof JComboBox) {
            ((JComboBox<?>) value).addActionListener(changed);
        }
        // A row added after setEditable(false) starts read-only as well.
        apply(row);
        return row;
    }

    public void addTitle(String title) {
        addTitle(title, HEIGHT);
    }

    public void addTitle(String title, int height) {
        FlatLabel label = new FlatLabel(title);
        label.getLook().font = label.getLook().font.deriveFont(Font.BOLD);
        label.revalidate();
        addLine(label, null, height);
    }

    public void addTextField(String name) {
        addTextField(name, HEIGHT);
    }

    public void addTextField(String name, int height) {
        FlatTextField field = new FlatTextField();
        addRow(name, field, field, height);
    }

    /**
     * A plain int literal selects the height overload; maxLength needs a short argument.
     */
    public void addTextField(String name, short maxLength) {
        FlatTextField field = new FlatTextField();
        limit(field, maxLength);
        addRow(name, field, field, HEIGHT);
    }

    public void addPasswordField(String name, short maxLength) {
        FlatPasswordField field = new FlatPasswordField();
        limit(field, maxLength);
        addRow(name, field, field, HEIGHT);
    }

    public void addPasswordField(String name, int height) {
        FlatPasswordField field = new FlatPasswordField();
        addRow(name, field, field, height);
    }

    public void addNumericTextField(String name, double min, double max) {
        addNumericTextField(name, min, max, HEIGHT);
    }

    /**
     * Text field for a number between min and max (min = max: any number); other text shows in red.
     */
    public void addNumericTextField(String name, double min, double max, int height) {
        FlatTextField field = new FlatTextField();
        Row row = addRow(name, field, field, height);
        row.numeric = true;
        row.min = min;
        row.max = max;
    }

    public void addTextArea(String name, int height) {
        JTextArea area = new JTextArea();
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        addRow(name, new JScrollPane(area), area, height);
    }

    public void addComboBox(String name, Object[] items, int height) {
        FlatComboBox<Object> combo = new FlatComboBox<>();
        for (Object item : items) {
            combo.addItem(item);
        }
        addRow(name, combo, combo, height);
    }

    public void addCheckBox(String name, String textTrue, String textFalse) {
        FlatCheckBox box = new FlatCheckBox();
        box.setText(textFalse);
        Row row = addRow(name, box, box, HEIGHT);
        row.textTrue = textTrue;
        row.textFalse = textFalse;
    }

    public void addButton(String name, String text, int height) {
        FlatButton button = new FlatButton(text);
        addRow(name, button, button, height);
    }

    public void addComponent(String name, Component component, int height) {
        addRow(name, component, component, height);
    }

    public Component getComponentValue(String name) {
        // An unknown name throws NullPointerException here and in the other lookups by name.
        return rows.get(name).value;
    }

    /**
     * Text of text rows, Boolean of check boxes, selected item of combo boxes.
     */
    public Object getValue(String name) {
        Component value = rows.get(name).value;
        // Check boxes are tested before AbstractButton because a check box is also a button.
        // Buttons give their text.
        if (value instanceof JCheckBox) {
            return ((JCheckBox) value).isSelected();
        } else if (value instanceof JComboBox) {
            return ((JComboBox<?>) value).getSelectedItem();
        } else if (value instanceof JTextComponent) {
            return ((JTextComponent) value).getText();
        } else if (value instanceof AbstractButton) {
            return ((AbstractButton) value).getText();
        }
        return null;
    }

    public int getValueIndex(String name) {
        // Throws ClassCastException if the row is not a combo box.
        return ((JComboBox<?>) rows.get(name).value).getSelectedIndex();
    }

    /**
     * Shows the value in the row; a combo box takes an item, or an Integer as index.
     */
    public void setValue(String name, Object value) {
        Row row = rows.get(name);
        // While loading, changes still update the colour and the check box text, but nothing is
        // written to the bound field.
        loading = true;
        try {
            if (row.value instanceof JCheckBox) {
                ((JCheckBox) row.value).setSelected(Boolean.parseBoolean(String.valueOf(value)));
            } else if (row.value instanceof JComboBox) {
                JComboBox<?> combo = (JComboBox<?>) row.value;
                // An item equal to the value wins. An Integer is used as an index only when no
                // item matches and it is below getItemCount; -1 clears the selection.
                combo.setSelectedItem(value);
                if (!Objects.equals(combo.getSelectedItem(), value) && value instanceof Integer && (Integer) value < combo.getItemCount()) {
                    combo.setSelectedIndex((Integer) value);
                }
            } else if (row.value instanceof JTextComponent) {
                String text = value == null ? "" : value.toString();
                if (value instanceof Number && row.decimals >= 0) {
                    // Locale.ROOT writes a '.' decimal point that parseDouble accepts again. For
                    // example, 3.14159 with 2 decimals becomes "3.14".
                    text = String.format(Locale.ROOT, "%." + row.decimals + "f", ((Number) value).doubleValue());
                }
                ((JTextComponent) row.value).setText(text);
            } else if (row.value instanceof AbstractButton) {
                ((AbstractButton) row.value).setText(String.valueOf(value));
            }
        } finally {
            loading = false;
        }
    }

    /**
     * Binds the row to the public field path of target: shows its value and writes back every edit.
     */
    public void setField(String name, Object target, String fieldName) {
        bind(name, target, fieldName, false);
    }

    /**
     * Binds the combo box index to the int field path of target.
     */
    public void setFieldIndex(String name, Object target, String fieldName) {
        bind(name, target, fieldName, true);
    }

    private void bind(String name, Object target, String fieldName, boolean index) {
        Row row = rows.get(name);
        // The row is unbound while the current value is shown, so nothing is written to the old or
        // the new target. A field that cannot be read keeps the shown value but is still bound.
        row.target = null;
        try {
            setValue(name, TableDataColumn.getValue(target, fieldName));
        } catch (Exception e) {
        }
        row.target = target;
        row.field = fieldName;
        row.index = index;
    }

    public void setMeasurementUnits(String name, String units, int width, int decimals) {
        Row row = rows.get(name);
        FlatLabel label = new FlatLabel(units);
        // BorderLayout.EAST uses only the width; decimals applies to Numbers set afterwards.
        label.setPreferredSize(new Dimension(width, 0));
        row.panel.add(label, BorderLayout.EAST);
        row.decimals = decimals;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // A row is editable only when both the sheet and the row allow it.
        rows.values().forEach(this::apply);
    }

    public void setEditable(String name, boolean editable) {
        Row row = rows.get(name);
        if (row == null) {
            // Unlike the other lookups by name, an unknown name is ignored here.
            return;
        }
        row.editable = editable;
        apply(row);
    }

    private void apply(Row row) {
        // Text components stay enabled but read-only; every other editor is disabled.
        if (row.value instanceof JTextComponent) {
            ((JTextComponent) row.value).setEditable(editable && row.editable);
        } else {
            row.value.setEnabled(editable && row.editable);
        }
    }

    private void changed(String name) {
        Row row = rows.get(name);
        if (row.textTrue != null) {
            ((JCheckBox) row.value).setText(((JCheckBox) row.value).isSelected() ? row.textTrue : row.textFalse);
        }
        if (row.numeric) {
            boolean valid;
            try {
                double number = Double.parseDouble((String) getValue(name));
                // parseDouble ignores surrounding spaces, and empty text counts as invalid. With
                // min 0 and max 100, "150" turns red while "50" stays as it is; min >= max accepts
                // any number.
                valid = row.min >= row.max || (number >= row.min && number <= row.max);
            } catch (NumberFormatException e) {
                valid = false;
            }
            row.value.setForeground(valid ? row.foreground : Color.red);
            if (!valid) {
                // Invalid text is never written, so the bound field keeps the last valid number.
                return;
            }
        }
        // An index binding writes the combo index. Otherwise the value is written, and a combo box
        // falls back to its index if that write fails. An index binding on a row that is not a
        // combo box writes nothing.
        if (!loading && row.target != null && (row.index || !write(row, getValue(name))) && row.value instanceof JComboBox) {
            write(row, getValueIndex(name));
        }
    }

    /**
     * Any failure to write is swallowed and reported as false.
     */
    private static boolean write(Row row, Object value) {
        try {
            TableDataColumn.setValue(row.target, row.field, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void limit(JTextComponent field, int maxLength) {
        ((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // The room is counted after the replaced span is removed. With maxLength 10, 8
                // characters and 2 selected ones replaced by 5, room is 10 - 8 + 2 = 4, so 4
                // characters are kept.
                int room = Math.max(0, maxLength - fb.getDocument().getLength() + length);
                super.replace(fb, offset, length, text != null && text.length() > room ? text.substring(0, room) : text, attrs);
            }
        });
    }

    private class Changed implements DocumentListener, ActionListener, ItemListener {

        private final String name;

        Changed(String name) {
            this.name = name;
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            changed(name);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changed(name);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            changed(name);
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            changed(name);
        }
    }
}
