package com.alpha.feast.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.FriendDetailsActivity;
import com.alpha.feast.activity.FriendNewActivity;
import com.alpha.feast.bean.FriendListInfoBean;
import com.alpha.feast.db.FriendsDao;
import com.alpha.feast.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.ui.RongIMContext;

import java.util.ArrayList;
import java.util.List;

/** The friends tab: the friend list sorted by pinyin with the letter bar, the local tables it rewrites, its badges. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	/** Logs in, opens the friends tab and waits for the list. */
	static ListView friendsTab(AppDriver driver) {
		driver.login();
		driver.tab(R.id.layout2);
		assertTrue(driver.sent("/Friends/GetFriendListInfo", 5000));
		final ListView list = (ListView) driver.current.findViewById(R.id.lv_friends);
		assertTrue(driver.until(() -> list.getAdapter().getCount() > 1, 5000));
		return list;
	}

	static FriendListInfoBean.FriendInfo row(ListView list, int position) {
		return (FriendListInfoBean.FriendInfo) list.getAdapter().getItem(position);
	}

	/** Whether a request line received after the first `from` ones contains this text. */
	static boolean sentSince(AppDriver driver, int from, String text) {
		List<String> all = new ArrayList<String>(driver.server.requests);
		return all.subList(from, all.size()).stream().anyMatch(line -> line.contains(text));
	}

	static String name(FriendListInfoBean.FriendInfo f) {
		return f.backName != null && f.backName.length() > 0 ? f.backName : f.name;
	}

	/** The first view under root whose drawable was made from this resource. */
	static View withDrawable(View root, int res) {
		for (ImageView image : AppDriver.all(root, ImageView.class)) {
			if (image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == res) {
				return image;
			}
		}
		return null;
	}

	@Test
	public void friendsTabListsFriendsByPinyinWithTheLetterBar() throws Exception {
		AppDriver driver = new AppDriver();
		ListView list = friendsTab(driver);
		// the own row first, then 明哥 (M), 小红 (X), 7号 (#); the server sent 小红, 阿明/明哥, 7号
		assertEquals("↑", row(list, 0).getSortLetters());
		assertEquals("明哥", name(row(list, 1)));
		assertEquals("小红", name(row(list, 2)));
		assertEquals("7号", name(row(list, 3)));
		assertEquals("M", row(list, 1).getSortLetters());
		assertEquals("#", row(list, 3).getSortLetters());
		View first = AppDriver.child(list, 1);
		assertEquals("明哥", AppDriver.text(first, R.id.txtName));
		assertEquals("M", AppDriver.text(first, R.id.tv_catalog));
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_present).getVisibility());

		// the local friends table and the chat users are rewritten from the list
		FriendsDao dao = new FriendsDao(driver.app);
		assertTrue(dao.isFriend(2) && dao.isFriend(3) && dao.isFriend(5));
		assertFalse(dao.isFriend(4));
		assertEquals(3, RongIMContext.getInstance().getFriendList().size());

		// touching X on the letter bar shows the letter and jumps to 小红
		SideBar bar = (SideBar) driver.current.findViewById(R.id.bar);
		float y = bar.getHeight() * 24.5f / 28;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		// the overlay beside the bar (the rows' headers use the same id)
		TextView letter = (TextView) ((ViewGroup) bar.getParent()).getChildAt(2);
		assertEquals("X", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		driver.idle(200);
		assertEquals(2, list.getSelectedItemPosition());

		// a friend's row opens the friend's profile
		AppDriver.child(list, 2).findViewById(R.id.lr).performClick();
		Intent details = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(FriendDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(3, ((FriendListInfoBean.FriendInfo) details.getSerializableExtra("friendInfo")).id);
		assertEquals(5, details.getIntExtra("maxGiftSend", 0));
		driver.stop();
	}

	@Test
	public void broadcastsShowBadgesAndRefreshTheList() throws Exception {
		AppDriver driver = new AppDriver();
		ListView list = friendsTab(driver);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(driver.app);
		View badge = driver.current.findViewById(R.id.iv_tip_friend);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		MyApplication.getInstance().setStatus_friend(true);
		lbm.sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_NEWFRIEND));
		driver.idle(100);
		assertEquals(View.VISIBLE, badge.getVisibility());

		// opening the requests clears the badge and the flag
		driver.click(R.id.ll_newfriend);
		assertEquals(FriendNewActivity.class.getName(), shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertFalse(MyApplication.getInstance().isStatus_friend());

		// a new remark moves the friend to its letter
		lbm.sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_CHANGE_BEIZHU).putExtra("id", 2).putExtra("value", "Zed"));
		driver.idle(100);
		assertEquals("小红", name(row(list, 1)));
		assertEquals("Zed", name(row(list, 2)));

		int before = driver.server.requests.size();
		lbm.sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST));
		assertTrue(driver.until(() -> sentSince(driver, before, "/Friends/GetFriendListInfo"), 5000));
		driver.stop();
	}
}
