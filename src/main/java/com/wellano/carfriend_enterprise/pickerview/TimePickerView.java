package com.wellano.carfriend_enterprise.pickerview;

/**
 * Kinds of date/time wheel (of the old Android-PickerView 2.x). The picker itself is
 * enroll.util.Util#alertTimerPicker, which shows the fields a type names.
 */
public class TimePickerView {

    public enum Type {
        /** Year, month and day. */
        YEAR_MONTH_DAY(new boolean[]{true, true, true, false, false, false});

        private final boolean[] fields;

        Type(boolean[] fields) {
            this.fields = fields;
        }

        /** Which of year, month, day, hour, minute, second the wheel shows. */
        public boolean[] fields() {
            return fields.clone();
        }
    }
}
