package com.wellano.carfriend_enterprise.enroll;

import com.wellano.carfriend_enterprise.BaseActivity;

/**
 * 我的保证金
 */
public class MyBailBond extends BaseActivity {
}
