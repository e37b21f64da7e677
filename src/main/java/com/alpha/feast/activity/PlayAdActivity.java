/*
 * Base screen for answering one question card: the "type" extra (default PLAY_NINEPATH) records
 * which game mode opened it. changeToAdFragment picks a PlayAdFragment subclass from the
 * question's type and qType, then shows it through changeToFragment. The Bundle it passes always
 * carries the question info and the mode. Only the brand and activity modes also carry the brand
 * id, round number and round details.
 */
package com.alpha.feast.activity;

import android.os.Bundle;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.bean.BrandsDetailBean;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.fragment.CodeCheckFragment;
import com.alpha.feast.fragment.PlayAdChoiceImageFragment;
import com.alpha.feast.fragment.PlayAdChoiceTextFragment;
import com.alpha.feast.fragment.PlayAdFillInFragment;
import com.alpha.feast.fragment.PlayAdFragment;
import com.alpha.feast.fragment.RequestAlongFragment;
import com.alpha.feast.fragment.RequestMultiFragment;
import com.alpha.feast.fragment.RequestRatioFragment;

public class PlayAdActivity extends BaseActivity {

	/**
	 * Mode codes 1 to 6 are read from the "type" extra and copied into each fragment's Bundle.
	 */
	public static final int PLAY_NINEPATH=1;
	public static final int PLAY_BRAND=2;
	public static final int PLAY_FLOATER=3;
	public static final int PLAY_AIRPLANE=4;
	public static final int PLAY_ACTIVITY=5;
	public static final int PLAY_CHALLENGE=6;
	
	public QuestionBean questionBean;
	/**
	 * Holds the last fragment created by changeToAdFragment.
	 */
	public PlayAdFragment playAdFragment = null;
	
	public int type;// 闯关or品牌
	public int currentPosition=0;//显示第几页
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type=getIntent().getIntExtra("type", PLAY_NINEPATH);
    }
	
	public void changeToAdFragment(QuestionBean.QuestionInfo info) {
		// Shortcut for modes that have no brand data: the id and round are 0 and the round info is
		// null.
		changeToAdFragment(info, 0, 0, null);
	}
	/**
	 * 品牌特有
	 */
	public void changeToAdFragment(QuestionBean.QuestionInfo info, int brandId, int round, BrandsDetailBean.BrandRound brandRound) {
		// Nothing is built or shown once the activity is finishing.
		if(!isFinishing()){
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			bundle.putSerializable("type", type);
			// Only PLAY_BRAND and PLAY_ACTIVITY add the brand keys, so fragments in other modes
			// find no "id", "round" or "brandRound".
			if(type==PLAY_BRAND||type==PLAY_ACTIVITY){
				bundle.putSerializable("id", brandId);// 品牌ID
				bundle.putSerializable("round", round);// 第几轮
				bundle.putSerializable("brandRound", brandRound);// 品牌某轮的信息
			}
			// Types 0 and 3 choose by qType: 0 for fill-in, 1 for text choice, 2 for image choice.
			// Type 1 picks a request fragment and type 2 always uses CodeCheckFragment. Any other
			// type shows nothing.
			switch (info.type) {
			case 0://普通填空 &点餐填空
			case 3:
				switch (info.qType) {
				case 0:
					playAdFragment = new PlayAdFillInFragment();
					break;
				case 1://文字选择
					playAdFragment = new PlayAdChoiceTextFragment();
					break;
				case 2://图片选择
					playAdFragment = new PlayAdChoiceImageFragment();
					break;
				}
				changeToFragment(playAdFragment, bundle, false);
				break;

			case 1://问题广告
					   //1是普通聊天，3是纯文字，4是纯图片小表情，5是带图片的大表情
				switch (info.qType) {
				case 1:
					playAdFragment = new RequestAlongFragment();
					break;
				case 3:
				case 4:
					playAdFragment = new RequestMultiFragment();
					break;
				case 5:
					playAdFragment = new RequestRatioFragment();
					break;
				default:
					break;
				}
				changeToFragment(playAdFragment, bundle, false);
				break;
			case 2://请选择验证码
				// The code-check screen ignores qType.
				playAdFragment = new CodeCheckFragment();
				changeToFragment(playAdFragment, bundle, false);
				break;
				
			}
		}
	}
	
}
