/*
 * Declares a public and an internal setter for a widget's empty view.
 */
package com.alpha.feast.view.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {
	
	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
	
	
}
