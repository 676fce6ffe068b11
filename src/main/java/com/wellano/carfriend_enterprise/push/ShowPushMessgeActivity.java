/*
 * Shows one push notice, taken either from the local database or straight from the extras of a
 * JPush notification. onCreate lays out the views, and findViews then sets up the title bar and
 * runs init, which picks the source. An "id" extra means the list screen opened it, so the notice
 * is loaded by id on an IO thread through RxJava and shown on the main thread. Without one, the
 * title, text and a msgId are read from the JPush extras. The notice is reported read through
 * readMsgState (always on the notification path, only when unread on the database path), and that
 * call shows a toast but never writes the database.
 */
package com.wellano.carfriend_enterprise.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.view.TitleBarView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述: 消息显示
 */
public class ShowPushMessgeActivity extends BaseActivity {
    static final String TAG = "showpush";
    private TextView from_where;
    private TextView msg_content;
    private TitleBarView title_bar;
    PushDao pushDao = new PushDao(this);
    /**
     * Held so that onDestroy can cancel a database load that has not delivered yet.
     */
    protected Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_layout);
        findViews();
    }

    protected void findViews() {
        from_where = (TextView) findViewById(R.id.from_where);
        msg_content = (TextView) findViewById(R.id.msg_content);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        updateTitle();
        init();
    }

    public void updateTitle() {
        // 更新标题
        title_bar.getBtnBackLayout().setVisibility(View.GONE);
        title_bar.getBtnBackLayout().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        title_bar.setTitleName("消息");
        title_bar.setShowNext(false);

        title_bar.updateTitleShow();
    }

    protected void init() {
        Intent intent = getIntent();
        String noticeId = intent.getStringExtra("id");
        Log.e(TAG, "init: " + noticeId);
        // No id means the activity was opened from a notification, and getExtras() must then be
        // non-null. An EXTRA string that is not JSON or lacks msgId throws JSONException, which
        // skips the server call but still shows the title and text.
        if (TextUtils.isEmpty(noticeId)) {
            String extras = intent.getExtras().getString(
                    "cn.jpush.android.EXTRA");
            String message = intent.getExtras().getString(
                    "cn.jpush.android.ALERT");
            String title = intent.getExtras().getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            try {
                String msg_id = new JSONObject(extras).getString("msgId");
                Log.e(TAG, "init: " + msg_id);
                updateMsgStatus(msg_id, pushDao);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            from_where.setText(title);
            msg_content.setText(message);
            return;
        }
        // The lookup runs on Schedulers.io() and its result is delivered on the main thread, where
        // onNext can safely set the TextViews.
        mSubscription = Observable.just(noticeId).map(new Func1<String, PushNotice>() {
            @Override
            public PushNotice call(String s) {
                return pushDao.getNoticeById(s);
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PushNotice>() {
            @Override
            public void onCompleted() {
                Log.d("push", "complete");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(PushNotice s) {
                // Only unread notices are reported, and the local read flag is not changed here.
                if (!s.isReaded()) {
                    updateMsgStatus(s.getId(), pushDao);
                }
                // getTime() must be non-null and at least ten characters long, or this throws
                // before the title and content are set.
                String time = s.getTime().substring(5, 10);
                from_where.setText(s.getTitle());
                msg_content.setText(s.getContent());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending load from calling onNext on the views of a destroyed
        // activity.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Forwards only the id to readMsgState, so nothing is written to the database.
     */
    private void updateMsgStatus(final String id, final PushDao pushDao) {
        readMsgState(id);
    }

    private void readMsgState(final String classifyId) {
        // Reports a notice as read to a different endpoint from the one the list screen uses,
        // sending the saved XKH value as uid and the notice id as classifyid.
        String url = AppPublicData.httpxcbUrl + "/api/Push/SetJxMsg";

        Map<String,String> map = new HashMap<>(2);
        String xkh = XCBPreference.getXKH();
        // An empty string is sent as uid when no XKH value is saved, so the key is always present.
        map.put("uid",TextUtils.isEmpty(xkh) ? "" : xkh);
        map.put("classifyid",classifyId);
        OkHttpUtils.post().url(url)
                .params(map)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        if (e != null && e.getClass().toString().contains("NetworkException")){
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                Log.d("showpush","onFinish: " + response);
                                JSONObject jsonObject = new JSONObject(response);
                                String resCode = jsonObject.getString("code");
                                // message is read before code is checked, so a body without
                                // "message" throws JSONException and no toast appears, even when
                                // code is "0".
                                String message = jsonObject.getString("message");

                                if ("0".equals(resCode)) {
                                    Toast.makeText(getApplicationContext(), message,Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // An empty body shows a failure toast and changes nothing else.
                            Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
