package com.wellano.carfriend_enterprise.enroll.util;

import android.app.Activity;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.wellano.carfriend_enterprise.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picker helpers of the enrollment screens.
 */
public class Util {

    /**
     * Shows a date wheel with the fields of type, starting today; dates after today can't be
     * chosen. The chosen date is handed to callBack formatted with format (e.g. "yyyy/MM/dd").
     */
    public static void alertTimerPicker(Activity activity, TimePickerView.Type type, final String format,
                                        final TimerPickerCallBack callBack) {
        Calendar today = Calendar.getInstance();
        new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                callBack.onTimeSelect(new SimpleDateFormat(format, Locale.CHINA).format(date));
            }
        }).setType(type.fields())
                .setCancelText("取消")
                .setSubmitText("确定")
                .setDate(today)
                .setRangDate(null, today)
                .build()
                .show();
    }

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }
}
