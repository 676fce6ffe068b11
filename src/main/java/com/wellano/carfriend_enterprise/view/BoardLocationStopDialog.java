package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

/**
 * One-button dialog about the running bus location upload: line name, start time and how long
 * it has been running; the button stops the upload.
 */
public class BoardLocationStopDialog extends OneButtonDialog {
    private TextView tv_xlmc;
    private TextView tv_scsj;
    private TextView tv_yxsc;

    public BoardLocationStopDialog(Context context) {
        super(context, R.layout.view_board_location_stop_dialog);
    }

    @Override
    public BoardLocationStopDialog builder() {
        super.builder();
        tv_xlmc = (TextView) dialog.findViewById(R.id.tv_xlmc);
        tv_scsj = (TextView) dialog.findViewById(R.id.tv_scsj);
        tv_yxsc = (TextView) dialog.findViewById(R.id.tv_yxsc);
        return this;
    }

    @Override
    public BoardLocationStopDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    /** 线路名称 */
    public BoardLocationStopDialog setXlmc(String xlmc) {
        tv_xlmc.setText(xlmc);
        return this;
    }

    /** 开始上传时间 */
    public BoardLocationStopDialog setScsj(String scsj) {
        tv_scsj.setText(scsj);
        return this;
    }

    /** 已上传时长 */
    public BoardLocationStopDialog setYxsc(String yxsc) {
        tv_yxsc.setText(yxsc);
        return this;
    }
}
