/*
 * Wraps a styled Dialog inflated from two_buttondialog that can show a title, two message lines
 * and a pair of buttons. builder() must run before any setter, because it inflates the view, looks
 * up every widget the setters touch and creates the Dialog. The chained setters fill in texts and
 * record what was requested in boolean flags. show() turns those flags into visibility through
 * setLayout() just before displaying, so a setter called after show() changes text but not
 * visibility. Each button runs the caller's listener and then dismisses the dialog.
 */
package com.wellano.carfriend_enterprise.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

public class TwoButtonDialog {
    private Context context;
    private Dialog dialog;
    private TextView tv_title,tv_msg,tv_msg2,tv_cancle,tv_commit;

    /**
     * These flags are read only in setLayout(). showBtn covers both buttons, so calling either
     * button setter reveals both.
     */
    private boolean showTitle = false,showMsg = false,showMsg2 =false,showBtn = false;

    public TwoButtonDialog(Context context) {
        this.context = context;
    }

    /**
     * Hides the title, the first message and both buttons, so that only what the setters request
     * becomes visible. Returns this so calls can be chained.
     */
    public TwoButtonDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.two_buttondialog, null);

        // 获取自定义Dialog布局中的控件
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg2 = (TextView) view.findViewById(R.id.tv_msg2);
        tv_msg.setVisibility(View.GONE);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_cancle.setVisibility(View.GONE);
        tv_commit = (TextView) view.findViewById(R.id.tv_commit);
        tv_commit.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public TwoButtonDialog setTitle(String title) {
        showTitle = true;
        // An empty title falls back to a fixed default text. A null title is not equal to "", so
        // it goes to the else branch.
        if ("".equals(title)) {
            tv_title.setText("温馨提示");
        } else {
            tv_title.setText(title);
        }
        return this;
    }


    public TwoButtonDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            tv_msg.setText("");
        } else {
            tv_msg.setText(msg);
        }
        return this;
    }

    public TwoButtonDialog setMsg2(String msg) {
        showMsg2 = true;
        if ("".equals(msg)) {
            tv_msg2.setText("");
        } else {
            tv_msg2.setText(msg);
        }
        return this;
    }




    public TwoButtonDialog setLeftButton (String text,
                                           final View.OnClickListener listener) {
        showBtn = true;
        if ("".equals(text)) {
            tv_cancle.setText("取消");
        } else {
            tv_cancle.setText(text);
        }
        // The wrapper calls the caller's listener first and dismisses afterwards, so the listener
        // still sees the dialog as showing.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }



    public TwoButtonDialog setRightButton(String text,
                                          final View.OnClickListener listener) {
        showBtn = true;
        if ("".equals(text)) {
            tv_commit.setText("确定");
        } else {
            tv_commit.setText(text);
        }
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }


    /**
     * Works like setMsg but also left-aligns the text. Gravity changes only for non-empty text, so
     * an empty message keeps the layout's alignment.
     */
    public TwoButtonDialog setMsgLeft(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            tv_msg.setText("");
        } else {
            tv_msg.setGravity(Gravity.LEFT);
            tv_msg.setText(msg);
        }
        return this;
    }

    public TwoButtonDialog setMsgLeft2(String msg) {
        showMsg2 = true;
        if ("".equals(msg)) {
            tv_msg2.setText("");
        } else {
            tv_msg2.setGravity(Gravity.LEFT);
            tv_msg2.setText(msg);
        }
        return this;
    }

    public TwoButtonDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TwoButtonDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void setLayout() {
        // When neither a title nor a message was requested, a fallback title text is shown so the
        // dialog is not blank. This fallback differs from setTitle's default. For example, calling
        // only setLeftButton gives the fallback title plus both buttons.
        if (!showTitle && !showMsg) {
            tv_title.setText("提示");
            tv_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            tv_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            tv_msg.setVisibility(View.VISIBLE);
        }
        if (showMsg2) {
            tv_msg2.setVisibility(View.VISIBLE);
        }

        // Both buttons appear even if only one setter ran. The other button keeps the layout's
        // text and has no click listener.
        if (showBtn) {
            tv_cancle.setVisibility(View.VISIBLE);
            tv_commit.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Any exception from setLayout() or Dialog.show() is swallowed, so the caller gets no
        // signal that the dialog did not appear.
        try {
            setLayout();
            dialog.show();
        }catch (Exception e){
            return;
        }
    }


    private class OnTvGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            tv_msg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String txt = "1.";

            txt = TextViewUtils.autoSplitText(tv_msg, txt);
            if (!TextUtils.isEmpty(txt)) {
                tv_msg.setText(txt);
            }
        }
    }

    public boolean isShowing(){
        // Returns false when builder() was never called, so this can be asked before setup.
        if(dialog == null){
            return false;
        }else{
            return dialog.isShowing();
        }
    }

    public void dismiss(){
        dialog.dismiss();
    }

}
