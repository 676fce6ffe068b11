/*
 * Displays a shareable QR code for the signed-in user and lets them save it, preview the share
 * page, or share it to WeChat. The identity read in onCreate chooses the path. Identity "2" draws
 * straight away from the stored QrCodeContent in the style passed by the intent. Identity "1"
 * first posts its ID to the share-url endpoint, stores the returned QrCodeContent and ShareUrl in
 * preferences, and then draws style 3. calculateView writes the finished image into the bitmap
 * field that the save action reads, and selectType is appended to the stored ShareUrl for preview.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.enroll.bean.QrBean;
import com.wellano.carfriend_enterprise.enroll.util.CircleImgUtil;
import com.wellano.carfriend_enterprise.enroll.utils.MakeQRCodeUtil;
import com.wellano.carfriend_enterprise.enroll.utils.ToolImage;
import com.wellano.carfriend_enterprise.sharelistener.ShareListener;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.utils.ShareUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyQRCodeActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    /**
     * QR style: it is read from the intent for identity "2" and fixed at 3 for identity "1". It is
     * also appended to the preview URL as qrtype.
     */
    private int selectType = 0;
    private String enrollType = "";
    private String title_qrcode;
    /**
     * bitmap is the finished QR image shown in iv_ewm and saved to the gallery. It stays null
     * until calculateView draws one successfully.
     */
    private Bitmap logo, bitmap;
    private QrBean entity;
    private ImageView iv_ewm;
    private TextView tv_title_myqrcode;
    private TextView tv_cardview2;
    private ProgressDialog progressDialog;
    /**
     * Record id posted to the share-url endpoint; it is filled from the "ID" extra only for
     * identity "1".
     */
    private String ID = "";
    private int height;
    private int width;

    private UMShareListener mShareListener;  //分享回调监听器


    /**
     * 分享的handler
     */
    private Handler handler = new Handler() {
        // Turns share outcomes into toasts: what 111 means success, 112 failure and 113 cancel,
        // and any other code is ignored. This handler is given to ShareListener in onCreate.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:           //分享结果状态回调信息
                    Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 112:
                    Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_LONG).show();
                    break;
                case 113:
                    Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        updateTitle();
        initView();

        intent = getIntent();
        // A null or empty "Identity" falls back to "Identity_local". If neither yields "1" or "2",
        // no QR is drawn and progressDialog stays null.
        if (XCBPreference.getString("Identity") != null && !XCBPreference.getString("Identity").equals("")) {
            enrollType = XCBPreference.getString("Identity");
        } else {
            enrollType = XCBPreference.getString("Identity_local");
        }
        title_qrcode = intent.getStringExtra("title_qr");
        // A missing or empty extra uses the default title. For every style except 1, this TextView
        // text is also rendered into the image as a watermark.
        if (title_qrcode == null || title_qrcode.equals("")) {
            title_qrcode = "学车不";
        }
        tv_title_myqrcode.setText(title_qrcode);
        // 根据类型调用不同的二维码生成显示方法
        if (enrollType.equals("2")) {
            // When the extra is absent, the default is style 1, the avatar-centred code.
            selectType = intent.getIntExtra("selectType", 1);
            tv_cardview2.setText("更新二维码样式");
            calculateView(selectType);
        } else if (enrollType.equals("1")) {
            selectType = 3;
            ID = intent.getStringExtra("ID");
            tv_cardview2.setText("更新二维码名片");
            // The dialog is created before getShareBmdUrl because that method's onResponse calls
            // isShowing() with no null check.
            progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);
            getShareBmdUrl();
        }
        // The listener is built after drawing has started, but it is used only when share runs
        // from a tap.
        mShareListener = new ShareListener(this, handler);
    }

    private void initView() {
        iv_ewm = (ImageView) findViewById(R.id.iv_ewm);
        tv_title_myqrcode = (TextView) findViewById(R.id.tv_title_myqrcode);
        tv_cardview2 = (TextView) findViewById(R.id.tv_cardview2);
    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("我的二维码");
        titleBar.setShowNext(true);
        titleBar.setNextName("预览");
        titleBar.updateTitleShow();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.RelativeLayoutNext:
                intent = new Intent(this, WebviewActivity.class);
                // For example, selectType 3 appends "&qrtype=3". For identity "1", the base is the
                // ShareUrl that getShareBmdUrl stored.
                String url = XCBPreference.getString("ShareUrl") + "&qrtype=" + selectType;
                intent.putExtra("webview_url", url);
                intent.putExtra("webview_title", "分享预览");
                startActivity(intent);
                break;
            case R.id.card_ewm_save:
                // No image has been drawn yet, so there is nothing to save.
                if (bitmap == null) {
                    break;
                }
                ToolImage.saveImageToGallery(MyQRCodeActivity.this, bitmap);
                Toast.makeText(MyQRCodeActivity.this, "已保存到手机", Toast.LENGTH_LONG).show();
                break;
            case R.id.card_ewm_update:
                // Identity "2" replaces this screen with QRCodeActivity. Identity "1" leaves this
                // screen open beneath the station list, and it closes later on the
                // MyQRCodeActivityFinish event handled below.
                if (enrollType.equals("2")) {
                    intent = new Intent(this, QRCodeActivity.class);
                    startActivity(intent);
                    finish();
                } else if (enrollType.equals("1")) {
                    intent = new Intent(this, EnrollStationListActivity.class);
                    intent.putExtra("QRType", 1);
                    startActivity(intent);
                }
                break;
            case R.id.iv_pengyouquan:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_weixin:
                share(SHARE_MEDIA.WEIXIN);
                break;
        }
    }


    /**
     * Shares the stored ShareUrl as a web link with the app logo as thumbnail, and sends the
     * result to mShareListener, which was built with the handler above.
     */
    private void share(SHARE_MEDIA share_type) {
        if ((share_type == SHARE_MEDIA.WEIXIN || share_type == SHARE_MEDIA.WEIXIN_CIRCLE)) {          //如果选择微信或微信朋友圈
            // Both WeChat targets need the client installed; without it the share stops after a
            // toast.
            if (!ShareUtils.isWeixinAvilible(this)) {                                     //检查微信客户端
                PromtTools.showToast(getApplicationContext(), "请安装最新版微信客户端");
                return;
            }
        }
        //实例化UMWeb对象,参数为网络路径url
        UMWeb web = new UMWeb(XCBPreference.getString("ShareUrl"));
        // Identities other than "1" and "2" get no title on the shared link.
        if (enrollType.equals("1")) {
            web.setTitle("学车不-" + XCBPreference.getString("StationNAME"));//分享标题
        } else if (enrollType.equals("2")) {
            web.setTitle("学车不-" + XCBPreference.getString("Emp_Name"));//分享标题
        }

        web.setDescription("来自学车不");//分享描述
        web.setThumb(new UMImage(this, R.drawable.logo));  //设置缩略图
        //通过ShareAction实现分享
        new ShareAction(this).withMedia(web)
                .setPlatform(share_type)
                .setCallback(mShareListener)
                .share();
    }

    /**
     * 获取二维码地址数据
     */
    private void getShareBmdUrl() {
        String url = AppPublicData.httpxcbUrl + "/baomingapi/BaoMingUserInfo/GetShareBmdUrl";
        Map<String, String> params = new HashMap<>();
        // ID comes from the "ID" intent extra read in onCreate.
        params.put("id", ID);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        // Unlike onResponse, this path checks progressDialog for null before
                        // dismissing it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The network-error test matches the exception class name by text, and all
                        // other errors show the raw exception text.
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            // Malformed JSON is caught and treated like a null result, so both end
                            // in the parse-error toast instead of a crash.
                            try {
                                entity = gson.fromJson(response, QrBean.class);
                            } catch (JsonSyntaxException e) {
                                entity = null;
                            }
                            if (entity != null) {
                                if (entity.getCode() == 0) {
                                    // Both preferences must be written before calculateView(3),
                                    // which encodes QrCodeContent; preview and share later read
                                    // ShareUrl.
                                    XCBPreference.setString("QrCodeContent", entity.getData().getQrCodeContent());
                                    XCBPreference.setString("ShareUrl", entity.getData().getShareUrl());
                                    calculateView(3);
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

    /**
     * 选择二维码后的逻辑更新二维码信息
     *
     * @param selectType 二维码类型，1 为头像二维码，其他为Logo加标题的二维码
     */
    private void calculateView(int selectType) {
        /*
         1、获取控件的width、height
         2、根据传递进来的二维码类型进行显示
         */
        iv_ewm.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        height = iv_ewm.getMeasuredHeight();
        width = iv_ewm.getMeasuredWidth();

        //头像作为二维码中心图
        if (selectType == 1) {
            logo = ImageLoader.getInstance().loadImageSync(XCBPreference.getString("Emp_Photo"));
            if (logo != null) {
                logo = CircleImgUtil.createCircleImage(logo, logo.getHeight());
            }
            // The QR is drawn twice: first in onLoadingStarted with the bundled placeholder head,
            // then in onLoadingComplete with the downloaded avatar. This keeps a code visible
            // while the photo loads. On failure or cancel, the placeholder version stays.
            ImageLoader.getInstance().loadImage(XCBPreference.getString("Emp_Photo"), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    logo = MakeQRCodeUtil.gainBitmap(MyQRCodeActivity.this, R.drawable.img_head_sixty_four);
                    logo = CircleImgUtil.createCircleImage(logo, logo.getHeight());
                    Bitmap bitmap1;
                    // Converts 135 dp to pixels, rounded to nearest. Density 2.0 gives 270.5, cast
                    // to 270, and density 3.0 gives 405. The code is encoded square at this size.
                    int WIDTH = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
                    try {
                        // 设置二维码
                        bitmap = MakeQRCodeUtil.makeQRImage(logo, XCBPreference.getString("QrCodeContent"), WIDTH, WIDTH);
                        // 设置轮廓
                        bitmap1 = MakeQRCodeUtil.gainBitmap(MyQRCodeActivity.this, R.drawable.ewm_lunkuo);

                        // The encoded code is combined with the outline bitmap, and the result is
                        // what iv_ewm shows and the save action writes.
                        bitmap = MakeQRCodeUtil.addBackground(MyQRCodeActivity.this, bitmap, bitmap1);
                        iv_ewm.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        // If encoding fails, the view keeps its previous image and bitmap keeps
                        // its earlier value.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap1) {
                    // Replaces the placeholder drawn in onLoadingStarted with the loaded avatar. An
                    // empty photo url completes with no bitmap, so the placeholder stays.
                    if (bitmap1 == null) {
                        return;
                    }
                    logo = CircleImgUtil.createCircleImage(bitmap1, bitmap1.getHeight());
                    Bitmap bitmap2;
                    // Same 135 dp square size as the placeholder pass, so the avatar version
                    // replaces it at identical dimensions.
                    int WIDTH = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
                    try {
                        // 设置二维码
                        bitmap = MakeQRCodeUtil.makeQRImage(logo, XCBPreference.getString("QrCodeContent"), WIDTH, WIDTH);
                        // 设置轮廓
                        bitmap2 = MakeQRCodeUtil.gainBitmap(MyQRCodeActivity.this, R.drawable.ewm_lunkuo);

                        bitmap = MakeQRCodeUtil.addBackground(MyQRCodeActivity.this, bitmap, bitmap2);
                        iv_ewm.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }

                // Nothing happens on cancel or failure, so the placeholder drawn in
                // onLoadingStarted remains.
                @Override
                public void onLoadingCancelled(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }
            });

        } else {    //其他类型使用Logo并加上标题水印
            // Every style except 1 uses the app logo in the centre, the same outline, and the
            // title text as a watermark.
            logo = MakeQRCodeUtil.gainBitmap(MyQRCodeActivity.this, R.drawable.logo);
            Bitmap lunkuo = MakeQRCodeUtil.gainBitmap(MyQRCodeActivity.this, R.drawable.ewm_lunkuo);

            // set TextView drawingCache
            // 通过绘图缓存把标题控件转成图片
            tv_title_myqrcode.setDrawingCacheEnabled(true);
            // UNSPECIFIED lets the TextView size itself to its text, and laying it out at the
            // origin gives the drawing cache exactly that size.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            tv_title_myqrcode.measure(widthSpec, heightSpec);
            tv_title_myqrcode.layout(0, 0, tv_title_myqrcode.getMeasuredWidth(),
                    tv_title_myqrcode.getMeasuredHeight());

            // The cache bitmap is copied here because destroyDrawingCache below releases the
            // original.
            Bitmap b = Bitmap.createBitmap(tv_title_myqrcode.getDrawingCache());

            tv_title_myqrcode.destroyDrawingCache();
            // The separate title view is hidden since its text is now part of the QR image.
            tv_title_myqrcode.setVisibility(View.GONE);

            //设置一样的宽高
            int WIDTH = (int) (135 * getResources().getDisplayMetrics().density + 0.5f);
            // Order matters: encode the code, frame it with the outline, then add the title
            // watermark last so the text sits on the framed image.
            try {
                // 设置二维码
                bitmap = MakeQRCodeUtil.makeQRImage(logo, XCBPreference.getString("QrCodeContent"), WIDTH, WIDTH);
                // 设置轮廓
                bitmap = MakeQRCodeUtil.addBackground(MyQRCodeActivity.this, bitmap, lunkuo);
                // 设置标题水印
                bitmap = MakeQRCodeUtil.composeWatermark(MyQRCodeActivity.this, bitmap, b);
                iv_ewm.setImageBitmap(bitmap);
            } catch (WriterException e) {
                // If encoding fails, the view keeps its previous image and bitmap keeps its
                // earlier value.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onEventMainThread(Object object) {
        super.onEventMainThread(object);
        // Events are matched by their string form. Only "MyQRCodeActivityFinish" closes this
        // screen, and every other event stops after the base handler.
        String eventMessage = object.toString();
        if (eventMessage == null || TextUtils.isEmpty(eventMessage)) {
            return;
        }
        if (eventMessage.equals("MyQRCodeActivityFinish")) {
            finish();
        }
    }
}
