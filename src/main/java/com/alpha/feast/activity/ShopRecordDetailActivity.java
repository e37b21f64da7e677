/*
 * Shows one purchase order's details and lets the user act on it. The goods info from the starting
 * intent fills the issue, progress and winner views. getOrderData then asks the server for the
 * order, and the order's status decides which of the receive, share and edit-address buttons
 * appear; the same response fills the address and name. Editing the address runs as a child
 * activity whose returned address updates the screen and sets isSave, which back() hands to the
 * caller. Confirming receipt posts a second request and, on success, opens the goods share dialog.
 * That dialog sends the bitmap loaded by the share dialog, and the bitmap is recycled in
 * onDestroy.
 */
package com.alpha.feast.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.bean.OrderBean;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShopRecordDetailActivity extends BaseActivity {

	private ImageView img_goods_icon1;
	private ProgressBar bar;// 进度条
	private CircleImageView img_icon;// 头像
	private TextView tv_name, tv_des, tv_issue, tv_status, tv_address,
			tv_time, tv_people, tv_money_all, tv_money_bug, tv_money_need;
	private GoodsInfo goodsInfo; // 商品信息

	/**
	 * Picks the layout variant: 1 hides the middle info block and skips the goods statistics, 0
	 * adds the issue number to the title, and the value also decides which name is sent to the
	 * address editor.
	 */
	private int page;
	private Button btn_update_dress, btn_receive;// 修改地址，收货
	/**
	 * address is a comma-joined string from the server or the editor, read as "part,part,name";
	 * time is passed with finishTime to DateUtil to work out the finish time.
	 */
	private String address, name, mobile, time;

	private RelativeLayout layout_middle1, layout_middle2;// 中间的内容,限制不限制的
	private boolean isSave;// 是否修改了地址
	private LinearLayout layout_info;
	/**
	 * Set only when the share dialog's image finishes loading, so both share paths send null until
	 * then.
	 */
	Bitmap bitmap;// 网络获取的图片，分享用
	/**
	 * When false, showShareDialog returns at once and no dialog is built.
	 */
	private boolean isNeedShare = false;// 分享弹框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_cloud_detail);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText("订单详情");
		mTitleBar.setLogoOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		// Extras are read before initView because initView dereferences goodsInfo and branches on
		// page.
		page = getIntent().getIntExtra("page", 0);
		isSave = getIntent().getBooleanExtra("isSave", false);
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("info");
		name = getIntent().getStringExtra("name");
		mobile = getIntent().getStringExtra("mobile");
		isNeedShare = getIntent().getBooleanExtra("needShare", false);
		
		time = getIntent().getStringExtra("time");
		initView();
	}

	/**
	 * Returns the starting intent with isSave, so the caller learns whether the address was
	 * changed; isSave starts from the intent and is set when an edit returns an address.
	 */
	private void back() {
		Intent in = getIntent();
		in.putExtra("isSave", isSave);
		setResult(RESULT_OK, in);
		finish();
	}

	private void initView() {
		img_goods_icon1 = (ImageView) findViewById(R.id.img_goods_icon1);
		tv_money_all = (TextView) findViewById(R.id.tv_money_all);
		tv_money_bug = (TextView) findViewById(R.id.tv_money_bug);
		tv_money_need = (TextView) findViewById(R.id.tv_money_need);

		bar = (ProgressBar) findViewById(R.id.progress);
		img_icon = (CircleImageView) findViewById(R.id.img_icon);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_issue = (TextView) findViewById(R.id.tv_issue);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_update_dress = (Button) findViewById(R.id.btn_update_dress);
		btn_receive = (Button) findViewById(R.id.btn_receive);

		layout_middle1 = (RelativeLayout) findViewById(R.id.layout_middle_p1);
		layout_middle2 = (RelativeLayout) findViewById(R.id.layout_middle_p2);

		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_time = (TextView) findViewById(R.id.tv_time);
		layout_info = (LinearLayout) findViewById(R.id.layout_info);
		// Page 1 hides this layout, and the statistics block further down is skipped for it as
		// well.
		if (page == 1) {// 去掉中间的信息
			layout_info.setVisibility(View.GONE);
		}
		btn_receive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitReceiveGoods();
			}
		});
		btn_update_dress.setOnClickListener(new OnClickListener() {// 修改收货地址

			@Override
			public void onClick(View v) {
				// The editor opens only once address holds text, which happens after getOrderData
				// returns an address or after an edit returns one.
				if (!StringUtils.isEmpty(address)) {
					Intent in = new Intent(ShopRecordDetailActivity.this,
							PersonalInfoAdressEditActivity2.class);
					in.putExtra("page", page);
					in.putExtra("value", address);
					in.putExtra("id", goodsInfo.id);
					if (page == 1) {
						in.putExtra("name", name);
					} else {
						in.putExtra("name", goodsInfo.gettedName);
					}
					in.putExtra("mobile", mobile);
					in.putExtra("info", goodsInfo);
					// onActivityResult does not check this request code; any OK result that
					// carries a "value" extra updates the address.
					startActivityForResult(in, 1);
				}
			}
		});

		// The request is asynchronous, so its callback runs after the rest of this method and then
		// sets the buttons, status and address.
		getOrderData();// 获取数据
		ImageLoaderUtil.displayImage(GameConstant.res_url
				+ StringUtils.getStringFormatValue(this, R.string.shop_image,
						goodsInfo.goodsId, 1), img_goods_icon1,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Scales the image to the display width and keeps its aspect ratio, e.g.
						// displayWidth 1080 and a 600x400 image give a height of 1080*400/600 =
						// 720; multiplying before dividing avoids integer truncation of the ratio.
						int imgW = loadedImage.getWidth();
						int imgH = loadedImage.getHeight();
						android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) img_goods_icon1
								.getLayoutParams();
						lp.width = displayWidth;
						lp.height = displayWidth * imgH / imgW;
						img_goods_icon1.setLayoutParams(lp);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		if (page == 0) {
			// An issue of -1 replaces the formatted issue number with the "ended" suffix.
			if (goodsInfo.issue == -1) {
				tv_issue.setText(goodsInfo.description + "  云购已结束");
			} else {
				tv_issue
						.setText(goodsInfo.description
								+ "  "
								+ StringUtils.getStringFormatValue(this, R.string.yg_issue,
										goodsInfo.issue));
			}
		} else {
			tv_issue.setText(goodsInfo.description);
		}

		if (page != 1) {
			// Limited goods show only the remaining-people count, while the others show totals and
			// a progress bar. count is the amount still needed: totalCount 100 and count 30 give
			// 100 needed, 70 bought, 30 short, and the bar at 70 of 100.
			if (goodsInfo.limited) {
				layout_middle1.setVisibility(View.GONE);
				layout_middle2.setVisibility(View.VISIBLE);
				tv_people.setText(StringUtils.getStringFormatValue(this,
						R.string.cloud_people, goodsInfo.totalCount
								- goodsInfo.count));
			} else {
				layout_middle1.setVisibility(View.VISIBLE);
				layout_middle2.setVisibility(View.GONE);
				tv_money_all.setText("共需\n" + goodsInfo.totalCount);
				tv_money_bug.setText("已购\n" + (goodsInfo.totalCount - goodsInfo.count));
				tv_money_need.setText("还差\n" + goodsInfo.count);
				bar.setMax(goodsInfo.totalCount);
				bar.setProgress(goodsInfo.totalCount - goodsInfo.count);
			}
			tv_des.setText(goodsInfo.gettedName + "\n"
					+ "赢得了这次云购");
			goodsInfo.calFinishTime = DateUtil.getDate(goodsInfo.finishTime,
					time);
			// An empty or "0" finish time, or any winner id above zero, counts as finished; either
			// way only limited goods change tv_time.
			if (StringUtils.isEmpty(goodsInfo.calFinishTime)
					|| "0".equals(goodsInfo.calFinishTime)
					|| goodsInfo.gettedId > 0) {
				if (goodsInfo.limited) {
					tv_time.setText(R.string.cloud_finish);
				}
			} else {
				if (goodsInfo.limited) {
					tv_time.setText(StringUtils.getStringFormatValue(this,
							R.string.cloud_day, goodsInfo.calFinishTime));
				}
			}

			// A winner id of 0 shows a bundled drawable; any other id is formatted into the avatar
			// URL.
			if (goodsInfo.gettedId == 0) {
				ImageLoaderUtil.displayImage("drawable://2130837829", img_icon);
			} else {
				ImageLoaderUtil.displayImage(GameConstant.res_url
						+ String.format(getResources().getString(
								R.string.header_uri), goodsInfo.gettedId),
						img_icon);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			String value = data.getStringExtra("value");
			if (!StringUtils.isEmpty(value)) {
				address = value;
				isSave = true;
				// Splits the returned "a,b,name" value, e.g. "X, Y, Z" shows "X,Y" as the address
				// and "Z  " plus mobile as the name, and keeps Z for a later edit.
				String[] values = address.split(",");
				tv_address.setText(values[0].trim() + "," + values[1].trim());
				tv_name.setText(values[2].trim() + "  " + mobile.trim());
				name = values[2].trim();
			}
		}
		// Runs whatever the branch above did, so a sign-in started by sharing can finish through
		// the social SDK handler registered for this request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取订单信息
	 */
	private void getOrderData() {
		// Removed in onFinish, which runs on both success and failure.
		showProgressDialog();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", goodsInfo.id + "");
		RequestHelper.reqPostData(this, OrderBean.class, params,
				null, new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
						OrderBean bean = (OrderBean) response;
						// Any other response changes nothing on screen; the share dialog is tried
						// first, so it appears after each successful load when needShare was set.
						if (bean.status == 1 && bean.order != null) {
							showShareDialog();
							OrderBean.OrderInfo order = bean.order;
							// Status 1 (sending) hides the receive button and status 2 (sent)
							// shows it; both hide address editing, because the order has left the
							// editable stage.
							if (order.status == 1 || order.status == 2) {
								String value = "";
								if (order.status == 2) {
									value = getString(R.string.yg_send_true);
									btn_receive.setVisibility(View.VISIBLE);
								} else {
									value = getString(R.string.yg_send_ing);
									btn_receive.setVisibility(View.GONE);
								}
								// Extra info is appended after a blank line unless it is empty or
								// the literal text "null" in any case.
								if (!StringUtils.isEmpty(order.info)
										&& !"null"
												.equalsIgnoreCase(order.info)) {
									value += "\n\n" + order.info;
								}
								btn_update_dress.setVisibility(View.GONE);
								tv_status.setText(value);
							} else {
								// Status 3 turns the receive button into a share button by
								// replacing its label and click listener.
								if (order.status == 3) {// 可以分享
									btn_receive.setVisibility(View.VISIBLE);
									btn_update_dress.setVisibility(View.GONE);
									tv_status.setText(order.info);
									btn_receive.setText(R.string.share);
									btn_receive
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													showGoodsShare();
												}
											});
								} else {
									String value = getString(R.string.yg_send_waiting);
									if (!StringUtils.isEmpty(order.info)
											&& !"null".equalsIgnoreCase(order.info)) {
										value += "\n\n" + order.info;
									}
									btn_update_dress.setVisibility(View.VISIBLE);
									tv_status.setText(value);
								}
							}

							// The server values replace the intent's mobile and any earlier
							// address; only a three-part address is split into address and name,
							// and any other count is shown as it is.
							address = order.address;
							mobile = order.mobile;
							if (!StringUtils.isEmpty(address)) {
								String[] values = address.split(",");
								if (values.length == 3) {
									tv_address.setText(values[0] + ","
											+ values[1]);
									tv_name.setText(values[2] + "  " + mobile);
									name = values[2];
								} else {
									tv_address.setText(address);
								}
							}

						}
					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object response) {
						showToast(R.string.wrong_default);
					}
				});

	}

	/**
	 * 提交确认收货的请求
	 */
	public void submitReceiveGoods() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", "" + goodsInfo.id);
		// Passes 7 where getOrderData passes null, and shows no progress dialog while the request
		// runs.
		RequestHelper.reqPostData(this, BaseBean.class, params,
				Integer.valueOf(7), new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
						BaseBean bean = (BaseBean) response;
						// On success both buttons are hidden and the goods share dialog opens;
						// otherwise the server message is shown, or the default error when it is
						// null.
						if (bean.status == 1) {
							btn_receive.setVisibility(View.GONE);
							btn_update_dress.setVisibility(View.GONE);
							tv_status.setText("已收货");
							showGoodsShare();// 显示分享
						} else {
							showToast(bean.message == null ? getString(R.string.wrong_default)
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

	private void showGoodsShare() {
		// initShare is called before each share, both here and in the dialog's click handler.
		initShare();
		ShareUtils.showShareDialogGoods(mController, this, bitmap,
				getString(R.string.share_content_shop_cloud));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key goes through back() so the result carries isSave; returning true consumes
		// the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 显示分享
	 */
	private void showShareDialog() {
		// The order callback can arrive after the activity starts finishing, so the dialog is not
		// built then.
		if (isFinishing() || !isNeedShare) {
			return;
		}
		View view = View.inflate(this, R.layout.dialog_award, null);
		final Dialog dialog = showAnimationDialog(view, -1, true, false);
		TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
		TextView tv_share1 = (TextView) view.findViewById(R.id.tv_share1);
		TextView tv_share2 = (TextView) view.findViewById(R.id.tv_share2);
		TextView tv_share3 = (TextView) view.findViewById(R.id.tv_share3);
		TextView tv_share4 = (TextView) view.findViewById(R.id.tv_share4);
		ImageView image = (ImageView) view.findViewById(R.id.img_ad);
		ImageButton imgButton = (ImageButton) view.findViewById(R.id.img_close);

		// Type 1 selects the red-packet tip text; every other type gets the general order tip.
		if (goodsInfo.type == 1) {// 现金红包
			tv_des.setText(R.string.order_hongbao_tip);
		} else {
			tv_des.setText(R.string.order_tip);
		}

		ImageLoaderUtil.displayImage(GameConstant.res_url
				+ StringUtils.getStringFormatValue(this, R.string.shop_image,
						goodsInfo.goodsId, 1), image,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Keeps the loaded image so that both share paths send it.
						bitmap = loadedImage;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		OnClickListener shareClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves all four targets; the clicked view's id picks the platform,
				// and each target gets the same bitmap and the value 5.
				initShare();
				switch (v.getId()) {
				case R.id.tv_share1:
					ShareUtils.share(mController, ShopRecordDetailActivity.this,
							bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, 5);
					break;
				case R.id.tv_share2:
					ShareUtils.share(mController, ShopRecordDetailActivity.this,
							bitmap, SHARE_MEDIA.WEIXIN, 5);
					break;
				case R.id.tv_share3:
					ShareUtils.share(mController, ShopRecordDetailActivity.this,
							bitmap, SHARE_MEDIA.QQ, 5);
					break;
				case R.id.tv_share4:
					ShareUtils.share(mController, ShopRecordDetailActivity.this,
							bitmap, SHARE_MEDIA.SINA, 5);
					break;
				}
			}
		};
		tv_share1.setOnClickListener(shareClick);
		tv_share2.setOnClickListener(shareClick);
		tv_share3.setOnClickListener(shareClick);
		tv_share4.setOnClickListener(shareClick);
		imgButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// The null check guards against showAnimationDialog returning no dialog.
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the shared bitmap's pixels and clears the field so nothing uses it after
		// destruction.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
