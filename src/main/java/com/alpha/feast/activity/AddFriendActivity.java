/*
 * Lets the user find other users and send them friend requests. A search text typed in the key
 * field is posted to the server, and the returned users fill ResultAdapter. A scanned QR code
 * (request code 1000) or a tapped row opens UnFriendDetailsActivity with that user's id instead. A
 * row's add button first asks the server for the target's add-friend rule in getRight, which then
 * either posts the request at once through addFriend or opens AddFriendWithMessageActivity for a
 * message or an answer. The signed-in user, read once in onCreate, lets the adapter pick out the
 * user's own row.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.GetFriendRights;
import com.alpha.feast.bean.GetUsersInfoBean;
import com.alpha.feast.bean.InvitationCodeBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.db.FriendsDao;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddFriendActivity extends BaseActivity {

	/**
	 * Signed-in user, read in onCreate; getView compares its id with each row's id so the user
	 * cannot add themself.
	 */
	private UserInfoBean.UserInfo userInfo;
	
	private EditText txtSearchKey;
	private TextView txtResult;
	private ListView lvResult;

	/**
	 * Its values list is read directly by the row click listener, so a list position and an
	 * adapter position are the same index.
	 */
	private ResultAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		userInfo = MyApplication.getInstance().getUserInfo();
		setAbContentView(R.layout.activity_add_friend);
		mTitleBar.setTitleText(R.string.add_friend);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.addRightView(R.drawable.icon_scan_topright)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddFriendActivity.this,
								CaptureActivity.class);
						// Request code 1000 is the value onActivityResult matches to handle the
						// scan result.
						startActivityForResult(intent, 1000);
					}
				});

		findViewById(R.id.txt_phone_book).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AddFriendActivity.this, MyInviteCodeActivity.class);
						startActivity(intent);
					}
				});
		txtSearchKey = (EditText) findViewById(R.id.txt_key);
		// Only the keyboard's search action starts a search; returning false leaves the event
		// unconsumed, so the editor still applies its default handling.
		txtSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					serach();
				}
				return false;
			}
		});
		txtResult = (TextView) findViewById(R.id.txt_result);
		lvResult = (ListView) findViewById(R.id.lv_result);
		adapter = new ResultAdapter();
		lvResult.setAdapter(adapter);
		lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddFriendActivity.this,
						UnFriendDetailsActivity.class);
				// The id is passed as a String extra, the same type the QR path below puts under
				// "userId".
				intent.putExtra("userId", "" + adapter.values.get(position).id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// -1 is Activity.RESULT_OK; a cancelled scan or an empty result string is ignored
			// without any message.
			if (resultCode == -1 && data != null) {
				String result = data.getStringExtra("result");
				if (!TextUtils.isEmpty(result)) {
					// Both markers must be present; any other scanned text only shows the error
					// toast.
					if (result.contains("app=ppsy") && result.contains("uid=")) {
						// uid value runs up to the next '&' or to the end of the text
						int start = result.indexOf("uid=") + 4;
						int end = result.indexOf("&", start);
						// For "app=ppsy&uid=123&x=1", start is just past "uid=", end finds the
						// following '&', and id becomes "123"; for "app=ppsy&uid=123", end is -1,
						// so the substring runs to the end of the text.
						String id = result.substring(start, end < 0 ? result.length() : end);
						Intent intent = new Intent(AddFriendActivity.this, UnFriendDetailsActivity.class);
						intent.putExtra("userId", id);
						startActivity(intent);
					} else {
						showToast(R.string.qrc_error_user);
					}
				}
			}
			break;
		}
	}

	/**
	 * Posts the trimmed search text and replaces the result list with the users returned. A blank
	 * key is refused locally with a toast and sends nothing.
	 */
	private void serach() {
		String key = txtSearchKey.getText().toString();
		if (StringUtils.isBlank(key)) {
			showToast(getResources().getString(R.string.input_search_key_error));
		} else {
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("searchText", key.trim());
			RequestHelper.reqPostData(this, GetUsersInfoBean.class, params, null, new IResponseListener() {

				@Override
				public void onSuccess(Object response) {
					GetUsersInfoBean bean = (GetUsersInfoBean) response;
					if (bean.status > 0) {
						adapter.refreshData(bean.users);
					} else {
						// On a non-positive status, the server message is shown, or a default text
						// when it has none, and the list is emptied so earlier results do not
						// remain.
						showToast(bean.message == null ? getResources()
								.getString(R.string.wrong_default) : bean.message);
						adapter.refreshData(new ArrayList<GetUsersInfoBean.User>());
					}
					// txtResult is shown only when the list is empty after a reply; onFailure
					// leaves both the list and txtResult as they were.
					if (adapter.getCount() <= 0) {
						txtResult.setVisibility(View.VISIBLE);
					} else {
						txtResult.setVisibility(View.INVISIBLE);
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
				public void onFailure(Object response) {
					showToast(R.string.wrong_default);
				}
			});
		}
	}
	
	/**
	 * View holder cached in each row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ResultHolder{
		public CircleImageView imgHeader;
		public TextView txtName;
		public Button btnAdd;
	}
	
	/**
	 * Adapter over the search results; refreshData swaps the whole content and redraws.
	 */
	private class ResultAdapter extends BaseAdapter{

		List<GetUsersInfoBean.User> values = new ArrayList<GetUsersInfoBean.User>();
		
		public void refreshData(List<GetUsersInfoBean.User> datas){
			// The list object is kept and refilled rather than replaced, so the reference the row
			// click listener reads stays current.
			values.clear();
			values.addAll(datas);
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
			// The server's user id serves as the row id.
			return values.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GetUsersInfoBean.User data = values.get(position);
			ResultHolder holder = null;
			if (convertView==null) {
				convertView = mInflater.inflate(R.layout.item_friend_5, null);
				holder = new ResultHolder();
				holder.imgHeader = (CircleImageView) convertView.findViewById(R.id.imgPhoto);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
				convertView.setTag(holder);
			}else {
				holder = (ResultHolder) convertView.getTag();
			}
			// Friendship is checked against the local database each time a row is bound. A known
			// friend gets a disabled gray button, the user's own row gets a disabled transparent
			// one, and anyone else gets the enabled add button.
			FriendsDao friendsDao = new FriendsDao(AddFriendActivity.this);
			if(friendsDao.isFriend(values.get(position).id)){
				holder.btnAdd.setBackgroundResource(R.drawable.x_button_gray_add);
				holder.btnAdd.setText(R.string.hasAdd);
				holder.btnAdd.setTextColor(getResources().getColor(R.color.white));
				holder.btnAdd.setEnabled(false);
			}else if (userInfo.id == values.get(position).id) {
				holder.btnAdd.setBackgroundResource(R.color.transparent);
				holder.btnAdd.setTextColor(getResources().getColor(R.color.gray));
				holder.btnAdd.setText(R.string.cant_add_yourself);
				holder.btnAdd.setEnabled(false);
			}else {
				// Every attribute set in the other two branches is reset here too, because a
				// recycled row may arrive still showing a disabled state.
				holder.btnAdd.setTextColor(getResources().getColor(R.color.white));
				holder.btnAdd.setBackgroundResource(R.drawable.x_button_1);
				holder.btnAdd.setText(R.string.add);
				holder.btnAdd.setEnabled(true);
			}
			// The listener is set on every row, but a disabled button receives no clicks, so only
			// the third case can reach getRight; ids of 0 or below are also skipped.
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (data.id>0) {
						getRight(""+data.id);
					}
				}
			});
			// Head 0 uses the bundled photo_0 drawable. Otherwise, the URL is built from the head
			// number with updateTime appended as a query, so a new updateTime gives a new URL.
			if (values.get(position).head==0) {
				holder.imgHeader.setImageResource(getResources().getIdentifier("photo_0", "drawable", getPackageName()));
			}else {
				ImageLoaderUtil.displayHead(GameConstant.res_url + String.format(
						getResources().getString(R.string.header_uri),
						values.get(position).head)+"?"+values.get(position).updateTime,
						holder.imgHeader);
			}
			holder.txtName.setText(values.get(position).name);
			return convertView;
		}
		
	}

	private void sendMsg(final String mobile) {
		if (getMyApplication().getConfigInfo().requireInvitationCode) {
			showProgressDialog();
			RequestHelper.reqPostData(this, InvitationCodeBean.class, null, null, new IResponseListener() {
				
				@Override
				public void onSuccess(Object response) {
					InvitationCodeBean bean = (InvitationCodeBean) response;
					if (bean.status > 0) {
						Intent intent = new Intent(Intent.ACTION_SENDTO,
								Uri.parse("smsto:" + mobile));
						intent.putExtra("sms_body",
								getResources().getString(R.string.share_content)+"限量邀请码："+bean.code);
						startActivity(intent);
					}else {
						showToast(bean.message==null?"获取邀请码失败，请稍后再试":bean.message);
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
					showToast("获取邀请码失败，请稍后再试");
				}
			});
		} else {
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					Uri.parse("smsto:" + mobile));
			intent.putExtra("sms_body",
					getResources().getString(R.string.share_content));
			startActivity(intent);
		}
	}

	/**
	 * Asks the server how the target accepts friend requests and follows its askFriendsType. A
	 * value of 1 adds directly, 0 opens the message screen, and any other value opens the same
	 * screen in question mode with the server's question. This request itself shows no progress
	 * dialog.
	 */
	private void getRight(final String userId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", userId);
		RequestHelper.reqPostData(this, GetFriendRights.class, params, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object response) {
				GetFriendRights data = (GetFriendRights)response;
				if (data.status>0) {
					if (data.userConfig.askFriendsType==1) {
						addFriend(userId);
					}else if (data.userConfig.askFriendsType==0) {
						Intent intent = new Intent(AddFriendActivity.this, AddFriendWithMessageActivity.class);
						intent.putExtra("id", userId);
						startActivity(intent);
					}else {
						Intent intent = new Intent(AddFriendActivity.this, AddFriendWithMessageActivity.class);
						intent.putExtra("id", userId);
						intent.putExtra("isQuestion", true);
						intent.putExtra("question", data.userConfig.askFriendsQuestion);
						startActivity(intent);
					}
				}else {
					// A non-positive status only shows a toast; no screen opens and nothing more
					// is sent.
					showToast(data.message!=null?data.message:getResources().getString(R.string.wrong_default));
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
	
	/**
	 * Posts the request for a target whose rule needs no message. Only status 1 counts as success,
	 * and in both cases the server's message is preferred over the local text.
	 */
	private void addFriend(String userId) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", ""+userId);
		RequestHelper.reqPostData(this, BaseBean.class, params, 1, new IResponseListener() {
			
			@Override
			public void onSuccess(Object response) {
				BaseBean bean = (BaseBean) response;
				if (bean.status==1) {
					showToast(bean.message!=null?bean.message : getString(R.string.attention_success));
				}else {
					showToast(bean.message!=null?bean.message:getResources().getString(R.string.wrong_default));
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
			public void onFailure(Object response) {
				showToast(R.string.wrong_default);
			}
		});
	}

}
