/*
 * Lists the user's achievements, each drawn against a definition of its levels. The definitions
 * are fetched once by getStatic and cached as JSON in a private file, with a preference flag keyed
 * by the app version name; onCreateView reads that cache when the flag is set and falls back to
 * downloading. Only once the definitions exist does loadData fetch the user's progress, so
 * refreshAchievementList can pair every definition with its counters. Claiming a reward posts the
 * key, lets DropUtil handle the result, then updateAchervement refetches progress and redraws just
 * that row.
 */
package com.alpha.feast.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AchievementsBean;
import com.alpha.feast.bean.AchievementsBean.Achievement;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.MyAchievementsBean;
import com.alpha.feast.bean.MyAchievementsBean.MyAchievement;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleProgressBar;
import com.alpha.feast.volley.IResponseListener;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.util.EncodingUtils;

public class MyAchievementFragment extends BaseFragment {

	@ViewInject(id = R.id.layoutAchievement)
	private LinearLayout layoutAchievement;

	/**
	 * Maps each achievement key to its row view in insertion order; it is emptied whenever fresh
	 * progress arrives.
	 */
	private Map<String, View> mAchievementItems = new LinkedHashMap<String, View>();

	/**
	 * Name of the cache file in the app's private storage holding the JSON of the level
	 * definitions.
	 */
	public static final String staticAchievementDataPath = "achievement.txt";
	private AchievementsBean staticAchievementData;
	/**
	 * The same Gson instance writes the cache in getStatic and reads it back in onCreateView.
	 */
	private Gson json = new Gson();
	private PreferenceOperateUtils pou;
	
	/**
	 * Chooses the share target from the tapped view's id after initShare; it is passed to DropUtil
	 * when a reward is claimed.
	 */
	private OnClickListener shareClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			initShare();
			switch (v.getId()) {
			case R.id.tv_share1:
				ShareUtils.share(mController, act, null, SHARE_MEDIA.WEIXIN_CIRCLE,2);
				break;
			case R.id.tv_share2:
				ShareUtils.share(mController, act, null, SHARE_MEDIA.WEIXIN,2);
				break;
			case R.id.tv_share3:
				ShareUtils.share(mController, act, null, SHARE_MEDIA.QQ,2);
				break;
			case R.id.tv_share4:
				ShareUtils.share(mController, act, null, SHARE_MEDIA.SINA,2);
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/**使用SSO授权必须添加如下代码 */  
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;  
		if (ssoHandler != null) {  
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.activity_myachievement, null);
			FinalActivity.initInjectedView(this, mView);
			pou = new PreferenceOperateUtils(act);
			// Because the flag key starts with the version name, a new app version finds no flag
			// and downloads the definitions again.
			if(pou.getBoolean(MyUtils.getVersionName(act) + "staticAchData", false)){
				try {
					FileInputStream is = act.openFileInput(staticAchievementDataPath);
					byte[] buffers;
					try {
						// available() serves as the file length, and the whole file is read in one
						// call into a buffer of that size.
						int len = is.available();
						buffers = new byte[len];
						is.read(buffers);
					} finally {
						is.close();
					}
					staticAchievementData =(AchievementsBean)json.fromJson(EncodingUtils.getString(buffers,"UTF-8"), AchievementsBean.class);
					loadData();
				} catch (Exception e) {
					// Any failure while reading or parsing the cache falls back to downloading the
					// definitions.
					getStatic();
				}
			}else{
				getStatic();
			}
			
		}
		return mView;
	}
	
	private void loadData() {
		RequestHelper.reqPostData(act, MyAchievementsBean.class, null, null, new IResponseListener() {
			@Override
			public void onSuccess(Object resultData) {
				MyAchievementsBean bean = (MyAchievementsBean) resultData;
				if (bean.status > 0) {
					// Progress is drawn only while the activity is alive, since
					// refreshAchievementList inflates views into its layout.
					mAchievementItems.clear();
					if(!act.isFinishing())
					refreshAchievementList(bean.achievement);
				} else
					act.showToast(bean.message);
			}

			@Override
			public void onReqStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(Object resultData) {
				
			}
		});
	}
	
	private void getStatic(){
		RequestHelper.reqPostData(act, AchievementsBean.class, null, null, new IResponseListener() {
			@Override
			public void onSuccess(Object resultData) {
				AchievementsBean bean = (AchievementsBean) resultData;
				if (bean.status > 0) {
					staticAchievementData = bean;
					try {
						// The flag is set only after the file has been written, so a failed write
						// leaves it unset and the next launch downloads again; loadData runs
						// either way because the definitions are already in memory.
						FileOutputStream os = act.openFileOutput(staticAchievementDataPath, Context.MODE_PRIVATE);
						byte[] bytes = json.toJson(bean).getBytes();
						os.write(bytes);
						os.close();
						pou.setBoolean(MyUtils.getVersionName(act) + "staticAchData", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					loadData();
				} else
					act.showToast(bean.message);
			}

			@Override
			public void onReqStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(Object resultData) {
				
			}
		});
	}

	/**
	 * Walks the definitions in their server order and makes a row only for keys present in
	 * current; a missing achieved or received entry counts as 0.
	 */
	private void refreshAchievementList(final MyAchievement achievement) {
		for (final Achievement staticData : staticAchievementData.achievements) {
			if (achievement.current.containsKey(staticData.key)) {
				Log.i("Achievement", staticData.key);
				View item = mInflater.inflate(R.layout.item_achievement, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Rows are separated by a 2dp bottom margin.
				params.bottomMargin = MyUtils.dip2px(act, 2);
				item.setLayoutParams(params);
				refreshAchievementItem(item, staticData,
						achievement.current.get(staticData.key),
						achievement.achieved.containsKey(staticData.key) ? achievement.achieved
								.get(staticData.key) : 0,
						achievement.received.containsKey(staticData.key) ? achievement.received
								.get(staticData.key) : 0);
				layoutAchievement.addView(item);
				mAchievementItems.put(staticData.key, item);
			}
		}
	}

	private void refreshAchievementItem(final View view, final Achievement data, int current, int achieved, int received) {
		final View vItem = view;
		final Achievement staticData = data;
		AchievementHolder mHolder;
		// The holder and the claim listener are created only on a view's first bind, and the
		// listener keeps that first definition and view; later calls through updateAchervement
		// reuse both from the tag.
		if (vItem.getTag() == null) {
			mHolder = new AchievementHolder();
			mHolder.txtKey = (TextView) vItem.findViewById(R.id.txt_key);
			mHolder.txtDesc = (TextView) vItem.findViewById(R.id.txt_desc);
			mHolder.btnGet = (Button) vItem.findViewById(R.id.btnGet);
			mHolder.proBar = (CircleProgressBar) vItem.findViewById(R.id.barAchievement);
			mHolder.btnGet.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("key", staticData.key);
					RequestHelper.reqPostData(act, AnswerBean.class, params, 7, new IResponseListener() {
						@Override
						public void onSuccess(Object resultData) {
							AnswerBean bean = (AnswerBean) resultData;
							if(bean.status>0){
								DropUtil.handlerGetAcheivement(act, bean, shareClick, new AnswerDropListener() {
									@Override
									public void onComplete(int isDrop) {
										updateAchervement(staticData, vItem);
									}
								});
							}else
								act.showToast(bean.message);
						}

						@Override
						public void onReqStart() {
							act.showProgressDialog();
						}

						@Override
						public void onFinish() {
							act.removeProgressDialog();
						}

						@Override
						public void onFailure(Object resultData) {
							act.removeProgressDialog();
							act.showToast(R.string.wrong_default);
						}
					});
				}
			});
			vItem.setTag(mHolder);
		} else
			mHolder = (AchievementHolder) vItem.getTag();
		int maxValue = -1;
		boolean over = false;
		// The target is the next level above what has been received. With level counts 10, 50 and
		// 100: received 0 gives 10, received 10 gives 50, and received 100 or more gives 100 and
		// the finished text.
		if (received <= 0)
			maxValue = staticData.levels.get(0).count;
		else if (received > 0 && received < staticData.levels.get(staticData.levels.size() - 1).count) {
			for (int i = 0; i < staticData.levels.size(); i++) {
				if (received == staticData.levels.get(i).count) {
					maxValue = staticData.levels.get(i + 1).count;
					break;
				}
			}
		} else {
			maxValue = staticData.levels.get(staticData.levels.size() - 1).count;
			over = true;
		}
		// Progress is capped at the target, so 14 against a target of 10 shows as 10 and fills the
		// bar.
		current = current > maxValue ? maxValue : current;
		mHolder.txtKey.setText(staticData.description);
		if (over) {
			mHolder.txtDesc.setText(getOverDescFromResources(staticData.key));
		} else {
			mHolder.txtDesc.setText(StringUtils.getStringFormatValue(getDescFromResources(staticData.key), current, maxValue));
		}
		mHolder.proBar.setCricleProgressBarColor(getColorRId(staticData.key));
		mHolder.proBar.setMaxValue(maxValue);
		mHolder.proBar.setValue(current);
		// The claim button appears only when the capped progress equals the target and that level
		// has not yet been received; INVISIBLE keeps its space in the layout.
		if (current == maxValue && received < maxValue){
			mHolder.btnGet.setVisibility(View.VISIBLE);
		} else
			mHolder.btnGet.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Refetches all progress but redraws only the given row, with missing counters treated as 0.
	 */
	private void updateAchervement(final Achievement staticData, final View vItem) {
		RequestHelper.reqPostData(act, MyAchievementsBean.class, null, null, new IResponseListener() {
			@Override
			public void onSuccess(Object resultData) {
				act.removeProgressDialog();
				MyAchievementsBean b = (MyAchievementsBean)resultData;
				if(b.status>0){
					refreshAchievementItem(
							vItem,
							staticData,
							b.achievement.current.containsKey(staticData.key) ? b.achievement.current.get(staticData.key) : 0,
							b.achievement.achieved.containsKey(staticData.key) ? b.achievement.achieved.get(staticData.key) : 0,
							b.achievement.received.containsKey(staticData.key) ? b.achievement.received.get(staticData.key) : 0);
				}else
					act.showToast(b.message);
			}

			@Override
			public void onReqStart() {
				act.showProgressDialog();
			}

			@Override
			public void onFinish() {
				act.removeProgressDialog();
			}

			@Override
			public void onFailure(Object resultData) {
				act.removeProgressDialog();
				act.showToast(R.string.wrong_default);
			}
		});
	}

	/**
	 * Keys are trimmed and compared case-insensitively; an unknown key yields an empty
	 * description.
	 */
	private String getDescFromResources(String key) {
		String desc = "";
		if (key.trim().equalsIgnoreCase("friends")) {
			desc = getResources().getString(R.string.achievement_friends);
		} else if (key.trim().equalsIgnoreCase("normalQuestions")) {
			desc = getResources().getString(R.string.achievement_normalQuestions);
		} else if (key.trim().equalsIgnoreCase("airplane")) {
			desc = getResources().getString(R.string.achievement_airplane);
		} else if (key.trim().equalsIgnoreCase("driftbottle")) {
			desc = getResources().getString(R.string.achievement_driftbottle);
		} else if (key.trim().equalsIgnoreCase("answerDriftbottle")) {
			desc = getResources().getString(R.string.achievement_answerDriftbottle);
		} else if (key.trim().equalsIgnoreCase("commentOnBrand")) {
			desc = getResources().getString(R.string.achievement_commentOnBrand);
		} else if (key.trim().equalsIgnoreCase("buyCount")) {
			desc = getResources().getString(R.string.achievement_buyCount);
		} else if (key.trim().equalsIgnoreCase("questionnaires")) {
			desc = getResources().getString(R.string.achievement_questionnaires);
		}
		return desc;
	}

	/**
	 * Returns the same finished text whatever key is passed.
	 */
	private String getOverDescFromResources(String key) {
		String desc = "";
		desc = getResources().getString(R.string.achievement_normalQuestions_over);
		return desc;
	}

	/**
	 * Returns a resolved color value from getColor, not a resource id; questionnaires and any
	 * unknown key share brandinfo_level1.
	 */
	private int getColorRId(String key) {
		int colorId = 0;
		if (key.trim().equalsIgnoreCase("friends")) {
			colorId = getResources().getColor(R.color.brandinfo_level1);
		} else if (key.trim().equalsIgnoreCase("normalQuestions")) {
			colorId = getResources().getColor(R.color.brandinfo_level2);
		} else if (key.trim().equalsIgnoreCase("airplane")) {
			colorId = getResources().getColor(R.color.brandinfo_level3);
		} else if (key.trim().equalsIgnoreCase("driftbottle")) {
			colorId = getResources().getColor(R.color.brandinfo_level4);
		} else if (key.trim().equalsIgnoreCase("answerDriftbottle")) {
			colorId = getResources().getColor(R.color.brandinfo_level5);
		} else if (key.trim().equalsIgnoreCase("commentOnBrand")) {
			colorId = getResources().getColor(R.color.brandinfo_level6);
		} else if (key.trim().equalsIgnoreCase("buyCount")) {
			colorId = getResources().getColor(R.color.brandinfo_level7);
		} else if (key.trim().equalsIgnoreCase("questionnaires")) {
			colorId = getResources().getColor(R.color.brandinfo_level1);
		} else {
			colorId = getResources().getColor(R.color.brandinfo_level1);
		}
		return colorId;
	}

	/**
	 * Caches an achievement row's child views in the row's tag so that later redraws of the same
	 * view skip findViewById.
	 */
	private static class AchievementHolder {
		public TextView txtKey, txtDesc;
		public Button btnGet;
		public CircleProgressBar proBar;
	}

}
