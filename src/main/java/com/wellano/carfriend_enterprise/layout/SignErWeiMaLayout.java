package com.wellano.carfriend_enterprise.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppUtils;

import java.util.Hashtable;

/**
 * Old-UI page showing the lesson sign-in (type 1) or sign-out (type 2) QR code for the student to
 * scan; the page form of SignErWeiMaActivity. The code expires after five minutes. Leaving the page
 * ({@link #shuaxin()}) reloads the booking list of the sign page, whose states the scan changes.
 */
public class SignErWeiMaLayout extends RelativeLayout {

    private static final long EXPIRE_MS = 5 * 60 * 1000;

    private final SignLayout signLayout;
    private final ImageView imageView;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable expire = new Runnable() {
        @Override
        public void run() {
            imageView.setImageBitmap(null);
            textView.setText("二维码已过期请重新获取！");
        }
    };

    public SignErWeiMaLayout(Context context, MainLayout mainLayout, String qrData, int type,
            SignLayout signLayout) {
        super(context);
        this.signLayout = signLayout;
        View view = LayoutInflater.from(context).inflate(R.layout.signerweima, null);
        addView(view, AppUtils.getMylpff());
        imageView = (ImageView) view.findViewById(R.id.erweima_img);
        textView = (TextView) view.findViewById(R.id.erweima_tv);
        textView.setText(type == 1
                ? "请让学员通过APP扫描二维码，此二维码供学员签到使用。若二维码过期，请返回重新生成！"
                : "请让学员通过APP扫描二维码，此二维码供学员签退使用。若二维码过期，请返回重新生成！");
        int side = AppUtils.getScreenWidth() * 2 / 3;
        imageView.setImageBitmap(createQRImage(qrData, side > 0 ? side : 400));
        handler.postDelayed(expire, EXPIRE_MS);
    }

    /** Called when the page is left: stops the expiry timer and reloads the sign list. */
    public void shuaxin() {
        handler.removeCallbacks(expire);
        if (signLayout != null) {
            signLayout.shuaxin();
        }
    }

    /** A black-on-white QR code of the text, side x side pixels; null for empty text. */
    static Bitmap createQRImage(String text, int side) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
            int[] pixels = new int[side * side];
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    pixels[y * side + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, side, 0, 0, side, side);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
