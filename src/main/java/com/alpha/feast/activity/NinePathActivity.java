/*
 * Runs a round of question tiles laid over a background image. Tapping an unanswered tile opens
 * PlayAdNormalActivity for that question; a RESULT_OK return marks it answered, refreshes the
 * ticket count and redraws the grid. When MyUtils.getAnswerPosition returns 9 the round is
 * reported through requestFinishRound: at once if the screen opens with the round already
 * complete, or after a scale-up of the background right after the last answer. A successful report
 * is passed to DropUtil, whose completion then requests ad data.
 */
package com.alpha.feast.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.ViewUtil;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class NinePathActivity extends BaseActivity {

    /**
     * The same list object as bean.questions, so marking an entry answered changes the bean's
     * entries too.
     */
    public List<QuestionBean.QuestionInfo> questions;
    private QuestionBean bean;
    private GvAdapter gvAdapter;
    private PreferenceOperateUtils preferenceUtils;
    private RelativeLayout layout_top;
    private LinearLayout layout_line1, layout_line2;
    private ImageView img_back, img_bg;
    private TextView toptv2;
    /**
     * Index of the tile whose question screen is open; read in onActivityResult to know which
     * entry to mark.
     */
    private int answeredPosition;
    private int height, width, titleBarHeight, space;
    /**
     * isAnswer blocks further taps while a question screen is open and is cleared by
     * onActivityResult.
     */
    private boolean isAnswer = false, ad = false, isBaidu = false;
    private AbsListView.LayoutParams gridParams;
    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_path);
        // The launching intent must carry a QuestionBean under "bean"; its questions are read
        // straight away.
        bean = (QuestionBean) getIntent().getSerializableExtra("bean");
        preferenceUtils = new PreferenceOperateUtils(this, "guide");
        // 构造问题
        questions = bean.questions;
        ad = getIntent().getBooleanExtra("ad", false);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        img_back = (ImageView) findViewById(R.id.img_back);
        toptv2 = (TextView) findViewById(R.id.toptv2);
        mGridView = (GridView) findViewById(R.id.gv);
        layout_line1 = (LinearLayout) findViewById(R.id.layout_line1);
        layout_line2 = (LinearLayout) findViewById(R.id.layout_line2);

        img_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows 0 tickets when no user info is loaded.
        int dragonsNum = 0;
        if (getMyApplication().getUserInfo() != null) {
            dragonsNum = getMyApplication().getUserInfo().ticket;
        }
        toptv2.setText(dragonsNum + "");
        toptv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTopNotifyDialogOutside(R.string.notify_top_ticket);
            }
        });

        // Five dp in pixels, used as the gap in the row height below.
        space = MyUtils.dip2px(this, 5F);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        ImageLoaderUtil.displayImage(MyUtils.getNineImage(this, bean.hb), img_bg, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Fades in only when a bitmap arrived; the centre-crop scale type is set on every
                // completed load.
                if (loadedImage != null) {
                    FadeInBitmapDisplayer.animate((ImageView) view, 1000);
                }
                img_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // The top bar is measured by hand because it has not been through layout yet during
        // onCreate.
        ViewUtil.measureView(layout_top);
        titleBarHeight = layout_top.getMeasuredHeight();

        // Three rows share the height left after the top bar and five gaps. Example: displayHeight
        // 1920, bar 144, space 15 gives (1920 - 144 - 75) / 3 = 567 px per cell; displayWidth 1080
        // gives width 360.
        height = (displayHeight - titleBarHeight - space * 5) / 3;
        width = displayWidth / 3;
        gridParams = new AbsListView.LayoutParams(width, height);

        gvAdapter = new GvAdapter();
        mGridView.setAdapter(gvAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing while a question screen is open; answered tiles only show a
                // toast.
                if (!isAnswer) {
                    if (!questions.get(position).answed) {
                        isAnswer = true;
                        answeredPosition = position;
                        Intent intent = new Intent(NinePathActivity.this, PlayAdNormalActivity.class);
                        intent.putExtra("info", questions.get(position));
                        intent.putExtra("type", 1);
                        // Request code 1 is the only case onActivityResult acts on.
                        startActivityForResult(intent, 1);
                    } else {
                        showToast("已经回答");
                    }
                }
            }
        });
        // Without animation: if the round is already complete when the screen opens, it is
        // reported at once.
        finishAnswer(false);

        // The guide shows while the "guide_nine" preference is true, which is its default.
        if (preferenceUtils.getBoolean("guide_nine", true)) {
            showGuideDialog(layout_top, preferenceUtils, R.string.guide_nine, "guide_nine");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, including a cancel, so the tile can be tapped again.
        isAnswer = false;
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
            case 1:
                // Marked answered before finishAnswer checks completion, so the last answer
                // triggers the animated finish.
                questions.get(answeredPosition).answed = true;
                finishAnswer(true);
                // The ticket count is re-read from the app's user info after each answer.
                toptv2.setText(getMyApplication().getUserInfo().ticket + "");
                gvAdapter.notifyDataSetChanged();
                break;

            default:
                break;
            }
        }
    }

    private void finishAnswer(boolean isNeedAni) {
        if (MyUtils.getAnswerPosition(questions) == 9) {
            if (!isNeedAni) {
                requestFinishRound();
            } else {
                // Hides the line overlays and scales the background 1.5x about its centre over
                // 1000 ms, kept enlarged by fillAfter; the round is reported when the animation
                // ends.
                layout_line1.setVisibility(View.GONE);
                layout_line2.setVisibility(View.GONE);
                ScaleAnimation scale = new ScaleAnimation(1, 1.5F, 1, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F);
                scale.setDuration(1000);
                scale.setFillAfter(true);
                img_bg.startAnimation(scale);
                scale.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        requestFinishRound();
                    }
                });
            }
        }
    }

    private void requestFinishRound() {
        RequestHelper.reqAnswerFinish(this, new IResponseListener() {

            @Override
            public void onSuccess(Object response) {
                AnswerBean bean = (AnswerBean) response;
                // Only a status of exactly 1 counts as success here; any other status shows the
                // server message.
                if (bean.status == 1) {
                    DropUtil.handlerAnswerRight(NinePathActivity.this, bean, null, false, new AnswerDropListener() {

                        @Override
                        public void onComplete(int isDrop) {
                            RequestHelper.getAdData(NinePathActivity.this, 1);
                        }
                    });
                } else {
                    showToast(bean.message);
                }
                // The progress dialog is removed here and in onFailure, not in onFinish.
                removeProgressDialog();
            }

            @Override
            public void onReqStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Object error) {
                // A failure is not resent here; the round is reported again when the screen is next
                // opened.
                removeProgressDialog();
            }
        });
    }

    private class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Tile count follows the question list size.
            return questions.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call, and gridParams gives each cell the width
            // and height computed in initView.
            ViewHolder holder = new ViewHolder();
            View view = mInflater.inflate(R.layout.item_nine_path, null, false);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.ani1 = (ImageView) view.findViewById(R.id.img_animation01);
            holder.ani2 = (ImageView) view.findViewById(R.id.img_animation02);
            view.setLayoutParams(gridParams);
            QuestionBean.QuestionInfo info = questions.get(position);
            // Answered cells turn transparent; unanswered cells get the translucent background and
            // the lock icon.
            if (info.answed) {
                view.setBackgroundResource(R.color.transparent);
                holder.icon.setImageResource(R.color.transparent);
            } else {
                view.setBackgroundResource(R.color.trans_nine_path);
                holder.icon.setImageResource(R.drawable.icon_lock);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // Both animation images are hidden on every bind.
            holder.ani1.setVisibility(View.GONE);
            holder.ani2.setVisibility(View.GONE);
            return view;
        }

    }

    private static class ViewHolder {
        public ImageView icon, ani1, ani2;
    }
}
