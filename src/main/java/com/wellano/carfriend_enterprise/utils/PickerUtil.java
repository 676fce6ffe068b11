/*
 * Builds a one-column NumberPicker dialog from a string list and passes the chosen index back
 * through OnWheelViewClick. Each call inflates a fresh view and dialog, so calls share no state.
 */
package com.wellano.carfriend_enterprise.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

import java.util.List;

/**
 * Bottom sheet with one wheel of strings.
 */
public class PickerUtil {

    /**
     * Shows items on a wheel at the bottom of the screen, starting at selectedIndex. "确定"
     * closes the sheet and reports the chosen index; "取消" only closes it. Nothing is shown for
     * an empty list.
     */
    public static void alertBottomWheelOption(Context context, int selectedIndex, String title,
                                              List<String> items, final OnWheelViewClick listener) {
        if (items == null || items.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_wheel_picker, null);
        ((TextView) view.findViewById(R.id.tv_picker_title)).setText(title);
        final NumberPicker picker = (NumberPicker) view.findViewById(R.id.np_picker);
        picker.setMinValue(0);
        // The wheel runs over indices 0..size-1 and shows the strings only as labels, so
        // getValue() later gives a list index, not the text.
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        // Without wrapping, scrolling past the last item stops there instead of returning to the
        // first.
        picker.setWrapSelectorWheel(false);
        // selectedIndex is clamped into range: with 5 items, 7 starts at index 4 and -1 starts at
        // 0.
        picker.setValue(Math.max(0, Math.min(selectedIndex, items.size() - 1)));

        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        view.findViewById(R.id.btn_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs. With a null listener, OK only closes
                // it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v, picker.getValue());
                }
            }
        });
        // The window is pinned to the bottom at full width, with height fitting the content.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * The first argument is the clicked OK button and the second is the chosen list index.
     */
    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }
}
