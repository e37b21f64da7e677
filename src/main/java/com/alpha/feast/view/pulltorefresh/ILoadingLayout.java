/*
 * Declares setters for a loading indicator's typeface and drawable, and for the text shown while
 * pulling, refreshing, releasing and for the last update.
 */
package com.alpha.feast.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setTextTypeface(Typeface tf);

    void setLoadingDrawable(Drawable imageDrawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLastUpdatedLabel(CharSequence label);

}
