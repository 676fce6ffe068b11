package com.wellano.carfriend_enterprise.sign.bean;

/**
 * Gson target for the getEvaluate response: one saved evaluation. Field names are the JSON keys.
 */
public class CheckEvaHJBean {

    private DataDTO data;

    public DataDTO getData() { return data; }

    public static class DataDTO {
        /** The chosen training contents' names, joined with commas. */
        private String trainingContents;
        private String mastery;
        private String evaluationTemplate;
        private String notes;

        public String getTrainingContents() { return trainingContents; }

        public String getMastery() { return mastery; }

        public String getEvaluationTemplate() { return evaluationTemplate; }

        public String getNotes() { return notes; }
    }
}
