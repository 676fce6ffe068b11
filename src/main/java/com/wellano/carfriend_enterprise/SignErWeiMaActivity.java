/*
 * Shows a QR code for students to scan, built from the "stringphoto" extra; type 1 labels it for
 * sign-in and any other type for sign-out. A one-shot Timer set in onCreate fires after five
 * minutes. It then shows a non-cancelable expiry dialog whose button finishes the activity.
 * Leaving by the back key or by the title back view posts the string event "signshuaxin" on the
 * default EventBus. onDestroy posts it again and then "signshuaxin1", cancelling the timer in
 * between.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.view.AlertDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SignErWeiMaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private int type;
    private String strPhoto;
    private Intent intent;
    /**
     * The Timer runs the task on its own thread, so the dialog is built inside runOnUiThread.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog(mBaseActivity).builder()
                            .setMsg("二维码已过期请重新获取！")
                            .setCancelable(false)
                            .setNegativeButton("确定", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).show();

                }
            });

        }
    };
    private TextView erweima_tv;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.signerweima);
        intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent, which selects the sign-out text.
            type = intent.getIntExtra("type", 0);
            strPhoto = intent.getStringExtra("stringphoto");
        }

        updateTitle();

        initLayout();

        // 5 * 60 * 1000 = 300000 ms, a single run after five minutes.
        timer.schedule(task, 5 * 60 * 1000);
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("签到签退二维码");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        imageView = (ImageView) findViewById(R.id.erweima_img);
        erweima_tv = (TextView) findViewById(R.id.erweima_tv);
        if (type == 1) {
            erweima_tv.setText("请让学员通过APP扫描二维码，此二维码供学员签到使用。若二维码过期，请返回重新生成！");
        } else {
            erweima_tv.setText("请让学员通过APP扫描二维码，此二维码供学员签退使用。若二维码过期，请返回重新生成！");
        }

        // The image is a square two thirds of the screen width; for a 1080 px wide screen that is
        // 720 × 720.
        imageView.setImageBitmap(createQRImage(strPhoto, AppUtils.getScreenWidth() * 2 / 3,
               AppUtils.getScreenWidth() * 2 / 3));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Back in the title bar posts the refresh event before finishing.
            case R.id.RelativeLayoutBack:
                EventBus.getDefault().post("signshuaxin");
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Returns null for a null or empty url or when encoding throws WriterException; setImageBitmap
     * then gets null and shows no image.
     */
    public Bitmap createQRImage(String url, final int width, final int height) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major pixel buffer; a module at (x=5, y=2) in a 720-wide image lands at index 2
            // * 720 + 5 = 1445.
            int[] pixels = new int[width * height];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and all others opaque white.
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }

            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the rows in pixels are packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post("signshuaxin");
        // Cancelling the timer keeps the expiry dialog from being built after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().post("signshuaxin1");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            EventBus.getDefault().post("signshuaxin");
            finish();
            // The key is handled here by finishing, so the base onKeyDown is not reached for back.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
