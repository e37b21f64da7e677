/*
 * Offers two ways to recover a password and opens ForgetPsdActivity with "page" 1 for the first
 * text view or 2 for the second, which only changes the texts that screen shows.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;

public class ForgetPsdChooseActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_1;
	private TextView tv_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_forgetpsd_choose);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.find_psd);

		initView();
	}

	private void initView() {
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);

		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, ForgetPsdActivity.class);
		// Any other view still starts the screen, without a "page" extra, so it falls back to page
		// 1.
		switch (view.getId()) {
			case R.id.tv_1:
				intent.putExtra("page", 1);
				break;
			case R.id.tv_2:
				intent.putExtra("page", 2);
				break;
		}
		startActivity(intent);
	}
}
