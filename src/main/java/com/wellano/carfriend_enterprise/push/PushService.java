package com.wellano.carfriend_enterprise.push;

import cn.jpush.android.service.JCommonService;

/**
 * 描述:Push服务
 */
public class PushService extends JCommonService {
}
