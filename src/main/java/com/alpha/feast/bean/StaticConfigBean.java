/*
 * Holds the StaticDatas/GetConfig reply: advert arrays, two ModelConfig blocks, a GameConfigs
 * block and achievement entries, all parsed by Gson through the Type from getTypeToken.
 * singleModelConfig and brandModeConfig share one class, so both JSON blocks must use the same
 * field keys.
 */
package com.alpha.feast.bean;

import com.alpha.feast.volley.GsonObj;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class StaticConfigBean implements GsonObj, Serializable {
	private static final long serialVersionUID = -2123438654151599403L;

	@Override
	public String getInterface() {
		return "StaticDatas/GetConfig";
	}

	@Override
	public Type getTypeToken() {
		return new TypeToken<StaticConfigBean>() {
		}.getType();
	}

	@Expose
	public int status;// 结果
	@Expose
	public String message;

	@Expose
	public List<Integer[]> advs;

	@Expose
	public ModelConfig singleModelConfig;

	@Expose
	public ModelConfig brandModeConfig;

	@Expose
	public GameConfigs gameConfigs;

	@Expose
	public List<AchievementsBean.Achievement> achievements;

	/**
	 * Gson binds by exact field name, so these capitalized names must match the JSON keys letter
	 * for letter unless a naming policy is set on the Gson.
	 */
	public class GameConfigs implements Serializable {
		private static final long serialVersionUID = 1333L;
		@Expose
		public int MaxFriends;
		@Expose
		public int MaxEnergy;
		@Expose
		public int PerEnergyMinute;
		@Expose
		public int InitTickets;
		@Expose
		public int CriticalTopUsersCount;
		@Expose
		public int InitDriftbottle;
		@Expose
		public int PerSendDriftbottle;
		@Expose
		public int MaxGiftReceive;
		@Expose
		public int MaxBirthdayGiftReceive;
		@Expose
		public int MaxGiftSend;

		@Expose
		public int ResetTime;
		@Expose
		public int RandomCount;

		@Expose
		public int AirPlaneBackHours;

		//主题回答的最多的问题类型
		@Expose
		public int MaxTextSelectionQuestionsCount;
		@Expose
		public int MaxTextFillQuestionsCount;
		@Expose
		public int MaxImageSelectionQuestionsCount;
	}

	public class ModelConfig implements Serializable {
		private static final long serialVersionUID = 1333L;
		@Expose
		public double QuestionnairesChance;
		@Expose
		public int ErrEnergy_0;
		@Expose
		public int ErrEnergy_1;
		@Expose
		public int ErrEnergy_2;
		@Expose
		public int ErrEnergy_3;
		@Expose
		public int ErrEnergy_4;
		@Expose
		public int ErrEnergy_5;
		@Expose
		public int PerEnergy;
		@Expose
		public int AnswerImgEnergy;
	}

}
