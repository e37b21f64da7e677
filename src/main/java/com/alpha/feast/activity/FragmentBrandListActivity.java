/*
 * Shows the brands the player holds fragments of, loaded from the server, in two grids: the first
 * three entries go in the top grid and the rest in the lower grid. The request is sent from
 * onCreate through refreshView, and its callback fills both BrandAdapter instances. Each adapter
 * looks up brand names through StaticBrandsDao. Tapping a cell opens the brand detail screen for
 * result 1111. On return, lottery mode passes that result back to this screen's caller; otherwise
 * the list is reloaded.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BrandListBean;
import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.db.StaticBrandsDao;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.volley.IResponseListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentBrandListActivity extends BaseActivity {
	/**
	 * Type 1 uses the item_brand_1 layout and type 2 uses item_brand_2; topAda gets at most three
	 * entries.
	 */
	private BrandAdapter topAda, brandsAda;
	private GridView gridTop, gridBrands;
	private StaticBrandsDao dao;
	/**
	 * Read from the launching intent; it decides what onActivityResult does and is passed on to
	 * the detail screen.
	 */
	private boolean isLottery = false;
	private RelativeLayout layout_empty;
	private Button btn_goplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_fragment_brand_list);
		mTitleBar.setTitleText(R.string.fragment_manager);
		mTitleBar.setLogo(R.drawable.bt_return);
		
		layout_empty = (RelativeLayout) findViewById(R.id.layout_empty);
		btn_goplay = (Button) findViewById(R.id.btn_goplay);
		
		gridTop = (GridView) findViewById(R.id.gridTop);
		topAda = new BrandAdapter(1);
		gridTop.setAdapter(topAda);
		gridBrands = (GridView) findViewById(R.id.gridBrands);
		brandsAda = new BrandAdapter(2);
		gridBrands.setAdapter(brandsAda);
		dao = new StaticBrandsDao(this);
		isLottery = getIntent().getBooleanExtra("isLottery", false);
		refreshView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Sends a post with no parameters; onReqStart shows the progress dialog, and onSuccess or
	 * onFinish remove it.
	 */
	private void refreshView() {
		RequestHelper.reqPostData(FragmentBrandListActivity.this, BrandListBean.class, null, null, new IResponseListener() {
			@Override
			public void onSuccess(Object obj) {
				BrandListBean listBean = (BrandListBean) obj;
				// A status above zero means success; otherwise the server's message is shown and
				// the grids keep their old contents.
				if (listBean.status > 0) {
					topAda.clearAll();
					brandsAda.clearAll();
					// the first three brands go to the top grid, the rest below
					topAda.addAll(listBean.brands.subList(0, listBean.brands.size()>3? 3:listBean.brands.size()));
					if (listBean.brands.size() > 3) {
						brandsAda.addAll(listBean.brands.subList(3, listBean.brands.size()));
					}
							
					// Only the top grid is checked, because it fills first and is empty only when
					// the list is empty.
					if(topAda.getCount() > 0){
						layout_empty.setVisibility(View.GONE);
					}else{
						layout_empty.setVisibility(View.VISIBLE);
						// The button listener is attached only in the empty state; it shows
						// progress and calls getAdData with 0.
						btn_goplay.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showProgressDialog();
								RequestHelper.getAdData(FragmentBrandListActivity.this, 0);
							}
						});
					}
				}else{
					showToast(listBean.message);
				}
				removeProgressDialog();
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
			public void onFailure(Object error) {
				showToast(R.string.wrong_default);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Matches the request code used when a grid cell starts the detail screen.
		case 1111:
			if (resultCode == RESULT_OK) {
				// In lottery mode the detail screen's result, including its "switchs" extra, goes
				// back to this screen's caller and the screen closes. Otherwise the list is
				// fetched again.
				if (isLottery && data != null) {
					data.putExtra("switchs", data.getStringExtra("switchs"));
					setResult(RESULT_OK, data);
					finish();
				}else{
					refreshView();
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Each entry in values is a list of integers: index 0 is the brand id, 1 the fragment count
	 * and 2 the ball count, with an optional index 3 flag. The brands list runs parallel to
	 * values, with the same index for the same entry.
	 */
	private class BrandAdapter extends BaseAdapter{
		private List<List<Integer>> values;
		private List<BrandsBean.Brand> brands;
		private int type;
		public BrandAdapter(int type) {
			values = new ArrayList<List<Integer>>();
			brands = new ArrayList<BrandsBean.Brand>();
			this.type = type;
		}
		public void clearAll() {
			values.clear();
			brands.clear();
			notifyDataSetChanged();
		}
		/**
		 * Looks up one brand per entry by its id at index 0 and appends it, null included, so
		 * brands stays aligned with values.
		 */
		public void addAll(List<List<Integer>> list) {
			values.addAll(list);
			BrandsBean.Brand b;
			for (List<Integer> list2 : list) {
				b = dao.getBrandInfo(list2.get(0));
				brands.add(brands.size(), b);
			}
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BrandHolder holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new BrandHolder();
				if (type == 1) {
					convertView = mInflater.inflate(R.layout.item_brand_1, null);
				}else {
					convertView = mInflater.inflate(R.layout.item_brand_2, null);
				}
				holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.txtBallCount = (TextView) convertView.findViewById(R.id.txtBallCount);
				holder.txtFragmentCount = (TextView) convertView.findViewById(R.id.txtFragmentCount);
				convertView.setTag(holder);
			}else {
				holder = (BrandHolder) convertView.getTag();
			}
			// The logo URL is res_url followed by the logo_uri_1 format filled with the brand id.
			ImageLoaderUtil.displayImage(GameConstant.res_url +String.format(getResources().getString(R.string.logo_uri_1), values.get(position).get(0)), holder.imgLogo);
			holder.txtFragmentCount.setText(""+String.valueOf(values.get(position).get(1)));
			holder.txtBallCount.setText(""+String.valueOf(values.get(position).get(2)));
			// Every branch sets the badge, so a recycled row never keeps the previous entry's
			// image; a fourth value of 1 picks bsa_1_0, and any other value picks bsa_2_0.
			if (values.get(position).size() == 4) {
				if (values.get(position).get(3) == 1) {
					holder.imageView1.setImageResource(R.drawable.bsa_1_0); 
				}else {
					holder.imageView1.setImageResource(R.drawable.bsa_2_0);
				}
			}else {
				holder.imageView1.setImageDrawable(null);
			}
			if (brands.get(position) != null) {
				holder.txtName.setText(""+brands.get(position).brandName);
			}else {
				holder.txtName.setText("");
			}
			// A new listener replaces the recycled row's old one on each bind; it opens the detail
			// screen only when a brand was found for this position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position < brands.size() && brands.get(position) != null) {
						Intent intent = new Intent(FragmentBrandListActivity.this, FragmentBrandDetailActivity1.class);
						intent.putExtra("brand", (Serializable) brands.get(position));
						intent.putExtra("isLottery", isLottery);
						startActivityForResult(intent, 1111);
					}else {
						showToast("数据异常");
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds the child views of one grid cell and is stored as the cell's tag.
	 */
	private static class BrandHolder{
		public ImageView imgLogo, imageView1;
		public TextView txtName, txtBallCount, txtFragmentCount;
	}
}
