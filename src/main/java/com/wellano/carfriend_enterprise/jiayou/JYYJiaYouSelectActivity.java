/*
 * Manual lookup screen: the user types a plate or cnbh into one box, and the presenter queries
 * fuel info with type "1", triggered either by the confirm button or by the keyboard search
 * action. Success opens the detail screen with the returned cph, cnbh and quantity; failure shows
 * the server message. The confirm button's background and clickability follow whether the box is
 * empty. A touch outside the focused box hides the keyboard.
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
import com.wellano.carfriend_enterprise.jiayou.contract.JYYJiaYouSelectContract;
import com.wellano.carfriend_enterprise.jiayou.presenter.JYYJiaYouSelectPresenter;
import com.wellano.carfriend_enterprise.utils.PromtTools;

public class JYYJiaYouSelectActivity extends BaseActivity implements View.OnClickListener, JYYJiaYouSelectContract.ViewInter {
    private TextView tv_confirm;
    private EditText et_cnbh;
    private JYYJiaYouSelectPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiayou_select_jyy);
        updateTitle();
        findView();
        init();
    }

    public void findView () {
        et_cnbh = findViewById(R.id.et_cnbh);
        tv_confirm = findViewById(R.id.tv_confirm);
        // setOnClickListener also marks the button clickable, so before the first edit it can be
        // tapped with an empty box; onClick checks for that.
        tv_confirm.setOnClickListener(this);
    }

    public void updateTitle () {
        titleBarOnlyBack();
        titleBar.setBackName("查询车辆");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void init() {
        // The presenter is created before the listeners that call it.
        presenter = new JYYJiaYouSelectPresenter(this);
        et_cnbh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the button state follows the text here. The query reads the box directly at
                // submit time instead of keeping a copy.
                if (!TextUtils.isEmpty(editable.toString())) {
                    tv_confirm.setBackgroundResource(R.drawable.bg_blue3c75ff_coner10);
                    tv_confirm.setClickable(true);
                } else {
                    tv_confirm.setClickable(false);
                    tv_confirm.setBackgroundResource(R.drawable.bg_blueb33c75ff_coner10);
                }
            }
        });

        et_cnbh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && v instanceof EditText) {
                    hideInputMethod((EditText) v);
                }
            }
        });

        et_cnbh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key sends the same query as the confirm button. An empty box only
                // shows a toast, and true is returned so the action is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_cnbh.getText().toString().isEmpty()) {
                        PromtTools.showToast(getApplicationContext(), "请输入车牌号/场内编号");
                        return true;
                    }
                    //正在搜索车辆信息
                    PromtTools.showProgressDialog(JYYJiaYouSelectActivity.this, "正在加油");
                    presenter.getAddOilInfo(et_cnbh.getText().toString(), "1");
                }
                return true;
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
            Intent intent1 = new Intent(this, JiaYouRecordActivity.class);
            intent1.putExtra("reqType", "1");
            startActivity(intent1);
        } else if (id == R.id.tv_confirm) {
            // TextUtils.isEmpty covers the empty box that can still be clicked before any edit.
            if (TextUtils.isEmpty(et_cnbh.getText())) {
                PromtTools.showToast(this, "请输入车牌号/场内编号");
                return;
            }
            PromtTools.showProgressDialog(this, "正在查询");
            presenter.getAddOilInfo(et_cnbh.getText().toString(), "1");
        }
    }

    @Override
    public void getAddOilInfo(String getAddOilMsg, String getAddOilInfo, String cph, String cnbh, String quantity) {
        // Status "0" forwards the looked-up cph, cnbh and quantity to the detail screen; any other
        // status shows getAddOilInfo as the error text.
        PromtTools.closeProgressDialog();
        if (TextUtils.equals(getAddOilMsg, "0")) {
            Intent intent = new Intent(this, JYYJiaYouDetailActivity.class);
            intent.putExtra("cph", cph);
            intent.putExtra("cnbh", cnbh);
            intent.putExtra("quantity", quantity);
            startActivity(intent);
        } else {
            PromtTools.showToast(this, getAddOilInfo);
        }
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
     */
    private void hideInputMethod(EditText v) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This uses the same rule as the detail screen: on ACTION_DOWN outside the focused
        // EditText, the keyboard is hidden before normal dispatch. Other actions go to the window,
        // then to onTouchEvent.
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
     * The touch point is compared with the focused EditText's on-screen rectangle, and edges count
     * as inside. Example: a box at left 0, top 200, 500 wide and 80 high; a tap at (300, 150) is
     * above it and returns true.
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
}
