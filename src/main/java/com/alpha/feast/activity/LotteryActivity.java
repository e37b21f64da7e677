/*
 * Shows a prize wheel screen: on creation it loads the user's avatar, the list of recent winners
 * and the wheel image, and only after that image finishes loading are the spinning wheel and its
 * start button added. The user must first pick a gem in FragmentBrandListActivity, whose result
 * string is stored in switchs. Tapping start posts that string, and a positive status makes the
 * wheel stop at the returned order. When the spin ends, the selection is cleared, the gem images
 * are reset and DropUtil shows the reward with share buttons routed to shareClick.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.TurntableDrawPrizesResult;
import com.alpha.feast.bean.TurntableDrawPrizesResult.LotteryItem;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.view.Circleview;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LotteryActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_back)
	private TextView tv_back;

	@ViewInject(id = R.id.listView)
	private ListView listView;

	@ViewInject(id = R.id.img_lottery)
	private ImageView img_lottery;

	@ViewInject(id = R.id.fl_lottery)
	private FrameLayout fl_lottery;

	@ViewInject(id = R.id.tv_count)
	private TextView tv_count;

	@ViewInject(id = R.id.img_exchanged_logo_1)
	private ImageView iv_logo;

	@ViewInject(id = R.id.img_exchanged_frag_1)
	private ImageView iv_frag;

	@ViewInject(id = R.id.iv_head)
	private ImageView iv_head;

	/**
	 * Created only in addLotteryView, after the wheel image has loaded, so it stays null until
	 * then.
	 */
	private Circleview circleView;
	private MyAdapter adapter;
	/**
	 * Gem selection returned by FragmentBrandListActivity, in the form id_color; null or empty
	 * means nothing is chosen and blocks a spin, and it is set back to null after every finished
	 * spin.
	 */
	private String switchs;
	/**
	 * True from a successful draw response until the wheel's finish callback, so taps on start
	 * during a spin are ignored.
	 */
	private boolean isLottering;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery);
		FinalActivity.initInjectedView(this);

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		UserInfoBean.UserInfo mUserInfo = MyApplication.getInstance().getUserInfo();
		// Avatar source order: a local file path wins, head 0 uses the bundled photo_0 drawable,
		// and anything else builds a remote URL from header_uri with updateTime as its query, so
		// the URL changes whenever the update time changes.
		if (mUserInfo.headPath != null) {
			ImageLoaderUtil.displayHeadRound("file://" + mUserInfo.headPath,
					iv_head, 10);
		} else if (mUserInfo.head == 0) {
			iv_head.setImageResource(getResources().getIdentifier(
					"photo_0", "drawable", getPackageName()));
		} else {
			ImageLoaderUtil.displayHead(GameConstant.res_url
					+ String.format(
							getResources().getString(R.string.header_uri),
							mUserInfo.head)
					+ "?"
					+ mUserInfo.updateTime, iv_head);
		}

		// The wheel image URL embeds turnTableImgVer from the config, so a new version number
		// gives a new URL.
		ImageLoaderUtil.displayImage(
				GameConstant.res_url
						+ String.format(
								getResources().getString(R.string.img_lottery),
								MyApplication.getInstance().getConfigInfo().turnTableImgVer),
				img_lottery, new ImageLoadingListener() {
					// Created in onLoadingStarted and hidden in onLoadingComplete; the two
					// callbacks share it through this field.
					public ProgressBar bar;

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						bar = new ProgressBar(LotteryActivity.this);
						LayoutParams lp = new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER;
						fl_lottery.addView(bar, lp);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						// The spinner is hidden, not removed. On failure or cancel it stays
						// visible and no wheel or start button is ever added.
						bar.setVisibility(View.GONE);
						addLotteryView();
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});

		iv_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LotteryActivity.this,
						FragmentBrandListActivity.class);
				intent.putExtra("isLottery", true);
				// The selection comes back through onActivityResult, which does not check the
				// request code.
				startActivityForResult(intent, 1);
			}
		});

		getData();
	}

	/**
	 * 向界面上加入图片
	 */
	private void addLotteryView() {
		// The screen width is passed to Circleview, while the wheel's height is fixed at 280dp.
		int screnWidth = getWindowManager().getDefaultDisplay().getWidth();
		circleView = new Circleview(this, screnWidth);
		fl_lottery.addView(circleView, new LayoutParams(
				LayoutParams.MATCH_PARENT, MyUtils.dip2px(this, 280)));

		// The start button is added after the wheel and centered, so it sits on top of it in the
		// FrameLayout.
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.icon_circle_begin);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		fl_lottery.addView(iv, lp);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getLottery();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the wheel only exists once the lottery image has loaded
		if (circleView != null) {
			circleView.destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switchs = data.getStringExtra("switchs");

			// For example, "12_3" gives id "12" for the logo URL and color "3", which becomes
			// drawable bsa_4_0 because the color index is shifted by one.
			String[] datas = switchs.split("_");

			String id = datas[0];
			String color = datas[1];

			ImageLoaderUtil.displayImage(
					GameConstant.res_url
							+ String.format(getResources().getString(
									R.string.logo_uri_1), id),
					iv_logo);
			iv_frag.setImageResource(getResources()
					.getIdentifier(
							String.format("bsa_%s_%s",
									Integer.parseInt(color) + 1, 0),
							"drawable", getPackageName()));
		}
	}

	/**
	 * Returns early while a spin runs or when no gem is chosen; otherwise posts the selection and
	 * drives the wheel from the response.
	 */
	private void getLottery() {
		if (isLottering) {
			return;
		}
		if (TextUtils.isEmpty(switchs)) {
			showToast("请先选择宝石");
			return;
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("type", "0");
		map.put("dragon", switchs);
		RequestHelper.reqPostData(this, AnswerBean.class, map, 14,
				new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
						final AnswerBean bean = (AnswerBean) response;
						// Marks the result as a lottery draw before DropUtil receives it in the
						// finish callback.
						bean.isLottey = true;
						if (bean.status > 0) {
							isLottering = true;
							// The wheel stops at the server's order; the listener runs once it has
							// stopped.
							circleView.setStopPlace(bean.order,
									new Circleview.onCirCleFinishListener() {
										@Override
										public void onFinish() {
											// Clears the gem choice and both gem images, so
											// another gem must be picked before the next spin.
											switchs = null;
											iv_logo.setImageResource(R.drawable.icon_add_2);
											iv_frag.setImageDrawable(null);
											isLottering = false;

											DropUtil.handlerGetAcheivement(
													LotteryActivity.this,
													bean, shareClick,
													new AnswerDropListener() {

														@Override
														public void onComplete(int isDrop) {
														}
													});
										}
									});
							// Called only after the stop place and finish listener are registered
							// on the wheel.
							circleView.setStopRoter(false);
						} else {
							// A non-positive status leaves isLottering false, so the user can tap
							// start again.
							showToast(bean.message == null ? getResources()
									.getString(R.string.wrong_default)
									: bean.message);
						}
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the progress dialog is closed in
						// either case.
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object response) {
						showToast(R.string.wrong_default);
					}
				});
	}

	/**
	 * Loads the winners list into the adapter and the total count into tv_count; it is called
	 * once, from onCreate.
	 */
	private void getData() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("type", "0");
		RequestHelper.reqPostData(this, TurntableDrawPrizesResult.class, map,
				null, new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
						TurntableDrawPrizesResult bean = (TurntableDrawPrizesResult) response;
						if (bean.status > 0) {
							if (bean.datas != null) {
								adapter.add(bean.datas);
							}
							// totalCount is turned into a string and filled into the tip_lottery
							// format.
							tv_count.setText(getString(R.string.tip_lottery,
									"" + bean.totalCount));
						} else {
							showToast(bean.message == null ? getResources()
									.getString(R.string.wrong_default)
									: bean.message);
						}
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(Object response) {
						showToast(R.string.wrong_default);
					}
				});
	}

	/**
	 * Runs initShare first, then maps each share button id to its SHARE_MEDIA target; other ids
	 * only run initShare.
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initShare();
			switch (v.getId()) {
			case R.id.tv_share1:
				ShareUtils.share(mController, LotteryActivity.this, null,
						SHARE_MEDIA.WEIXIN_CIRCLE, 9);
				break;
			case R.id.tv_share2:
				ShareUtils.share(mController, LotteryActivity.this, null,
						SHARE_MEDIA.WEIXIN, 9);
				break;
			case R.id.tv_share3:
				ShareUtils.share(mController, LotteryActivity.this, null,
						SHARE_MEDIA.QQ, 9);
				break;
			case R.id.tv_share4:
				ShareUtils.share(mController, LotteryActivity.this, null,
						SHARE_MEDIA.SINA, 9);
				break;
			}
		}
	};

	private class MyAdapter extends BaseAdapter {

		/**
		 * Filled only through add; items are appended and never replaced.
		 */
		ArrayList<LotteryItem> values = new ArrayList<TurntableDrawPrizesResult.LotteryItem>();

		/**
		 * Keeps an item only if drops is non-null and at least one of money, energy or ticket is
		 * nonzero. For example, drops of 0 money, 0 energy and 5 tickets is kept, but all zeros is
		 * skipped.
		 */
		public void add(List<LotteryItem> datas) {
			for (LotteryItem lotteryItem : datas) {
				if (lotteryItem.drops != null) {
					if (lotteryItem.drops.money != 0
							|| lotteryItem.drops.energy != 0
							|| lotteryItem.drops.ticket != 0) {
						values.add(lotteryItem);
					}
				}
			}
			notifyDataSetChanged();
		}

		public void clear() {
			values.clear();
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LotteryItem bean = values.get(position);
			MessageHolder hold;
			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in the tag to avoid repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_lottery, null);
				hold = new MessageHolder();

				hold.tv_value1 = (TextView) convertView
						.findViewById(R.id.tv_value1);
				hold.tv_value2 = (TextView) convertView
						.findViewById(R.id.tv_value2);
				convertView.setTag(hold);
			} else {
				hold = (MessageHolder) convertView.getTag();
			}

			// The winner's name fills the tip_lottery2 format, and the prize text comes from
			// DropUtil.
			hold.tv_value1.setText(getString(R.string.tip_lottery2,
					bean.userName));
			hold.tv_value2.setText(DropUtil.getDropString(bean.drops));

			return convertView;
		}
	}

	/**
	 * Static so that it holds no reference to the activity; it caches the two text views of a row.
	 */
	private static class MessageHolder {
		public TextView tv_value1;
		public TextView tv_value2;
	}
}
