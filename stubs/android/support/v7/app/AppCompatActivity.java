/*
 * Stand-in for the support library's AppCompatActivity: a FragmentActivity (i) on the platform's
 * own action bar.
 */
package android.support.v7.app;

import android.support.v4.a.i;

public class AppCompatActivity extends i
{
}
