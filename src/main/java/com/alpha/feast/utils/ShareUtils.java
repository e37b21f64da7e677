/*
 * Shows share dialogs and sends a bitmap with server-supplied text to a social platform through
 * the Umeng UMSocialService. Each of the three show methods builds a dialog whose four buttons
 * carry a MyOnclickListener fixed to one SHARE_MEDIA target and one type number, and a click calls
 * share. share takes the url, title and text for that target and type from a ShareContentBean
 * cached as JSON in preferences, fetching it first when it is absent. It then hands them to one of
 * four senders, which set the share media and call directShare. Only one dialog is held at a time,
 * in a static field that each show method clears first through closeDialog.
 */
package com.alpha.feast.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.ShareContentBean;
import com.alpha.feast.volley.IResponseListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtils {

    /**
     * The one dialog opened by any of the show methods, or null when none is open. Because all of
     * them share it, opening one dialog dismisses the one before.
     */
    private static Dialog dialog;

    /**
     * Dismisses the shared dialog if there is one and always resets the field to null, so the next
     * show method starts from nothing.
     */
    public static void closeDialog() {
        if (dialog != null) {
            // An exception from dismiss is only printed, so the field below is still cleared.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }


    // 问答的分享
    public static Dialog showQuestionsShareDialog(final UMSocialService mController, final Activity context, final Bitmap bitmap,
                                                  int displayWidth, int height) {
        // Builds the question share dialog: the window is height tall and 96% of displayWidth
        // wide, the image is scaled to 75% of displayWidth, and the buttons use the four-argument
        // listener, so type is 0. It returns the same object that is stored in the static field.
        closeDialog();
        dialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // 自定义方法，设置自定义dialog的特征
        Window dialogWindow = dialog.getWindow();
        // The attributes are changed in place and applied with setAttributes below. Gravity CENTER
        // puts the dialog in the middle of the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        lp.height = height;
        // With displayWidth 1080 the dialog is (int)(1080 * 0.96) = 1036 pixels wide, because the
        // cast drops the fraction.
        lp.width = (int) (displayWidth * 0.96);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        // show runs before the children are looked up. findViewById still works, because
        // contentView is already inflated and set.
        dialog.show();


        ImageView img = (ImageView) contentView.findViewById(R.id.img_ad);
        // The cast requires img_ad's parent in dialog_share to be a LinearLayout. Any other parent
        // type throws ClassCastException.
        LinearLayout.LayoutParams imgl = (LinearLayout.LayoutParams) img.getLayoutParams();

        imgl.width = (int) (displayWidth * 0.75);
        // This keeps the bitmap's aspect ratio, and multiplying before dividing keeps integer
        // precision. Example: displayWidth 1080 gives width 810, so a bitmap 400 wide and 600 high
        // gets height 600*810/400 = 1215. bitmap must be non-null with a nonzero width here.
        imgl.height = bitmap.getHeight() * imgl.width / bitmap.getWidth();
        img.setLayoutParams(imgl);
        img.setImageBitmap(bitmap);

        TextView tv_share1 = (TextView) contentView.findViewById(R.id.tv_share1);
        TextView tv_share2 = (TextView) contentView.findViewById(R.id.tv_share2);
        TextView tv_share3 = (TextView) contentView.findViewById(R.id.tv_share3);
        TextView tv_share4 = (TextView) contentView.findViewById(R.id.tv_share4);
        ImageButton close = (ImageButton) contentView.findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through closeDialog clears the static field as well as dismissing the
                // window.
                closeDialog();
            }
        });
        // 设置监听事件
        tv_share1.setOnClickListener(new MyOnclickListener(mController, context, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE));
        // Like tv_share1 above, each button is tied to one media: WEIXIN_CIRCLE, WEIXIN, QQ and
        // SINA in that order. With type 0, share selects the ques_* texts, except for WEIXIN,
        // which has no case 0.
        tv_share2.setOnClickListener(new MyOnclickListener(mController, context, bitmap, SHARE_MEDIA.WEIXIN));
        tv_share3.setOnClickListener(new MyOnclickListener(mController, context, bitmap, SHARE_MEDIA.QQ));
        tv_share4.setOnClickListener(new MyOnclickListener(mController, context, bitmap, SHARE_MEDIA.SINA));

        return dialog;
    }


    /**
     * Uses the same dialog_share layout as the question dialog, with four differences. No height
     * is set, so lp.height keeps what the window already had. The width is 90% of displayWidth,
     * tv_tip is hidden, and every button gets type 7.
     */
    public static Dialog showMyQrc(final UMSocialService mController, final Activity context, final Bitmap bitmap,
                                   int displayWidth) {
        closeDialog();
        dialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // 自定义方法，设置自定义dialog的特征
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // With displayWidth 1080 this gives (int)(1080 * 0.9) = 972 pixels.
        lp.width = (int) (displayWidth * 0.9);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        ImageView img = (ImageView) contentView.findViewById(R.id.img_ad);
        LinearLayout.LayoutParams imgl = (LinearLayout.LayoutParams) img.getLayoutParams();

        imgl.width = (int) (displayWidth * 0.75);
        // This uses the same aspect-ratio scaling as the question dialog, so bitmap must again be
        // non-null with a nonzero width.
        imgl.height = bitmap.getHeight() * imgl.width / bitmap.getWidth();
        img.setLayoutParams(imgl);
        img.setImageBitmap(bitmap);

        TextView tv_share1 = (TextView) contentView.findViewById(R.id.tv_share1);
        TextView tv_share2 = (TextView) contentView.findViewById(R.id.tv_share2);
        TextView tv_share3 = (TextView) contentView.findViewById(R.id.tv_share3);
        TextView tv_share4 = (TextView) contentView.findViewById(R.id.tv_share4);
        TextView tv_tip= (TextView) contentView.findViewById(R.id.tv_tip);
        // GONE also takes tv_tip out of layout, so the space it used collapses.
        tv_tip.setVisibility(View.GONE);
        ImageButton close = (ImageButton) contentView.findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        // 设置监听事件
        tv_share1.setOnClickListener(new MyOnclickListener(mController, context, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, 7));
        // Type 7 has a case only in share's last branch, which covers SINA and any other media not
        // named before it. For WEIXIN_CIRCLE, WEIXIN and QQ no case matches, so url, title and
        // text stay empty strings.
        tv_share2.setOnClickListener(new MyOnclickListener(mController, context, bitmap, SHARE_MEDIA.WEIXIN, 7));
        tv_share3.setOnClickListener(new MyOnclickListener(mController, context, bitmap, SHARE_MEDIA.QQ, 7));
        tv_share4.setOnClickListener(new MyOnclickListener(mController, context, bitmap, SHARE_MEDIA.SINA, 7));

        return dialog;
    }

    /**
     * Builds the goods share dialog from dialog_share_goods, where four RelativeLayout rows act as
     * the buttons and all use type 8. It returns nothing, so callers reach this dialog only
     * through closeDialog.
     */
    public static void showShareDialogGoods(final UMSocialService mController, final BaseActivity activity,
                                            final Bitmap bitmap, String value) {

        // When the activity is finishing, the whole body is skipped, closeDialog included, so any
        // earlier dialog stays as it was.
        if (!activity.isFinishing()) {
            closeDialog();
            dialog = new Dialog(activity, R.style.dialog);
            final LayoutInflater inflater = LayoutInflater.from(activity);
            final View v = inflater.inflate(R.layout.dialog_share_goods, null);
            dialog.setContentView(v);
            dialog.setCancelable(true);
            // 自定义方法，设置自定义dialog的特征
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);

            // The width comes from the activity's displayWidth field, not from a parameter. A
            // value of 1080 gives 972 pixels.
            lp.width = (int) (activity.displayWidth * 0.9);
            dialogWindow.setAttributes(lp);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            RelativeLayout layout1 = (RelativeLayout) v.findViewById(R.id.layout1);
            RelativeLayout layout2 = (RelativeLayout) v.findViewById(R.id.layout2);
            RelativeLayout layout3 = (RelativeLayout) v.findViewById(R.id.layout3);
            RelativeLayout layout4 = (RelativeLayout) v.findViewById(R.id.layout4);

            ImageButton close = (ImageButton) v.findViewById(R.id.img_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDialog();
                }
            });
            // 设置监听事件
            layout1.setOnClickListener(new MyOnclickListener(mController, activity, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE, 8));
            // The rows map to WEIXIN_CIRCLE, WEIXIN, QQ and SINA in order. Type 8 has a buy_* case
            // in every branch of share, so each row gets texts.
            layout2.setOnClickListener(new MyOnclickListener(mController, activity, bitmap, SHARE_MEDIA.WEIXIN, 8));
            layout3.setOnClickListener(new MyOnclickListener(mController, activity, bitmap, SHARE_MEDIA.QQ, 8));
            layout4.setOnClickListener(new MyOnclickListener(mController, activity, bitmap, SHARE_MEDIA.SINA, 8));
        }
    }

    /**
     * listener
     */
    static class MyOnclickListener implements View.OnClickListener {
        /**
         * Selects the text set in share. It is 0 when the four-argument constructor is used, and
         * otherwise the value passed in (7 or 8 from the show methods).
         */
        private int type = 0;
        private Activity context;
        private Bitmap bitmap;
        private com.umeng.socialize.bean.SHARE_MEDIA media;
        private UMSocialService mController;

        /**
         * type keeps its initial value 0.
         */
        public MyOnclickListener(UMSocialService mController, Activity context, Bitmap bitmap, com.umeng.socialize.bean.SHARE_MEDIA media) {
            this.context = context;
            this.bitmap = bitmap;
            this.media = media;
            this.mController = mController;
        }

        public MyOnclickListener(UMSocialService mController, Activity context, Bitmap bitmap, com.umeng.socialize.bean.SHARE_MEDIA media, int type) {
            this.context = context;
            this.bitmap = bitmap;
            this.media = media;
            this.mController = mController;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Every click calls share again, so the preference cache is read each time, and a
            // request is sent while the cache is still empty.
            share(mController, context, bitmap, media, type);
        }

    }

    /***
     * 分享
     *
     * @param context
     * @param bitmap
     * @param media
     */
    public static void share(final UMSocialService mController, final Activity context, final Bitmap bitmap, final com.umeng.socialize.bean.SHARE_MEDIA media, final int type2) {
        // Resolves url, title and text for the given media and type2 from the cached
        // ShareContentBean, fills in the placeholders, and passes the result to the sender for
        // that media. The three values start as empty strings, so a type2 with no case in the
        // chosen branch sends empty url, title and text.
        final PreferenceOperateUtils preferenceUtils = new PreferenceOperateUtils(context);
        // The cache is a Gson JSON string of ShareContentBean under the key "share". The null
        // default stands for an absent cache.
        String value = preferenceUtils.getString("share", null);
        String shareContent = "";
        String shareUrl = "";
        String shareTitle = "";
        if (StringUtils.isEmpty(value)) {
            // Fetches the share texts. onReqStart, onFinish and onFailure do nothing, so after a
            // failed request the cache stays empty and nothing is shared by that request.
            RequestHelper.reqPostData(context, ShareContentBean.class, null, null, new IResponseListener() {
                @Override
                public void onSuccess(Object data) {
                    ShareContentBean bean = (ShareContentBean) data;
                    // Only a positive status is stored. Otherwise the cache stays empty, and the
                    // next share call requests again.
                    if (bean.status > 0) {
                        // Stores the config's clientInfoVersion next to the cached texts, under
                        // "nowShareVersion".
                        preferenceUtils.setInt("nowShareVersion", MyApplication.getInstance().getConfigInfo().clientInfoVersion);
                        preferenceUtils.setString("share", MyApplication.getInstance().getGson().toJson(bean));
                        // This repeated call finds "share" set, so it skips the request and goes
                        // on to build and send the share.
                        share(mController, context, bitmap, media, type2);
                    }
                }

                @Override
                public void onReqStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(Object info) {

                }
            });

        }
        // The preference is read right after the request above is sent, not after it answers, so
        // on the first share the cached texts are still absent here. The request shares again once
        // it has stored them.
        ShareContentBean bean = MyApplication.getInstance().getGson()
                .fromJson(preferenceUtils.getString("share", null), ShareContentBean.class);
        // share texts are not cached yet; the request above fills them in
        if (bean == null) {
            return;
        }
        // inviteCode replaces every "#" in the chosen text just before sending.
        String invitecode = MyApplication.getInstance().inviteCode;
        // media picks both the *_qq, *_wx, *_wxq or *_xl text sets and the sender. Any media other
        // than QQ, WEIXIN and WEIXIN_CIRCLE falls into the last branch.
        if (media == SHARE_MEDIA.QQ) {

            // type2 picks the text set: 0 ques, 2 achi, 3 syn, 4 addfriend, 5 cloud, 6 com, 8 buy,
            // 9 turn. The QQ branch has no case 7.
            switch (type2) {
                case 0:
                    shareUrl = bean.datas.ques_qq.url;
                    shareTitle = bean.datas.ques_qq.title;
                    shareContent = bean.datas.ques_qq.text;
                    break;
                case 2:
                    shareUrl = bean.datas.achi_qq.url;
                    shareTitle = bean.datas.achi_qq.title;

                    // "$" in the text becomes the user's name, or the mobile when name is null. If
                    // both are null, shareContent stays the empty string. String.replace swaps
                    // every literal "$", not a regex.
                    if (MyApplication.getInstance().getUserInfo().name != null) {
                        shareContent = bean.datas.achi_qq.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                    } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                        shareContent = bean.datas.achi_qq.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                    }
                    break;
                case 3:
                    shareUrl = bean.datas.syn_qq.url;
                    shareContent = bean.datas.syn_qq.text;
                    shareTitle = bean.datas.syn_qq.title;
                    break;
                case 4:
                    shareUrl = bean.datas.addfriend_qq.url;
                    shareTitle = bean.datas.addfriend_qq.title;
                    if (MyApplication.getInstance().getUserInfo().name != null) {
                        shareContent = bean.datas.addfriend_qq.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                    } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                        shareContent = bean.datas.addfriend_qq.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                    }
                    break;
                case 5:
                    shareUrl = bean.datas.cloud_qq.url;
                    shareTitle = bean.datas.cloud_qq.title;
                    shareContent = bean.datas.cloud_qq.text;
                    break;
                case 6:
                    shareUrl = bean.datas.com_qq.url;
                    shareTitle = bean.datas.com_qq.title;
                    shareContent = bean.datas.com_qq.text;
                    break;
                case 8:
                    shareUrl = bean.datas.buy_qq.url;
                    shareTitle = bean.datas.buy_qq.title;
                    shareContent = bean.datas.buy_qq.text;
                    break;
                case 9:
                    // Appending "" turns a null field into the text "null" instead of leaving it
                    // null.
                    shareUrl = bean.datas.turn_qq.url + "";
                    shareTitle = bean.datas.turn_qq.title + "";
                    shareContent = bean.datas.turn_qq.text + "";
                    break;
            }

            // Example: the text "code #" with inviteCode "X9" becomes "code X9".
            shareContent = shareContent.replace("#", invitecode);
            // The QQ sender keeps title, url and text as separate fields.
            shareQQContent(mController, context, bitmap, media, shareContent, shareUrl, shareTitle);

        } else if (media == SHARE_MEDIA.WEIXIN) {
            // This branch has no case 0 or 7. So the WEIXIN button of the question dialog and of
            // showMyQrc sends empty url, title and text.
            switch (type2) {
                case 2:
                    shareUrl = bean.datas.achi_wx.url;
                    shareTitle = bean.datas.achi_wx.title;

                    if (MyApplication.getInstance().getUserInfo().name != null) {
                        shareContent = bean.datas.achi_wx.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                    } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                        shareContent = bean.datas.achi_wx.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                    }
                    break;
                case 3:
                    shareUrl = bean.datas.syn_wx.url;
                    shareContent = bean.datas.syn_wx.text;
                    shareTitle = bean.datas.syn_wx.title;
                    break;
                case 4:
                    shareUrl = bean.datas.addfriend_wx.url;
                    shareTitle = bean.datas.addfriend_wx.title;
                    if (MyApplication.getInstance().getUserInfo().name != null) {
                        shareContent = bean.datas.addfriend_wx.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                    } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                        shareContent = bean.datas.addfriend_wx.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                    }
                    break;
                case 5:
                    shareUrl = bean.datas.cloud_wx.url;
                    shareTitle = bean.datas.cloud_wx.title;
                    shareContent = bean.datas.cloud_wx.text;
                    break;
                case 6:
                    shareUrl = bean.datas.com_wx.url;
                    shareTitle = bean.datas.com_wx.title;
                    shareContent = bean.datas.com_wx.text;
                    break;
                case 8:
                    shareUrl = bean.datas.buy_wx.url;
                    shareTitle = bean.datas.buy_wx.title;
                    shareContent = bean.datas.buy_wx.text;
                    break;
                case 9:
                    shareUrl = bean.datas.turn_wx.url + "";
                    shareTitle = bean.datas.turn_wx.title + "";
                    shareContent = bean.datas.turn_wx.text + "";
                    break;
            }

            // As in the other branches, this replace needs shareContent to be non-null, so every
            // case must leave a string here.
            shareContent = shareContent.replace("#", invitecode);
            shareWeixinContent(mController, context, bitmap, media, shareContent, shareUrl, shareTitle);

        } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            switch (type2) {
                case 0:
                    shareUrl = bean.datas.ques_wxq.url;
                    shareTitle = bean.datas.ques_wxq.title;
                    shareContent = bean.datas.ques_wxq.text;
                    break;
                case 2:
                    shareUrl = bean.datas.achi_wxq.url;
                    shareTitle = bean.datas.achi_wxq.title;
                    if (MyApplication.getInstance().getUserInfo().name != null) {
                        shareContent = bean.datas.achi_wxq.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                    } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                        shareContent = bean.datas.achi_wxq.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                    }
                    break;
                case 3:
                    shareUrl = bean.datas.syn_wxq.url;
                    shareContent = bean.datas.syn_wxq.text;
                    shareTitle = bean.datas.syn_wxq.title;
                    break;
                case 4:
                    shareUrl = bean.datas.addfriend_wxq.url;
                    shareTitle = bean.datas.addfriend_wxq.title;
                    if (MyApplication.getInstance().getUserInfo().name != null) {
                        shareContent = bean.datas.addfriend_wxq.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                    } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                        shareContent = bean.datas.addfriend_wxq.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                    }
                    break;
                case 5:
                    shareUrl = bean.datas.cloud_wxq.url;
                    shareTitle = bean.datas.cloud_wxq.title;
                    shareContent = bean.datas.cloud_wxq.text;
                    break;
                case 6:
                    shareUrl = bean.datas.com_wxq.url;
                    shareTitle = bean.datas.com_wxq.title;
                    shareContent = bean.datas.com_wxq.text;
                    break;
                case 8:
                    shareUrl = bean.datas.buy_wxq.url;
                    shareTitle = bean.datas.buy_wxq.title;
                    shareContent = bean.datas.buy_wxq.text;
                    break;
                case 9:
                    shareUrl = bean.datas.turn_wxq.url + "";
                    shareTitle = bean.datas.turn_wxq.title + "";
                    shareContent = bean.datas.turn_wxq.text + "";
                    break;
            }

            shareContent = shareContent.replace("#", invitecode);
            // No title is passed. The circle sender uses shareContent as its title.
            shareWeixinContentCircle(mController, context, bitmap, media, shareContent, shareUrl);

        } else {
            // Only this branch has case 7, which takes card_xl's url and text but no title, so
            // shareTitle stays empty.
            switch (type2) {
                case 0:
                    shareUrl = bean.datas.ques_xl.url;
                    shareTitle = bean.datas.ques_xl.title;
                    shareContent = bean.datas.ques_xl.text;
                    break;
                case 2:
                    shareUrl = bean.datas.achi_xl.url;
                    shareTitle = bean.datas.achi_xl.title;
                    if (MyApplication.getInstance().getUserInfo().name != null) {
                        shareContent = bean.datas.achi_xl.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                    } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                        shareContent = bean.datas.achi_xl.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                    }
                    break;
                case 3:
                    shareUrl = bean.datas.syn_xl.url;
                    shareContent = bean.datas.syn_xl.text;
                    shareTitle = bean.datas.syn_xl.title;
                    break;
                case 4:
                    // SMS also reaches this branch. It gets the addfriend_msg set only for type 4,
                    // and for every other type it gets the *_xl texts.
                    if (media == SHARE_MEDIA.SMS) {
                        shareUrl = bean.datas.addfriend_msg.url;
                        shareTitle = bean.datas.addfriend_msg.title;
                        if (MyApplication.getInstance().getUserInfo().name != null) {
                            shareContent = bean.datas.addfriend_msg.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                        } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                            shareContent = bean.datas.addfriend_msg.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                        }
                    } else {
                        shareUrl = bean.datas.addfriend_xl.url;
                        shareTitle = bean.datas.addfriend_xl.title;
                        if (MyApplication.getInstance().getUserInfo().name != null) {
                            shareContent = bean.datas.addfriend_xl.text.replace("$", MyApplication.getInstance().getUserInfo().name);
                        } else if (MyApplication.getInstance().getUserInfo().mobile != null) {
                            shareContent = bean.datas.addfriend_xl.text.replace("$", MyApplication.getInstance().getUserInfo().mobile);
                        }
                    }

                    break;
                case 5:
                    shareUrl = bean.datas.cloud_xl.url;
                    shareTitle = bean.datas.cloud_xl.title;
                    shareContent = bean.datas.cloud_xl.text;
                    break;
                case 6:
                    shareUrl = bean.datas.com_xl.url;
                    shareTitle = bean.datas.com_xl.title;
                    shareContent = bean.datas.com_xl.text;
                    break;
                case 7:
                    shareUrl = bean.datas.card_xl.url;
                    shareContent = bean.datas.card_xl.text;
                    break;
                case 8:
                    shareUrl = bean.datas.buy_xl.url;
                    shareTitle = bean.datas.buy_xl.title;
                    shareContent = bean.datas.buy_xl.text;
                    break;
                case 9:
                    shareUrl = bean.datas.turn_xl.url + "";
                    shareTitle = bean.datas.turn_xl.title + "";
                    shareContent = bean.datas.turn_xl.text + "";
                    break;
            }

            shareContent = shareContent.replace("#", invitecode);
            // Unlike the other senders, shareBaseContent gets the url appended to the text rather
            // than as a separate field.
            shareBaseContent(mController, context, bitmap, media, shareContent, shareUrl, shareTitle);

        }
    }

    /**
     * bitmap 图片
     */
    private static void shareBaseContent(final UMSocialService mController, final Activity context, Bitmap bitmap, com.umeng.socialize.bean.SHARE_MEDIA media,
                                         String shareContent, String shareUrl, String shareTitle) {

        // Text and url are joined with no separator: the text "Join X9" and the url "u" give "Join
        // X9u". Any separator must already end the text.
        mController.setShareContent(shareContent + shareUrl);
        // A null bitmap falls back to the app icon drawable. Each of the four senders has the same
        // fallback.
        if (bitmap != null) {
            mController.setShareMedia(new UMImage(context, bitmap));
        } else {
            mController.setShareMedia(new UMImage(context, R.drawable.icon));
        }
        // directShare posts straight to media. The listener only reports the outcome with a toast.
        mController.directShare(context, media, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 200 shows the success toast. Every other code shows a failure toast with the
                // code, plus the authorization text for -101. Unlike the other three senders, this
                // one also shows a toast for 40000.
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast.makeText(context,
                            "分享失败[" + eCode + "] " + eMsg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 微信的分享
     */
    private static void shareWeixinContent(final UMSocialService mController, final Context context, Bitmap bitmap, com.umeng.socialize.bean.SHARE_MEDIA media,
                                           String shareContent, String shareUrl, String title) {


        // A WeiXinShareContent carries the image, url, text and title, and it is registered as the
        // controller's share media before directShare.
        WeiXinShareContent weixinContent = new WeiXinShareContent();

        if (bitmap != null) {
            weixinContent.setShareMedia(new UMImage(context, bitmap));
        } else {
            weixinContent.setShareMedia(new UMImage(context, R.drawable.icon));
        }

        // url and text are set only for a non-null shareContent. Coming from share the value is
        // never null, because replace has already run on it.
        if (shareContent != null) {
            weixinContent.setTargetUrl(shareUrl);
            weixinContent.setShareContent(shareContent);
        }
        weixinContent.setTitle(title);
        System.out.println("shareUrl==" + shareUrl);
        System.out.println("shareContent==" + shareContent);
        // This replaces whatever share media the controller held from an earlier share.
        mController.setShareMedia(weixinContent);
        mController.directShare(context, media, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 200 shows the success toast, and 40000 is passed over with no message. Other
                // codes show the failure toast with the code.
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (eCode == 40000) {
                    // no message for this code
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast.makeText(context,
                            "分享失败[" + eCode + "] " + eMsg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 微信朋友圈分享
     */
    private static void shareWeixinContentCircle(final UMSocialService mController, final Context context,
                                                 Bitmap bitmap, com.umeng.socialize.bean.SHARE_MEDIA media,
                                                 String shareContent, String shareUrl) {
        // The circle content gets the same image fallback, then url and text, before being set on
        // the controller.
        CircleShareContent circleMedia = new CircleShareContent();

        if (bitmap != null) {
            circleMedia.setShareMedia(new UMImage(context, bitmap));
        } else {
            circleMedia.setShareMedia(new UMImage(context, R.drawable.icon));
        }
        // The share text serves as both the title and the body.
        circleMedia.setTitle(shareContent);
        circleMedia.setTargetUrl(shareUrl);
        circleMedia.setShareContent(shareContent);
        mController.setShareMedia(circleMedia);

        mController.directShare(context, media, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // This uses the same outcome handling as the WEIXIN sender: success toast for 200,
                // silence for 40000, and a failure toast with the code otherwise.
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (eCode == 40000) {
                    // no message for this code
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }
                    Toast.makeText(context,
                            "分享失败[" + eCode + "] " + eMsg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * QQ分享
     */
    private static void shareQQContent(final UMSocialService mController, final Context context, Bitmap bitmap, com.umeng.socialize.bean.SHARE_MEDIA media,
                                       String shareContent, String shareUrl, String shareTitle) {


        // QQShareContent takes title, url and text as separate fields, so the url is not appended
        // to the text.
        QQShareContent qqShareContent = new QQShareContent();
        if (bitmap != null) {

            qqShareContent.setShareMedia(new UMImage(context, bitmap));
        } else {
            qqShareContent.setShareMedia(new UMImage(context, R.drawable.icon));
        }

        qqShareContent.setTitle(shareTitle);
        qqShareContent.setTargetUrl(shareUrl);
        qqShareContent.setShareContent(shareContent);

        // Setting this as the controller's share media makes directShare below send it to QQ.
        mController.setShareMedia(qqShareContent);

        mController.directShare(context, media, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                // 200 shows the success toast and 40000 shows nothing. Any other code shows the
                // failure toast with the code, and for -101 it adds the authorization text.
                if (eCode == 200) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                } else if (eCode == 40000) {
                    // no message for this code
                } else {
                    String eMsg = "";
                    if (eCode == -101) {
                        eMsg = "没有授权";
                    }

                    if (eCode == 40000) {
                        // no message for this code
                    } else {
                        Toast.makeText(context, "分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
