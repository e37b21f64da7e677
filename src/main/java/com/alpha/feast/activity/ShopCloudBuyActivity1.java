/*
 * Shows one goods item for a group-buy or timed purchase: its picture, progress and remaining
 * shares, a buyer list, a detail web page, and a dialog for choosing how many shares to buy.
 * onCreate reads the GoodsInfo and server time from the launching intent, then initView fills the
 * screen, and setNumberData draws the counts and sets the purchase cap. The buy dialog shares
 * buyNum, needSize, hasSize and maxNum with reqBuyData, which posts the order, deducts the cost
 * from the cached user balance and opens ShopCloudBuyActivity2. finish always returns the current
 * remaining count to the caller as RESULT_OK.
 */
package com.alpha.feast.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.BuyRecordAdapter;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.GoodsBean;
import com.alpha.feast.bean.GoodsBean.GoodsPrice;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.bean.UserInfoBean.UserInfo;
import com.alpha.feast.utils.DateUtil;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopCloudBuyActivity1 extends BaseActivity implements OnClickListener {

	/**
	 * Built to read only fields marked with Gson's Expose annotation; used to parse the price JSON
	 * held in goodsInfo.mulPrice.
	 */
	private Gson mGson;
	private ImageView img_goods_icon1, img_goods_icon2, img_arrow1, img_arrow2,
			img_line;
	private TextView tv_money_all, tv_money_bug, tv_money_need, tv_des,
			tv_people, tv_time;
	private ProgressBar bar;
	private LinearLayout layout_1, layout_2;
	private Button btn_submit;
	private MyListView mListView;
	private MyWebView mWebView;
	private GoodsInfo goodsInfo;
	private GoodsPrice goodsPrice;
	private String time;
	/**
	 * Filled once by the first successful buyer-list request; while it stays empty, opening the
	 * list section asks the server again.
	 */
	public List<GoodsInfo> listBuyRecord = new ArrayList<GoodsInfo>();;// 购买记录集合
	private BuyRecordAdapter recordAdapter;
	private RelativeLayout layout_middle1, layout_middle2;
	/**
	 * Upper bound for the quantity in the buy dialog: 99 for timed goods, otherwise the remaining
	 * count capped at 99.
	 */
	private int maxNum = 0;// 最大购买数
	/**
	 * Cost of the current selection: the unit price when the dialog opens, then price times buyNum
	 * after each change; onActivityResult also deducts it from the balance.
	 */
	private int needSize = 0;// 总共需要资产数
	/**
	 * Quantity chosen in the buy dialog; reset to 1 each time the dialog opens and sent as "count"
	 * by reqBuyData.
	 */
	private int buyNum = 1;
	/**
	 * Balance shown in the dialog; set only when the pay type is 0, otherwise it keeps its earlier
	 * value.
	 */
	private int hasSize = 0;// 总共拥有资产数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_cloud_buy);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText("云购");
		// The title's right button opens the rules dialog, and that dialog's close button
		// dismisses it.
		mTitleBar.addRightFullView(getResources().getString(R.string.cloud_rules_top)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View rightView) {
				View view = mInflater.inflate(R.layout.dialog_clound_shopping, null, false);
				final Dialog dialog = showAnimationDialog(view, 0, true, false);
				final ImageButton close = (ImageButton) view.findViewById(R.id.img_close);
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			}
		});
		// goodsInfo must be present in the intent: initView and every later step dereference it
		// without a null check.
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("info");
		time = getIntent().getStringExtra("time");
		// Created before initView, because initView parses mulPrice with it.
		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		initView();
	}

	@Override
	public ActionBar getActionBar() {
		return super.getActionBar();
	}

	private void initView() {
		img_goods_icon1 = (ImageView) findViewById(R.id.img_goods_icon1);

		// Gives the header image the shared-element transition name "t", so it can match an image
		// with the same name on the screen that opened this one.
		ViewCompat.setTransitionName(img_goods_icon1, "t");

		img_goods_icon2 = (ImageView) findViewById(R.id.img_goods_icon2);
		tv_money_all = (TextView) findViewById(R.id.tv_money_all);
		tv_money_bug = (TextView) findViewById(R.id.tv_money_bug);
		tv_money_need = (TextView) findViewById(R.id.tv_money_need);
		bar = (ProgressBar) findViewById(R.id.progress);
		tv_des = (TextView) findViewById(R.id.tv_des);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		mListView = (MyListView) findViewById(R.id.listview);
		img_arrow1 = (ImageView) findViewById(R.id.img_arrow1);
		img_arrow2 = (ImageView) findViewById(R.id.img_arrow2);
		mWebView = (MyWebView) findViewById(R.id.mWebView);

		layout_middle1 = (RelativeLayout) findViewById(R.id.layout_middle_p1);
		layout_middle2 = (RelativeLayout) findViewById(R.id.layout_middle_p2);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_time = (TextView) findViewById(R.id.tv_time);
		img_line = (ImageView) findViewById(R.id.img_line);

		btn_submit.setOnClickListener(this);
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		ImageLoaderUtil.displayImage(GameConstant.res_url
				+ StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this, R.string.shop_image, goodsInfo.goodsId,
						1), img_goods_icon1, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Scales the header image to full screen width and keeps the aspect ratio,
						// e.g. a 400x300 bitmap on a 1080-wide display gets height 1080*300/400 =
						// 810. Multiplying before dividing keeps integer precision.
						int imgW = loadedImage.getWidth();
						int imgH = loadedImage.getHeight();
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_goods_icon1.getLayoutParams();
						lp.width = displayWidth;
						lp.height = (displayWidth * imgH / imgW);
						img_goods_icon1.setLayoutParams(lp);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
		setNumberData();
		// The detail section and its divider appear only when the goods has a detail URL.
		if (StringUtils.isEmpty(goodsInfo.detailUrl)) {
			layout_2.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		} else {
			layout_2.setVisibility(View.VISIBLE);
			img_line.setVisibility(View.VISIBLE);
		}
		// calFinishTime is derived from finishTime and the server time passed in. A non-empty
		// value other than "0", with no winner yet (gettedId <= 0), shows the days left for timed
		// goods; otherwise timed goods show the finished text.
		goodsInfo.calFinishTime = DateUtil.getDate(goodsInfo.finishTime, time);
		if (!StringUtils.isEmpty(goodsInfo.calFinishTime) && !"0".equals(goodsInfo.calFinishTime)
				&& goodsInfo.gettedId <= 0) {
			if (goodsInfo.limited) {
				tv_time.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this, R.string.cloud_day,
						goodsInfo.calFinishTime));
			}
		} else {
			if (goodsInfo.limited) {
				tv_time.setText(R.string.cloud_finish);
			}
		}

		// A positive money value marks the price as payType 0, paid in stars; showBuyDialog fills
		// the price and balance only for that type.
		goodsPrice = mGson.fromJson(goodsInfo.mulPrice, GoodsPrice.class);
		if (goodsPrice.money > 0) {
			goodsPrice.payType = 0;
			img_goods_icon2.setImageResource(R.drawable.record_star_2x_big);
			tv_des.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this, R.string.buy_need_xinxin2,
					goodsPrice.money));
		}

	}

	/**
	 * Called from initView and again after a successful purchase, so it reads goodsInfo.count
	 * fresh each time. Example for group-buy: totalCount 100, count 30 shows 70 bought, 30 needed,
	 * progress 70 of 100, and maxNum 30.
	 */
	public void setNumberData() {
		if (goodsInfo.limited) {// 限时购1
			layout_middle1.setVisibility(View.GONE);
			layout_middle2.setVisibility(View.VISIBLE);
			tv_people.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this, R.string.cloud_people,
					goodsInfo.totalCount - goodsInfo.count));
			maxNum = 99;
		} else {// 云购1
			layout_middle1.setVisibility(View.VISIBLE);
			layout_middle2.setVisibility(View.GONE);
			maxNum = goodsInfo.count <= 99 ? goodsInfo.count : 99;
			tv_money_all.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this, R.string.shop_buy_all,
					goodsInfo.totalCount));
			tv_money_bug.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this, R.string.shop_buyed,
					goodsInfo.totalCount - goodsInfo.count));
			tv_money_need.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this,
					R.string.shop_buy_need, goodsInfo.count));
			bar.setMax(goodsInfo.totalCount);
			bar.setProgress(goodsInfo.totalCount - goodsInfo.count);
		}

	}

	/**
	 * The two sections work as an accordion: opening one closes the other and resets its arrow,
	 * and tapping an open section closes it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_1:// 查看用户
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				img_arrow1.setImageResource(R.drawable.icon_forward);
			} else {
				// The buyer list is fetched only while no records are held, so later toggles reuse
				// the loaded adapter.
				if (listBuyRecord == null || listBuyRecord.size() == 0) {
					getBuyPeopleData();
				}
				mListView.setVisibility(View.VISIBLE);
				img_arrow1.setImageResource(R.drawable.arrow_down);
				img_line.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				img_arrow2.setImageResource(R.drawable.icon_forward);
			}
			break;
		case R.id.layout_2:// 标准说明
			if (mWebView.getVisibility() == View.VISIBLE) {
				mWebView.setVisibility(View.GONE);
				img_arrow2.setImageResource(R.drawable.icon_forward);
			} else {
				img_arrow1.setImageResource(R.drawable.icon_forward);
				mListView.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				img_arrow2.setImageResource(R.drawable.arrow_down);
				// getUrl is null only before the first load, so settings, client and loading
				// happen once; later toggles just show the page again.
				if (mWebView.getUrl() == null) {
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setSupportZoom(true);
					mWebView.getSettings().setBuiltInZoomControls(true);
					mWebView.getSettings().setLoadsImagesAutomatically(true);
					mWebView.getSettings().setDefaultFontSize(16);
					mWebView.setBackgroundColor(0);

					mWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							view.loadUrl(goodsInfo.detailUrl);
							return true;
						}
					});
					mWebView.loadUrl(goodsInfo.detailUrl);
				}
			}
			break;
		case R.id.btn_submit:// 立即购买
			showBuyDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取夺宝者
	 */
	private void getBuyPeopleData() {
		showProgressDialog();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("goodsId", "" + goodsInfo.goodsId);
		params.put("issue", "" + goodsInfo.issue);
		// Asks for the first page of up to 50 buyers for this goods and issue.
		params.put("index", "1");
		params.put("pageSize", "50");
		RequestHelper.reqPostData(ShopCloudBuyActivity1.this, GoodsBean.class, params, 2,
				new IResponseListener() {
					@Override
					public void onSuccess(Object obj) {
						GoodsBean bean = (GoodsBean) obj;
						// status 1 means success. An empty list shows "nobody bought", a non-empty
						// one replaces listBuyRecord, and a null detail shows "no records yet".
						if (bean.status == 1) {
							if (bean.detail != null && bean.detail.size() == 0) {
								showToast("该商品无人购买");
							} else if (bean.detail != null && bean.detail.size() > 0) {
								listBuyRecord = bean.detail;
								// A 1px gray footer with a 10dp left inset separates the list from
								// the detail section below, added only when that section is shown.
								if (!StringUtils.isEmpty(goodsInfo.detailUrl)) {
									ImageView imageLine = new ImageView(ShopCloudBuyActivity1.this);
									imageLine.setImageResource(R.color.line_gray);
									@SuppressWarnings("deprecation")
									AbsListView.LayoutParams lp = new AbsListView.LayoutParams(displayWidth, 1);
									imageLine.setPadding(MyUtils.dip2px(ShopCloudBuyActivity1.this, 10), 0, 0, 0);
									imageLine.setLayoutParams(lp);
									mListView.addFooterView(imageLine);
								}
								recordAdapter = new BuyRecordAdapter(ShopCloudBuyActivity1.this, listBuyRecord);
								mListView.setAdapter(recordAdapter);
							} else {
								showToast("暂无购买记录");
							}
						} else {
							showToast(bean.message != null ? bean.message : getResources().getString(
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
					public void onFailure(Object obj) {
						showToast(R.string.wrong_default);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with isSave true deducts the last computed needSize from the cached balance and
		// closes this screen, which then reports the count through finish.
		if (resultCode == RESULT_OK && data != null) {
			boolean isSave = data.getBooleanExtra("isSave", false);
			if (isSave) {
				UserInfo info = MyApplication.getInstance().getUserInfo();
				info.money = info.money - needSize;
				MyApplication.getInstance().setUserInfo(info);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * needsize is the total cost to deduct; it is captured when the buy button is tapped.
	 */
	private void reqBuyData(final Dialog dialog, final int type, final int needsize) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("goodsId", "" + goodsInfo.goodsId);
		params.put("issue", "" + goodsInfo.issue);
		params.put("count", "" + buyNum);
		RequestHelper.reqPostData(ShopCloudBuyActivity1.this, BaseBean.class, params, 2,
				new IResponseListener() {
					@Override
					public void onSuccess(Object obj) {
						BaseBean bean = (BaseBean) obj;
						// On success the local state is updated before the next screen starts: the
						// balance drops by needsize, and goodsInfo.count drops by buyNum so both
						// ShopCloudBuyActivity2 and setNumberData see the remaining count.
						// Example: count 30, buyNum 5 gives 25.
						if (bean.status == 1) {
							UserInfo info = MyApplication.getInstance().getUserInfo();
							info.money = info.money - needsize;
							MyApplication.getInstance().setUserInfo(info);
							showToast(R.string.buy_succese);
							if (dialog != null) {
								dialog.dismiss();
							}
							Intent intent = new Intent(ShopCloudBuyActivity1.this, ShopCloudBuyActivity2.class);
							goodsInfo.count = goodsInfo.count + (-buyNum);
							intent.putExtra("info", goodsInfo);
							intent.putExtra("time", time);
							startActivity(intent);
							setNumberData();
						} else {
							showToast(bean.message != null ? bean.message : getResources().getString(
									R.string.wrong_default));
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

	public void showBuyDialog() {
		// A purchase needs a bound phone number. Visitors only see the toast, while other users
		// are sent to BindingActivity.
		if (StringUtils.isEmpty(MyApplication.getInstance().getUserInfo().mobile)) {
			showToast(R.string.shopping_bind_phone);
			if (!MyApplication.getInstance().getUserInfo().isVisitor) {
				Intent intent = new Intent(ShopCloudBuyActivity1.this, BindingActivity.class);
				startActivity(intent);
			}
		} else {
			buyNum = 1;
			View view = mInflater.inflate(R.layout.dialog_shop_buy, null);
			final Dialog dialog = showAnimationDialog(view, R.style.dialogShopping, true, false);
			final ImageView img_goods_icon = (ImageView) view.findViewById(R.id.img_goods_icon);
			final TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			final TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			final AutoButtonView btn_buy = (AutoButtonView) view.findViewById(R.id.btn_buy);
			final ImageButton imgDown = (ImageButton) view.findViewById(R.id.btn_down);
			final ImageButton imgUp = (ImageButton) view.findViewById(R.id.btn_up);
			final EditText et_num = (EditText) view.findViewById(R.id.et_num);
			final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);

			// needSize starts at 0, so it stays 0 when the pay type is not 0.
			needSize = 0;
			if (goodsPrice.payType == 0) {// 0 星星
				img_goods_icon.setImageResource(R.drawable.record_star_2x);
				hasSize = MyApplication.getInstance().getUserInfo().money;
				needSize = goodsPrice.money;
			}

			// Places the cursor after the single digit the quantity field shows for one share.
			et_num.setSelection(1);

			tv_name.setText("" + goodsInfo.name);
			tv_value.setText("" + hasSize);
			tv_money.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this, R.string.buy_need_money,
					needSize * buyNum));

			// Example: price 50 and balance 120 leave the button enabled for 1 or 2 shares (50,
			// 100) and disabled from 3 (150).
			if (needSize > hasSize) {
				btn_buy.setEnabled(false);
				btn_buy.setClickable(false);
				btn_buy.setBackgroundResource(R.drawable.bg_unbuy_dialog);
				btn_buy.setMinimumWidth(MyUtils.dip2px(ShopCloudBuyActivity1.this, 150));
			}

			btn_buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reqBuyData(dialog, goodsPrice.payType, needSize);
				}
			});

			imgDown.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting the text below also runs the TextWatcher, which checks the new value
					// again and may change buyNum and the button state.
					if (buyNum < 1) {
						showToast("购买数量最少为1");
					} else {
						buyNum--;
						et_num.setText("" + buyNum);
						// Puts the cursor at the end of a one- or two-digit number; quantities
						// never exceed 99.
						et_num.setSelection(buyNum < 10 ? 1 : 2);
						needSize = goodsPrice.money * buyNum;
						tv_money.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this,
								R.string.buy_need_money, needSize));
						if (needSize > hasSize) {
							btn_buy.setEnabled(false);
							btn_buy.setClickable(false);
							btn_buy.setBackgroundResource(R.drawable.bg_unbuy_dialog);
							btn_buy.setMinimumWidth(MyUtils.dip2px(ShopCloudBuyActivity1.this, 150));
						} else {
							btn_buy.setEnabled(true);
							btn_buy.setClickable(true);
							btn_buy.setBackgroundResource(R.drawable.x_button_1);
							btn_buy.setMinimumWidth(MyUtils.dip2px(ShopCloudBuyActivity1.this, 150));
						}
					}
				}
			});

			imgUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Raising the quantity can only raise the cost, so this branch only ever
					// disables the button and never enables it.
					if (buyNum >= maxNum) {
						showToast("购买数量最多为" + maxNum);
					} else {
						buyNum++;
						et_num.setText("" + buyNum);
						et_num.setSelection(buyNum < 10 ? 1 : 2);
						needSize = goodsPrice.money * buyNum;
						tv_money.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this,
								R.string.buy_need_money, needSize));
						if (needSize > hasSize) {
							btn_buy.setEnabled(false);
							btn_buy.setClickable(false);
							btn_buy.setBackgroundResource(R.drawable.bg_unbuy_dialog);
							btn_buy.setMinimumWidth(MyUtils.dip2px(ShopCloudBuyActivity1.this, 150));
						}
					}
				}
			});

			et_num.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each edit is clamped: below 1 resets the text to 1, above maxNum resets it
					// to maxNum, and empty text sets buyNum to 0. Resetting the text runs this
					// watcher again with the new value.
					if (et_num.getEditableText() != null && et_num.getEditableText().length() > 0) {
						int number = Integer.parseInt(et_num.getEditableText().toString());
						if (number < 1) {
							showToast("购买数量必须为1到99之间");
							et_num.setText("1");
							et_num.setSelection(1);
						} else if (number > maxNum) {
							showToast("购买数量最多为" + maxNum);
							buyNum = maxNum;
							et_num.setText("" + maxNum);
							et_num.setSelection(buyNum < 10 ? 1 : 2);
						} else {
							buyNum = number;
							et_num.setSelection(buyNum < 10 ? 1 : 2);
						}
					} else {
						buyNum = 0;
					}
					// Cost is recomputed from the clamped quantity. A zero cost (empty field) or
					// one above the balance disables the buy button.
					needSize = goodsPrice.money * buyNum;
					tv_money.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity1.this,
							R.string.buy_need_money, needSize));
					if (needSize < 1 || needSize > hasSize) {
						btn_buy.setEnabled(false);
						btn_buy.setClickable(false);
						btn_buy.setBackgroundResource(R.drawable.bg_unbuy_dialog);
						btn_buy.setMinimumWidth(MyUtils.dip2px(ShopCloudBuyActivity1.this, 150));
					} else {
						btn_buy.setEnabled(true);
						btn_buy.setClickable(true);
						btn_buy.setBackgroundResource(R.drawable.x_button_1);
						btn_buy.setMinimumWidth(MyUtils.dip2px(ShopCloudBuyActivity1.this, 150));
					}
				}
			});
		}
	}

	@Override
	public void finish() {
		Intent intent = getIntent();
		intent.putExtra("count", goodsInfo.count);
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
