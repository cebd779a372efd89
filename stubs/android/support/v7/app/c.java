/*
 * Stand-in for the support library's AppCompatActivity under the short name the app's build gave
 * it.
 */
package android.support.v7.app;

public class c extends AppCompatActivity
{
}
