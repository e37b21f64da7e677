/*
 * Shows shop goods in a grid loaded by a POST request with model "1", with pull-to-refresh.
 * Tapping a cell opens ShopShangchengBuyActivity with that GoodsInfo as the "info" extra. initView
 * creates the Gson used for parsing, sets up the refresh listener and adapter, and starts the
 * first load, and getData refills the adapter. getView parses each item's mulPrice JSON into
 * GoodsBean.GoodsPrice to choose which price to show.
 */
package com.alpha.feast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.ShopShangchengBuyActivity;
import com.alpha.feast.bean.BrageInfo;
import com.alpha.feast.bean.GoodsBean;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.LoadingFooter;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShoppingFragment extends BaseFragment {

    private ShoppingAdapter adapter;
    private SwipeRefreshMoreLayout swipeLayout;
    private GridView mListView;
    private Gson mGson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_shopping, null);
            initView();
        }
        return mView;
    }


    private void initView() {
        // This Gson fills only fields marked with @Expose when parsing mulPrice, and other fields
        // keep their defaults. It is created before getData, so it exists before any cell is
        // bound.
        mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        swipeLayout = (SwipeRefreshMoreLayout) mView.findViewById(R.id.swipeRl);
        mListView = (GridView) mView.findViewById(R.id.gridView);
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
        // The spinner is switched on directly for the first load, and onFinish switches it off
        // again.
        swipeLayout.setRefreshing(true);
        getData(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(act, ShopShangchengBuyActivity.class);
                // The tapped position indexes the adapter's list directly.
                intent.putExtra("info", adapter.list.get(position));
                startActivity(intent);
            }
        });

    }

    /**
     * Same request flow as the cloud list but with model "1" and no server time kept. A refresh
     * clears the rows before adding, and any non-success result shows a toast.
     */
    private void getData(final boolean isRefresh) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("model", "1");
        RequestHelper.reqPostData(act, GoodsBean.class, params, null, new IResponseListener() {

            @Override
            public void onSuccess(Object result) {
                GoodsBean bean = (GoodsBean) result;
                if (bean.status == 1 && bean.goods != null) {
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

    private class ShoppingAdapter extends BaseAdapter {
        public List<GoodsInfo> list = new ArrayList<GoodsInfo>();

        /**
         * This does not notify the grid. In onSuccess it is always followed by addAll, which
         * notifies once for both steps.
         */
        public void clearAll() {
            list.clear();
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_shopping, null, false);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.img_goods_icon1);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GoodsInfo info = list.get(position);
            ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.shop_image,info.goodsId,2), holder.img_icon);

            holder.tv_name.setText(info.name);
            // The sold count is totalCount - count, for example 30 - 12 = 18.
            holder.tv_number.setText(StringUtils.getStringFormatValue(act, R.string.goods_buy_number, info.totalCount - info.count));
            GoodsBean.GoodsPrice goodsPrice = mGson.fromJson(info.mulPrice, GoodsBean.GoodsPrice.class);
            // Cleared first so that a recycled cell does not keep an old price when none of the
            // branches below sets one.
            holder.tv_money.setText("");
            // Cash takes priority when money > 0. Otherwise the first badge entry is checked in
            // the order gold, silver, bronze, giving payType 1, 2 or 3. For example, money 0 with
            // a badge of gold 0 and silver 5 shows "5" and sets payType 2.
            if (goodsPrice.money > 0) {
                goodsPrice.payType = 0;
                holder.tv_money.setText(goodsPrice.money + "");
            } else {
                if (goodsPrice.badges != null && goodsPrice.badges.size() > 0) {
                    BrageInfo brageInfo = goodsPrice.badges.get(0);
                    if (brageInfo.gold > 0) {
                        goodsPrice.payType = 1;
                        holder.tv_money.setText(brageInfo.gold + "");
                    } else if (brageInfo.silver > 0) {
                        goodsPrice.payType = 2;
                        holder.tv_money.setText(brageInfo.silver + "");
                    } else if (brageInfo.bronze > 0) {
                        goodsPrice.payType = 3;
                        holder.tv_money.setText(brageInfo.bronze + "");
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Caches a cell's child views so getView does not look them up again on reuse.
     */
    private static class ViewHolder {
        public ImageView img_icon;
        public TextView tv_name;
        public TextView tv_money;
        public TextView tv_number;
    }
}
