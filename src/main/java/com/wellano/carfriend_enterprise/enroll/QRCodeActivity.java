/*
 * Shows three QR codes for the current employee that all encode the same server-supplied content
 * and differ only in the center image: the employee photo, or the app logo twice. Opening the
 * screen shows a progress dialog and posts to the share-info endpoint. A successful reply is
 * parsed into entity and five of its fields are saved to XCBPreference. Only then does
 * calculateView build the bitmaps, since it reads entity. Taps on the three option rows switch
 * which image is visible and set selectType and the caption, and the card tap hands both to
 * MyQRCodeActivity.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.enroll.bean.QrBean;
import com.wellano.carfriend_enterprise.enroll.util.CircleImgUtil;
import com.wellano.carfriend_enterprise.enroll.utils.MakeQRCodeUtil;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p>
 * Description: [二维码页面]<br/>
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
   /**
    * Measured size of ewm_head, filled in by calculateView; the QR bitmaps themselves are sized in
    * pixels derived from 135 dp instead.
    */
   private int width;
    private int height;
    private TextView tv_title_qrcode;
    private ImageView iv_ewm_head;
    private ImageView iv_ewm_name;
    private ImageView iv_ewm_number;
    private ImageView ewm_head;
    /**
     * QR bitmap for the photo option and its center image; logo_head starts as the circular
     * placeholder and is replaced by the circular downloaded photo when loading completes.
     */
    private Bitmap bitmap_head;
    private Bitmap logo_head;
    private ImageView ewm_name;
    private ImageView ewm_number;
    private Bitmap bitmap_name;
    private Bitmap bitmap_number;
    private Bitmap logo_name;
    private Bitmap logo_number;
    /**
     * Current option: 1 photo, 2 name, 3 referral code, as set in onClick. It starts at 1 to match
     * the photo row that initView marks as selected, and it is forwarded to MyQRCodeActivity.
     */
    private int selectType=1;
    private Intent intent;
    private ProgressDialog progressDialog;
    /**
     * Parsed server reply, assigned only in onResponse; calculateView dereferences
     * entity.getData(), so it must not run before a reply with code 0 arrives.
     */
    private QrBean entity; // 二维码实体
    /**
     * initView runs after setContentView because it looks up views from this layout, and it ends
     * by starting the network request.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qrcode);
        updateTitle();
        initView();

    }
    private void initView() {

        iv_ewm_head = (ImageView) findViewById(R.id.iv_ewm_head);
        iv_ewm_name = (ImageView) findViewById(R.id.iv_ewm_name);
        iv_ewm_number = (ImageView) findViewById(R.id.iv_ewm_number);
        ewm_head = (ImageView) findViewById(R.id.ewm_head);
        ewm_name = (ImageView) findViewById(R.id.ewm_name);
        ewm_number = (ImageView) findViewById(R.id.ewm_number);
        tv_title_qrcode = (TextView) findViewById(R.id.tv_title_qrcode);
        // All three markers are reset before the photo row is marked, giving the same one-selected
        // state that onClick keeps.
        initSelect();
        iv_ewm_head.setImageResource(R.drawable.ewm_icon_xuanzhong);

        initData();
    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        this.titleBar.setBackName("生成二维码");
        this.titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initData() {
        // The dialog is indeterminate and cancelable, so the user may already have closed it; both
        // request callbacks therefore check isShowing before dismissing.
        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在上传中...", true, true);
        getShareEmpUrl();
    }
    private void calculateView() {
        // Stores the measured size of ewm_head in width and height before the images are built.
        ewm_head.measure(-2, -2);
        height = ewm_head.getMeasuredHeight();
        width = ewm_head.getMeasuredWidth();
        //头像
        ImageLoader.getInstance().loadImage(entity.getData().getPhoto(), new ImageLoadingListener() {
            // Runs as soon as loading starts and builds the photo variant with a placeholder, so
            // ewm_head shows a code while the download runs; onLoadingComplete rebuilds it with
            // the real photo.
            @Override
            public void onLoadingStarted(String s, View view) {
                 logo_head = MakeQRCodeUtil.gainBitmap(QRCodeActivity.this,R.drawable.img_head_sixty_four);
                 // Crops the placeholder to a circle, using its height as the diameter.
                 logo_head = CircleImgUtil.createCircleImage(logo_head,logo_head.getHeight());
                // 135 dp converted to pixels with rounding, e.g. density 3.0 gives 405.5,
                // truncated to 405; density 1.5 gives 203.
                int widths = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
                try {
                    // If encoding fails, the WriterException is only logged and ewm_head keeps
                    // whatever it showed before.
                    bitmap_head = MakeQRCodeUtil.makeQRImage(logo_head, entity.getData().getQrCodeContent(),widths, widths);
                    Bitmap bitmap_bg = MakeQRCodeUtil.gainBitmap(QRCodeActivity.this,R.drawable.ewm_lunkuo);
                    bitmap_head = MakeQRCodeUtil.addBackground(QRCodeActivity.this,bitmap_head, bitmap_bg);
                    ewm_head.setImageBitmap(bitmap_head);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            // A failed download leaves the placeholder version built in onLoadingStarted in place.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The downloaded photo replaces the placeholder logo, and the QR is rebuilt the
                // same way. An empty photo url completes with no bitmap, so the placeholder stays.
                if (bitmap == null) {
                    return;
                }
                logo_head  =  bitmap;
                // Same circular crop and 135 dp size as the placeholder pass, so the two versions
                // occupy the view the same way.
                logo_head = CircleImgUtil.createCircleImage(logo_head,logo_head.getHeight());
                int widths = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
                try {
                    bitmap_head = MakeQRCodeUtil.makeQRImage(logo_head, entity.getData().getQrCodeContent(),widths, widths);
                    Bitmap bitmap_bg = MakeQRCodeUtil.gainBitmap(QRCodeActivity.this,R.drawable.ewm_lunkuo);
                    bitmap_head = MakeQRCodeUtil.addBackground(QRCodeActivity.this,bitmap_head, bitmap_bg);
                    ewm_head.setImageBitmap(bitmap_head);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // The name and referral variants use the same logo and the same content; they differ only
        // in which view shows them and which caption onClick sets.
        logo_name   = MakeQRCodeUtil.gainBitmap(this,R.drawable.logo);
        logo_number = MakeQRCodeUtil.gainBitmap(this,R.drawable.logo);
        // One outline bitmap is shared as the background for both logo variants.
        Bitmap bitmap_bg = MakeQRCodeUtil.gainBitmap(QRCodeActivity.this,R.drawable.ewm_lunkuo);
        try {
            //这里要将dp转换成px传进去
            int widths = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
            bitmap_name = MakeQRCodeUtil.makeQRImage(logo_name, entity.getData().getQrCodeContent(),widths, widths);
            bitmap_name = MakeQRCodeUtil.addBackground(this,bitmap_name,bitmap_bg);
            bitmap_number = MakeQRCodeUtil.makeQRImage(logo_number, entity.getData().getQrCodeContent(),widths, widths);
            bitmap_number = MakeQRCodeUtil.addBackground(this,bitmap_number, bitmap_bg);
            ewm_name.setImageBitmap(bitmap_name);
            ewm_number.setImageBitmap(bitmap_number);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    //点击事件
    @Override
    public void onClick(View view) {
        // Each option case resets the markers, marks its own row, records selectType and shows one
        // QR view; the other two become INVISIBLE, so they keep their layout space and the visible
        // code does not shift position.
        switch (view.getId()) {
            //返回
            case R.id.RelativeLayoutBack:
                this.finish();
                break;
            case R.id.ll_ewm_head://头像学车不
                initSelect();
                iv_ewm_head.setImageResource(R.drawable.ewm_icon_xuanzhong);
                selectType = 1;
                ewm_head.setVisibility(View.VISIBLE);
                ewm_name.setVisibility(View.INVISIBLE);
                ewm_number.setVisibility(View.INVISIBLE);
                tv_title_qrcode.setText("学车不");
                break;
            case R.id.ll_ewm_name://姓名
                initSelect();
                iv_ewm_name.setImageResource(R.drawable.ewm_icon_xuanzhong);
                selectType = 2;
                ewm_head.setVisibility(View.INVISIBLE);
                ewm_name.setVisibility(View.VISIBLE);
                ewm_number.setVisibility(View.INVISIBLE);
                // The name and referral captions come from preferences written by onResponse, so
                // they reflect the last successful reply.
                tv_title_qrcode.setText(XCBPreference.getString("Emp_Name"));//title是账号名字
                break;
            case R.id.ll_ewm_number://推荐码
                initSelect();
                iv_ewm_number.setImageResource(R.drawable.ewm_icon_xuanzhong);
                selectType = 3;
                ewm_head.setVisibility(View.INVISIBLE);
                ewm_name.setVisibility(View.INVISIBLE);
                ewm_number.setVisibility(View.VISIBLE);
                tv_title_qrcode.setText(XCBPreference.getString("Emp_REFERRALCODE"));
                break;
            case R.id.card_ewm://我的二维码
                // The selection and caption are stored in preferences and also sent as extras,
                // then this screen finishes so it is not left under MyQRCodeActivity.
                intent =new Intent(QRCodeActivity.this,MyQRCodeActivity.class);
                XCBPreference.setSelectType(selectType);
                XCBPreference.setTitle_qr(tv_title_qrcode.getText().toString());
                intent.putExtra("selectType",selectType);
                intent.putExtra("title_qr",tv_title_qrcode.getText().toString());
                startActivity(intent);
                this.finish();
                break;
        }
    }
    //初始化点击切换的图片
    public void initSelect(){
        // Resets all three option markers to the unselected icon; callers then set the chosen one.
        iv_ewm_head.setImageResource(R.drawable.ewm_icon_weixuan);
        iv_ewm_name.setImageResource(R.drawable.ewm_icon_weixuan);
        iv_ewm_number.setImageResource(R.drawable.ewm_icon_weixuan);
    }
    /**
    * @Description: 获取分享链接
    */
    private void getShareEmpUrl() {
        // Posts with an empty parameter map; nothing is ever put into params.
        String url = AppPublicData.httpxcbUrl+"/baomingapi/BaoMingUserInfo/GetShareEmpUrl";
        HashMap<String, String> params = new HashMap<String, String>(1);
        OkHttpUtils.post().url(url).params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int arg1)
                    throws Exception {
                // Reads the whole response body as text; the returned string is what onResponse
                // receives.
                String string = response.body().string();
                return string;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Dismisses the dialog, then shows a network hint when the exception's class name
                // contains NetworkException, or the exception text otherwise; calculateView is
                // never reached on this path.
                Log.d("ErrorRequest", "onError: " + e.getMessage());//日志查询
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int arg1) {
                /**
                 *返回结果
                 */
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // An empty body, a body Gson cannot parse and a nonzero code each end with a
                // toast; only code 0 stores the data and builds the QR images.
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    try {
                        entity = gson.fromJson(response, QrBean.class);
                    } catch (JsonSyntaxException e) {
                        entity = null;
                    }
                    if (entity != null) {
                        if (entity.getCode() == 0) {
                            // Emp_Name and Emp_REFERRALCODE are read back by onClick for the
                            // option captions.
                            XCBPreference.setString("QrCodeContent", entity.getData().getQrCodeContent());
                            XCBPreference.setString("ShareUrl", entity.getData().getShareUrl());
                            XCBPreference.setString("Emp_Name",entity.getData().getName());
                            XCBPreference.setString("Emp_REFERRALCODE",entity.getData().getReferralCode());
                            XCBPreference.setString("Emp_Photo",entity.getData().getPhoto());
                            // Runs only after entity holds a code-0 reply, which calculateView
                            // requires.
                            QRCodeActivity.this.calculateView();
                        } else {
                            Toast.makeText(getApplicationContext(), entity.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "解析错误，获取二维码信息失败", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }
}
