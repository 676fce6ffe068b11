/*
 * Shows a dialog with three text values and a QR image generated from a string. builder() must be
 * called first, because it inflates the layout and creates the Dialog that the chained setters and
 * show use. show draws the QR bitmap, displays the dialog and frees the bitmap on dismiss.
 */
package com.wellano.carfriend_enterprise.jiayou;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.enroll.utils.MakeQRCodeUtil;
import com.google.zxing.WriterException;

public class JiaYouCardDialog {
    private Context context; // 上下文环境

    private Dialog dialog; // 对话框

    private TextView tv_cnbh, tv_jyl, tv_date; // 界面控件
    private ImageView iv_ewm;
    /**
     * bitmap is owned by this dialog and recycled once the dialog is dismissed.
     */
    private Bitmap bitmap,logo;

    public JiaYouCardDialog(Context context) {
        this.context = context;
    }

    public JiaYouCardDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.jiayoucarddialog, null);

        // 获取自定义Dialog布局中的控件
        tv_cnbh = (TextView) view.findViewById(R.id.tv_cnbh);
        tv_jyl = (TextView) view.findViewById(R.id.tv_jyl);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        iv_ewm = (ImageView) view.findViewById(R.id.iv_ewm);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * A null or empty value shows as blank text instead of being passed to setText.
     */
    public JiaYouCardDialog setMsg(String cnbh, String jyl, String date) {
        tv_date.setText(TextUtils.isEmpty(date) ? "" : date);
        tv_cnbh.setText(TextUtils.isEmpty(cnbh) ? "" : cnbh);
        tv_jyl.setText(TextUtils.isEmpty(jyl) ? "" : jyl);
        return this;
    }

    public JiaYouCardDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public JiaYouCardDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置显示的View的一些参数值
     */
    private void setLayout(String qrCode) {
        // 生成二维码
        calculateView(qrCode);

    }

    /**
     * Any exception is swallowed, including the IllegalStateException from calculateView. Because
     * the QR code is drawn before dialog.show, a generation failure means nothing is shown.
     */
    public void show(String qrCode) {
        try {
            setLayout(qrCode);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns false before builder() has created the dialog.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }

    /**
     * 重新计算二维码控件的大小并生成二维码图片
     *
     * @param qrCode
     */
    private void calculateView(String qrCode) {
        iv_ewm.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // The QR side is 135 dp converted to pixels and rounded. For example, a density of 3.0
            // gives 405.5, which truncates to 405.
            int size = (int) (135 * context.getResources().getDisplayMetrics().density
                    + 0.5f);
            //生成二维码图片
            bitmap = MakeQRCodeUtil.makeQRImage(qrCode, size, size);
            iv_ewm.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            // Turns the checked WriterException into an unchecked one so it propagates to show.
            throw new IllegalStateException(e);
        }
    }
}
