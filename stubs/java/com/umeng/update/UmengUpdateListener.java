// Stand-in for the Umeng update SDK: result of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus: 0 update, 1 no update, 2 no Wi-Fi, 3 timeout */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
