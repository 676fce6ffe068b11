/*
 * Static helpers that close a stream while swallowing its IOException, take the last path segment
 * of a URL without its query string, and read the screen size in pixels from display metrics.
 */
package com.raldarix.download.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.raldarix.download.database.DownloadProvider;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class Utils {
	
	public static void close(Closeable closeable) {
		if (closeable == null) return;;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getFileNameFromUrl(String url){
		if (url == null) return null;
		String[] files = url.split(File.separator);
		if (files.length == 0) return null;
		String[] params = files[files.length - 1].split("\\?");
		return params[0];
	}
	
	public static int[] getScreenWidthAndHeight(Context context){
		int[] whArray = new int[2];
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		whArray[0] = dm.widthPixels;
		whArray[1] = dm.heightPixels;
		return whArray;
	}
	public static int getScreenWidth(){
		DisplayMetrics dm = DownloadProvider.context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}
