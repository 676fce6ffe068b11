/*
 * Holds one progress step as five public String fields with no accessors, so even the completion
 * flag is stored as text.
 */
package com.wellano.carfriend_enterprise.enroll.bean;

//订单结算的进度查询
public class OderJundu {
    /**
     * NAME:处在步骤的名称，如客户支付到平台
     * MESSAGE:附加信息，如手机号码
     * CREATEDATE:步骤开始时间
     * FINISHDATE:步骤结束时间
     * ISFINISH:是否完成
     */
    public String NAME;
    public String MESSAGE;
    public String CREATEDATE;
    public String FINISHDATE;
    public String ISFINISH;
}
