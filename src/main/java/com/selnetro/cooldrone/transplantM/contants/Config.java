/*
 * Gathers the fixed value sets used by the camera control code: result codes, report kinds, file
 * kinds, on/off states, menu item indexes and two parallel command lists, plus a small holder for
 * card space figures. Config has no fields or methods of its own. Every nested enum is implicitly
 * static, so it is reached as Config.CFM_CMD and so on. No constant is given an explicit number,
 * so each one's ordinal is its position in its list. Inserting or reordering a constant changes
 * the ordinal of every constant after it.
 */
package com.selnetro.cooldrone.transplantM.contants;

/**
 * Config holds no state. An instance is needed only to create a CARD_CAPCITY.
 */
public class Config
{

	/**
	 * MSG_SDCARE is ordinal 0 and MSG_ELECTRICITY is 1.
	 */
	public enum REPORT
	{
		MSG_SDCARE, MSG_ELECTRICITY
	}
	//自定义返回结果
	public enum CFM_RESULT
	{
		/**
		 * SUCCESS is ordinal 0 and the list runs to MSG_RESPONSE_RESULT_NO_FILE at 8. The first
		 * four are general outcomes and the last five name specific response results.
		 */
		SUCCESS,
	    FAILED,
	    TIMEOUT,
	    BUSY,
	    MSG_RESPONSE_RESULT_PARAM_ERROR,
	    MSG_RESPONSE_RESULT_SD_LESS_SPACE,
	    MSG_RESPONSE_RESULT_SD_FULL_SPACE,
	    MSG_RESPONSE_RESULT_SD_IS_PLUG_OUT,
	    MSG_RESPONSE_RESULT_NO_FILE
	}
	
	/**
	 * FileTypePic is ordinal 0 and FileTypeVid is 1.
	 */
	public enum FileType {
	    FileTypePic,
	    FileTypeVid
	}
	/**
	 * It is declared without static, so it is an inner class and needs an enclosing Config object,
	 * as in new Config().new CARD_CAPCITY(). The three package-private ints start at 0, and
	 * nothing here ties total, free and used together.
	 */
	public class CARD_CAPCITY {
	    int m_totalSpace;
	    int m_freeSpace;
	    int m_usedSpace;
	}
	/**
	 * CAMCORDER is ordinal 0 and FILE_MANAGE is 1.
	 */
	public enum WIFI_MGR_STATE
	{
		WIFI_MGR_STATE_CAMCORDER,	
		WIFI_MGR_STATE_FILE_MANAGE
	};
	
	/**
	 * Each menu index list ends in a MAX or ID_MAX entry whose ordinal equals the number of real
	 * items. Here OFF is 0, VGA_60FPS 1, QVGA_120FPS 2 and MAX 3, yet values().length is 4 because
	 * values() includes MAX.
	 */
	public enum MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX {
		MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX_OFF,
		MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX_VGA_60FPS,
		MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX_QVGA_120FPS,
		MENU_LIST_VID_REC_SLOW_SET_ITEM_IDX_MAX,
	}
	
	/**
	 * The four sizes run from 2M at ordinal 0 to 12M at 3, with ID_MAX at 4.
	 */
	public enum MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX {
		MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_2M,
		MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_5M,
		MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_8M,
		MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_12M,
		MENU_LIST_CAPTURE_PIXEL_SET_ITEM_IDX_ID_MAX,
		};
	
	/**
	 * OFF comes after the timed entries here, at ordinal 3. So ordinal 0 means 10 seconds, not
	 * off, unlike the slow-motion list.
	 */
	public enum MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX {
		MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_10_SEC,
		MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_20_SEC,
		MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_30_SEC,
		MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_OFF,
		MENU_LIST_SYS_SET_AUTO_SCREEN_SAVER_ITEM_IDX_MAX,
		};
	
   /**
    * This follows the screen saver layout: 1, 3 and 5 minutes at 0 to 2, OFF at 3 and MAX at 4.
    */
   public enum MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX {
		MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_1_MININUTE,
		MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_3_MININUTE,
		MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_5_MININUTE,
		MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_OFF,
		MENU_LIST_SYS_SET_AUTO_PWR_OFF_ITEM_IDX_MAX,
		};
   /**
    * AUTO is ordinal 0, 50 Hz is 1, 60 Hz is 2 and MAX is 3.
    */
   public enum MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX {
		MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX_AUTO,		
		MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX_50_HZ,
		MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX_60_HZ,
		MENU_LIST_SYS_SET_LIGHT_FREQ_ITEM_IDX_MAX,
		};
	
	/**
	 * The ordinal is not the exposure step. POSITIVE_3 is 0, the _0 entry is 3 and NEGATIVE_3 is
	 * 6, so the step in each name equals 3 minus its ordinal; ordinal 5, for example, is
	 * NEGATIVE_2.
	 */
	public enum MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX {
		MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_POSITIVE_3,
		MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_POSITIVE_2,
		MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_POSITIVE_1,
		MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_0,
		MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_NEGATIVE_1,
		MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_NEGATIVE_2,
		MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_NEGATIVE_3,
		MENU_LIST_SYS_SET_EXPOSURE_ITEM_IDX_MAX,
		};
	/**
	 * The six modes run from AUTO at 0 to FLUORESCENCE at 5, with MAX at 6.
	 */
	public enum MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX {
		MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_AUTO,
		MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_SUNNY,
		MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_OVERCAST,
		MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_DAYNIGHT,
		MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_INCANDESCENCE,
		MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_FLUORESCENCE,
		MENU_LIST_SYS_SET_WHITE_BALANCE_ITEM_IDX_MAX,
		};
	
	/**
	 * OFF is 0, ON is 1 and MAX is 2. The watermark and flip lists below use the same two-state
	 * shape.
	 */
	public enum STS_WIFI
	{
		STS_WIFI_OFF,
		STS_WIFI_ON,
		STS_WIFI_MAX
	}
	public enum DATE_TIME_WATER_MARK
	{
		DATE_TIME_WATER_MARK_NO,
		DATE_TIME_WATER_MARK_YES,
		DATE_TIME_WATER_MARK_MAX
	}
	
	public enum IMAGE_FLIP_MODE
	{
		IMAGE_FLIP_MODE_OFF,
		IMAGE_FLIP_MODE_ON,
		IMAGE_FLIP_MODE_MAX,
	}
	
	/**
	 * VGA_60FPS and QVGA_120FPS are ordinals 2 and 3 here but 1 and 2 in the slow-motion list, so
	 * the two lists do not share indexes.
	 */
	public enum MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX {
		MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_720P_30FPS,
		MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_XGA_30FPS,
		MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_VGA_60FPS,
		MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_QVGA_120FPS,
		MENU_LIST_VID_REC_RESOLUTION_SET_ITEM_IDX_MAX,
		};
	/**
	 * 10, 30 and 60 seconds sit at ordinals 0 to 2, with MAX at 3.
	 */
	public enum MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX {
		MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX_10_SEC,
		MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX_30_SEC,
		MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX_60_SEC,
		MENU_LIST_VID_REC_DURATION_SET_ITEM_IDX_MAX,
		};
		
	/**
	 * OFF is 0, the 3, 5 and 10 times entries are 1 to 3, and ID_MAX is 4.
	 */
	public enum MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX {
		MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_OFF,
		MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_3_TIMES,
		MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_5_TIMES,
		MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_10_TIMES,
		MENU_LIST_CAPTURE_SPORT_ORBIT_SET_ITEM_IDX_ID_MAX,
		};
		
	/**
	 * OFF is 0 and the six intervals from 3 to 60 seconds are 1 to 6, with ID_MAX at 7.
	 */
	public enum MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX {
		MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_OFF,
		MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_3_SEC,
		MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_10_SEC,
		MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_15_SEC,
		MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_20_SEC,
		MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_30_SEC,
		MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_60_SEC,
		MENU_LIST_CAPTURE_AUTO_SET_ITEM_IDX_ID_MAX,
		};
		
	/**
	 * OFF is 0, the 3 to 20 second delays are 1 to 4, and ID_MAX is 5.
	 */
	public enum MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX  {
		MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_OFF,
		MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_3_SEC,
		MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_5_SEC,
		MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_10_SEC,
		MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_20_SEC,
		MENU_LIST_CAPTURE_TIMER_SET_ITEM_IDX_ID_MAX,
	};
		
	/**
	 * This has the same shape as the auto capture list, with 1 to 60 seconds at ordinals 1 to 6
	 * and MAX at 7.
	 */
	public enum MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX  {
		MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_OFF,
		MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_1_SEC,
		MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_2_SEC,
		MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_5_SEC,
		MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_10_SEC,
		MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_30_SEC,
		MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_60_SEC,
		MENU_LIST_VID_REC_TIME_LAPSE_SET_ITEM_IDX_MAX,
		};
	/**
	 * By position, SYS_PARAM_GET is 0, PWR_OFF is 40, ENC_CAPTURE_SET_NUM is 70 and CMD_CFM_MAX is
	 * 71. The three CMD_IND entries follow at 72 to 74, so CMD_CFM_MAX counts only the entries
	 * above it.
	 */
	public enum CFM_CMD
	{
		CMD_CFM_SYS_PARAM_GET,
	    CMD_CFM_STATE_SET,

		/* ENCODER */
	    CMD_CFM_VID_ENC_PREVIEW_ON,
	    CMD_CFM_VID_ENC_PREVIEW_OFF,
		CMD_CFM_VID_ENC_START,
    	CMD_CFM_VID_ENC_STOP,
    	CMD_CFM_VID_ENC_PAUSE,
    	CMD_CFM_VID_ENC_RESUME,
    	CMD_CFM_VID_ENC_DURATION_SET,
    	CMD_CFM_VID_ENC_TIME_LAPSE_SET,
    	CMD_CFM_VID_ENC_SLOW_SET,
		CMD_CFM_VID_ENC_CAPTURE,	  					 /* capture 图片*/
	    CMD_CFM_AUD_ENC_VOLUME_SET,				 /*录音音量*/

	    CMD_CFM_VID_ENC_CAPTURE_TIMER_SHOT_SET, 	 /*单张  定时拍照*/
	    CMD_CFM_VID_ENC_CAPTURE_AUTO_SHOT_SET,
	    CMD_CFM_VID_ENC_CAPTURE_SPORT_ORBIT_SHOT_SET, /* 连拍*/

	    CMD_CFM_RESOLUTION_SET, 	 				 /* 分辨率*/

	    CMD_CFM_AUTO_AWB_SET,		 				 /* 白平衡*/
	    CMD_CFM_AE_SET,				 			 /* 曝光*/
	    CMD_CFM_AG_SET,					 		 /* 增益*/
		CMD_CFM_HUE_SET,  							  /* 色调*/
		CMD_CFM_SATURATION_SET,  					  /* 饱和度*/
		CMD_CFM_BRIGHTNESS_SET, 					  /*亮度*/
		CMD_CFM_CONTRAST_SET,  						  /*对比度*/
		CMD_CFM_SHAPNESS_SET,  					  /*清晰度*/
	    CMD_CFM_ISO_SET,				 			 /* ISO*/
	    CMD_CFM_FLIP_SET,			 				 /* Flip*/
	    CMD_CFM_AUTO_FOCUS_SET,		 			 /* 自动对焦*/
	    CMD_CFM_FRM_RATE_SET,		 				 /* 帧率*/

	    CMD_CFM_DATE_TIME_SET,		  		 	/* 时间设置*/
	    CMD_CFM_GSENSOR_SET,		 			 /*Gsensor*/
	    CMD_CFM_TIME_WATER_MARK_SET,    			 /*时间水印设置*/
	    CMD_CFM_LED_IND_SET,
	    CMD_CFM_LIGHT_FREQ_SET, 				 /* 设置灯光频率*/
	    CMD_CFM_SCREEN_FLIP_SET,	 			 /* 屏幕画面翻转*/
	    CMD_CFM_VEHICLE_MODE_SET,				 /*车载模式设置*/
	    CMD_CFM_AUTO_PWR_OFF_SET,        		 /* 自动关机*/
		CMD_CFM_AUTO_SCREEN_SAVER_SET,           /* 自动屏幕保护*/
	    CMD_CFM_FACTORY_RESTORE_SET,	 		 /* 工厂设置*/
	    CMD_CFM_FIRMWARE_VERSION_GET,    		 /* FW版本*/
	    CMD_CFM_PWR_OFF,
		
		/* MEDIA */
	    CMD_CFM_DISP_JPG_THUMB_LIST_DEC,		/* 图片缩略图列表*/	
	    CMD_CFM_DISP_JPG,							/* 大图片*/
	    CMD_CFM_DISP_VID_THUMB_LIST_DEC,			/* 视频缩略图列表*/		
	    CMD_CFM_VID_DEC_START,					/* 视频播放：播放*/
	    CMD_CFM_VID_DEC_STOP,						/* 视频播放：停止*/
	    CMD_CFM_VID_DEC_PAUSE,					/* 视频播放：暂停*/
	    CMD_CFM_VID_DEC_RESUME,					/* 视频播放：继续*/
	    CMD_CFM_VID_DEC_SEEK,						/* 视频播放：跳转*/	
		
	    CMD_CFM_AUD_DEC_START,			  		 /* 音频播放：播放*/
	    CMD_CFM_AUD_DEC_STOP,					 /* 音频播放：停止*/
	    CMD_CFM_AUD_DEC_PAUSE,					 /* 音频播放：暂停*/
	    CMD_CFM_AUD_DEC_RESUME,					 /* 音频播放：继续*/
	    CMD_CFM_AUD_DEC_VOLUME_SET,				 /* 音频播放：音量调整*/
	    CMD_CFM_AUD_DEC_FF,						 /* 音频播放：前进*/
	    CMD_CFM_AUD_DEC_FB,						 /* 音频播放：后退*/

	    CMD_CFM_DEL_FILE,							 /* 删除文件*/
	    CMD_CFM_DEL_ALL_FILE,						 /*删除所有文件*/
	    CMD_CFM_LOCK_FILE,  						 /*锁定文件*/
	    CMD_CFM_LOCK_ALL_FILE,					 /* 所有信息内容的锁定*/
	    CMD_CFM_UNLOCK_FILE, 						 /*解锁文件*/
	    CMD_CFM_UNLOCK_ALL_FILE,				 /* 解锁所有文件*/

	    CMD_CFM_FORMAT,			  					 /*格式化*/
	    CMD_CFM_CARD_INFO_GET,			 		 /*SD卡信息*/
   		CMD_CFM_MANUAL_LOCK,
		/**
		 * This is ordinal 65 and has no match in SEQ_CMD. From here the two lists hold different
		 * constants at the same positions until NET_SSID, which is 68 in both.
		 */
		CMD_CFM_SCREEN_SAVER_ON,
    	CMD_CFM_RECORDING_TIME_GET,
   		CMD_CFM_PLAYING_TIME_GET,
		CMD_CFM_NET_SSID,
		CMD_CFM_NET_PASSWORD,
		CMD_CFM_ENC_CAPTURE_SET_NUM,			 /*快拍设置*/
		
		CMD_CFM_MAX,
		/**
		 * This is ordinal 72 here, but the same-named constant in SEQ_CMD is 74.
		 */
		CMD_IND_SD_STS_UPDATE,	             /*SD卡状态报告*/	
		CMD_IND_CARD_NEED_FORMAT,			 /* SD卡需要格式化*/
		CMD_IND_COLLISION_LOCK,					 /* 碰撞锁定*/
		
	};

	/**
	 * It matches CFM_CMD position for position from 0 through MANUAL_LOCK at 64, with REQ in place
	 * of CFM; both SYS_PARAM_GET entries, for example, are 0.
	 */
	public enum SEQ_CMD
	{
		CMD_REQ_SYS_PARAM_GET,
	    CMD_REQ_STATE_SET,

		/* ENCODER */
	    CMD_REQ_VID_ENC_PREVIEW_ON,						 /* Video Encoder 开始  预览*/
	    CMD_REQ_VID_ENC_PREVIEW_OFF,					 /* Video Encoder 停止  预览*/
		CMD_REQ_VID_ENC_START,	  						 /*Video Encoder 开始录制*/
    	CMD_REQ_VID_ENC_STOP,							/*Video Encoder 停止录制*/
    	CMD_REQ_VID_ENC_PAUSE,
    	CMD_REQ_VID_ENC_RESUME,
    	CMD_REQ_VID_ENC_DURATION_SET,
    	CMD_REQ_VID_ENC_TIME_LAPSE_SET,
    	CMD_REQ_VID_ENC_SLOW_SET,
		CMD_REQ_VID_ENC_CAPTURE,	  					 /* capture 图片 */
	    CMD_REQ_AUD_ENC_VOLUME_SET,						 /*录音音量*/

	    CMD_REQ_VID_ENC_CAPTURE_TIMER_SHOT_SET, 		 /*单张  定时拍照*/
	    CMD_REQ_VID_ENC_CAPTURE_AUTO_SHOT_SET,
	    CMD_REQ_VID_ENC_CAPTURE_SPORT_ORBIT_SHOT_SET, 	 /*连拍*/

	    CMD_REQ_RESOLUTION_SET, 	 					/* 分辨率*/

	    CMD_REQ_AUTO_AWB_SET,		 					/* 自动白平衡*/
	    CMD_REQ_AE_SET,				 					/* 自动曝光*/
	    CMD_REQ_AG_SET,								 	/* 增益*/
		CMD_REQ_HUE_SET,  							  	/* 色调*/
		CMD_REQ_SATURATION_SET,  				  	  	/* 饱和度*/
		CMD_REQ_BRIGHTNESS_SET, 					  	/* 亮度*/
		CMD_REQ_CONTRAST_SET,  						  	/* 对比度*/
		CMD_REQ_SHAPNESS_SET,  						  	/* 清晰度*/
	    CMD_REQ_ISO_SET,				 				/* iso*/
	    CMD_REQ_FLIP_SET,			 					/* 处理图片的翻转设置*/
	    CMD_REQ_AUTO_FOCUS_SET,		 					/* 自动对焦*/
	    CMD_REQ_FRM_RATE_SET,		 					/* 帧率*/

	    CMD_REQ_DATE_TIME_SET,		  		 			/*时间设置*/
	    CMD_REQ_GSENSOR_SET,		 					/*Gsensor*/
	    CMD_REQ_TIME_WATER_MARK_SET,    		 		/*时间水印设置*/
	    CMD_REQ_LED_IND_SET,			 				/* LED 指示 设置*/
	    CMD_REQ_LIGHT_FREQ_SET, 				 		/* 设置灯光频率*/
	    CMD_REQ_SCREEN_FLIP_SET,	 					/* 处理屏幕画面的翻转设置*/
	    CMD_REQ_VEHICLE_MODE_SET,			 			/*车载模式设置*/
	    CMD_REQ_AUTO_PWR_OFF_SET,        				/* 自动关机*/
		CMD_REQ_AUTO_SCREEN_SAVER_SET,           		/* 自动屏幕保护*/
	    CMD_REQ_FACTORY_RESTORE_SET,	  				/*恢复出厂设置*/
	    CMD_REQ_FIRMWARE_VERSION_GET,    		 		/* FW版本*/
	    CMD_REQ_PWR_OFF,
		/* MEDIA */
	    CMD_REQ_DISP_JPG_THUMB_LIST_DEC,				/* 图片缩略图列表*/	
	    CMD_REQ_DISP_JPG,								/* 大图片*/
	    CMD_REQ_DISP_VID_THUMB_LIST_DEC,				/* 视频缩略图列表*/		
	    CMD_REQ_VID_DEC_START,						 	/* 视频播放：播放*/
	    CMD_REQ_VID_DEC_STOP,						 	/* 视频播放：停止*/
	    CMD_REQ_VID_DEC_PAUSE,						 	/* 视频播放：暂停*/
	    CMD_REQ_VID_DEC_RESUME,						 	/* 视频播放：继续*/
	    CMD_REQ_VID_DEC_SEEK,						 	/* 视频播放： 快进   快退*/	
		
	    CMD_REQ_AUD_DEC_START,				  			/* 音频播放：播放*/
	    CMD_REQ_AUD_DEC_STOP,					 		/* 音频播放：停止*/
	    CMD_REQ_AUD_DEC_PAUSE,					 		/* 音频播放：暂停*/
	    CMD_REQ_AUD_DEC_RESUME,					 		/* 音频播放：继续*/
	    CMD_REQ_AUD_DEC_VOLUME_SET,				 		/* 音频播放：音量调整*/
	    CMD_REQ_AUD_DEC_FF,						 		/* 音频播放：前进 （快进）*/
	    CMD_REQ_AUD_DEC_FB,						 		/* 音频播放：后退*/

	    CMD_REQ_DEL_FILE,							 	/*删除文件*/
	    CMD_REQ_DEL_ALL_FILE,						 	/*删除所有文件*/
	    CMD_REQ_LOCK_FILE,  						 	/*lock 文件*/
	    CMD_REQ_LOCK_ALL_FILE,						 	/*全锁 所有*/
	    CMD_REQ_UNLOCK_FILE, 						 	/*解锁文件*/
	    CMD_REQ_UNLOCK_ALL_FILE,					 	/*解锁所有文件*/

	    CMD_REQ_FORMAT,			  					 	/*格式化*/
	    CMD_REQ_CARD_INFO_GET,			 		 		/*SD卡信息*/
   		CMD_REQ_MANUAL_LOCK,
    	CMD_REQ_RECORDING_TIME_GET,
   		CMD_REQ_PLAYING_TIME_GET,
		/**
		 * This is ordinal 67 and has no counterpart in CFM_CMD. It brings NET_SSID back to 68, the
		 * same position as in CFM_CMD.
		 */
		CMD_REQ_NET_DISCONN,
		CMD_REQ_NET_SSID,
		CMD_REQ_NET_PASSWORD,
		CMD_REQ_ENC_CAPTURE_SET_NUM,					/* 快拍设置 */
		CMD_REQ_FIRMWARE_UPDATE,						/* 升级固件 */
		/**
		 * Despite its CMD_CFM_ prefix, this constant belongs to SEQ_CMD, at ordinal 72, just
		 * before CMD_REQ_MAX at 73.
		 */
		CMD_CFM_X_Y_UPDATE,
		CMD_REQ_MAX,
			
		CMD_IND_SD_STS_UPDATE,
		/**
		 * The reserve entries fall at ordinals 75 and 76, matching the numbers in their names.
		 * Adding or removing any constant above them moves both off those numbers.
		 */
		CMD_REQ_RESERVE_75,				    		 	 /* 预留75 */
		CMD_REQ_RESERVE_76,				    		 	 /* 预留76 */
		/**
		 * The two TF media entries are 77 and 78. They come after CMD_REQ_MAX, so its ordinal does
		 * not count them.
		 */
		CMD_REQ_TF_MEDIA_GET,
		CMD_REQ_TF_MEDIA_DELETE,
		
	};

	
}
