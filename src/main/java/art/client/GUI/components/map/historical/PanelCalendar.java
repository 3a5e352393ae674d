/*
 * Two date-time spinners for the period of the historical map, starting one hour before and ending
 * at construction time. The value of each spinner becomes the bound of the other's
 * SpinnerDateModel: the start becomes the end's minimum and the end becomes the start's maximum,
 * both at construction and on every change, so the spinners cannot cross.
 */
package art.client.GUI.components.map.historical;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * The period of the historical map: a start and an end date, the end never
 * before the start.
 */
public class PanelCalendar extends FlatPanel {

    /**
     * 3600000 ms is 60 × 60 × 1000, one hour before the end picker's initial value.
     */
    public FlatDatePicker flatDatePickerStart = new FlatDatePicker(System.currentTimeMillis() - 3600000L);
    public FlatDatePicker flatDatePickerEnd = new FlatDatePicker(System.currentTimeMillis());

    public PanelCalendar() {
        FlatTableInput tablePeriod = new FlatTableInput(80);
        tablePeriod.addTitle(Shared.getMessage("Period"));
        tablePeriod.addComponent(Shared.getMessage("Start"), flatDatePickerStart, 25);
        tablePeriod.addComponent(Shared.getMessage("End"), flatDatePickerEnd, 25);

        // Sets the initial bounds, because the listeners below only fire on later changes.
        flatDatePickerStart.model.setEnd(flatDatePickerEnd.model.getDate());
        flatDatePickerEnd.model.setStart(flatDatePickerStart.model.getDate());
        flatDatePickerStart.addChangeListener(e -> flatDatePickerEnd.model.setStart(flatDatePickerStart.model.getDate()));
        flatDatePickerEnd.addChangeListener(e -> flatDatePickerStart.model.setEnd(flatDatePickerEnd.model.getDate()));

        setLayout(new BorderLayout());
        add(tablePeriod.getScrollPane(), BorderLayout.CENTER);
    }

    /**
     * A date and time spinner: the arrows change the field under the caret.
     */
    public static class FlatDatePicker extends JSpinner {

        private final SpinnerDateModel model;

        public FlatDatePicker(long timestamp) {
            // The null bounds leave the model unbounded until PanelCalendar sets them.
            // Calendar.MINUTE is the field the arrows step until the date editor takes the field
            // at the caret.
            super(new SpinnerDateModel(new Date(timestamp), null, null, Calendar.MINUTE));
            model = (SpinnerDateModel) getModel();
            setEditor(new JSpinner.DateEditor(this, "dd/MM/yyyy HH:mm:ss"));
        }

        /**
         * Epoch milliseconds of the current value, boxed as a Long.
         */
        public Long getTimestamp() {
            return model.getDate().getTime();
        }
    }
}
