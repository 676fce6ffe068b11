/*
 * Holds the parsed answer of a scanned-trainings query as a plain bean tree. The outer object
 * wraps one DataDTO, which holds two lists: per-training RecordsDTO rows and id/name
 * PurposeListDTO pairs. Every field is private and reached only through its getter and setter, so
 * the JSON mapper fills fields by name and callers read them back. Nothing is computed or checked
 * here, and a list stays null when the JSON has no such key.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

/**
 * Gson bean of buyHour/coach/getTodayScannedList: data.records (scanned trainings) and data.purposeList
 * (training purposes for the filter). endTime is "" or "--" while a training runs; durationLong and
 * timeOutLong are milliseconds.
 */
public class TrainQueryBean {

    /**
     * Null when the answer carries no "data" object, so callers check it before reading either
     * list.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        /**
         * Null when the key is absent and empty when the server found no trainings; callers must
         * handle both cases.
         */
        private List<RecordsDTO> records;
        /**
         * Filled independently of records, so a purpose filter can exist even when there are no
         * rows.
         */
        private List<PurposeListDTO> purposeList;

        public List<RecordsDTO> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public List<PurposeListDTO> getPurposeList() {
            return purposeList;
        }

        public void setPurposeList(List<PurposeListDTO> purposeList) {
            this.purposeList = purposeList;
        }

        public static class RecordsDTO {

            /**
             * Kept as text exactly as received; nothing here parses or validates any of these
             * string fields.
             */
            private String reservationId;
            private String stuName;
            private String coachName;
            private String purpose;
            private String periodName;
            private String scanCodeTime;
            private String endTime;
            /**
             * The server's text for the row's colour; no parsing or checking happens in this
             * class.
             */
            private String color;
            /**
             * A primitive long, so an absent key reads as 0 and cannot be told apart from a real
             * zero duration. For example, 90 minutes arrives as 5400000.
             */
            private long durationLong;
            /**
             * Same millisecond unit and same 0-when-absent behaviour as durationLong.
             */
            private long timeOutLong;

            public String getReservationId() {
                return reservationId;
            }

            public void setReservationId(String reservationId) {
                this.reservationId = reservationId;
            }

            public String getStuName() {
                return stuName;
            }

            public void setStuName(String stuName) {
                this.stuName = stuName;
            }

            public String getCoachName() {
                return coachName;
            }

            public void setCoachName(String coachName) {
                this.coachName = coachName;
            }

            public String getPurpose() {
                return purpose;
            }

            public void setPurpose(String purpose) {
                this.purpose = purpose;
            }

            public String getPeriodName() {
                return periodName;
            }

            public void setPeriodName(String periodName) {
                this.periodName = periodName;
            }

            public String getScanCodeTime() {
                return scanCodeTime;
            }

            public void setScanCodeTime(String scanCodeTime) {
                this.scanCodeTime = scanCodeTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public long getDurationLong() {
                return durationLong;
            }

            public void setDurationLong(long durationLong) {
                this.durationLong = durationLong;
            }

            public long getTimeOutLong() {
                return timeOutLong;
            }

            public void setTimeOutLong(long timeOutLong) {
                this.timeOutLong = timeOutLong;
            }
        }

        public static class PurposeListDTO {

            /**
             * A String id, so comparisons need equals rather than ==.
             */
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
