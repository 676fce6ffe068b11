/*
 * Backs a list of station rows whose click and delete behaviour depends on a mode number given at
 * construction. Modes 1 and 2 show only rows whose IDENTIFICATION is "1", while mode 0 keeps the
 * caller's list as it is and is the only mode with a delete action. getView binds each row through
 * a recycled ViewHolder and attaches click handlers that look up data.get(position) when they
 * fire. A confirmed delete removes the row from the list at once, then deleteBmdInfo posts its id,
 * and restoreRemovedRow puts it back if the request fails or the server reply is empty, unparsable
 * or has a non-zero code.
 */
package com.wellano.carfriend_enterprise.enroll.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.enroll.EnrollDetailActivity;
import com.wellano.carfriend_enterprise.enroll.MyQRCodeActivity;
import com.wellano.carfriend_enterprise.enroll.MyStudentsActivity;
import com.wellano.carfriend_enterprise.enroll.bean.EnrollStationBean;
import com.wellano.carfriend_enterprise.entity.BaomingEntity;
import com.wellano.carfriend_enterprise.view.MyDialog;
import com.wellano.http.okhttp.utils.ImageUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.builder.PostFormBuilder;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class StationListAdapter extends BaseAdapter {
        //定义全局变量context
        private Activity context;
        /**
         * Rows shown by the adapter. In modes 1 and 2 this is a new filtered list. In mode 0 it is
         * the caller's own list, so a delete removes the row from that list too.
         */
        private List<EnrollStationBean.DataBean.ResultBean> data;

        /**
         * Set when a delete starts and dismissed by either callback of deleteBmdInfo.
         */
        private ProgressDialog progressDialog;
        /**
         * QRType picks what a row click does and whether delete is offered. bmdid holds the id of
         * the row being deleted, read by deleteBmdInfo when it builds the form.
         */
        private int QRType, bmdid;
        /**
         * Confirmation dialog. It is created again on each tap of a delete icon, and this field
         * always points at the newest one.
         */
        private MyDialog dialog;
        /**
         * Reused by every click handler; each branch assigns a fresh Intent before it fills and
         * starts it.
         */
        private Intent intent;
        /**
         * Only one pending deletion is kept. Starting a second delete before the first reply
         * arrives replaces this row and this position, so only the latest row can be put back.
         */
        private EnrollStationBean.DataBean.ResultBean removedRow;
        private int removedPosition;

        /**
         * Filters only in modes 1 and 2. Every other qrType, including 0, keeps the given list
         * reference unfiltered.
         */
        public StationListAdapter(Activity context, List<EnrollStationBean.DataBean.ResultBean> data, int qrType) {
        this.context = context;
        QRType = qrType;
        // Each row's IDENTIFICATION is compared with "1" by calling equals on the value itself.
        // Example: values "0","1","2","1" give a two-row list in the same order.
        if (qrType == 1 || qrType == 2) {
        List<EnrollStationBean.DataBean.ResultBean> dataAudited = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
        if (data.get(i).getIDENTIFICATION().equals("1")) {
        dataAudited.add(data.get(i));
        }
        }
        this.data = dataAudited;
        } else {
        this.data = data;
        }
        }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes whenever rows shift after a delete or a
        // restore.
        return position;
    }
        /**
         * Caches the row's views in the convertView tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            RelativeLayout rl_stationList_detail;
            TextView tv_name_item, tv_USERNAME, tv_JXName, tv_phone, tv_IDENTIFICATION;
            ImageView iv_PHOTO, iv_IDENTIFICATION, iv_next, iv_station_delete;
        }

    /**
     * Rebinds every visible field and listener on each call, because a recycled convertView still
     * carries the values and handlers of whatever row it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.station_list_item, parent, false);
            holder = new ViewHolder();
            holder.rl_stationList_detail = (RelativeLayout) convertView.findViewById(R.id.rl_stationList_detail);
            holder.tv_name_item = (TextView) convertView.findViewById(R.id.tv_name_item);
            holder.tv_IDENTIFICATION = (TextView) convertView.findViewById(R.id.tv_IDENTIFICATION);
            holder.iv_station_delete = (ImageView) convertView.findViewById(R.id.iv_station_delete);
            holder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
            holder.iv_PHOTO = (ImageView) convertView.findViewById(R.id.iv_PHOTO);
            holder.iv_IDENTIFICATION = (ImageView) convertView.findViewById(R.id.iv_IDENTIFICATION);
            holder.tv_USERNAME = (TextView) convertView.findViewById(R.id.tv_USERNAME);
            holder.tv_JXName = (TextView) convertView.findViewById(R.id.tv_JXName);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name_item.setText(data.get(position).getNAME());
        holder.tv_USERNAME.setText("负责人:  " + data.get(position).getUSERNAME());
        // PHOTO is handed to the shared ImageLoader as the image URI, with the display options
        // from ImageUtils.
        ImageLoader.getInstance().displayImage((data.get(position).getPHOTO()), holder.iv_PHOTO, ImageUtils.getDisplay64ptions());
        // "0", "1" and "2" map to three status captions. The certified icon is visible only for
        // "1".
        if (data.get(position).getIDENTIFICATION().equals("0")) {
            holder.tv_IDENTIFICATION.setText("(等待审核)");
            holder.iv_IDENTIFICATION.setVisibility(View.GONE);
        } else if (data.get(position).getIDENTIFICATION().equals("1")) {
            holder.tv_IDENTIFICATION.setText("(已认证)");
            holder.iv_IDENTIFICATION.setVisibility(View.VISIBLE);
        } else if (data.get(position).getIDENTIFICATION().equals("2")) {
            holder.tv_IDENTIFICATION.setText("(审核失败)");
            holder.iv_IDENTIFICATION.setVisibility(View.GONE);
        }
        holder.tv_JXName.setText("服务驾校:  " + data.get(position).getJXName());
        holder.tv_phone.setText("联系方式:  " + data.get(position).getUSERPHONENUM());

        holder.rl_stationList_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 passes ID as an int extra, while modes 1 and 2 turn it into a String, so
                // each receiving screen must read ID with the matching type.
                if (QRType == 0) {
                    intent = new Intent(context, EnrollDetailActivity.class);
                    intent.putExtra("stationType", 1);
                    intent.putExtra("ID", data.get(position).getID());
                    intent.putExtra("jxCode", data.get(position).getJXIDS());
                    context.startActivity(intent);
                } else if (QRType == 1) {
                    // Posts a plain String event before the new QR screen starts. Subscribers
                    // match on this exact text.
                    EventBus.getDefault().post("MyQRCodeActivityFinish");
                    // Saves the chosen station's referral code, id and name as strings before
                    // switching screens, so later reads of these keys see this row.
                    XCBPreference.setString("REFERRALCODE", data.get(position).getREFERRALCODE());
                    XCBPreference.setString("StationID", data.get(position).getID() + "");
                    XCBPreference.setString("StationNAME", data.get(position).getNAME());

                    intent = new Intent(context, MyQRCodeActivity.class);
                    intent.putExtra("selectType", 3);
                    intent.putExtra("title_qr", data.get(position).getREFERRALCODE());
                    intent.putExtra("ID", data.get(position).getID() + "");
                    context.startActivity(intent);
                    // Closes the list screen, so going back from the QR screen does not return
                    // here.
                    context.finish();
                } else if (QRType == 2) {
                    intent = new Intent(context, MyStudentsActivity.class);
                    intent.putExtra("ID", data.get(position).getID() + "");
                    context.startActivity(intent);
                }
            }
        });

        // Only mode 0 shows the next arrow and wires the delete icon. Other modes hide both.
        if (QRType == 0) {
            holder.iv_next.setVisibility(View.VISIBLE);
            holder.iv_station_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = new MyDialog(context, R.style.AlertDialogStyle, "确认删除该名片吗？", "确定", "取消");
                    dialog.show();
                    dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.cancel();
                        }
                    });
                    // The right-button handler does the delete. The left-button handler only
                    // closes the dialog.
                    dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick() {
                            dialog.cancel();
                            // The id is read before the row is removed, because position no longer
                            // points at this row once the removal is done.
                            bmdid = data.get(position).getID();
                            progressDialog = ProgressDialog.show(context, "", "正在加载中...", true, true);
                            // The row is removed at once, before the server replies. A failed
                            // request puts it back.
                            removedPosition = position;
                            removedRow = data.remove(position);
                            notifyDataSetChanged();
                            deleteBmdInfo();
                        }
                    });
                }
            });
        } else {
            // In modes 1 and 2 no delete listener is set, and the icon is also hidden.
            holder.iv_next.setVisibility(View.GONE);
            holder.iv_station_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Replaces the list reference without the IDENTIFICATION filter the constructor applies to
     * modes 1 and 2, and leaves any pending removedRow in place.
     */
    public void setData(List<EnrollStationBean.DataBean.ResultBean> resultBeenList) {
        data = resultBeenList;
        notifyDataSetChanged();
    }

    /**
     * Puts the pending row back and refreshes the list. It does nothing once the row has been
     * restored, because removedRow is cleared.
     */
    private void restoreRemovedRow() {
        if (removedRow != null) {
            // Clamped so the insert index never goes past the end. Example: if the row came from
            // position 5 and the list now holds 3 rows, it is added at index 3, the end.
            data.add(Math.min(removedPosition, data.size()), removedRow);
            removedRow = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Posts the current bmdid as a form field. Shows a toast with the result and puts the removed
     * row back when the request fails.
     */
    private void deleteBmdInfo() {
        String creatQRCodeUrl = AppPublicData.httpxcbUrl + "/baomingapi/bmdinfo/DeleteBmdInfo";
        // The map holds one form field, bmdid, sent as its decimal text.
        Map<String, String> params = new HashMap<>(1);
        //传递参数
        params.put("bmdid", bmdid + "");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(creatQRCodeUrl);
        // The body is read as a String in parseNetworkResponse. The OkHttpUtils callback then
        // delivers it to onResponse or onError.
        postFormBuilder.params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // Restored before the toast, so the row is back whatever the error kind.
                restoreRemovedRow();
                //根据不同情况提示
                if (e != null && e.getClass().toString().contains("NetworkException")) {
                    //网络异常
                    Toast.makeText(context, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                } else {
                    //其他异常
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String body, int id) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An empty or null body counts as a failure and restores the row.
                if (!TextUtils.isEmpty(body)) {
                    BaomingEntity entity = new Gson().fromJson(body, BaomingEntity.class);
                    // Gson returns null for a body that holds no JSON value. That case takes the
                    // parse-error branch.
                    if (entity != null) {
                        String msg = entity.getMessage();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        // The server message is shown in both cases. Only code 0 keeps the row
                        // removed. Any other code, for example 1, puts it back at its old
                        // position.
                        if (entity.getCode() != 0) {
                            restoreRemovedRow();
                        }
                    } else {
                        Toast.makeText(context, "解析错误，删除失败", Toast.LENGTH_SHORT).show();
                        restoreRemovedRow();
                    }
                } else {
                    Toast.makeText(context, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                    restoreRemovedRow();
                }
            }
        });
    }
}
