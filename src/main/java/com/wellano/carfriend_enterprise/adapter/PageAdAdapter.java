/*
 * Keeps one static ad list shared by all callers and caches it in the "adinfo" SharedPreferences
 * file. getAdFromLocal rebuilds adList from that cache, calls getAdFromNet when the saved copy is
 * stale or empty, and tells the listener whether any entries are present. getAdFromNet runs on the
 * app's async tasker, parses the result into adList, stores a non-empty list through saveAd2Local
 * and notifies the listener. Entries are stored under indexed keys, with the count under adLength
 * and the save time under lasttime.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.common.AsyncTasker;
import com.wellano.carfriend_enterprise.jsontools.JsonToEntity;

import java.util.ArrayList;
import java.util.List;

public class PageAdAdapter {
	private static final String TAG = "AdManager";
	/**
	 * Replaced as a whole by each successful parse in getAdFromNet, and refilled in place by
	 * getAdFromLocal.
	 */
	public static List<AdInfo> adList = new ArrayList<AdInfo>();

	/**
	 * Opened lazily by whichever of getAdFromLocal or saveAd2Local runs first, then reused.
	 */
	private static SharedPreferences mSp;
	/**
	 * Same value as Context.MODE_PRIVATE, so the preferences file is private to the app.
	 */
	public static final int MODE_PRIVATE = 0;

	public static void getAdFromNet(final Context context, final AdListener listener) {
		AppUtils.getAsyncTasker().execute(new AsyncTasker.Runner() {

			@Override
			protected Object onRun(Object... params) throws Exception {

				return null;
			}

			@Override
			protected void onFinish(Exception e, Object result, Object... params) {
				// An error or a null result ends the task without calling either listener method.
				if (e != null || result == null) {
					return;
				}
				try {
					adList = JsonToEntity.getPageAdList(result.toString());
					if (adList!=null&&adList.size()>0) {
						saveAd2Local(context);
					}
					if (listener!=null) {
						listener.getAdOk();
					}
				} catch (Exception e1) {
					if (listener!=null) {
						listener.getAdNo();
					}
				}
			}
		});
	}

	public static void getAdFromLocal(Context context,AdListener listener) {
		if (mSp == null) {
			mSp = context.getSharedPreferences("adinfo", MODE_PRIVATE);
		}
		boolean update;
		long lasttime = mSp.getLong("lasttime", 0);
		long currentTime = System.currentTimeMillis();
		// 60 * 60 * 1000 = 3,600,000 ms. A save an hour old or more starts a network fetch and
		// marks the entries as update. With no saved time, lasttime is 0 and the gap is always that
		// large.
		if (currentTime - lasttime >= 60 * 60 * 1000) {
			getAdFromNet(context, listener);
			update = true;
		}else{
			update = false;
		}
		// With a cached count the in-memory list is cleared and rebuilt from storage. With no
		// cached count and a fresh timestamp, a fetch starts here, so an empty cache starts
		// exactly one fetch per call. In that case adList is not cleared, so earlier in-memory
		// entries still count at the check below.
		int adLength = mSp.getInt("adLength", 0);
		if (adLength>0) {
			adList.clear();
		}else{
			if (!update) {
				getAdFromNet(context, listener);
			}
		}

		for (int i = 0; i < adLength; i++) {
			String keyUrl = "ad_url" + i;
			String keyimg = "ad_img" + i;
			String keyDes = "ad_des" + i;
			
			String url = mSp.getString(keyUrl, "");
			String imgUrl = mSp.getString(keyimg, "");
			String adDesContent = mSp.getString(keyDes, "");
			AdInfo info = new AdInfo();
			info.setUrl(url);
			info.setImgUrl(imgUrl);
			info.setDescription(adDesContent);
			// Each entry records whether this call also started a refresh.
			info.setUpdate(update);
			adList.add(info);
		}
		// The listener is called here synchronously, and it may be called again later by
		// getAdFromNet if a fetch was started.
		if (adList.size()>0) {
			listener.getAdOk();
		}else{
			listener.getAdNo();
		}
		
	}

	public static void saveAd2Local(Context context) {

		if (mSp == null) {
			mSp = context.getSharedPreferences("adinfo", MODE_PRIVATE);
		}
		// Entries past the new count, left over from an earlier longer save, stay in storage but
		// are never read because reads stop at adLength.
		int adLength = adList.size();
		SharedPreferences.Editor editor = mSp.edit();

		editor.putInt("adLength", adLength);
		editor.putLong("lasttime", System.currentTimeMillis());
		for (int i = 0; i < adLength; i++) {
			String keyUrl = "ad_url" + i;
			String keyimg = "ad_img" + i;
			String keyDes = "ad_des" + i;
			AdInfo info = adList.get(i);
			editor.putString(keyUrl, info.getUrl());
			editor.putString(keyimg, info.getImgUrl());
			editor.putString(keyDes, info.getDescription());
		}
		// commit writes synchronously; the lasttime stored above is what getAdFromLocal compares
		// against.
		editor.commit();
	}

	public static class AdInfo{
		private String url;
		private String imgUrl;
		private String description;
		private boolean update;
		public boolean isUpdate() {
			return update;
		}
		public void setUpdate(boolean update) {
			this.update = update;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
	}
	
	public interface AdListener{
		void getAdOk();
		void getAdNo();
	}
}
