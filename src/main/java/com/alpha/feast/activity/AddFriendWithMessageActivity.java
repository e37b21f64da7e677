/*
 * Collects a greeting or an answer for a friend request and posts it for the user id passed in the
 * "id" extra. AddFriendActivity.getRight sets "isQuestion" and "question" when the target requires
 * an answer. onCreate reads these extras once, and save uses them to choose which field to post.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.view.SuperEditText;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddFriendWithMessageActivity extends BaseActivity {
	
	private SuperEditText txtInfo;
	private TextView btnOk;
	
	private String id;
	
	private boolean isQuestion;
	private String question;
	
	private TextView tv_tip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_addfriend_message);
		mTitleBar.setLogo(R.drawable.bt_return);
		btnOk = mTitleBar.addRightFullView(getResources().getString(R.string.send));
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String value = txtInfo.getText().toString();
				save(value);
			}
			
		});
		id = getIntent().getStringExtra("id");
		txtInfo = (SuperEditText) findViewById(R.id.txtInfo);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		
		isQuestion = getIntent().getBooleanExtra("isQuestion", false);
		question = getIntent().getStringExtra("question");
		
		// In question mode, the question is shown as the tip and the field starts empty.
		// Otherwise, the field is prefilled with a fixed greeting and the user's name, with the
		// cursor at the end.
		if (isQuestion) {
			mTitleBar.setTitleText(R.string.addsetting_3);
			txtInfo.setHint(getString(R.string.answer));
			tv_tip.setText(question);
		}else {
			txtInfo.setText("我是"+MyApplication.getInstance().getUserInfo().name);
			txtInfo.setSelection(txtInfo.getText().length());
			mTitleBar.setTitleText(R.string.addFriend_top);
		}
	}
	
	private void save(String value) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", ""+id);
		if (isQuestion) {
			// Only an answer is required; an empty message is still sent.
			if (TextUtils.isEmpty(value)) {
				showToast(getString(R.string.please_input_answer));
				return;
			}
			params.put("answer", ""+value);
		}else {
			params.put("message", ""+value);
		}
		RequestHelper.reqPostData(this, BaseBean.class, params, 1, new IResponseListener() {
			
			@Override
			public void onSuccess(Object response) {
				BaseBean bean = (BaseBean) response;
				// Only status 1 closes the screen; any other status keeps the typed text so the
				// user can send again.
				if (bean.status==1) {
					showToast(R.string.attention_success);
					finish();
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
