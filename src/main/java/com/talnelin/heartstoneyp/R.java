package com.talnelin.heartstoneyp;

public final class R {
	public static final class styleable {
		public static final int PagerIndicator_visibility = 0;
		public static final int PagerIndicator_shape = 1;
		public static final int PagerIndicator_selected_color = 2;
		public static final int PagerIndicator_unselected_color = 3;
		public static final int PagerIndicator_selected_drawable = 4;
		public static final int PagerIndicator_unselected_drawable = 5;
		public static final int PagerIndicator_selected_width = 6;
		public static final int PagerIndicator_selected_height = 7;
		public static final int PagerIndicator_unselected_width = 8;
		public static final int PagerIndicator_unselected_height = 9;
		public static final int PagerIndicator_padding_left = 10;
		public static final int PagerIndicator_padding_right = 11;
		public static final int PagerIndicator_padding_top = 12;
		public static final int PagerIndicator_padding_bottom = 13;
		public static final int PagerIndicator_selected_padding_left = 14;
		public static final int PagerIndicator_selected_padding_right = 15;
		public static final int PagerIndicator_selected_padding_top = 16;
		public static final int PagerIndicator_selected_padding_bottom = 17;
		public static final int PagerIndicator_unselected_padding_left = 18;
		public static final int PagerIndicator_unselected_padding_right = 19;
		public static final int PagerIndicator_unselected_padding_top = 20;
		public static final int PagerIndicator_unselected_padding_bottom = 21;
		public static final int[] CircleImageView = { 2130771987,
				2130771988 };
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_border_color = 1;
		public static final int[] CirclePageIndicator = { 16842948,
				16842964, 2130772038, 2130772086, 2130772098, 2130772099,
				2130772100, 2130772101, 2130772102 };
		public static final int CirclePageIndicator_android_orientation = 0;
		public static final int CirclePageIndicator_android_background = 1;
		public static final int CirclePageIndicator_strokeWidth = 2;
		public static final int CirclePageIndicator_centered = 3;
		public static final int CirclePageIndicator__fillColor = 4;
		public static final int CirclePageIndicator__pageColor = 5;
		public static final int CirclePageIndicator__radius = 6;
		public static final int CirclePageIndicator__snap = 7;
		public static final int CirclePageIndicator__strokeColor = 8;
		public static final int[] CustomTheme = { 2130772062 };
		public static final int CustomTheme_gifViewStyle = 0;
		public static final int[] GifView = { 2130772060, 2130772061 };
		public static final int GifView_gif = 0;
		public static final int GifView_paused = 1;
		public static final int[] Header = { 2130771978,
				2130771979, 2130771980, 2130771981, 2130771982,
				2130771983, 2130771984, 2130771985 };
		public static final int Header_text = 0;
		public static final int Header_textVisible = 1;
		public static final int Header_leftVisible = 2;
		public static final int Header_leftText = 3;
		public static final int Header_leftDrawable = 4;
		public static final int Header_rightVisible = 5;
		public static final int Header_rightText = 6;
		public static final int Header_rightDrawable = 7;
		public static final int[] LinePageIndicator = { 16842964,
				2130772037, 2130772038, 2130772039, 2130772086,
				2130772103, 2130772104 };
		public static final int LinePageIndicator_android_background = 0;
		public static final int LinePageIndicator_selectedColor = 1;
		public static final int LinePageIndicator_strokeWidth = 2;
		public static final int LinePageIndicator_unselectedColor = 3;
		public static final int LinePageIndicator_centered = 4;
		public static final int LinePageIndicator__lineWidth = 5;
		public static final int LinePageIndicator__gapWidth = 6;
		public static final int[] MyOptionTab = { 2130771968,
				2130771969, 2130771970, 2130771971, 2130771972 };
		public static final int MyOptionTab_leftTabText = 0;
		public static final int MyOptionTab_leftTabChecked = 1;
		public static final int MyOptionTab_rightTabText = 2;
		public static final int MyOptionTab_rightTabChecked = 3;
		public static final int MyOptionTab_textTabSize = 4;
		public static final int[] MyProgressBar = { 2130771986 };
		public static final int MyProgressBar_drawable = 0;
		public static final int[] MyTabPage = { 2130771973,
				2130771974, 2130771975, 2130771976, 2130771977 };
		public static final int MyTabPage_page1 = 0;
		public static final int MyTabPage_page2 = 1;
		public static final int MyTabPage_page3 = 2;
		public static final int MyTabPage_page4 = 3;
		public static final int MyTabPage_page5 = 4;
		public static final int[] PagerIndicator = { 2130772007,
				2130772008, 2130772009, 2130772010, 2130772011,
				2130772012, 2130772013, 2130772014, 2130772015,
				2130772016, 2130772017, 2130772018, 2130772019,
				2130772020, 2130772021, 2130772022, 2130772023,
				2130772024, 2130772025, 2130772026, 2130772027,
				2130772028 };
		public static final int[] PullToRefresh = { 2130772063,
				2130772064, 2130772065, 2130772066, 2130772067,
				2130772068, 2130772069, 2130772070, 2130772071,
				2130772072, 2130772073, 2130772074, 2130772075,
				2130772076, 2130772077, 2130772078, 2130772079,
				2130772080, 2130772081 };
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int[] SliderLayout = { 2130772003,
				2130772004, 2130772005, 2130772006 };
		public static final int SliderLayout_indicator_visibility = 0;
		public static final int SliderLayout_auto_cycle = 1;
		public static final int SliderLayout_pager_animation = 2;
		public static final int SliderLayout_pager_animation_span = 3;
		public static final int[] SlidingMenu = { 2130771989,
				2130771990, 2130771991, 2130771992, 2130771993,
				2130771994, 2130771995, 2130771996, 2130771997,
				2130771998, 2130771999, 2130772000, 2130772001,
				2130772002 };
		public static final int SlidingMenu_mode = 0x00000000;
		public static final int SlidingMenu_viewAbove = 0x00000001;
		public static final int SlidingMenu_viewBehind = 0x00000002;
		public static final int SlidingMenu_behindOffset = 0x00000003;
		public static final int SlidingMenu_behindWidth = 0x00000004;
		public static final int SlidingMenu_behindScrollScale = 0x00000005;
		public static final int SlidingMenu_touchModeAbove = 0x00000006;
		public static final int SlidingMenu_touchModeBehind = 0x00000007;
		public static final int SlidingMenu_shadowDrawable = 0x00000008;
		public static final int SlidingMenu_shadowWidth = 0x00000009;
		public static final int SlidingMenu_fadeEnabled = 0x0000000a;
		public static final int SlidingMenu_fadeDegree = 0x0000000b;
		public static final int SlidingMenu_selectorEnabled = 0x0000000c;
		public static final int SlidingMenu_selectorDrawable = 0x0000000d;
		public static final int[] Themes = { 2130772029,
				2130772030 };
		public static final int Themes_SliderStyle = 0;
		public static final int Themes_PagerIndicatorStyle = 1;
		public static final int[] TitlePageIndicator = { 16842901,
				16842904, 16842964, 2130772037, 2130772105,
				2130772106, 2130772107, 2130772108, 2130772109,
				2130772110, 2130772111, 2130772112, 2130772113,
				2130772114, 2130772115 };
		public static final int TitlePageIndicator_android_textSize = 0;
		public static final int TitlePageIndicator_android_textColor = 1;
		public static final int TitlePageIndicator_android_background = 2;
		public static final int TitlePageIndicator_selectedColor = 3;
		public static final int TitlePageIndicator__clipPadding = 4;
		public static final int TitlePageIndicator__footerColor = 5;
		public static final int TitlePageIndicator__footerIndicatorHeight = 8;
		public static final int TitlePageIndicator__footerIndicatorStyle = 7;
		public static final int TitlePageIndicator__footerIndicatorUnderlinePadding = 9;
		public static final int TitlePageIndicator__footerLineHeight = 6;
		public static final int TitlePageIndicator__footerPadding = 10;
		public static final int TitlePageIndicator__linePosition = 11;
		public static final int TitlePageIndicator__selectedBold = 12;
		public static final int TitlePageIndicator__titlePadding = 13;
		public static final int TitlePageIndicator__topPadding = 14;
		public static final int[] UnderlinePageIndicator = {
				16842964, 2130772037, 2130772116, 2130772117,
				2130772118 };
		public static final int UnderlinePageIndicator_android_background = 0;
		public static final int UnderlinePageIndicator_selectedColor = 1;
		public static final int UnderlinePageIndicator__fades = 2;
		public static final int UnderlinePageIndicator__fadeDelay = 3;
		public static final int UnderlinePageIndicator__fadeLength = 4;
		public static final int[] ViewFlow = { 2130772082 };
		public static final int ViewFlow_sidebuffer = 0;
		public static final int[] ViewFlowCircleIndicator = {
				2130772083, 2130772084, 2130772085, 2130772086,
				2130772087, 2130772088, 2130772089, 2130772090,
				2130772091 };
		public static final int ViewFlowCircleIndicator_activeColor = 0;
		public static final int ViewFlowCircleIndicator_inactiveColor = 1;
		public static final int ViewFlowCircleIndicator_radius = 2;
		public static final int ViewFlowCircleIndicator_centered = 3;
		public static final int ViewFlowCircleIndicator_fadeOut = 4;
		public static final int ViewFlowCircleIndicator_inactiveType = 5;
		public static final int ViewFlowCircleIndicator_activeType = 6;
		public static final int ViewFlowCircleIndicator_circleSeparation = 7;
		public static final int ViewFlowCircleIndicator_activeRadius = 8;
		public static final int[] ViewPagerIndicator = {
				2130772092, 2130772093, 2130772094, 2130772095,
				2130772096, 2130772097 };
		public static final int ViewPagerIndicator__vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator__vpiIconPageIndicatorStyle = 1;
		public static final int ViewPagerIndicator__vpiLinePageIndicatorStyle = 2;
		public static final int ViewPagerIndicator__vpiTitlePageIndicatorStyle = 3;
		public static final int ViewPagerIndicator__vpiTabPageIndicatorStyle = 4;
		public static final int ViewPagerIndicator__vpiUnderlinePageIndicatorStyle = 5;
	}

	public static final class style {
		public static final int AppTheme = 2131427329;
		public static final int AndroidImageSlider_Corner_Oval_Orange = 2131427330;
		public static final int AndroidImageSlider_Attractive_Rect_Blue = 2131427331;
		public static final int AndroidImageSlider_Magnifier_Oval_Black = 2131427332;
		public static final int AcBar_titleStyle = 2131427407;
		public static final int AppBaseTheme = 2131427405;
		public static final int CustomActivityTheme = 2131427402;
		public static final int CustomCirclePageIndicator = 2131427338;
		public static final int CustomLinePageIndicator = 2131427337;
		public static final int CustomTabPageIndicator = 2131427344;
		public static final int CustomTabPageIndicator_Text = 2131427345;
		public static final int CustomTabTextStyle = 2131427403;
		public static final int CustomTitlePageIndicator = 2131427336;
		public static final int CustomUnderlinePageIndicator = 2131427346;
		public static final int Dialog = 2131427334;
		public static final int EditText = 2131427404;
		public static final int MediaController_SeekBar = 2131427360;
		public static final int MediaController_Text = 2131427361;
		public static final int Mo_ActionBar = 2131427397;
		public static final int Mo_ActionBar_ItemTitle = 2131427395;
		public static final int Mo_ActionBar_Title = 2131427394;
		public static final int ProgressBar_Mini = 2131427401;
		public static final int StyledIndicators = 2131427335;
		public static final int TextAppearance_TabPageIndicator = 2131427342;
		public static final int Theme_Mo = 2131427396;
		public static final int Theme_PageIndicatorDefaults = 2131427339;
		public static final int Theme_UMDefault = 2131427356;
		public static final int Theme_UMDialog = 2131427355;
		public static final int Widget = 2131427340;
		public static final int Widget_GifView = 2131427328;
		public static final int Widget_IconPageIndicator = 2131427343;
		public static final int Widget_TabPageIndicator = 2131427341;
		public static final int black18 = 2131427400;
		public static final int denEighth = 2131427385;
		public static final int denFull = 2131427378;
		public static final int denHalf = 2131427379;
		public static final int denHome = 2131427380;
		public static final int denOneThird = 2131427381;
		public static final int denOneThird_Reverse = 2131427382;
		public static final int denQuarter = 2131427383;
		public static final int denQuarter_Reverse = 2131427384;
		public static final int mm = 2131427362;
		public static final int mm_h = 2131427366;
		public static final int mm_v = 2131427367;
		public static final int mmw = 2131427373;
		public static final int mmw_h = 2131427377;
		public static final int mmw_v = 2131427376;
		public static final int mw = 2131427363;
		public static final int mw_h = 2131427368;
		public static final int mw_v = 2131427369;
		public static final int mww = 2131427372;
		public static final int mww_h = 2131427375;
		public static final int mww_v = 2131427374;
		public static final int my_actionbar_style = 2131427406;
		public static final int player_progressBarStyleHorizontal = 2131427410;
		public static final int sizeHuge = 2131427387;
		public static final int sizeLarge = 2131427389;
		public static final int sizeMedium = 2131427391;
		public static final int sizeSmall = 2131427393;
		public static final int sizeXHuge = 2131427386;
		public static final int sizeXLarge = 2131427388;
		public static final int sizeXMedium = 2131427390;
		public static final int sizeXSmall = 2131427392;
		public static final int title_text = 2131427398;
		public static final int umeng_socialize_action_bar_item_im = 2131427348;
		public static final int umeng_socialize_action_bar_item_tv = 2131427349;
		public static final int umeng_socialize_action_bar_itemlayout = 2131427347;
		public static final int umeng_socialize_dialog_anim_fade = 2131427353;
		public static final int umeng_socialize_dialog_animations = 2131427352;
		public static final int umeng_socialize_divider = 2131427357;
		public static final int umeng_socialize_edit_padding = 2131427359;
		public static final int umeng_socialize_list_item = 2131427358;
		public static final int umeng_socialize_popup_dialog = 2131427351;
		public static final int umeng_socialize_popup_dialog_anim = 2131427350;
		public static final int umeng_socialize_shareboard_animation = 2131427354;
		public static final int white16 = 2131427399;
		public static final int wm = 2131427365;
		public static final int ww = 2131427364;
		public static final int ww_h = 2131427370;
		public static final int ww_v = 2131427371;
		public static final int Full_Transparent = 2131427333;
		public static final int dialog = 2131427408;
		public static final int ImageloadingDialogStyle = 2131427409;
	}

	public static final class string {
		public static final int UMAppUpdate = 2131493086;
		public static final int UMBreak_Network = 2131493078;
		public static final int UMDialog_InstallAPK = 2131493090;
		public static final int UMGprsCondition = 2131493084;
		public static final int UMIgnore = 2131493088;
		public static final int UMNewVersion = 2131493080;
		public static final int UMNotNow = 2131493087;
		public static final int UMTargetSize = 2131493083;
		public static final int UMToast_IsUpdating = 2131493089;
		public static final int UMUpdateCheck = 2131493091;
		public static final int UMUpdateContent = 2131493081;
		public static final int UMUpdateNow = 2131493085;
		public static final int UMUpdateSize = 2131493082;
		public static final int UMUpdateTitle = 2131493079;
		public static final int app_name = 2131492870;
		public static final int VideoView_error_button = 2131493103;
		public static final int VideoView_error_text_invalid_progressive_playback = 2131493101;
		public static final int VideoView_error_text_unknown = 2131493102;
		public static final int VideoView_error_title = 2131493100;
		public static final int edit_tip_yuanmima = 2131492964;
		public static final int edit_tip_xinmima = 2131492965;
		public static final int edit_tip_querenmima = 2131492966;
		public static final int bangding_get_yanzhengma = 2131492968;
		public static final int bangding_get_yanzhengma_res = 2131492972;
		public static final int bangding_submit = 2131492973;
		public static final int action_settings = 2131493162;
		public static final int about = 2131493178;
		public static final int after_auth = 2131493275;
		public static final int agetoolang = 2131493337;
		public static final int app_Address = 2131493173;
		public static final int app_Address_CD = 2131493174;
		public static final int app_CopyRight = 2131493172;
		public static final int app_CopyRight_CN = 2131493175;
		public static final int app_Corp = 2131493168;
		public static final int app_Corp_Url = 2131493169;
		public static final int app_Twitter = 2131493165;
		public static final int app_Twitter_Sina = 2131493167;
		public static final int app_Twitter_Tencent = 2131493166;
		public static final int app_Version = 2131493164;
		public static final int app_WebSite = 2131493170;
		public static final int app_WebSite_Url = 2131493171;
		public static final int app_downloading = 2131493161;
		public static final int auth_cancel = 2131493271;
		public static final int auth_complete = 2131493273;
		public static final int auth_error = 2131493272;
		public static final int bangding_tip_input = 2131492969;
		public static final int bangding_tip_mobile_err = 2131492971;
		public static final int bangding_tip_yanzhengma_err = 2131492970;
		public static final int bundlepemailnum = 2131493345;
		public static final int bundlephonenum = 2131493338;
		public static final int button_Submit = 2131493333;
		public static final int cancel = 2131492873;
		public static final int cantplaythisvideo = 2131493183;
		public static final int changepass = 2131493309;
		public static final int changepasserror = 2131493344;
		public static final int changepassok = 2131493343;
		public static final int changepasssubmit = 2131493261;
		public static final int checkemailorphone = 2131493248;
		public static final int com_facebook_loading = 2131493077;
		public static final int comment = 2131493177;
		public static final int comment_replay = 2131492924;
		public static final int comment_report = 2131492923;
		public static final int confim = 2131492872;
		public static final int connection_error = 2131492881;
		public static final int connentcantnull = 2131493286;
		public static final int connentless = 2131493284;
		public static final int connenttoolang = 2131493285;
		public static final int douban = 2131493142;
		public static final int download_await = 2131492976;
		public static final int download_err_open = 2131492977;
		public static final int download_faield = 2131493160;
		public static final int download_finish = 2131492975;
		public static final int download_ing = 2131492974;
		public static final int dropbox = 2131493152;
		public static final int edit_Input_Danmaku = 2131493181;
		public static final int edit_tip_yuanmima_err = 2131492967;
		public static final int email = 2131493137;
		public static final int email_l = 2131493262;
		public static final int emailcantnull = 2131493346;
		public static final int emailformate = 2131493347;
		public static final int empty_data_tip = 2131492882;
		public static final int evernote = 2131493144;
		public static final int facebook = 2131493133;
		public static final int failed_to_start_incentive_page = 2131493159;
		public static final int filter_tip = 2131492883;
		public static final int finish = 2131493105;
		public static final int flickr = 2131493150;
		public static final int forget = 2131493247;
		public static final int forum_article = 2131492900;
		public static final int forum_article_activity = 2131492893;
		public static final int forum_article_all = 2131492891;
		public static final int forum_article_all_motif = 2131492897;
		public static final int forum_article_answers = 2131492896;
		public static final int forum_article_elite = 2131492892;
		public static final int forum_article_sort = 2131492898;
		public static final int forum_article_spitslot = 2131492894;
		public static final int forum_article_strategy = 2131492895;
		public static final int forum_content = 2131492926;
		public static final int forum_name = 2131492871;
		public static final int forum_settledc = 2131492899;
		public static final int forum_title = 2131492925;
		public static final int foursquare = 2131493147;
		public static final int friends = 2131493289;
		public static final int getactionerroe = 2131493308;
		public static final int getactionok = 2131493307;
		public static final int google_plus_client_inavailable = 2131493122;
		public static final int googleplus = 2131493146;
		public static final int hello_world = 2131493163;
		public static final int hintVerify = 2131493260;
		public static final int home_article = 2131492889;
		public static final int home_article_count = 2131492890;
		public static final int home_release = 2131492888;
		public static final int home_resident = 2131492886;
		public static final int home_resident_count = 2131492887;
		public static final int if_register_needed = 2131493274;
		public static final int incentive_title = 2131493158;
		public static final int info_Comment_Post_Failed = 2131493229;
		public static final int info_Comment_Post_Success = 2131493230;
		public static final int info_Connection_NotAvaliable = 2131493225;
		public static final int info_Connection_TimedOut = 2131493226;
		public static final int info_Danmaku_Loaded = 2131493185;
		public static final int info_Danmaku_Post_Failed = 2131493197;
		public static final int info_Danmaku_Post_Success = 2131493198;
		public static final int info_DownloadOptions = 2131493207;
		public static final int info_Download_Busy_Download = 2131493201;
		public static final int info_Download_Busy_Play = 2131493202;
		public static final int info_Download_Failed = 2131493203;
		public static final int info_Download_Progress = 2131493204;
		public static final int info_Download_Start = 2131493205;
		public static final int info_Download_Success = 2131493206;
		public static final int info_Mail_Post_Failed = 2131493199;
		public static final int info_Mail_Post_Success = 2131493200;
		public static final int info_Notification_Buffering = 2131493216;
		public static final int info_Notification_ClearList = 2131493212;
		public static final int info_Notification_ClickToLogin = 2131493219;
		public static final int info_Notification_Confirm = 2131493210;
		public static final int info_Notification_Danmakuing = 2131493182;
	}
}
