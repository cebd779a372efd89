/*
 * Stand-in for the support library's FragmentTransaction, under the short name the app's build
 * gave it. It hands on to android.app.FragmentTransaction.
 */
package android.support.v4.a;

import android.app.FragmentTransaction;

public class r
{
	private final FragmentTransaction transaction;

	r(FragmentTransaction transaction)
	{
		this.transaction = transaction;
	}

	/** add */
	public r a(int containerId, h fragment, String tag)
	{
		transaction.add(containerId, fragment, tag);
		return this;
	}

	/** hide */
	public r b(h fragment)
	{
		transaction.hide(fragment);
		return this;
	}

	/** show */
	public r c(h fragment)
	{
		transaction.show(fragment);
		return this;
	}

	/** commit */
	public int c()
	{
		return transaction.commit();
	}
}
