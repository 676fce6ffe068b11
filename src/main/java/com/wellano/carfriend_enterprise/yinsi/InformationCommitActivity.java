/*
 * Shows the email address passed in by the previous screen. On confirmation it sends that address
 * in a GET request to the sendPersonalDataEmail endpoint. onCreate inflates the layout and wires
 * the two buttons; init then reads the "email" extra into the email field, which
 * sendPersonalDataEmail later sends. A progress dialog covers the request and both callbacks close
 * it. A response code of "0" opens the result screen, posts a close event over EventBus and
 * finishes this screen; any other code, an unparsable reply or a failure shows an alert instead.
 */
package com.wellano.carfriend_enterprise.yinsi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationCommitActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_email;
    private TextView tv_commit;
    private TextView tv_reload;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_commit);
        findViews();
        init();
    }

    protected void findViews() {
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_reload = (TextView) findViewById(R.id.tv_reload);
        tv_commit.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
    }

    protected void init() {
        updateTitle();
        // getExtras returns null when the starting Intent carried no extras, so this screen must
        // be started with an "email" extra, as InformationExportActivity does.
        Bundle bundle = getIntent().getExtras();
        email = bundle.getString("email");
        tv_email.setText(email);
    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        titleBar.setBackName("");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit) {
            sendPersonalDataEmail();
        } else if (id == R.id.tv_reload || id == R.id.RelativeLayoutBack) {
            finish();
        }
    }

    /**
     * 发送邮件
     */
    private void sendPersonalDataEmail() {
        PromtTools.showProgressDialog(this, "正在提交");
        // The endpoint path is appended to the shared carTimeUrl base. The only parameter,
        // toEmailUsers, carries the address read in init.
        String url = AppPublicData.carTimeUrl + "xcbapi/sms/sendPersonalDataEmail";
        Map<String, String> params = new HashMap<String, String>();
        params.put("toEmailUsers", email);
        AsyRequestData.get(url, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String content) {
                PromtTools.closeProgressDialog();
                JSONObject dataJson = null;
                try {
                    Log.d("TAG", "processData: " + content);
                    // The reply must be a JSON object with "code" and "message" keys. If either
                    // key is missing, getString throws JSONException and the catch branch runs.
                    dataJson = new JSONObject(content);
                    String code = dataJson.getString("code");
                    String message = dataJson.getString("message");
                    if (code.equals("0")) {
                        Intent intent = new Intent(InformationCommitActivity.this, InformationResultActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        // This string is the one InformationExportActivity.onEventMainThread
                        // checks before finishing, so the address entry screen is closed along
                        // with this one.
                        EventBus.getDefault().post("InformationResultActivityClose");
                        finish();
                    } else {
                        // A non-zero code shows the server's own message in an alert, and this
                        // screen stays open so the request can be sent again.
                        new AlertDialog(InformationCommitActivity.this).builder()
                                .setMsg(message)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed shows the generic system_error text rather
                    // than the raw content.
                    new AlertDialog(InformationCommitActivity.this).builder()
                            .setMsg(getString(R.string.system_error))
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            }

            @Override
            public void onFailure(String Message) {
                // On transport failure the progress dialog is closed first, then the callback's
                // message is shown as the alert text.
                PromtTools.closeProgressDialog();
                new AlertDialog(InformationCommitActivity.this).builder()
                        .setMsg(Message)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        });


    }
}
