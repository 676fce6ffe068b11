/*
 * Shows one record fetched by JLYRecordPresenter for XCBPreference.getCoachNum(), filling labelled
 * text fields and loading two photos. The presenter calls back into initData(JLYRecordBean,
 * String, String), which loads the head photo with Glide and, when a second photo path exists,
 * both loads it into iv_jsz with Glide and starts a GetPictThread that downloads the same image on
 * a worker thread. That thread posts the decoded Bitmap to handler, which stores it in bitmap on
 * the main thread. Tapping iv_jsz after bitmap is set opens a full-screen PhotoView overlay
 * animated from iv_jsz's position, saved in mInfo; tapping the overlay animates back to that
 * position and hides it.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.chezai.bean.JLYRecordBean;
import com.wellano.carfriend_enterprise.chezai.contract.JLYRecordContract;
import com.wellano.carfriend_enterprise.chezai.presenter.JLYRecordPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;
import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class JLYRecordActivity extends BaseActivity implements View.OnClickListener, JLYRecordContract.ViewInter {
    private TextView tv_name;
    private TextView tv_jg;
    private TextView tv_sex;
    private TextView tv_xkh;
    private TextView tv_sfzh;
    private TextView tv_xkzt;
    private TextView tv_jgzt;
    private TextView tv_zjcx;
    private TextView tv_zjcx2;
    private TextView tv_noPhoto;
    private JLYRecordPresenter presenter;
    private ImageView iv_head;
    private PhotoView iv_jsz;
    private RelativeLayout mParent;
    private ImageView mBg;
    private PhotoView mPhotoView;
    /**
     * Saved when the overlay opens and reused when it closes, so the zoomed image shrinks back to
     * the thumbnail's current place and size.
     */
    private Info mInfo;

    /**
     * Fade-in and fade-out for the overlay background; durations are set to 300 ms in initData().
     */
    private AlphaAnimation in = new AlphaAnimation(0, 1);
    private AlphaAnimation out = new AlphaAnimation(1, 0);
    /**
     * Stays null until the download thread delivers an image; opening the overlay requires it to
     * be non-null.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlyrecord);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("教练员档案");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_jg = (TextView) findViewById(R.id.tv_jg);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_xkh = (TextView) findViewById(R.id.tv_xkh);
        tv_sfzh = (TextView) findViewById(R.id.tv_sfzh);
        tv_xkzt = (TextView) findViewById(R.id.tv_xkzt);
        tv_jgzt = (TextView) findViewById(R.id.tv_jgzt);
        tv_zjcx = (TextView) findViewById(R.id.tv_zjcx);
        tv_zjcx2 = (TextView) findViewById(R.id.tv_zjcx2);
        tv_noPhoto = (TextView) findViewById(R.id.tv_noPhoto);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_jsz = (PhotoView) findViewById(R.id.iv_jsz);
        mParent = (RelativeLayout) findViewById(R.id.parent);
        mBg = (ImageView) findViewById(R.id.bg);
        mPhotoView = (PhotoView) findViewById(R.id.img);
        mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv_jsz.setOnClickListener(this);
    }

    public void initData() {
        // Presenter is created before any result arrives, so initData(JLYRecordBean, String,
        // String) must not be called before onCreate finishes.
        presenter = new JLYRecordPresenter(XCBPreference.getCoachNum(), this);

        in.setDuration(300);
        out.setDuration(300);
        // An Android animation does not change a view's visibility, so the background is hidden
        // explicitly once the fade-out ends.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Turns on PhotoView's gesture handling so the overlay image can be zoomed and panned.
        mPhotoView.enable();
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Background fade and the shrink animation run together; the overlay is hidden
                // only in the completion callback so the animation stays visible to the end.
                mBg.startAnimation(out);
                mPhotoView.animaTo(mInfo, new Runnable() {
                    @Override
                    public void run() {
                        mParent.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.iv_jsz:
                // Taps before the download delivers a bitmap do nothing; the order is capture
                // position, set image, fade in, show parent, then animate from the captured
                // position.
                if (bitmap != null) {
                    mInfo = iv_jsz.getInfo();
                    mPhotoView.setImageBitmap(bitmap);
                    mBg.startAnimation(in);
                    mBg.setVisibility(View.VISIBLE);
                    mParent.setVisibility(View.VISIBLE);
                    mPhotoView.animaFrom(mInfo);
                }
                break;
        }
    }

    @Override
    public void initData(JLYRecordBean data, String rspCode, String rspMsg) {
        // Checked before the response, so no field is filled while the device reports no network.
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            showDialog("网络没有链接,请重新加载");
            return;
        }
        if (rspCode == null) {
            if (TextUtils.isEmpty(rspMsg)) {
                showDialog("请求失败");
            } else {
                showDialog(rspMsg);
            }
            return;
        } else {
            // Only code "0" reads data; other codes show rspMsg.
            if (rspCode.equals("0")) {
                tv_name.setText("教练姓名：" + data.getData().getXm());
                tv_jg.setText("驾培机构：" + data.getData().getJpjg());
                tv_sex.setText("性　　别：" + data.getData().getXb());
                tv_xkh.setText("胸\u2002卡\u2002号：" + data.getData().getXkh());
                // Masks the ID, keeping the first and last characters around 16 stars: "ABCDEFG"
                // becomes "A****************G". An empty or missing value shows nothing.
                String sfzh = data.getData().getSfzh();
                tv_sfzh.setText("证件号码：" + (TextUtils.isEmpty(sfzh) ? "" : sfzh.substring(0, 1)+"****************"+sfzh.substring(sfzh.length()-1)));
                tv_xkzt.setText("许可状态：" + data.getData().getXkstate());
                tv_jgzt.setText("监管状态：" + data.getData().getJgzt());
                tv_zjcx.setText("准教车型：" + data.getData().getZjcx());
                tv_zjcx2.setText("准驾车型：" + data.getData().getJscx());

                // Placeholder shows while loading and the same drawable replaces a failed load.
                Glide.with(this).load(data.getData().getPhotoPath()).skipMemoryCache(false).placeholder(R.drawable.img_head_sixty_four).error(R.drawable.img_head_sixty_four).into(this.iv_head);
                // An empty path shows the no-photo text instead of iv_jsz and starts no download.
                if (TextUtils.isEmpty(data.getData().getDriverPhotoPath())) {
                    tv_noPhoto.setVisibility(View.VISIBLE);
                    iv_jsz.setVisibility(View.GONE);
                } else {
                    tv_noPhoto.setVisibility(View.GONE);
                    iv_jsz.setVisibility(View.VISIBLE);
                    // Downloads the same image Glide loads below: Glide fills the thumbnail, while
                    // this thread supplies the Bitmap used by the full-screen view; type 1 is what
                    // handler checks in arg1.
                    new Thread(new GetPictThread(handler, data.getData().getDriverPhotoPath(), 1)).start();
                    Glide.with(this).load(data.getData().getDriverPhotoPath()).placeholder(R.drawable.img_head_sixty_four).error(R.drawable.img_head_sixty_four).into(iv_jsz);
                }
            } else {
                showDialog(rspMsg);
            }
        }
    }

    public static final int DOWNLOAD_CODE = 10001;
    public static final int DOWNLOAD_FAIL = 300;
    /**
     * Created in a field initializer, so it binds to the Looper of the thread building the
     * activity, the main thread, and bitmap is written there. DOWNLOAD_FAIL matches no case.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_CODE:
                    // Only messages with arg1 1 are stored; msg.obj can be null when the bytes
                    // could not be decoded, which leaves bitmap null and keeps the overlay closed.
                    if (msg.arg1 == 1) {
                        Bitmap picture = (Bitmap) msg.obj;
                        bitmap = picture;
                    }
                    break;
            }
            return false;
        }
    });

    public void showDialog(String content) {
        OneButtonDialog builder = new OneButtonDialog(this).builder().setTitle("提示").setMsg(content).setCanceledOnTouchOutside(false).setCancelable(false);
        builder.setButton("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * Inner Runnable holding the target handler, the URL and a type value echoed back in arg1.
     */
    public class GetPictThread implements Runnable {
        public Handler handler;
        public String path;
        public int type;

        public GetPictThread(Handler handler, String path, int type) {
            this.handler = handler;
            this.path = path;
            this.type = type;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connect timeout of 30 000 ms; no read timeout is set here.
                conn.setConnectTimeout(30 * 1000);
                conn.setDoInput(true);
                conn.connect();
                final int responseCode = conn.getResponseCode();
                // Only HTTP 200 is read; any other code is logged and no message is sent, so
                // bitmap stays unchanged.
                if (responseCode == 200) {
                    InputStream inputStream = conn.getInputStream();
                    byte[] data = streamToArr(inputStream);
                    if (data == null) {
                        handler.sendEmptyMessage(DOWNLOAD_FAIL);
                        return;
                    }
                    // BitmapFactory returns null for bytes it cannot decode, and that null is
                    // still sent as msg.obj.
                    final Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Message msg = Message.obtain();
                    msg.what = DOWNLOAD_CODE;
                    msg.obj = picture;
                    msg.arg1 = type;
                    handler.sendMessage(msg);
                } else {
                    // A non-200 response sends nothing to the handler.
                    Log.e("TAG", "run:error " + responseCode);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(DOWNLOAD_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(DOWNLOAD_FAIL);
            } finally {
                // Connection is released on every exit path, including the early return after a
                // null byte array.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Reads the whole stream into memory and returns it as one array, or null if reading fails.
     */
    public byte[] streamToArr(InputStream is) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks until read returns -1; a 2500-byte body arrives in three
            // writes of 1024, 1024 and 452.
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }

        return null;
    }
}
