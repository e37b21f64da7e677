/*
 * Runs a pick-the-code question: an ad image loads at 16:9 of the screen width, and a region given
 * in the question's answerImg as x,y,width,height in image pixels is scaled to the shown width and
 * overlaid with an empty code view. The options string, split on '|', fills a three-column grid of
 * candidate images; tapping one copies its image into the overlay and records it as the answer.
 * Submit posts the question key and chosen option; a status of 1 opens a result dialog with sound
 * and drops, and closing it finishes the host activity with RESULT_OK.
 */
package com.alpha.feast.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.SoundPlayer;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.AutoButtonView;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class CodeCheckFragment extends PlayAdFragment implements View.OnClickListener {
    private ImageView image_code;
    private GridView gv_choose;
    private IconAdapter adpater;

    private AutoButtonView btn_submit;
    private float pointX;
    private float pointY;
    private float codeWidth;
    private float codeHeight;

    private AbsListView.LayoutParams iconParams;
    /**
     * Option tokens from questionInfo.options; kept as an empty array when options are empty so
     * the grid shows no cells.
     */
    private String[] values = new String[0];
    /**
     * Option last tapped in the grid; null until a choice is made and sent as-is by
     * answerCheckQuestion.
     */
    private String answer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up once and then reused for later onCreateView calls.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_code_check, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        if (getActivity() instanceof PlayAdNormalActivity) {
            ((PlayAdNormalActivity) getActivity()).hideBottom();
        }

        // Must run before the options are parsed below, because it is what loads questionInfo from
        // the arguments.
        initImageView2();

        int space = MyUtils.dip2px(act, 5);
        // Three columns with six 5dp gaps; at 1080px width and a 15px gap: (1080 - 90) / 3 = 330
        // wide, and 330 * 180 / 213 = 278 high after integer division.
        int iconWidth = (displayWidth - space * 6) / 3;
        iconParams = new AbsListView.LayoutParams(iconWidth, iconWidth * 180 / 213);

        if (!TextUtils.isEmpty(questionInfo.options)) {
            // The bracket makes '|' a literal in the regex, so "a|b|c" gives three options instead
            // of splitting between every character.
            values = questionInfo.options.split("[|]");
        }
        gv_choose = (GridView) mView.findViewById(R.id.gv_choose);
        adpater = new IconAdapter();
        gv_choose.setAdapter(adpater);

    }

    /**
     * Reads type and question from the arguments, binds the ad views and starts the image load
     * whose callback places the code overlay. Nothing is bound when the question or its answerImg
     * is null.
     */
    public void initImageView2() {
        type = getArguments().getInt("type");
        questionInfo = (QuestionBean.QuestionInfo) getArguments().getSerializable("info");

        if (questionInfo != null && questionInfo.answerImg != null) {
            // Question id is the key up to the first underscore, e.g. "123_4" gives "123"; it
            // names both the ad image and the option images.
            questionId = questionInfo.key.split("_")[0];
            String[] points = questionInfo.answerImg.split(",");

            // Region values are in source-image pixels and stay unscaled until the ad image has
            // loaded and its real width is known.
            pointX = Float.parseFloat(points[0]);
            pointY = Float.parseFloat(points[1]);
            codeWidth = Float.parseFloat(points[2]);
            codeHeight = Float.parseFloat(points[3]);

            img_ad = (ImageView) mView.findViewById(R.id.img_ad);
            image_code = (ImageView) mView.findViewById(R.id.img_code);
            btn_submit = (AutoButtonView) mView.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(this);

            tv_ad_type = (TextView) mView.findViewById(R.id.tv_ad_type);
            tv_ad_content = (TextView) mView.findViewById(R.id.tv_ad_content);
            layout_vedio = (FrameLayout) mView.findViewById(R.id.layout_vedio);
            layout_main = (RelativeLayout) mView.findViewById(R.id.layout_main);
            layout_top = (RelativeLayout) mView.findViewById(R.id.layout_top);

            tv_ad_type.setText(questionInfo.brandTypeName);
            tv_ad_content.setText(questionInfo.text);
            // The ad frame is the screen width at 16:9; 1080 wide gives 1080 * 9 / 16 = 607 high.
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(displayWidth, displayWidth * 9 / 16);
            layout_vedio.setLayoutParams(imgParams);

            ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.quesiton_resource, questionInfo.fd, questionId + ".jpg"), img_ad, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    img_ad.setLayoutParams(params);
                    // FIT_XY stretches the bitmap to the full frame, so the overlay offsets below
                    // must be given in the scaled frame's coordinates.
                    img_ad.setScaleType(ImageView.ScaleType.FIT_XY);

                    // scale the code region from image pixels to the displayed width
                    float p = (float) (displayWidth * 1.0 / loadedImage.getWidth());
                    int[] location1 = new int[2];
                    img_ad.getLocationOnScreen(location1);

                    // With p = 1.5 a 200 by 60 region becomes 301 by 91 after the extra pixel and
                    // the int cast.
                    codeWidth = codeWidth * p + 1;
                    codeHeight = codeHeight * p + 1;

                    // Offsets scale with the same factor, so (100, 40) becomes left and top
                    // margins of 150 and 60.
                    pointX = pointX * p;
                    pointY = pointY * p;

                    FrameLayout.LayoutParams paramsCode = new FrameLayout.LayoutParams((int) codeWidth, (int) codeHeight);
                    paramsCode.leftMargin = (int) pointX;
                    paramsCode.topMargin = (int) pointY;
                    image_code.setLayoutParams(paramsCode);
                    image_code.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                answerCheckQuestion();
                break;

        }
    }

    /**
     * Posts the question key and chosen option. Status 1 opens the result dialog; -102 also plays
     * the energy animation when type is 1; any other status only shows the server message.
     */
    private void answerCheckQuestion() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("key", questionInfo.key);
        params.put("answers", answer);
        RequestHelper.reqPostData(act, AnswerBean.class, params, 0, new IResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                // The callback can arrive after the fragment has left its activity; without this
                // check the casts and dialog below would have no activity to use.
                if (getActivity() != null) {
                    AnswerBean bean = (AnswerBean) obj;
                    if (bean.status == 1) {
                        showAnswerDialog(bean, bean.result);
                    } else if (bean.status == -102) {
                        if (type == 1) {
                            ((PlayAdNormalActivity) getActivity()).startEnergyAnimation();
                        }
                        act.showToast(bean.message);
                    } else {
                        act.showToast(bean.message);
                    }
                }

            }

            @Override
            public void onFailure(Object obj) {
            }

            @Override
            public void onReqStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Builds the result dialog: title, icon and sound follow isRight, and the energy line and
     * dropped goods appear only when the response has drops. Closing the dialog by any means
     * finishes the activity.
     */
    protected void showAnswerDialog(AnswerBean bean, boolean isRight) {
        View dialogView = View.inflate(act, R.layout.dialog_drop_check, null);
        final Dialog dialog = act.showAnimationDialog(dialogView, R.style.dialogWindowAnim, false, false);
        if (dialog != null) {
            TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
            ImageView img_notify = (ImageView) dialogView.findViewById(R.id.img_notify);
            LinearLayout layout_goods = (LinearLayout) dialogView.findViewById(R.id.layout_goods);
            Button btn_continue = (Button) dialogView.findViewById(R.id.btn_continue);
            TextView tv_value = (TextView) dialogView.findViewById(R.id.tv_value);
            if (isRight) {
                SoundPlayer.playCorrect();
                tv_title.setText(R.string.dialog_success);
                img_notify.setImageResource(R.drawable.diaoluo_null);
                if (bean.drops != null) {
                    tv_value.setText(StringUtils.getStringFormatValue(act,R.string.check_right, bean.drops.energy));
                }
            } else {
                SoundPlayer.playWrong();
                tv_title.setText(R.string.dialog_failed);
                img_notify.setImageResource(R.drawable.diaoluo_wrong);
                if (bean.drops != null) {
                    tv_value.setText(StringUtils.getStringFormatValue(act, R.string.check_wrong, bean.drops.energy));
                }
            }

            if (bean.drops != null) {
                // A zero energy drop hides the energy text but still lists the other drops.
                if (bean.drops.energy == 0) {
                    tv_value.setVisibility(View.GONE);
                }
                DropUtil.initAddNormalDrop(act, layout_goods, bean.drops);
            }
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // Returns the activity's own intent with RESULT_OK and finishes, so the caller gets a
            // result whichever way the dialog closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Intent intent = getActivity().getIntent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
            if (dialog != null) {
                dialog.show();
            }

        }

    }

    /**
     * Draws one cell per option; each cell shows that option's code image and, when tapped,
     * becomes the answer.
     */
    private class IconAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public String getItem(int i) {
            return values[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Layout params are set only on a newly inflated cell; recycled cells keep the same
            // size because iconParams is shared.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_code_check, null, false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.icon.setLayoutParams(iconParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Option image URL is the question_code_answer format filled with the question folder,
            // question id, option value and ut field, under the resource base URL.
            ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.quesiton_code_answer, questionInfo.fd, questionId, values[i], questionInfo.ut), holder.icon);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loads the same option image into the overlay so the player sees their choice
                    // inside the ad before submitting.
                    ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.quesiton_code_answer, questionInfo.fd, questionId, values[i], questionInfo.ut), image_code);
                    answer = values[i];
                    image_code.setVisibility(View.VISIBLE);
                }
            });

            return convertView;
        }
    }

    private static class ViewHolder {
        public ImageView icon;
    }

}
