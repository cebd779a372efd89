/*
 * Stand-in for the support library's FragmentManager, under the short name the app's build gave
 * it. It hands on to android.app.FragmentManager.
 */
package android.support.v4.a;

import android.app.FragmentManager;

public class m
{
	private final FragmentManager manager;

	m(FragmentManager manager)
	{
		this.manager = manager;
	}

	/** findFragmentByTag */
	public h a(String tag)
	{
		return (h) manager.findFragmentByTag(tag);
	}

	/** beginTransaction */
	public r a()
	{
		return new r(manager.beginTransaction());
	}
}
