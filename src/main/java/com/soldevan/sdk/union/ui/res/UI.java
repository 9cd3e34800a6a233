/*
 * Holds the resource names that the SDK looks up by string at run time rather than through
 * generated R fields. The names are grouped in nested classes named after Android resource types.
 * Each nested class pairs with the UIManager method of that type: drawable with getDrawable,
 * layout with getLayout, id with getID, string with getString and style with getStyle. Only a
 * constant's value reaches getIdentifier, so a field name can differ from the resource it finds,
 * as several ids here do. These are compile-time String constants, so callers inline the value and
 * must be rebuilt when a value changes.
 */
package com.soldevan.sdk.union.ui.res;

/**
 * Values are resolved in the app's package, where library and app resources merge into one
 * namespace. A resource the host app defines with the same type and name is therefore the one
 * these lookups find.
 */
public final class UI {

	/**
	 * Names for UIManager.getDrawable. Most start with soldevan_, but ixunqu_button_blue keeps its
	 * leading i and is the name LoginSuccessWindow resolves for its background.
	 */
	public static final class drawable {
	    /**
	     * Every value in this class equals its field name. Drawable names come from file names,
	     * which may hold only lowercase letters, digits and underscores. A name with no matching
	     * drawable makes UIManager.getDrawable return 0.
	     */
	    public static final String soldevan_account_button_top = "soldevan_account_button_top";
	    public static final String soldevan_account_button_bottm = "soldevan_account_button_bottm";
	    public static final String soldevan_back_icon = "soldevan_back_icon";
	    public static final String soldevan_button_gray = "soldevan_button_gray";
	    public static final String soldevan_button_click = "soldevan_button_click";
	    public static final String soldevan_btn_bind_phone = "soldevan_btn_bind_phone";
	    public static final String soldevan_btn_reset_pass = "soldevan_btn_reset_pass";
	    public static final String soldevan_btn_real_name = "soldevan_btn_real_name";
	    public static final String soldevan_list_item_click = "soldevan_list_item_click";
	    public static final String soldevan_title_bar_logo = "soldevan_title_bar_logo";
	    public static final String soldevan_icon_drop_down = "soldevan_icon_drop_down";
	    public static final String soldevan_label_listview_row_bg = "soldevan_label_listview_row_bg";
	    public static final String soldevan_float_logo_left = "soldevan_float_logo_left";
	    public static final String soldevan_float_logo_right = "soldevan_float_logo_right";
	    public static final String soldevan_float_hide_prompt_02 = "soldevan_float_hide_prompt_02";
	    public static final String soldevan_float_hide_prompt_01 = "soldevan_float_hide_prompt_01";
	    public static final String soldevan_float_hide_prompt_bg = "soldevan_float_hide_prompt_bg";
	    public static final String soldevan_float_item_account = "soldevan_float_item_account";
	    /**
	     * LoginSuccessWindow passes the id resolved from this name to setBackgroundResource. If
	     * the drawable is missing, that id is 0, which clears the background instead of throwing,
	     * and the banner shows only its white text.
	     */
	    public static final String ixunqu_button_blue = "ixunqu_button_blue";
	    public static final String soldevan_float_item_customer_service = "soldevan_float_item_customer_service";
	    public static final String soldevan_float_item_gift = "soldevan_float_item_gift";
	    public static final String soldevan_float_btn_cs_e_mail = "soldevan_float_btn_cs_e_mail";
	    public static final String soldevan_float_btn_cs_qq = "soldevan_float_btn_cs_qq";
	    public static final String soldevan_float_btn_cs_phone = "soldevan_float_btn_cs_phone";
	    public static final String soldevan_float_item_activity = "soldevan_float_item_activity";
	    public static final String soldevan_floatwindow_bg = "soldevan_floatwindow_bg";
	    public static final String soldevan_float_item_sa = "soldevan_float_item_sa";
	    public static final String soldevan_float_item_home = "soldevan_float_item_home";
	    public static final String soldevan_float_hide_gif_01 = "soldevan_float_hide_gif_01";
	    public static final String soldevan_float_hide_gif_02 = "soldevan_float_hide_gif_02";
	    public static final String soldevan_float_hide_gif_03 = "soldevan_float_hide_gif_03";
	    public static final String soldevan_pay_type_weixin_icon="soldevan_pay_type_weixin_icon";
	}

	/**
	 * Layout names are resolved by UIManager.getLayout and then inflated. Inflating an id of 0
	 * throws Resources.NotFoundException, so a wrong value here fails at inflation rather than
	 * returning null. Names are scoped per resource type, so the same string can name a layout and
	 * an id without clashing.
	 */
	public static final class layout {
		/**
		 * Every value in this class equals its field name, so a search of the layout files for the
		 * field's name finds the file.
		 */
		public static final String soldevan_activity_container = "soldevan_activity_container";
		public static final String soldevan_activity_account = "soldevan_activity_account";
		public static final String soldevan_activity_customer_service = "soldevan_activity_customer_service";
		public static final String soldevan_lv_login_unfold = "soldevan_lv_login_unfold";
		public static final String soldevan_dialog_pay_quit = "soldevan_dialog_pay_quit";
		public static final String soldevan_fragment_quit = "soldevan_fragment_quit";
		public static final String soldevan_fragment_protocol = "soldevan_fragment_protocol";
		public static final String soldevan_fragment_forgetpwd = "soldevan_fragment_forgetpwd";
		public static final String soldevan_fragment_login_activity = "soldevan_fragment_login_activity";
		public static final String soldevan_fragment_tel_login = "soldevan_fragment_tel_login";
		public static final String soldevan_fragment_user_login = "soldevan_fragment_user_login";
		public static final String soldevan_fragment_auto_login = "soldevan_fragment_auto_login";
		public static final String soldevan_fragment_sign_up = "soldevan_fragment_sign_up";
		public static final String soldevan_fragment_tel_sign_up = "soldevan_fragment_tel_sign_up";
		public static final String soldevan_fragment_sign_up_prompt = "soldevan_fragment_sign_up_prompt";
		public static final String soldevan_view_auto_login = "soldevan_view_auto_login";
		/**
		 * MiExToast inflates this layout in its constructor, so a missing or misspelt value makes
		 * creating any MiExToast throw before show() is reached.
		 */
		public static final String soldevan_float_window = "soldevan_float_window";
		public static final String soldevan_view_thrid_part = "soldevan_view_thrid_part";
		public static final String soldevan_fragment_bind_phone = "soldevan_fragment_bind_phone";
		public static final String soldevan_lv_account_item = "soldevan_lv_account_item";
		public static final String soldevan_activity_account_real_name = "soldevan_activity_account_real_name";
		public static final String soldevan_activity_account_reset_pass = "soldevan_activity_account_reset_pass";
		public static final String soldevan_activity_account_bind_phone = "soldevan_activity_account_bind_phone";
		public static final String soldevan_activity_account_container = "soldevan_activity_account_container";
		public static final String soldevan_activity_account_unbind_phone = "soldevan_activity_account_unbind_phone";
		public static final String soldevan_lv_customer_service_item = "soldevan_lv_customer_service_item";
	}

	/**
	 * Id names come from android:id entries inside layouts, not from file names, so unlike
	 * drawable and layout names they may mix case. Six constants in this class have values that
	 * differ from their field names, so when matching layouts, search for the value.
	 */
	public static final class id {

		/**
		 * Ids share one namespace across all layouts. A resolved id is only useful in a view tree
		 * inflated from a layout that declares it, and the same id may appear in several layouts.
		 */
		public static final String soldevan_iv_container_logo = "soldevan_iv_container_logo";
		public static final String soldevan_tv_container_title = "soldevan_tv_container_title";
		public static final String soldevan_btn_container_close = "soldevan_btn_container_close";
		public static final String soldevan_btn_close = "soldevan_btn_close";
		public static final String soldevan_container_layout_main_frame = "soldevan_container_layout_main_frame";
		public static final String soldevan_layout_drop_down = "soldevan_layout_drop_down";
		public static final String soldevan_login_tab_view = "soldevan_login_tab_view";
		/**
		 * Lookup is case-sensitive, so the capital P in this value must match the layout exactly;
		 * soldevan_fragment_viewpager would resolve to 0.
		 */
		public static final String soldevan_fragment_viewPager = "soldevan_fragment_viewPager";
		public static final String soldevan_btn_tel_signup = "soldevan_btn_tel_signup";
		public static final String soldevan_login_btn_tel_text = "soldevan_login_btn_tel_text";
		public static final String soldevan_login_btn_user_text = "soldevan_login_btn_user_text";
		public static final String soldevan_btn_drop_down = "soldevan_btn_drop_down";
		public static final String soldevan_etx_user_name = "soldevan_etx_user_name";
		public static final String soldevan_etx_user_pass = "soldevan_etx_user_pass";
		public static final String soldevan_btn_refresh = "soldevan_btn_refresh";
		public static final String soldevan_btn_user_login = "soldevan_btn_user_login";
		public static final String soldevan_btn_forgetpwd = "soldevan_btn_forgetpwd";
		public static final String soldevan_btn_signup = "soldevan_btn_signup";
		public static final String soldevan_dialog_pay_quit_btn_close = "soldevan_dialog_pay_quit_btn_close";
		public static final String soldevan_dialog_pay_quit_btn_continue = "soldevan_dialog_pay_quit_btn_continue";
		public static final String soldevan_quit_prompt_text= "soldevan_quit_prompt_text";
		public static final String soldevan_quit_ad_image= "soldevan_quit_ad_image";
		public static final String soldevan_quit_btn_continue= "soldevan_quit_btn_continue";
		public static final String soldevan_quit_btn_quit= "soldevan_quit_btn_quit";
		public static final String soldevan_protocol_btn_back= "soldevan_protocol_btn_back";
		public static final String soldevan_tv_protocol = "soldevan_tv_protocol";
		public static final String soldevan_etx_user_tel = "soldevan_etx_user_tel";
		public static final String soldevan_etx_code = "soldevan_etx_code";
		public static final String soldevan_btn_code = "soldevan_btn_code";
		public static final String soldevan_checkbox_protocol= "soldevan_checkbox_protocol";
		public static final String soldevan_btn_ok = "soldevan_btn_ok";
		public static final String soldevan_login_unfold_user_name = "soldevan_login_unfold_user_name";
		public static final String soldevan_login_unfold_clear = "soldevan_login_unfold_clear";
		public static final String soldevan_login_unfold_time = "soldevan_login_unfold_time";
		public static final String soldevan_auto_login_text = "soldevan_auto_login_text";
		public static final String soldevan_auto_login_btn_as = "soldevan_auto_login_btn_as";
		/**
		 * This resolves the id soldevan_view_thrid_part_qq_login, not a name ending in btn_qq.
		 */
		public static final String soldevan_view_thrid_part_btn_qq = "soldevan_view_thrid_part_qq_login";
		/**
		 * This resolves the id soldevan_view_thrid_part_wx_login, not a name ending in btn_wx.
		 */
		public static final String soldevan_view_thrid_part_btn_wx = "soldevan_view_thrid_part_wx_login";
		public static final String soldevan_bind_phone_btn_ok = "soldevan_bind_phone_btn_ok";
		public static final String soldevan_bind_phone_btn_back = "soldevan_bind_phone_btn_back";
		public static final String soldevan_float_btn_cs_item_icon = "soldevan_float_btn_cs_item_icon";
		public static final String soldevan_float_btn_cs_item_name = "soldevan_float_btn_cs_item_name";
		public static final String soldevan_float_btn_cs_item_number = "soldevan_float_btn_cs_item_number";
		public static final String soldevan_float_btn_cs_item_time = "soldevan_float_btn_cs_item_time";
		public static final String soldevan_float_btn_cs_listview = "soldevan_float_btn_cs_listview";
		public static final String soldevan_float_btn_cs_item_btn = "soldevan_float_btn_cs_item_btn";
		public static final String soldevan_float_btn_account_item_bindPhone = "soldevan_float_btn_account_item_bindPhone";
		public static final String soldevan_float_btn_account_item_image = "soldevan_float_btn_account_item_image";
		public static final String soldevan_float_btn_account_item_name = "soldevan_float_btn_account_item_name";
		public static final String soldevan_float_btn_account_item_icon = "soldevan_float_btn_account_item_icon";
		public static final String soldevan_float_btn_account_item_layout = "soldevan_float_btn_account_item_layout";
		public static final String soldevan_sign_up_btn_ok = "soldevan_sign_up_btn_ok";
		public static final String soldevan_sign_up_tv_name = "soldevan_sign_up_tv_name";
		public static final String soldevan_sign_up_tv_pass = "soldevan_sign_up_tv_pass";
		public static final String soldevan_float_btn_tv_version = "soldevan_float_btn_tv_version";
		public static final String soldevan_float_btn_account_back = "soldevan_float_btn_account_back";
		public static final String soldevan_float_btn_account_user_name = "soldevan_float_btn_account_user_name";
		public static final String soldevan_float_btn_account_user_image = "soldevan_float_btn_account_user_image";
		/**
		 * The capital V is part of the name getIdentifier matches, just as in
		 * soldevan_fragment_viewPager above.
		 */
		public static final String soldevan_float_btn_account_listView = "soldevan_float_btn_account_listView";
		public static final String soldevan_float_btn_account_sa = "soldevan_float_btn_account_sa";
		public static final String soldevan_float_btn_account_real_name_name = "soldevan_float_btn_account_real_name_name";
		public static final String soldevan_float_btn_account_real_name_number = "soldevan_float_btn_account_real_name_number";
		/**
		 * Despite the constant's name, this resolves the id named soldevan_real_name_name.
		 */
		public static final String soldevan_real_name_number = "soldevan_real_name_name";
		public static final String soldevan_real_name_id_card = "soldevan_real_name_id_card";
		public static final String soldevan_float_btn_account_reset_pass_user_name = "soldevan_float_btn_account_reset_pass_user_name";
		public static final String soldevan_float_btn_account_reset_pass_old_pass = "soldevan_float_btn_account_reset_pass_old_pass";
		public static final String soldevan_float_btn_account_reset_pass_new_pass = "soldevan_float_btn_account_reset_pass_new_pass";
		public static final String soldevan_float_btn_account_reset_pass_new_pass_two = "soldevan_float_btn_account_reset_pass_new_pass_two";
		public static final String soldevan_float_btn_account_reset_pass_send = "soldevan_float_btn_account_reset_pass_send";
		public static final String soldevan_float_btn_account_bind_phone_user_name = "soldevan_float_btn_account_bind_phone_user_name";
		public static final String soldevan_float_btn_account_bind_phone_number = "soldevan_float_btn_account_bind_phone_number";
		public static final String soldevan_float_btn_account_bind_phone_code = "soldevan_float_btn_account_bind_phone_code";
		public static final String soldevan_float_btn_account_bind_phone_get_code = "soldevan_float_btn_account_bind_phone_get_code";
		public static final String soldevan_float_btn_account_bind_phone_send= "soldevan_float_btn_account_bind_phone_send";
		public  static final String soldevan_login_game_info= "soldevan_login_game_info";
		
		public static final String soldevan_view_thrid_part_ll_main = "soldevan_view_thrid_part_ll_main";
		/**
		 * The field drops the ixunqu_ prefix that the value carries. getIdentifier sees only the
		 * prefixed string, so a layout id declared as scrollView1 alone would not be found.
		 */
		public static final String scrollView1 = "ixunqu_scrollView1";
        /**
         * MiExToast.show() resolves this name with UIManager.getID on every call and looks it up
         * inside the inflated float window view. As with scrollView1, the value keeps the ixunqu_
         * prefix that the field drops.
         */
        public static final String small_window_layout = "ixunqu_small_window_layout";
		/**
		 * The float ball's ImageView inside layout soldevan_float_window, which MiExToast inflates.
		 */
		public static final String float_widget = "ixunqu_float_widget";
		public static final String soldevan_login_layout_username = "soldevan_login_layout_username";	
	
	}

	/**
	 * String names resolve through UIManager.getString to a resource id, not to text. The caller
	 * still needs Context.getString or getText on that id to read the message.
	 */
	public static final class string {
	//微信支付
	public static final String soldevan_string_dialog_wxpay_tips="soldevan_string_dialog_wxpay_tips";
	public static final String soldevan_string_dialog_wxpay_message="soldevan_string_dialog_wxpay_message";
	
	}
	/**
	 * Style names go through UIManager.getStyle, which returns the style's resource id, or 0 when
	 * no style of that name exists. Callers applying the result should check for 0.
	 */
	public static final class style {
		public static final String soldevan_login_popwin_anim_style = "soldevan_login_popwin_anim_style";
	}
}
