package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

/**
 * Explains a permission before it is requested: setMsg takes the permission's name, setMsg2
 * why the app needs it, and the button asks for it.
 */
public class PermissionUtilDialog extends OneButtonDialog {
    private TextView txt_msg2;

    public PermissionUtilDialog(Context context) {
        super(context, R.layout.view_permission_dialog);
    }

    @Override
    public PermissionUtilDialog builder() {
        super.builder();
        txt_msg2 = (TextView) dialog.findViewById(R.id.txt_msg2);
        return this;
    }

    @Override
    public PermissionUtilDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public PermissionUtilDialog setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public PermissionUtilDialog setMsg(String msg) {
        super.setMsg(msg);
        return this;
    }

    public PermissionUtilDialog setMsg2(String msg) {
        txt_msg2.setText(msg == null ? "" : msg);
        return this;
    }
}
