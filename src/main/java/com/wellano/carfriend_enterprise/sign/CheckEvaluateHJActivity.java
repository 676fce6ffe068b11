/*
 * Shows a coach's read-only evaluation of one training session. onCreate binds the views first,
 * then initData reads the session keys from the launching Intent, fills the header and sends a
 * signed GET request. The callback fills a tag list and three text fields from the response,
 * hiding each one that comes back empty. A progress dialog is opened before the request and closed
 * in both the success and failure callbacks.
 */
package com.wellano.carfriend_enterprise.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.sign.adapter.XlnrAdapter;
import com.wellano.carfriend_enterprise.sign.bean.CheckEvaHJBean;
import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;
import com.chockqiu.libflextags.view.FlexTags;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEvaluateHJActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initView; the request callback writes to them, so initView must have run before
     * initData starts the request.
     */
    private TextView tv_name, tv_title, tv_zwqk, tv_suggest, tv_notes;
    private FlexTags flex_tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_evaluate_hjactivity);
        // Order matters: initData sets header text and the callback fills views that initView has
        // to bind first.
        initView();
        initData();
    }

    public void updateTitle() {
        // 标题
        titleBarOnlyBack();
        titleBar.setBackName("查看评价");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initView() {
        updateTitle();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        flex_tags = (FlexTags) findViewById(R.id.flex_tags);
        tv_zwqk = (TextView) findViewById(R.id.tv_zwqk);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        tv_notes = (TextView) findViewById(R.id.tv_notes);

    }

    private void initData() {
        // Only jlybh, xybh, yyrq and xnsd are sent to the server; jlyName and xnsdName are used
        // for display only.
        String jlybh = getIntent().getStringExtra("jlybh");
        String jlyName = getIntent().getStringExtra("jlyName");
        String xnsd = getIntent().getStringExtra("xnsd");
        String xnsdName = getIntent().getStringExtra("xnsdName");
        String yyrq = getIntent().getStringExtra("yyrq");
        String xybh = getIntent().getStringExtra("xybh");
        // String concatenation turns a missing extra into the text "null", e.g. yyrq absent and
        // xnsdName "AM" shows "null AM".
        tv_title.setText(yyrq + " " + xnsdName);
        tv_name.setText(jlyName);
        //查看评价
        String mUrl = XCBPreference.getJiaXiaoHttps() + "/coachEvaluateStudent/getEvaluate";
        Map<String, String> param = new HashMap<>();
        // Each session key is AES-encrypted individually before it goes into the query parameters.
        param.put("jlybh", TrainCarUtils.encryptAES0(jlybh));
        param.put("xybh", TrainCarUtils.encryptAES0(xybh));
        param.put("yyrq", TrainCarUtils.encryptAES0(yyrq));
        param.put("xnsd", TrainCarUtils.encryptAES0(xnsd));
        // The version parameter falls back to "0" when the stored bookCarV3Version is empty or
        // absent.
        param.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        param.put("ts", System.currentTimeMillis() + "");
        // The signature covers every parameter including v and ts, and is computed before "sign"
        // itself is added, so the added sign is not part of its own input; adding any parameter
        // after this line would leave it unsigned.
        String sign = SignUtil.getSHA(param);
        param.put("sign", sign);
        // Closed again in processData and onFailure, so each request path must dismiss it.
        PromtTools.showProgressDialog(CheckEvaluateHJActivity.this);
        AsyRequestData.get(mUrl, param, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String data) {
                PromtTools.closeProgressDialog();
                try {
                    JSONObject json = new JSONObject(data);
                    // getString throws JSONException if "code" or "message" is missing; that is
                    // caught below and shown as a toast.
                    String code = json.getString("code");
                    String message = json.getString("message");
                    // Only code "0" counts as success; any other code just shows the server's
                    // message and leaves the views unfilled.
                    if (TextUtils.equals(code, "0")) {
                        Gson gson = new Gson();
                        CheckEvaHJBean mEvaluateHJBean = gson.fromJson(data, CheckEvaHJBean.class);
                        //处理训练内容
                        String[] trainingContents = TextUtils.isEmpty(mEvaluateHJBean.getData().getTrainingContents()) ? new String[0] : mEvaluateHJBean.getData().getTrainingContents().split(",");
                        List<EvaluateHJBean.DataDTO.TrainingContentListDTO> mTrainingContentList = new ArrayList<>();
                        if (trainingContents != null && trainingContents.length > 0) {
                            for (int m = 0; m < trainingContents.length; m++) {
                                EvaluateHJBean.DataDTO.TrainingContentListDTO content = new EvaluateHJBean.DataDTO.TrainingContentListDTO();
                                content.setContent(trainingContents[m]);
                                mTrainingContentList.add(content);
                            }
                            XlnrAdapter tagAdapter = new XlnrAdapter(CheckEvaluateHJActivity.this, mTrainingContentList, 1);
                            flex_tags.setAdapter(tagAdapter);
                        } else {
                            flex_tags.setVisibility(View.GONE);
                        }
                        // Each of the three text fields follows the same rule: show the text if
                        // non-empty, otherwise remove the view with GONE.
                        if (!TextUtils.isEmpty(mEvaluateHJBean.getData().getMastery())) {
                            tv_zwqk.setText(mEvaluateHJBean.getData().getMastery());
                        } else {
                            tv_zwqk.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(mEvaluateHJBean.getData().getEvaluationTemplate())) {
                            tv_suggest.setText(mEvaluateHJBean.getData().getEvaluationTemplate());
                        } else {
                            tv_suggest.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(mEvaluateHJBean.getData().getNotes())) {
                            tv_notes.setText(mEvaluateHJBean.getData().getNotes());
                        } else {
                            tv_notes.setVisibility(View.GONE);
                        }


                    } else {
                        PromtTools.showToast(CheckEvaluateHJActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PromtTools.showToast(CheckEvaluateHJActivity.this, e.toString());
                }

            }

            @Override
            public void onFailure(String data) {
                PromtTools.closeProgressDialog();
                PromtTools.showToast(CheckEvaluateHJActivity.this, data);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Tapping the back area just closes the screen.
        if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        }
    }
}
