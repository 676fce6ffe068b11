/*
 * Shows the details of one order, loaded by posting the order id from the intent extra "id" to the
 * order-info endpoint. initView binds the views, and initData builds the progress-step adapter
 * over an empty list and then starts the request. onResponse fills in the order number, name,
 * phone, status banner, payment type, avatar and step list. The phone row dials whatever number
 * the response wrote into tv_phone, after a call-permission check.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.enroll.adapter.OrderjinduAdapter;
import com.wellano.carfriend_enterprise.enroll.bean.OrderDetailsBean;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.view.MyListView;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @描述： 订单详情页面
 */

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_head;
    private ScrollView scrollView;

    List<OrderDetailsBean.DataBean.PROCEDURESBean> oderJundusList;
    private LinearLayout ll_payError;
    private MyListView listOrderJindu;
    private OrderjinduAdapter orderjinduAdapter;
    private TextView tv_dingdan, tv_name, tv_phone, tv_order_type, tv_message;
    /**
     * Order id read from the intent; initData must set it before getBMOrderInfo puts it into the
     * params.
     */
    private String id = "";
    private ProgressDialog progressDialog;
    /**
     * Order status from the response; only 10, 16 and 17 show the error banner, and the value is
     * also passed to the step adapter.
     */
    private int DDZT;
    private RelativeLayout rl_phone;
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        updateTitle();
        initView();
        initData();
    }

    private void initView() {
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_phone.setOnClickListener(this);
        listOrderJindu = (MyListView) findViewById(R.id.list_order_jindu);
        tv_dingdan = (TextView) findViewById(R.id.tv_dingdan);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        ll_payError = (LinearLayout) findViewById(R.id.ll_payError);
        tv_message = (TextView) findViewById(R.id.tv_message);
        scrollView = findViewById(R.id.scrollView);
        // The scroll view starts at the top, and the nested list is made non-focusable so it does
        // not take focus inside the scroll view.
        scrollView.smoothScrollTo(0, 0);
        listOrderJindu.setFocusable(false);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        oderJundusList = new ArrayList<>();
        // The adapter starts with an empty list; the real steps arrive later through setListDatas,
        // because onResponse swaps the field for a new list that the adapter was not built with.
        orderjinduAdapter = new OrderjinduAdapter(this, oderJundusList);
        listOrderJindu.setAdapter(orderjinduAdapter);
        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
        getBMOrderInfo();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("订单详情");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.rl_phone:
                // The call starts only if the permission helper reports the permission as granted
                // (request code 1); the number dialed is the text currently shown in tv_phone.
                if (CheckPermissionUtil.getCallPermission(OrderDetailsActivity.this, "获取电话权限，以便拨打客服电话", 1)) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString())));

                }
                break;
        }
    }

    /**
     * 获取报名订单详情
     */
    private void getBMOrderInfo() {
        String url = AppPublicData.httpxcbUrl + "/baomingapi/EmpBaoMingOrder/GetEmpBMOrderInfo";
        Map<String, String> params = new HashMap<>(1);//容量
        params.put("id", id);//订单id
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {

            @Override
            public String parseNetworkResponse(Response response, int i) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            // Inside this method the int parameter named id hides the order-id field.
            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed before parsing, so every response outcome clears it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    OrderDetailsBean orderDetailsBean = new Gson().fromJson(response, OrderDetailsBean.class);
                    if (orderDetailsBean != null) {
                        String message = orderDetailsBean.getMessage();
                        if (orderDetailsBean.getCode() == 0) {
                            oderJundusList = orderDetailsBean.getData().getPROCEDURES();
                            tv_dingdan.setText(orderDetailsBean.getData().getORDERID() + "");
                            tv_name.setText(orderDetailsBean.getData().getNAME());
                            tv_phone.setText(orderDetailsBean.getData().getPHONENUM() + "");

                            DDZT = orderDetailsBean.getData().getDDZT();
                            // Status 10 shows "order cancelled", 16 shows "order refund" and 17
                            // shows "unpaid, timed out" in the banner; any other status hides the
                            // banner.
                            if (DDZT == 10 || DDZT == 16 || DDZT == 17) {
                                ll_payError.setVisibility(View.VISIBLE);
                                if (DDZT == 10) {
                                    tv_message.setText("订单已取消");
                                } else if (DDZT == 16) {
                                    tv_message.setText("订单退款");
                                } else if (DDZT == 17) {
                                    tv_message.setText("超时未支付");
                                }

                            } else {
                                ll_payError.setVisibility(View.GONE);
                            }

                            // Payment type 0 is shown as online, and any other value as offline.
                            if (orderDetailsBean.getData().getZFLX() == 0) {
                                tv_order_type.setText("线上支付");
                            } else {
                                tv_order_type.setText("线下支付");
                            }
                            // The avatar loads with the placeholder options below, so an empty or
                            // failing image URL shows the default picture.
                            ImageLoader.getInstance().displayImage(orderDetailsBean.getData().getHEADIMG(), iv_head, getDisplay64ptions());
                            orderjinduAdapter.setListDatas(oderJundusList, orderDetailsBean.getData().getPRODUCTNAME(), orderDetailsBean.getData().getMONEY(), DDZT);
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "解析错误，提交失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }

            }


        });
    }


    /**
     * 加载图片，空图
     */
    public static DisplayImageOptions getDisplay64ptions() {
        // Static, so it can be called without an activity instance; RGB_565 uses 2 bytes per pixel
        // rather than the 4 of ARGB_8888, and resetting the view before loading clears any earlier
        // image while the placeholder shows.
        DisplayImageOptions options = new DisplayImageOptions.Builder()// 加载图片时的图片
                .showImageOnLoading(R.drawable.moren)
                // 没有图片资源时的默认图片
                .showImageForEmptyUri(R.drawable.moren)
                // 加载失败时的图片
                .showImageOnFail(R.drawable.moren)
                // 关闭硬盘缓存
                .cacheOnDisc(false).considerExifParams(true)
                // 设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        return options;
    }
}
