/*
 * Stand-in for the support library's AppCompatActivity: the platform's Activity, with its own
 * action bar and fragment manager.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Adds nothing, unlike the library class, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity
{
}
