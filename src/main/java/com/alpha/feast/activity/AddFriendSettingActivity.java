/*
 * Shows and changes how other users may send the current user friend requests. getRight loads the
 * current rule into friendRightData, and initView marks the matching option. The first two options
 * are posted at once by updateRight, while the two question options open ChooseQuestionActivity
 * and are applied from its result in onActivityResult. Each path updates friendRightData first and
 * then calls initView to redraw.
 */
package com.alpha.feast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.GetFriendRights;
import com.alpha.feast.volley.IResponseListener;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class AddFriendSettingActivity extends BaseActivity {
	
	@ViewInject(id = R.id.iv_1)
    private ImageView iv_1;
	
	@ViewInject(id = R.id.iv_2)
	private ImageView iv_2;
	
	@ViewInject(id = R.id.tv_question1)
    private TextView tv_question1;
    
	@ViewInject(id = R.id.tv_question2)
	private TextView tv_question2;
	
	/**
	 * The click attribute ties these views to the public onClick method by name, so that method
	 * must keep its name and signature.
	 */
	@ViewInject(click = "onClick", id = R.id.layout_1)
	private RelativeLayout layout_1;
	
	@ViewInject(click = "onClick", id = R.id.layout_2)
	private RelativeLayout layout_2;
	
	@ViewInject(click = "onClick", id = R.id.layout_3)
	private LinearLayout layout_3;
	
	@ViewInject(click = "onClick", id = R.id.layout_4)
	private LinearLayout layout_4;
	
	/**
	 * Starts as an empty object so onClick and initView can read it before the server replies.
	 */
	private GetFriendRights.FriendRightsData friendRightData = new GetFriendRights().new FriendRightsData();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_addfriend_setting);
		// Injection looks up the annotated views in the layout, so it must run after
		// setAbContentView.
		FinalActivity.initInjectedView(this);
		mTitleBar.setTitleText(R.string.about_friend_setting);
		mTitleBar.setLogo(R.drawable.bt_return);
		getRight();
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		// layout_1 maps to type 1 and layout_2 to type 0, the same values initView and
		// AddFriendActivity.getRight read.
		case R.id.layout_1: updateRight(1); break;
		case R.id.layout_2: updateRight(0); break;
		case R.id.layout_3: {
			Intent intent = new Intent(this, ChooseQuestionActivity.class);
			// The saved question and answer are passed only when this question type is the active
			// one, so the chooser opens prefilled just for the current mode; the request code
			// equals the type, 2 or 3.
			if (friendRightData.askFriendsType==2) {
				intent.putExtra("question", friendRightData.askFriendsQuestion);
				intent.putExtra("answer", friendRightData.askFriendAnswer);
			}
			intent.putExtra("type", 2);
			startActivityForResult(intent,2);
		} break;
		case R.id.layout_4: {
			Intent intent = new Intent(this, ChooseQuestionActivity.class);
			if (friendRightData.askFriendsType==3) {
				intent.putExtra("question", friendRightData.askFriendsQuestion);
				intent.putExtra("answer", friendRightData.askFriendAnswer);
			}
			intent.putExtra("type", 3);
			startActivityForResult(intent,3);
		} break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==Activity.RESULT_OK && data!=null) {
			// Any request code other than 2 is treated as type 3. The new question and answer are
			// only stored locally and redrawn here; this screen sends no request for them.
			if (requestCode==2) {
				friendRightData.askFriendsType = 2;
			}else {
				friendRightData.askFriendsType = 3;
			}
			friendRightData.askFriendsQuestion = data.getStringExtra("question");
			friendRightData.askFriendAnswer = data.getStringExtra("answer");
			initView();
		}
	}
	
	/**
	 * Posts the chosen type; local state changes only after a positive status, so a failed post
	 * leaves the old option marked.
	 */
	private void updateRight(final int type){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("askFriendsType", ""+type);
		RequestHelper.reqPostData(this, BaseBean.class, params, 16, new IResponseListener() {
			
			@Override
			public void onSuccess(Object response) {
				BaseBean data = (BaseBean) response;
				if (data.status>0) {
					friendRightData.askFriendsType = type;
					initView();
				}else {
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
			public void onFailure(Object response) {
				showToast(R.string.wrong_default);
			}
		});
	}
	
	private void initView(){
		if (friendRightData!=null) {
			// All four markers are hidden first and at most one is shown again; a type outside 0
			// to 3 leaves none visible.
			iv_1.setVisibility(View.INVISIBLE);
			iv_2.setVisibility(View.INVISIBLE);
			tv_question1.setVisibility(View.INVISIBLE);
			tv_question2.setVisibility(View.INVISIBLE);
			
			if (friendRightData.askFriendsType==0) {
				iv_2.setVisibility(View.VISIBLE);
			}else if (friendRightData.askFriendsType==1) {
				iv_1.setVisibility(View.VISIBLE);
			}else if (friendRightData.askFriendsType==2) {
				tv_question1.setVisibility(View.VISIBLE);
				tv_question1.setText(friendRightData.askFriendsQuestion);
			}else if (friendRightData.askFriendsType==3) {
				tv_question2.setVisibility(View.VISIBLE);
				tv_question2.setText(friendRightData.askFriendsQuestion);
			}
		}
	}
	
    private void getRight(){
    	RequestHelper.reqPostData(this, GetFriendRights.class, null, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object response) {
				GetFriendRights data = (GetFriendRights)response;
				if (data.status>0) {
					// Without a userConfig from the server, the current data is kept and nothing is drawn.
					if (data.userConfig != null) {
						friendRightData = data.userConfig;
						initView();
					}
				}else {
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
			public void onFailure(Object response) {
				showToast(R.string.wrong_default);
			}
		});
    }
}
