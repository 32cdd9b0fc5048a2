package com.garralin.zan;

public final class R {

    public static final class style {
		public static final int AppBaseTheme=0x7f080015;
        /**
            ApplocationTheme
         **/
		public static final int AppTheme=0x7f080017;
		
		public static final int activity_fade_scale=0x7f080018;
		public static final int tv_tab=0x7f080019;

          public static final int tv_left_username = 0x7f08001b;
        public static final int tv_left_usersignature = 0x7f08001c;
        public static final int tv_base = 0x7f08001d;
        public static final int tv_comm = 0x7f08001e;
        public static final int btn_comm = 0x7f08001f;
        public static final int spinner_comm = 0x7f080020;
        public static final int tv_drawable_left=0x7f080021;
        public static final int relative_left_menu_item=0x7f080022;
        public static final int MMFooter=0x7f080023;
        public static final int MMEditText=0x7f080025;
        /**
         写信的style*/
        public static final int ChattingUIWordCount=0x7f080024;
        public static final int ChattingUIText=0x7f080026;
        public static final int ChattingUIContent=0x7f080027;
        public static final int ChattingAppUIContent=0x7f080028;
        public static final int ChattingUISenderText=0x7f080029;
        public static final int ChattingItemSourceTextView=0x7f08002a;
        public static final int UserinfoNameText=0x7f08002b;
        public static final int UserinfoDistanceLastlogintime=0x7f08002c;

        /**
        输入框风格*/
        public static final int EidtDialog=0x7f08002d;
        public static final int tap_img_style=0x7f08002e;
        public static final int group_release_image_left_style=0x7f08003e;
        public static final int group_release_image_center_style=0x7f08003f;
        public static final int group_release_image_right_style=0x7f080040;
        public static final int msg_list_userinfo_head_img_style=0x7f080031;
        public static final int msg_item_tips_style=0x7f08002f;
        public static final int chatting_operater_to_style=0x7f080030;
        public static final int datePicker_beautify_style=0x7f080033;
        public static final int chat_text_date_style=0x7f080032;

        public final static int Smile_TextView=0x7f080035;
        public final static int Smile_TextView__Black=0x7f080036;
        public final static int Smile_TextView__White=0x7f080037;
        public static final int Smile=0x7f080034;
        public static final int chat_content_date_style=0x7f080039;
        public static final int chat_text_name_style=0x7f080038;
        public static final int PhotoBrowse_stye=0x7f08003b;
        public static final int play_info_dilog_stye=0x7f08003a;


        public static final int CustomCheckboxTheme=0x7f08005b;
        public static final int DefaultLightTheme = 0x7f08003d;
        public static final int left_side_item_style = 0x7f08003c;
		 public static final int xhc_main_interface_item_imageview = 0x7f08004d;
		 public static final int xhc_main_interface_tv_slogans = 0x7f08004e;
		 public static final int xhc_main_interface_item_textview = 0x7f08004f;
		 public static final int xhc_main_interface_item_field_textAppearance = 0x7f080050;
		 public static final int xhc_main_interface_item_confine_textAppearance = 0x7f080051;
		 public static final int top_left = 0x7f080058;
		 public static final int xhc_main_interface_linearLayout = 0x7f080052;
		 public static final int xhc_main_interface_iv_right_key = 0x7f080053;
		 public static final int TextViewMyInfoTheme1 = 0x7f080054;
		 public static final int ImageViewMyInfoArrowTheme = 0x7f080055;
		 public static final int RlmainHomeLayoutStyle = 0x7f080057;
		 public static final int top_right=0x7f080059;
		 public static final int top_mid=0x7f08005a;
		 public static final int TextViewMyInfoTheme2=0x7f080056;
		 
		 
		 public static final int Theme_Translucent=0x7f080000;
		    public static final int SDL=0x7f080001;
		    public static final int SDL_Dialog=0x7f080002;
		    public static final int DialogStyleLight=0x7f080004;
		    public static final int DialogStyleDark=0x7f080003;
		    public static final int SDL_Group=0x7f080005;
		    public static final int SDL_Group_ButtonPanel=0x7f080006;
		    public static final int SDL_Group_Content=0x7f080007;
		    public static final int SDL_Group_Horizontal=0x7f080008;
		    public static final int SDL_Group_Horizontal_ButtonPanel=0x7f080009;
		    public static final int SDL_Group_Wrap=0x7f08000a;
		    public static final int SDL_ButtonSeparator=0x7f08000c;
		    public static final int SDL_HorizontalSeparator=0x7f08000b;
		    public static final int SDL_TitleSeparator=0x7f08000d;
		    public static final int SDL_Button=0x7f08000e;
		    public static final int SDL_DatePicker=0x7f08000f;
		    public static final int SDL_ListView=0x7f080010;
		    public static final int SDL_TextView=0x7f080011;
		    public static final int SDL_TextView_Message=0x7f080012;
		    public static final int SDL_TextView_Title=0x7f080013;
		    public static final int SDL_Progress=0x7f080014;
		    public static final int window_common=0x7f080016;
		    
		    
		    public static final int tv_game_basic_information=0x7f080048;
		    public static final int below_heatbeat=0x7f080046;
		    public static final int below_marquee=0x7f080045;
		    public static final int dialog=0x7f080044;
		    public static final int tv_left_menu = 0x7f08001a;
		    public static final int tv_left_usermoney = 0x7f080041;
		    public static final int tv_left_usercoin = 0x7f080042;
		    public static final int tv_left_userchangci = 0x7f080043;
		    public static final int game_division_linear = 0x7f08004a;
		    public static final int game_fixation_tv_style = 0x7f08004b;
		    public static final int game_tv_style = 0x7f08004c;
		    
		    public static final int tv_red_packet_style=0x7f080047;
		    
		    public static final int set_view_line_small=0x7f08006a;
		    public static final int set_rl_layout=0x7f08006b;
		    public static final int set_tv_style=0x7f08006c;
		    public static final int set_iv_style = 0x7f08006d;
		    public static final int tv_wrap_content = 0x7f080069;
		    
		    public static final int umeng_socialize_popup_dialog=0x7f080060;
	        public static final int umeng_socialize_popup_dialog_anim=0x7f08005f;
	        public static final int umeng_socialize_dialog_animations=0x7f080061;
	        public static final int umeng_socialize_dialog_anim_fade=0x7f080062;
	        public static final int umeng_socialize_shareboard_animation=0x7f080063;
	        public static final int Theme_UMDialog=0x7f080064;
	        public static final int Theme_UMDefault=0x7f080065;
	        public static final int umeng_socialize_divider=0x7f080066;
	        public static final int umeng_socialize_list_item=0x7f080067;
	        public static final int umeng_socialize_edit_padding=0x7f080068;
	        public static final int umeng_socialize_action_bar_itemlayout=0x7f08005c;
	        public static final int umeng_socialize_action_bar_item_tv=0x7f08005e;
	        public static final int umeng_socialize_action_bar_item_im=0x7f08005d;
		    
		    public static final int division_linear  = 0x7f080049;
    }
    public static final class styleable {
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int[] PullToRefresh = { 
				0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
				0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
				0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
				0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
				0x7f010030, 0x7f010031, 0x7f010032 };
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

		public static final int PullListView_headvisiable = 0x00000000;
		public static final int PullListView_footvisiable = 0x00000001;
		public static final int[] PullListView = { 0x7f010000,
				0x7f010001 };

		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int[] SlidingMenu = {
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
				0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
				0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014 };

		public static final int RoundCornerProgress_rcProgress = 0x00000000;
		public static final int RoundCornerProgress_rcBackgroundPadding = 0x00000001;
		public static final int RoundCornerProgress_rcBackgroundRadius = 0x00000002;
		public static final int RoundCornerProgress_rcMax = 0x00000003;
		public static final int RoundCornerProgress_rcIconSrc = 0x00000004;
		public static final int RoundCornerProgress_rcIconSize = 0x00000005;
		public static final int RoundCornerProgress_rcIconPadding = 0x00000006;
		public static final int RoundCornerProgress_rcHeaderColor = 0x00000007;
		public static final int RoundCornerProgress_rcProgressColor = 0x00000008;
		public static final int RoundCornerProgress_rcBackgroundColor = 0x00000009;
		public static final int RoundCornerProgress_rcTextProgressColor = 0x0000000a;
		public static final int RoundCornerProgress_rcTextProgress = 0x0000000b;
		public static final int RoundCornerProgress_rcTextProgressUnit = 0x0000000c;
		public static final int RoundCornerProgress_rcTextProgressSize = 0x0000000d;
		public static final int RoundCornerProgress_rcTextProgressWidth = 0x0000000e;
		public static final int RoundCornerProgress_rcTextProgressPadding = 0x0000000f;
		public static final int RoundCornerProgress_rcAutoTextChange = 0x00000010;
		public static final int RoundCornerProgress_rcSecondaryProgress = 0x00000011;
		public static final int RoundCornerProgress_rcSecondaryProgressColor = 0x00000012;
		public static final int[] RoundCornerProgress = new int[] {
				0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
				0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
				0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
				0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
				0x7f01004a, 0x7f01004b, 0x7f01004c };
		public static final int titel_navigation_tn_mid = 1;
		public static final int titel_navigation_tn_left = 0;
		public static final int titel_navigation_tn_right = 2;
		public static final int[] titel_navigation = new int[] {
				0x7f01004d, 0x7f01004e, 0x7f01004f };
		
		public static final int ItemSwitchButton_btnPressedImage = 1;
		public static final int ItemSwitchButton_frameImage = 3;
		public static final int ItemSwitchButton_bottomImage = 0;
		public static final int ItemSwitchButton_maskImage = 4;
		public static final int ItemSwitchButton_btnNormalImage = 2;
		public static final int[] ItemSwitchButton = new int[] {
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
				0x7f010006 };
		
		
		public static final int StyledDialogs_sdlTitleTextStyle = 0x00000001;
		public static final int StyledDialogs_sdlMessageTextStyle = 0x00000002;
		public static final int StyledDialogs_sdlDialogStyle = 0x00000000;
		public static final int[] StyledDialogs = new int[] {
				0x7f010050, 0x7f010051, 0x7f010052 };

		public static final int DialogStyle_dialogBackground = 0;
		public static final int DialogStyle_titleTextColor = 1;
		public static final int DialogStyle_titleSeparatorColor = 2;
		public static final int DialogStyle_messageTextColor = 3;
		public static final int DialogStyle_buttonTextColor = 4;
		public static final int DialogStyle_buttonSeparatorColor = 5;
		public static final int DialogStyle_buttonBackgroundColorNormal = 6;
		public static final int DialogStyle_buttonBackgroundColorPressed = 7;
		public static final int DialogStyle_buttonBackgroundColorFocused = 8;
		public static final int[] DialogStyle = new int[] {
				0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
				0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
				0x7f01005b };

		public static final int Main_bottom_tab_mbtBgSelected = 0x00000006;
		public static final int Main_bottom_tab_mbtIcon = 0x00000000;
	    public static final int Main_bottom_tab_mbtIconSelected = 0x00000001;
	    public static final int Main_bottom_tab_mbtTextColor = 0x00000002;
	    public static final int Main_bottom_tab_mbtTextColorSelected = 0x00000003;
	    public static final int Main_bottom_tab_mbtText = 0x00000004;
	    public static final int Main_bottom_tab_mbtBg = 0x00000005;
	    public static final int[] Main_bottom_tab = new int[] {
	    		0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
	    		0x7f010037, 0x7f010038, 0x7f010039 };

		public static final int TextProgressBar_android_text = 2;
		public static final int TextProgressBar_android_textColor = 1;
		public static final int TextProgressBar_android_textSize = 0;
		public static final int[] TextProgressBar = { 0x01010095, 0x01010098,
				0x0101014f };
		
		/* PagerSlidingTabStrip Start */
		public static final int[] PagerSlidingTabStrip = { 
			0x7f010015, 0x7f010016,
			0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
			0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f };
		public static final int PagerSlidingTabStrip_dividerColor = 2;
		public static final int PagerSlidingTabStrip_dividerPadding = 5;
		public static final int PagerSlidingTabStrip_indicatorColor = 0;
		public static final int PagerSlidingTabStrip_indicatorHeight = 3;
		public static final int PagerSlidingTabStrip_scrollOffset = 7;
		public static final int PagerSlidingTabStrip_shouldExpand = 9;
		public static final int PagerSlidingTabStrip_tabBackground = 8;
		public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_textAllCaps = 10;
		public static final int PagerSlidingTabStrip_underlineColor = 1;
		public static final int PagerSlidingTabStrip_underlineHeight = 4;
		/* PagerSlidingTabStrip End */
	}
   
}
