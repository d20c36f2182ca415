/*
 * Holds lookup tables for the attributes of custom widgets: each int array lists attribute
 * resource identifiers in a fixed order, and each int field named Array_attribute gives a
 * zero-based position in the array with the same prefix. The MaterialSearchView table mixes
 * android.R.attr identifiers with numeric ones, which shows these are attribute identifiers of the
 * kind Android's obtainStyledAttributes accepts. There are no methods, so nothing runs except the
 * array initializers when the class loads. A position constant stays correct only while its array
 * keeps its order and length.
 */
package com.jalravio;

/**
 * Being abstract, the class cannot be created with new, so its tables are reached only through its
 * static members.
 */
public abstract class R$styleable {
	/**
	 * A one-entry table has position 0 as its only valid index, whether or not a constant names
	 * it.
	 */
	public static int[] AlertView = { 2130970522 };

	/**
	 * No position constant in this class names any of these 19 entries, so a reader must count
	 * positions from 0 in the initializer.
	 */
	public static int[] AllAngleExpandableButton = { 2130968626,
			2130968627, 2130968628, 2130968629,
			2130968630, 2130968631, 2130968632,
			2130968633, 2130968634, 2130968635,
			2130968636, 2130968637, 2130968638,
			2130968639, 2130968640, 2130968641,
			2130968642, 2130968643, 2130968644 };

	/**
	 * This table has 34 entries, so valid positions run from 0 to 33, and the constants below
	 * cover 33 of them, leaving position 21 unnamed. Like the other tables here, its entries run
	 * in ascending numeric order, while the constants are declared in a different order.
	 */
	public static int[] AndroidTagView = { 2130969018,
			2130969019, 2130969020,
			2130969021, 2130969022,
			2130969023, 2130969024,
			2130969025, 2130969404,
			2130970325, 2130970326,
			2130970327, 2130970328,
			2130970329, 2130970330,
			2130970331, 2130970332,
			2130970333, 2130970334,
			2130970335, 2130970336,
			2130970337, 2130970338,
			2130970339, 2130970340,
			2130970341, 2130970342,
			2130970343, 2130970344,
			2130970345, 2130970346,
			2130970347, 2130970348,
			2130970531 };
	/**
	 * Position 33 is the last entry, 2130970531, so this is the largest index the table allows.
	 */
	public static int AndroidTagView_vertical_interval = 33;
	/**
	 * Position 8 selects 2130969404, the one entry between the 2130969018 run and the 2130970325
	 * run.
	 */
	public static int AndroidTagView_horizontal_interval = 8;
	public static int AndroidTagView_tag_corner_radius = 15;
	public static int AndroidTagView_tag_text_size = 30;
	public static int AndroidTagView_tag_horizontal_padding = 21;
	public static int AndroidTagView_tag_vertical_padding = 32;
	public static int AndroidTagView_tag_text_color = 28;
	public static int AndroidTagView_tag_bd_distance = 11;
	public static int AndroidTagView_tag_border_width = 13;
	public static int AndroidTagView_tag_border_color = 12;
	public static int AndroidTagView_tag_background = 9;
	public static int AndroidTagView_tag_background_color = 10;
	public static int AndroidTagView_container_enable_drag = 5;
	public static int AndroidTagView_container_border_width = 3;
	public static int AndroidTagView_container_border_radius = 2;
	public static int AndroidTagView_container_border_color = 1;
	public static int AndroidTagView_container_background_color = 0;
	public static int AndroidTagView_container_drag_sensitivity = 4;
	public static int AndroidTagView_container_gravity = 6;
	public static int AndroidTagView_tag_clickable = 14;
	public static int AndroidTagView_tag_enable_cross = 20;
	public static int AndroidTagView_tag_cross_color = 17;
	public static int AndroidTagView_tag_cross_area_padding = 16;
	public static int AndroidTagView_tag_cross_width = 19;
	public static int AndroidTagView_tag_cross_line_width = 18;
	public static int AndroidTagView_tag_max_length = 22;
	public static int AndroidTagView_tag_support_letters_rlt = 27;
	public static int AndroidTagView_tag_theme = 31;
	public static int AndroidTagView_tag_text_direction = 29;
	public static int AndroidTagView_tag_ripple_color = 24;
	public static int AndroidTagView_tag_ripple_alpha = 23;
	public static int AndroidTagView_tag_ripple_duration = 25;
	public static int AndroidTagView_container_max_lines = 7;
	public static int AndroidTagView_tag_selectable = 26;

	public static int[] AudioView = { 2130968697,
			2130969367, 2130970557 };

	/**
	 * These three entries pair with the three constants below, in the same order as their values
	 * 0, 1 and 2.
	 */
	public static int[] AutofitTextView = { 2130969784,
			2130969990, 2130970178 };
	public static int AutofitTextView_minTextSize = 0;
	public static int AutofitTextView_precision = 1;
	/**
	 * Position 2 selects the third entry, 2130970178.
	 */
	public static int AutofitTextView_sizeToFit = 2;

	public static int[] AvatarImageView = { 2130969444 };

	/**
	 * The eight entries are matched one-to-one by positions 0 to 7 below, so every entry has a
	 * named index.
	 */
	public static int[] BorderFrameLayout = { 2130968755,
			2130968756, 2130969605,
			2130969606, 2130970069,
			2130970070, 2130970486,
			2130970487 };
	public static int BorderFrameLayout_bottomBorderColor = 0;
	public static int BorderFrameLayout_bottomBorderWidth = 1;
	public static int BorderFrameLayout_leftBorderColor = 2;
	public static int BorderFrameLayout_leftBorderWidth = 3;
	public static int BorderFrameLayout_rightBorderColor = 4;
	public static int BorderFrameLayout_rightBorderWidth = 5;
	public static int BorderFrameLayout_topBorderColor = 6;
	public static int BorderFrameLayout_topBorderWidth = 7;

	public static int[] CameraView = { 2130968792 };

	public static int[] CircleColorImageView = { 2130968897 };

	/**
	 * The eight positions 0 to 7 below each name exactly one of these entries, in array order.
	 */
	public static int[] CircleProgressbar = { 2130969107,
			2130969108, 2130969109,
			2130969110, 2130969111,
			2130969112, 2130969113, 2130969114 };
	public static int CircleProgressbar_cpb_backgroundProgressColor = 0;
	public static int CircleProgressbar_cpb_backgroundProgressWidth = 1;
	public static int CircleProgressbar_cpb_clockwise = 2;
	public static int CircleProgressbar_cpb_foregroundProgressColor = 3;
	public static int CircleProgressbar_cpb_foregroundProgressWidth = 4;
	public static int CircleProgressbar_cpb_progress = 5;
	public static int CircleProgressbar_cpb_roundedCorner = 6;
	public static int CircleProgressbar_cpb_touchEnabled = 7;

	/**
	 * No position constant in this class accompanies this table, so its six entries are indexed
	 * only by literal position.
	 */
	public static int[] ColorPickerPreference = { 2130968946,
			2130968986, 2130969002, 2130969003,
			2130969116, 2130970184 };

	public static int[] ColorPreference = { 2130968896,
			2130969472, 2130969913 };

	/**
	 * This table has 29 entries, positions 0 to 28. Its first 13 entries (2130968719 through
	 * 2130969372) match the first 13 of CrystalSeekbar, so the constants for those positions agree
	 * in both classes. Later positions do not carry over between the two tables.
	 */
	public static int[] CrystalRangeSeekbar = {
			2130968719, 2130968720,
			2130968721, 2130968722,
			2130968724,
			2130968725, 2130968726,
			2130968727, 2130968728, 2130969098,
			2130969133, 2130969314, 2130969372,
			2130969607, 2130969608, 2130969609,
			2130969610, 2130969750,
			2130969751, 2130969787, 2130969788,
			2130969989, 2130970071, 2130970072,
			2130970073, 2130970074,
			2130970120, 2130970227,
			2130970446 };
	/**
	 * Positions 1 to 3 and 6 to 8 hold the same identifiers in this table and in CrystalSeekbar,
	 * so these values match their CrystalSeekbar counterparts.
	 */
	public static int CrystalRangeSeekbar_bar_color_mode = 1;
	public static int CrystalRangeSeekbar_bar_gradient_end = 2;
	public static int CrystalRangeSeekbar_bar_gradient_start = 3;
	public static int CrystalRangeSeekbar_bar_highlight_color_mode = 6;
	public static int CrystalRangeSeekbar_bar_highlight_gradient_end = 7;
	public static int CrystalRangeSeekbar_bar_highlight_gradient_start = 8;
	public static int CrystalRangeSeekbar_left_thumb_color = 13;
	public static int CrystalRangeSeekbar_left_thumb_color_pressed = 14;
	/**
	 * Position 20 selects 2130969788, but CrystalSeekbar_min_value is 16 for the same identifier,
	 * because this table has four extra entries before it (2130969607 to 2130969610). An index
	 * from one seekbar table therefore cannot be used on the other.
	 */
	public static int CrystalRangeSeekbar_min_value = 20;
	public static int CrystalRangeSeekbar_max_value = 18;
	public static int CrystalRangeSeekbar_min_start_value = 19;
	public static int CrystalRangeSeekbar_max_start_value = 17;
	/**
	 * Position 0, 2130968719, is also position 0 in CrystalSeekbar.
	 */
	public static int CrystalRangeSeekbar_bar_color = 0;
	public static int CrystalRangeSeekbar_bar_height = 4;
	public static int CrystalRangeSeekbar_bar_highlight_color = 5;
	public static int CrystalRangeSeekbar_left_thumb_image = 15;
	public static int CrystalRangeSeekbar_right_thumb_color = 22;
	public static int CrystalRangeSeekbar_right_thumb_color_pressed = 23;
	public static int CrystalRangeSeekbar_right_thumb_image = 24;
	public static int CrystalRangeSeekbar_data_type = 10;
	public static int CrystalRangeSeekbar_steps = 27;
	public static int CrystalRangeSeekbar_gap = 12;
	public static int CrystalRangeSeekbar_fix_gap = 11;
	public static int CrystalRangeSeekbar_corner_radius = 9;
	public static int CrystalRangeSeekbar_thumb_diameter = 28;
	public static int CrystalRangeSeekbar_right_thumb_image_pressed = 25;
	public static int CrystalRangeSeekbar_left_thumb_image_pressed = 16;
	public static int CrystalRangeSeekbar_seek_bar_touch_enabled = 26;

	/**
	 * This table has 25 entries, positions 0 to 24. Compared with CrystalRangeSeekbar, the entries
	 * 2130969607 to 2130969610 and 2130970071 to 2130970074 are absent and 2130970444 to
	 * 2130970448 are added, so the constants shift after position 12.
	 */
	public static int[] CrystalSeekbar = {
			2130968719, 2130968720,
			2130968721, 2130968722,
			2130968724,
			2130968725, 2130968726, 2130968727, 2130968728,
			2130969098, 2130969133,
			2130969314, 2130969372, 2130969750,
			2130969751,
			2130969787, 2130969788, 2130969989,
			2130970120, 2130970227, 2130970444,
			2130970445, 2130970446,
			2130970447, 2130970448 };
	public static int CrystalSeekbar_bar_color_mode = 1;
	public static int CrystalSeekbar_bar_gradient_end = 2;
	public static int CrystalSeekbar_bar_gradient_start = 3;
	public static int CrystalSeekbar_bar_highlight_color_mode = 6;
	public static int CrystalSeekbar_bar_highlight_gradient_end = 7;
	public static int CrystalSeekbar_bar_highlight_gradient_start = 8;
	public static int CrystalSeekbar_thumb_color = 20;
	public static int CrystalSeekbar_thumb_color_pressed = 21;
	/**
	 * Position 16 is 2130969788, the same identifier that CrystalRangeSeekbar reaches at position
	 * 20.
	 */
	public static int CrystalSeekbar_min_value = 16;
	public static int CrystalSeekbar_max_value = 14;
	public static int CrystalSeekbar_min_start_value = 15;
	public static int CrystalSeekbar_bar_color = 0;
	public static int CrystalSeekbar_bar_height = 4;
	public static int CrystalSeekbar_bar_highlight_color = 5;
	/**
	 * Position 23 selects 2130970447, the fourth entry from the 2130970444 run that only this
	 * seekbar table has.
	 */
	public static int CrystalSeekbar_thumb_image = 23;
	public static int CrystalSeekbar_data_type = 10;
	public static int CrystalSeekbar_steps = 19;
	public static int CrystalSeekbar_corner_radius = 9;
	public static int CrystalSeekbar_thumb_diameter = 22;
	public static int CrystalSeekbar_position = 17;
	public static int CrystalSeekbar_thumb_image_pressed = 24;
	public static int CrystalSeekbar_seek_bar_touch_enabled = 18;

	public static int[] CustomDefaultPreference = { 2130969132 };

	public static int[] DeliveryStatusView = { 2130969410 };

	public static int[] DocumentView = { 2130969164,
			2130969165, 2130969166 };

	public static int[] EmojiTextView = { 2130970097 };

	/**
	 * This table has 26 entries, positions 0 to 25. All 26 positions are named by the constants
	 * below, though they are declared out of array order.
	 */
	public static int[] HashtagView = { 2130969006,
			2130969191, 2130970091,
			2130970092, 2130970093,
			2130970094, 2130970095,
			2130970123, 2130970307,
			2130970308, 2130970309,
			2130970310, 2130970311, 2130970312,
			2130970313, 2130970314, 2130970315,
			2130970316, 2130970317, 2130970318,
			2130970319, 2130970320, 2130970321,
			2130970322, 2130970323, 2130970324 };
	public static int HashtagView_dynamicMode = 1;
	public static int HashtagView_selectionMode = 7;
	public static int HashtagView_composeMode = 0;
	public static int HashtagView_tagMargin = 14;
	public static int HashtagView_tagPaddingLeft = 18;
	public static int HashtagView_tagPaddingRight = 19;
	public static int HashtagView_tagPaddingTop = 20;
	public static int HashtagView_tagPaddingBottom = 17;
	public static int HashtagView_tagSelectedDrawableLeft = 21;
	public static int HashtagView_tagSelectedDrawableRight = 22;
	public static int HashtagView_tagDrawableLeft = 9;
	public static int HashtagView_tagDrawableRight = 11;
	public static int HashtagView_tagDrawablePadding = 10;
	public static int HashtagView_tagMinWidth = 16;
	public static int HashtagView_tagMaxWidth = 15;
	public static int HashtagView_tagTextColor = 23;
	/**
	 * Position 25 is the final entry, 2130970324.
	 */
	public static int HashtagView_tagTextSize = 25;
	public static int HashtagView_tagForeground = 13;
	public static int HashtagView_tagBackground = 8;
	public static int HashtagView_rowGravity = 3;
	public static int HashtagView_rowDistribution = 2;
	public static int HashtagView_rowMode = 5;
	public static int HashtagView_rowMargin = 4;
	public static int HashtagView_rowsQuantity = 6;
	public static int HashtagView_tagEllipsize = 12;
	public static int HashtagView_tagTextGravity = 24;

	public static int[] HeartsView = { 2130969331,
			2130970179, 2130970569 };

	/**
	 * No position constant accompanies this table. Its second entry, 2130969098, is the same
	 * identifier found at position 9 in both Crystal seekbar tables.
	 */
	public static int[] HorizontalProgressView = { 2130968659,
			2130969098, 2130969247,
			2130969248, 2130969450,
			2130970001, 2130970002,
			2130970003, 2130970004, 2130970211,
			2130970212, 2130970410,
			2130970416, 2130970494,
			2130970505 };

	public static int[] HourglassView = { 2130969237, 2130969371, 2130969917,
			2130969956, 2130970459 };

	/**
	 * There are 11 entries, and positions 0 to 10 below cover each one in array order.
	 */
	public static int[] IconSwitch = { 2130969453,
			2130969454, 2130969455,
			2130969456, 2130969457,
			2130969458, 2130969459,
			2130969460,
			2130969461, 2130969462,
			2130969463 };
	public static int IconSwitch_isw_active_tint_icon_left = 0;
	public static int IconSwitch_isw_active_tint_icon_right = 1;
	public static int IconSwitch_isw_background_color = 2;
	public static int IconSwitch_isw_default_selection = 3;
	public static int IconSwitch_isw_icon_left = 4;
	public static int IconSwitch_isw_icon_right = 5;
	public static int IconSwitch_isw_icon_size = 6;
	public static int IconSwitch_isw_inactive_tint_icon_left = 7;
	public static int IconSwitch_isw_inactive_tint_icon_right = 8;
	public static int IconSwitch_isw_thumb_color_left = 9;
	public static int IconSwitch_isw_thumb_color_right = 10;

	public static int[] ImFlexboxLayout = {
			2130970533,
			2130970534 };

	/**
	 * The four entries pair with positions 0 to 3 below.
	 */
	public static int[] LazyDatePicker = { 2130969601,
			2130969602, 2130969603,
			2130969604 };
	public static int LazyDatePicker_ldp_date_format = 0;
	public static int LazyDatePicker_ldp_hint_color = 1;
	public static int LazyDatePicker_ldp_show_full_date = 2;
	public static int LazyDatePicker_ldp_text_color = 3;

	/**
	 * This table has 11 entries, positions 0 to 10, and every position has a constant below.
	 */
	public static int[] LikeButton = { 2130968654,
			2130968901, 2130968902,
			2130969168, 2130969169,
			2130969418, 2130969419, 2130969452,
			2130969614, 2130969615, 2130970516 };
	public static int LikeButton_anim_scale_factor = 0;
	public static int LikeButton_circle_end_color = 1;
	public static int LikeButton_circle_start_color = 2;
	public static int LikeButton_dots_primary_color = 3;
	public static int LikeButton_dots_secondary_color = 4;
	/**
	 * Position 9 selects 2130969615, which immediately follows the like_drawable entry at position
	 * 8.
	 */
	public static int LikeButton_liked = 9;
	public static int LikeButton_like_drawable = 8;
	public static int LikeButton_unlike_drawable = 10;
	public static int LikeButton_icon_size = 5;
	public static int LikeButton_icon_type = 6;
	public static int LikeButton_is_enabled = 7;

	/**
	 * Only position 2 of these four entries has a named constant.
	 */
	public static int[] LuckyWheel = {
			2130968669, 2130968699,
			2130969430, 2130970197 };
	/**
	 * Position 2 selects the third entry, 2130969430.
	 */
	public static int LuckyWheel_image_padding = 2;

	/**
	 * This table has ten entries. The constants below name eight of them, leaving positions 2 and
	 * 6 unnamed.
	 */
	public static int[] LuckyWheelView = { 2130969638,
			2130969639, 2130969640,
			2130969641, 2130969642, 2130969643,
			2130969644, 2130969645,
			2130969646, 2130969647 };
	public static int LuckyWheelView_lkwBackgroundColor = 0;
	public static int LuckyWheelView_lkwCenterImage = 1;
	/**
	 * Position 3 selects 2130969641.
	 */
	public static int LuckyWheelView_lkwEdgeColor = 3;
	public static int LuckyWheelView_lkwEdgeWidth = 4;
	public static int LuckyWheelView_lkwSecondaryTextSize = 5;
	public static int LuckyWheelView_lkwTopTextColor = 7;
	public static int LuckyWheelView_lkwTopTextPadding = 8;
	public static int LuckyWheelView_lkwTopTextSize = 9;

	/**
	 * The first three entries are platform attributes from android.R.attr, and the numeric
	 * identifiers follow them, so platform attributes take positions 0 to 2.
	 */
	public static int[] MaterialSearchView = { android.R.attr.textColor,
			android.R.attr.textColorHint,
			android.R.attr.hint,
			2130970108,
			2130970109,
			2130970110,
			2130970113,
			2130970115,
			2130970116,
			2130970118 };
	/**
	 * The android_ prefix marks a position that holds a platform attribute rather than one of the
	 * numeric identifiers.
	 */
	public static int MaterialSearchView_android_textColor = 0;
	public static int MaterialSearchView_android_textColorHint = 1;
	public static int MaterialSearchView_android_hint = 2;
	public static int MaterialSearchView_searchSuggestionBackground = 7;
	public static int MaterialSearchView_searchBackground = 4;
	public static int MaterialSearchView_searchCloseIcon = 5;
	public static int MaterialSearchView_searchOpen = 6;
	public static int MaterialSearchView_searchSuggestionIcon = 8;
	public static int MaterialSearchView_searchVoiceIcon = 9;
	/**
	 * Position 3 is the first numeric entry, 2130970108.
	 */
	public static int MaterialSearchView_searchBackIcon = 3;

	/**
	 * A one-entry table whose only valid index, 0, is named below.
	 */
	public static int[] MaxHeightScrollView = { 2130969747 };
	public static int MaxHeightScrollView_maxScrollHeight = 0;

	public static int[] MyTextView = { 2130969351 };

	/**
	 * This table has 18 entries, positions 0 to 17, and each has a constant below.
	 */
	public static int[] NumberPicker = { 2130969866, 2130969867,
			2130969868, 2130969869, 2130969870,
			2130969871, 2130969872,
			2130969873, 2130969874, 2130969875,
			2130969876, 2130969877, 2130969878,
			2130969879, 2130969880, 2130969881,
			2130969882, 2130969883 };
	public static int NumberPicker_np_width = 16;
	public static int NumberPicker_np_max = 5;
	public static int NumberPicker_np_min = 6;
	public static int NumberPicker_np_height = 4;
	public static int NumberPicker_np_dividerColor = 0;
	public static int NumberPicker_np_textColor = 11;
	public static int NumberPicker_np_selectedTextSize = 10;
	public static int NumberPicker_np_textSize = 12;
	public static int NumberPicker_np_dividerDistance = 1;
	public static int NumberPicker_np_dividerThickness = 2;
	public static int NumberPicker_np_value = 14;
	public static int NumberPicker_np_order = 7;
	public static int NumberPicker_np_orientation = 8;
	public static int NumberPicker_np_wheelItemCount = 15;
	public static int NumberPicker_np_formatter = 3;
	public static int NumberPicker_np_selectedTextColor = 9;
	/**
	 * Position 17 is the last entry, 2130969883.
	 */
	public static int NumberPicker_np_wrapSelectorWheel = 17;

	/**
	 * This table has 29 consecutive identifiers, 2130969884 to 2130969912, so the identifier at
	 * position n is 2130969884 plus n. For example, MinValue at 14 gives 2130969898.
	 */
	public static int[] NumberPickerView = { 2130969884,
			2130969885,
			2130969886,
			2130969887,
			2130969888,
			2130969889,
			2130969890,
			2130969891,
			2130969892,
			2130969893,
			2130969894,
			2130969895,
			2130969896,
			2130969897,
			2130969898,
			2130969899,
			2130969900,
			2130969901,
			2130969902,
			2130969903,
			2130969904,
			2130969905,
			2130969906,
			2130969907,
			2130969908,
			2130969909,
			2130969910,
			2130969911,
			2130969912 };
	public static int NumberPickerView_npv_TextArray = 20;
	public static int NumberPickerView_npv_TextColorHint = 21;
	public static int NumberPickerView_npv_TextSizeHint = 25;
	public static int NumberPickerView_npv_TextColorNormal = 22;
	public static int NumberPickerView_npv_TextColorSelected = 23;
	public static int NumberPickerView_npv_TextSizeNormal = 26;
	public static int NumberPickerView_npv_TextSizeSelected = 27;
	/**
	 * Position 28 is the final entry, 2130969912.
	 */
	public static int NumberPickerView_npv_WrapSelectorWheel = 28;
	public static int NumberPickerView_npv_AlternativeHint = 0;
	public static int NumberPickerView_npv_ShowDivider = 18;
	public static int NumberPickerView_npv_SelectedItemBackground = 17;
	public static int NumberPickerView_npv_DividerColor = 3;
	public static int NumberPickerView_npv_DividerHeight = 4;
	public static int NumberPickerView_npv_DividerMarginLeft = 5;
	public static int NumberPickerView_npv_DividerMarginRight = 6;
	public static int NumberPickerView_npv_RespondChangeInMainThread = 15;
	public static int NumberPickerView_npv_ItemPaddingVertical = 10;
	public static int NumberPickerView_npv_ItemPaddingHorizontal = 9;
	public static int NumberPickerView_npv_EmptyItemHint = 7;
	public static int NumberPickerView_npv_AlternativeTextArrayWithoutMeasureHint = 2;
	public static int NumberPickerView_npv_HintText = 8;
	public static int NumberPickerView_npv_MarginStartOfHint = 12;
	public static int NumberPickerView_npv_MarginEndOfHint = 11;
	public static int NumberPickerView_npv_MinValue = 14;
	public static int NumberPickerView_npv_MaxValue = 13;
	public static int NumberPickerView_npv_ShownCount = 19;
	public static int NumberPickerView_npv_TextEllipsize = 24;
	public static int NumberPickerView_npv_AlternativeTextArrayWithMeasureHint = 1;
	public static int NumberPickerView_npv_RespondChangeOnDetached = 16;

	/**
	 * No position constant accompanies these nine entries.
	 */
	public static int[] ParticlesDrawable = { 2130969167,
			2130969368, 2130969617, 2130969618, 2130969621,
			2130969742, 2130969780, 2130969914, 2130970226 };

	/**
	 * This table has eight entries. The constants below name six of them, leaving positions 4 and
	 * 7 unnamed.
	 */
	public static int[] RadarView = { 2130968899, 2130969315,
			2130970040, 2130970041,
			2130970147, 2130970153,
			2130970186, 2130970273 };
	public static int RadarView_circleNum = 0;
	public static int RadarView_flicker = 1;
	public static int RadarView_raindropColor = 2;
	public static int RadarView_raindropNum = 3;
	/**
	 * Position 5 selects 2130970153, skipping the unnamed position 4, 2130970147.
	 */
	public static int RadarView_showRaindrop = 5;
	public static int RadarView_speed = 6;

	/**
	 * These tables have no position constants in this class and are indexed only by literal
	 * position.
	 */
	public static int[] RingtonePreference = { 2130970144,
			2130970246 };

	public static int[] ShapeScrim = { 2130970039, 2130970127 };

	public static int[] SkyTimeBackgroundView = { 2130968682,
			2130969976, 2130969977, 2130969978,
			2130969979, 2130969980,
			2130970202, 2130970203 };

	public static int[] SmartImageViewLayout = { 2130970139 };

	public static int[] SmartImageViewLayout2 = { 2130970140 };

	public static int[] SquareFrameLayout = { 2130970196 };

	public static int[] SquareView = { 2130969689,
			2130969690 };

	/**
	 * This table has 25 consecutive identifiers, 2130970248 to 2130970272, so position n holds
	 * 2130970248 plus n. The constants below leave positions 19 and 24 unnamed.
	 */
	public static int[] StepView = { 2130970248,
			2130970249, 2130970250, 2130970251,
			2130970252, 2130970253,
			2130970254, 2130970255, 2130970256,
			2130970257, 2130970258,
			2130970259, 2130970260, 2130970261,
			2130970262, 2130970263, 2130970264,
			2130970265, 2130970266, 2130970267, 2130970268,
			2130970269, 2130970270, 2130970271, 2130970272 };
	public static int StepView_sv_animationDuration = 0;
	public static int StepView_sv_animationType = 1;
	public static int StepView_sv_background = 2;
	public static int StepView_sv_doneCircleColor = 3;
	public static int StepView_sv_doneCircleRadius = 4;
	public static int StepView_sv_doneStepLineColor = 5;
	public static int StepView_sv_doneStepMarkColor = 6;
	public static int StepView_sv_doneTextColor = 7;
	public static int StepView_sv_nextStepCircleColor = 8;
	public static int StepView_sv_nextStepCircleEnabled = 9;
	public static int StepView_sv_nextStepLineColor = 10;
	public static int StepView_sv_nextTextColor = 11;
	public static int StepView_sv_selectedCircleColor = 12;
	public static int StepView_sv_selectedCircleRadius = 13;
	public static int StepView_sv_selectedStepNumberColor = 14;
	public static int StepView_sv_selectedTextColor = 15;
	public static int StepView_sv_stepLineWidth = 16;
	public static int StepView_sv_stepNumberTextSize = 17;
	public static int StepView_sv_stepPadding = 18;
	/**
	 * Position 20 gives 2130970268. The unnamed position 19 sits just before it.
	 */
	public static int StepView_sv_steps = 20;
	public static int StepView_sv_stepsNumber = 21;
	public static int StepView_sv_textPadding = 22;
	public static int StepView_sv_textSize = 23;

	/**
	 * A single-entry table, so its only constant is 0.
	 */
	public static int[] StoriesProgressView = { 2130970000 };
	public static int StoriesProgressView_progressCount = 0;

	/**
	 * A single-entry table whose only position, 0, is named below.
	 */
	public static int[] TemplateView = { 2130969375 };
	public static int TemplateView_gnt_template_type = 0;

	/**
	 * These five entries, like the rest of the tables to the end of the class, have no position
	 * constant here.
	 */
	public static int[] ThumbnailView = {
			2130968688, 2130969743,
			2130969749, 2130969781, 2130969786 };

	public static int[] VerticalSlideColorPicker = { 2130969958,
			2130969959,
			2130969960 };

	/**
	 * The nine identifiers run consecutively from 2130970548 to 2130970556, so position n holds
	 * 2130970548 plus n.
	 */
	public static int[] Wheel = { 2130970548,
			2130970549,
			2130970550,
			2130970551,
			2130970552,
			2130970553,
			2130970554,
			2130970555,
			2130970556 };
}
