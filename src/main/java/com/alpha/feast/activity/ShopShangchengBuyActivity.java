/*
 * Shows one shop item's detail page and runs its purchase flow: a picture scaled to screen width,
 * a list of buy records fetched from the server, and a web page of further detail. Each of the two
 * collapsible sections hides the other when it opens. Buying first requires a bound phone and, for
 * type 1 goods, a bound and subscribed WeChat account. These checks go through WeChat dialogs, and
 * flags set before leaving the app are read back in onResume. The buy dialog tracks quantity and
 * cost in shared fields, opens the submit screen, and deducts the cost from the cached balance
 * when that screen reports a save.
 */
package com.alpha.feast.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.BuyRecordAdapter;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.GoodsBean;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.AutoButtonView;
import com.alpha.feast.view.MyListView;
import com.alpha.feast.view.MyWebView;
import com.alpha.feast.volley.IResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopShangchengBuyActivity extends BaseActivity {

	/**
	 * layout_1 toggles the buy-record list and layout_2 toggles the detail web page.
	 */
	private LinearLayout layout_1, layout_2;
	private Button btn_submit;
	private MyListView mListView;

	/**
	 * Stays empty until a record fetch returns a non-empty list, so the list section fetches again
	 * each time it opens while this is empty.
	 */
	public List<GoodsInfo> listBuyRecord = new ArrayList<GoodsInfo>();
	private BuyRecordAdapter recordAdapter;
	/**
	 * Built in onCreate to parse only fields marked with Expose, and used once to read the item's
	 * price JSON.
	 */
	private Gson mGson;
	private MyWebView mWebView;
	private TextView tv_des;
	private ImageView img_goods_icon1, img_line;
	private ImageView img_arrow1, img_arrow2;
	/**
	 * buyNum is the dialog quantity, hasSize the balance it is checked against, and needSize the
	 * cost, which becomes price times quantity after any change. Both the dialog listeners and
	 * onActivityResult read these.
	 */
	private int needSize = 0, buyNum = 1, hasSize = 0;
	private GoodsInfo goodsInfo;
	/**
	 * Holds whichever dialog was opened last, buy or WeChat, so the WeChat callbacks can dismiss
	 * it and open the next one.
	 */
	private Dialog dialog;
	private IWXAPI api;
	/**
	 * isWeixinReq is set before the WeChat login request and isWeixinGo before WeChat is opened to
	 * subscribe; onResume acts on each when the user returns.
	 */
	private boolean isWeixinGo, isWeixinReq;
	private UserInfoBean.UserInfo userInfo;
	private GoodsBean.GoodsPrice goodsPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_cloud_sc_buy);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText("商品详情");
		// The item must arrive under the "info" extra; initView reads its fields right away.
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("info");
		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		initView();
	}

	private void initView() {
		userInfo = MyApplication.getInstance().getUserInfo();
		img_goods_icon1 = (ImageView) findViewById(R.id.img_goods_icon1);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_des = (TextView) findViewById(R.id.tv_des);
		mListView = (MyListView) findViewById(R.id.listview);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		img_arrow1 = (ImageView) findViewById(R.id.img_arrow1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		img_arrow2 = (ImageView) findViewById(R.id.img_arrow2);
		mWebView = (MyWebView) findViewById(R.id.mWebView);
		img_line = (ImageView) findViewById(R.id.img_line);


		// The detail section and its divider appear only when there is a detail URL to load.
		if (StringUtils.isEmpty(goodsInfo.detailUrl)) {
			layout_2.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		} else {
			layout_2.setVisibility(View.VISIBLE);
			img_line.setVisibility(View.VISIBLE);
		}

		// mulPrice holds the price as JSON, parsed once here and reused by every buy dialog.
		goodsPrice = mGson.fromJson(goodsInfo.mulPrice,
				GoodsBean.GoodsPrice.class);
		tv_des.setText(goodsInfo.description);
		ImageLoaderUtil.displayImage(
				GameConstant.res_url
						+ StringUtils
								.getStringFormatValue(this,
										R.string.shop_image,
										goodsInfo.goodsId, 1),
				img_goods_icon1, new ImageLoadingListener() {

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

						int imgW = loadedImage.getWidth();
						int imgH = loadedImage.getHeight();
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) img_goods_icon1
								.getLayoutParams();
						// Keeps the picture's aspect ratio at full screen width. For a 400×300
						// bitmap on a 1080-wide display, the height is 1080*300/400 = 810.
						// Multiplying before dividing avoids integer truncation.
						lp.width = displayWidth;
						lp.height = displayWidth * imgH / imgW;
						img_goods_icon1.setLayoutParams(lp);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBuyDialog();
			}
		});

		layout_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap on an open list collapses it and returns without fetching.
				if (mListView.getVisibility() == View.VISIBLE) {
					mListView.setVisibility(View.GONE);
					img_arrow1.setImageResource(R.drawable.icon_forward);
					return;
				}
				mWebView.setVisibility(View.GONE);
				img_arrow2.setImageResource(R.drawable.icon_forward);
				mWebView.setVisibility(View.GONE);

				// Records are requested only while none are held, so reopening the section after a
				// successful fetch reuses the list.
				if (listBuyRecord == null || listBuyRecord.size() == 0) {
					getBuyPeopleData();
				}
				mListView.setVisibility(View.VISIBLE);
				img_arrow1.setImageResource(R.drawable.arrow_down);

			}
		});

		layout_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mWebView.getVisibility() == View.VISIBLE) {
					mWebView.setVisibility(View.GONE);
					img_arrow2.setImageResource(R.drawable.icon_forward);
					return;
				}
				img_arrow1.setImageResource(R.drawable.icon_forward);
				mListView.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				img_arrow2.setImageResource(R.drawable.arrow_down);
				// getUrl stays null until the first load, so the WebView is set up and loaded only
				// on the first expansion.
				if (mWebView.getUrl() == null) {
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setSupportZoom(true);
					mWebView.getSettings().setBuiltInZoomControls(true);
					mWebView.getSettings().setLoadsImagesAutomatically(true);
					mWebView.getSettings().setDefaultFontSize(16);
					mWebView.setBackgroundColor(0);

					mWebView.setWebViewClient(new WebViewClient() {

						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							WebView.HitTestResult hit = view.getHitTestResult();
							// Loads with no hit result, or an unknown one, such as redirects not
							// started by a tap, proceed normally. A tapped link instead reloads
							// the detail URL and is consumed, which keeps the view on the detail
							// page.
							if (hit == null || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
								return false;
							}
							view.loadUrl(goodsInfo.detailUrl);
							return true;
						}

					});
					mWebView.loadUrl(goodsInfo.detailUrl);
				}
			}
		});

	}

	/**
	 * Opens the submit screen with the item and quantity under request code 1; onActivityResult
	 * handles its answer.
	 */
	private void refreshData(int num) {
		Intent intent = new Intent(this, ShopScSubmitActivity.class);
		intent.putExtra("info", goodsInfo);
		intent.putExtra("num", num);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// The purchase counts as done only when the submit screen returns RESULT_OK with
				// isSave true.
				boolean isSave = data.getBooleanExtra("isSave", false);
				if (isSave) {
					UserInfoBean.UserInfo info = MyApplication.getInstance()
							.getUserInfo();
					// Deducts the last cost the dialog computed. With a price of 120 and a
					// quantity of 2, needSize is 240, so a balance of 500 becomes 260. The result
					// is then written back to the application and the screen closes.
					info.money = info.money - needSize;
					MyApplication.getInstance().setUserInfo(info);
					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showBuyDialog() {
		// Without a mobile number nothing is bought: a toast is shown, and only non-visitors are
		// sent on to binding.
		if (StringUtils.isEmpty(userInfo.mobile)) {
			showToast(R.string.shopping_bind_phone);
			if (!userInfo.isVisitor) {
				Intent intent = new Intent(this, BindingActivity.class);
				startActivity(intent);
			}
		} else {
			// Type 1 goods need WeChat first: dialog 0 asks to bind and dialog 1 asks to
			// subscribe. getUserInfo calls this method again after the user returns from WeChat.
			if (goodsInfo.type == 1) {
				if (!userInfo.weixinbinded) {
					showWeixinDialog(0);
					return;
				} else if (!userInfo.weixinsubscribed) {
					showWeixinDialog(1);
					return;

				}
			}
			View view = mInflater.inflate(R.layout.dialog_shop_buy, null);
			dialog = showAnimationDialog(view, R.style.dialogShopping, true,
					false);
			final ImageView img_goods_icon = (ImageView) view
					.findViewById(R.id.img_goods_icon);
			final TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			final AutoButtonView btn_buy = (AutoButtonView) view
					.findViewById(R.id.btn_buy);
			ImageButton imgDown = (ImageButton) view.findViewById(R.id.btn_down);
			ImageButton imgUp = (ImageButton) view.findViewById(R.id.btn_up);
			final EditText et_num = (EditText) view.findViewById(R.id.et_num);
			final TextView tv_money = (TextView) view
					.findViewById(R.id.tv_money);
			final LinearLayout layout_num = (LinearLayout) view
					.findViewById(R.id.layout_num);

			if (goodsInfo.simpleCount) {
				layout_num.setVisibility(View.GONE);
				tv_name.setGravity(Gravity.CENTER_HORIZONTAL);
			}


			// The quantity and cost reset on each opening, so a closed dialog leaves no stale
			// count behind.
			buyNum = 1;
			needSize = 0;
			// For payType 0 the cost is paid from the user's money balance, and needSize starts as
			// the price of one unit.
			if (goodsPrice.payType == 0) {
				img_goods_icon.setImageResource(R.drawable.record_star_2x);
				hasSize = userInfo.money;
				needSize = goodsPrice.money;
			}

			et_num.setSelection(1);
			tv_name.setText("" + goodsInfo.name);
			tv_value.setText("" + hasSize);
			tv_money.setText(StringUtils.getStringFormatValue(this,
					R.string.buy_need_money, needSize * buyNum));

			// The buy button starts disabled when even one unit costs more than the balance.
			if (needSize > hasSize) {
				btn_buy.setEnabled(false);
				btn_buy.setClickable(false);
				btn_buy.setBackgroundResource(R.drawable.bg_unbuy_dialog);
				btn_buy.setMinimumWidth(MyUtils.dip2px(this, 150));
			}

			btn_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// Uses the current buyNum, which the watcher may have set to 0 for empty
					// input, though the button is disabled in that case.
					refreshData(buyNum);
				}
			});
			imgDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The minus button stops at 1, so the count never goes below 1 through this
					// path.
					if (buyNum <= 1) {
						showToast("购买数量最少为1");
					} else {
						// This setText also fires the TextWatcher, which rechecks the new value. The
						// result here is at least 1.
						et_num.setText("" + (--buyNum));
						et_num.setSelection(buyNum < 10 ? 1 : 2);
						needSize = goodsPrice.money * buyNum;
						tv_money.setText(StringUtils.getStringFormatValue(
								ShopShangchengBuyActivity.this,
								R.string.buy_need_money, needSize));

						if (needSize > hasSize) {
							btn_buy.setEnabled(false);
							btn_buy.setClickable(false);
							btn_buy.setBackgroundResource(R.drawable.bg_unbuy_dialog);
							btn_buy.setMinimumWidth(MyUtils.dip2px(
									ShopShangchengBuyActivity.this, 150));
						} else {
							btn_buy.setEnabled(true);
							btn_buy.setClickable(true);
							btn_buy.setBackgroundResource(R.drawable.x_button_1);
							btn_buy.setMinimumWidth(MyUtils.dip2px(
									ShopShangchengBuyActivity.this, 150));
						}
					}
				}
			});

			imgUp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// setText runs the watcher first, which resets any value above 99 to 1. The
					// cost below is then recomputed from that result, and this listener only ever
					// disables the button, since the watcher already re-enables it.
					et_num.setText("" + (++buyNum));
					needSize = goodsPrice.money * buyNum;
					tv_money.setText(StringUtils.getStringFormatValue(
							ShopShangchengBuyActivity.this,
							R.string.buy_need_money, needSize));

					if (needSize > hasSize) {
						btn_buy.setEnabled(false);
						btn_buy.setClickable(false);
						btn_buy.setBackgroundResource(R.drawable.bg_unbuy_dialog);
						btn_buy.setMinimumWidth(MyUtils.dip2px(
								ShopShangchengBuyActivity.this, 150));
					}
				}
			});

			et_num.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (et_num.getEditableText() != null
							&& et_num.getEditableText().length() > 0) {
						// Only digits of this field reach parseInt here.
						int number = Integer.parseInt(et_num.getEditableText()
								.toString());
						// Valid counts are 1 to 99. The cursor goes after the last digit: position
						// 1 for one digit, 2 for two.
						if (number >= 1 && number <= 99) {
							buyNum = number;
							et_num.setSelection(buyNum < 10 ? 1 : 2);
						} else {
							showToast("购买数量必须为1到99之间");
							buyNum = 1;
							// Setting "1" runs this watcher again, which accepts 1 and updates the
							// cost and button for it.
							et_num.setText(1 + "");
							et_num.setSelection(1);
						}
					} else {
						// An empty field gives quantity 0 and cost 0, and the check below then
						// disables buying.
						buyNum = 0;
					}

					needSize = goodsPrice.money * buyNum;
					tv_money.setText(StringUtils.getStringFormatValue(
							ShopShangchengBuyActivity.this,
							R.string.buy_need_money, needSize));

					// Buying needs a cost of at least 1 that the balance covers. At price 120 with
					// a balance of 300, 2 units (240) are allowed and 3 units (360) are not.
					if (needSize < 1 || needSize > hasSize) {
						btn_buy.setEnabled(false);
						btn_buy.setClickable(false);
						btn_buy.setBackgroundResource(R.drawable.bg_unbuy_dialog);
						btn_buy.setMinimumWidth(MyUtils.dip2px(
								ShopShangchengBuyActivity.this, 150));
					} else {
						btn_buy.setEnabled(true);
						btn_buy.setClickable(true);
						btn_buy.setBackgroundResource(R.drawable.x_button_1);
						btn_buy.setMinimumWidth(MyUtils.dip2px(
								ShopShangchengBuyActivity.this, 150));

					}

				}
			});
		}

	}

	public void showWeixinDialog(final int type) {
		// Skipped once the activity is finishing, so no dialog is shown on a closing window.
		if (!isFinishing()) {
			View view = mInflater.inflate(R.layout.dialog_weixin, null);
			dialog = showAnimationDialog(view, R.style.dialogShopping, true,
					false);
			ImageView image = (ImageView) view.findViewById(R.id.img);
			TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
			ImageButton img_close = (ImageButton) view
					.findViewById(R.id.img_close);
			AutoButtonView btn = (AutoButtonView) view.findViewById(R.id.btn);
			// The layout's defaults serve type 0 (bind). Type 1 swaps in the subscribe picture,
			// text and button label.
			if (type == 1) {
				image.setImageResource(R.drawable.weixin_guanzhu);
				tv_des.setText(R.string.weixin_tip2);
				btn.setText(R.string.go_weixin);
			}

			img_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 0 starts WeChat login to bind the account; type 1 opens the WeChat app
					// so the user can subscribe.
					if (type == 0) {
						reqwx();
					} else {
						reqGoWx();
					}

				}
			});

		}
	}

	private void getBuyPeopleData() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// Asks for the first page of up to 50 records for this item and issue, using request type
		// 2.
		params.put("goodsId", "" + goodsInfo.goodsId);
		params.put("issue", "" + goodsInfo.issue);
		params.put("index", "1");
		params.put("pageSize", "50");
		RequestHelper.reqPostData(this, GoodsBean.class, params, 2,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						GoodsBean bean = (GoodsBean) o;
						if (bean.status == 1) {
							// An empty list only shows a toast and leaves listBuyRecord unchanged,
							// so the next expansion asks again.
							if (bean.detail != null && bean.detail.size() == 0) {
								showToast("该商品无人购买");
							} else if (bean.detail != null
									&& bean.detail.size() > 0) {
								listBuyRecord = bean.detail;
								// When the detail section follows the list, a 1px grey footer,
								// inset 10dp on the left, separates them. It is added before
								// setAdapter.
								if (!StringUtils.isEmpty(goodsInfo.detailUrl)) {
									ImageView imageLine = new ImageView(ShopShangchengBuyActivity.this);
									imageLine.setImageResource(R.color.line_gray);
									AbsListView.LayoutParams lp = new AbsListView.LayoutParams(displayWidth, 1);
									imageLine.setPadding(MyUtils.dip2px(ShopShangchengBuyActivity.this, 10),0,0,0);
									imageLine.setLayoutParams(lp);
									mListView.addFooterView(imageLine);
								}
								recordAdapter = new BuyRecordAdapter(
										ShopShangchengBuyActivity.this,
										listBuyRecord);
								mListView.setAdapter(recordAdapter);
							}
						} else {
							showToast(bean.message != null ? bean.message
									: getResources().getString(
											R.string.wrong_default));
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
					public void onFailure(Object o) {
						showToast(R.string.wrong_default);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		removeProgressDialog();
		// The WeChat login result is stored on the application. The flag is cleared only once a
		// non-empty code arrives, and binding runs only while the account is still unbound.
		if (isWeixinReq) {
			SendAuth.Resp resp = MyApplication.getInstance().getResp();
			if (resp != null) {
				String code = resp.code;
				if (!TextUtils.isEmpty(code)) {
					if (!userInfo.weixinbinded) {
						bindWx(code);
					}
					isWeixinReq = false;
				}
			}
		}

		// After the user returns from the WeChat app, fresh user data shows whether they
		// subscribed.
		if (isWeixinGo) {
			getUserInfo();
		}
	}

	private void reqwx() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		if (!wxHandler.isClientInstalled()) {
			showToast("您手机未安装微信客户端，请先安装");
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_alpha";
			showProgressDialog();
			// Any stored response is cleared before the request, so onResume cannot mistake an
			// earlier login for this one.
			MyApplication.getInstance().setResp(null);
			api.sendReq(req);
			isWeixinReq = true;
		}

	}

	private void reqGoWx() {
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		if (!wxHandler.isClientInstalled()) {
			showToast("您手机未安装微信客户端，请先安装");
		} else {
			Intent intent = new Intent();
			// Launches the WeChat main screen as a launcher intent in a new task, then marks the
			// flag that onResume checks.
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
			isWeixinGo = true;
		}
	}

	private void bindWx(String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		// Sends the login code with request type 14. On a positive status, a warning means the
		// server wants confirmation first, and confirming calls bindWx2.
		RequestHelper.reqPostData(this, BaseBean.class, params, 14,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						BaseBean data = (BaseBean) o;
						if (data.status > 0) {
							if (data.warning) {
								showDialog(
										getResources().getString(R.string.tip),
										data.message,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												bindWx2();
											}
										});
							} else {
								// The local flag is updated so the next buy attempt passes the
								// bind check, and the user is moved on to the subscribe dialog.
								userInfo.weixinbinded = true;
								openWeixinGuanzhu();
								showToast(getString(R.string.bind_success));
							}
						} else {
							showToast(data.message);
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
					public void onFailure(Object o) {
						showToast(R.string.wrong_default);
					}
				});
	}

	private void bindWx2() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the same request type 14 with ctbd set to true instead of a code, after the user
		// accepts the server's warning.
		params.put("ctbd", "true");
		RequestHelper.reqPostData(this, BaseBean.class, params, 14,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						BaseBean data = (BaseBean) o;
						if (data.status > 0) {
							showToast(getString(R.string.bind_success));
							userInfo.weixinbinded = true;
							openWeixinGuanzhu();
						} else {
							showToast(data.message);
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
					public void onFailure(Object o) {

					}
				});
	}

	private void getUserInfo() {
		showProgressDialog();
		RequestHelper.reqPersonalInfo(this, new IResponseListener() {

			@Override
			public void onSuccess(Object o) {
				UserInfoBean userBean = (UserInfoBean) o;

				if (userBean.status == 1) {
					// Only the two WeChat flags are copied into the cached user, which is all the
					// buy gate reads.
					userInfo.weixinbinded = userBean.info.weixinbinded;
					userInfo.weixinsubscribed = userBean.info.weixinsubscribed;
					isWeixinGo = false;
					// The buy dialog reopens only while a dialog is held, and it runs the gates
					// again with the new flags.
					if (dialog != null) {
						dialog.dismiss();
						showBuyDialog();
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
			public void onFailure(Object o) {

			}
		});

	}

	private void openWeixinGuanzhu() {
		// Swaps the open dialog for the subscribe prompt; nothing happens if no dialog has been
		// shown.
		if (dialog != null) {
			dialog.dismiss();
			showWeixinDialog(1);
		}
	}

}
