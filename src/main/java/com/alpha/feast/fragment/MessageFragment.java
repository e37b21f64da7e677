/*
 * Shows a pull-to-refresh list of either notifications (flag 1) or mails (any other flag), with
 * flag read from the fragment arguments. Each refresh sends flag with the request, clears the
 * adapter and refills it from the reply; an empty mail list asks the hosting MessageCenterActivity
 * to run showGonggao. Each row's new-marker comes from MessageDao. Read and new-message broadcasts
 * redraw the rows, and returning with RESULT_OK from a detail screen refetches.
 */
package com.alpha.feast.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.MessageCenterActivity;
import com.alpha.feast.activity.MessageDetailsActivity;
import com.alpha.feast.bean.GetMailsBean;
import com.alpha.feast.db.MessageDao;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.LoadingFooter;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 消息中心fragment
 */
public class MessageFragment extends BaseFragment {
	/**
	 * Read from the arguments only when the view is first built, so newInstance must set it before
	 * onCreateView.
	 */
	private int flag = 0;

	/** 1：公告 0：消息 */
	public static final MessageFragment newInstance(int flag) {
		MessageFragment mesFragment = new MessageFragment();
		Bundle bundle = new Bundle(1);
		bundle.putInt("flag", flag);
		mesFragment.setArguments(bundle);
		return mesFragment;
	}

	@ViewInject(id = R.id.lv_msg)
	private ListView mListView;
	@ViewInject(id = R.id.swipeRl)
	private SwipeRefreshMoreLayout swipeLayout;
	private MessagesAdapter mAda;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once; later calls return the same view without re-registering the
		// receiver or refetching.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.activity_message_center, null);// 这里加载你要初始化的布局
			FinalActivity.initInjectedView(this, mView);
			Bundle bundle = getArguments();
			if (bundle != null) {
				flag = bundle.getInt("flag");
			}
			initView();
		}
		return mView;
	}

	private void initView() {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(GameConstant.ACTION_NOTIFY_MESSAGE_READ);
		filter.addAction(GameConstant.ACTION_NOTIFY_MESSAGE);
		LocalBroadcastManager.getInstance(act).registerReceiver(receiver,
				filter);

		mAda = new MessagesAdapter();
		mListView.setAdapter(mAda);
		/**
		 * 下拉刷新
		 */
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshData();
			}
		});
		// 设置下拉刷新的圈圈颜色
		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// Shows the spinner for the first load; onFinish hides it.
		swipeLayout.setRefreshing(true);
		refreshData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 解注册广播
		LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
	}

	private void refreshData() {
		// flag goes as a request parameter, so the server reply matches the list being shown.
		RequestHelper.reqPostData(act, GetMailsBean.class, null, flag,
				new IResponseListener() {
					@Override
					public void onReqStart() {

					}

					@Override
					public void onSuccess(Object o) {
						GetMailsBean bean = (GetMailsBean) o;
						if (bean.status > 0) {
							// Clearing before adding makes each successful reply replace the list;
							// on failure or a bad status the old rows stay.
							mAda.clear();
							if (flag == 1) {
								if (bean.notifications != null) {
									// Marking notifications makes getView build their image URL
									// from notification_image_uri.
									for (GetMailsBean.Mail info : bean.notifications) {
										info.isNofity = true;
									}
								}
								mAda.add(bean.notifications);
							} else {
								mAda.add(bean.mails);
								// The getActivity check skips the callback once the fragment is
								// detached; the cast expects MessageCenterActivity as host.
								if ((bean.mails == null || bean.mails.size() == 0)
										&& getActivity() != null) {
									((MessageCenterActivity) getActivity())
											.showGonggao();
								}
							}
							mAda.notifyDataSetChanged();
						} else {
							act.showToast(bean.message == null ? getResources()
									.getString(R.string.wrong_default)
									: bean.message);
						}

					}

					@Override
					public void onFailure(Object o) {
						act.showToast(R.string.wrong_default);
					}

					@Override
					public void onFinish() {
						// Runs after success or failure, so the footer and spinner always reset.
						swipeLayout.setFootViewState(LoadingFooter.State.Idle);
						swipeLayout.setRefreshing(false);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				refreshData();
			}
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Read state lives in MessageDao, so a redraw is enough to update the markers; a
			// new-message broadcast redraws only the mail list and does not refetch.
			if (action.equals(GameConstant.ACTION_NOTIFY_MESSAGE_READ)) {
				mAda.notifyDataSetChanged();
			} else if (action.equals(GameConstant.ACTION_NOTIFY_MESSAGE)) {
				if (flag == 0) {
					mAda.notifyDataSetChanged();
				}
			}
		}
	};

	private class MessagesAdapter extends BaseAdapter {
		List<GetMailsBean.Mail> values = new ArrayList<GetMailsBean.Mail>();
		/**
		 * Asked once per bound row whether the mail id is read.
		 */
		private MessageDao md = new MessageDao(act);

		public void add(List<GetMailsBean.Mail> datas) {
			if (datas != null) {
				values.addAll(datas);
			}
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
			// The mail id is used as the row id.
			return values.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GetMailsBean.Mail data = values.get(position);
			MessageHolder holder;

			// A recycled row reuses its holder from the tag; only new rows are inflated and looked
			// up.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_message, null);
				holder = new MessageHolder();
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.imgImage = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.iv_new = (ImageView) convertView
						.findViewById(R.id.iv_new);
				holder.txtContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (MessageHolder) convertView.getTag();
			}

			if (md.isMessageRead(data.id)) {
				holder.iv_new.setVisibility(View.GONE);
			} else {
				holder.iv_new.setVisibility(View.VISIBLE);
			}

			holder.txtTitle.setText(data.title);

			// Rows without an image hide the ImageView, because a recycled row may still show one.
			if (StringUtils.isEmpty(data.imgs)) {
				holder.imgImage.setVisibility(View.GONE);
			} else {
				holder.imgImage.setVisibility(View.VISIBLE);
				if (data.isNofity) {
					ImageLoaderUtil.displayImage(GameConstant.res_url
							+ String.format(
									getResources().getString(
											R.string.notification_image_uri),
									data.imgs), holder.imgImage);
				} else {
					ImageLoaderUtil.displayImage(GameConstant.res_url
							+ String.format(
									getResources().getString(
											R.string.msg_image_uri), data.imgs),
							holder.imgImage);
				}
			}

			holder.txtContent.setText(data.text);
			// The listener is set on every bind so a recycled row opens the mail it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act,
							MessageDetailsActivity.class);
					intent.putExtra("message", data);
					// Request code 1 makes onActivityResult refetch after RESULT_OK.
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	private static class MessageHolder {
		public TextView txtTitle;
		public TextView txtContent;
		public ImageView imgImage;
		public ImageView iv_new;
	}

}
