/*
 * Shows a read-only evaluation passed in as the Serializable extra "data": the coach's comment
 * plus one row per evaluated item, each with a star rating. setData splits the comma-separated
 * Pjxm names and Pjxj scores in parallel and pairs the i-th name with the i-th score.
 */
package com.wellano.carfriend_enterprise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.entity.EvaluateResultItem;
import com.wellano.carfriend_enterprise.view.TitleBarView;

import java.util.ArrayList;

/**
 * 描述:评价详情页面
 */
public class EvaluateDetailActivity extends BaseActivity {
    private TextView mComment;
    private LayoutInflater mInflater;
    private EvaluateResultItem data;
    private LinearLayout mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_detail);

        data = (EvaluateResultItem) getIntent().getSerializableExtra("data");

        initView();
        initTitle();
        setData();

    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        mComment = (TextView) findViewById(R.id.activity_evdetail_emp_tv);
        mContent = (LinearLayout) findViewById(R.id.activity_el_detail_content);
    }

    private void initTitle() {
        titleBar.setTitleName("评价详情");
        titleBar.setBackOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluateDetailActivity.this.finish();
            }
        });
        titleBar.updateTitleShow();

    }

    private void setData() {

        ArrayList<String> arrayStar = new ArrayList<>();

        ArrayList<String> arrayXj = new ArrayList<>();

        // Names get a trailing colon for their label. Example: "Brake,Turn" becomes "Brake:" and
        // "Turn:".
        if (!TextUtils.isEmpty(data.getPjxm())) {
            String pjxm = data.getPjxm();
            String[] split = pjxm.split(",");
            for (int i = 0; i < split.length; i++) {
                String s = split[i] + ":";
                arrayStar.add(s);
            }
        }

        // Scores are parsed only when the name string is non-empty, so arrayXj stays empty
        // whenever there are no names.
        if (!TextUtils.isEmpty(data.getPjxm())) {
            String pjxj = data.getPjxj();
            String[] split = pjxj.split(",");
            for (int i = 0; i < split.length; i++) {
                String s = split[i];
                arrayXj.add(s);
            }
        }
        mComment.setText(data.getContent());

        // One inflated row per name. Example: scores "4,3.5" set 4.0 and 3.5 stars. Each name
        // needs a matching numeric score at the same index.
        for (int i =0;i<arrayStar.size();i++){

            View inflate = getLayoutInflater().inflate(R.layout.layout_evl_detail,null);

            TextView star_textview = (TextView) inflate.findViewById(R.id.star_textview);
            RatingBar ratingBar = (RatingBar) inflate.findViewById(R.id.evaluat_star3);

            star_textview.setText(arrayStar.get(i));
            float v = Float.valueOf(arrayXj.get(i));
            ratingBar.setRating(v);
            mContent.addView(inflate );

        }

    }
}
