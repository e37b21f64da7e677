/*
 * Shows one mail passed in the intent under "message": it marks the mail read locally, fills the
 * title, text and time, and loads any attached images into a vertical layout sized to the screen
 * width. One action button is set up from the mail's contents. When the mail carries items, the
 * button claims them with a server request, runs the drop handling on the mail's own items, and
 * then finishes with RESULT_OK. Otherwise a type 4 mail opens the purchase record screen, and any
 * other mail hides the button. Type 5 mails with items also show the sender's head and a fragment
 * image in place of the plain text.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.GetMailsBean;
import com.alpha.feast.bean.PickupMailItemsBean;
import com.alpha.feast.db.MessageDao;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailsActivity extends BaseActivity {

	private TextView tvTitle, tvContent, tv_time;
	private MessagesAdapter adapter;
	private Button btnPick;
	/**
	 * Copied from the mail in onCreate before addImages runs, because addImages and the adapter
	 * read it to choose between the notification and the message image URI templates.
	 */
	private boolean isNofity;

	private CircleImageView iv_head;
	private ImageView img_fragment, img_fragment_color;// 碎片
	private LinearLayout ll_bs;//补商布局
	private RelativeLayout rl_bs;//补商头像
	private TextView tv_bscontent;//补商的内容
	private LinearLayout layout_image;
	/**
	 * Reassigned on every loop pass in addImages, so after the loop it only points at the last
	 * image view created.
	 */
	private ImageView image = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_message_details);
		mTitleBar.setTitleText(R.string.message_details);
		mTitleBar.setLogo(R.drawable.bt_return);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btnPick = (Button) findViewById(R.id.btn_pick);
		layout_image = (LinearLayout) findViewById(R.id.layout_image);

		ll_bs = (LinearLayout) findViewById(R.id.ll_bs);
		rl_bs = (RelativeLayout) findViewById(R.id.rl_bs);
		tv_bscontent = (TextView) findViewById(R.id.tv_bscontent);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		img_fragment = (ImageView) findViewById(R.id.img_fragment);
		img_fragment_color = (ImageView) findViewById(R.id.img_fragment_color);

		// All the view setup below depends on this extra; without it the views keep their layout
		// defaults.
		final GetMailsBean.Mail data = (GetMailsBean.Mail) getIntent().getSerializableExtra("message");
		if (data != null) {
			MessageDao md = new MessageDao(this);
			// Checking first means the broadcast goes out only the first time MessageDao has no
			// read record for this id, so listeners refresh their unread state once.
			if (!md.isMessageRead(data.id)) {
				md.initDatas(data);
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_MESSAGE_READ));
			}

			tvTitle.setText(data.title);
			tvContent.setText(MyUtils.toDBC(data.text));

			// updateTime wins when present; an empty or null value falls back to sendTime, and
			// every "T" in the result is then shown as a space.
			String time = data.updateTime;
			if (TextUtils.isEmpty(time))
				time = data.sendTime;
			tv_time.setText(time.replace("T", " ")); // 更新时间
			isNofity = data.isNofity;// 是否是通知
			if (StringUtils.isEmpty(data.imgs))
				layout_image.setVisibility(View.GONE);
			else {
				layout_image.setVisibility(View.VISIBLE);
				// The regex "[,]" matches a single comma, so "a.png,b.png" gives two image views;
				// String.split drops trailing empty pieces.
				String[] urls = data.imgs.split("[,]");
				List<String> urlList = Arrays.asList(urls);
				addImages(urlList);
			}
			// Items are checked before type, so a type 4 mail that carries items gets the claim
			// button, not the purchase record button.
			if (data.items != null) {
				if (data.type == 5) {//补商的消息
					tvContent.setVisibility(View.GONE);
					ll_bs.setVisibility(View.VISIBLE);
					rl_bs.setVisibility(View.VISIBLE);
					btnPick.setText(R.string.get_bs);
					tv_bscontent.setText(MyUtils.toDBC(data.text));
					// Needs at least one entry in dragons, because next() on an empty iterator
					// throws; only the first key drives the fragment image.
					String dtkey = data.items.dragons.entrySet().iterator().next().getKey();
					MyUtils.initFragImage(this, dtkey, img_fragment, img_fragment_color);
					ImageLoaderUtil.displayHead(GameConstant.res_url + String.format(getResources().getString(R.string.header_uri), data.fromHead), iv_head);
				}
				btnPick.setVisibility(View.VISIBLE);// 补给
				btnPick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Object> params = new LinkedHashMap<String, Object>();
						// The mail id is sent as a string.
						params.put("id", data.id + "");
						RequestHelper.reqPostData(MessageDetailsActivity.this, PickupMailItemsBean.class, params, null, new IResponseListener() {

							@Override
							public void onSuccess(Object obj) {
								PickupMailItemsBean bean = (PickupMailItemsBean) obj;
								// Both a positive status and a true result are needed; any other
								// reply shows the server message, or the default error when it is
								// null.
								if (bean.status > 0 && bean.result) {
									AnswerBean obj2 = new AnswerBean();
									// The drops come from the items already held in the mail, not
									// from the pickup response.
									obj2.drops = data.items;
									DropUtil.handlerAnswerRight(MessageDetailsActivity.this, obj2, null, true, new AnswerDropListener() {
										@Override
										public void onComplete(int flag) {
											// Runs only after the drop handling reports
											// completion, so the caller learns about the claim
											// once the rewards have been shown.
											setResult(RESULT_OK);
											finish();
										}
									});
								} else {
									showToast(bean.message == null ? getResources().getString(R.string.wrong_default) : bean.message);
								}
							}

							@Override
							public void onReqStart() {
								showProgressDialog();
							}

							@Override
							public void onFinish() {
								removeProgressDialog();
							}

							@Override
							public void onFailure(Object obj) {
								showToast(R.string.wrong_default);
							}
						});
					}
				});
			} else if (data.type == 4) {
				btnPick.setVisibility(View.VISIBLE);// 购买记录
				btnPick.setText(R.string.go_buyrecord);
				btnPick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MessageDetailsActivity.this, ShopBuyRecordActivity.class);
						startActivity(intent);
					}
				});
			} else {
				btnPick.setVisibility(View.GONE);// 文字资料
			}
		}
	}

	private void addImages(List<String> urlList) {
		// Every image is stretched to the screen width minus 20dp.
		final int width = displayWidth - MyUtils.dip2px(this, 20);
		// Wrap-content placeholder params apply until the bitmap arrives and its real size is
		// known.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.topMargin = MyUtils.dip2px(this, 10);
		for (String url : urlList) {

			image = new ImageView(this);
			layout_image.addView(image, lp2);
			// keep the view belonging to this url; the field moves on with the loop
			final ImageView current = image;
			ImageLoadingListener listner = new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					int bitmapW = loadedImage.getWidth();
					int bitmapH = loadedImage.getHeight();
					// Height keeps the bitmap's aspect ratio: width 700 with a 400x200 bitmap
					// gives 700*200/400 = 350. Multiplying before dividing keeps integer
					// precision.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width * bitmapH / bitmapW);
					lp.topMargin = MyUtils.dip2px(MessageDetailsActivity.this, 10);
					current.setScaleType(ImageView.ScaleType.FIT_XY);
					current.setLayoutParams(lp);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			};

			// The same name is placed into a different URI template depending on whether the mail
			// is a notification.
			if (isNofity) {
				ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.notification_image_uri), url), image, listner);
			} else {
				ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.msg_image_uri), url), image, listner);
			}
		}
	}

	/**
	 * List adapter over image names that builds URLs the same way as addImages and hides the row's
	 * image when a name is empty.
	 */
	private class MessagesAdapter extends BaseAdapter {

		List<String> values = new ArrayList<String>();

		public void add(List<String> datas) {
			values.addAll(datas);
			notifyDataSetChanged();
		}

		public void clear() {
			values.clear();
			notifyDataSetChanged();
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
			String url = values.get(position);
			ViewHolder holder;
			// Rows are reused, and the holder keeps the image lookup from running again on
			// recycled views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_image, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (StringUtils.isEmpty(url))
				holder.iv.setVisibility(View.GONE);
			else {
				holder.iv.setVisibility(View.VISIBLE);
				if (isNofity)
					ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.notification_image_uri), url), holder.iv);
				else
					ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.msg_image_uri), url), holder.iv);
			}
			return convertView;
		}

	}

	private static class ViewHolder {
		ImageView iv;
	}

}
