/*
 * Stand-in for the support library's Fragment, under the short name the app's build gave it.
 * It hands on to android.app.Fragment.
 */
package android.support.v4.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends android.app.Fragment
{
	/** onCreateView */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return a(inflater, container, savedInstanceState);
	}

	/** getActivity */
	public final i e()
	{
		return (i) getActivity();
	}

	/** isVisible */
	public final boolean k()
	{
		return isVisible();
	}
}
