// Stand-in for Android-PickerView's TimePickerView: no registry serves the library.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * A dialog with Android's own DatePicker and/or TimePicker (as the builder's type asks); the
 * submit button hands the chosen date to the builder's listener.
 */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        final Calendar cal = Calendar.getInstance();
        if (builder.date != null) {
            cal.setTimeInMillis(builder.date.getTimeInMillis());
        }
        boolean[] type = builder.type;
        boolean showDate = type[0] || type[1] || type[2];
        // Only the hour and minute flags are read, and either one shows both pickers; a seconds
        // flag (type[5]) shows nothing here, while the library shows one wheel per flag, seconds
        // included.
        boolean showTime = type.length > 4 && (type[3] || type[4]);

        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(builder.context);
        cancel.setText(builder.cancelText);
        TextView title = new TextView(builder.context);
        title.setText(builder.titleText);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(builder.context);
        submit.setText(builder.submitText);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        final DatePicker datePicker;
        // Android's own pickers take the place of the library's wheels, so the builder's cyclic
        // and centerLabel settings are ignored here; the library loops its wheels when cyclic is
        // set.
        if (showDate) {
            datePicker = new DatePicker(builder.context);
            datePicker.setCalendarViewShown(false);
            if (builder.startDate != null) {
                datePicker.setMinDate(builder.startDate.getTimeInMillis());
            }
            if (builder.endDate != null) {
                datePicker.setMaxDate(builder.endDate.getTimeInMillis());
            }
            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            root.addView(datePicker);
        } else {
            datePicker = null;
        }
        final TimePicker timePicker;
        if (showTime) {
            timePicker = new TimePicker(builder.context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(cal.get(Calendar.MINUTE));
            root.addView(timePicker);
        } else {
            timePicker = null;
        }

        dialog = new Dialog(builder.context);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker != null) {
                    cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                if (timePicker != null) {
                    cal.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                    cal.set(Calendar.MINUTE, timePicker.getMinute());
                }
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.onTimeSelect(cal.getTime(), v);
                }
            }
        });
        dialog.show();
    }

}
