/*
 * Stand-in for the support library's FragmentActivity, under the short name the app's build gave
 * it. It hands on to android.app.Activity and its fragment manager.
 */
package android.support.v4.a;

public class i extends android.app.Activity
{
	/** getSupportFragmentManager */
	public m f()
	{
		return new m(getFragmentManager());
	}
}
