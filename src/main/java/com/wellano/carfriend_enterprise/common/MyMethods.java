/*
 * Static helpers shared across the app: normalising possibly empty strings, a reflection trick
 * that keeps a dialog open after a button press, network-type detection, exception-to-text
 * conversion, debug-only console output, preset alert dialogs and toasts, random ids and
 * human-readable file sizes. The only state is the isDebug switch, which gates every SystemPrint
 * overload because they all funnel into the String version.
 */
package com.wellano.carfriend_enterprise.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.UUID;

public class MyMethods {

    /**
     * Return codes of getNetworkState; isNetWork treats anything but NONE as connected.
     */
    public final static int NONE = 0;

    public static final int WIFI = 1;

    public static final int MOBILE = 2;

    /**
     * Starts false, so SystemPrint output stays silent until some caller sets it.
     */
    public static boolean isDebug;

    //if null............
    public static String changeNullValue(String c) {
        String result = "";
        // The literal "anyType{}" is handled like null, so both give "" and any other value comes
        // back trimmed, e.g. " abc " gives "abc".
        if ((c != null) && !(c.equals("anyType{}"))) {
            result = c.trim();
        }
        return result;
    }

    //if null............
    public static boolean isNullSoapBean(String c) {
        // Unlike isStrNull this does not trim, so a blank string such as " " counts as present
        // here.
        if (null == c || "".equals(c) || "anyType{}".equals(c)) {
            return true;
        }
        return false;
    }

    public static void alertNoDisappear(DialogInterface dialog, boolean isClose) {
        Field field;
        try {
            // The field is looked up on the dialog's direct superclass; if it is not declared
            // there the exception is caught and printed, and dismiss is never called.
            field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // mShowing为false时，dismiss()不会关闭对话框
            field.set(dialog, isClose);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //if null............
    public static boolean isStrNull(String c) {

        return null == c || "".equals(c.trim());
    }

    //get network state
    public static int getNetworkState(Context c) {
        ConnectivityManager connManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        // Mobile is checked first, so a device with both links up reports MOBILE; a link that is
        // still connecting already counts as available.
        if (NetworkInfo.State.CONNECTED == mobile || NetworkInfo.State.CONNECTING == mobile)
            return MOBILE;
        NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();
        if (NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTING == wifi)
            return WIFI;

        return NONE;
    }

    //network
    public static boolean isNetWork(Context c) {
        return MyMethods.getNetworkState(c) != MyMethods.NONE;
    }

    // get exception information
    public static String getExceptionmess(Exception e) {
        String errormess;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        // Java's printStackTrace already includes the cause chain, so the text holds the full
        // trace followed by a separate trace for each cause.
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }
        errormess = sw.toString();

        MyMethods.SystemPrint("exception case by " + e.toString()
                + "\n details:" + errormess);
        return errormess;
    }

    //Console press information
    public static void SystemPrint(String message) {
        if (isDebug) {
            System.out.println(message);
        }

    }

    /**
     * Each typed overload converts its argument to a String so the isDebug check lives in one
     * place; the Object version prints "null" for a null argument.
     */
    public static void SystemPrint(int message) {

        MyMethods.SystemPrint(Integer.toString(message));

    }

    public static void SystemPrint(char[] message) {

        MyMethods.SystemPrint(new String(message, 0, message.length));

    }

    public static void SystemPrint(char message) {

        MyMethods.SystemPrint(String.valueOf(message));

    }

    public static void SystemPrint(double message) {

        MyMethods.SystemPrint(String.valueOf(message));

    }

    public static void SystemPrint(boolean message) {

        MyMethods.SystemPrint(String.valueOf(message));

    }

    public static void SystemPrint(Object message) {

        MyMethods.SystemPrint(String.valueOf(message));

    }

    //Show dialog
    public static void AlertDialog(Context context, String info,
                                   DialogInterface.OnClickListener oncli) {
        // Not cancelable, so back or outside taps cannot close it; only the button does, and the
        // listener may be null.
        new AlertDialog.Builder(context).setMessage(info).setTitle("系统提示")
                .setPositiveButton("确定", oncli).setCancelable(false).show();
    }

    //Show dialog
    public static void AlertDialog(Context context, String info,
                                   DialogInterface.OnClickListener oncli,
                                   DialogInterface.OnClickListener concli) {
        new AlertDialog.Builder(context).setMessage(info).setTitle("系统提示")
                .setPositiveButton("确定", oncli).setNegativeButton("取消", concli).setCancelable(false).show();
    }

    //Show dialog
    public static void AlertDialog(Context context, int info,
                                   DialogInterface.OnClickListener oncli) {
        // The int overloads take a string resource id rather than text.
        new AlertDialog.Builder(context).setMessage(info).setTitle("系统提示")
                .setPositiveButton("确定", oncli).setCancelable(false).show();

    }

    //Show dialog
    public static void AlertDialog(Context context, String info) {
        // These two simpler versions stay cancelable and the button just closes the dialog.
        new AlertDialog.Builder(context).setTitle("系统提示").setMessage(info).setPositiveButton(
                "确定", null).create().show();
    }

    //Show dialog
    public static void AlertDialog(Context context, int info) {
        new AlertDialog.Builder(context).setTitle("系统提示").setMessage(info).setPositiveButton(
                "确定", null).create().show();
    }

    //Show Toast
    public static void ToastShow(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    //Show Toast
    public static void ToastShow(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    //Get UUId
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    //Format a byte count as B/KB/MB/GB; returns the input unchanged if not a number or too large
    public static String changeUnit(String size) {
        long filesize;
        String filesizeString = size;
        try {
            // Any parse failure, such as surrounding spaces or a null input, returns the input as
            // given.
            filesize = Long.valueOf(size);
        } catch (Exception e) {
            return size;
        }

        // The pattern shows at most two decimals and drops trailing zeros.
        DecimalFormat df = new DecimalFormat("###.##");
        // Each step compares the integer quotient, then formats the exact double: "1536" gives
        // 1536/1024 = 1, below 1024, so 1.5 and "1.5KB"; "1048576" reaches the MB branch as "1MB";
        // from 1024 GB up no branch matches. Negative values fall into the first branch, e.g.
        // "-5B".
        if (filesize < 1024) {
            filesizeString = filesize + "B";
        } else if (filesize / 1024 < 1024) {
            filesizeString = df.format((double) filesize / 1024) + "KB";
        } else if (filesize / 1024 / 1024 < 1024) {
            filesizeString = df.format((double) filesize / 1024 / 1024) + "MB";
        } else if (filesize / 1024 / 1024 / 1024 < 1024) {
            filesizeString = df.format((double) filesize / 1024 / 1024 / 1024)
                    + "GB";
        }
        return filesizeString;
    }
}
