/*
 * Looks up one record by a number typed into et_cnbh or tapped in a horizontal list of recent
 * queries, and shows the returned fields as labelled text. Each query path hides the result block,
 * shows a progress dialog, stores the value in selectCnbh and calls presenter.initData with it and
 * XCBPreference.getJGID(); the presenter answers through initData(JLCRecordBean, String, String).
 * That callback moves selectCnbh to the front of cnbhData, keeps at most three entries, and saves
 * them comma-joined under "JLC_CNBH", which initData() reads back on the next start. The history
 * row is shown only while the soft keyboard appears to be open.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.chezai.adapter.ZDYYSelectAdapter;
import com.wellano.carfriend_enterprise.chezai.bean.JLCRecordBean;
import com.wellano.carfriend_enterprise.chezai.contract.JLCRecordContract;
import com.wellano.carfriend_enterprise.chezai.presenter.JLCRecordPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.utils.HorizontalItemDecoration;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;

import java.util.ArrayList;
import java.util.List;

public class JLCRecordActivity extends BaseActivity implements View.OnClickListener, JLCRecordContract.ViewInter, ZDYYSelectAdapter.RecyclerViewItemClick {
    private LinearLayout ll_parent;
    private LinearLayout ll_parent_data;
    private LinearLayout ll_parent_history;
    private TextView tv_jpjg;
    private TextView tv_cphm;
    private TextView tv_cnbh;
    private TextView tv_cx;
    private TextView tv_cllx;
    private TextView tv_bdjl;
    private TextView tv_xkzt;
    private TextView tv_jgzt;
    private TextView tv_clyt;
    private JLCRecordPresenter presenter;
    private TextView tv_select;
    private RecyclerView recyclerview;
    private ZDYYSelectAdapter zdyySelectAdapter;
    private List<String> cnbhData;
    /**
     * Value of the query in flight; the result callback reads it to update the history, so every
     * query path must set it before calling the presenter.
     */
    private String selectCnbh = "";
    /**
     * Set only inside the result callback when selectCnbh is already in the history, and reset to
     * false there before the method returns, so it never carries over between queries.
     */
    private boolean isSame = false;
    private TextView tv_clear;
    private ImageView iv_clear;
    private EditText et_cnbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlcrecord);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("教练车档案");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_parent_data = (LinearLayout) findViewById(R.id.ll_parent_data);
        ll_parent_history = (LinearLayout) findViewById(R.id.ll_parent_history);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        tv_jpjg = (TextView) findViewById(R.id.tv_jpjg);
        tv_cphm = (TextView) findViewById(R.id.tv_cphm);
        tv_cnbh = (TextView) findViewById(R.id.tv_cnbh);
        tv_cx = (TextView) findViewById(R.id.tv_cx);
        tv_cllx = (TextView) findViewById(R.id.tv_cllx);
        tv_bdjl = (TextView) findViewById(R.id.tv_bdjl);
        tv_xkzt = (TextView) findViewById(R.id.tv_xkzt);
        tv_jgzt = (TextView) findViewById(R.id.tv_jgzt);
        tv_clyt = (TextView) findViewById(R.id.tv_clyt);
        et_cnbh = (EditText) findViewById(R.id.et_cnbh);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        // Raw input type asks the keyboard for a number pad but does not filter what is typed, so
        // non-digit text can still reach the query.
        et_cnbh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        et_cnbh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Fires on the IME send action or a hardware Enter; keyEvent is null for plain IME
                // actions, hence the null check before reading its key code (&& binds before ||).
                if (actionId == EditorInfo.IME_ACTION_SEND || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {//点击发送键或回车键后的动作
                    if (TextUtils.isEmpty(et_cnbh.getText().toString())) {
                        Toast.makeText(JLCRecordActivity.this, "请输入场内编号查询", Toast.LENGTH_SHORT).show();
                        // Every branch returns false, so the event is never consumed and the
                        // editor's default handling still runs.
                        return false;
                    }
                    ll_parent_data.setVisibility(View.GONE);
                    PromtTools.showProgressDialog(JLCRecordActivity.this, "正在查询");
                    selectCnbh = et_cnbh.getText().toString();
                    presenter.initData(selectCnbh, XCBPreference.getJGID());
                    return false;
                }
                return false;
            }
        });

        // Runs on every layout pass; the gap between the root view's height and the visible
        // frame's bottom is taken as the keyboard height.
        ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                ll_parent.getWindowVisibleDisplayFrame(rect);
                int screenHeight = ll_parent.getRootView().getHeight();
                int keyboardHeight = screenHeight - rect.bottom;
                // More than 200 px counts as open: root height 1920 with rect.bottom 1100 gives
                // 820, so the history row shows; with rect.bottom 1920 the gap is 0 and it hides.
                if (keyboardHeight > 200) {
                    // 键盘展开
                    ll_parent_history.setVisibility(View.VISIBLE);
                } else {
                    // 键盘收起
                    ll_parent_history.setVisibility(View.GONE);
                }
            }
        });
        et_cnbh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the clear icon in step with the text: hidden when empty, shown as soon as
                // any character is present.
                if (TextUtils.isEmpty(s)) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    if (iv_clear.getVisibility() == View.GONE) {
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void initData() {
        presenter = new JLCRecordPresenter(this);
        // History is stored as one comma-joined string; an empty or absent value leaves the list
        // empty and hides the clear-history control.
        String cnbh = XCBPreference.getString("JLC_CNBH");
        cnbhData = new ArrayList<>();
        if (!TextUtils.isEmpty(cnbh)) {
            tv_clear.setVisibility(View.VISIBLE);
            // "123,45" becomes ["123","45"]; split drops trailing empty strings, so a trailing
            // comma adds no blank entry.
            String[] split = cnbh.split(",");
            for (int i = 0; i < split.length; i++) {
                cnbhData.add(split[i]);
            }
        } else {
            tv_clear.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.addItemDecoration(new HorizontalItemDecoration(25, this));
        // The adapter receives the same list instance that later callbacks mutate, and
        // setListDatas is called after each change to refresh it.
        zdyySelectAdapter = new ZDYYSelectAdapter(this, cnbhData);
        zdyySelectAdapter.setViewItemClick(this);
        recyclerview.setAdapter(zdyySelectAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.iv_clear:
                et_cnbh.setText("");
                break;
            case R.id.tv_clear:
                // Empties the list in place and writes an empty string to the preference, so the
                // next start also sees no history.
                cnbhData.clear();
                tv_clear.setVisibility(View.GONE);
                XCBPreference.setString("JLC_CNBH", "");
                zdyySelectAdapter.setListDatas(cnbhData);
                break;
            case R.id.tv_select:
                // Same query path as the keyboard action: empty input only shows a toast and sends
                // no request.
                if (TextUtils.isEmpty(et_cnbh.getText().toString())) {
                    Toast.makeText(JLCRecordActivity.this, "请输入场内编号查询", Toast.LENGTH_SHORT).show();
                    return;
                }
                ll_parent_data.setVisibility(View.GONE);
                PromtTools.showProgressDialog(this, "正在查询");
                selectCnbh = et_cnbh.getText().toString();
                presenter.initData(selectCnbh, XCBPreference.getJGID());
                break;
        }
    }

    @Override
    public void initData(JLCRecordBean data, String rspCode, String rspMsg) {
        PromtTools.closeProgressDialog();
        // Looks for selectCnbh in the history; a match is removed so the later insert at index 0
        // moves it to the front instead of duplicating it.
        for (int i = 0; i < cnbhData.size(); i++) {
            if (selectCnbh.equals(cnbhData.get(i))) {
                isSame = true;
                cnbhData.remove(i);
                break;
            }
        }
        // A new value with three entries already present drops the last one: [A,B,C] plus D gives
        // [A,B] and then [D,A,B].
        if (!isSame) {
            if (cnbhData.size() >= 3) {
                cnbhData.remove(2);
            }
        }
        // A repeated value only reorders: [A,B,C] plus B gives [A,C] and then [B,A,C].
        cnbhData.add(0, selectCnbh);
        isSame = false;
        String cnbh = "";
        // Joins without a trailing comma, so [D,A,B] is saved as "D,A,B", the form initData()
        // splits on startup.
        for (int i = 0; i < cnbhData.size(); i++) {
            if (i == cnbhData.size() - 1) {
                cnbh += cnbhData.get(i);
            } else {
                cnbh += cnbhData.get(i) + ",";
            }
        }
        zdyySelectAdapter.setListDatas(cnbhData);
        XCBPreference.setString("JLC_CNBH", cnbh);
        tv_clear.setVisibility(View.VISIBLE);
        // The history is already updated at this point, so it records the query whatever the
        // network state or response code.
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            showDialog("网络没有链接,请重新加载");
            return;
        }
        // A null code means no usable response; rspMsg is shown if present, otherwise a generic
        // message.
        if (rspCode == null) {
            if (TextUtils.isEmpty(rspMsg)) {
                showDialog("请求失败");
            } else {
                showDialog(rspMsg);
            }
            return;
        } else {
            // Only code "0" reads data, so data may be null on any other branch without being
            // touched.
            if (rspCode.equals("0")) {
                ll_parent_data.setVisibility(View.VISIBLE);
                tv_jpjg.setText("驾培机构：" + data.getData().getJpjg());
                tv_cphm.setText("车牌号码：" + data.getData().getCh());
                tv_cnbh.setText("场内编号：" + data.getData().getCnbh());
                tv_cx.setText("所属车型：" + data.getData().getSqcx());
                tv_cllx.setText("车辆类型：" + data.getData().getPxstate());
                tv_bdjl.setText("绑定教练：" + data.getData().getJlyXm());
                tv_xkzt.setText("许可状态：" + data.getData().getXkstate());
                tv_jgzt.setText("监管状态：" + data.getData().getJgstatus());
                tv_clyt.setText("车辆用途：" + data.getData().getYt());
            } else {
                showDialog(rspMsg);
            }
        }
    }

    public void showDialog(String content) {
        // Non-cancelable dialog that ignores outside touches and back; the button's listener adds
        // no action of its own.
        OneButtonDialog builder = new OneButtonDialog(this).builder().setTitle("提示").setMsg(content).setCanceledOnTouchOutside(false).setCancelable(false);
        builder.setButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    @Override
    public void onItemClick(String content, int position, int type) {
        ll_parent_data.setVisibility(View.GONE);
        PromtTools.showProgressDialog(this, "正在查询");
        // The entry is read from cnbhData by position, not from content, so the list and the
        // adapter's positions must stay in the same order.
        selectCnbh = cnbhData.get(position);
        presenter.initData(selectCnbh, XCBPreference.getJGID());
    }
}
