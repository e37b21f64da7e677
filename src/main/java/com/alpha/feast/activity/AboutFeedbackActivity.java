/*
 * Collects a feedback message and posts it as a single "msg" parameter through
 * RequestHelper.reqPostData. The reply comes back through an IResponseListener: onReqStart shows a
 * progress dialog, onFinish removes it, and onSuccess or onFailure pick the toast. The screen
 * closes only when the response has a positive status and a true result.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.FeedbackBean;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.volley.IResponseListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AboutFeedbackActivity extends BaseActivity {
    private EditText txtMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setAbContentView(R.layout.activity_about_feedback);
        mTitleBar.setTitleText(R.string.about_feedback);
        mTitleBar.setLogo(R.drawable.bt_return);
        txtMsg = (EditText) findViewById(R.id.txtMsg);

        // The send action is a text view added to the right side of the title bar, not a button
        // from the layout.
        TextView btnSend = mTitleBar.addRightFullView(getResources().getString(
                R.string.send));
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String msg = txtMsg.getText().toString();
                // If StringUtils.isBlank reports the text as blank, a prompt toast is shown and no
                // request is made.
                if (StringUtils.isBlank(msg)) {
                    showToast(getResources().getString(R.string.input_feedback));
                } else {
                    String url = null;
                    // A LinkedHashMap keeps the parameters in insertion order; here it holds only
                    // the message.
                    HashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("msg", msg);
                    RequestHelper.reqPostData(AboutFeedbackActivity.this, FeedbackBean.class, params, url, new IResponseListener() {
                        @Override
                        public void onSuccess(Object response) {
                            FeedbackBean bean = (FeedbackBean) response;
                            // Success needs both checks to pass. Otherwise the server's message is
                            // shown and the activity stays open with the text still entered, so
                            // the user can send again.
                            if (bean.status > 0 && bean.result) {
                                showToast(getResources().getString(R.string.feedback_success));
                                finish();
                            } else {
                                showToast(bean.message);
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
                        public void onFailure(Object msg) {
                            // The msg argument is ignored, and the generic error string is shown
                            // for every failure.
                            showToast(R.string.wrong_default);
                        }
                    });
                }
            }


        });
    }


}
