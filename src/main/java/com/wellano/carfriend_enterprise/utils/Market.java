package com.wellano.carfriend_enterprise.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** App store links. */
public class Market {

    /** Intent that opens this app's page in the installed app store. */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
