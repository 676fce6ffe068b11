/*
 * Shows records decoded with Gson from the "json" intent extra in one of three states: the empty
 * panel ll_0_xueshi, the load-fail view from BaseActivity, or the RecyclerView list. The intent
 * values selectCnbh, serchType, type and uuid are kept in fields and reused in every later
 * request. A sync request starts either from tv_tbxs2 for the whole query or from an item's
 * tv_tbxs. The presenter answers in setTbxs, which shows a message, and a code of "0" there leads
 * to a reload through presenter.initData. The reload result comes back through initData(ZDYYBean,
 * String, String), which refreshes the list.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.chezai.adapter.ZDYYListAdapter;
import com.wellano.carfriend_enterprise.chezai.bean.ZDYYBean;
import com.wellano.carfriend_enterprise.chezai.contract.ZDYYListContract;
import com.wellano.carfriend_enterprise.chezai.presenter.ZDYYListPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;
import com.wellano.carfriend_enterprise.view.SpacesItemDecoration;
import com.google.gson.Gson;

import java.util.List;

public class ZDYYListActivity extends BaseActivity implements View.OnClickListener, ZDYYListAdapter.RecyclerViewItemClick, ZDYYListContract.ViewInter {
    private RecyclerView recyclerview;
    private List<ZDYYBean.DataBean> data;
    private LinearLayoutManager mLayoutManager;
    private ZDYYListAdapter adapter;
    /**
     * These defaults are replaced in initData by intent extras, and getStringExtra yields null
     * when an extra is absent.
     */
    private String selectCnbh = "";
    private String uuid;
    private String serchType = "1";
    /**
     * Comes from the "type" extra and defaults to 1. On first load it decides whether tv_tbxs2 is
     * shown, and on reload it decides whether an empty result shows the empty panel.
     */
    private int type;
    private ZDYYListPresenter presenter;
    private LinearLayout ll_0_xueshi;
    private TextView tv_id;
    private TextView tv_message;
    private TextView tv_tbxs2;
    /**
     * Built lazily by showDialog and then reused, so only one message dialog exists at a time.
     */
    private OneButtonDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdyylist);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("终端预约档案");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        recyclerview = findViewById(R.id.recyclerview);
        ll_0_xueshi = findViewById(R.id.ll_0_xueshi);
        tv_id = findViewById(R.id.tv_id);
        tv_message = findViewById(R.id.tv_message);
        tv_tbxs2 = findViewById(R.id.tv_tbxs2);
        tv_tbxs2.setOnClickListener(this);
    }

    public void initData() {
        String json = getIntent().getStringExtra("json");
        selectCnbh = getIntent().getStringExtra("selectCnbh");
        serchType = getIntent().getStringExtra("serchType");
        uuid = getIntent().getStringExtra("uuid");
        type = getIntent().getIntExtra("type", 1);
        ZDYYBean zdyyBean = new Gson().fromJson(json, ZDYYBean.class);
        data = zdyyBean.getData();
        presenter = new ZDYYListPresenter(this);
        String message = zdyyBean.getMessage();
        // The code "0" with no data means an empty success and shows the empty panel. Any other
        // code shows the load-fail view, falling back to a default text when the message is empty.
        if (data == null || data.size() == 0) {
            if (zdyyBean.getCode().equals("0")) {
                ll_0_xueshi.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                // The query text is echoed only when serchType is not "2".
                if (!serchType.equals("2")) {
                    tv_id.setText("查询内容：" + selectCnbh);
                }
                tv_message.setText(zdyyBean.getMessage());
                if (type == 1) {
                    tv_tbxs2.setVisibility(View.VISIBLE);
                } else {
                    tv_tbxs2.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(message)) {
                    message = "暂无数据";
                }
                initLoadFail(1, message);
                relLoadFail.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
        } else {
            if (zdyyBean.getCode().equals("0")) {
                // The null check allows relLoadFail not to exist yet on this success path.
                if (relLoadFail != null) {
                    relLoadFail.setVisibility(View.GONE);
                }
                recyclerview.setVisibility(View.VISIBLE);
                ll_0_xueshi.setVisibility(View.GONE);
                mLayoutManager = new LinearLayoutManager(this);
                recyclerview.setHasFixedSize(true);
                recyclerview.setLayoutManager(mLayoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                adapter = new ZDYYListAdapter(ZDYYListActivity.this, data);
                adapter.setViewItemClick(this);
                recyclerview.addItemDecoration(new SpacesItemDecoration(-30));
                recyclerview.setAdapter(adapter);
            } else {
                initLoadFail(1, message);
                relLoadFail.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            // A whole-query sync sends selectCnbh as the id with an empty date string. It differs
            // from the item sync, which sends the item's own id and date.
            case R.id.tv_tbxs2:
                PromtTools.showProgressDialog(this, "正在同步");
                presenter.setTbxs(selectCnbh, XCBPreference.getJGID(), "", serchType);
                break;
        }
    }

    @Override
    public void onItemClick(ZDYYBean.DataBean item, int position, int images) {
        switch (images) {
            case R.id.iv_select:
                String showMessage = "";
                // Joins yysdList with newlines and leaves none after the last entry, so ["a","b"]
                // gives "a\nb". An empty list shows an empty message.
                for (int j = 0; j < item.getYysdList().size(); j++) {
                    if (j == item.getYysdList().size() - 1) {
                        showMessage += item.getYysdList().get(j);
                    } else {
                        showMessage += item.getYysdList().get(j) + "\n";
                    }
                }
                showDialog(showMessage);
                break;
            case R.id.tv_tbxs:
                PromtTools.showProgressDialog(this, "正在同步");
                presenter.setTbxs(item.getXxzh(), XCBPreference.getJGID(), item.getYyrqStr(), serchType);
                break;
        }
    }

    /**
     * This is the presenter's answer to a sync. It closes the progress dialog and shows a dialog
     * that can't be dismissed by touch or back, so the user must press the button. `code` is final
     * so that the anonymous listener can read it.
     */
    @Override
    public void setTbxs(String id, final String code, String msg) {
        PromtTools.closeProgressDialog();
        if (TextUtils.isEmpty(msg)) {
            msg = "同步失败";
        }
        new OneButtonDialog(ZDYYListActivity.this)
                .builder()
                .setTitle("预约学时")
                .setMsg(msg)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is reloaded only after a successful sync, and only once the
                        // user dismisses the message. The reload repeats the original query with
                        // the coach number, JGID and the saved intent values.
                        if (code.equals("0")) {
                            //请求数据
                            presenter.initData(XCBPreference.getCoachNum(), XCBPreference.getJGID(), selectCnbh, type, uuid, serchType);
                        }
                    }
                })
                .show();
    }

    /**
     * Handles the result of a reload. When no network is available, the result is ignored and a
     * dialog is shown instead. A null code counts as a failed request and gets a fallback text.
     * The code "0" updates the screen, and any other code shows msg as it stands.
     */
    @Override
    public void initData(ZDYYBean zdyyBean, String code, String msg) {
        PromtTools.closeProgressDialog();
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            showDialog("网络没有链接,请重新加载");
            return;
        }
        if (code == null) {
            if (TextUtils.isEmpty(msg)) {
                msg = "请求失败";
            }
            showDialog(msg);
        } else {
            if (code.equals("0")) {
                // The empty panel is used only when type is 1. With another type an empty result
                // falls through and shows the list with no rows. For example, type 2 with zero
                // records leaves the RecyclerView visible and empty.
                if ((zdyyBean.getData() == null || zdyyBean.getData().size() == 0) && type == 1) {
                    ll_0_xueshi.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    if (!"2".equals(serchType)) {
                        tv_id.setText("查询内容：" + selectCnbh);
                    }
                    tv_message.setText(zdyyBean.getMessage());
                } else {
                    ll_0_xueshi.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    // the list was empty on first load, so no adapter was set up yet
                    if (adapter == null) {
                        mLayoutManager = new LinearLayoutManager(this);
                        recyclerview.setLayoutManager(mLayoutManager);
                        adapter = new ZDYYListAdapter(ZDYYListActivity.this, zdyyBean.getData());
                        adapter.setViewItemClick(this);
                        recyclerview.setAdapter(adapter);
                    } else {
                        // When an adapter already exists, the new list is handed to it instead of
                        // creating a new adapter.
                        adapter.setListDatas(zdyyBean.getData());
                    }
                }
            } else {
                showDialog(msg);
            }
        }

    }

    /**
     * Shows msg in the single cached dialog, whose button listener does nothing of its own. If the
     * dialog is already showing, the new message is dropped and the current one stays. For
     * example, a second failure arriving while the first message is open is not displayed.
     */
    public void showDialog(String msg) {
        if (dialog == null) {
            dialog = new OneButtonDialog(ZDYYListActivity.this)
                    .builder()
                    .setTitle("预约学时")
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCancelable(false);
        }
        if (!dialog.isShowing()) {
            dialog.setMsg(msg).show();
        }
    }


}
