package com.wellano.carfriend_enterprise.sign.bean;

import java.util.List;

/**
 * Gson target for the getEvalustionConfigBody response: what an evaluation may contain (training
 * content tags, overall-score options, suggestion templates). Field names are the JSON keys.
 */
public class EvaluateHJBean {

    private DataDTO data;

    public DataDTO getData() { return data; }

    public static class DataDTO {
        private List<TrainingContentListDTO> trainingContentList;
        private List<ScoreListDTO> scoreList;
        private List<EvaluationTemplateListDTO> evaluationTemplateList;

        public List<TrainingContentListDTO> getTrainingContentList() { return trainingContentList; }

        public List<ScoreListDTO> getScoreList() { return scoreList; }

        public List<EvaluationTemplateListDTO> getEvaluationTemplateList() { return evaluationTemplateList; }

        /**
         * One training content tag. Equal when id and content are equal, so a tag parsed again from
         * JSON (XlnrActivity) matches the option it was picked from.
         */
        public static class TrainingContentListDTO {
            private int id;
            private String content;

            public int getId() { return id; }

            public String getContent() { return content; }
            public void setContent(String value) { this.content = value; }

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof TrainingContentListDTO)) {
                    return false;
                }
                TrainingContentListDTO other = (TrainingContentListDTO) o;
                return id == other.id && (content == null ? other.content == null : content.equals(other.content));
            }

            @Override
            public int hashCode() {
                return 31 * id + (content == null ? 0 : content.hashCode());
            }
        }

        /** One overall-score option; selected is the screen's single choice, not sent by the server. */
        public static class ScoreListDTO {
            private String content;
            private boolean selected;

            public String getContent() { return content; }

            public boolean isSelected() { return selected; }
            public void setSelected(boolean value) { this.selected = value; }
        }

        /** One suggestion template. */
        public static class EvaluationTemplateListDTO {
            private int id;
            private String template;

            public int getId() { return id; }

            public String getTemplate() { return template; }
        }
    }
}
