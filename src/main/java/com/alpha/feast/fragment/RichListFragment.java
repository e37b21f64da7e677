/*
 * Shows a wealth ranking: requests a RichListBean, appends wealthList to BrandAdapter, and fills a
 * header with the current user's name, avatar, sex icon and the response's totalMoney. It also
 * scans the first ten entries for the current user and records the result in isTopTen. Row taps go
 * through the ListView's item click listener and open UnFriendDetailsActivity. The top three rows
 * show medal backgrounds instead of a number.
 */
package com.alpha.feast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.alpha.feast.bean.RichListBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RichListFragment extends BaseFragment {
	@ViewInject(id = R.id.listview)
	private ListView mListView;
	@ViewInject(id = R.id.img_icon)
	private CircleImageView img_icon;
	@ViewInject(id = R.id.img_sex)
	private ImageView img_sex;
	@ViewInject(id = R.id.tv_num)
	private TextView tv_num;
	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;
	
	/**
	 * Set true when the user's id appears among the first ten entries; nothing in this class sets
	 * it back to false.
	 */
	boolean isTopTen = false;
	
	/**
	 * Created in initView, so onDestroy checks it for null.
	 */
	private BrandAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.activity_rich_list, null);
			// Binds the @ViewInject fields; must run before initView uses mListView.
			FinalActivity.initInjectedView(this, mView);
			initView();
		}
		return mView;
	}
	
	private void initView() {
		adapter = new BrandAdapter();
		mListView.setAdapter(adapter);
		
		getBrands();
		
		// The click position indexes straight into the adapter's list to find the user to open.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				RichListBean.RichInfo info = adapter.getItem(position);
				Intent intent = new Intent(act, UnFriendDetailsActivity.class);
				intent.putExtra("isShowAdd", false);
				// The id is passed as a string extra, with isShowAdd set to false.
				intent.putExtra("userId", ""+info.userId);
				startActivity(intent);
			}
		});
	}
	
	// 获取财富榜信息
	private void getBrands() {
		RequestHelper.reqPostData(act, RichListBean.class, null, null, new IResponseListener() {

			@Override
			public void onSuccess(Object result) {
				RichListBean bean = (RichListBean) result;
				// Status 1 is success; otherwise the server message is shown as a toast.
				if (bean.status == 1) {
					String myName = MyApplication.getInstance().getUserInfo().name;
					// The head value serves as the user's id, both in the avatar URL and in the
					// top-ten comparison below.
					int myUserId = MyApplication.getInstance().getUserInfo().head;
					int sex = MyApplication.getInstance().getUserInfo().sex;

					// Unlike the level ranking, the header is filled only when wealthList is
					// non-null.
					if (bean.wealthList != null) {
						adapter.addAll(bean.wealthList);
						// 只在前十名中查找自己
						int size = 10;
						// Scan length is min(10, list size): a list of 7 scans 7 entries, and a
						// list of 25 scans 10.
						if(bean.wealthList.size()<=10){
							size = bean.wealthList.size();
						}
						for(int i=0;i< size;i++){
							RichListBean.RichInfo info = bean.wealthList.get(i);
							// The scan stops at the first match, so only presence matters, not the
							// rank.
							if(info.userId == myUserId){
								isTopTen = true;
								break;
							}
						}
						

						tv_name.setText(myName);
						// Shows totalMoney from the response itself, not from a list entry.
						tv_num.setText(""+bean.totalMoney);
						ImageLoaderUtil.displayHead(GameConstant.res_url
								+ String.format(act.getResources().getString(R.string.header_uri), myUserId),
								img_icon);
						
						// sex 0 selects icon_sex_nan, and any other value selects icon_sex_nv.
						if(sex == 0){
							img_sex.setImageResource(R.drawable.icon_sex_nan);
						}else{
							img_sex.setImageResource(R.drawable.icon_sex_nv);
						}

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
		public TextView tv_num;
	}

	private class BrandAdapter extends BaseAdapter {

		/**
		 * Backing rows, appended by addAll and emptied by clearAll in onDestroy.
		 */
		public List<RichListBean.RichInfo> list = new ArrayList<RichListBean.RichInfo>();
		
		public void clearAll(){
			list.clear();
			notifyDataSetChanged();
		}
		
		/**
		 * The parameter shadows the field; the call appends to the adapter's own list and
		 * refreshes it.
		 */
		public void addAll(List<RichListBean.RichInfo> list){
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public RichListBean.RichInfo getItem(int arg0) {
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
				convertView = mInflater.inflate(R.layout.item_rich_list,null, false);
				holder.img_icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
				holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			RichListBean.RichInfo info = list.get(position);
			
			// Positions 0 to 2 clear the text and show the rich_position1 to rich_position3
			// drawables, and later rows get a transparent background with a 1-based rank, so
			// position 3 shows "4". Each branch sets both text and background because recycled
			// views keep the old values.
			if(position ==0){
				holder.tv_position.setText("");
				holder.tv_position.setBackgroundResource(R.drawable.rich_position1);
			}else if(position ==1){
				holder.tv_position.setText("");
				holder.tv_position.setBackgroundResource(R.drawable.rich_position2);
			}else if(position ==2){
				holder.tv_position.setText("");
				holder.tv_position.setBackgroundResource(R.drawable.rich_position3);
			}else{
				holder.tv_position.setBackgroundResource(R.color.transparent);
				holder.tv_position.setText(""+(position+1));
			}
			
			holder.img_sex.setImageResource(info.sex==0 ? R.drawable.icon_sex_nan:R.drawable.icon_sex_nv);
			
			// The first ten rows use yellow text and later rows black. It is reset on every bind
			// for recycling, and only positions 3 to 9 show text in yellow, since the medal rows
			// are blank.
			if(position<10){
				holder.tv_position.setTextColor(getResources().getColor(R.color.yellow));
			}else{
				holder.tv_position.setTextColor(getResources().getColor(R.color.black));
			}
			
			holder.tv_name.setText(info.name);
			holder.tv_num.setText(""+info.totalMoney);
			// The avatar URL is GameConstant.res_url followed by header_uri formatted with the
			// row's userId.
			ImageLoaderUtil.displayHead(GameConstant.res_url
					+ String.format(getResources().getString(R.string.header_uri), info.userId),
					holder.img_icon);
			
			return convertView;
		}
	}
}
