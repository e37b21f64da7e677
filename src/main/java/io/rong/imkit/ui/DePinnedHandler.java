/*
 * Declares one callback that is handed the pinned view to process.
 */
package io.rong.imkit.ui;

import android.view.View;

public interface DePinnedHandler {

	public void handlerPinnedView(View view);
}
