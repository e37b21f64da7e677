/*
 * Shows a level ranking: requests a LevelListBean through RequestHelper, fills a header with the
 * current user's profile from MyApplication, and appends the returned levelList to BrandAdapter.
 * Fields are bound by afinal's @ViewInject via FinalActivity.initInjectedView, which must run
 * after inflation and before initView reads them. Tapping a row opens UnFriendDetailsActivity for
 * that row's user. onDestroy empties the adapter.
 */
package com.alpha.feast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.UnFriendDetailsActivity;
import com.alpha.feast.bean.LevelListBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RichLevelFragment extends BaseFragment {
	@ViewInject(id = R.id.listview)
	private ListView mListView;
	@ViewInject(id = R.id.img_icon)
	private CircleImageView img_icon;
	@ViewInject(id = R.id.img_sex)
	private ImageView img_sex;
	@ViewInject(id = R.id.tv_level)
	private TextView tv_level;
	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;
	@ViewInject(id = R.id.tv_exp)
	private TextView tv_exp;
	
	/**
	 * Created in initView, so it is still null if onDestroy runs before any view was created.
	 */
	private BrandAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only once keeps the injected fields and loaded rows on recreation, and the
		// request fires only on first creation.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.activity_level_list, null);
			// Must come before initView, otherwise mListView and the header views are still null.
			FinalActivity.initInjectedView(this, mView);
			initView();
		}
		return mView;
	}
	
	private void initView() {
		adapter = new BrandAdapter();
		mListView.setAdapter(adapter);
		
		// Called after the adapter is attached, so onSuccess can append rows to it.
		getBrands();
		
	}
	
	// 获取等级榜信息
	private void getBrands() {
		RequestHelper.reqPostData(act, LevelListBean.class, null, null, new IResponseListener() {

			@Override
			public void onSuccess(Object result) {
				LevelListBean bean = (LevelListBean) result;
				// Status 1 is success; any other status shows the server's message and leaves the
				// list empty.
				if (bean.status == 1) {
					String myName = MyApplication.getInstance().getUserInfo().name;
					// The header fields come from the locally stored user, not from the response;
					// the head value is what gets formatted into the avatar URL.
					int myUserId = MyApplication.getInstance().getUserInfo().head;
					int sex = MyApplication.getInstance().getUserInfo().sex;
					int level = MyApplication.getInstance().getUserInfo().lv;
					int exp = MyApplication.getInstance().getUserInfo().exp;

					// sex 0 selects icon_sex_nan, and any other value selects icon_sex_nv.
					img_sex.setImageResource(sex==0 ? R.drawable.icon_sex_nan:R.drawable.icon_sex_nv);
					tv_name.setText(myName);
					tv_exp.setText("经验"+exp);
					MyUtils.setLevetValue(tv_level, level);
					// The avatar URL is GameConstant.res_url followed by the header_uri string
					// formatted with the id.
					ImageLoaderUtil.displayHead(GameConstant.res_url
							+ String.format(act.getResources().getString(R.string.header_uri), myUserId),
							img_icon);
					
					// A null levelList leaves the ranking empty while the header is still filled.
					if (bean.levelList != null) {
						// Appends rather than replaces, which is fine because getBrands runs only
						// from initView, once per inflated view.
						adapter.addAll(bean.levelList);
					}
				} else {
					act.showToast(bean.message);
				}
			}
			
			@Override
			public void onReqStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(Object result) {
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The guard covers a fragment destroyed before onCreateView ever built the adapter.
		if(adapter != null){
			adapter.clearAll();
		}
	}
	
	private static class ViewHolder {
		public CircleImageView img_icon;
		public ImageView img_sex;
		public TextView tv_position;
		public TextView tv_name;
		public TextView tv_level;
		public TextView tv_exp;
	}

	private class BrandAdapter extends BaseAdapter {

		/**
		 * Backing rows for the list, filled only through addAll and emptied by clearAll.
		 */
		public List<LevelListBean.LevelInfo> list = new ArrayList<LevelListBean.LevelInfo>();
		
		public void clearAll(){
			list.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * The parameter shadows the field, so this.list is the adapter's own list; the call
		 * appends and refreshes.
		 */
		public void addAll(List<LevelListBean.LevelInfo> list){
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public LevelListBean.LevelInfo getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_level_list,null, false);
				holder.img_icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
				holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
				holder.tv_exp = (TextView) convertView.findViewById(R.id.tv_exp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Reads the same list that getCount sizes, so position is always in range during
			// binding.
			LevelListBean.LevelInfo info = list.get(position);
			
			holder.img_sex.setImageResource(info.sex==0 ? R.drawable.icon_sex_nan:R.drawable.icon_sex_nv);
			
			// Rank is shown 1-based: position 0 displays "1".
			holder.tv_position.setText(""+(position+1));
			holder.tv_name.setText(info.name);
			holder.tv_exp.setText("经验"+info.exp);
			MyUtils.setLevetValue(holder.tv_level, info.lv);
			// Uses the fragment's getResources(), which needs the fragment to be attached while
			// rows bind.
			ImageLoaderUtil.displayHead(GameConstant.res_url
					+ String.format(getResources().getString(R.string.header_uri), info.userId),
					holder.img_icon);
			
			// A listener per bind captures this row's position and looks the item up from the
			// adapter when clicked.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LevelListBean.LevelInfo info = adapter.getItem(position);
					Intent intent = new Intent(act, UnFriendDetailsActivity.class);
					intent.putExtra("isShowAdd", false);
					// The user id is sent as a string extra, and isShowAdd false is passed with
					// it.
					intent.putExtra("userId", ""+info.userId);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
}
