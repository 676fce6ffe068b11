/*
 * Implements a terminal appointment lookup screen, which queries by a typed number, a
 * recent-history entry or a scanned QR code. Every query goes through presenter.initData, and the
 * result comes back through the ViewInter callback initData(json, retCode, retDesc). When the
 * presenter's serchType is not 2, that callback also rewrites the history. The history is a
 * comma-joined string kept in XCBPreference and mirrored in cnbhData, which the list or recycler
 * adapter displays. The selectType extra chooses one of two modes, and the mode sets the
 * preference key, the input length, the list widget and whether scanning is offered. A successful
 * query opens ZDYYListActivity with the returned JSON.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.chezai.adapter.JLCListAdapter;
import com.wellano.carfriend_enterprise.chezai.adapter.ZDYYSelectAdapter;
import com.wellano.carfriend_enterprise.chezai.contract.ZDYYSelectContract;
import com.wellano.carfriend_enterprise.chezai.presenter.ZDYYSelectPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.utils.AesUtil;
import com.wellano.carfriend_enterprise.utils.HorizontalItemDecoration;
import com.wellano.carfriend_enterprise.utils.NetUtil;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;
import com.google.zxing.activity.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 终端预约查询界面
 */
public class ZDYYSelectActivity extends BaseActivity implements View.OnClickListener, ZDYYSelectContract.ViewInter, ZDYYSelectAdapter.RecyclerViewItemClick {
    private RecyclerView recyclerview;
    private ListView listView;
    private TextView tv_clear, tv_select;
    private ImageView iv_saomiao, iv_clear;
    private ZDYYSelectPresenter presenter;
    private ZDYYSelectAdapter zdyySelectAdapter;
    private JLCListAdapter adapter;
    /**
     * Holds the number sent by the latest query. The result callback reads it back to update the
     * history and to forward it to the list screen, so it must be set before each presenter call.
     */
    private String selectCnbh = "";
    /**
     * Holds the mode from the selectType extra, with 1 as the default. Mode 1 uses key
     * ZDYY_XY_CNBH, text input of up to 18 characters, the vertical ListView and the scan icon.
     * Any other value uses key ZDYY_JLC_CNBH, up to 8 characters, and the horizontal RecyclerView
     * without scanning.
     */
    private int type;
    /**
     * Set only from a scanned QR code, and forwarded to the list screen only when serchType is 2.
     */
    private String uuid;
    /**
     * Holds the recent queries, newest first. Both adapters are built on this same list object, so
     * changes here are what they show after a notify or setListDatas.
     */
    private List<String> cnbhData;
    /**
     * Temporary flag for the history update. The callback always resets it to false after using
     * it, so it never carries over to the next response.
     */
    private boolean isSame;
    private EditText et_cnbh;
    private TextView tv_cphm, tv_cnbh, tv_jpjg, tv_cx, tv_cllx, tv_bdjl, tv_xkzt, tv_jgzt, tv_clyt;
    /**
     * Serves as both the input hint and the message shown when a query is attempted with an empty
     * field. It is filled by initData according to the mode.
     */
    private String toast="";

    /**
     * initLayout must run before initData, because initData configures et_cnbh, listView and
     * recyclerview, which are looked up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdyyselect);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();//统一设置标题样式
        titleBar.setBackName("终端预约查询");//设置标题文字
        titleBar.setShowNext(false);//设置是否显示下一步
        titleBar.updateTitleShow();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        listView=(ListView)findViewById(R.id.listview);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        iv_clear=(ImageView)findViewById(R.id.iv_clear);
        iv_saomiao = (ImageView) findViewById(R.id.iv_saomiao);
        tv_jpjg = (TextView) findViewById(R.id.tv_jpjg);
        tv_cphm = (TextView) findViewById(R.id.tv_cphm);
        tv_cnbh = (TextView) findViewById(R.id.tv_cnbh);
        tv_cx = (TextView) findViewById(R.id.tv_cx);
        tv_cllx = (TextView) findViewById(R.id.tv_cllx);
        tv_bdjl = (TextView) findViewById(R.id.tv_bdjl);
        tv_xkzt = (TextView) findViewById(R.id.tv_xkzt);
        tv_jgzt = (TextView) findViewById(R.id.tv_jgzt);
        tv_clyt = (TextView) findViewById(R.id.tv_clyt);
        et_cnbh=(EditText)findViewById(R.id.et_cnbh);
        tv_select=(TextView)findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        iv_saomiao.setOnClickListener(this);

        // Makes numeric input the starting keyboard. In mode 1, initData later replaces it with
        // plain text input.
        et_cnbh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        et_cnbh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or on an Enter key event. Returning false lets the
                // editor keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)) {
                    // An empty field only shows the mode's prompt, and no query is made.
                    if(TextUtils.isEmpty(et_cnbh.getText().toString())){
                        Toast.makeText(ZDYYSelectActivity.this,toast,Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    PromtTools.showProgressDialog(ZDYYSelectActivity.this, "正在查询");
                    selectCnbh=et_cnbh.getText().toString();
                    // Passes the coach number, institution id, entered number, mode, search type 1
                    // and an empty uuid. A QR scan passes 2 and its uuid instead, and the callback
                    // treats type 2 differently.
                    presenter.initData(
                            XCBPreference.getCoachNum(),
                            XCBPreference.getJGID(),
                            selectCnbh, type, 1, "");
                }
                return false;
            }
        });

        et_cnbh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides the clear icon when the field is empty and shows it as soon as text
                // appears.
                if(TextUtils.isEmpty(charSequence)){
                    iv_clear.setVisibility(View.GONE);
                }else{
                    if(iv_clear.getVisibility()==View.GONE){
                        iv_clear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A transparent selector removes the default press highlight from history rows.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PromtTools.showProgressDialog(ZDYYSelectActivity.this, "正在查询");
                // Re-queries using the tapped history entry. The position indexes cnbhData
                // directly, because the adapter was built on that list.
                selectCnbh = cnbhData.get(position);
                presenter.initData(
                        XCBPreference.getCoachNum(),
                        XCBPreference.getJGID(),
                        selectCnbh, type, 1, "");
            }
        });
    }

    public void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("selectType", 1);
        presenter = new ZDYYSelectPresenter(this);
        String value = "";
        // Mode 1 accepts up to 18 characters as text. The else branch keeps the numeric input set
        // earlier and limits it to 8.
        if (type == 1) {
            //学员
            value = XCBPreference.getString("ZDYY_XY_CNBH");
            et_cnbh.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            et_cnbh.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            value = XCBPreference.getString("ZDYY_JLC_CNBH");
            et_cnbh.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
        cnbhData = new ArrayList<String>();
        if (!TextUtils.isEmpty(value)) {
            tv_clear.setVisibility(View.VISIBLE);
            // The stored value is the comma-joined string written by the result callback. For
            // example, "D,A,B" becomes [D, A, B].
            String temp[] = value.split(",");
            for (int i = 0; i < temp.length; i++) {
                cnbhData.add(temp[i]);
            }
        } else {
            tv_clear.setVisibility(View.GONE);
        }
        // Mode 1 shows a vertical ListView and the scan icon. Otherwise a horizontal RecyclerView
        // with a click callback to onItemClick is shown, and the scan icon is hidden.
        if (type == 1) {
            adapter = new JLCListAdapter(this, cnbhData);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.GONE);
            toast="请输入学习证号/身份证号";
            iv_saomiao.setVisibility(View.VISIBLE);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerview.setLayoutManager(linearLayoutManager);
            recyclerview.addItemDecoration(new HorizontalItemDecoration(25, this));
            zdyySelectAdapter = new ZDYYSelectAdapter(this, cnbhData);
            zdyySelectAdapter.setViewItemClick(this);
            recyclerview.setAdapter(zdyySelectAdapter);
            listView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
            toast="请输入场内编号查询";
            iv_saomiao.setVisibility(View.GONE);
        }
        et_cnbh.setHint(toast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.iv_clear:
                et_cnbh.setText("");
                break;
            case R.id.iv_saomiao:
                // Scanning is allowed only after several checks in order: camera permission, then
                // a logged-in user id, then a bound school, then permission to write system
                // settings. Only when all pass is CaptureActivity started, with request code 4001,
                // which onActivityResult matches.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Without camera permission, the dialog's button sends the user to this app's
                    // system settings page instead of asking for the permission directly.
                    new AlertDialog(this).builder().setMsg(
                            "当前应用缺少相机必要权限。请点击\"设置\"-\"权限\"-打开所需权限。")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(ZDYYSelectActivity.this, "scan_click");
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).show();
                } else if (TextUtils.isEmpty(XCBPreference.getUserId())) {
                    Toast.makeText(this, "请登录账号", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(XCBPreference.getEMPID())) {
                    Toast.makeText(this, "请绑定驾校", Toast.LENGTH_LONG).show();
                } else {
                    // If writing system settings is not allowed, the matching settings screen is
                    // opened and the scanner is not started. The user has to tap the scan icon
                    // again afterwards.
                    if (!Settings.System.canWrite(this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent2 = new Intent(this, CaptureActivity.class);
                        startActivityForResult(intent2, 4001);
                    }
                }
                break;
            case R.id.tv_clear:
                // Empties both the in-memory history and the stored preference for the current
                // mode. Mode 1's adapter shares cnbhData, so a notify is enough there, while the
                // recycler adapter is handed the list again.
                cnbhData.clear();
                tv_clear.setVisibility(View.GONE);
                if(type==1){
                    XCBPreference.setString("ZDYY_XY_CNBH","");
                }else{
                    XCBPreference.setString("ZDYY_JLC_CNBH","");
                }
                if (type == 1) {
                    adapter.notifyDataSetChanged();
                } else {
                    zdyySelectAdapter.setListDatas(cnbhData);
                }
                break;
            case R.id.tv_select:
                // Same steps as the keyboard send action: check for empty input, show progress,
                // remember the number and run a search type 1 query.
                if(TextUtils.isEmpty(et_cnbh.getText().toString())){
                    Toast.makeText(ZDYYSelectActivity.this,toast,Toast.LENGTH_SHORT).show();
                    return;
                }
                PromtTools.showProgressDialog(ZDYYSelectActivity.this, "正在查询");
                selectCnbh=et_cnbh.getText().toString();
                presenter.initData(
                        XCBPreference.getCoachNum(),
                        XCBPreference.getJGID(),
                        selectCnbh, type, 1, "");
                break;
        }
    }

    /**
     * Runs when a query completes. It closes the progress dialog, updates the history when
     * serchType is not 2, checks the network, then either opens the list screen or shows an error
     * dialog.
     */
    @Override
    public void initData(String json, String retCode, String retDesc) {
        PromtTools.closeProgressDialog();
        if (presenter.serchType != 2) {
            // Moves an existing entry to the front. With history [A, B, C] and query B, B is
            // removed from index 1 and isSame is set, so nothing is trimmed, and the result is [B,
            // A, C].
            for (int i = 0; i < cnbhData.size(); i++) {
                if (selectCnbh.equals(cnbhData.get(i))) {
                    isSame = true;
                    cnbhData.remove(i);
                    break;
                }
            }
            // A new entry drops the oldest of three. With [A, B, C] and query D, C at index 2 is
            // removed and D is inserted at 0, giving [D, A, B]. This keeps the list at three when
            // it starts at three or fewer.
            if (!isSame && cnbhData.size() >= 3) {
                cnbhData.remove(2);
            }
            cnbhData.add(0, selectCnbh);
            isSame = false;

            // Joins the history with commas and no trailing comma, such as "D,A,B", which is the
            // format initData splits when the screen opens.
            String cnbhString = "";
            for (int i = 0; i < cnbhData.size(); i++) {
                if (i == cnbhData.size() - 1) {
                    cnbhString += cnbhData.get(i);
                } else {
                    cnbhString += cnbhData.get(i) + ",";
                }
            }
            if (type == 1) {
                adapter.notifyDataSetChanged();
                XCBPreference.setString("ZDYY_XY_CNBH", cnbhString);
            } else {
                zdyySelectAdapter.setListDatas(cnbhData);
                XCBPreference.setString("ZDYY_JLC_CNBH", cnbhString);
            }
        }
        // The clear action is shown after every response, including scan queries that did not
        // change the history.
        tv_clear.setVisibility(View.VISIBLE);

        // The history has already been updated at this point, so a number is remembered even if
        // the query then fails on network or server grounds.
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            showDialog("网络没有链接,请重新加载");
            return;
        }
        // A null retCode shows retDesc, or a generic failure text when retDesc is empty. Only "0"
        // counts as success, and any other code shows retDesc.
        if (retCode == null) {
            showDialog(TextUtils.isEmpty(retDesc) ? "请求失败" : retDesc);
        } else if (retCode.equals("0")) {
            Intent intent = new Intent(this, ZDYYListActivity.class);
            intent.putExtra("json", json);
            intent.putExtra("selectCnbh", selectCnbh);
            if (presenter.serchType == 2) {
                intent.putExtra("uuid", uuid);
            }
            // serchType is sent as a String and the mode as an int, and the uuid is added only for
            // scan queries.
            intent.putExtra("serchType", presenter.serchType + "");
            intent.putExtra("type", type);
            startActivity(intent);
        } else {
            showDialog(retDesc);
        }
    }

    /**
     * Shows a modal notice that cannot be dismissed by tapping outside or pressing back. Its
     * single button adds no action of its own.
     */
    public void showDialog(String message) {
        new OneButtonDialog(this)
                .builder()
                .setTitle("提示")
                .setMsg(message)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    //单击数据查询
    @Override
    public void onItemClick(String cnbh, int position, int serchType) {
        // Called by the recycler adapter. The cnbh and serchType arguments are not used: the
        // number is read from cnbhData at the given position, and the query always uses search
        // type 1.
        PromtTools.showProgressDialog(ZDYYSelectActivity.this, "正在查询");
        selectCnbh = cnbhData.get(position);
        presenter.initData(
                XCBPreference.getCoachNum(),
                XCBPreference.getJGID(),
                selectCnbh, type, 1, "");
    }

    /**
     * Holds the parameters parsed from the latest decrypted QR text, or null when that text was
     * not in query-string form.
     */
    private HashMap<String, String> urlParams;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only successful results with data, and only the scanner's request code 4001. Any
        // other result is ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 4001) {
                String encodeStr = data.getStringExtra("CaptureIsbn");
                if (!TextUtils.isEmpty(encodeStr)) {
                    try {
                        //解密
                        String decrypt = AesUtil.decrypt(encodeStr);
                        if (decrypt == null) {
                            Toast.makeText(this, "二维码错误", Toast.LENGTH_LONG).show();
                        } else {
                            // Parsing is tried only when the text has both "?" and "&", so a URL
                            // with a single parameter falls through to the invalid-code message.
                            if (decrypt.contains("?") && decrypt.contains("&")) {
                                urlParams = NetUtil.getUrlParams2(decrypt);
                            } else {
                                urlParams = null;
                            }
                            if (urlParams != null) {
                                // The QR's userid becomes the queried number, and its uuid is kept
                                // for the list screen. An empty userid is rejected before any
                                // query is made.
                                selectCnbh = urlParams.get("userid");
                                uuid = urlParams.get("uuid");
                                if (!TextUtils.isEmpty(selectCnbh)) {
                                    PromtTools.showProgressDialog(this, "正在查询");
                                    // Scan queries pass search type 2 with the uuid, unlike the
                                    // type 1 queries made from typed input or history.
                                    presenter.initData(
                                            XCBPreference.getCoachNum(),
                                            XCBPreference.getJGID(),
                                            selectCnbh, type, 2, uuid);
                                } else {
                                    Toast.makeText(this, "无效二维码！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, "无效二维码！", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from decrypting or parsing is printed, and the scan
                        // otherwise ends without a query or a message to the user.
                        e.printStackTrace();

                    }
                }
            }
        }
    }
}
