package com.wellano.carfriend_enterprise.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen (the SDK opens {@code <package>.wxapi.WXEntryActivity} by convention).
 * A granted authorisation (SendAuth.Resp) is posted on EventBus, where the screen that asked for
 * it picks it by its state ("wxlogin", "wxbindregister", "wxbindperform", "wxbindmine"); a refusal
 * or cancellation is only shown. The screen has no view and closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, CarFriendEmpApp.appID, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().post(resp);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "已取消微信授权", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "微信授权被拒绝", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "微信授权失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        finish();
    }
}
