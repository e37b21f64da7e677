/*
 * Shows one cloud-purchase goods item for a single issue, built from the GoodsInfo and time string
 * passed in the launching intent. initView fills the header image, either the progress section or
 * the limited-time section, and the issue label, then asks the server for fresh counts. Two rows
 * work as an accordion: the purchase-record list and the web detail page. Whether each is open is
 * read straight from the visibility of mListView and mWebView, and opening one closes the other.
 * Records are fetched lazily on first expand, and the detail page is loaded once.
 */
package com.alpha.feast.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.BuyRecordAdapter;
import com.alpha.feast.bean.GoodsBean;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.bean.GoodsSingleBean;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.MyListView;
import com.alpha.feast.view.MyWebView;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopCloudBuyActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageView img_goods_icon1, img_arrow1,img_line,img_arrow2;
    private TextView tv_money_all, tv_money_bug, tv_money_need,tv_des;
    private TextView tv_people,tv_time;
    private ProgressBar bar;
    private LinearLayout layout_1,layout_2;
    private RelativeLayout layout_middle1,layout_middle2;
    private GoodsInfo goodsInfo;
    /**
     * Starts empty, and onClick fetches only while it is empty. A non-empty response replaces it,
     * so the records are fetched once. An empty response leaves it empty, so every later expand
     * asks the server again.
     */
    public List<GoodsInfo> listBuyRecord = new ArrayList<GoodsInfo>();
    private MyListView mListView;
    private BuyRecordAdapter recordAdapter;
    private MyWebView mWebView;
    /**
     * Raw "time" extra, passed with finishTime to DateUtil.getDate to work out calFinishTime.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setAbContentView(R.layout.activity_cloud_buy2);
        mTitleBar.setLogo(R.drawable.bt_return);
        mTitleBar.setTitleText("云购");
        // Right-hand title text opens the rules dialog; its close button dismisses that same
        // dialog instance, captured by the inner listener.
        mTitleBar.addRightFullView(getResources().getString(R.string.cloud_rules_top)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                View contentView = mInflater.inflate(R.layout.dialog_clound_shopping, null, false);
                Dialog dialog = showAnimationDialog(contentView, 0, true, false);
                ImageButton close = (ImageButton) contentView.findViewById(R.id.img_close);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(dialog!=null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        // Both extras must be read before initView, which dereferences goodsInfo throughout, so
        // the launching intent has to carry an "info" extra.
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("info");
        time=getIntent().getStringExtra("time");
        initView();
    }

    private void initView() {
        img_goods_icon1 = (ImageView) findViewById(R.id.img_goods_icon1);
        // A shared-element transition pairs this view only with a view in the calling screen that
        // uses the same transition name "t".
        ViewCompat.setTransitionName(img_goods_icon1, "t");
        tv_money_all = (TextView) findViewById(R.id.tv_money_all);
        tv_money_bug = (TextView) findViewById(R.id.tv_money_bug);
        tv_money_need = (TextView) findViewById(R.id.tv_money_need);
        bar = (ProgressBar) findViewById(R.id.progress);
        tv_des = (TextView) findViewById(R.id.tv_des);
        layout_1 = (LinearLayout) findViewById(R.id.layout_1);
        layout_2 = (LinearLayout) findViewById(R.id.layout_2);
        mListView = (MyListView) findViewById(R.id.listview);
        img_arrow1 = (ImageView) findViewById(R.id.img_arrow1);
        img_arrow2 = (ImageView) findViewById(R.id.img_arrow2);
        mWebView=(MyWebView)findViewById(R.id.mWebView);
        layout_middle1 = (RelativeLayout) findViewById(R.id.layout_middle_p1);
        layout_middle2 = (RelativeLayout) findViewById(R.id.layout_middle_p2);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_time = (TextView) findViewById(R.id.tv_time);
        img_line=(ImageView)findViewById(R.id.img_line);
        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        // The request is asynchronous, so the lines below run first with the intent's values. The
        // server's counts then overwrite the three money texts when the response arrives.
        getDetailData();
        // URL is res_url followed by the shop_image format filled with goodsId and 1.
        ImageLoaderUtil.displayImage(GameConstant.res_url+StringUtils.getStringFormatValue(ShopCloudBuyActivity2.this,
                R.string.shop_image, goodsInfo.goodsId,1), img_goods_icon1, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int imgW = loadedImage.getWidth();
                int imgH = loadedImage.getHeight();
                // The cast requires the image's parent to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_goods_icon1.getLayoutParams();
                lp.width = displayWidth ;
                // Scales to full screen width while keeping the aspect ratio. Multiplying before
                // dividing keeps integer precision: for displayWidth 1080 and a 600x400 image,
                // 1080*400/600 = 720.
                lp.height = displayWidth * imgH / imgW;
                img_goods_icon1.setLayoutParams(lp);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // Limited items hide the progress block and show a people count of totalCount - count.
        // That is the same figure used as "bought" below; for example 100 - 30 = 70.
        if(goodsInfo.limited){
            layout_middle1.setVisibility(View.GONE);
            layout_middle2.setVisibility(View.VISIBLE);
            tv_people.setText(StringUtils.getStringFormatValue(this, R.string.cloud_people, goodsInfo.totalCount - goodsInfo.count));
        }else{
            layout_middle1.setVisibility(View.VISIBLE);
            layout_middle2.setVisibility(View.GONE);
        }

        // Without a detailUrl the detail row and its separator are hidden, so layout_2 can never
        // be clicked and the web view is never loaded.
        if(StringUtils.isEmpty(goodsInfo.detailUrl)) {
            layout_2.setVisibility(View.GONE);
            img_line.setVisibility(View.GONE);
        } else {
            layout_2.setVisibility(View.VISIBLE);
            img_line.setVisibility(View.VISIBLE);
        }

        // The result is stored back on goodsInfo.
        goodsInfo.calFinishTime=DateUtil.getDate(goodsInfo.finishTime, time);
        // The item counts as finished when no time is left (empty or "0") or when gettedId is
        // positive. Only limited items change tv_time; for other items it keeps its layout text.
        if(StringUtils.isEmpty(goodsInfo.calFinishTime)||"0".equals(goodsInfo.calFinishTime)||goodsInfo.gettedId>0) {
            if(goodsInfo.limited){
                tv_time.setText(R.string.cloud_finish);
            }
        } else {
            if(goodsInfo.limited){
                tv_time.setText(StringUtils.getStringFormatValue(this, R.string.cloud_day, goodsInfo.calFinishTime));
            }
        }

        if(!goodsInfo.limited) {//limited false, 进度条和状态
            tv_money_all.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity2.this,
                    R.string.shop_buy_all, goodsInfo.totalCount));
            tv_money_bug.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity2.this,
                    R.string.shop_buyed, goodsInfo.totalCount-goodsInfo.count));
            tv_money_need.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity2.this,
                    R.string.shop_buy_need, goodsInfo.count));
            // For totalCount 100 and count 30 the bar shows 70 of 100, the bought portion.
            bar.setMax(goodsInfo.totalCount);
            bar.setProgress(goodsInfo.totalCount-goodsInfo.count);
        }

        // Issue label reads "第N期", for example "第12期" for issue 12.
        tv_des.setText("第"+goodsInfo.issue+"期");
    }

    /**
     * Posts goodsId and issue as strings and parses the reply as GoodsSingleBean. The progress
     * dialog opened here is closed only in onFinish.
     */
    private void getDetailData() {
        showProgressDialog();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("goodsId", "" + goodsInfo.goodsId);
        params.put("issue", "" + goodsInfo.issue);
        RequestHelper.reqPostData(this, GoodsSingleBean.class, params, null,
                new IResponseListener() {

                    @Override
                    public void onReqStart() {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        final GoodsSingleBean bean = (GoodsSingleBean) data;
                        if (bean.status == 1 && bean != null) {
                            // Only the three money texts are refreshed from the server. The
                            // progress bar, tv_people and goodsInfo keep the intent's values.
                            GoodsInfo info = bean.detail;
                            tv_money_all.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity2.this,
                                    R.string.shop_buy_all, info.totalCount));
                            tv_money_bug.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity2.this,
                                    R.string.shop_buyed, info.totalCount-info.count));
                            tv_money_need.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity2.this,
                                    R.string.shop_buy_need, info.count));

                        } else {
                            // Falls back to the generic error text when the server sends no
                            // message.
                            showToast(bean.message != null ? bean.message : getResources().getString(R.string.wrong_default));
                        }
                    }

                    @Override
                    public void onFinish() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onFailure(Object failDetail) {
                        showToast(R.string.wrong_default);
                    }
                });
    }

    /**
     * Requests the first page (index 1) of up to 50 purchase records for this goods and issue,
     * parsed as GoodsBean.
     */
    private void getBuyPeopleData() {
        showProgressDialog();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("goodsId", "" + goodsInfo.goodsId);
        params.put("issue", "" + goodsInfo.issue);
        params.put("index", "1");
        params.put("pageSize", "50");
        RequestHelper.reqPostData(this, GoodsBean.class, params, 2,
                new IResponseListener() {

                    @Override
                    public void onReqStart() {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean bean = (GoodsBean) data;
                        if (bean.status == 1) {
                            // An empty list gives a toast and leaves listBuyRecord empty, so the
                            // next expand retries. A null detail changes nothing.
                            if (bean.detail != null && bean.detail.size() == 0) {
                                showToast("该商品无人购买");
                            } else if (bean.detail != null && bean.detail.size() > 0) {
                                listBuyRecord = bean.detail;
                                // When the detail row exists, a 1-pixel gray line with 10dp of
                                // left padding is added as a footer. It separates the list from
                                // that row and goes in before setAdapter, which older ListView
                                // versions require. Because records are fetched only while the
                                // list is empty, the footer is added at most once after a
                                // non-empty result.
                                if(!StringUtils.isEmpty(goodsInfo.detailUrl)) {
                                    ImageView imageLine=new ImageView(ShopCloudBuyActivity2.this);
                                    imageLine.setImageResource(R.color.line_gray);
                                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(displayWidth, 1);
                                    imageLine.setPadding(MyUtils.dip2px(ShopCloudBuyActivity2.this,10), 0, 0, 0);
                                    imageLine.setLayoutParams(lp);
                                    mListView.addFooterView(imageLine);
                                }
                                // A new adapter is built over the freshly assigned list rather
                                // than updating an old one.
                                recordAdapter = new BuyRecordAdapter(ShopCloudBuyActivity2.this, listBuyRecord);
                                mListView.setAdapter(recordAdapter);
                            }
                        } else {
                            showToast(bean.message != null ?
                                    bean.message : getResources().getString(R.string.wrong_default));

                        }
                    }

                    @Override
                    public void onFinish() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onFailure(Object failDetail) {
                        showToast(R.string.wrong_default);

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each row's arrow shows forward when collapsed and down when expanded, and is kept in
        // step with the matching view's visibility.
        switch (v.getId()) {
            case R.id.layout_1:
                if (mListView.getVisibility() == View.VISIBLE) {
                    mListView.setVisibility(View.GONE);
                    img_arrow1.setImageResource(R.drawable.icon_forward);
                } else {
                    // The list is shown at once and fills in when the request succeeds.
                    if (listBuyRecord == null || listBuyRecord.size() == 0 ) {
                        getBuyPeopleData();
                    }
                    mListView.setVisibility(View.VISIBLE);
                    img_arrow1.setImageResource(R.drawable.arrow_down);
                    // The separator stays hidden after the list collapses again; nothing in this
                    // class shows it afterwards.
                    img_line.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    img_arrow2.setImageResource(R.drawable.icon_forward);
                }

                break;
            case R.id.layout_2:
                if (mWebView.getVisibility() == View.VISIBLE) {
                    mWebView.setVisibility(View.GONE);
                    img_arrow2.setImageResource(R.drawable.icon_forward);
                } else {
                    img_arrow1.setImageResource(R.drawable.icon_forward);
                    mListView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    img_arrow2.setImageResource(R.drawable.arrow_down);
                    // A null URL means nothing has been loaded yet. Settings are applied and the
                    // page loaded only on the first open; later opens just reveal the existing
                    // page.
                    if(mWebView.getUrl()==null) {
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        mWebView.getSettings().setSupportZoom(true);
                        mWebView.getSettings().setBuiltInZoomControls(true);
                        mWebView.getSettings().setLoadsImagesAutomatically(true);
                        mWebView.getSettings().setDefaultFontSize(16);
                        // A color of 0 is fully transparent, so the activity background shows
                        // through.
                        mWebView.setBackgroundColor(0);
                        mWebView.setWebViewClient(new WebViewClient() {
                            // every navigation is redirected back to the goods detail page
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(goodsInfo.detailUrl);
                                // Returning true marks the navigation as handled, so the WebView
                                // never loads the clicked target itself.
                                return true;
                            }
                        });
                        mWebView.loadUrl(goodsInfo.detailUrl);
                    }
                }

                break;
        }
    }
}
