/*
 * Raw-typed RecyclerView.Adapter with one extra abstract reset that every subclass must implement.
 */
package com.bramerel.collage.musically.grid.g;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter whose selection can be cleared.
 */
public abstract class RecyclerAdapterBase extends RecyclerView.Adapter
{
	public abstract void reset();
}
