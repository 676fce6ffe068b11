/*
 * Shows a dialog with a title, an HTML-capable message, a list filled from JSON, a confirm button
 * and a close icon. builder() inflates two_buttondialog3, creates the Dialog and binds a
 * QxsmAdapter over an initially empty list. setData() later parses a JSON string with Gson into
 * QxsmBean and passes its list to that adapter. Both the button and the close icon run their
 * listener and then dismiss. No visibility is managed here, so show() displays the layout as
 * declared.
 */
package com.wellano.carfriend_enterprise.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.adapter.QxsmAdapter;
import com.wellano.carfriend_enterprise.entity.QxsmBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TwoButtonDialog3 {
    private Context context;
    private Dialog dialog;
    private TextView tv_title,tv_msg,tv_commit;
    private ImageView iv_close;
    private List<QxsmBean.QxListBean> data;
    private QxsmAdapter adapter;
    private ListView listview;

    public TwoButtonDialog3(Context context) {
        this.context = context;
    }

    public TwoButtonDialog3 builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.two_buttondialog3, null);

        // 获取自定义Dialog布局中的控件
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        listview = (ListView) view.findViewById(R.id.listview);
        tv_commit = (TextView) view.findViewById(R.id.tv_commit);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The adapter starts with an empty list so the ListView can be bound before setData()
        // supplies entries.
        data = new ArrayList<>();
        adapter = new QxsmAdapter(context,data);
        listview.setAdapter(adapter);

        return this;
    }

    public TwoButtonDialog3 setTitle(String title) {
        if ("".equals(title)) {
            tv_title.setText("温馨提示");
        } else {
            tv_title.setText(title);
        }
        return this;
    }


    public TwoButtonDialog3 setMsg(String msg) {
        if ("".equals(msg)) {
            tv_msg.setText("");
        } else {
            // Non-empty text is parsed as HTML, so markup such as <b> is rendered rather than
            // shown literally.
            tv_msg.setText(Html.fromHtml(msg));
        }
        return this;
    }

    public TwoButtonDialog3 setData(String message) {
           // Gson maps the JSON text onto QxsmBean's fields, and only the bean's qxList is handed
           // to the adapter.
           QxsmBean bean = new Gson().fromJson(message,QxsmBean.class);
           adapter.setData(bean.getQxList());
        return this;
    }


    public TwoButtonDialog3 setMsg(int msgId) {
        // A resource id of 0 is treated as none, so the current message is left unchanged.
        if (msgId != 0){
            tv_msg.setText(context.getResources().getString(msgId));
        }
        return this;
    }

    public TwoButtonDialog3 setTopButton(String text,
                                          final View.OnClickListener listener) {
        if ("".equals(text)) {
            // An empty label falls back to a fixed default text.
            tv_commit.setText("取消");
        } else {
            tv_commit.setText(text);
        }
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, then the dialog closes.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }


    public TwoButtonDialog3 setCloseBtn(final View.OnClickListener listener) {
        // The close icon does nothing until this is called, since builder() attaches no listener
        // to it.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public TwoButtonDialog3 setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TwoButtonDialog3 setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        try {
            dialog.show();
        } catch (Exception e) {
            return;
        }
    }

    public boolean isShowing(){
        if(dialog == null){
            return false;
        }else{
            return dialog.isShowing();
        }
    }

}
