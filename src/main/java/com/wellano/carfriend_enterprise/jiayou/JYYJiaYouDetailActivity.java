/*
 * Detail screen that shows the vehicle's plate, cnbh and fuel quantity from the launching intent,
 * together with today's date, and submits the refuel through the presenter. If the intent brought
 * no usable quantity, an input box appears and the confirm button stays disabled until text is
 * typed; the typed text then replaces the quantity field. Confirm taps are throttled with
 * RxBinding, and the subscription is disposed in onDestroy. The presenter's confirmAddOil callback
 * shows the result in a one-button dialog, and the screen closes only on success. A touch outside
 * the focused input hides the soft keyboard.
 */
package com.wellano.carfriend_enterprise.jiayou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouDetailContract;
import com.wellano.carfriend_enterprise.jiayou.presenter.JYYJiaYouDetailPresenter;
import com.wellano.carfriend_enterprise.utils.PromtTools;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class JYYJiaYouDetailActivity extends BaseActivity implements View.OnClickListener, JYYJiaYouDetailContract.ViewInter {
    /**
     * Set from the intent in init. Every edit of et_jyl_num overwrites quantity, and it is the
     * value sent by confirmAddOil.
     */
    private String cph, cnbh, quantity;
    private TextView tv_carnum, tv_cnbh, tv_jyl_num, tv_date, tv_confirm;
    private EditText et_jyl_num;
    private JYYJiaYouDetailPresenter presenter;
    /**
     * Subscription to throttled confirm clicks, kept so onDestroy can dispose it.
     */
    private Disposable disposable_replay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayou_detail_jyy);
        updateTitle();
        findView();
        init();
    }

    public void findView() {
        tv_carnum = findViewById(R.id.tv_carnum);
        tv_cnbh = findViewById(R.id.tv_cnbh);
        tv_jyl_num = findViewById(R.id.tv_jyl_num);
        tv_date = findViewById(R.id.tv_date);
        et_jyl_num = findViewById(R.id.et_jyl_num);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("电子油卡");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void init() {
        cph = getIntent().getStringExtra("cph");
        cnbh = getIntent().getStringExtra("cnbh");
        quantity = getIntent().getStringExtra("quantity");

        // An empty quantity, or any value containing the substring "null", counts as absent. In
        // that case the input box is shown and confirm gets the pale background and is made
        // unclickable. Otherwise the quantity is shown read-only and confirm is enabled.
        if (TextUtils.isEmpty(quantity) || quantity.contains("null")) {
            et_jyl_num.setVisibility(View.VISIBLE);
            tv_confirm.setClickable(false);
            tv_confirm.setBackgroundResource(R.drawable.bg_blueb33c75ff_coner10);
        } else {
            et_jyl_num.setVisibility(View.GONE);
            tv_jyl_num.setText(quantity);
            tv_confirm.setBackgroundResource(R.drawable.bg_blue3c75ff_coner10);
            tv_confirm.setClickable(true);
        }

        tv_carnum.setText(cph);
        tv_cnbh.setText(cnbh);

        // The shown date is the device's current date in its default time zone, not a value from
        // the intent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date(System.currentTimeMillis());
        String dateString = sdf.format(currentTime);
        tv_date.setText(dateString);
        // The presenter is created before the listeners below, because they call it.
        presenter = new JYYJiaYouDetailPresenter(this);
        et_jyl_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button state tracks whether the box is empty. The text is copied into
                // quantity on every change, including when it becomes empty, so clearing the box
                // also clears the quantity from the intent.
                if (!TextUtils.isEmpty(editable.toString())) {
                    tv_confirm.setBackgroundResource(R.drawable.bg_blue3c75ff_coner10);
                    tv_confirm.setClickable(true);
                } else {
                    tv_confirm.setClickable(false);
                    tv_confirm.setBackgroundResource(R.drawable.bg_blueb33c75ff_coner10);
                }
                quantity = editable.toString();
            }
        });

        et_jyl_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard when the box loses focus.
                if (!hasFocus && v instanceof EditText) {
                    hideInputMethod((EditText) v);
                }
            }
        });

        et_jyl_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action submits directly, outside the 2-second throttle on
                // the button; an empty box only shows a toast. Returning true in every case
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_jyl_num.getText().toString().isEmpty()) {
                        PromtTools.showToast(getApplicationContext(), "请输入加油量");
                        return true;
                    }
                    PromtTools.showProgressDialog(JYYJiaYouDetailActivity.this, "正在加油");
                    presenter.confirmAddOil(cnbh, quantity);
                }
                return true;
            }
        });

        // throttleFirst passes the first tap and drops further taps for 2 seconds, so a double tap
        // sends one request. RxView.clicks installs a click listener, which in Android also marks
        // the view clickable, so the quantity guard inside is what blocks a submit without a
        // quantity.
        disposable_replay = RxView.clicks(tv_confirm)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (TextUtils.isEmpty(quantity) || quantity.contains("null")) {
                            return;
                        }
                        PromtTools.showProgressDialog(JYYJiaYouDetailActivity.this, "正在加油");
                        presenter.confirmAddOil(cnbh, quantity);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Handles the title-bar ids; the next branch opens the record list with reqType "1", as on
        // the card screen.
        int id = v.getId();
        if (id == R.id.RelativeLayoutBack) {
            finish();
        } else if (id == R.id.RelativeLayoutNext) {
            Intent intent1 = new Intent(this, JiaYouRecordActivity.class);
            intent1.putExtra("reqType", "1");
            startActivity(intent1);
        }
    }

    @Override
    public void confirmAddOil(String confirmMsg, String confirmInfo) {
        PromtTools.closeProgressDialog();
        new OneButtonDialog(this)
                .builder()
                .setTitle("提示")
                .setMsg(confirmInfo)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(confirmMsg, "0")) {
                            finish();
                        }
                    }
                }).show();
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly by the user.
     */
    private void hideInputMethod(EditText v) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN, the keyboard is hidden first if focus is on an EditText and the
        // touch lies outside it, and then normal dispatch runs. Other actions go to the window
        // first and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View tmpView = getCurrentFocus();
            if (isShouldHideInput(tmpView, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(tmpView.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Example: an EditText at screen left 40, top 300, 600 wide and 100 high covers x 40–640 and y
     * 300–400. A tap at (50, 450) is below it, so the method returns true. Points on the edges
     * count as inside. A null or non-EditText focus returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getX() < left || event.getX() > right
                    || event.getY() < top || event.getY() > bottom;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the click subscription from calling the presenter after the screen is
        // gone.
        super.onDestroy();
        if (disposable_replay != null) {
            disposable_replay.dispose();
        }
    }
}
