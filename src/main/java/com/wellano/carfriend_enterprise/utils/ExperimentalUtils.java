/*
 * Classifies the stored login state as a small integer code, based on the saved login JSON and the
 * cookie that AppUtils holds.
 */
package com.wellano.carfriend_enterprise.utils;

import android.text.TextUtils;

import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;

public class ExperimentalUtils {

    /**
     * 判断是否登录、是否有cookie
     */
    public static int isLogin() {
        // Codes are: 3 for no saved login data, 2 for saved data without an employee id, 1 for an
        // employee id but no cookie, and 0 when both are present.
        String ID = AppUtils.getSharedPreferences().getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        if (!TextUtils.isEmpty(ID)) {
            String empId = JsonToEntity.getLogin(ID).getEmpId();
            if (!TextUtils.isEmpty(empId)) {
                okhttp3.Cookie cookie = AppUtils.getCookie();
                if (cookie != null) {
                    return 0;
                } else {
                    return 1;
                }

            } else {
                return 2;
            }
        } else {
            return 3;
        }
    }


    /**
     * Runs the same checks using getId and the login cookie, but missing login data also yields 2,
     * so 2 covers both cases and 3 is never returned.
     */
    public static int isLogin_enroll() {
        String ID = AppUtils.getSharedPreferences().getString(AppPublicData.getSharedPreferences_Login_Data(), "");
        if (!TextUtils.isEmpty(ID)) {
            String empId = JsonToEntity.getLogin(ID).getId();
            if (!TextUtils.isEmpty(empId)) {
                okhttp3.Cookie cookie = AppUtils.getCookieLogin();
                if (cookie != null) {
                    return 0;
                } else {
                    return 1;
                }

            } else {
                return 2;
            }
        } else {
            return 2;
        }
    }
}
