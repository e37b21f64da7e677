/*
 * Declares what a pull-to-zoom view exposes: its header, zoom and root views, its state flags, and
 * setup from styled attributes.
 */
package com.alpha.feast.view.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    View getHeaderView();

    View getZoomView();

    T getPullRootView();

    boolean isHideHeader();

    boolean isParallax();

    boolean isPullToZoomEnabled();

    boolean isZooming();

    public void handleStyledAttributes(TypedArray a);
}
