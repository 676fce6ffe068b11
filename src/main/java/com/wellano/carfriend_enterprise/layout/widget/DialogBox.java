/*
 * Builds and shows dialogs and toasts on one stored Context. It covers progress dialogs, alert
 * dialogs with one to three buttons or a custom view, a vertical list of buttons, single and
 * multiple choice lists, and short, long or reused custom toasts. Most methods create a fresh
 * AlertDialog or ProgressDialog and show it at once. The three-button view dialog, and the button
 * list when isShow is false, are only created and returned. Default button labels and the default
 * title come from string resources. The only state kept between calls is that title and the lazily
 * built update toast.
 */
package com.wellano.carfriend_enterprise.layout.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend_enterprise.R;

public class DialogBox {

    /**
     * Title used by alert dialogs that take no title argument; the constructor replaces it with
     * the systemprompt string resource.
     */
    private String title = "";
    private Context context = null;
    /**
     * Stays null until the first showUpdateToast call, then is reused so repeated calls update one
     * toast instead of queueing new ones.
     */
    private Toast toast;

    public DialogBox(Context context) {
        this.context = context;
        // Resources are read here, so the context must already be able to resolve strings when the
        // object is constructed.
        title = context.getResources().getString(R.string.systemprompt);
    }

    /**
     * Shows a horizontal determinate bar whose maximum is sum. The dialog is not returned, so the
     * caller cannot update or dismiss it; only the user can close it.
     */
    @SuppressWarnings("unused")
    public void getProgressDialog(int sum) {

        ProgressDialog m_pDialog = new ProgressDialog(context);

        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_pDialog.setIcon(android.R.drawable.stat_sys_download);
        m_pDialog.setTitle(context.getResources().getString(R.string.loading ));
        m_pDialog.setMax(sum);
        // The listener is empty, so pressing confirm only closes the dialog through the default
        // button handling.
        m_pDialog.setButton(context.getResources().getString(R.string.confirm ), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        m_pDialog.setCancelable(true);
        m_pDialog.show();
        // Progress is set after show, to a fixed value; with sum 200 the bar sits at 50 of 200,
        // shown as 25%.
        m_pDialog.setProgress(50);
    }

    /**
     * Indeterminate spinner with the caller's message; it is returned so the caller can dismiss it
     * when the work ends.
     */
    public ProgressDialog showProgressDialog(String str) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(str);
        progressDialog.show();
        return progressDialog;
    }

    public ProgressDialog showProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getResources().getString(R.string.loading ));
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Single close button, placed in the negative slot, so closeClick receives which equal to
     * BUTTON_NEGATIVE.
     */
    public void showAlertDialog(String str, DialogInterface.OnClickListener closeClick) {
        new AlertDialog.Builder(context)
                .setMessage(str)
                .setTitle(title)
                .setNegativeButton(context.getResources().getString(R.string.close), closeClick)
                .show();
    }

    /**
     * str is a string resource id; an id that does not resolve throws Resources.NotFoundException
     * before any dialog is built.
     */
    public void showAlertDialog(int str, DialogInterface.OnClickListener closeClick){
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(str))
                .setTitle(title)
                .setNegativeButton(context.getResources().getString(R.string.close), closeClick)
                .show();
    }

    /**
     * Despite its name, closeClick is bound to the positive confirm button, and clickCancel to the
     * negative cancel button.
     */
    public void showAlertDialog(String str, DialogInterface.OnClickListener closeClick, DialogInterface.OnClickListener clickCancel) {
        new AlertDialog.Builder(context)
                .setMessage(str)
                .setTitle(title)
                .setPositiveButton(context.getResources().getString(R.string.confirm), closeClick)
                .setNegativeButton(context.getResources().getString(R.string.cancel), clickCancel)
                .show();
    }

    /**
     * Same confirm/cancel pair, but the caller's title replaces the default one.
     */
    public void showAlertDialog(String titles, String str,
                                DialogInterface.OnClickListener closeClick, DialogInterface.OnClickListener clickCancel) {
        new AlertDialog.Builder(context)
                .setMessage(str)
                .setTitle(titles)
                .setPositiveButton(context.getResources().getString(R.string.confirm), closeClick)
                .setNegativeButton(context.getResources().getString(R.string.cancel), clickCancel)
                .show();
    }

    /**
     * Every label is supplied by the caller, and the shown dialog is returned so it can be
     * dismissed or its buttons read.
     */
    public AlertDialog showAlertDialog(String titles, String str, String positive, DialogInterface.OnClickListener closeClick, String negative, DialogInterface.OnClickListener cancelClick) {
        return new AlertDialog.Builder(context)
                .setTitle(titles)
                .setMessage(str)
                .setPositiveButton(positive, closeClick)
                .setNegativeButton(negative, cancelClick)
                .show();
    }

    public AlertDialog showAlertDialog(final String titles, final View view, final String positive, final DialogInterface.OnClickListener closeClick) {
        return new AlertDialog.Builder(context)
                .setTitle(titles)
                .setView(view)
                .setPositiveButton(positive, closeClick)
                .show();
    }

    public AlertDialog showAlertDialog(final String titles, final View view, final String positive, final DialogInterface.OnClickListener closeClick, final String negative, final DialogInterface.OnClickListener cancelClick) {
        return new AlertDialog.Builder(context)
                .setTitle(titles)
                .setView(view)
                .setPositiveButton(positive, closeClick)
                .setNegativeButton(negative, cancelClick)
                .show();
    }

    /**
     * One listener serves all three buttons and tells them apart by which: BUTTON_POSITIVE,
     * BUTTON_NEGATIVE or BUTTON_NEUTRAL. create is used instead of show, so the caller must call
     * show.
     */
    public AlertDialog showAlertDialog(String titles, View view, String positive, String negative, String small, DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context)
                .setTitle(titles)
                .setView(view)
                .setPositiveButton(positive, onClickListener)
                .setNegativeButton(negative, onClickListener)
                .setNeutralButton(small, onClickListener)
                .create();
    }

    public AlertDialog showAlertDialog(String titles, String[] items, String[] tags, View.OnClickListener onClick) {
        // Convenience form that always shows the dialog; the cast passes the String tags as the
        // Object[] the full form takes.
        return showAlertDialog(titles, items, (Object[]) tags, onClick, true);
    }

    /**
     * Each item becomes a button whose id is its index. A non-null tags array must be at least as
     * long as items, or tags[i] throws ArrayIndexOutOfBoundsException.
     */
    public AlertDialog showAlertDialog(final String titles, final String[] items, final Object[] tags, final View.OnClickListener onClick, boolean isShow) {
        // Created before the loop so each button's listener can capture it and cancel it after a
        // click.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (titles != null)
            dialog.setTitle(titles);
        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.VERTICAL);
        if (items != null) {
            int length = items.length;
            for (int i = 0; i < length; i++) {
                Button button = new Button(context);
                // The caller tells clicks apart by v.getId(); for example, the third item has id
                // 2.
                button.setId(i);
                button.setText(items[i]);
                button.setMinWidth(200);
                button.setTextAppearance(context, android.R.style.TextAppearance_Large);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The caller's listener runs before cancel, so the dialog is still open
                        // while it runs.
                        onClick.onClick(v);
                        dialog.cancel();
                    }
                });
                if (tags != null) {
                    button.setTag(tags[i]);
                }
                lay.addView(button);
            }
        }
        dialog.setView(lay);
        // A null listener makes the cancel button only dismiss the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        if (isShow)
            dialog.show();
        return dialog;
    }

    /**
     * The latest tapped index is stored as an Integer tag on the positive button, where onClick
     * can read it with getButton(BUTTON_POSITIVE).getTag(). If the user never taps an item, the
     * tag stays null even when checkedItem preselects one.
     */
    public void showSingleChoice(String str, String[] items, int checkedItem, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(str);
        builder.setSingleChoiceItems(items, checkedItem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTag(which);
                    }
                });
        builder.setPositiveButton(context.getResources().getString(R.string.confirm), onClick);
        builder.show();
    }

    public void showMultiChoice(String str, final CharSequence[] items, final boolean[] checkedItems, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(str);
        builder.setMultiChoiceItems(items, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Writes into the caller's array, so onClick reads the final choices from
                        // the same array; tapping item 1 on sets checkedItems[1] to true.
                        checkedItems[which] = isChecked;
                    }
                });
        builder.setPositiveButton(context.getResources().getString(R.string.confirm), onClick);
        builder.show();
    }

    public void showToastShort(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    /**
     * value is the vertical offset from the top, but it only takes effect on the first call
     * because the toast is built once. If the first call passes 100 and a later call passes 300,
     * the toast stays at 100; later calls change only the text.
     */
    public void showUpdateToast(String str, int value){
        if (toast == null){
            toast = new Toast(context);
            TextView tvText = new TextView(context);
            tvText.setBackgroundColor(Color.RED);
            tvText.setWidth(200);
            tvText.setGravity(Gravity.CENTER);
            toast.setView(tvText);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, value);
        }
        // The cast holds because the only view ever set on this toast is the TextView created
        // above.
        TextView tv = (TextView)toast.getView();
        tv.setText(str);
        toast.show();
    }
}
