/*
 * Shows the question's image options in a grid and submits the tapped one as an answer. initView
 * splits the pipe-separated options into values and builds IconAdapter, and each cell shows the
 * image for values[ids[position]]. Only ids is ever shuffled while values keeps its order, so a
 * cell maps through ids back to the original option index. When answerQuestion reports a failure,
 * ids is reshuffled and the grid is rebuilt under a rotating layout animation, and isAnimation
 * blocks taps while that animation runs.
 */
package com.alpha.feast.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.utils.AnswerFailedListener;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.RotateAnimation;

import java.util.Arrays;
import java.util.Collections;

public class PlayAdChoiceImageFragment extends PlayAdFragment implements
        View.OnClickListener {



    private String[] values = null;
    /**
     * Display order of indexes into values. The adapter always shows these eight cells, so values
     * must hold at least eight entries for getItem and getView to find one per cell.
     */
    private Integer[] ids = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7};

    private GridView gv_choose;

    private IconAdapter adpater;



    private FrameLayout.LayoutParams iconParams;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_playad_choiceimage,
                    null);
            initView();
        }
        return mView;
    }

    private void initView() {
        if (getActivity() instanceof PlayAdNormalActivity) {
            ((PlayAdNormalActivity) getActivity()).showBottom();
        }
        initImageView();
        // 70dp of horizontal space is reserved outside the icons and each icon gets a quarter of
        // the rest. For example, a 1080px display with 210px reserved gives (1080 - 210) / 4 =
        // 217px squares.
        int space = MyUtils.dip2px(act, 10*7);
        int iconWidth = (displayWidth - space) / 4;
        iconParams = new FrameLayout.LayoutParams(iconWidth, iconWidth);

        // The character class matches a literal pipe, so "a|b|c" yields three values.
        values = questionInfo.options.split("[|]");
        gv_choose = (GridView) mView.findViewById(R.id.gv_choose);
        adpater = new IconAdapter();
        gv_choose.setAdapter(adpater);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    /**
     * Arrays.asList is backed by the given array, so the shuffle reorders the caller's array in
     * place.
     */
    private void randomAnswer(Integer[] values) {
        for (int i = 0; i < 3; i++) {
            Collections.shuffle(Arrays.asList(values));
        }
    }

    private class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ids.length;
        }

        @Override
        public String getItem(int position) {
            return values[ids[position]];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.item_choice_image, null,
                        false);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.layout = (FrameLayout) convertView.findViewById(R.id.layout);
                holder.icon.setLayoutParams(iconParams);
                holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The image path is the resource base URL plus the format string filled with the
            // question's fd, questionId and this cell's option value.
            ImageLoaderUtil.displayHeadRound(
                    GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.quesiton_resource_answer,
                            questionInfo.fd, questionId, values[ids[position]], ""),
                    holder.icon, 10);

            final ViewHolder itemHolder = holder;

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isAnimation) {
                        // The submitted answer is the original option index ids[position], not the
                        // cell position, so it stays correct after ids has been shuffled.
                        answerQuestion(questionInfo.key, "" + String.valueOf(ids[position]), null, new AnswerFailedListener() {
                            @Override
                            public void onFailed() {
                                randomAnswer(ids);
                                // The pivot is the centre of the tapped cell's frame, and every
                                // cell's rotation uses that same pivot.
                                float cX = itemHolder.layout.getWidth() / 2f;
                                float cY = itemHolder.layout.getHeight() / 2f;

                                RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
                                rotateAnim.setAnimationListener(animationListener);
                                LayoutAnimationController lac = new LayoutAnimationController(rotateAnim);
                                lac.setDelay(0.2f);
                                lac.setOrder(LayoutAnimationController.ORDER_RANDOM);
                                gv_choose.setLayoutAnimation(lac);
                                // Resetting the adapter rebuilds all cells in the new ids order,
                                // and the layout animation set just before runs on them 0.2 apart
                                // in random order.
                                gv_choose.setAdapter(adpater);
                            }
                        });
                    }
                }
            });

            return convertView;
        }

    }

    private static class ViewHolder {
        public ImageView icon;
        public FrameLayout layout;
    }

    /**
     * Switched on and off by animationListener, which is attached to the rotation used in the
     * layout animation.
     */
    boolean isAnimation = false;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

            isAnimation = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimation = false;
        }
    };

}
