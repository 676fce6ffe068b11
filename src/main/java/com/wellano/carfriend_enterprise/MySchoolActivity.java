/*
 * Shows the signed-in user's school details: a fixed city, school name, masked ID number and name.
 * When no stored login entity with an employee id exists, every row stays clickable and opens
 * ActivateActivity with the credentials this screen received. onCreate looks up views, reads
 * extras, sets listeners and then fills the UI, in that order. An Integer 2 arriving at
 * onEventMainThread posts "userRefresh" and closes the screen.
 */
package com.wellano.carfriend_enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.Logger;
import com.wellano.carfriend_enterprise.entity.LoginEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MySchoolActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "mySchool";
    private RelativeLayout mCityRl;
    private RelativeLayout mSchoolRl;
    private RelativeLayout mCardRl;
    private TextView mCity;
    private TextView mSchool;
    private TextView mIdCard;
    private TextView mName;
    private RelativeLayout mNameRl;
    /**
     * The three credential extras are copied from the launching intent and forwarded unchanged to
     * ActivateActivity; each is null when its extra is absent.
     */
    private String username;
    private String password;
    private String usercenter;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_myschool);
        mCityRl = (RelativeLayout) findViewById (R.id.pinfo_city_rl);
        mSchoolRl = (RelativeLayout) findViewById (R.id.pinfo_school_rl);
        mCardRl = (RelativeLayout) findViewById (R.id.pinfo_card_rl);
        mNameRl = (RelativeLayout) findViewById (R.id.pinfo_name_rl);

        mCity = (TextView) findViewById (R.id.pinfo_city);
        mSchool = (TextView) findViewById (R.id.pinfo_school);
        mIdCard = (TextView) findViewById (R.id.pinfo_card);
        mName = (TextView) findViewById (R.id.pinfo_name);

        // Must run before any click can happen, because onClick forwards these fields.
        getExtraData ();

        setOnclickListener ();
        updateTitle ();

        // Runs after setOnclickListener because setting a click listener makes a view clickable
        // again, which would undo the setClickable(false) calls in updateUi.
        updateUi ();
    }

    private void getExtraData () {
        Intent intent = getIntent ();
        username = intent.getStringExtra ("username");
        password = intent.getStringExtra ("password");
        usercenter = intent.getStringExtra ("usercenter");
    }

    private void setOnclickListener () {
        mCityRl.setOnClickListener (this);
        mSchoolRl.setOnClickListener (this);
        mCardRl.setOnClickListener (this);
        mNameRl.setOnClickListener (this);
    }

    private void updateUi () {
        LoginEntity loginEntity = AppUtils.getloginEntity (0);
        // Fields are filled only when a stored entity exists and getEmpId() is non-empty;
        // otherwise the layout's default texts stay.
        if (loginEntity != null && !TextUtils.isEmpty (loginEntity.getEmpId ())) {
            // The city is fixed text and does not come from the entity.
            mCity.setText ("北京市");
            mSchool.setText (loginEntity.getJxmc ());
            String idCard = "";
            // Masking keeps the first three characters and the last one, with always 14 stars
            // between them. For example, "ABCDEFGHIJ" becomes "ABC**************J". A value of
            // three or fewer characters shows as empty.
            if (!TextUtils.isEmpty (loginEntity.getSfzh ()) && loginEntity.getSfzh ().length () > 3)
                idCard = loginEntity.getSfzh ().substring (0, 3)
                        + "**************"
                        + loginEntity.getSfzh ().substring (loginEntity.getSfzh ().length () - 1);
            mIdCard.setText (idCard);
            mName.setText (loginEntity.getXm ());

            // With details filled, the rows stop responding, so ActivateActivity can no longer be
            // opened from here.
            mCityRl.setClickable (false);
            mSchoolRl.setClickable (false);
            mCardRl.setClickable (false);
            mNameRl.setClickable (false);
        }
    }

    public void updateTitle () {
        titleBarOnlyBack ();
        titleBar.setTitleName ("我的驾校");
        titleBar.setShowNext (false);
        titleBar.updateTitleShow ();
    }

    @Override
    public void onClick (View v) {
        switch (v.getId ()) {
            case R.id.RelativeLayoutBack:
                finish ();
                break;
            case R.id.pinfo_city_rl:
            case R.id.pinfo_school_rl:
            case R.id.pinfo_card_rl:
            case R.id.pinfo_name_rl:
                // All four rows lead to the same activation screen with the same credentials.
                Intent intent = new Intent (this, ActivateActivity.class);
                intent.putExtra ("username", username);
                intent.putExtra ("password", password);
                intent.putExtra ("usercenter", usercenter);
                startActivity (intent);
                break;
            default:
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
    }

    @Subscribe
    @Override
    public void onEventMainThread (Object msg) {
        if (!(msg instanceof Integer)) {
            return;
        }
        Integer integer = (Integer) msg;
        Logger.d (TAG, "onEventMainThread: 收到消息" + integer);
        // Other integers are ignored; for 2 the refresh event is posted before the screen
        // finishes.
        if (integer == 2) {
            EventBus.getDefault ().post ("userRefresh");
            finish ();
        }
    }
}
