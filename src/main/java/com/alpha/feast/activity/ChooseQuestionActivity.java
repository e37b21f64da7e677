/*
 * Lets the user pick a preset question from a spinner or type their own, enter an answer, and post
 * both to the server. On success it returns them to the caller as the "question" and "answer"
 * extras. The "question", "answer" and "type" extras prefill the screen. The spinner listener
 * keeps the typed-question row and the question field in step, and updateRight reads the fields
 * and sends the request when the title bar's right button is tapped.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.volley.IResponseListener;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ChooseQuestionActivity extends BaseActivity {

	@ViewInject(id = R.id.sp)
	private Spinner sp;

	@ViewInject(id = R.id.ll_question)
	private LinearLayout ll_question;

	@ViewInject(id = R.id.et_question)
	private EditText et_question;

	@ViewInject(id = R.id.et_answer)
	private EditText et_answer;

	/**
	 * Sent as askFriendsType; it comes from the "type" extra and defaults to 2.
	 */
	private int type;
	/**
	 * Holds the chosen preset text. updateRight replaces it with the typed text when the custom
	 * row is open, and it is what the caller gets back on success.
	 */
	private String question;
	private String answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_needanswer);
		FinalActivity.initInjectedView(this);

		mTitleBar.setTitleText(R.string.addsetting_3);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.addRightFullView(getResources().getString(R.string.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateRight();
					}
				});

		final String[] ITEMS = getResources().getStringArray(
				R.array.friend_answer);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, ITEMS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The last array entry stands for a custom question, so it opens the input row and
				// leaves question alone, because updateRight reads the typed text instead.
				if (position == ITEMS.length - 1) {
					ll_question.setVisibility(View.VISIBLE);
				} else {
					ll_question.setVisibility(View.GONE);
					question = ITEMS[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		question = getIntent().getStringExtra("question");
		answer = getIntent().getStringExtra("answer");
		type = getIntent().getIntExtra("type", 2);
		et_answer.setText(answer);
		// A matching preset is selected in the spinner. Any other text goes into the input field
		// and the last (custom) entry is selected, which shows that field once the listener runs.
		if (question != null) {
			boolean isFind = false;
			for (int i = 0; i < ITEMS.length; i++) {
				if (question.equals(ITEMS[i])) {
					sp.setSelection(i);
					isFind = true;
					break;
				}
			}
			if (!isFind) {
				et_question.setText(question);
				sp.setSelection(ITEMS.length - 1);
			}
		}
	}

	private void updateRight() {
		Map<String, Object> params = new HashMap<>();
		params.put("askFriendsType", "" + type);

		// Only a custom question is checked for being empty; the answer may be empty and is sent
		// as it is.
		if (ll_question.getVisibility() == View.VISIBLE) {
			question = et_question.getText().toString().trim();
			if (TextUtils.isEmpty(question)) {
				showToast(getString(R.string.please_input_question));
				return;
			}
		}

		params.put("askFriendsQuestion", question);

		answer = et_answer.getText().toString().trim();
		params.put("askFriendsAnswer", answer);

		RequestHelper.reqPostData(this, BaseBean.class, params,
				Integer.valueOf(16),
				new IResponseListener() {
					@Override
					public void onSuccess(Object response) {
						BaseBean data = (BaseBean) response;
						// A positive status ends the screen with RESULT_OK and the values just
						// sent; zero or below shows the server's message instead.
						if (data.status > 0) {
							Intent intent = new Intent();
							intent.putExtra("question", question);
							intent.putExtra("answer", answer);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast(data.message);
						}
					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(Object error) {
						showToast(R.string.wrong_default);
					}
				});
	}

}
