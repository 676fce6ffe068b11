package com.wellano.carfriend_enterprise.utils;

import java.util.Date;

/** Time span texts. */
public class TimeRender {

    /**
     * Length of the span from start to end as "X天X小时X分钟"; leading zero units are left out
     * (e.g. "2小时5分钟", "0分钟"). A span with end before start counts as zero.
     */
    public static String getTimeDiff(Date start, Date end) {
        long minutes = Math.max(0, end.getTime() - start.getTime()) / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(mins).append("分钟");
        return sb.toString();
    }
}
