package com.wellano.carfriend_enterprise.appbean;

import java.util.List;

/**
 * Answer of /Student/getStuStatus: the study-progress filter choices, each a name to show and the
 * value to send back as "status".
 */
public class ZhaoShengStatusBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
