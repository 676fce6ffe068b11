/*
 * Turns share-SDK result callbacks into integer codes posted to a Handler, so the screen that
 * started a share can react on its own thread. Success and failure are only reported for platforms
 * outside a fixed exclusion list, and success is also skipped for WeChat favorites; cancel is
 * always reported. The handler is held through a WeakReference, so if it has been collected the
 * callbacks simply post nothing.
 */
package com.wellano.carfriend_enterprise.sharelistener;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.utils.Log;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

public class ShareListener implements UMShareListener {

    /**
     * These three values arrive as Message.what on the receiving handler, which must switch on
     * them; no payload accompanies them.
     */
    public static final int SHARE_SUCCESS = 111;//分享成功
    public static final int SHARE_FAIL = 112;//分享失败
    public static final int SHARE_CANCEL = 113;//分享取消

    private WeakReference<Activity> mActivity;
    /**
     * If the handler has been garbage-collected, get() returns null and each callback below
     * silently drops its notification.
     */
    private WeakReference<Handler> mHandler;

    public ShareListener(Activity activity, Handler handler){
        mActivity = new WeakReference<Activity>(activity);
        mHandler = new WeakReference<Handler>(handler);
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {

        // Favoriting to WeChat is compared by enum name and deliberately produces no message at
        // all.
        if (platform.name().equals("WEIXIN_FAVORITE")){
            // 收藏不通知
        }else {
            // For any platform in this list a successful share sends nothing, so the receiver
            // cannot tell success apart from no callback.
            if (platform!=SHARE_MEDIA.MORE &&platform!=SHARE_MEDIA.SMS
                    &&platform!=SHARE_MEDIA.EMAIL
                    &&platform!=SHARE_MEDIA.FLICKR
                    &&platform!=SHARE_MEDIA.FOURSQUARE
                    &&platform!=SHARE_MEDIA.TUMBLR
                    &&platform!=SHARE_MEDIA.POCKET
                    &&platform!=SHARE_MEDIA.PINTEREST

                    &&platform!=SHARE_MEDIA.INSTAGRAM
                    &&platform!=SHARE_MEDIA.YNOTE
                    &&platform!=SHARE_MEDIA.EVERNOTE){
                Message message = new Message();
                message.what = SHARE_SUCCESS;
                Handler handler = mHandler.get();
                if (handler != null) {
                    handler.sendEmptyMessage(SHARE_SUCCESS);
                }
            }
        }

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // Same exclusion list as onResult: failures on these platforms send no message and are not
        // logged either.
        if (platform!=SHARE_MEDIA.MORE &&platform!=SHARE_MEDIA.SMS
                &&platform!=SHARE_MEDIA.EMAIL
                &&platform!=SHARE_MEDIA.FLICKR
                &&platform!=SHARE_MEDIA.FOURSQUARE
                &&platform!=SHARE_MEDIA.TUMBLR
                &&platform!=SHARE_MEDIA.POCKET
                &&platform!=SHARE_MEDIA.PINTEREST

                &&platform!=SHARE_MEDIA.INSTAGRAM
                &&platform!=SHARE_MEDIA.YNOTE
                &&platform!=SHARE_MEDIA.EVERNOTE){
            Handler handler = mHandler.get();
            if (handler != null) {
                handler.sendEmptyMessage(SHARE_FAIL);
            }
            // Only the Throwable's message is logged; the handler receives just SHARE_FAIL with no
            // error detail.
            if(t != null){
                Log.d("throw","throw:" +t.getMessage());
            }
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        // Cancel has no platform filter, so every cancel, including favorites and excluded
        // platforms, posts SHARE_CANCEL.
        Handler handler = mHandler.get();
        if (handler != null) {
            handler.sendEmptyMessage(SHARE_CANCEL);
        }
    }
}
