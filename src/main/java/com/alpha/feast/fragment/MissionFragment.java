/*
 * Shows a grid of missions with their progress and lets the user claim each finished one's reward.
 * onCreateView builds the view once, attaches MyAdapter and calls getMission, whose response fills
 * the adapter. Each row reads a three-int value array: progress, target and a claimed flag. A
 * claim posts the mission key, passes the result and shareClick to DropUtil, and on its completion
 * marks the row claimed in place and redraws.
 */
package com.alpha.feast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.MissionBean;
import com.alpha.feast.bean.MissionBean.MissionData;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.view.CircleProgressBar2;
import com.alpha.feast.volley.IResponseListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MissionFragment extends BaseFragment{
	
	@ViewInject(id = R.id.gridView)
	private GridView gv;
	
	private MyAdapter adapter;
	
	/**
	 * Runs initShare before each share, then picks the share target from the tapped view's id; ids
	 * not listed do nothing. The listener is handed to DropUtil when a reward is claimed.
	 */
	private OnClickListener shareClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			act.initShare();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is built only while it is null, so a fragment that recreates its view reuses the
		// same layout, adapter and loaded data instead of requesting the missions again.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.activity_mission, null);
			FinalActivity.initInjectedView(this, mView);
			adapter = new MyAdapter();
			gv.setAdapter(adapter);
			getMission();
		}
		return mView;
	}
	
	private void getMission(){
		RequestHelper.reqPostData(act, MissionBean.class, null, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object resultData) {
				MissionBean data = (MissionBean)resultData;
				// A status of zero or less means the server refused, and its message is shown; an
				// empty or missing task list leaves the grid as it is.
				if(data.status>0){
					if(data.tasks!=null&&data.tasks.size()>0)
					adapter.addAll(data.tasks);
				}else
					act.showToast(data.message);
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
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	private static class ViewHolder{
		public CircleProgressBar2 pb;
		public TextView tv_desc1,tv_desc2,tv_percent;
		public Button btn_get;
	}
	
	private class MyAdapter extends BaseAdapter{
		
		private List<MissionData> list = new ArrayList<MissionData>();
		
		/**
		 * Appends rather than replaces, so each successful getMission call adds its tasks after
		 * any already shown.
		 */
		public void addAll(List<MissionData> l){
			list.addAll(l);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MissionData item = list.get(position);
			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_mission, null);
				holder.pb = (CircleProgressBar2) convertView.findViewById(R.id.pb);
				holder.tv_desc1 = (TextView) convertView.findViewById(R.id.tv_desc1);
				holder.tv_desc2 = (TextView) convertView.findViewById(R.id.tv_desc2);
				holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
				holder.btn_get = (Button) convertView.findViewById(R.id.btn_get);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			// Colors cycle through seven resources looked up by name: position 8 gives 8 % 7 + 1 =
			// 2, so brandinfo_level2.
			holder.pb.setCricleProgressBarColor(getResources().getColor(getResources().getIdentifier("brandinfo_level"+(position%7+1), "color", act.getPackageName())));
			holder.pb.setMaxValue(item.value[1]);
			holder.pb.setValue(item.value[0]);
			holder.tv_desc2.setText(item.description);
			
			// A claimed flag of 1 or more shows the row as taken and disables the button.
			// Otherwise the button is enabled only when the flag is exactly 0 and progress has
			// reached the target; for example {10, 10, 0} is claimable and {3, 10, 0} stays gray.
			if(item.value[2]>=1){
				holder.btn_get.setEnabled(false);
				holder.btn_get.setText(R.string.has_get);;
				holder.btn_get.setTextColor(getResources().getColor(R.color.top_red_color));
				holder.btn_get.setBackgroundResource(R.color.transparent);
			}else{
				holder.btn_get.setText(R.string.accept_the_prize);
				holder.btn_get.setTextColor(getResources().getColor(R.color.white));
				if(item.value[2]==0&&item.value[0]>=item.value[1]){
					holder.btn_get.setBackgroundResource(R.drawable.x_button_1);
					holder.btn_get.setEnabled(true);
				}else{
					holder.btn_get.setBackgroundResource(R.drawable.x_button_gray_add);
					holder.btn_get.setEnabled(false);
				}
			}
			
			if(item.value[0]>=item.value[1]){
				holder.tv_desc1.setText(R.string.has_finished);
				holder.tv_percent.setText("100%");
			}else{
				// The $DIFF$ placeholder receives the remaining amount, and the percent uses
				// integer division: {2, 3} gives 1 left and 2*100/3 = 66%.
				holder.tv_desc1.setText(item.details.replace("$DIFF$", ""+(item.value[1]-item.value[0])));
				holder.tv_percent.setText((item.value[0]*100/item.value[1])+"%");
			}
			
			// A new listener is set on every bind, so a recycled button always claims the mission
			// now shown in its row.
			holder.btn_get.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("key", item.key);
					RequestHelper.reqPostData(act, AnswerBean.class, params, 12, new IResponseListener() {
						
						@Override
						public void onSuccess(Object resultData) {
							AnswerBean bean = (AnswerBean) resultData;
							if(bean.status>0){
								DropUtil.handlerGetAcheivement(act, bean, shareClick, new AnswerDropListener() {
									@Override
									public void onComplete(int isDrop) {
										// The flag is set locally instead of reloading the list,
										// so the row switches to its claimed look on the next
										// redraw.
										item.value[2]=1;
										adapter.notifyDataSetChanged();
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
			
			return convertView;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/**使用SSO授权必须添加如下代码 */  
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;  
		if (ssoHandler != null) {  
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
		}
	}
}
