/*
 * Holds the parsed reply of the student evaluation list request: a numeric code, a message and a
 * list of evaluation entries. TrainSuggestPresenter fills it with Gson from the raw response only
 * when the code field reads "0", so the field names must match the JSON keys exactly.
 */
package com.wellano.carfriend_enterprise.sign.bean;

public class TrainSuggestBean {

    private int code;
    /**
     * Gson leaves this null when the reply has no data key, so check it before iterating.
     */
    private java.util.List<DataDTO> data;
    private String message;

    public int getCode() { return code; }
    public void setCode(int value) { this.code = value; }

    public java.util.List<DataDTO> getData() { return data; }
    public void setData(java.util.List<DataDTO> value) { this.data = value; }

    public String getMessage() { return message; }
    public void setMessage(String value) { this.message = value; }

    /**
     * One entry per evaluation, and every field is a string copied as is from the JSON object.
     */
    public static class DataDTO {
        private String evaluationTemplate;
        private String jlyName;
        private String masteryStatus;
        private String notes;
        /**
         * Stored as the raw string from the reply; nothing here splits or parses it.
         */
        private String trainingContentIds;
        private String xnsdName;
        private String yyrqStr;

        public String getEvaluationTemplate() { return evaluationTemplate; }
        public void setEvaluationTemplate(String value) { this.evaluationTemplate = value; }

        public String getJlyName() { return jlyName; }
        public void setJlyName(String value) { this.jlyName = value; }

        public String getMasteryStatus() { return masteryStatus; }
        public void setMasteryStatus(String value) { this.masteryStatus = value; }

        public String getNotes() { return notes; }
        public void setNotes(String value) { this.notes = value; }

        public String getTrainingContentIds() { return trainingContentIds; }
        public void setTrainingContentIds(String value) { this.trainingContentIds = value; }

        public String getXnsdName() { return xnsdName; }
        public void setXnsdName(String value) { this.xnsdName = value; }

        public String getYyrqStr() { return yyrqStr; }
        public void setYyrqStr(String value) { this.yyrqStr = value; }
    }
}
