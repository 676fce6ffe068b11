/*
 * Keeps an app-wide static list of the modules enabled for a school code and answers whether a
 * module id is among them. The list loads lazily, first from JSON cached in preferences under
 * "Moudlelist", otherwise through a POST whose callback caches the raw reply and installs the
 * parsed list.
 */
package com.wellano.carfriend_enterprise.common;

import android.text.TextUtils;
import android.util.Log;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.entity.OpenModuleEntity;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;
import com.wellano.okhttp.AsyRequestData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//模块管理类
public class MoudleManager {
    private static List<OpenModuleEntity> openModuleEntityList;
    /**
     * QueryOpenModuleList must set this before getOpenMoudle reads it into the request parameters.
     */
    private static String jxcode;

    public static List<OpenModuleEntity> getOpenModuleEntityList() {
        if (openModuleEntityList == null) {
            String mlist = XCBPreference.getString("Moudlelist");
            if (mlist != null) {
                openModuleEntityList = JsonToEntity.getOpenModuleList(mlist);
            } else {
                // The request only starts here and its callback sets the list later, so this call
                // can still return null.
                MoudleManager.QueryOpenModuleList(AppUtils.getloginEntity(1).getJxcode());
            }
        }

        return openModuleEntityList;
    }

    public static void setOpenModuleEntityList(List<OpenModuleEntity> openModuleEntityList) {
        MoudleManager.openModuleEntityList = openModuleEntityList;
    }

    public static void QueryOpenModuleList(String jxcode) {
        MoudleManager.jxcode = jxcode;
        getOpenMoudle();
    }

    public static Boolean IsModule(int moudleId) {
        if (getOpenModuleEntityList() != null) {
            // While the list is null, each getter call here may start another request; a null list
            // yields false.
            for (int i = 0; i < getOpenModuleEntityList().size(); i++) {
                if (getOpenModuleEntityList().get(i).getModuleid() == moudleId) {
                    return true;
                }
            }
        }
        return false;
    }


    private static void getOpenMoudle() {
        String deleteURL;

        String base = AppPublicData.getHostPort();

        deleteURL=base+AppPublicData.getEMP()+"GetModuleListBySchoolCode";

        Map<String, String> params = new HashMap<>(2);
        params.put("schoolcode", jxcode);
        params.put("os", "an");

        AsyRequestData.post(deleteURL, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String result) {

                // An empty reply is ignored; a non-empty one is cached even if it parses to no
                // modules, but only a non-empty list replaces the current one.
                if (!TextUtils.isEmpty(result)) {
                    XCBPreference.setString("Moudlelist", result);
                    List<OpenModuleEntity> list = JsonToEntity.getOpenModuleList(result);
                    if (list != null && list.size() > 0) {
                        setOpenModuleEntityList(list);
                    }

                }

            }

            @Override
            public void onFailure(String msg) {
                Log.e("loge", "onFailure: " + msg);
            }
        });
    }

}
