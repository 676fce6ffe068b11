/*
 * Looks up a fuel card by an in-site number or plate, shows the last refuel date, the total hours
 * and a record list, and on confirm asks for a QR code that JiaYouCardDialog displays. A query can
 * start from the search button, the keyboard search action or a history tag, and each one calls
 * presenter.getTrainList. The presenter answers through getTrainList and createQrCode on this
 * view. A result stores the queried text in inputCNBH and sets enabled and message, which the
 * confirm button reads later. Recent queries are saved under the DZYK_CNBH preference as one
 * comma-joined string and shown as tags while the history panel is visible.
 */
package com.wellano.carfriend_enterprise.jiayou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.jiayou.adapter.JiaYouCardAdapter;
import com.wellano.carfriend_enterprise.jiayou.bean.JiaYouCardBean;
import com.wellano.carfriend_enterprise.jiayou.contract.JiaYouCardContract;
import com.wellano.carfriend_enterprise.jiayou.presenter.JiaYouCardPresenter;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;
import com.chockqiu.libflextags.view.FlexTags;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class JiaYouCardActivity extends BaseActivity implements View.OnClickListener, JiaYouCardContract.ViewInter {
    private EditText tv_cnbh_input;
    private TextView search_btn_goto;
    private TextView tv_date, tv_total;
    private RelativeLayout rl_parent;
    private ImageView iv_end_delete;
    private LinearLayout ll_parent_history;
    private JiaYouCardPresenter presenter;
    private AutoLoadRecyclerView recyclerView;
    private JiaYouCardAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The same list object is handed to the adapter in init and again in getTrainList, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<JiaYouCardBean.DataDTO.ListDTO> data;
    /**
     * "1" means the last query allows a QR code. Every result resets it, and only a result with
     * code "0" can set it to "1".
     */
    private String enabled = "0";
    private boolean isLoading = true;
    /**
     * Query history, newest first, mirrored in the DZYK_CNBH preference and rendered by mAdapter.
     */
    private List<String> cnbhData;
    private FlexTags.Adapter mAdapter;
    private FlexTags flex_tags;
    private TextView tv_clear, tv_confirm;
    /**
     * Message from the last query result; the confirm button shows it when enabled is not "1".
     */
    private String message;
    /**
     * Used only inside getTrainList to remember whether the query was already in the history, and
     * reset to false before that method returns.
     */
    private boolean isSame;
    /**
     * Input text captured when the last result arrived or a history tag was tapped. While it is
     * still null, confirm always asks the user to query again.
     */
    private String inputCNBH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayou_info);
        updateTitle();
        findView();
        init();
    }

    /**
     * Must run after setContentView and before init, because init attaches listeners and adapters
     * to the views found here.
     */
    public void findView() {
        tv_cnbh_input = (EditText) findViewById(R.id.tv_cnbh_input);
        search_btn_goto = (TextView) findViewById(R.id.search_btn_goto);
        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
        ll_parent_history = (LinearLayout) findViewById(R.id.ll_parent_history);
        iv_end_delete = (ImageView) findViewById(R.id.iv_end_delete);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        search_btn_goto.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        flex_tags = (FlexTags) findViewById(R.id.flex_tags);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnPauseListenerParams(ImageLoader.getInstance(), true, true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void updateTitle() {
        titleBarNextAndBack();
        titleBar.setBackName("电子油卡");
        titleBar.setShowNext(true);
        titleBar.setNextName("加油记录");
        titleBar.updateTitleShow();
    }

    /**
     * Wires the adapters, presenter and input listeners, then rebuilds the history tags from the
     * saved preference string.
     */
    private void init() {
        // 初始化数据
        data = new ArrayList<>();
        adapter = new JiaYouCardAdapter(JiaYouCardActivity.this, data);
        adapter.setShowFooter(false);
        recyclerView.setAdapter(adapter);
        presenter = new JiaYouCardPresenter(this);
        iv_end_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the field only when it has text; the text watcher below then hides this
                // delete icon.
                if (!tv_cnbh_input.getText().toString().isEmpty()) {
                    tv_cnbh_input.setText("");
                }
            }
        });
        // 监听输入框变化
        tv_cnbh_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    iv_end_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_end_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_cnbh_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every editor action, so the keyboard never handles them itself;
                // an empty field only shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (tv_cnbh_input.getText().toString().isEmpty()) {
                        PromtTools.showToast(getApplicationContext(), "请输入场内编号/车牌号");
                        return true;
                    }
                    PromtTools.showProgressDialog(JiaYouCardActivity.this, "正在查询");
                    presenter.getTrainList(tv_cnbh_input.getText().toString());
                }
                return true;
            }
        });
        // Hides the soft keyboard whenever the input field loses focus.
        tv_cnbh_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (v instanceof EditText) {
                        hideInputMethod((EditText) v);
                    }
                }
            }
        });
        // 历史记录
        String str = XCBPreference.getString("DZYK_CNBH");
        cnbhData = new ArrayList<>();

        // A missing or empty preference leaves the history empty and hides the clear button.
        // Otherwise "A,B,C" splits into three tags, A first.
        if (!TextUtils.isEmpty(str)) {
            tv_clear.setVisibility(View.VISIBLE);
            String[] split = str.split(",");
            for (int i = 0; i < split.length; i++) {
                cnbhData.add(split[i]);
            }
        } else {
            tv_clear.setVisibility(View.GONE);
        }
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        mAdapter = new FlexTags.Adapter() {
            @Override
            public int getItemCount() {
                return cnbhData.size();
            }

            @Override
            public View onCreateView(ViewGroup parent) {
                return mLayoutInflater.inflate(R.layout.dzyk_history_item, parent, false);
            }

            @Override
            public void onBindView(View holder, int position) {
                TextView tv = holder.findViewById(R.id.tv);
                tv.setText(cnbhData.get(position));
                // Tapping a tag sets inputCNBH and the field text before querying, so the result
                // handler reads the same value back from the field.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromtTools.showProgressDialog(JiaYouCardActivity.this, "正在查询");
                        inputCNBH = cnbhData.get(position);
                        tv_cnbh_input.setText(inputCNBH);
                        presenter.getTrainList(inputCNBH);
                    }
                });
            }
        };


        flex_tags.setAdapter(mAdapter);

        // Runs on each layout pass of the root view and toggles the history panel by how much of
        // the window the keyboard covers.
        rl_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                rl_parent.getWindowVisibleDisplayFrame(r);
                //获取根布局的高度
                int screenHeight = rl_parent.getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // A gap of more than 200 pixels counts as the keyboard being open. For example, a
                // root height of 2000 and a visible bottom of 1200 give 800, so the history shows.
                if (heightDifference > 200) {
                    ll_parent_history.setVisibility(View.VISIBLE);
                } else {
                    ll_parent_history.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.RelativeLayoutBack) {
            finish();
        } else if (id == R.id.RelativeLayoutNext) {
            Intent intent = new Intent(this, JiaYouRecordActivity.class);
            intent.putExtra("reqType", "0");
            startActivity(intent);
        } else if (id == R.id.search_btn_goto) {
            if (TextUtils.isEmpty(tv_cnbh_input.getText().toString())) {
                PromtTools.showToast(this, "请输入场内编号/车牌号");
                return;
            }
            PromtTools.showProgressDialog(this, "正在加载");
            presenter.getTrainList(tv_cnbh_input.getText().toString());
        } else if (id == R.id.tv_confirm) {
            if (TextUtils.isEmpty(tv_cnbh_input.getText().toString())) {
                PromtTools.showToast(this, "请输入场内编号/车牌号");
                return;
            }
            // Confirm works only for the text that was actually queried. Editing the field after a
            // result forces a new query before a QR code can be requested.
            if (!TextUtils.equals(inputCNBH, tv_cnbh_input.getText().toString())) {
                PromtTools.showToast(this, "请重新查询后再试");
                return;
            }
            // enabled comes from the last result. When it is not "1", the stored result message
            // explains why no code is issued.
            if (TextUtils.equals(enabled, "1")) {
                PromtTools.showProgressDialog(this, "正在加载");
                presenter.createQrCode(tv_cnbh_input.getText().toString());
            } else {
                PromtTools.showToast(this, message);
            }
        } else if (id == R.id.tv_clear) {
            // 清空记录
            cnbhData.clear();
            tv_clear.setVisibility(View.GONE);
            XCBPreference.setString("DZYK_CNBH", "");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getTrainList(JiaYouCardBean bean, String code, String msg) {
        PromtTools.closeProgressDialog();
        inputCNBH = tv_cnbh_input.getText().toString();
        // 记录列表
        for (int i = 0; i < cnbhData.size(); i++) {
            if (inputCNBH.equals(cnbhData.get(i))) {
                isSame = true;
                cnbhData.remove(i);
                break;
            }
        }
        if (!isSame) {
            if (cnbhData.size() >= 10) {
                cnbhData.remove(9);
            }
        }
        cnbhData.add(0, inputCNBH);
        isSame = false;
        String s = "";
        // Joins the list with commas and no trailing comma, matching the split done in init. For
        // example, [K, A] becomes "K,A".
        for (int i = 0; i < cnbhData.size(); i++) {
            if (i == cnbhData.size() - 1) {
                s += cnbhData.get(i);
            } else {
                s += cnbhData.get(i) + ",";
            }
        }
        mAdapter.notifyDataSetChanged();
        XCBPreference.setString("DZYK_CNBH", s);
        tv_clear.setVisibility(View.VISIBLE);


        // Clears the old rows, labels, confirm background and enabled flag first, so a failed or
        // empty result never shows stale data.
        if (data != null) {
            data.clear();
        }
        tv_date.setText("上次加油日期：");
        tv_total.setText("加油小时数：0");
        tv_confirm.setBackgroundResource(R.drawable.bg_blueb33c75ff_coner10);
        enabled = "0";
        recyclerView.loadFinish(false);
        // 数据
        if (code == null) {
            message = msg;
            PromtTools.showToast(this, msg);
        } else if (code.equals("0")) {
            // enabled is taken from the bean even when the list is empty. The brighter confirm
            // background, however, appears only when rows exist and enabled is "1".
            enabled = bean.getData().getEnabled();
            message = msg;
            tv_date.setText("上次加油日期：" + bean.getData().getLastDate());
            tv_total.setText("加油小时数：" + bean.getData().getTotalHours());

            if (bean.getData().getList().size() == 0) {
                PromtTools.showToast(this, "暂无数据");
            } else {
                if (TextUtils.equals(bean.getData().getEnabled(), "1")) {
                    tv_confirm.setBackgroundResource(R.drawable.bg_blue3c75ff_coner10);
                }
                this.data.addAll(bean.getData().getList());
            }
        } else {
            // Falls back to the "数据异常" text when the server message is empty, and stores that text
            // for the confirm button.
            msg = (TextUtils.isEmpty(msg) ? "数据异常" : msg);
            message = msg;
            PromtTools.showToast(this, msg);
        }
        adapter.setListDatas(this.data);
    }

    @Override
    public void createQrCode(String code, String msg, String carCode, String time, String fixDate, String qrCode) {
        PromtTools.closeProgressDialog();
        if (code == null) {
            PromtTools.showToast(this, msg);
        } else if (code.equals("0")) {
            new JiaYouCardDialog(this).builder().setMsg(carCode, time, fixDate).setCanceledOnTouchOutside(true).setCancelable(true).show(qrCode);
        } else {
            msg = (TextUtils.isEmpty(msg) ? "数据异常" : msg);
            PromtTools.showToast(this, msg);
        }
    }

    private void hideInputMethod(EditText v) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //1.获取焦点
                View v = getCurrentFocus();
                //2.判断点击的区域是不是输入框
                if (isShouldHideInput(v, ev)) {
                    //3.隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        //4.隐藏具体的实现
                        //第一个参数是binder
                        //第二个参数是指定隐藏键盘的方式
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                //5.让系统继续处理这个点击的事件
                return super.dispatchTouchEvent(ev);
            default:
                break;
        }
        // Other actions go to the window and then to onTouchEvent, the same order Activity uses by
        // default.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch point falls outside its
     * on-screen rectangle. A null or non-EditText focus gives false.
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] composeKeyboardLayout = {0, 0};
            v.getLocationOnScreen(composeKeyboardLayout);
            int left = composeKeyboardLayout[0];
            int top = composeKeyboardLayout[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();

            if (ev.getX() < left || ev.getX() > right || ev.getY() < top || ev.getY() > bottom) {
                //点击的区域在输入框之外，此时应该隐藏键盘
                return true;
            } else {
                //点击的区域在输入框之内
                return false;
            }
        }
        return false;
    }

}
