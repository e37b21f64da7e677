/*
 * Edits one text value of up to 30 characters, prefilled from the intent's "value" extra. OK posts
 * the intent's "id" and the text as "name" with request type 12. When the reply's status is above
 * 0, the activity returns the text to its caller as RESULT_OK and finishes; otherwise it shows the
 * server's message.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.SuperEditText;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChangeBeizhuActivity extends BaseActivity {
	private TextView btnOk;
	private SuperEditText txtInfo;
	private TextView tv_count;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initTitleBar();
		this.setAbContentView(R.layout.activity_personal_info_beizhu);
		mTitleBar.setTitleText(R.string.changebeizhu);
		mTitleBar.setLogo(R.drawable.bt_return);
		btnOk = mTitleBar.addRightFullView(this.getResources().getString(
				R.string.ok));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = txtInfo.getText().toString();
				save(value);
			}
		});
		// The id from the starting intent is sent unchanged as the "id" parameter in save.
		id = getIntent().getStringExtra("id");
		txtInfo = (SuperEditText) findViewById(R.id.txtInfo);

		tv_count = (TextView) findViewById(R.id.tv_count);
		String value = getIntent().getStringExtra("value");
		if (!StringUtils.isEmpty(value)) {
			txtInfo.setText(value);
		}
		// Keeps the text at 30 characters or fewer and shows how many characters remain in
		// tv_count.
		txtInfo.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = txtInfo.getSelectionStart();
				editEnd = txtInfo.getSelectionEnd();
				// Over the limit, the single character before the cursor is removed, which is
				// normally the one just typed. For example, typing a 31st character at the end
				// deletes it again.
				if (temp.length() > 30) {
					showToast("你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					txtInfo.setText(s);
					tv_count.setText("0");

				}
				// Remaining count is 30 minus the current length, so 25 characters shows "5".
				tv_count.setText(( 30 - temp.length())+ "");
			}
		});

	}

	private void save(final String value) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", id);
		params.put("name", value);
		RequestHelper.reqPostData(this, BaseBean.class, params, 12,
				new IResponseListener() {
					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object o) {
						removeProgressDialog();
						showToast(R.string.wrong_default);
					}

					@Override
					public void onSuccess(Object o) {
						BaseBean bean = (BaseBean) o;
						// Any status above 0 counts as success, and the saved text goes back in
						// the "value" extra for the caller's onActivityResult.
						if (bean.status > 0) {
							Intent intent = new Intent();
							intent.putExtra("value", value);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast(bean.message);
						}
					}
				});
	}

}
