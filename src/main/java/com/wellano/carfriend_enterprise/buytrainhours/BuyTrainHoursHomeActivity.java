/*
 * Lets a coach look up, by a car's in-yard number, how many students booked each period on each
 * training date, then open the bookings of one period. Every search goes through search(). It
 * checks the number, records it in the tip history, and sends a signed GET with the number
 * encrypted. On a code "0" answer it redraws the date list through showDates. The history lives
 * both in tips and in a comma-joined preference: loadTips reads it, saveTip rewrites both, and
 * showTips redraws the tip views. searchedCnbh changes only on a successful answer, and period
 * clicks pass it on.
 */
package com.wellano.carfriend_enterprise.buytrainhours;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.buytrainhours.bean.BuyTrainHomeListBean;
import com.wellano.carfriend_enterprise.buytrainhours.bean.BuyTrainSearchTipData;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.SignUtil;
import com.wellano.carfriend_enterprise.utils.TrainCarUtils;
import com.wellano.okhttp.AsyRequestData;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 买学时查询: the coach enters a car's in-yard number (场内编号) and sees, per training date, the
 * periods in which students have bought hours on that car and how many. Tapping a period with
 * bookings opens BuyTrainHourDetailActivity with the car, the date and the period's slot ids. The
 * last searched numbers are kept as search tips; the newest is searched again on opening.
 */
public class BuyTrainHoursHomeActivity extends BaseActivity implements View.OnClickListener {

    /** Preference key of the search history: numbers joined with ",", newest first. */
    private static final String HISTORY_KEY = "BUY_TRAIN_CNBH";
    /**
     * saveTip drops the oldest numbers beyond this count.
     */
    private static final int HISTORY_MAX = 5;

    private EditText et_cnbh;
    private TextView tv_search;
    private LinearLayout ll_history;
    private LinearLayout ll_history_list;
    private TextView tv_clear_history;
    private LinearLayout ll_dates;
    private TextView tv_no_data;

    /**
     * In-memory copy of the history, with index 0 the newest. Each id equals its position.
     */
    private List<BuyTrainSearchTipData> tips = new ArrayList<>();
    /** The number of the list on screen; the detail screen is opened for it. */
    private String searchedCnbh = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_train_hours_home);
        updateTitle();
        initLayout();
        // Must run before the check below, which needs the stored tips.
        loadTips();
        if (!tips.isEmpty()) {
            // Reopening the screen repeats the newest search. Moving that number to the front
            // again leaves the order unchanged.
            et_cnbh.setText(tips.get(0).getContent());
            search(tips.get(0).getContent());
        }
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("买学时查询");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        et_cnbh = findViewById(R.id.et_cnbh);
        tv_search = findViewById(R.id.tv_search);
        ll_history = findViewById(R.id.ll_history);
        ll_history_list = findViewById(R.id.ll_history_list);
        tv_clear_history = findViewById(R.id.tv_clear_history);
        ll_dates = findViewById(R.id.ll_dates);
        tv_no_data = findViewById(R.id.tv_no_data);
        tv_search.setOnClickListener(this);
        tv_clear_history.setOnClickListener(this);
        et_cnbh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search or done action and any Enter key event. Other
                // actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Trimming keeps surrounding spaces from reaching the server or creating a
                    // separate history entry.
                    search(et_cnbh.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.tv_search:
                search(et_cnbh.getText().toString().trim());
                break;
            case R.id.tv_clear_history:
                tips.clear();
                // Clears both the list and the stored value, so the history stays empty after
                // reopening.
                XCBPreference.setString(HISTORY_KEY, "");
                showTips();
                break;
            default:
                break;
        }
    }

    /** Reads the stored history into tips and shows it. */
    private void loadTips() {
        tips.clear();
        String value = XCBPreference.getString(HISTORY_KEY);
        if (!TextUtils.isEmpty(value)) {
            // A stored value such as "A,,B" gives two tips, because empty pieces are skipped.
            for (String s : value.split(",")) {
                if (!TextUtils.isEmpty(s)) {
                    tips.add(new BuyTrainSearchTipData().setId(String.valueOf(tips.size())).setContent(s));
                }
            }
        }
        showTips();
    }

    /** Moves cnbh to the front of the history (at most HISTORY_MAX kept) and stores it. */
    private void saveTip(String cnbh) {
        // Removing an earlier copy keeps the numbers unique. Searching an existing number moves it
        // up rather than duplicating it.
        for (int i = 0; i < tips.size(); i++) {
            if (cnbh.equals(tips.get(i).getContent())) {
                tips.remove(i);
                break;
            }
        }
        tips.add(0, new BuyTrainSearchTipData().setContent(cnbh));
        // Example: with A,B,C,D,E stored, searching C gives C,A,B,D,E. Searching F gives
        // F,A,B,C,D, and E is dropped.
        while (tips.size() > HISTORY_MAX) {
            tips.remove(tips.size() - 1);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tips.size(); i++) {
            // Ids are renumbered to match the new order.
            tips.get(i).setId(String.valueOf(i));
            sb.append(i == 0 ? "" : ",").append(tips.get(i).getContent());
        }
        XCBPreference.setString(HISTORY_KEY, sb.toString());
        showTips();
    }

    private void showTips() {
        // The tip views are rebuilt from scratch each time. The whole history block hides when
        // there are no tips.
        ll_history_list.removeAllViews();
        ll_history.setVisibility(tips.isEmpty() ? View.GONE : View.VISIBLE);
        for (final BuyTrainSearchTipData tip : tips) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_buy_train_tip, ll_history_list, false);
            tv.setText(tip.getContent());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_cnbh.setText(tip.getContent());
                    // Takes the same path as typing: the number is searched and moved to the
                    // front.
                    search(tip.getContent());
                }
            });
            ll_history_list.addView(tv);
        }
    }

    /** Asks the school server for the bookings of the car, per date and period. */
    private void search(final String cnbh) {
        // Empty input stops here with a toast, before the history is touched or anything is sent.
        if (TextUtils.isEmpty(cnbh)) {
            PromtTools.showToast(this, "请输入场内编号");
            return;
        }
        hideKeyboard();
        // The number is saved before the request, so it is recorded even if the search then fails.
        saveTip(cnbh);
        PromtTools.showProgressDialog(this, "正在查询");
        String url = XCBPreference.getJiaXiaoHttps() + "/buyHour/coach/getYyInfoList";
        Map<String, String> map = new HashMap<>();
        // The number is sent encrypted by TrainCarUtils.encryptAES3.
        map.put("cnbh", TrainCarUtils.encryptAES3(cnbh));
        // Sends the stored version, or "0" when none is stored.
        map.put("v", TextUtils.isEmpty(XCBPreference.getString("bookCarV3Version")) ? "0" : XCBPreference.getString("bookCarV3Version"));
        map.put("ts", System.currentTimeMillis() + "");
        // Signed over everything above, so sign is the last entry.
        map.put("sign", SignUtil.getSHA(map));
        AsyRequestData.get(url, map, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String json) {
                // Closed first so the dialog goes away on every answer, parse failures included.
                PromtTools.closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("0")) {
                        // Updated only on success, so later period clicks pass the number whose
                        // list is on screen.
                        searchedCnbh = cnbh;
                        showDates(new Gson().fromJson(json, BuyTrainHomeListBean.class).getData());
                    } else {
                        // A code other than "0" empties the list, which brings up the no-data
                        // text.
                        showDates(null);
                        PromtTools.showToast(BuyTrainHoursHomeActivity.this, TextUtils.isEmpty(message) ? "查询失败" : message);
                    }
                } catch (Exception e) {
                    // A malformed answer leaves the list on screen as it was.
                    PromtTools.showToast(BuyTrainHoursHomeActivity.this, "数据解析错误");
                }
            }

            @Override
            public void onFailure(String e) {
                PromtTools.closeProgressDialog();
                // A network failure also leaves the previous list and searchedCnbh unchanged.
                PromtTools.showToast(BuyTrainHoursHomeActivity.this, "请求失败");
            }
        });
    }

    /** One header per date, then one row per period; a period with bookings opens the detail. */
    private void showDates(List<BuyTrainHomeListBean.DataBean> dates) {
        ll_dates.removeAllViews();
        // Becomes true only once at least one period row is added.
        boolean any = false;
        LayoutInflater inflater = LayoutInflater.from(this);
        if (dates != null) {
            for (final BuyTrainHomeListBean.DataBean date : dates) {
                // The header shows displayDate when present, otherwise trainDate, followed by the
                // week or nothing.
                View header = inflater.inflate(R.layout.item_buy_train_home_date, ll_dates, false);
                ((TextView) header.findViewById(R.id.tv_date)).setText(
                        (TextUtils.isEmpty(date.getDisplayDate()) ? date.getTrainDate() : date.getDisplayDate())
                                + "  " + (date.getWeek() == null ? "" : date.getWeek()));
                ll_dates.addView(header);
                // A date without periods still gets its header but adds no rows.
                if (date.getTimeInfoList() == null) {
                    continue;
                }
                for (final BuyTrainHomeListBean.DataBean.TimeInfoListBean period : date.getTimeInfoList()) {
                    any = true;
                    View row = inflater.inflate(R.layout.item_buy_train_home_period, ll_dates, false);
                    ((TextView) row.findViewById(R.id.tv_period)).setText(period.getPeriodTime());
                    ((TextView) row.findViewById(R.id.tv_quantity)).setText(period.getQuantity() + "人");
                    // Rows with zero bookings are shown but cannot be clicked.
                    if (period.getQuantity() > 0) {
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BuyTrainHoursHomeActivity.this, BuyTrainHourDetailActivity.class);
                                intent.putExtra("cnbh", searchedCnbh);
                                // Passes the raw trainDate rather than the display text, together
                                // with the period's slot ids.
                                intent.putExtra("yyrq", date.getTrainDate());
                                intent.putExtra("sdIds", period.getSdIds());
                                startActivity(intent);
                            }
                        });
                    }
                    ll_dates.addView(row);
                }
            }
        }
        // The no-data text shows when the answer held no periods at all, even if date headers were
        // drawn.
        tv_no_data.setVisibility(any ? View.GONE : View.VISIBLE);
    }
}
