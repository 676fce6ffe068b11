/*
 * Wraps an int Total and a list of EvaluateResultItem; toString prints both.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

@SuppressWarnings("all")
public class EvaluateDataBean {

    private int Total;
    private List<EvaluateResultItem> Result;

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }

    public List<EvaluateResultItem> getResult() {
        return Result;
    }

    public void setResult(List<EvaluateResultItem> Result) {
        this.Result = Result;
    }

    /**
     * The list prints through its own toString. EvaluateResultItem does not override toString, so
     * each item appears as its class name and hash.
     */
    @Override
    public String toString() {
        return "EvaluateDataBean{" +
                "Total=" + Total +
                ", Result=" + Result +
                '}';
    }
}
