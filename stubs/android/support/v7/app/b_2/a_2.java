/*
 * Stand-in for the support library's AlertDialog.Builder, under the short name the app's build
 * gave it. It hands on to android.app.AlertDialog.Builder.
 */
package android.support.v7.app.b_2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class a_2
{
	private final AlertDialog.Builder builder;

	public a_2(Context context)
	{
		builder = new AlertDialog.Builder(context);
	}

	/** setPositiveButton */
	public a_2 a(int textId, DialogInterface.OnClickListener listener)
	{
		builder.setPositiveButton(textId, listener);
		return this;
	}

	/** setNegativeButton */
	public a_2 b(int textId, DialogInterface.OnClickListener listener)
	{
		builder.setNegativeButton(textId, listener);
		return this;
	}

	/** setTitle */
	public a_2 a(int titleId)
	{
		builder.setTitle(titleId);
		return this;
	}

	/** setCancelable */
	public a_2 a(boolean cancelable)
	{
		builder.setCancelable(cancelable);
		return this;
	}

	/** setMessage */
	public a_2 b(int messageId)
	{
		builder.setMessage(messageId);
		return this;
	}

	/** show */
	public AlertDialog c()
	{
		return builder.show();
	}
}
