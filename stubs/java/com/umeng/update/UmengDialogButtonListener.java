// Stand-in for the Umeng update SDK: the button chosen in the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {

	/** status: 5 update, 6 later */
	void onClick(int status);
}
