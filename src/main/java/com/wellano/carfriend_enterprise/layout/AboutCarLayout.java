/*
 * Builds a screen with three tabs chosen by a radio group. The first two tabs fill one list with
 * seven day rows of three time slots each. The third tab shows a search bar and a second list of
 * twenty student rows. Every tab switch rebuilds its rows and installs a fresh adapter, so nothing
 * carries over between switches. The constructor also prepares a popup list of label and number
 * pairs: showPop opens it, and tapping a row closes it while it is showing. The constructor also
 * reports a page start and a resume to the analytics agent.
 */
package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.AboutCarAdapter;
import com.wellano.carfriend_enterprise.adapter.AboutCarXueyuanAdapter;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.entity.AboutCarEntity;
import com.wellano.carfriend_enterprise.entity.AboutCarItemEntity;
import com.wellano.carfriend_enterprise.entity.AboutCarXueyuanEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutCarLayout extends RelativeLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = AboutCarLayout.class.getName();
    private View view;
    private ListView listView;
    private ListView listView3;
    private ListView listView4;
    private AboutCarAdapter listAdapter;
    private AboutCarXueyuanAdapter listAdapter3;
    private List<AboutCarEntity> list;
    private List<AboutCarXueyuanEntity> list3;
    /**
     * setDate puts each entry under the "name" key and iterates over this array's length, so
     * provinceNames must be at least as long.
     */
    public final String[] provinceNos = {"张三", "李四", "王武", "赵柳", "黄八", "老十", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "1", "2", "3", "4", "5", "6", "7",
            "8"};
    /**
     * Index-aligned with provinceNos: entry i goes under the "No" key of popup row i.
     */
    public final String[] provinceNames = {"51246325", "51246325", "51246325",
            "51246325", "51246325", "51246325", "51246325", "51246325",
            "51246325", "51246325", "51246325", "51246325", "51246325",
            "51246325", "51246325", "51246325", "51246325", "51246325",
            "51246325", "51246325", "51246325", "51246325", "51246325",
            "51246325", "51246325", "51246325", "51246325", "51246325",
            "51246325", "51246325", "51246325", "51246325", "51246325",
            "51246325"};
    /**
     * Popup rows as maps keyed "No" and "name", the same keys the popup's SimpleAdapter reads.
     */
    private List<Map<String, Object>> mData;
    private MainLayout mainLayout;
    private PopupWindow popup;
    private LinearLayout seach;
    private RadioGroup radioGroup;

    public AboutCarLayout(Context context, MainLayout mainLayout) {
        super(context);
        this.mainLayout = mainLayout;
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getContext());
        view = LayoutInflater.from(getContext()).inflate(R.layout.aboutcar,
                null);
        addView(view, AppUtils.getMylpff());
        seach = (LinearLayout) view.findViewById(R.id.seach);
        radioGroup = (RadioGroup) view.findViewById(R.id.who_group);
        // The first tab's rows are loaded by a direct call below, not through this listener, so
        // this listener only handles later checks.
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.RadioButton1) {
                            SetYuyueData();// 订单预约信息
                        } else if (checkedId == R.id.RadioButton2) {
                            SetChaxunData();// 订单查询信息
                        } else if (checkedId == R.id.RadioButton3) {
                            SetXueyuanData();// 学员信息
                        }
                    }
                });
        listView = (ListView) view.findViewById(R.id.sign_listView1);
        listView3 = (ListView) view.findViewById(R.id.sign_listView3);
        // Must run after seach, listView and listView3 are looked up, because it sets their
        // visibility; calling it earlier would throw a NullPointerException.
        SetYuyueData();

        // The list is created and filled before the popup adapter below is given it.
        mData = new ArrayList<Map<String, Object>>();
        setDate();
        View popView = LayoutInflater.from(getContext()).inflate(
                R.layout.popupdrop, null);
        listView4 = (ListView) popView.findViewById(R.id.pop_listview);
        // In each popup row, the "No" value goes to company_item and the "name" value goes to
        // text02.
        listView4.setAdapter(new SimpleAdapter(getContext(), mData,
                R.layout.company_item, new String[]{"No", "name"}, new int[]{
                R.id.company_item, R.id.text02}));
        listView4.setOnItemClickListener(this);

        // Fills the whole window and takes focus, so input goes to the popup while it is shown.
        popup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                true);
        popup.setAnimationStyle(R.style.PopupAnimation);

        // ARGB colour with alpha 0x7d (125 of 255, about 49% opaque) over the gray c0c0c0, which
        // dims what lies behind the popup.
        ColorDrawable dw = new ColorDrawable(0x7dc0c0c0);
        popup.setBackgroundDrawable(dw);
        popup.setClippingEnabled(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void setDate() {
        // One map per index; for example, i = 0 gives No = provinceNames[0] and name =
        // provinceNos[0]. An extra provinceNames entry is ignored, and a shorter provinceNames
        // array would throw an ArrayIndexOutOfBoundsException.
        for (int i = 0; i < provinceNos.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("No", provinceNames[i]);
            map.put("name", provinceNos[i]);
            mData.add(map);
        }
    }

    // 订单预约
    private void SetYuyueData() {
        // Shows the day list and hides the search bar and the student list before rebuilding the
        // rows.
        seach.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView3.setVisibility(View.GONE);
        list = new ArrayList<AboutCarEntity>();
        // Each of the seven rows gets the same three slots; only the first and third slots carry
        // flag "0".
        for (int i = 0; i < 7; i++) {
            AboutCarItemEntity itemEntity1 = new AboutCarItemEntity(
                    "08:00-12:00", "51245213", "张三", "0");
            AboutCarItemEntity itemEntity2 = new AboutCarItemEntity(
                    "13:00-17:00", "51245213", "李四", "1");
            AboutCarItemEntity itemEntity3 = new AboutCarItemEntity(
                    "17:00-20:00", "51245213", "王武", "0");
            // The parenthesized sum is computed before concatenation, so i = 3 gives a date ending
            // in "-23", and the rows cover days 20 to 26.
            list.add(new AboutCarEntity("2015-04-" + (20 + i), itemEntity1,
                    itemEntity2, itemEntity3));
        }

        // The adapter also receives this layout; a new adapter replaces the previous one on every
        // call.
        listAdapter = new AboutCarAdapter(getContext(), list, this);
        listView.setAdapter(listAdapter);
    }

    // 订单查询
    private void SetChaxunData() {
        // Same view switch as the first tab, but every slot is flagged "1" and the day is 14 + i,
        // covering days 14 to 20.
        seach.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView3.setVisibility(View.GONE);
        list = new ArrayList<AboutCarEntity>();
        for (int i = 0; i < 7; i++) {
            AboutCarItemEntity itemEntity1 = new AboutCarItemEntity(
                    "08:00-12:00", "51245213", "赵柳", "1");
            AboutCarItemEntity itemEntity2 = new AboutCarItemEntity(
                    "13:00-17:00", "51245213", "李琦", "1");
            AboutCarItemEntity itemEntity3 = new AboutCarItemEntity(
                    "17:00-20:00", "51245213", "张三风", "1");
            list.add(new AboutCarEntity("2015-03-" + (14 + i), itemEntity1,
                    itemEntity2, itemEntity3));
        }

        listAdapter = new AboutCarAdapter(getContext(), list, this);
        listView.setAdapter(listAdapter);
    }

    // 学员信息
    private void SetXueyuanData() {
        // Reverses the first tabs' visibility: the search bar and the student list appear and the
        // day list hides.
        seach.setVisibility(View.VISIBLE);
        listView3.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        list3 = new ArrayList<AboutCarXueyuanEntity>();
        for (int i = 0; i < 20; i++) {
            // 51245652 + i is an int sum before + "" turns it into text, so i = 3 gives
            // "51245655". The phone text appends i as text, so i = 12 adds two digits. The hours
            // are 43 + i, so i = 19 gives 62.
            list3.add(new AboutCarXueyuanEntity(51245652 + i + "", "陈明",
                    "1380000000" + i, (43 + i) + "学时"));
        }
        listAdapter3 = new AboutCarXueyuanAdapter(getContext(), list3);
        listView3.setAdapter(listAdapter3);
    }

    public void showPop() {
        // who_group supplies the window to attach to. The popup is centered horizontally and
        // shifted 55 pixels up by the y offset.
        popup.showAtLocation((View) view.findViewById(R.id.who_group), Gravity.CENTER_HORIZONTAL,
                0, -55);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only the popup list is handled: a tap dismisses the popup if it is showing, and the
        // tapped position is not used.
        switch (parent.getId()) {
            case R.id.pop_listview:
                if (popup.isShowing()) {
                    popup.dismiss();
                    return;
                }
                break;

            default:
                break;
        }

    }

}
