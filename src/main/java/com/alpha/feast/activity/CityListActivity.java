/*
 * Walks the user down a province, city and area hierarchy read from the area.plist asset, with one
 * instance of this screen per level. A tapped row either starts the next level or, at the last
 * level or where a row has no children, returns the joined names. Each next level receives the
 * child list through the static provinceArray, the row indices in "path" and the names so far in
 * "value". When a deeper screen returns a value, each screen above forwards it to its own caller
 * and finishes, so the whole chain closes together.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.StringUtils;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class CityListActivity extends BaseActivity {
	private ListView mListView;
	private ProvinceAdapter adapter;
	private int type = 0;			// 0 省份列表 1 城市列表 2 区域列表
	/**
	 * Names chosen on the levels above, joined by spaces. It is read from the "value" extra and
	 * may be null.
	 */
	private String pre_value = "";

	/**
	 * Static so one screen can hand the next the list it should show; the background parse also
	 * writes it before it posts to the handler.
	 */
	public static Array provinceArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_city_list);

		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText("选择城市");
		// A recreated screen may find another level's list, or none, in provinceArray, so it
		// reads its own from the file again.
		if (savedInstanceState != null) {
			provinceArray = null;
		}
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		pre_value = getIntent().getStringExtra("value");
		type = getIntent().getIntExtra("type", 0);
		// A later level normally finds its list already in provinceArray. The first level, or a
		// recreated screen, parses the file again.
		if (type > 0 && provinceArray != null) {
			adapter = new ProvinceAdapter(provinceArray);
			mListView.setAdapter(adapter);
		} else {
			getProvinceLocation();
		}
	}

	/**
	 * Created on the main thread along with the activity, so the parse thread's message is handled
	 * there and the adapter is set on the UI thread.
	 */
	private Handler myHandlet = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			removeProgressDialog();
			adapter = new ProvinceAdapter(provinceArray);
			mListView.setAdapter(adapter);
		}
	};

	private void getProvinceLocation() {
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PList actualPList;
				InputStream is = null;
				PListXMLParser parser = new PListXMLParser();
				PListXMLHandler handler = new PListXMLHandler();
				parser.setHandler(handler);

				try {
					is = getAssets().open("area.plist");
					parser.parse(is);
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
				provinceArray = (Array) actualPList.getRootElement();
				// "path" holds the row picked on each level above this one.
				int[] path = getIntent().getIntArrayExtra("path");
				// Example: path {3, 5} takes root item 3's "cities", then item 5 of that list's
				// "areas", which rebuilds the list a level-2 screen shows.
				for (int i = 0; path != null && i < path.length; i++) {
					provinceArray = ((Dict) provinceArray.get(path[i])).getConfigurationArray(i == 0 ? "cities" : "areas");
				}
				myHandlet.sendEmptyMessage(0);
			}
		}).start();
	}

	private class ProvinceAdapter extends BaseAdapter {

		private Array array;

		public ProvinceAdapter(Array array) {
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_city_text, null, false);
				holder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder finalHolder = holder;

			final Dict provinceRoot;
			com.longevitysoft.android.xml.plist.domain.String value = null;
			// Area entries are plain strings. Province and city entries are dictionaries that hold
			// a "state" or "city" name and a child list.
			if (type == 2) {
				value = (com.longevitysoft.android.xml.plist.domain.String) array.get(position);
				holder.tv_value.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = getIntent();
						// The area name is read back from the view's tag, set below, and appended
						// to the names from earlier levels.
						intent.putExtra("value", (pre_value == null ? "" : pre_value) + " " + finalHolder.tv_value.getTag().toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			} else {
				provinceRoot = (Dict) array.get(position);
				if (type == 0) {
					value = provinceRoot.getConfiguration("state");
				} else if (type == 1) {
					value = provinceRoot.getConfiguration("city");
				}
				holder.tv_value.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Array array = null;
						if (type == 0) {
							array = provinceRoot.getConfigurationArray("cities");
						} else if (type == 1) {
							array = provinceRoot.getConfigurationArray("areas");
						}
						// A row with children opens the next level; a row with none ends the
						// choice here.
						if (array != null && array.size() > 0) {
							provinceArray = array;
							Intent intent = new Intent(CityListActivity.this, CityListActivity.class);
							intent.putExtra("type", type + 1);
							int[] path = getIntent().getIntArrayExtra("path");
							// Copies the incoming path one slot longer and puts this row last, so
							// the next screen can rebuild its list. The first level starts with a
							// one-slot array.
							path = path == null ? new int[1] : Arrays.copyOf(path, path.length + 1);
							path[path.length - 1] = position;
							intent.putExtra("path", path);
							// Example: pre_value "A" and a tapped "B" give "A B"; with no earlier
							// names the child gets just "B".
							intent.putExtra("value", (pre_value == null ? "" : pre_value + " ") + finalHolder.tv_value.getTag().toString());
							startActivityForResult(intent, 1);
						} else {
							Intent intent = getIntent();
							intent.putExtra("value", (pre_value == null ? "" : pre_value) + " " + finalHolder.tv_value.getTag().toString());
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
			}
			// The tag holds the plain name that the click handlers above read and append.
			holder.tv_value.setTag(value.getValue());
			holder.tv_value.setText(value.getValue());
			return convertView;
		}
	}

	private static class ViewHolder {
		public TextView tv_value;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful child result with a non-empty value is forwarded. A cancelled child
		// leaves this screen open for another choice.
		switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					String value = data.getStringExtra("value");
					if (!StringUtils.isEmpty(value)) {
						Intent intent = getIntent();
						intent.putExtra("value", value);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			default:
				break;
		}
	}
}
