/*
 * Lets the user pick training-content items from a grid and returns the picks to the caller. The
 * caller passes two JSON lists as intent extras: "xlnrData" holds every item and "selectedItems"
 * holds those already chosen. initData parses both with Gson, checks the grid position of each
 * preselected item in XlnrGridAdapter, then gives the full list to the adapter. initView must run
 * first because initData uses the adapter it creates. Tapping confirm turns the adapter's checked
 * items back into JSON under "selectedItems" and finishes with RESULT_OK.
 */
package com.wellano.carfriend_enterprise.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.sign.adapter.XlnrGridAdapter;
import com.wellano.carfriend_enterprise.sign.bean.EvaluateHJBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class XlnrActivity extends BaseActivity implements View.OnClickListener {
   private GridView gridview;
   private TextView tv_confirm;
   private XlnrGridAdapter adapter;
   private List<EvaluateHJBean.DataDTO.TrainingContentListDTO> data;
   private List<EvaluateHJBean.DataDTO.TrainingContentListDTO> selectData;
   String[] arrList={"侧方停车","直角转弯","坡道起步和定点停车","曲线行驶","倒车入库","上车操作","调整座椅和后视镜","安全带","远端开门法","科目训练"};
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_xlnr);
      initView();
      initData();
   }

   public void updateTitle() {
      titleBarOnlyBack();
      titleBar.setBackName("本次训练内容");
      titleBar.setShowNext(false);
      titleBar.updateTitleShow();
   }
   private void initView() {
      updateTitle();
      tv_confirm=(TextView)findViewById(R.id.tv_confirm);
      gridview = (GridView) findViewById(R.id.gridview);
      // data is still null here, so the adapter starts empty (its getCount returns 0 for a null
      // list); initData supplies the real list through setLists.
      adapter=new XlnrGridAdapter(this,data);
      gridview.setAdapter(adapter);
      tv_confirm.setOnClickListener(this);
   }

   private void initData() {
      String selectedItems = getIntent().getStringExtra("selectedItems");
      Gson gson=new Gson();
      String xlnrData = getIntent().getStringExtra("xlnrData");
      // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
      // TrainingContentListDTO objects instead of untyped maps.
      Type type=new TypeToken<List<EvaluateHJBean.DataDTO.TrainingContentListDTO>>(){}.getType();
      data=gson.fromJson(xlnrData,type);
      List<EvaluateHJBean.DataDTO.TrainingContentListDTO> array=gson.fromJson(selectedItems,type);
      selectData=array;
      if(selectData!=null && selectData.size()>0){
         for(int i=0;i<selectData.size();i++){
            for(int j=0;j<data.size();j++){
               // Matching relies on the DTO's equals, since the two lists are parsed separately;
               // each match checks index j, e.g. a selected item equal to data element 3 checks
               // grid position 3.
               if(selectData.get(i).equals(data.get(j))){
                  adapter.setItemChecked(j,true);
               }
            }
         }
      }
      adapter.setLists(data);
   }
   @Override
   public void onClick(View v) {
      if(v.getId()==R.id.RelativeLayoutBack){
         finish();
      }else if(v.getId()==R.id.tv_confirm){
         // The result follows grid order, not the order in which items were tapped.
         ArrayList<EvaluateHJBean.DataDTO.TrainingContentListDTO> selectedItems = adapter.getSelectedItem();
         Intent intent = new Intent();
         Gson gson = new Gson();
         String json = gson.toJson(selectedItems); // 将列表转换为 JSON 字符串
         intent.putExtra("selectedItems", json); // 将 JSON 字符串放入 Intent
         setResult(RESULT_OK, intent); // 设置结果为 RESULT_OK 表示成功
         finish(); // 结束 Activity
      }
   }
}
