/*
 * Builds a full-screen agreement dialog whose body text contains two tappable protocol names;
 * tapping one hands a web address to an ACTION_VIEW intent. builder() inflates two_buttondialog2,
 * finds the widgets and stretches the window. The setters then attach texts and listeners to the
 * agree button, the disagree button and the disagree-info control. show() calls setLayout() to
 * assemble the body from fixed text, string resources and spans before displaying. An Activity is
 * required because the spans start activities from it and read its resources.
 */
package com.wellano.carfriend_enterprise.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.Logger;

public class TwoButtonDialog2 {
    private Activity context;
    private Dialog dialog;
    private TextView tv_title, tv_yisi, tv_commit, tv_noAgree, tv_noagree_msg;


    public TwoButtonDialog2(Activity context) {
        this.context = context;
    }

    public TwoButtonDialog2 builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.two_buttondialog2, null);

        // 获取自定义Dialog布局中的控件
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_yisi = (TextView) view.findViewById(R.id.tv_yisi);
        tv_commit = (TextView) view.findViewById(R.id.tv_commit);
        tv_noAgree = (TextView) view.findViewById(R.id.tv_noAgree);
        tv_noagree_msg = (TextView) view.findViewById(R.id.tv_noagree_msg);
        // Lets the disagree button's text scroll when it is longer than the space the view has.
        tv_noAgree.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Stretches the dialog window to fill the screen in both directions, overriding the
        // style's default size.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return this;
    }

    public TwoButtonDialog2 setTitle(String title) {
        if ("".equals(title)) {
            tv_title.setText("温馨提示");
        } else {
            tv_title.setText(title);
        }
        return this;
    }


    public TwoButtonDialog2 setAgreeButton(String text,
                                           final View.OnClickListener listener) {
        if ("".equals(text)) {
            tv_commit.setText("同意并继续");
        } else {
            tv_commit.setText(text);
        }
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }


    public TwoButtonDialog2 setNoAgreeButton(String text,
                                             final View.OnClickListener listener) {

        // The button is made visible only when non-empty text is given. With empty text it gets
        // the default label but keeps whatever visibility the layout declares.
        if ("".equals(text)) {
            tv_noAgree.setText("不同意");
        } else {
            tv_noAgree.setVisibility(View.VISIBLE);
            tv_noAgree.setText(text);
        }

        tv_noAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Unlike the two buttons, this click does not dismiss the dialog, so the caller can react
     * while the agreement stays open.
     */
    public TwoButtonDialog2 setNoAgreeMsgButton(final View.OnClickListener listener) {
        tv_noagree_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }


    public TwoButtonDialog2 setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TwoButtonDialog2 setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    private void setLayout() {

        // Each of the first two protocol names becomes one ClickableSpan over its whole string,
        // drawn in base_color without an underline.
        SpannableString s2 = new SpannableString(context.getResources().getString(R.string.reg_protocol_name));
        s2.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.base_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Builds the page address from AppPublicData.htmlUrl plus this span's protocol
                // code, then opens it with an ACTION_VIEW intent started from the Activity.
                Uri uri = Uri.parse(AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=zcxy_jly");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
        }, 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString s3 = new SpannableString(context.getResources().getString(R.string.reg_protocol_name2));
        s3.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.base_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

                // Same as the first span, but with a different protocol code.
                Uri uri = Uri.parse(AppPublicData.htmlUrl + "/xuechebu/protocol.html?jgid=0&code=ysxy_jly");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(it);
            }
        }, 0, s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString s4 = new SpannableString(context.getResources().getString(R.string.reg_protocol_name3));
        s4.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The third span is only styled: bold grey text with no underline. Its click
                // handler is empty, so tapping it does nothing.
                ds.setFakeBoldText(true);
                ds.setColor(0xFF656565);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
            }
        }, 0, s4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Hides the highlight that TextView would otherwise paint behind a tapped span.
        tv_yisi.setHighlightColor(Color.TRANSPARENT);
        // The body is assembled in reading order: introduction, the two linked names, the
        // explanation, then the styled third name.
        tv_yisi.append("感谢您信任并使用学车不教练版！\n我们十分重视您的个人信息和隐私保护。为了更好的保障您的个人权益，请您仔细阅读");
        tv_yisi.append(s2);
        tv_yisi.append(s3);
        tv_yisi.append("。\n\n这将帮助您详细了解我们对信息的收集、使用方式，以便您更好地了解我们的服务并作出适当选择。如您同意用户服务协议和隐私政策，请单击“同意并继续”并开始使用我们的产品及服务。若点击“不同意进入基本功能模式”，则只提供基本功能的产品服务。\n\n在您后续使用本APP的过程中，您可以随时通过以下路径查阅最新版本隐私政策：");

        tv_yisi.append(s4);
        // Required for the ClickableSpans to receive taps; without it the spans render but react
        // to nothing.
        tv_yisi.setMovementMethod(LinkMovementMethod.getInstance());


    }

    public void show() {
        try {
            setLayout();
            dialog.show();
        } catch (Exception e) {
            // Failures are logged rather than rethrown, so the caller carries on as if the dialog
            // were shown.
            Logger.e("TAG", "弹框失败！！！---" + e.toString());
        }
    }

    public boolean isShowing() {
        // Returns false when builder() was never called.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }
}
