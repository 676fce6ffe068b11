package android.support.v7.app;

import android.app.Activity;

/**
 * Test stand-in for the old support library's AppCompatActivity, the superclass of uCrop's
 * UCropActivity: with it the class can be loaded, so UCrop builds and starts its real crop intent.
 * UCropActivity itself is never run; tests answer the intent as uCrop would.
 */
public class AppCompatActivity extends Activity {
}
