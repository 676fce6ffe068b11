/*
 * Pairs a Total count with a Result list of SchoolRegSiteBean.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class SchoolRegSiteCollection {

    /**
     * Set separately from Result, so nothing here makes Total equal Result.size(); a null Result
     * with Total 5 is possible.
     */
    private int Total;
    private List<SchoolRegSiteBean> Result;

    public List<SchoolRegSiteBean> getResult() {
        return Result;
    }

    public void setResult(List<SchoolRegSiteBean> Result) {
        this.Result = Result;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }
}
