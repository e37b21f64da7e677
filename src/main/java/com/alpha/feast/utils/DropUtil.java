/*
 * Builds the reward dialogs shown after an answer or achievement. Each dialog inflates a layout
 * and fills a goods row through helper methods, which also credit the shared UserInfo. It then
 * picks a sound and, when the dialog is dismissed, reports through AnswerDropListener. Three
 * static fields carry state between the helpers and the handler during one call: isDrop, which
 * onComplete receives, and valueRes and valueString, the text for the value box. For those two,
 * the last helper to write wins. Because the fields are static and shared, overlapping calls would
 * mix their values.
 */
package com.alpha.feast.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.BrandInfoActivity;
import com.alpha.feast.activity.FragmentBrandDetailActivity1;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.AnswerBean.DropsInfo;
import com.alpha.feast.bean.BrageInfo;
import com.alpha.feast.bean.BrandsBean.Brand;
import com.alpha.feast.bean.BrandsDetailBean.BrandRound;
import com.alpha.feast.bean.UserInfoBean.UserInfo;
import com.alpha.feast.db.StaticBrandsDao;
import com.alpha.feast.view.CircleView2;

import java.util.Iterator;
import java.util.Map;

/**
 * @description: 掉落处理的工具类
 */
public class DropUtil {

	/**
	 * Value passed to onComplete on dismiss. handlerAnswerRight sets 0 or 1, and initAddNormalDrop
	 * raises it to 2 when money drops. handlerGetAcheivement never resets it, so there it keeps
	 * whatever an earlier call left.
	 */
	public static int isDrop = 0;

	/**
	 * String resource for the value box, where -1 means none. Helpers overwrite it in call order,
	 * so the last one reached decides the text.
	 */
	public static int valueRes = -1;
	/**
	 * Free text for the value box, set only by initRealDrop from the shop item description.
	 */
	public static String valueString = null;

	/**
	 * bean and listener must be non-null, since the dismiss callback calls the listener
	 * unconditionally. A non-null badges list must hold at least one item, because get(0) is read.
	 * Nothing shows if the activity is finishing or showAnimationDialog returns null.
	 */
	public static void handlerGetAcheivement(final BaseActivity activity, AnswerBean bean, View.OnClickListener clicklistener,
			final AnswerDropListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final View v = View.inflate(activity, R.layout.dialog_acheivement, null);
		final Dialog dialog = activity.showAnimationDialog(v, -1, true, false);
		if (dialog == null) {
			return;
		}
		// Clears both value fields so text from an earlier dialog does not carry into this one.
		valueString = null;
		valueRes = -1;
		DropsInfo drops = bean.drops;
		BrageInfo brageInfo = null;
		if (drops != null && drops.badges != null) {
			brageInfo = drops.badges.get(0);
		}

		final LinearLayout layout_goods = (LinearLayout) v.findViewById(R.id.layout_goods);
		LinearLayout layout_share = (LinearLayout) v.findViewById(R.id.layout_share);
		TextView tv_see_baoshi = (TextView) v.findViewById(R.id.tv_see_baoshi);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_share1 = (TextView) v.findViewById(R.id.tv_share1);
		TextView tv_share2 = (TextView) v.findViewById(R.id.tv_share2);
		TextView tv_share3 = (TextView) v.findViewById(R.id.tv_share3);
		TextView tv_share4 = (TextView) v.findViewById(R.id.tv_share4);
		TextView tv_value = (TextView) v.findViewById(R.id.tv_value);

		ImageButton imgButton = (ImageButton) v.findViewById(R.id.img_close);
		Button btn_get = (Button) v.findViewById(R.id.btn_get);

		// A titled result that failed hides the share row and adds the sorry image; the lottery
		// check below may add its own image as well.
		if (bean.title != null) {
			if (!bean.result) {
				layout_share.setVisibility(View.GONE);
				addDropSorry(activity, layout_goods, R.string.drops_null);
			}
			tv_title.setText(bean.title);
		}
		//未中奖
		if (bean.isLottey
				&& (drops == null || ((drops.money == 0 && drops.airPlane == 0 && drops.driftbottle == 0 && drops.energy == 0)
						&& drops.ticket == 0 && (drops.dragons == null || drops.dragons.isEmpty()) && drops.badges == null))) {
			// Reached for a lottery answer when drops is null, or when every counter is zero, no
			// dragon is listed and badges is null. A shop item alone still counts as no win here.
			addDropSorry(activity, layout_goods, R.string.drops_lottery_null);
			btn_get.setText(R.string.drops_btn_null);
		} else {
			//普通掉落
			initNormalDrop(activity, layout_goods, drops);
			//掉落徽章
			addDropBradge(activity, layout_goods, brageInfo);
			//掉落龙碎片
			addDropFragment(activity, layout_goods, drops, tv_see_baoshi);

			// Runs after the helpers, so when drops is non-null, bean totals of 0 or more replace
			// the increments just added. For example, bean.energy 10 with drops.energy 3 leaves
			// the user at 10.
			updateValue(activity, bean, drops);
		}
		// Any dragon fragment plays the happy sound; everything else, including no drop, plays the
		// correct sound.
		if (drops != null && drops.dragons != null && !drops.dragons.isEmpty()) {
			SoundPlayer.playHappy();
		} else {
			SoundPlayer.playCorrect();
		}
		if (valueRes > 0) {
			tv_value.setText(valueRes);
		}
		// Checked after valueRes, so a shop item description replaces any resource text set above.
		if (valueString != null) {
			tv_value.setText(valueString);
		}

		tv_share1.setOnClickListener(clicklistener);
		tv_share2.setOnClickListener(clicklistener);
		tv_share3.setOnClickListener(clicklistener);
		tv_share4.setOnClickListener(clicklistener);
		imgButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		btn_get.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});
		// Both buttons only dismiss, so this listener is the one place the result reaches the
		// caller.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onComplete(isDrop);
			}
		});
		if (dialog != null) {
			dialog.show();
		}

	}

	/**
	 * 处理答题正确后的掉落
	 */
	public static void handlerAnswerRight(final BaseActivity activity, AnswerBean bean, BrandRound branRound, boolean isNeedDialog,
			final AnswerDropListener listener) {
		// branRound may be null, but bean and listener must be non-null. The badges list follows
		// the same non-empty rule as in the achievement dialog.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		View v = View.inflate(activity, R.layout.dialog_drop, null);
		final Dialog dialog = activity.showAnimationDialog(v, R.style.dialogWindowAnim, false, false);
		if (dialog == null) {
			return;
		}
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_see_baoshi = (TextView) v.findViewById(R.id.tv_see_baoshi);
		Button btn_continue = (Button) v.findViewById(R.id.btn_continue);
		LinearLayout layout_goods = (LinearLayout) v.findViewById(R.id.layout_goods);
		TextView tv_value = (TextView) v.findViewById(R.id.tv_value);

		btn_continue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				listener.onComplete(isDrop);
			}
		});

		// An already-answered result shows the answered image and the server message and skips
		// every drop step, so isDrop keeps its earlier value and no sound plays.
		if (bean.answed) {
			addAirAnswered(activity, layout_goods);
			tv_value.setText(bean.message);
			btn_continue.setText(R.string.btn_next_fast);
		} else {
			// Only valueRes is reset, since this dialog never reads valueString.
			valueRes = -1;
			DropsInfo drops = bean.drops;

			//没掉落东西不弹框
			if (drops == null || (drops.money == 0 && drops.airPlane == 0 && drops.driftbottle == 0 && drops.energy == 0
					&& drops.ticket == 0 && (drops.dragons == null || drops.dragons.isEmpty()) && drops.badges == null)) {
				// Uses the same emptiness test as the lottery check: drops is null, or all
				// counters are zero with no dragons and null badges.
				isDrop = 0;
				// With nothing dropped and no dialog wanted, no dialog shows: the caller goes on at once.
				if (!isNeedDialog) {
					dialog.dismiss();
					return;
				}
			} else {
				// Any drop sets 1 here; initAddNormalDrop below raises it to 2 when money is among
				// the drops.
				isDrop = 1;
			}
			BrageInfo brageInfo = null;
			if (drops != null && drops.badges != null) {
				brageInfo = drops.badges.get(0);
			}

			// Runs before the helpers, so increments land on top of the bean totals. For example,
			// bean.ticket 4 with drops.ticket 2 leaves the user at 6.
			updateValue(activity, bean, drops);

			//没掉落东西
			if (isDrop == 0) {
				addDropNull(activity, layout_goods, R.string.drops_null);
			} else {
				//普通掉落
				initNormalDrop(activity, layout_goods, drops);
				//掉落徽章
				addDropBradge(activity, layout_goods, brageInfo);
				//掉落龙碎片
				addDropFragment(activity, layout_goods, drops, tv_see_baoshi);

			}
			//掉落品牌
			if (branRound != null) {
				// Status 1 adds the brand card and hides the value box. On the final round, where
				// round equals maxRound, the title and button switch to the completion texts. Any
				// other status keeps the value box visible.
				if (branRound.status == 1) {
					if (branRound.round == branRound.maxRound) {
						tv_title.setText(R.string.brand_complete_title);
						btn_continue.setText(R.string.brand_complete_all);
					} else {
						btn_continue.setText(R.string.adnext);
					}
					addDropBrand(activity, layout_goods, branRound);
					tv_value.setVisibility(View.GONE);
				} else {
					tv_value.setVisibility(View.VISIBLE);
				}

			}

			if (drops != null && drops.dragons != null && !drops.dragons.isEmpty()) {
				SoundPlayer.playHappy();
			} else {
				SoundPlayer.playCorrect();
			}
			// Only a positive id is applied, so if no helper set one, for example with only a shop
			// item or a badge, the layout's own text stays.
			if (valueRes > 0) {
				tv_value.setText(valueRes);
			}

			if (dialog != null) {
				dialog.show();
			}

		}
	}

	/**
	 * 更新数值方框
	 */
	public static void updateValue(BaseActivity activity, AnswerBean bean, DropsInfo drops) {
		// Acts only when drops is non-null. A negative bean total keeps the stored value, so -1
		// leaves energy as it was while 0 sets it to 0.
		if (drops != null) {
			UserInfo user = MyApplication.getInstance().getUserInfo();
			if (bean.energy >= 0) {
				user.energy = bean.energy;
			}
			if (bean.ticket >= 0) {
				user.ticket = bean.ticket;
			}
			MyApplication.getInstance().setUserInfo(user);
		}
	}

	/**
	 * 普通掉落
	 */
	public static void initNormalDrop(BaseActivity activity, LinearLayout layout_goods, DropsInfo drops) {
		// Any positive counter takes the increment path; otherwise the shop item, if there is one,
		// is shown, so one drop never shows both.
		if (drops != null && (drops.money > 0 || drops.energy > 0 || drops.ticket > 0 || drops.airPlane > 0 || drops.driftbottle > 0)) {
			initAddNormalDrop(activity, layout_goods, drops);
		} else {
			initRealDrop(activity, layout_goods, drops);
		}
	}

	/**
	 * 直接数值增加法
	 */
	public static void initAddNormalDrop(BaseActivity activity, LinearLayout layout_goods, DropsInfo drops) {
		// Each positive counter is added to UserInfo and gets its own row, with types 1 to 5 in
		// the order money, energy, ticket, airplane, bottle. valueRes ends as the last positive
		// counter's text, so money 5 with ticket 2 gives the ticket text.
		UserInfo user = MyApplication.getInstance().getUserInfo();
		if (drops.money > 0) {
			isDrop = 2;
			user.money += drops.money;
			addDiaoluoGoods(activity, layout_goods, drops.money, 1);
			valueRes = R.string.drops_xingxing;
		}
		if (drops.energy > 0) {
			user.energy += drops.energy;
			addDiaoluoGoods(activity, layout_goods, drops.energy, 2);
			valueRes = R.string.drops_energy;
		}
		if (drops.ticket > 0) {
			user.ticket += drops.ticket;
			addDiaoluoGoods(activity, layout_goods, drops.ticket, 3);
			valueRes = R.string.drops_ticket;
		}
		if (drops.airPlane > 0) {
			user.airplane += drops.airPlane;
			addDiaoluoGoods(activity, layout_goods, drops.airPlane, 4);
			valueRes = R.string.drops_airplane;
		}
		if (drops.driftbottle > 0) {
			user.driftbottle += drops.driftbottle;
			// Bottles are capped at driftbottleMax: 3 stored, a max of 4 and 2 dropped gives 4,
			// while the row still shows +2.
			if (user.driftbottle > user.driftbottleMax) {
				user.driftbottle = user.driftbottleMax;
			}
			addDiaoluoGoods(activity, layout_goods, drops.driftbottle, 5);
			valueRes = R.string.drops_bottle;
		}
		MyApplication.getInstance().setUserInfo(user);
	}

	/**
	 * 显示掉落的商品
	 */
	private static void initRealDrop(BaseActivity activity, LinearLayout layout_goods, DropsInfo drops) {
		// Without a shop item nothing is added. Otherwise the image URL is res_url plus the
		// shop_image string formatted with the item id and 1.
		if (drops == null || drops.shopitem == null) {
			return;
		}
		LinearLayout layout_temp = (LinearLayout) View.inflate(activity, R.layout.drop_real_items, null);

		ImageView img_goods = (ImageView) layout_temp.findViewById(R.id.img_goods);
		ImageLoaderUtil.displayImage(
				GameConstant.res_url + StringUtils.getStringFormatValue(activity, R.string.shop_image, drops.shopitem.id, 1), img_goods);

		layout_goods.addView(layout_temp);
		valueString = drops.shopitem.description;
	}

	/**
	 * type picks the icon, and values outside 1 to 5 keep the layout's image. Callers here pass
	 * only positive counts, so the label reads +num, for example +3.
	 */
	private static void addDiaoluoGoods(BaseActivity activity, LinearLayout rootLayout, int num, int type) {
		LinearLayout layout_goods = (LinearLayout) View.inflate(activity, R.layout.drop_normal_items, null);

		ImageView img_goods = (ImageView) layout_goods.findViewById(R.id.img_goods);
		TextView tv_num = (TextView) layout_goods.findViewById(R.id.tv_num);
		switch (type) {
		case 1:
			img_goods.setImageResource(R.drawable.record_star_2x_big);
			break;
		case 2:// 体力
			if (num > 0) {
				img_goods.setImageResource(R.drawable.icon_14);
			} else {
				img_goods.setImageResource(R.drawable.icon_14_2);
			}
			break;
		case 3: //门票
			img_goods.setImageResource(R.drawable.icon_lightning);
			break;
		case 4: //纸飞机
			img_goods.setImageResource(R.drawable.skill_3);
			break;
		case 5: //漂流瓶
			img_goods.setImageResource(R.drawable.skill_3);
			break;
		default:
			break;
		}
		if (num > 0) {
			tv_num.setText("+" + num);
		} else {
			tv_num.setText("-" + num);
		}
		rootLayout.addView(layout_goods);
	}

	/**
	 * 没有掉落
	 */
	private static void addDropNull(BaseActivity activity, LinearLayout rootLayout, int res) {
		// Adds the empty-drop image with 10dp top padding and stores res as the value text.
		ImageView image = new ImageView(activity);
		image.setImageResource(R.drawable.diaoluo_null);
		image.setPadding(0, MyUtils.dip2px(activity, 10), 0, 0);
		rootLayout.addView(image);
		valueRes = res;
	}

	/**
	 * 未中奖
	 */
	private static void addDropSorry(BaseActivity activity, LinearLayout rootLayout, int res) {
		// Adds the sorry image with 10dp top padding and stores res as the value text.
		ImageView image = new ImageView(activity);
		image.setImageResource(R.drawable.diaoluo_sorry);
		image.setPadding(0, MyUtils.dip2px(activity, 10), 0, 0);
		rootLayout.addView(image);
		valueRes = res;
	}

	/**
	 * 获得龙碎片
	 */
	private static void addDropFragment(BaseActivity activity, LinearLayout rootLayout, final DropsInfo drops, TextView tv_see_baoshi) {
		// Needs a non-empty dragons map. Only the first entry the map's iterator yields is shown
		// and credited, so any further fragments add nothing here.
		if (drops == null || drops.dragons == null || drops.dragons.isEmpty()) {
			return;
		}
		RelativeLayout layout_goods = (RelativeLayout) View.inflate(activity, R.layout.drop_fragment_items, null);

		ImageView img_fragment = (ImageView) layout_goods.findViewById(R.id.img_fragment);
		ImageView img_fragment_color = (ImageView) layout_goods.findViewById(R.id.img_fragment_color);
		Iterator<Map.Entry<String, Integer>> iter = drops.dragons.entrySet().iterator();
		Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>) iter.next();
		final String fragmentId = entry.getKey();
		// Unboxing throws if the entry's value is null.
		int value = drops.dragons.get(fragmentId);

		// Adds to the live UserInfo object directly, without a setUserInfo call as the counter
		// path makes.
		activity.getMyApplication().getUserInfo().fragment += drops == null ? 0 : value;

		MyUtils.initFragImage(activity, fragmentId, img_fragment, img_fragment_color);
		rootLayout.addView(layout_goods);
		// Runs after initNormalDrop in both handlers, so fragment text replaces any counter text.
		valueRes = R.string.drops_dragon;
		tv_see_baoshi.setVisibility(View.VISIBLE);
		tv_see_baoshi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StaticBrandsDao dao = new StaticBrandsDao(activity);
				// The part before the first underscore must parse as an integer brand id, for
				// example 12_3 gives brand 12; otherwise parseInt throws when the link is tapped.
				String brandId = fragmentId.split("_")[0];
				Brand b = dao.getBrandInfo(Integer.parseInt(brandId));
				Intent i = new Intent(activity, FragmentBrandDetailActivity1.class);
				i.putExtra("brand", b);
				activity.startActivity(i);
			}
		});
	}

	/**
	 * 获得徽章（不显示）
	 */
	private static void addDropBradge(BaseActivity activity, LinearLayout rootLayout, BrageInfo brageInfo) {
	}

	/**
	 * 掉落品牌
	 */
	private static void addDropBrand(BaseActivity activity, LinearLayout rootLayout, BrandRound branRound) {
		// round must be at least 1, since it indexes the colour table after subtracting one.
		LinearLayout layout_goods = (LinearLayout) View.inflate(activity, R.layout.drop_brand_items, null);
		TextView tv_position = (TextView) layout_goods.findViewById(R.id.tv_position);
		TextView tv_info1 = (TextView) layout_goods.findViewById(R.id.tv_info1);
		TextView tv_info2 = (TextView) layout_goods.findViewById(R.id.tv_info2);
		CircleView2 cv_level = (CircleView2) layout_goods.findViewById(R.id.cv_level);
		ImageView img_brand = (ImageView) layout_goods.findViewById(R.id.img_brand);
		CircleView2 cv_brand = (CircleView2) layout_goods.findViewById(R.id.cv_brand);

		if (!StringUtils.isEmpty(branRound.description)) {
			// A description with exactly one semicolon fills two lines, so A;B gives A and B. Any
			// other count puts the whole trimmed text in the first line.
			String values[] = branRound.description.trim().split("[;]");
			if (values.length == 2) {
				tv_info1.setText(values[0]);
				tv_info2.setText(values[1]);
			} else {
				tv_info1.setText(branRound.description.trim());
			}
		}
		tv_position.setText(StringUtils.getStringFormatValue(activity, R.string.brand_info_num, branRound.round));

		// Colours repeat every seven rounds: round 8 maps to index 0, the same as round 1.
		cv_level.setSeekBarColor(activity.getResources().getColor(BrandInfoActivity.brand_colors[(branRound.round - 1) % 7]));

		cv_brand.setCircleBackgroudColor(activity.getResources().getColor(BrandInfoActivity.brand_colors[(branRound.round - 1) % 7]));
		// icon counts from 1; a value of 0 or less falls back to the first icon.
		img_brand.setImageResource(BrandInfoActivity.icons[branRound.icon > 0 ? branRound.icon - 1 : 0]);
		rootLayout.addView(layout_goods);
	}

	/**
	 * Adds the already-answered image with the same 10dp top padding as the other status images.
	 */
	private static void addAirAnswered(BaseActivity activity, LinearLayout rootLayout) {
		ImageView image = new ImageView(activity);
		image.setImageResource(R.drawable.diaoluo_wrong);
		image.setPadding(0, MyUtils.dip2px(activity, 10), 0, 0);
		rootLayout.addView(image);
	}

	/**
	 * drops must be non-null. Only the first positive counter, in the order money, energy, ticket,
	 * is described, and an empty string comes back when none is positive.
	 */
	public static String getDropString(DropsInfo drops) {
		String value = "";
		if (drops.money > 0) {
			value = drops.money + "枚星星币";
		} else if (drops.energy > 0) {
			value = drops.energy + "点体力值";
		} else if (drops.ticket > 0) {
			value = drops.ticket + "个闪电值";
		}
		return value;
	}
}
