/*
 * Shows the bus service screen: it reads the saved login record for the organisation id (jgid) and
 * employee id, builds the title bar, and shows whether a station is bound. It then posts a request
 * for the bus line list and fills the line adapter from the reply. initPublicData must run first,
 * because initTitle, initBindValue and getBusList all read the fields it sets. Any String event
 * posted on the default EventBus while the activity is registered, between onCreate and onDestroy,
 * makes it fetch the list again.
 */
package com.wellano.carfriend_enterprise.regularbus;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.carfriend_enterprise.CourseDescriptionActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.BindLineAdapter;
import com.wellano.carfriend_enterprise.adapter.OnRecyclerViewItemClickListener;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.entity.BusServiceBean;
import com.wellano.carfriend_enterprise.entity.LineOutLine;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.wellano.carfriend_enterprise.view.BUSAlertDialog;
import com.wellano.carfriend_enterprise.view.TitleBarView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班车服务
 */
public class BusServiceActivity extends BaseMapActivity implements View.OnClickListener {

    /**
     * Assigned in initPublicData; getBusList reads it again, so calling getBusList before
     * initPublicData would dereference null.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Stays "" when no login data is saved, which initBindValue treats as the not-bound state.
     */
    private String empid = "";
    /**
     * Sent as the jgid request parameter and compared in initTitle to decide whether the notice
     * dialog opens; "" when no login data is saved.
     */
    private String jgid="";

    private TextView mBindValueTv;
    private TextView mGoBindTv;
    private RelativeLayout mSearchRl;
    private RelativeLayout mRealTimeRl;
    private RecyclerView mLineRv;
    private ArrayList<LineOutLine> mList;
    private BindLineAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Fixed notice text shown only by showXuZhiDialog; the title-bar link loads the notice page by
     * URL instead.
     */
    private String xuzhimsg="乘车须知\n" +
            "1、	乘坐班车的学员请您按照班车表的时间提前5分钟到站点等候，学员在设定的班车站点必须招手凭乘车卡上车（车不等人）。学员上车时，请主动刷卡，没有乘车卡，司机有权拒绝您乘车。下车需要提前告知司机，否则错过站点，只能到下一站点下车。\n" +
            "2、	由驾校发出的班车提前20分钟开门，班车未开门时，请学员自觉在发车线路相应的车位上排队等候。\n" +
            "3、	在沿线乘车的学员请不要在公交站点等车。如果因为等车地点不对、未在站点等车、未按时间或未招手等车等个人原因学员自行来校造成的损失，由学员个人承担。\n" +
            "4、	乘坐班车时，请不要将身体任何部位伸出车外，不要在车上随意走动。请保持车内卫生，不要在车上吸烟、打闹、吃东西，上车后坐稳扶好。\n" +
            "5、	因道路施工、交通管制等原因造成班车运行线路变动的，请您随时注意驾校的临时通知和网上通知。\n" +
            "6、	如发生车辆故障或者路面堵车等原因造成车辆晚点的，我们将及时调配车辆，因车辆晚点给您造成的时间延误，班车队将协调有关部门帮您解决。\n" +
            "7、	学员乘座班车时，如因违反乘车规定造成人身伤害时，后果自负。\n" +
            "8、	个别长途线路（如洋桥、首图等）线路，因为路况复杂，会增加区间车辆，每个站点会有一台车经过，请您必须按照班车时刻表到站点等车，避免错过车辆\n" +
            "9、	个别回程站点由于道路限制，与来程站点不在同一地点，给您造成的不变请谅解，请及时询问司机！线路表上黄色站点请您及时询问司机！\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_service);
        // Registration is undone in onDestroy; while registered, onEventMainThread receives String
        // events.
        EventBus.getDefault().register(this);

        // Order matters: the title, the views and the request all depend on jgid, empid and
        // mSharedPreferences set here.
        initPublicData();
        initTitle();
        initView();
        getBusList();

        setListener();
    }

    /**
     * 初始化登录所需要的共有数据
     */
    private void initPublicData() {
        mSharedPreferences = AppUtils.getSharedPreferences();
        String sharedPreferences_Login_Data = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        // Login data is parsed only when the stored string is non-empty; otherwise jgid and empid
        // keep their "" defaults.
        if (!(sharedPreferences_Login_Data == null || "".equals(sharedPreferences_Login_Data))) {
            LoginEntity entity = JsonToEntity.getLogin(sharedPreferences_Login_Data.toString());
            jgid = entity.getJgid();
            empid = entity.getEmpId();
        }
    }

    private void initTitle() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setNextName("乘车须知");
        titleBarView.setNextOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BusServiceActivity.this,CourseDescriptionActivity.class);
                intent.putExtra("title","乘车须知");
                // The query uses the organisation id from XCBPreference, not the jgid field read
                // from the login record.
                intent.putExtra("url", AppPublicData.htmlUrl+ "/xuechebu/protocol.html?jgid="+ XCBPreference.getJGID()+"&code=chengchexuzhi");
                startActivity(intent);
            }
        });
        titleBarView.setTitleName("班车服务");
        titleBarView.setBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusServiceActivity.this.finish();
            }
        });
        titleBarView.updateTitleShow();


        // The isEmpty check short-circuits, so with no login data the dialog never opens;
        // otherwise it opens only for jgid "115001" when DeviceUtils.isDataSameDay() returns true.
        if(!TextUtils.isEmpty(jgid) && jgid.equals("115001") && DeviceUtils.isDataSameDay()){
            showXuZhiDialog();
        }
    }

    private void showXuZhiDialog(){

        BUSAlertDialog normalDialog = new BUSAlertDialog(BusServiceActivity.this).builder();
        normalDialog.setMsgLeft(xuzhimsg)
                .setTitle("乘车须知");
        // Passes 0.85 and 0.7 as the width and height factors for the dialog.
        normalDialog.setWithAndHight(0.85f,0.7f);
        // The listener body is empty, so the button runs nothing of its own here.
        normalDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        normalDialog.show();
    }

    private void initView() {
        mBindValueTv = (TextView) findViewById(R.id.bus_service_bind_value_tv);
        mGoBindTv = (TextView) findViewById(R.id.bus_service_go_bind_tv);
        mSearchRl = (RelativeLayout) findViewById(R.id.bus_service_search_rl);
        mRealTimeRl = (RelativeLayout) findViewById(R.id.bus_service_real_time_rl);
        mLineRv = (RecyclerView) findViewById(R.id.bus_service_line_rv);

        // Sets the placeholder text early; onResponse in getBusList later overwrites both labels
        // from the server's bound-station value.
        initBindValue();

        mLineRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts from mList and gets its rows later through setData in getBusList.
        mAdapter = new BindLineAdapter(getApplicationContext(), mList);
        mLineRv.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                // Only LineOutLine items open the detail screen, which receives the line's XLID
                // under the key "XLID".
                if (obj instanceof LineOutLine) {
                    Intent intent = new Intent(BusServiceActivity.this, BusDetailActivity.class);
                    intent.putExtra("XLID", ((LineOutLine)obj).getXLID());
                    startActivity(intent);
                }
            }
        });
    }

    protected void setListener() {
        mGoBindTv.setOnClickListener(this);
        mSearchRl.setOnClickListener(this);
        mRealTimeRl.setOnClickListener(this);
    }

    private void initBindValue() {
        // True when no login data was found, because empid keeps its "" default.
        if (empid.isEmpty()) {
            mBindValueTv.setText("还未绑定");
            mGoBindTv.setText("前往绑定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bus_service_go_bind_tv:
                // Binding requires coarse location permission; without it the dialog's button
                // opens this app's system settings page so the user can grant it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, SearchStationActivity.class);
                    startActivity(intent);
                } else {
                    new AlertDialog(this).builder()
                            .setMsg("当前应用缺少定位的必要权限。请点击\"设置\"-\"权限\"-打开所需权限。")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package:" scheme tells the settings intent which app's
                                    // details to show.
                                    Uri uri = Uri.parse("package:" + getApplication().getPackageName());
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
            case R.id.bus_service_search_rl:
                // The search row opens the same station search screen but skips the permission
                // check used for binding.
                Intent intent = new Intent(this, SearchStationActivity.class);
                startActivity(intent);
                break;
            case R.id.bus_service_real_time_rl:
                Intent i1 = new Intent();
                i1.setClass(this, RealTimeActivity.class);
                startActivity(i1);
                break;
        }
    }

    private void getBusList() {
        // Reads the login data again; with none saved, no request is sent and the list stays as it
        // was.
        String sharedPreferences_Login_Data = mSharedPreferences.getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        if (TextUtils.isEmpty(sharedPreferences_Login_Data)) return;

        String url = AppPublicData.httpxcbUrl + "/api/jxbc/GetBCXLList";
        Map<String, String> params = new HashMap<>();
        params.put("jgid", jgid);
        // The user id comes from XCBPreference, while jgid comes from the login record parsed in
        // initPublicData.
        params.put("userid", XCBPreference.getUserId());
        Callback<String> callback = new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int i) throws Exception {
                // The body is read into a String here, and that String is what onResponse
                // receives.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // Network failures are recognised by whether the exception's class name contains
                // "NetworkException"; any other error is shown with its toString text.
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(BusServiceActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BusServiceActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int i) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when "data", "message" or "code" is
                        // missing; the catch below only prints the stack trace, so the screen
                        // stays unchanged.
                        String data = jsonObject.getString("data");
                        String message = jsonObject.getString("message");
                        String code = jsonObject.getString("code");
                        // Only the code string "0" counts as success; any other code shows the
                        // server's message in a long toast.
                        if (code.equals("0")) {
                            BusServiceBean bean = new Gson().fromJson(data, BusServiceBean.class);
                            if (bean != null) {
                                // 未绑定和已绑定的不同UI
                                if (bean.getBDZDMC().equals("")) {
                                    mBindValueTv.setText("还未绑定");
                                    mGoBindTv.setText("前往绑定");
                                } else {
                                    mBindValueTv.setText(bean.getBDZDMC());
                                    mGoBindTv.setText("重新绑定");
                                }

                                // Replaces the adapter's rows with the WBDXL list from the reply.
                                mAdapter.setData(bean.getWBDXL());
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Sends the POST with the parameters above; the reply goes through parseNetworkResponse
        // and then onResponse or onError.
        OkHttpUtils.post().url(url).params(params).build().execute(callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(String eventMsg) {
        getBusList();
    }
}
