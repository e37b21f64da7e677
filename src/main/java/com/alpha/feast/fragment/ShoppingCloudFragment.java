/*
 * Shows a list of cloud-purchase goods loaded by a POST request whose model parameter is "2", with
 * pull-to-refresh, and opens one of three buy screens when a row is tapped. initView sets up the
 * refresh listener and adapter and starts the first load. getData replaces or appends the adapter
 * rows and stores the server time in time. getView uses that time to compute each item's
 * calFinishTime, and the click handler reads calFinishTime, so the screen chosen depends on values
 * written while the row was drawn. onActivityResult writes a count returned by the buy screen back
 * into the row recorded in clickPosition and redraws the list.
 */
package com.alpha.feast.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.ShopCloudBuyActivity1;
import com.alpha.feast.activity.ShopCloudBuyActivity2;
import com.alpha.feast.activity.ShopCloudBuyActivity3;
import com.alpha.feast.bean.GoodsBean;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.LoadingFooter;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCloudFragment extends BaseFragment {

    private ShoppingAdapter adapter;
    private SwipeRefreshMoreLayout swipeLayout;
    private ListView mListView;
    /**
     * Server time string from the last successful response. getView passes it to DateUtil.getDate,
     * and the click handler sends it to the buy screen as the "time" extra.
     */
    private String time;
    /**
     * Adapter position of the row last opened. onActivityResult reads it to know which GoodsInfo
     * should get the returned count.
     */
    private int clickPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initView is run only while mView is null. Later calls return
        // the same view without reloading the data.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_shopping_cloud, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        swipeLayout = (SwipeRefreshMoreLayout) mView.findViewById(R.id.swipeRl);
        mListView = (ListView) mView.findViewById(R.id.listView);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        adapter = new ShoppingAdapter();
        mListView.setAdapter(adapter);
        // The spinner is switched on directly for the first load and getData is called by hand.
        // onFinish switches the spinner off again.
        swipeLayout.setRefreshing(true);
        getData(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(act,
                        view.findViewById(R.id.img_goods_icon1),   // The view which starts the transition
                        "t"    // The transitionName of the view we‘re transitioning to
                );
                GoodsInfo info = adapter.getItem(position);
                Intent intent;
                if (info.gettedId > 0) {// 已计算中奖者
                    intent = new Intent(act, ShopCloudBuyActivity3.class);
                    intent.putExtra("isMeAward", false);
                } else {
                    // With no winner yet, the screen depends on count and calFinishTime. For
                    // example, count 5 with calFinishTime "3" opens ShopCloudBuyActivity1. Count
                    // 0, or a calFinishTime that is empty or "0", opens ShopCloudBuyActivity2.
                    if (info.count < 1 || StringUtils.isEmpty(info.calFinishTime) || "0".equals(info.calFinishTime)) {
                        intent = new Intent(act, ShopCloudBuyActivity2.class);
                    } else {
                        intent = new Intent(act, ShopCloudBuyActivity1.class);
                    }
                }
                // Set before launching, so the result can be matched to this row.
                clickPosition = position;
                intent.putExtra("info", info);
                intent.putExtra("time", time);
                // Request code 1 is the only case handled in onActivityResult.
                startActivityForResult(intent, 1, options.toBundle());

            }
        });
    }

    /**
     * Posts model "2" and, on status 1 with a non-null goods list, saves time and fills the
     * adapter. A refresh clears the adapter first, while false appends the same response to the
     * current rows. Callers in this class always pass true. Any other outcome shows a toast, and
     * onFinish resets both loading indicators.
     */
    public void getData(final boolean isRefresh) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("model", "2");
        RequestHelper.reqPostData(act, GoodsBean.class, params, null, new IResponseListener() {

            @Override
            public void onSuccess(Object result) {
                GoodsBean bean = (GoodsBean) result;
                // A status of 1 with a null goods list also takes the toast branch. The toast uses
                // the server's message, or the default text if that message is null.
                if (bean.status == 1 && bean.goods != null) {
                    // time is stored before addAll notifies the list, so the redrawn rows compute
                    // calFinishTime against the new server time.
                    time = bean.time;
                    if (isRefresh) {
                        adapter.clearAll();
                    }
                    adapter.addAll(bean.goods);
                } else {
                    act.showToast(bean.message != null ? bean.message : getResources().getString(R.string.wrong_default));
                }
            }

            @Override
            public void onReqStart() {
            }

            @Override
            public void onFinish() {
                swipeLayout.setFootViewState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object result) {
                act.showToast(R.string.wrong_default);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing "count" extra defaults to 0 and fails the count > 0 check, so the row is left
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    int count = data.getIntExtra("count", 0);
                    if (count > 0) {
                        // This changes the GoodsInfo held in the list, and the redraw recomputes
                        // the progress from it. For example, totalCount 100 with a returned count
                        // of 40 gives a progress of 60.
                        adapter.getItem(clickPosition).count = count;
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
        // super receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the rows for the list. clearAll and addAll both notify the list so it redraws.
     */
    private class ShoppingAdapter extends BaseAdapter {
        public List<GoodsInfo> list = new ArrayList<GoodsInfo>();

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        public void addAll(List<GoodsInfo> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public GoodsInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled, and its child views are looked up
            // once and cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_shopping_cloud, null, false);
                holder.img_goods_icon1 = (ImageView) convertView.findViewById(R.id.img_goods_icon1);
                holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                holder.tv_money_all = (TextView) convertView.findViewById(R.id.tv_money_all);
                holder.tv_money_bug = (TextView) convertView.findViewById(R.id.tv_money_bug);
                holder.tv_money_need = (TextView) convertView.findViewById(R.id.tv_money_need);
                holder.bar = (ProgressBar) convertView.findViewById(R.id.progress);
                holder.layout_middle1 = (RelativeLayout) convertView.findViewById(R.id.layout_middle_p);
                holder.img_icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
                holder.layout_middle2 = (RelativeLayout) convertView.findViewById(R.id.layout_middle_p2);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsInfo info = list.get(position);
            // The image URL is res_url plus the shop_image string formatted with goodsId and 1.
            // When the image loads, the view is resized to displayWidth wide while keeping the
            // image's aspect ratio. For example, a 600x300 image with displayWidth 1080 gives a
            // height of 1080*300/600 = 540.
            ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.shop_image, info.goodsId, 1), holder.img_goods_icon1, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            int imgW = loadedImage.getWidth();
                            int imgH = loadedImage.getHeight();
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.img_goods_icon1.getLayoutParams();
                            lp.width = displayWidth;
                            // The multiplication comes before the division, so the integer result
                            // keeps its precision.
                            lp.height = displayWidth * imgH / imgW;
                            holder.img_goods_icon1.setLayoutParams(lp);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {

                        }
                    }
            );
            holder.tv_des.setText(info.description);
            // Limited items show layout_middle2 with a people count of totalCount - count, for
            // example 50 - 8 = 42. Other items show layout_middle1, which holds the money texts
            // and the progress bar.
            if (info.limited) {
                holder.layout_middle1.setVisibility(View.GONE);
                holder.layout_middle2.setVisibility(View.VISIBLE);
                holder.tv_people.setText(StringUtils.getStringFormatValue(act, R.string.cloud_people, info.totalCount - info.count));
            } else {
                holder.layout_middle1.setVisibility(View.VISIBLE);
                holder.layout_middle2.setVisibility(View.GONE);
            }
            // Recomputed on every bind from finishTime and the stored server time. The click
            // handler's choice of screen uses this value.
            info.calFinishTime = DateUtil.getDate(info.finishTime, time);
            // There are three cases. If a winner is known, the winner's avatar is loaded. If the
            // item is finished with no winner, photo_0 is shown. If it is still running, cion_buy
            // is shown, and limited items also get the cloud_day text built from calFinishTime.
            if (StringUtils.isEmpty(info.calFinishTime) || "0".equals(info.calFinishTime) || info.gettedId > 0) {
                if (info.limited) {
                    holder.tv_time.setText(R.string.cloud_finish);
                }
                if (info.gettedId > 0) {
                    // The avatar URL is res_url plus the header_uri string formatted with
                    // gettedId.
                    ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.header_uri), info.gettedId), holder.img_icon, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    // If the avatar fails to load, the same placeholder as the
                                    // no-winner case is shown.
                                    holder.img_icon.setImageResource(R.drawable.photo_0);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {

                                }
                            }
                    );
                } else {
                    holder.img_icon.setImageResource(R.drawable.photo_0);
                }
            } else {
                if (info.limited) {
                    holder.tv_time.setText(StringUtils.getStringFormatValue(act, R.string.cloud_day, info.calFinishTime));
                }
                holder.img_icon.setImageResource(R.drawable.cion_buy);
            }
            // Only non-limited rows fill the money texts and the bar. For example, totalCount 200
            // with count 50 gives 150 bought, 50 needed, and a bar at 150 of 200.
            if (!info.limited) {
                holder.tv_money_all.setText(StringUtils.getStringFormatValue(act, R.string.shop_buy_all, info.totalCount));
                holder.tv_money_bug.setText(StringUtils.getStringFormatValue(act, R.string.shop_buyed, info.totalCount - info.count));
                holder.tv_money_need.setText(StringUtils.getStringFormatValue(act, R.string.shop_buy_need, info.count));
                holder.bar.setMax(info.totalCount);
                holder.bar.setProgress(info.totalCount - info.count);
            }
            // The listener is reset on every bind, so the dialog shows this row's totalCount and
            // count even when the view is recycled.
            holder.layout_middle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    act.showGuideDialog(v, null,
                            StringUtils.getStringFormatValue(act, R.string.guide_shop_notify, info.totalCount, info.count), null);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView does not look them up again on reuse.
     */
    private static class ViewHolder {
        public ImageView img_goods_icon1;
        public TextView tv_des;
        public TextView tv_money_all;
        public TextView tv_money_bug;
        public TextView tv_money_need;
        public ProgressBar bar;
        public RelativeLayout layout_middle1;
        public RelativeLayout layout_middle2;
        public CircleImageView img_icon;
        public TextView tv_time;
        public TextView tv_people;
    }
}
