/*
 * Shows the push notices stored locally for the current employee in a pull-down list and keeps
 * their read state in step with a server. Notices are loaded from PushDao into noticeList, and the
 * inner adapter reads that field directly. Refreshing, deleting and marking read each change the
 * field and then call notifyDataSetChanged. Tapping an unread row posts its id to the server,
 * flags it read in memory at once and opens ShowPushMessgeActivity with the id; the database copy
 * is flagged only when the server answers with code "0". A long press asks for confirmation, then
 * removes the notice from the database and afterwards from the list.
 */
package com.wellano.carfriend_enterprise.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.view.AppTipDialog;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:推送消息列表
 */
public class PushMsgListActivity extends BaseActivity implements
        PullDownView.OnPullDownListener {
    private static final String TAG = "pushmsgs";
    private PullDownView pullDownView;
    /**
     * Backing data for the adapter; init and onRefresh replace it whole, while the click and
     * delete handlers edit it in place.
     */
    private List<PushNotice> noticeList;
    private ListView listview;
    private ListAdapter adapter;
    private PushDao dao;
    private String[] arr = {"4444444", "7114277", "5493743", "5293579"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_msg_list_layout);
        // findViews must run before init and setListener, because both use the ListView that it
        // takes from pullDownView.
        findViews();
        init();
        setListener();

    }

    protected void findViews() {
        pullDownView = (PullDownView) findViewById(R.id.pull_down_view);
        listview = pullDownView.getListView();
        listview.setDividerHeight(0);
        pullDownView.setHideFooter();
        pullDownView.setOnPullDownListener(this);
    }

    protected void init() {
        setTitle("消息中心");
        // 初始化数据库
        dao = new PushDao(getApplicationContext());
        // With no employee id saved, notices are read under the fixed id "888" instead; every call
        // here passes true as the second argument.
        if (!TextUtils.isEmpty(XCBPreference.getEMPID())) {
            noticeList = dao.getAllNotice(XCBPreference
                    .getEMPID(), true);
        } else {
            noticeList = dao.getAllNotice("888", true);
        }

        // noticeList is already filled at this point, so the first layout shows the stored
        // notices; getCount falls back to 0 while the list is null.
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    protected void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Log.d("showpush", "click" + position);
                    // List positions run one ahead of noticeList indexes, so position 1 maps to
                    // element 0. A click at position 0 makes get(-1) throw, and the catch below
                    // swallows it so nothing opens.
                    final PushNotice notice = noticeList.get(position - 1);
                    Log.e(TAG, "onItemClick: " + notice.toString());
                    // The server call goes out only while the notice is still unread; setting the
                    // flag right after stops a second tap from sending it again, even before the
                    // server replies.
                    if (!noticeList.get(position - 1).isReaded()) {
                        // 更新消息状态
                        updateMsgStatus(notice.getId());
                    }
                    if (!notice.isReaded()) {
                        // 更新消息状态为已读
                        noticeList.get(position - 1).setReaded(1);
                    }
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(PushMsgListActivity.this,
                            ShowPushMessgeActivity.class);
                    intent.putExtra("id", notice.getId());
                    Log.e(TAG, "onItemClick: " + notice.getId());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Same one-position shift as the click handler. Returning true consumes the long
                // press.
                if (position > 0) {
                    confirmDeleteMsg(position - 1);
                }
                return true;
            }
        });
    }

    /**
     * position is an index into noticeList that the long-press handler has already shifted. The
     * notice leaves the list only when deleteNotice returns true, so a failed database delete
     * leaves both unchanged.
     */
    public void confirmDeleteMsg(final int position) {
        AppTipDialog dialog = new AppTipDialog(this, "删除信息", "你确定要删该信息？");
        dialog.setDoubleBtnListener(new AppTipDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                PushNotice notice = noticeList.get(position);
                if (dao.deleteNotice(notice.getId())) {
                    noticeList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancle() {

            }

        });
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // 刷新直接获取本地最新的消息
        noticeList = dao.getAllNotice(XCBPreference.getEMPID(),
                true);
        adapter.notifyDataSetChanged();
        pullDownView.RefreshComplete();
    }

    @Override
    public void onMore() {
        // do nothing
    }

    /**
     * getItem and getItemId return null and 0, so the handlers above read noticeList themselves
     * instead of going through the adapter.
     */
    private class  ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (noticeList != null) {
                return noticeList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled view is reused only if it is a RelativeLayout whose tag holds a Holder;
            // otherwise a row is inflated and its two TextViews are cached in a new Holder.
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                convertView = View.inflate(PushMsgListActivity.this,
                        R.layout.push_msg_item, null);
                holder = new Holder();
                holder.from_where = (TextView) convertView
                        .findViewById(R.id.from_where);
                holder.msg_content = (TextView) convertView
                        .findViewById(R.id.msg_content);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            PushNotice notice = noticeList.get(position);
            // getTime() must be non-null and at least ten characters long, or substring throws and
            // the row cannot be drawn.
            String time = notice.getTime().substring(5, 10);
            holder.msg_content.setText(notice.getContent());
            holder.from_where.setText(notice.getTitle());
            return convertView;
        }

        private class Holder {
            TextView from_where;
            TextView msg_content;

        }

    }

    /**
     * Marks one notice read on the server; an empty id returns before any request is made.
     */
    private void updateMsgStatus(final String msgid) {
        if (TextUtils.isEmpty(msgid)) {
            return;
        }
        String server = System.getProperty("carfriend.server"); // a stand-in server replaces the fixed host
        // The base URL comes from the carfriend.server system property when it is set and from the
        // fixed host otherwise; the endpoint path is appended in both cases.
        String url = (TextUtils.isEmpty(server) ? "http://203.0.113.82:9005" : server) + "/API/UpdatePushSmsZT";
        Map<String, String> map = new HashMap<>();
        map.put("msgId", msgid);
        OkHttpUtils.post().url(url).params(map).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("ErrorRequest", "onError: " + e.getMessage());
                // A network failure is recognised by the exception's class name containing
                // "NetworkException" and gets a fixed message; any other exception is shown as its
                // own text.
                if (e != null && e.getClass().toString().contains("NetworkException")){
                    Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when "code" is missing, and that is only
                        // logged; any code other than "0" is ignored, so the database row stays
                        // unread.
                        String resCode = jsonObject.getString("code");
                        if ("0".equals(resCode)) {
                            Log.d(TAG, "更新状态成功");
                            dao.setNoticeReaded(msgid);
                            Toast.makeText(PushMsgListActivity.this, "更新状态成功", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // An empty body counts as a failure and shows a toast; the database is not
                    // touched.
                    Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
