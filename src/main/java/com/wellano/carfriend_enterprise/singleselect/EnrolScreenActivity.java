/*
 * Lets the user pick from option names passed in by the caller and returns the choice as an
 * activity result. onCreate reads the extras "choosed", "s_array" and "type", then runs findViews,
 * updateTitle and init in that order, because updateTitle writes to the classify view that
 * findViews looks up. init turns the already chosen names into positions for SelectScreenAdapter
 * and sets single or multiple mode from type. onClick reads the adapter's selection and sends it
 * back under "selectCheXing".
 */
package com.wellano.carfriend_enterprise.singleselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class EnrolScreenActivity extends BaseActivity implements View.OnClickListener{
    Activity mActivity;
    private TextView tvButon,classify;
    private GridView gridViewBanxing;
    /**
     * Comma-joined names chosen earlier; the intent must carry it, since init splits it without a
     * null check.
     */
    private String choosed = "";//已选择的项目
    private String[] optionNames;//筛选项目数组
    /**
     * Only "chexing" and "tese" are handled; any other value leaves the title name and label
     * unset, keeps the adapter in its default single mode and makes the confirm button do nothing.
     */
    private String type = "";//筛选类型
    /**
     * Positions of the preselected options as a comma-terminated list, built by init and parsed by
     * the adapter constructor.
     */
    private String slectFirst = "";
    private List<String> listChexing;
    SelectScreenAdapter adapterBanxing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrol_screen_chexing_layout);
        choosed = getIntent().getStringExtra("choosed");
        optionNames=getIntent().getExtras().getStringArray("s_array");
        type=getIntent().getStringExtra("type");
        findViews();
        updateTitle();
        init();
    }

    public  void updateTitle(){
        titleBarOnlyBack();
        // type is dereferenced here, so the "type" extra must be supplied.
        if (type.equals("chexing")){
            titleBar.setBackName("选择车型");
            classify.setText("车型");
        }else if (type.equals("tese")){
            titleBar.setBackName("教学特色");
            classify.setText("特色");
        }
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();

    }
    protected void findViews() {
        mActivity = this;
        gridViewBanxing = (GridView) findViewById(R.id.grid_screen_chexing);
        tvButon = (TextView) findViewById(R.id.tv_select_pay_sure);
        tvButon.setOnClickListener(this);
        classify= (TextView) findViewById(R.id.classify);
    }



    protected void init() {
        // Maps names to their indices: with optionNames {"A","B","C"} and choosed "A,C",
        // slectFirst becomes "0,2,". The trailing comma yields an empty piece that the adapter
        // skips. Because slectFirst is appended to, this relies on init running once.
        String[] choosed_switch=choosed.split(",");
        for (int i = 0; i <optionNames.length ; i++) {
            for (int j = 0; j <choosed_switch.length ; j++) {
                if (optionNames[i].equals(choosed_switch[j])){
                    slectFirst=slectFirst + i+",";
                }

            }
        }
        // The option names reach the adapter only through setLists below, and that list is what
        // the grid shows.
        adapterBanxing = new SelectScreenAdapter(EnrolScreenActivity.this,
                listChexing,slectFirst);
        if(type.equals("chexing")){
            adapterBanxing
                    .setMultipleType(false);
        }else if (type.equals("tese")){
            adapterBanxing.setMultipleType(true);
            adapterBanxing.setMaxNum(4);//教学特色最多4个
        }
        gridViewBanxing.setAdapter(adapterBanxing);
        List<String> list= new ArrayList<>();
        for (int i = 0; i <optionNames.length ; i++) {
            list.add(optionNames[i]);
        }
        adapterBanxing.setLists(list);
        adapterBanxing.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Intent data;
        Bundle bundle;
        switch (v.getId()) {
            // Finishing without setResult returns RESULT_CANCELED to the caller.
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.tv_select_pay_sure:
                data=new Intent();
                bundle=new Bundle();
                if (type.equals("chexing")){
                    String selectCheXing="";
                    // getSelectedItem builds a fresh list on each call. The loop keeps the last
                    // selected name in list order; in single mode a tap clears the other
                    // selections, so normally one remains.
                    if (adapterBanxing.getSelectedItem().size() > 0) {
                        for (int i = 0; i < adapterBanxing.getSelectedItem()
                                .size(); i++) {
                            selectCheXing = adapterBanxing.getSelectedItem().get(i);
                        }
                        bundle.putString("selectCheXing", selectCheXing.toString());//选择的车型
                        data.putExtras(bundle);
                        setResult(Activity.RESULT_OK,data);
                        finish();

                    }else {
                        // A duration of 0 equals Toast.LENGTH_SHORT; the screen stays open so the
                        // user can still pick.
                        Toast.makeText(this,"至少选择1个",0).show();
                    }
                }else if (type.equals("tese")){
                    String selectCheXing="";
                    if (adapterBanxing.getSelectedItem().size() > 0) {
                        for (int i = 0; i < adapterBanxing.getSelectedItem()
                                .size(); i++) {
                            // Joins names with commas, so selected ["A","C"] gives "A,C". This
                            // matches the format init splits when the screen is opened again.
                            if (i!=0){
                                selectCheXing=selectCheXing+",";
                            }
                            selectCheXing=selectCheXing+ adapterBanxing.getSelectedItem().get(i);
                        }
                        bundle.putString("selectCheXing", selectCheXing.toString());//选择的特色
                        data.putExtras(bundle);
                        setResult(Activity.RESULT_OK,data);
                        finish();
                    }else {
                        Toast.makeText(this,"至少选择1个",0).show();
                    }
                }

                break;
            default:
                break;
        }
    }

}
