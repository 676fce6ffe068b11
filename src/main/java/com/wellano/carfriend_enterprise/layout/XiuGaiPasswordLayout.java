/*
 * A password-change screen for the signed-in user: it inflates a layout with an old-password
 * field, a new-password field and a button, and takes the user name from the login JSON saved in
 * shared preferences. A button click checks the login and both fields, hides the keyboard, shows a
 * progress dialog and hands the shared runner to the app's AsyncTasker. The runner sends the user
 * name and both passwords through OMG's HTTPS methods, then dismisses the dialog and reports the
 * outcome in a toast. The progress dialog is created in onClick and is dismissed in onFinish, so
 * onFinish relies on a click having set it first.
 */
package com.wellano.carfriend_enterprise.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.OMG;
import com.wellano.carfriend_enterprise.entity.LoginEntity;
import com.wellano.carfriend_enterprise.entity.ResetPasswordEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.umeng.analytics.MobclickAgent;

public class XiuGaiPasswordLayout extends RelativeLayout implements
        View.OnClickListener {

    /**
     * The full class name serves as the page name passed to the analytics page-start call.
     */
    private static final String TAG = XiuGaiPasswordLayout.class.getName();

    private View view;
    private EditText editText2;
    private Button retrievepasswordBtn;
    private ProgressDialog progressDialog;
    private EditText editText3;
    private MainLayout mainLayout;
    private SharedPreferences mSharedPreferences = null;
    /**
     * Set only when saved login data exists and parses; it stays null otherwise, which onClick
     * treats as not logged in.
     */
    private LoginEntity entity;
    private String username;

    /**
     * One runner instance is reused for every click, and it reads the two text fields when onRun
     * executes rather than when the button is pressed.
     */
    private AsyncTasker.Runner runner = new AsyncTasker.Runner() {
        @Override
        protected Object onRun(Object... params) throws Exception {

            // The fourth argument is always an empty string here.
            return OMG.getHttpsMethods().ResetPassword(username,
                    editText2.getText().toString(),
                    editText3.getText().toString(), "");
        }

        @Override
        protected void onFinish(Exception error, Object resultObject,
                Object... flag) {

            // The dialog is cancelable, so the user may already have closed it; dismissing only
            // while it shows covers that case.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A thrown error and a null reply both end here with a toast and return before any
            // parsing. A network failure is told apart by the text of the exception's class name,
            // not by its type.
            if (error != null || resultObject == null) {
                if (error != null
                        && error.getClass().toString().contains("NetworkException")) {
                    Toast.makeText(getContext(), "网络异常，请检查网络！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "获取数据异常,重置失败",
                            Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // A null entity means the reply could not be turned into a reset result.
            ResetPasswordEntity entity = JsonToEntity
                    .getResetPassword(resultObject.toString());

            if (entity != null) {
                // Only code "0" leaves this screen by going back to the previous one. The server's
                // message is shown whether or not the reset succeeded.
                if ("0".equals(entity.getCode())) {
                    mainLayout.showPrevious();
                }
                Toast.makeText(getContext(), entity.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "获取数据异常,重置失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public XiuGaiPasswordLayout(Context context, MainLayout mainLayout) {
        super(context);
        this.mainLayout = mainLayout;
        // The preferences are fetched here because the constructor reads the saved login data
        // below.
        mSharedPreferences = AppUtils.getSharedPreferences();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getContext());

        view = LayoutInflater.from(getContext()).inflate(
                R.layout.xiugaipassword, null);
        // The inflated view is added with layout params from AppUtils.
        addView(view, AppUtils.getMylpff());

        retrievepasswordBtn = (Button) view
                .findViewById(R.id.retrievepasswordbutton1);
        editText2 = (EditText) view.findViewById(R.id.editText2);
        editText3 = (EditText) view.findViewById(R.id.editText3);
        retrievepasswordBtn.setOnClickListener(this);

        // The user name comes from the login data saved at sign-in
        String login_data = mSharedPreferences.getString(
                AppPublicData.getSharedPreferences_Login_Data(), "");
        // With no saved login data, entity and username stay null.
        if (login_data != null && !"".equals(login_data)) {
            entity = JsonToEntity.getLogin(login_data.toString());
            if (entity != null) {
                username = entity.getUserName();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.retrievepasswordbutton1: {
            // Without parsed login data the user is asked to log in first, and break leaves the
            // switch without starting a request.
            if (entity == null || username.isEmpty()) {
                Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                break;
            }

            // An empty old password stops the request with a prompt.
            if (editText2.getText().toString().equals("")
                    || editText2.getText() == null) {
                Toast.makeText(getContext(), "请输入旧密码", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if (editText3.getText().toString().equals("")
                    || editText3.getText() == null) {
                Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the dialog appears so it does not cover the screen.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // Empty title, indeterminate, and cancelable by the user.
            progressDialog = ProgressDialog.show(getContext(), "", "正在重置...",
                    true, true);

            AppUtils.getAsyncTasker().execute(runner);
        }
            break;
        default:
            break;
        }
    }
}
