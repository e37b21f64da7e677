/*
 * Edits one text value: the title, starting value and a "reg" rule all come from the launching
 * intent. The rule chooses the keyboard type and the check run when the title-bar OK button is
 * tapped. Only a value that passes the check is returned, trimmed, as the "value" extra with
 * RESULT_OK.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.SuperEditText;

/**
 * 个人信息中的单项编辑
 *
 */
public class PersonalInfoEditActivity extends BaseActivity {

	SuperEditText txtInfo;
	TextView btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Intent intent = getIntent();

		String title = intent.getStringExtra("title");
		String value = intent.getStringExtra("value");
		final String reg = intent.getStringExtra("reg");
		
		initTitleBar();
		setAbContentView(R.layout.activity_personal_info_edit);
		mTitleBar.setTitleText(title);
		mTitleBar.setLogo(R.drawable.bt_return);
		
		btnOk = mTitleBar.addRightFullView(getResources().getString(R.string.ok));
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String value = txtInfo.getText().toString();
				// The untrimmed text is what gets validated, but the trimmed text is what gets
				// returned.
				if (validate(reg, value)) {
					Intent data = getIntent();
					data.putExtra("value", value.trim());
					setResult(RESULT_OK, data);
					finish();
				}
			}
			
		});
		
		txtInfo = (SuperEditText) findViewById(R.id.txtInfo);
		if (!StringUtils.isEmpty(value)) {
			txtInfo.setText(value);
		}
		
		setInputType(reg);
	}
	
	private void setInputType(String reg) {
		// Only the "email" rule (any letter case) switches to an email keyboard; other rules keep
		// the layout's input type.
		if (!StringUtils.isBlank(reg) && reg.equalsIgnoreCase("email")) {
			txtInfo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
	}
	
	/**
	 * Returns true unless a rule rejects the value. With "email", a blank value passes and
	 * anything else must pass StringUtils.isEmail. With "hope", 30 characters pass and 31 fail.
	 * Any other rule, or no rule at all, accepts everything.
	 */
	private boolean validate(String reg, String value) {
		boolean result = true;
		if (!StringUtils.isBlank(reg)) {
			if (reg.equalsIgnoreCase("email")) {
				if (!StringUtils.isBlank(value)) {
					if (!StringUtils.isEmail(value)) {
						showToast(getResources().getString(R.string.invalid_email));
						result = false;
					}
				}
			} else if (reg.equalsIgnoreCase("hope")) {
				if (value.length() > 30) {
					showToast(getResources().getString(R.string.hope_length));
					result = false;
				}
			}
		}
		
		return result;
	}
}
