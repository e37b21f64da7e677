/*
 * Shows the user's purchase records as a paged list with pull-to-refresh, load-more,
 * swipe-to-delete and a tap action for each row. getData posts request type 1 with the "page"
 * argument sent as goodsModel, a page size of 20 and, for load-more, the id of the last loaded
 * item as nextId, then merges the records into GoodsAdapter. Tapping a row either fetches fresh
 * counts via getDetailData before toYungouPage picks an activity, or goes through
 * toShangchengPage. The fields clickPosition, deleteChoicePosition, isFull and nowTime are shared
 * between the adapter's click handlers, the request callbacks and onActivityResult.
 */
package com.alpha.feast.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.BrandListActivity;
import com.alpha.feast.activity.PersonalInfoAdressEditActivity2;
import com.alpha.feast.activity.ShopCloudBuyActivity2;
import com.alpha.feast.activity.ShopCloudBuyActivity3;
import com.alpha.feast.activity.ShopRecordDetailActivity;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.GoodsBean;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.bean.GoodsSingleBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.view.LoadingFooter;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;

/**
 * Acts as the click listener for the two buttons of the empty-state layout, which are dispatched
 * by id in onClick.
 */
public class ShopBuyRecordFragment extends BaseFragment implements View.OnClickListener {
    private SwipeRefreshMoreLayout swipeLayout;
    private SwipeMenuListView mListView;
    private GoodsAdapter adapter;
    /**
     * Read once from the fragment arguments and sent as the "goodsModel" parameter; it is never
     * incremented, because paging is done through nextId instead.
     */
    private int page = 1;
    /**
     * Becomes true once a response brings fewer than 20 records (or none); while true, load-more
     * stops early, and only a refresh resets it.
     */
    private boolean isFull = false;
    /**
     * Server time taken from the last successful list response and passed as the "time" extra to
     * the record and buy activities.
     */
    private String nowTime;
    private LinearLayout layoutNo;
    private Button btn_playad;
    private Button btn_playbrand;
    private TextView tv_notify;
    /**
     * Row whose swipe menu was opened through its edit icon, or -1 for none; a tap on that same
     * row closes the menu instead of navigating.
     */
    private int deleteChoicePosition = -1;
    /**
     * Last tapped row, used by onActivityResult to find the record to mark as picked.
     */
    private int clickPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in mView, so setup and the first load run only once, even if
        // the view is requested again.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_shopbug_record, null);
            FinalActivity.initInjectedView(this, mView);
            // Requires arguments containing "page"; getArguments() returning null would fail here.
            page = getArguments().getInt("page");
            initView();
        }
        return mView;
    }

    private void initView() {
        swipeLayout = (SwipeRefreshMoreLayout) mView.findViewById(R.id.swipeRl);
        mListView = (SwipeMenuListView) mView.findViewById(R.id.listView);
        layoutNo = (LinearLayout) mView.findViewById(R.id.layout_no);
        btn_playad = (Button) mView.findViewById(R.id.btn_playad);
        btn_playbrand = (Button) mView.findViewById(R.id.btn_playbrand);
        tv_notify = (TextView) mView.findViewById(R.id.tv_notify);

        swipeLayout.addLoadMoreFootView(mListView);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
        swipeLayout.setOnMoreListener(new SwipeRefreshMoreLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(false);
            }
        });
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        adapter = new GoodsAdapter();
        mListView.setAdapter(adapter);
        // Shows the spinner before the first load, so that onFinish's setRefreshing(false) has
        // something to stop.
        swipeLayout.setRefreshing(true);
        getData(true);
        btn_playad.setOnClickListener(this);
        btn_playbrand.setOnClickListener(this);
        mListView.setIsEnable(false);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        act.getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(MyUtils.dip2px(act, 100));
                // Replaces the grey background set above, so the delete item is drawn red.
                openItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                openItem.setTitle("删除订单");
                openItem.setTitleSize(16);
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // step 2. listener item click event
        mListView
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        // The creator adds a single item, so index 0 is always the delete action.
                        switch (index) {
                            case 0:
                                // The position reported by the menu is used directly as the
                                // adapter index to look up the order id.
                                deleteOrder(position, adapter.list.get(position).id);
                                break;
                        }
                        return false;
                    }
                });
    }

    /**
     * Posts request type 17 with the order id and removes the row locally only when the server
     * answers status 1 with result true; the progress dialog is dismissed in onFinish whatever the
     * outcome.
     */
    private void deleteOrder(final int position, int id) {
        act.showProgressDialog();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("id", "" + id);
        RequestHelper.reqPostData(act, BaseBean.class, params, 17, new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onSuccess(Object response) {
                BaseBean bean = (BaseBean) response;
                if (bean.status == 1 && bean.result) {
                    adapter.delete(position);
                    // The menu that was open belonged to the deleted row, so the remembered choice
                    // is cleared.
                    deleteChoicePosition = -1;
                } else {
                    // Falls back to the default error text when the server sends no message.
                    act.showToast(bean.message != null ? bean.message : getResources().getString(R.string.wrong_default));
                }
            }

            @Override
            public void onFailure(Object response) {
                act.showToast(R.string.wrong_default);
            }

            @Override
            public void onFinish() {
                act.removeProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_playad:
                RequestHelper.getAdData(act, 0);
                break;
            case R.id.btn_playbrand:
                Intent intent = new Intent(act, BrandListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getData(final boolean isRefresh) {
        // While a load-more is in flight, any new request, including a pull refresh, is dropped
        // and only the refresh spinner is stopped, so two page requests never overlap.
        if (swipeLayout.getFootViewState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
        } else {
            if (isRefresh) {
                isFull = false;
            } else {
                // Nothing left to fetch: the footer is reset to Idle and no request is sent.
                if (isFull) {
                    swipeLayout.setFootViewState(LoadingFooter.State.Idle);
                    return;
                } else {
                    swipeLayout.setFootViewState(LoadingFooter.State.Loading);
                }
            }
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("goodsModel", "" + page);
            params.put("pageSize", "20");
            if (!isRefresh) {
                // Cursor paging: the server continues after the id of the last loaded record, so
                // the adapter must be non-empty before a load-more reaches this line.
                params.put("nextId", "" + adapter.getLastItem().id);
            }
            RequestHelper.reqPostData(act, GoodsBean.class, params, 1, new IResponseListener() {
                @Override
                public void onReqStart() {

                }

                @Override
                public void onFinish() {
                    // Sets the footer to Full or Idle from isFull and stops the refresh spinner.
                    swipeLayout.setFootViewState(isFull == true ? LoadingFooter.State.Full : LoadingFooter.State.Idle);
                    swipeLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(Object response) {
                    GoodsBean bean = (GoodsBean) response;
                    // A response with status 1 but null records is treated as an error and only
                    // shows a toast.
                    if (bean.status == 1 && bean.records != null) {
                        nowTime = bean.time;
                        // Only a refresh clears the old rows; load-more appends to them.
                        if (isRefresh) {
                            adapter.clearAll();
                        }
                        if (bean.records != null && bean.records.size() > 0) {
                            // The page size is 20, so a page of 20 records leaves isFull false and
                            // another page may exist, while a page of 13 sets it to true; an empty
                            // page also sets it true.
                            if (bean.records.size() < 20) {
                                isFull = true;
                            } else {
                                isFull = false;
                            }
                            adapter.addAll(bean.records);
                        } else {
                            isFull = true;
                        }
                        // The empty-state layout is decided on the merged list, so an empty
                        // load-more after earlier pages keeps the list visible.
                        if (adapter.list.size() > 0) {
                            layoutNo.setVisibility(View.GONE);
                        } else {
                            layoutNo.setVisibility(View.VISIBLE);
                            tv_notify.setText(R.string.notify_buy_record);
                        }
                    } else {
                        act.showToast(bean.message != null ? bean.message : getResources().getString(R.string.wrong_default));
                    }
                }

                @Override
                public void onFailure(Object response) {

                    act.showToast(R.string.wrong_default);
                }
            });
        }
    }

    /**
     * A positive gettedId means a winner is set. If it is the current user, picked records open
     * ShopRecordDetailActivity with page 0 and unpicked ones open ShopCloudBuyActivity3. Another
     * user's win also opens ShopCloudBuyActivity3, and no winner opens ShopCloudBuyActivity2.
     * isMeAward copies info.getted only in the current-user case.
     */
    private void toYungouPage(GoodsInfo info) {
        Intent intent;
        boolean isMeAward = false;
        if (info.gettedId > 0) {
            if (info.gettedId == getMyApplication().getUserInfo().id) {
                isMeAward = info.getted;
                if (info.picked) {
                    intent = new Intent(act, ShopRecordDetailActivity.class);
                    intent.putExtra("page", 0);
                } else {
                    intent = new Intent(act, ShopCloudBuyActivity3.class);
                }
            } else {
                intent = new Intent(act, ShopCloudBuyActivity3.class);
            }
        } else {
            intent = new Intent(act, ShopCloudBuyActivity2.class);
        }
        intent.putExtra("isMeAward", isMeAward);
        intent.putExtra("info", info);
        intent.putExtra("time", nowTime);
        // Request code 1 lets onActivityResult mark the record as picked when the activity returns
        // isSave.
        startActivityForResult(intent, 1);
    }


    /**
     * A picked record opens the detail page with page 1 without waiting for a result; otherwise
     * the user is sent to fill in a delivery address.
     */
    private void toShangchengPage(GoodsInfo info) {
        if (info.picked) {
            Intent intent = new Intent(act, ShopRecordDetailActivity.class);
            intent.putExtra("page", 1);
            intent.putExtra("info", info);
            intent.putExtra("time", nowTime);
            startActivity(intent);
        } else {
            toSubmitOrderPage(info);
        }
    }

    /**
     * 请求商品详情信息
     *
     * @param goodsInfo
     */
    private void getDetailData(final GoodsInfo goodsInfo) {
        act.showProgressDialog();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("goodsId", "" + goodsInfo.goodsId);
        params.put("issue", "" + goodsInfo.issue);
        RequestHelper.reqPostData(act, GoodsSingleBean.class, params, null, new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onSuccess(Object response) {
                GoodsSingleBean bean = (GoodsSingleBean) response;
                if (bean.status == 1 && bean != null) {
                    goodsInfo.totalCount = bean.detail.totalCount;
                    goodsInfo.count = bean.detail.count;
                    toYungouPage(goodsInfo);
                } else {
                    act.showToast(bean.message != null ? bean.message : getResources().getString(R.string.wrong_default));
                }
            }

            @Override
            public void onFailure(Object response) {
                act.showToast(R.string.wrong_default);
            }

            @Override
            public void onFinish() {
                act.removeProgressDialog();
            }
        });
    }

    /**
     * Pre-fills the address form from the logged-in user's address, mobile and name; page 4 and
     * the record id go along with the record itself.
     */
    private void toSubmitOrderPage(GoodsInfo goodsInfo) {
        UserInfoBean.UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        Intent intent = new Intent(act, PersonalInfoAdressEditActivity2.class);
        intent.putExtra("value", userInfo.address);
        intent.putExtra("id", goodsInfo.id);
        intent.putExtra("mobile", userInfo.mobile);
        intent.putExtra("name", userInfo.name);
        intent.putExtra("info", goodsInfo);
        intent.putExtra("page", 4);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, since both result launches use 1; a returned isSave
        // marks the row at clickPosition as picked. getView does not render picked, so the change
        // only alters where the next tap on that row leads.
        if (resultCode == Activity.RESULT_OK && data != null) {
            boolean isSave = data.getBooleanExtra("isSave", false);
            if (isSave) {
                adapter.getItem(clickPosition).picked = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the rows in a public list that the fragment reads directly for deletion ids, emptiness
     * checks and picked updates.
     */
    private class GoodsAdapter extends BaseAdapter {
        public List<GoodsInfo> list;

        public GoodsAdapter() {
            list = new ArrayList<>();
        }


        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        public void addAll(List<GoodsInfo> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Removes by index and redraws; the index must still be inside the list.
         */
        public void delete(int position) {
            list.remove(position);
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

        /**
         * Requires a non-empty list; it supplies the nextId cursor for load-more.
         */
        public GoodsInfo getLastItem() {
            return list.get(list.size() - 1);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change after a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder pattern: views are looked up only on first inflation and then reused
            // through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_buy_record, null, false);
                holder.tv_value1 = (TextView) convertView.findViewById(R.id.tv_value1);
                holder.tv_value2 = (TextView) convertView.findViewById(R.id.tv_value2);
                holder.tv_value3 = (TextView) convertView.findViewById(R.id.tv_value3);
                holder.img_award = (ImageView) convertView.findViewById(R.id.img_award);
                holder.img_edit = (ImageView) convertView.findViewById(R.id.img_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsInfo info = list.get(position);
            // For goodsModel 1 the status text is always finishText; for other models a won record
            // (getted) shows the award icon and the award string instead.
            if (info.goodsModel == 1) {
                holder.img_award.setVisibility(View.GONE);
                holder.tv_value2.setText("共" + info.buyCount + "件商品   " + info.finishText);
            } else {
                if (info.getted) {
                    holder.img_award.setVisibility(View.VISIBLE);
                    holder.tv_value2.setText("共" + info.buyCount + "件商品   " + getString(R.string.get_award));
                } else {
                    holder.img_award.setVisibility(View.GONE);
                    holder.tv_value2.setText("共" + info.buyCount + "件商品   " + info.finishText);
                }
            }
            holder.tv_value1.setText(info.description);
            // Keeps the text before the first "T", so an ISO-style timestamp shows only its date
            // part; a null time shows blank.
            holder.tv_value3.setText(info.buyTime != null ? info.buyTime.split("T")[0] : "");
            // Listeners are reattached on every bind, so a recycled view captures this row's
            // position and info rather than those of its previous row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition = position;
                    // A tap on the row whose menu was opened through the edit icon just closes
                    // that menu and clears the choice.
                    if (deleteChoicePosition == position && deleteChoicePosition > -1) {
                        mListView.smoothCloseMenu(deleteChoicePosition);
                        deleteChoicePosition = -1;
                    } else {
                        // goodsModel 2 records fetch fresh counts first, and getDetailData
                        // navigates after that; all other records route through toShangchengPage.
                        if (info.goodsModel == 2) {
                            getDetailData(info);
                        } else {
                            toShangchengPage(info);
                        }
                    }
                }
            });
            holder.img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the delete menu for this row and remembers it, so that the next tap on
                    // the row closes the menu instead of navigating.
                    mListView.smoothOpenMenu(position);
                    deleteChoicePosition = position;
                }
            });
            return convertView;
        }

    }

    /**
     * Static so that it holds no reference to the fragment; one instance is cached per row view
     * through setTag.
     */
    private static class ViewHolder {
        public TextView tv_value1;
        public TextView tv_value2;
        public TextView tv_value3;
        public ImageView img_award, img_edit;
    }

    /**
     * Only triggers a redraw of the rows; it does not reset deleteChoicePosition.
     */
    public void clearDeleteMenu() {
        adapter.notifyDataSetChanged();
    }
}
