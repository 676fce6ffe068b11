/*
 * Collects a coach's evaluation of one trainee session and submits it through EvaluateHJPresenter.
 * Intent extras identify the trainee and session, two of them build the presenter, and getData
 * fills the training-content pool, the score options and the suggestion templates. Three child
 * screens (content picker, suggestion picker, signature pad) are started through one shared result
 * launcher, whose callback tells their results apart by which extras are present. The chosen
 * content, the single chosen score, the template id and the Base64 signature wait in fields until
 * the commit button checks them and passes them to presenter.commitEva, whose answer arrives in
 * commitEva.
 */
package com.wellano.carfriend_enterprise.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.adapter.XlnrAdapter;
import com.wellano.carfriend_enterprise.sign.adapter.ZwqkAdapter;
import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;
import com.wellano.carfriend_enterprise.sign.contract.EvaluateHJContract;
import com.wellano.carfriend_enterprise.sign.presenter.EvaluateHJPresenter;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.chockqiu.libflextags.view.FlexTags;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EvaluateHJActivity extends BaseActivity implements View.OnClickListener, ZwqkAdapter.ZwqkItemClick, XlnrAdapter.XlnrItemClick,EvaluateHJContract.ViewInter {
    private FlexTags flex_tags, flex_zwqktags;
    private XlnrAdapter xlnrAdapter;
    private ZwqkAdapter zwqkAdapter;
    /**
     * Full training-content pool from getData; it is only handed to the picker as the choices and
     * is never shown directly.
     */
    private List<EvaluateHJBean.DataDTO.TrainingContentListDTO> xlnrInitData = new ArrayList<>();
    /**
     * Content currently chosen; it backs xlnrAdapter, is replaced by picker results and shrinks
     * when a tag is tapped.
     */
    private List<EvaluateHJBean.DataDTO.TrainingContentListDTO> xlnrData = new ArrayList<>();
    private EditText edit_content;
    private LinearLayout ll_signname, ll_noXlnr;
    private RelativeLayout rl_suggest, rl_xlnr;
    private ImageView iv_sign;
    private TextView tv_Num, tv_commit, tv_suggest;
    /**
     * zwqkStr holds the content text of the selected score tag and stays empty until one is
     * tapped; xlnrStr is rebuilt on every commit.
     */
    private String xlnrStr = "", zwqkStr = "";
    /**
     * Id of the chosen suggestion template, -1 meaning none; the value is sent as it is both to
     * the suggestion picker and to commitEva.
     */
    private int selectIdSuggest = -1;
    private List<EvaluateHJBean.DataDTO.ScoreListDTO> zwqkData = new ArrayList<>();
    private List<EvaluateHJBean.DataDTO.EvaluationTemplateListDTO> suggestData = new ArrayList<>();  // 建议评价数据
    /**
     * Empty until a signature result decodes to a bitmap; commit is refused while it is empty.
     */
    private String strBase64 = "";  // 签名图片Base64
    /**
     * Session identifiers read once from the launching intent in initData and passed unchanged to
     * commitEva.
     */
    private String xybh, yyrq, xnsd, xllx;
    private String jlybh = ""; // 教练员编号
    private EvaluateHJPresenter presenter;

    private ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_hjactivity);

        // Registered in onCreate, before the activity starts. One launcher serves all three child
        // screens, so the callback checks each kind of extra on its own instead of knowing which
        // screen returned.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String selectedItems = data.getStringExtra("selectedItems");
                            Gson gson = new Gson();
                            // Gson returns null for the missing extra, so results from the
                            // suggestion and signature screens skip this block; an empty JSON
                            // array instead clears the selection and shows the no-content
                            // placeholder.
                            ArrayList<EvaluateHJBean.DataDTO.TrainingContentListDTO> items = gson.fromJson(selectedItems, new TypeToken<List<EvaluateHJBean.DataDTO.TrainingContentListDTO>>() {
                            }.getType());
                            if (items!=null) {
                                xlnrData.clear();
                                xlnrData.addAll(items);
                                xlnrAdapter.setData(xlnrData);
                                if (xlnrData.size() > 0) {
                                    ll_noXlnr.setVisibility(View.GONE);
                                    flex_tags.setVisibility(View.VISIBLE);
                                } else {
                                    ll_noXlnr.setVisibility(View.VISIBLE);
                                    flex_tags.setVisibility(View.GONE);
                                }
                            }

                            // The suggestion screen returns a template id; -1, the default when
                            // the extra is absent, leaves the current choice untouched. The
                            // matching template's text replaces the hint and is drawn in the
                            // normal text colour.
                            if (data.getIntExtra("selectedSuggest", -1) > -1) {
                                selectIdSuggest = data.getIntExtra("selectedSuggest", -1);
                                for (int i = 0; i < suggestData.size(); i++) {
                                    if (suggestData.get(i).getId() == selectIdSuggest) {
                                        tv_suggest.setText(suggestData.get(i).getTemplate());
                                        tv_suggest.setTextColor(getResources().getColor(R.color.color333));
                                    }
                                }

                            }
                            // Only the signature screen sends these bytes. If they decode to a
                            // bitmap it is shown in iv_sign and the received bytes are
                            // Base64-encoded into strBase64; if decoding fails strBase64 is reset,
                            // so commit will ask for a signature again.
                            byte[] byteArray = data.getByteArrayExtra("signBitmap");
                            if (byteArray != null && byteArray.length > 0) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                                ByteArrayOutputStream byteOutputStream = null;
                                if (bitmap != null) {
                                    try {
                                        iv_sign.setImageBitmap(bitmap);
                                        byteOutputStream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream);
                                        byteOutputStream.flush(); // 清空缓冲区，确保所有数据都写入到流中
                                        byteOutputStream.close(); // 关闭流
                                        byte[] imageByteArray = byteOutputStream.toByteArray(); // 将图片数据转换为字节数组
                                        strBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT); //BASE64图片
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        try {
                                            if (byteOutputStream != null) {
                                                byteOutputStream.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    strBase64 = "";
                                }
                            }
                        }
                    }
                }
        );


        // initView must run before initData: it creates the adapters that getData and the result
        // callback update.
        initView();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("评价学员");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }


    private void initView() {
        updateTitle();
        tv_Num = findViewById(R.id.tv_Num);
        ll_noXlnr = findViewById(R.id.ll_noXlnr);
        ll_signname = findViewById(R.id.ll_signname);
        rl_suggest = findViewById(R.id.rl_suggest);
        iv_sign = findViewById(R.id.iv_sign);
        tv_suggest = findViewById(R.id.tv_suggest);
        rl_xlnr = findViewById(R.id.rl_xlnr);
        flex_tags = findViewById(R.id.flex_tags);
        flex_zwqktags = findViewById(R.id.flex_zwqktags);
        edit_content = findViewById(R.id.edit_content);
        tv_commit = findViewById(R.id.tv_commit);
        rl_xlnr.setOnClickListener(this);
        rl_suggest.setOnClickListener(this);
        ll_signname.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        // The keyboard's search action only hides the soft keyboard and consumes the event; other
        // actions fall through to default handling.
        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) (edit_content.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounts on every edit, e.g. 37 characters show "37/100"; reaching exactly 100
                // characters, unless all are whitespace, also shows a limit toast.
                if (!TextUtils.isEmpty(edit_content.getText().toString().trim()) && edit_content.getText().toString().length() == 100) {
                    PromtTools.showToast(EvaluateHJActivity.this, "字数已达上限~");
                }
                tv_Num.setText(edit_content.getText().toString().length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 训练内容
        xlnrAdapter = new XlnrAdapter(this, xlnrData,0);
        // Bound to the same xlnrData list that the result callback and onXlnrItemClick change; tag
        // taps go to onXlnrItemClick.
        flex_tags.setAdapter(xlnrAdapter);
        xlnrAdapter.setOnItemClick(this);

        //总评情况
        zwqkAdapter = new ZwqkAdapter(this, zwqkData);
        flex_zwqktags.setAdapter(zwqkAdapter);
        zwqkAdapter.setOnItemClick(this);
    }

    /**
     * Reads the session extras, then opens a progress dialog that getData closes.
     */
    private void initData() {
        xybh = getIntent().getStringExtra("xybh");
        xllx = getIntent().getStringExtra("xllx");
        yyrq = getIntent().getStringExtra("yyrq");
        xnsd = getIntent().getStringExtra("xnsd");
        jlybh = getIntent().getStringExtra("jlybh");

        PromtTools.showProgressDialog(this);
        presenter = new EvaluateHJPresenter(xybh, xllx, this);
    }

    /**
     * A null code or any code other than "0" only shows msg. On "0" the content pool, score
     * options and templates are appended without clearing; only zwqkAdapter is refreshed because
     * the other two lists are read only when a picker opens.
     */
    @Override
    public void getData(EvaluateHJBean bean, String code, String msg) {  // 获取数据
        PromtTools.closeProgressDialog();
        if (code == null) {
            PromtTools.showToast(this, msg);
        } else if (code.equals("0")) {
            xlnrInitData.addAll(bean.getData().getTrainingContentList());
            zwqkData.addAll(bean.getData().getScoreList());
            zwqkAdapter.setData(zwqkData);
            suggestData.addAll(bean.getData().getEvaluationTemplateList());
        } else {
            PromtTools.showToast(this, msg);
        }
    }

    /**
     * TextUtils.equals tolerates a null code. On "0" posts the string event "signshuaxin1" on the
     * default EventBus, shows msg and closes the screen; any other code keeps the form open so the
     * user can retry.
     */
    @Override
    public void commitEva(String code, String msg) {
        PromtTools.closeProgressDialog();
        if (TextUtils.equals(code,"0")){
            EventBus.getDefault().post("signshuaxin1");
            PromtTools.showToast(this, msg);
            finish();
        }else{
            PromtTools.showToast(this, msg);
        }
    }

    @Override
    public void onClick(View v) {
        // The picker gets both the current selection and the full pool as JSON and returns its new
        // selection in "selectedItems".
        if (v.getId() == R.id.rl_xlnr) {
            Intent intent = new Intent(this, XlnrActivity.class);
            intent.putExtra("selectedItems",new Gson().toJson(xlnrData));
            intent.putExtra("xlnrData",new Gson().toJson(xlnrInitData));
            activityResultLauncher.launch(intent);
        } else if (v.getId() == R.id.RelativeLayoutBack) {
            finish();
        } else if (v.getId() == R.id.rl_suggest) {
            // The current template id is passed so the picker can mark it, with the templates as
            // JSON.
            Intent intent = new Intent(this, EvaSuggestActivity.class);
            intent.putExtra("selectedSuggest",selectIdSuggest);
            intent.putExtra("selectData",new Gson().toJson(suggestData));
            activityResultLauncher.launch(intent);
        } else if (v.getId() == R.id.ll_signname) {
            // The signature screen returns PNG bytes in "signBitmap"; a later signature replaces
            // the earlier one.
            Intent intent = new Intent(this, SignActivity.class);
            activityResultLauncher.launch(intent);
        } else if (v.getId() == R.id.tv_commit) {
            // The remark and a signature are required; content, score and suggestion may be empty
            // or -1.
            if (TextUtils.isEmpty(edit_content.getText().toString())){
                PromtTools.showToast(this, "请输入备注信息");
                return;
            }
            if (TextUtils.isEmpty(strBase64)){
                PromtTools.showToast(this, "请确认签字信息");
                return;
            }
            // Joins the selected content ids with commas and no trailing comma, e.g. ids 3, 5, 8
            // give "3,5,8"; an empty selection gives "".
            xlnrStr = "";
            for (int i = 0; i < xlnrData.size(); i++) {
                xlnrStr = xlnrStr + xlnrData.get(i).getId();
                if (i<xlnrData.size()-1){
                    xlnrStr = xlnrStr +",";
                }
            }

            String strc = xlnrStr;
            PromtTools.showProgressDialog(this, "正在提交");
            // The progress dialog is closed in commitEva.
            presenter.commitEva(jlybh,xybh,yyrq,xnsd,strc,zwqkStr,selectIdSuggest,edit_content.getText().toString(),strBase64);
        }
    }

    /**
     * Single selection: the tapped score becomes the only selected item and its content text
     * becomes zwqkStr; tapping it again keeps it selected.
     */
    @Override
    public void onZwqkItemClick(int position) {
        for (int i = 0; i < zwqkData.size(); i++) {
            if (position == i) {
                zwqkData.get(i).setSelected(true);
                zwqkStr = zwqkData.get(position).getContent();
            } else {
                zwqkData.get(i).setSelected(false);
            }
        }
        zwqkAdapter.setData(zwqkData);
    }

    /**
     * Tapping a chosen content tag removes it. Only the switch to empty is handled here; the
     * result callback shows the tags again when a non-empty selection comes back.
     */
    @Override
    public void onXlnrItemClick(int position) {
        xlnrData.remove(position);
        xlnrAdapter.setData(xlnrData);
        if (xlnrData.size()==0){
            ll_noXlnr.setVisibility(View.VISIBLE);
            flex_tags.setVisibility(View.GONE);
        }
    }


    /**
     * Unregisters the shared launcher so no result reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityResultLauncher!=null){
            activityResultLauncher.unregister();
        }
    }
}
