/*
 * Lets the user choose job titles from four fixed names and returns them comma-joined as the
 * activity result. onCreate reads the current title from the "zhiwu" extra. init preselects its
 * position and sets up SelectScreenAdapter in multiple mode, with the cap equal to the number of
 * names. The confirm button joins the selected names and returns them under "selectTese".
 */
package com.wellano.carfriend_enterprise.singleselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class TeseActivity extends BaseActivity implements View.OnClickListener {
    Activity mActivity;
    private TextView tvButon;
    private GridView gridViewBanxing;
    private String zhiwu = "";//当前职务
    /**
     * Defaults to "0", so the first name is preselected when "zhiwu" matches none of the names or
     * is absent.
     */
    private String slectFirst = "0";
    private List<String> listChexing;
    SelectScreenAdapter adapterBanxing;
    String selectCheXing;
    /**
     * Indices into this array are the positions the adapter stores, so the order of names matters.
     */
    private String[] positionNames={"校长","主任","教练","业务人员"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enrol_screen_chexing_layout);
        zhiwu = getIntent().getStringExtra("zhiwu");
        updateTitle();
        findViews();
        init();
    }

    public  void updateTitle(){
        titleBarOnlyBack();
        titleBar.setBackName("选择职务");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();

    }
    protected void findViews() {
        mActivity = this;
        gridViewBanxing = (GridView) findViewById(R.id.grid_screen_chexing);

        tvButon = (TextView) findViewById(R.id.tv_select_pay_sure);
        tvButon.setOnClickListener(this);
    }



    protected void init() {
        for (int i = 0; i <positionNames.length ; i++) {
            // equals is called on the array element, so a null "zhiwu" just matches nothing; "教练"
            // gives slectFirst "2".
            if (positionNames[i].equals(zhiwu)){
                slectFirst=""+ i;
            }

        }
        adapterBanxing = new SelectScreenAdapter(TeseActivity.this,
                listChexing,slectFirst);
        // Multiple mode needs setMaxNum, otherwise the adapter's limit stays at 0.
        adapterBanxing
                .setMultipleType(true);
        // With the cap equal to the four names, all of them can be checked at once; the adapter
        // still refuses to uncheck the last checked one.
        adapterBanxing.setMaxNum(positionNames.length);
        gridViewBanxing.setAdapter(adapterBanxing);
        List<String> list=new ArrayList<>();
        for (int i = 0; i <positionNames.length ; i++) {
            list.add(positionNames[i]);
        }
        adapterBanxing.setLists(list);

        adapterBanxing.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        Intent data;
        Bundle bundle;
        switch (v.getId()) {
            // Back finishes without a result, so the caller gets RESULT_CANCELED.
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.tv_select_pay_sure:
                selectCheXing="";
                    // Builds for example "校长,教练" from two selected names; with none selected, the
                    // result is an empty string.
                    if (adapterBanxing.getSelectedItem().size() > 0) {
                        for (int i = 0; i < adapterBanxing.getSelectedItem()
                                .size(); i++) {
                            if (i>0){
                                selectCheXing = selectCheXing +","+ adapterBanxing.getSelectedItem().get(i);
                            }else {
                                selectCheXing =adapterBanxing.getSelectedItem().get(i);
                            }
                        }
                    }
                    // RESULT_OK is set even when nothing is selected, unlike the confirm path of
                    // EnrolScreenActivity.
                    data=new Intent();
                    bundle=new Bundle();
                    bundle.putString("selectTese", selectCheXing.toString());//选择的职务
                    data.putExtras(bundle);
                    setResult(Activity.RESULT_OK,data);
                    finish();

                break;
            default:
                break;
        }
    }

}
