/*
 * Holds one public static int per named drawable entry, so other code can read an integer ID by
 * field name. There are no methods and no instance state: callers read a field such as avatar_1
 * and pass the value on, and these static fields are the only shared state. The fields are not
 * final, so each read fetches the current value at run time, and nothing here stops another class
 * from assigning a new one. Fields are listed in string order of their names, and the values rise
 * in that same order, with gaps between some neighbours.
 */
package com.jalravio;

/**
 * Being abstract, the class cannot be instantiated with new, and none of its members need an
 * instance, since every field is static. Because the fields are plain static ints rather than
 * static final constants, they are not compile-time constant expressions. They cannot be used as
 * switch case labels or annotation values, and every use reads the field at run time instead of
 * having the number copied into the caller.
 */
public abstract class R$drawable {

	/**
	 * This holds the lowest value in the table, 0x7f08007f. Every field in the file shares the
	 * same high part, 0x7f08, and differs only in the low four hex digits. As a result, two IDs
	 * from this class can be compared or sorted as plain ints.
	 */
	public static int attach_send=0x7f08007f;
	/**
	 * The avatar_N family runs from 1 to 36, but the names sort as strings, not as numbers. After
	 * avatar_1 (0x7f080081) come avatar_10 through avatar_19 (0x7f080082 to 0x7f08008b). Code that
	 * maps a number N to its avatar therefore has to go through the named fields or an explicit
	 * table, not through avatar_1 plus an offset.
	 */
	public static int avatar_1=0x7f080081;
	public static int avatar_10=0x7f080082;
	public static int avatar_11=0x7f080083;
	public static int avatar_12=0x7f080084;
	public static int avatar_13=0x7f080085;
	public static int avatar_14=0x7f080086;
	public static int avatar_15=0x7f080087;
	public static int avatar_16=0x7f080088;
	public static int avatar_17=0x7f080089;
	public static int avatar_18=0x7f08008a;
	public static int avatar_19=0x7f08008b;
	/**
	 * A gap sits before avatar_2: avatar_19 is 0x7f08008b, but avatar_2 is 0x7f08008d, skipping
	 * 0x7f08008c. Even within one name family, "next value" does not mean "previous plus one". For
	 * example, adding 1 to avatar_19 gives a number that belongs to no field here.
	 */
	public static int avatar_2=0x7f08008d;
	public static int avatar_20=0x7f08008e;
	public static int avatar_21=0x7f08008f;
	public static int avatar_22=0x7f080090;
	public static int avatar_23=0x7f080091;
	public static int avatar_24=0x7f080092;
	public static int avatar_25=0x7f080093;
	public static int avatar_26=0x7f080094;
	public static int avatar_27=0x7f080095;
	public static int avatar_28=0x7f080096;
	public static int avatar_29=0x7f080097;
	/**
	 * The same kind of gap appears here. avatar_29 is 0x7f080097 and avatar_3 is 0x7f080099, so
	 * 0x7f080098 is skipped. The avatar values are not a dense run, unlike the square_avatar_N
	 * family further down.
	 */
	public static int avatar_3=0x7f080099;
	public static int avatar_30=0x7f08009a;
	public static int avatar_31=0x7f08009b;
	public static int avatar_32=0x7f08009c;
	public static int avatar_33=0x7f08009d;
	public static int avatar_34=0x7f08009e;
	public static int avatar_35=0x7f08009f;
	public static int avatar_36=0x7f0800a0;
	/**
	 * avatar_36 ends at 0x7f0800a0, and avatar_4 starts at 0x7f0800a2. From avatar_4 to avatar_9
	 * the values are consecutive (0x7f0800a2 to 0x7f0800a7), because no two-digit names sort
	 * between single digits 4 and 9 once 10 to 36 are placed.
	 */
	public static int avatar_4=0x7f0800a2;
	public static int avatar_5=0x7f0800a3;
	public static int avatar_6=0x7f0800a4;
	public static int avatar_7=0x7f0800a5;
	public static int avatar_8=0x7f0800a6;
	public static int avatar_9=0x7f0800a7;
	/**
	 * Each action has a plain field and an _empty field, so a caller toggling between the two must
	 * name both explicitly. The like pair (0x7f0800b4, 0x7f0800b5) is not adjacent to the dislike
	 * pair (0x7f0800b0, 0x7f0800b1), so the two pairs cannot be reached from one another by a
	 * fixed step.
	 */
	public static int bg_action_dislike=0x7f0800b0;
	public static int bg_action_dislike_empty=0x7f0800b1;
	public static int bg_action_like=0x7f0800b4;
	public static int bg_action_like_empty=0x7f0800b5;
	public static int bg_chat_info=0x7f0800c4;
	public static int bg_chat_info_dark=0x7f0800c5;
	/**
	 * The recipient set has twelve fields: the plain name plus _dare, _photo, _photo_dare,
	 * _photo_tipping and _tipping, each with a _night twin. They run without gaps from 0x7f0800c6
	 * to 0x7f0800d1. Because _night sorts after its base, a base field and its _night twin are not
	 * always next to each other, as with _dare at 0x7f0800c7 and _dare_night at 0x7f0800c8 but
	 * plain at 0x7f0800c6 and _night at 0x7f0800c9.
	 */
	public static int bg_chat_recipient=0x7f0800c6;
	public static int bg_chat_recipient_dare=0x7f0800c7;
	public static int bg_chat_recipient_dare_night=0x7f0800c8;
	public static int bg_chat_recipient_night=0x7f0800c9;
	public static int bg_chat_recipient_photo=0x7f0800ca;
	public static int bg_chat_recipient_photo_dare=0x7f0800cb;
	public static int bg_chat_recipient_photo_dare_night=0x7f0800cc;
	public static int bg_chat_recipient_photo_night=0x7f0800cd;
	public static int bg_chat_recipient_photo_tipping=0x7f0800ce;
	public static int bg_chat_recipient_photo_tipping_night=0x7f0800cf;
	public static int bg_chat_recipient_tipping=0x7f0800d0;
	public static int bg_chat_recipient_tipping_night=0x7f0800d1;
	/**
	 * The sender set repeats the same twelve suffixes from 0x7f0800d2 to 0x7f0800dd. In the values
	 * shown, each sender field is its recipient counterpart plus 0xc, for example 0x7f0800c6 + 0xc
	 * = 0x7f0800d2. That holds only for these numbers as written; code should still pick the named
	 * field rather than add 0xc.
	 */
	public static int bg_chat_sender=0x7f0800d2;
	public static int bg_chat_sender_dare=0x7f0800d3;
	public static int bg_chat_sender_dare_night=0x7f0800d4;
	public static int bg_chat_sender_night=0x7f0800d5;
	public static int bg_chat_sender_photo=0x7f0800d6;
	public static int bg_chat_sender_photo_dare=0x7f0800d7;
	public static int bg_chat_sender_photo_dare_night=0x7f0800d8;
	public static int bg_chat_sender_photo_night=0x7f0800d9;
	public static int bg_chat_sender_photo_tipping=0x7f0800da;
	public static int bg_chat_sender_photo_tipping_night=0x7f0800db;
	public static int bg_chat_sender_tipping=0x7f0800dc;
	public static int bg_chat_sender_tipping_night=0x7f0800dd;
	/**
	 * The four circle fields hold consecutive values, 0x7f0800df to 0x7f0800e2. A 1-based index
	 * maps to bg_circle_1 + (index - 1) only while this run stays unbroken, so the named fields
	 * remain the dependable lookup.
	 */
	public static int bg_circle_1=0x7f0800df;
	public static int bg_circle_2=0x7f0800e0;
	public static int bg_circle_3=0x7f0800e1;
	public static int bg_circle_4=0x7f0800e2;
	public static int bg_dialog_50=0x7f0800f3;
	/**
	 * Paid and verified each come in three forms: plain, _green_profile and _white_profile. Gaps
	 * separate them, for example 0x7f0800f8 then 0x7f0800fa. A caller that varies both the kind
	 * and the profile style has to choose among six named fields.
	 */
	public static int bg_discover_paid=0x7f0800f8;
	public static int bg_discover_paid_green_profile=0x7f0800fa;
	public static int bg_discover_paid_white_profile=0x7f0800fd;
	public static int bg_discover_verified=0x7f0800fe;
	public static int bg_discover_verified_green_profile=0x7f0800ff;
	public static int bg_discover_verified_white_profile=0x7f080101;
	public static int bg_goal_selected=0x7f08010c;
	public static int bg_history_dare=0x7f08010e;
	public static int bg_history_truth=0x7f08010f;
	/**
	 * Here the plain name, _0 to _4 and _general form one unbroken run, 0x7f080113 to 0x7f080119.
	 * Because the names are single digits, string order and numeric order agree here, unlike the
	 * two-digit avatar families.
	 */
	public static int bg_mask=0x7f080113;
	public static int bg_mask_0=0x7f080114;
	public static int bg_mask_1=0x7f080115;
	public static int bg_mask_2=0x7f080116;
	public static int bg_mask_3=0x7f080117;
	public static int bg_mask_4=0x7f080118;
	public static int bg_mask_general=0x7f080119;
	/**
	 * These four fields cover the base and recipient forms, each with a _dark twin, in consecutive
	 * values 0x7f08011a to 0x7f08011d. Each _dark value is its base plus one only because of how
	 * the names sort.
	 */
	public static int bg_masked=0x7f08011a;
	public static int bg_masked_dark=0x7f08011b;
	public static int bg_masked_recipient=0x7f08011c;
	public static int bg_masked_recipient_dark=0x7f08011d;
	public static int bg_reward=0x7f080136;
	public static int bg_reward_selected=0x7f080137;
	/**
	 * No plain bg_status_offline field exists here, only offline_2. Code that chooses a status
	 * drawable from a status value and a variant must handle that missing combination itself.
	 * Also, 0x7f08013d is skipped between bg_status_online and bg_status_online_2.
	 */
	public static int bg_status_offline_2=0x7f08013b;
	public static int bg_status_online=0x7f08013c;
	public static int bg_status_online_2=0x7f08013e;
	public static int bg_status_recently=0x7f08013f;
	public static int bg_status_recently_2=0x7f080140;
	public static int bigcheck=0x7f08014b;
	/**
	 * Three blur fields appear with gaps between them, 0x7f08014c, 0x7f08014e and 0x7f080150.
	 * Their order follows the names alone: linear, off, radial.
	 */
	public static int blur_linear=0x7f08014c;
	public static int blur_off=0x7f08014e;
	public static int blur_radial=0x7f080150;
	public static int bot_lines=0x7f080154;
	public static int bot_link=0x7f080155;
	/**
	 * camera_revert1 and camera_revert2 are separate fields with adjacent values. Alternating
	 * between them means naming each one.
	 */
	public static int camera_btn=0x7f080165;
	public static int camera_revert1=0x7f080166;
	public static int camera_revert2=0x7f080167;
	public static int cancel_big=0x7f080168;
	public static int chat_border=0x7f08016a;
	public static int chat_border_dark=0x7f08016b;
	/**
	 * Pin and unpin are two separate fields, 0x7f080170 and 0x7f080171. A toggle has to select one
	 * of them explicitly.
	 */
	public static int chats_pin=0x7f080170;
	public static int chats_unpin=0x7f080171;
	public static int circle_big=0x7f08017a;
	/**
	 * Each tintable circle has a plain and a _dark field, and the chat pair (0x7f080189,
	 * 0x7f08018a) is far from the timer pair (0x7f080193, 0x7f080194). Each pair must be named on
	 * its own.
	 */
	public static int circle_tintable_chat=0x7f080189;
	public static int circle_tintable_chat_dark=0x7f08018a;
	public static int circle_tintable_timer=0x7f080193;
	public static int circle_tintable_timer_dark=0x7f080194;
	public static int compose_panel_shadow=0x7f0801ad;
	/**
	 * This is another plain/_dark pair with adjacent values. The choice between them is left to
	 * the caller.
	 */
	public static int conversation_item_background=0x7f0801b1;
	public static int conversation_item_background_dark=0x7f0801b2;
	public static int done=0x7f0801bd;
	public static int earn_credits=0x7f0801c2;
	/**
	 * The fashion_ fields are scattered through 0x7f08022c to 0x7f080236 with gaps. Only
	 * header_shadow has a _reverse twin here; a separate header_shadow_reverse field without the
	 * prefix appears further down.
	 */
	public static int fashion_header_shadow=0x7f08022c;
	public static int fashion_header_shadow_reverse=0x7f08022d;
	public static int fashion_ic_camera_back=0x7f08022e;
	public static int fashion_knob_shadow=0x7f080231;
	public static int fashion_numberpicker_selection_divider=0x7f080234;
	public static int fashion_photo_undo=0x7f080236;
	public static int field_carret_empty=0x7f080240;
	/**
	 * Three flash modes, auto, off and on, sit at consecutive values 0x7f080409 to 0x7f08040b.
	 * Their order is alphabetical, so it says nothing about any cycling order a caller might use.
	 */
	public static int flash_auto=0x7f080409;
	public static int flash_off=0x7f08040a;
	public static int flash_on=0x7f08040b;
	/**
	 * Each ft_avd entry has a matching _animation field right after it. Code that needs both
	 * halves reads two fields.
	 */
	public static int ft_avd_toarrow=0x7f080412;
	public static int ft_avd_toarrow_animation=0x7f080413;
	public static int ft_avd_tooverflow=0x7f080414;
	public static int ft_avd_tooverflow_animation=0x7f080415;
	public static int greydivider_bottom=0x7f08041e;
	public static int header_shadow_reverse=0x7f08041f;
	/**
	 * The ic_ab_ fields are back, other and reply; 0x7f080422 is skipped between back and other.
	 */
	public static int ic_ab_back=0x7f080421;
	public static int ic_ab_other=0x7f080423;
	public static int ic_ab_reply=0x7f080424;
	public static int ic_againinline=0x7f080429;
	public static int ic_arrow_drop_down=0x7f080437;
	/**
	 * Both the plain field and the _paid variant exist; which one shows is up to the caller.
	 */
	public static int ic_chat_empty=0x7f080443;
	public static int ic_chat_empty_paid=0x7f080444;
	/**
	 * Off and on are separate fields with adjacent values, 0x7f080445 and 0x7f080446.
	 */
	public static int ic_chat_notifications_off=0x7f080445;
	public static int ic_chat_notifications_on=0x7f080446;
	public static int ic_chevron_right=0x7f080448;
	public static int ic_delete_white_24dp=0x7f080450;
	public static int ic_link=0x7f08048e;
	public static int ic_link_dark=0x7f08048f;
	public static int ic_mark_envelope=0x7f080493;
	/**
	 * The inline again, out, pause and play fields are spread out with gaps (0x7f080429,
	 * 0x7f0804a2, 0x7f0804a4, 0x7f0804a9). They cannot be walked as a range.
	 */
	public static int ic_outinline=0x7f0804a2;
	public static int ic_pauseinline=0x7f0804a4;
	public static int ic_playinline=0x7f0804a9;
	public static int ic_reply_black_24dp=0x7f0804ad;
	public static int ic_round_shape=0x7f0804ae;
	public static int ic_round_shape_dark=0x7f0804af;
	public static int ic_send=0x7f0804b3;
	public static int ic_upload=0x7f0804c9;
	public static int ic_upload_error=0x7f0804ca;
	public static int icplaceholder=0x7f0804d1;
	/**
	 * Pause and play for inline video are adjacent fields, separate from the ic_pauseinline and
	 * ic_playinline pair above.
	 */
	public static int inline_video_pause=0x7f0804d2;
	public static int inline_video_play=0x7f0804d3;
	/**
	 * The input_ fields cover done, keyboard and smile; 0x7f0804d7 is missing between keyboard and
	 * smile.
	 */
	public static int input_done=0x7f0804d5;
	public static int input_keyboard=0x7f0804d6;
	public static int input_smile=0x7f0804d8;
	public static int instant_camera=0x7f0804db;
	/**
	 * Five placeholder fields are spread over 0x7f0804e1 to 0x7f0804e6. Note that 0x7f0804e3 is
	 * skipped, so big and small are not adjacent.
	 */
	public static int into_avatar_placeholder_add_small=0x7f0804e1;
	public static int into_avatar_placeholder_big=0x7f0804e2;
	public static int into_avatar_placeholder_small=0x7f0804e4;
	public static int into_avatar_placeholder_small_spin=0x7f0804e5;
	public static int into_avatar_placeholder_small_square=0x7f0804e6;
	public static int into_bg_item=0x7f0804f0;
	/**
	 * Collapsed and expand each have _dark twins, and expand also has _content with its own _dark.
	 * That gives six fields, 0x7f0804f9 to 0x7f0804fe. The value order follows the suffix names,
	 * not any pairing.
	 */
	public static int into_bg_profile_collapsed=0x7f0804f9;
	public static int into_bg_profile_collapsed_dark=0x7f0804fa;
	public static int into_bg_profile_expand=0x7f0804fb;
	public static int into_bg_profile_expand_content=0x7f0804fc;
	public static int into_bg_profile_expand_content_dark=0x7f0804fd;
	public static int into_bg_profile_expand_dark=0x7f0804fe;
	public static int into_btn_boost_paid=0x7f080513;
	public static int into_btn_dialog_boost=0x7f08052f;
	/**
	 * The boosts entry has a _disabled variant, but boost and like do not. A caller showing a
	 * disabled state for other buttons would find no matching field here.
	 */
	public static int into_btn_dialog_boosts=0x7f080530;
	public static int into_btn_dialog_boosts_disabled=0x7f080536;
	public static int into_btn_dialog_like=0x7f08053f;
	public static int into_btn_dialog_rewind=0x7f080549;
	public static int into_btn_empty=0x7f08054f;
	public static int into_btn_paid_chat=0x7f08057c;
	public static int into_btn_settings_bottom=0x7f0805b8;
	public static int into_btn_swipe_normal=0x7f0805d8;
	public static int into_btn_watch_again=0x7f0805e4;
	/**
	 * Only dare and gift among the chat tabs have matching _pressed fields further down
	 * (0x7f0806a1, 0x7f0806a5); smiley has none.
	 */
	public static int into_chat_tab_dare=0x7f0805ec;
	public static int into_chat_tab_gift=0x7f0805ee;
	public static int into_chat_tab_smiley=0x7f0805ef;
	public static int into_circular=0x7f0805fa;
	/**
	 * Light and night cursor fields are adjacent. The yellow cursor further down is a third,
	 * unrelated field.
	 */
	public static int into_cursor_chat_light=0x7f0805fc;
	public static int into_cursor_chat_night=0x7f0805fd;
	public static int into_dialog_work=0x7f080623;
	public static int into_divider=0x7f08062d;
	public static int into_header_shadow=0x7f08063e;
	public static int into_ic_about_us_normal=0x7f080641;
	public static int into_ic_about_us_pressed=0x7f080642;
	/**
	 * The into_ic_ fields start here and run to 0x7f080997. They are interleaved alphabetically by
	 * suffix, so neighbouring values share a name prefix but not necessarily a purpose.
	 */
	public static int into_ic_account_activated=0x7f080643;
	/**
	 * The super_like fields carry the numbers 2 and 3 only; there is no into_ic_action_super_like
	 * or super_like1 field here.
	 */
	public static int into_ic_action_super_like2=0x7f080649;
	public static int into_ic_action_super_like3=0x7f08064a;
	public static int into_ic_add_interests_black=0x7f080650;
	public static int into_ic_admirers_dialog_large=0x7f080653;
	public static int into_ic_admirers_empty=0x7f080654;
	public static int into_ic_archived=0x7f080658;
	public static int into_ic_bomb=0x7f080660;
	public static int into_ic_boost_dialog=0x7f080662;
	public static int into_ic_cam=0x7f08066c;
	public static int into_ic_cancel=0x7f08066d;
	public static int into_ic_cards_filter2=0x7f080674;
	public static int into_ic_cards_filter2_active=0x7f080675;
	/**
	 * Two fields, _1 and _2, have adjacent values. An index of 1 or 2 maps to a field only through
	 * an explicit choice.
	 */
	public static int into_ic_change_app_icon_1=0x7f080678;
	public static int into_ic_change_app_icon_2=0x7f080679;
	/**
	 * The chat media states do not all have the same variants. Bomb, locked, photo, retry and
	 * video have plain, _dark and _recipient_dark fields; failed has no _recipient_dark; unlocked
	 * has no _dark. Code that builds a choice from state and style must cover the missing
	 * combinations.
	 */
	public static int into_ic_chat_media_bomb=0x7f080685;
	public static int into_ic_chat_media_bomb_dark=0x7f080686;
	public static int into_ic_chat_media_bomb_recipient_dark=0x7f080687;
	public static int into_ic_chat_media_failed=0x7f080688;
	public static int into_ic_chat_media_failed_dark=0x7f080689;
	public static int into_ic_chat_media_locked=0x7f08068b;
	public static int into_ic_chat_media_locked_dark=0x7f08068c;
	public static int into_ic_chat_media_locked_recipient_dark=0x7f08068d;
	public static int into_ic_chat_media_photo=0x7f08068e;
	public static int into_ic_chat_media_photo_dark=0x7f08068f;
	public static int into_ic_chat_media_photo_recipient_dark=0x7f080690;
	public static int into_ic_chat_media_retry=0x7f080691;
	public static int into_ic_chat_media_retry_dark=0x7f080692;
	public static int into_ic_chat_media_retry_recipient_dark=0x7f080693;
	/**
	 * unlocked is 0x7f080694 and unlocked_recipient_dark is 0x7f080696. The skipped 0x7f080695
	 * matches the missing _dark member of this group.
	 */
	public static int into_ic_chat_media_unlocked=0x7f080694;
	public static int into_ic_chat_media_unlocked_recipient_dark=0x7f080696;
	public static int into_ic_chat_media_video=0x7f080697;
	public static int into_ic_chat_media_video_dark=0x7f080698;
	public static int into_ic_chat_media_video_recipient_dark=0x7f080699;
	/**
	 * rewind has a plain and a _dark field only.
	 */
	public static int into_ic_chat_rewind=0x7f08069b;
	public static int into_ic_chat_rewind_dark=0x7f08069c;
	public static int into_ic_chat_tab_dare_pressed=0x7f0806a1;
	public static int into_ic_chat_tab_gift_pressed=0x7f0806a5;
	public static int into_ic_coins_yellow=0x7f0806c0;
	/**
	 * Only blue and purple variants exist for the dares button, with values 0x7f0806d8 and
	 * 0x7f0806dc.
	 */
	public static int into_ic_dares_btn_blue=0x7f0806d8;
	public static int into_ic_dares_btn_purple=0x7f0806dc;
	/**
	 * checked and unchecked are adjacent fields; a toggle reads one or the other.
	 */
	public static int into_ic_dares_content_checked=0x7f0806e4;
	public static int into_ic_dares_content_unchecked=0x7f0806e5;
	public static int into_ic_dares_end=0x7f0806eb;
	/**
	 * pause and play for dares are 0x7f0806f4 and 0x7f0806f6, not adjacent.
	 */
	public static int into_ic_dares_pause=0x7f0806f4;
	public static int into_ic_dares_play=0x7f0806f6;
	/**
	 * The dare and truth submit fields mirror each other (bg, title_icon and icon_title_large),
	 * with gaps between them.
	 */
	public static int into_ic_dares_submit_dare_bg=0x7f0806ff;
	public static int into_ic_dares_submit_dare_title_icon=0x7f080701;
	public static int into_ic_dares_submit_icon_title_large=0x7f080702;
	public static int into_ic_dares_submit_icon_title_truth_large=0x7f080703;
	public static int into_ic_dares_submit_truth_bg=0x7f080704;
	public static int into_ic_dares_submit_truth_title_icon=0x7f080706;
	/**
	 * Thumb down and thumb up small are 0x7f08070a and 0x7f08070c.
	 */
	public static int into_ic_dares_thumb_down_small=0x7f08070a;
	public static int into_ic_dares_thumb_up_small=0x7f08070c;
	public static int into_ic_dares_time_limit=0x7f08070e;
	/**
	 * The view_answer field has a _retry variant right after it.
	 */
	public static int into_ic_dares_view_answer=0x7f080710;
	public static int into_ic_dares_view_answer_retry=0x7f080711;
	public static int into_ic_destroy_more=0x7f08071f;
	public static int into_ic_dialog_boost_icon=0x7f080723;
	public static int into_ic_dialog_clean_slate=0x7f080724;
	public static int into_ic_dialog_double=0x7f080728;
	public static int into_ic_dialog_rewind_icon=0x7f08072f;
	public static int into_ic_dialog_super_like_icon=0x7f080731;
	public static int into_ic_discover_boost=0x7f08073c;
	/**
	 * The filter field has an _active variant right after it. The same plain/_active pattern
	 * appears for cards_filter2 and public_game_filter.
	 */
	public static int into_ic_discover_filter=0x7f08073f;
	public static int into_ic_discover_filter_active=0x7f080740;
	public static int into_ic_discover_premium2=0x7f080742;
	public static int into_ic_discover_premium_boost=0x7f080743;
	public static int into_ic_dollar=0x7f080745;
	public static int into_ic_done=0x7f080747;
	public static int into_ic_ended=0x7f080758;
	public static int into_ic_error=0x7f08075b;
	public static int into_ic_filter=0x7f080761;
	/**
	 * The plain upward and _white fields are adjacent.
	 */
	public static int into_ic_filter_upward=0x7f08077d;
	public static int into_ic_filter_upward_white=0x7f08077e;
	public static int into_ic_find_player_icon=0x7f080781;
	public static int into_ic_free_chat_session=0x7f080785;
	public static int into_ic_free_media_session=0x7f080786;
	public static int into_ic_gallery_forward=0x7f08078a;
	/**
	 * Goals 1 to 5 each have a _small twin right after them, but goal_6 has none and goal_multiple
	 * is a separate field. A mapping from goal number to small icon therefore has no entry for 6.
	 */
	public static int into_ic_goal_1=0x7f080790;
	public static int into_ic_goal_1_small=0x7f080791;
	public static int into_ic_goal_2=0x7f080792;
	public static int into_ic_goal_2_small=0x7f080793;
	public static int into_ic_goal_3=0x7f080794;
	public static int into_ic_goal_3_small=0x7f080795;
	public static int into_ic_goal_4=0x7f080796;
	public static int into_ic_goal_4_small=0x7f080797;
	public static int into_ic_goal_5=0x7f080798;
	public static int into_ic_goal_5_small=0x7f080799;
	public static int into_ic_goal_6=0x7f08079a;
	public static int into_ic_goal_multiple=0x7f08079b;
	public static int into_ic_google_payment=0x7f08079e;
	public static int into_ic_group_game=0x7f0807a1;
	public static int into_ic_icon_verified=0x7f0807ab;
	public static int into_ic_invites=0x7f0807b3;
	public static int into_ic_location=0x7f0807c3;
	public static int into_ic_lock_closed=0x7f0807c7;
	/**
	 * The plain logo is followed by _1, _2 and _3 at consecutive values 0x7f0807c9 to 0x7f0807cc.
	 */
	public static int into_ic_logo=0x7f0807c9;
	public static int into_ic_logo_1=0x7f0807ca;
	public static int into_ic_logo_2=0x7f0807cb;
	public static int into_ic_logo_3=0x7f0807cc;
	public static int into_ic_maintaince=0x7f0807ce;
	public static int into_ic_masked_question=0x7f0807cf;
	/**
	 * Indices 0 to 4 run from 0x7f0807d1 to 0x7f0807d5, followed by _multiple at 0x7f0807d6. Index
	 * 5 or above has no standard field.
	 */
	public static int into_ic_masked_standard_0=0x7f0807d1;
	public static int into_ic_masked_standard_1=0x7f0807d2;
	public static int into_ic_masked_standard_2=0x7f0807d3;
	public static int into_ic_masked_standard_3=0x7f0807d4;
	public static int into_ic_masked_standard_4=0x7f0807d5;
	public static int into_ic_masked_standard_multiple=0x7f0807d6;
	public static int into_ic_matches_empty=0x7f0807da;
	public static int into_ic_media_dialog=0x7f0807dc;
	/**
	 * Off and on are adjacent, 0x7f0807dd and 0x7f0807de.
	 */
	public static int into_ic_media_money_off=0x7f0807dd;
	public static int into_ic_media_money_on=0x7f0807de;
	public static int into_ic_new_chats=0x7f0807e2;
	public static int into_ic_no_users=0x7f0807e7;
	public static int into_ic_paid=0x7f0807eb;
	/**
	 * This is a plain/_dark pair.
	 */
	public static int into_ic_paid_dom_large=0x7f0807ef;
	public static int into_ic_paid_dom_large_dark=0x7f0807f0;
	/**
	 * The plain and _locked fields are adjacent.
	 */
	public static int into_ic_pay_forward=0x7f0807f9;
	public static int into_ic_pay_forward_locked=0x7f0807fa;
	public static int into_ic_payment_done=0x7f0807fc;
	public static int into_ic_payout_warning=0x7f080800;
	public static int into_ic_profile=0x7f080813;
	/**
	 * into_ic_profile2 (0x7f080814) sits right after into_ic_profile. into_ic_profile_round is far
	 * later at 0x7f080831, because "2" sorts before "_".
	 */
	public static int into_ic_profile2=0x7f080814;
	public static int into_ic_profile_round=0x7f080831;
	public static int into_ic_public=0x7f08083b;
	/**
	 * public_game_filter is 0x7f08083d and its _active twin is 0x7f08083f, so this pair is not
	 * adjacent.
	 */
	public static int into_ic_public_game_filter=0x7f08083d;
	public static int into_ic_public_game_filter_active=0x7f08083f;
	public static int into_ic_public_world=0x7f080842;
	/**
	 * The reaction_N fields cover 0 to 130, a total of 131 fields in one unbroken run from
	 * 0x7f08084c to 0x7f0808ce. Because the names sort as strings, reaction_N equals 0x7f08084c +
	 * N only for N = 0 and 1. The run goes 0, 1, 10, 100 to 109, 11, and so on. A numeric index
	 * must be mapped through the named fields.
	 */
	public static int into_ic_reaction_0=0x7f08084c;
	public static int into_ic_reaction_1=0x7f08084d;
	public static int into_ic_reaction_10=0x7f08084e;
	public static int into_ic_reaction_100=0x7f08084f;
	public static int into_ic_reaction_101=0x7f080850;
	public static int into_ic_reaction_102=0x7f080851;
	public static int into_ic_reaction_103=0x7f080852;
	public static int into_ic_reaction_104=0x7f080853;
	public static int into_ic_reaction_105=0x7f080854;
	public static int into_ic_reaction_106=0x7f080855;
	public static int into_ic_reaction_107=0x7f080856;
	public static int into_ic_reaction_108=0x7f080857;
	public static int into_ic_reaction_109=0x7f080858;
	public static int into_ic_reaction_11=0x7f080859;
	public static int into_ic_reaction_110=0x7f08085a;
	public static int into_ic_reaction_111=0x7f08085b;
	public static int into_ic_reaction_112=0x7f08085c;
	public static int into_ic_reaction_113=0x7f08085d;
	public static int into_ic_reaction_114=0x7f08085e;
	public static int into_ic_reaction_115=0x7f08085f;
	public static int into_ic_reaction_116=0x7f080860;
	public static int into_ic_reaction_117=0x7f080861;
	public static int into_ic_reaction_118=0x7f080862;
	public static int into_ic_reaction_119=0x7f080863;
	public static int into_ic_reaction_12=0x7f080864;
	public static int into_ic_reaction_120=0x7f080865;
	public static int into_ic_reaction_121=0x7f080866;
	public static int into_ic_reaction_122=0x7f080867;
	public static int into_ic_reaction_123=0x7f080868;
	public static int into_ic_reaction_124=0x7f080869;
	public static int into_ic_reaction_125=0x7f08086a;
	public static int into_ic_reaction_126=0x7f08086b;
	public static int into_ic_reaction_127=0x7f08086c;
	public static int into_ic_reaction_128=0x7f08086d;
	public static int into_ic_reaction_129=0x7f08086e;
	public static int into_ic_reaction_13=0x7f08086f;
	public static int into_ic_reaction_130=0x7f080870;
	public static int into_ic_reaction_14=0x7f080871;
	public static int into_ic_reaction_15=0x7f080872;
	public static int into_ic_reaction_16=0x7f080873;
	public static int into_ic_reaction_17=0x7f080874;
	public static int into_ic_reaction_18=0x7f080875;
	public static int into_ic_reaction_19=0x7f080876;
	/**
	 * As a worked case, reaction_2 is 0x7f080877, which is 0x7f08084c + 43, not + 2. The 41 names
	 * that sort between reaction_1 and reaction_2 are 10, 100 to 109, 11, 110 to 119, 12, 120 to
	 * 129, 13, 130 and 14 to 19.
	 */
	public static int into_ic_reaction_2=0x7f080877;
	public static int into_ic_reaction_20=0x7f080878;
	public static int into_ic_reaction_21=0x7f080879;
	public static int into_ic_reaction_22=0x7f08087a;
	public static int into_ic_reaction_23=0x7f08087b;
	public static int into_ic_reaction_24=0x7f08087c;
	public static int into_ic_reaction_25=0x7f08087d;
	public static int into_ic_reaction_26=0x7f08087e;
	public static int into_ic_reaction_27=0x7f08087f;
	public static int into_ic_reaction_28=0x7f080880;
	public static int into_ic_reaction_29=0x7f080881;
	public static int into_ic_reaction_3=0x7f080882;
	public static int into_ic_reaction_30=0x7f080883;
	public static int into_ic_reaction_31=0x7f080884;
	public static int into_ic_reaction_32=0x7f080885;
	public static int into_ic_reaction_33=0x7f080886;
	public static int into_ic_reaction_34=0x7f080887;
	public static int into_ic_reaction_35=0x7f080888;
	public static int into_ic_reaction_36=0x7f080889;
	public static int into_ic_reaction_37=0x7f08088a;
	public static int into_ic_reaction_38=0x7f08088b;
	public static int into_ic_reaction_39=0x7f08088c;
	public static int into_ic_reaction_4=0x7f08088d;
	public static int into_ic_reaction_40=0x7f08088e;
	public static int into_ic_reaction_41=0x7f08088f;
	public static int into_ic_reaction_42=0x7f080890;
	public static int into_ic_reaction_43=0x7f080891;
	public static int into_ic_reaction_44=0x7f080892;
	public static int into_ic_reaction_45=0x7f080893;
	public static int into_ic_reaction_46=0x7f080894;
	public static int into_ic_reaction_47=0x7f080895;
	public static int into_ic_reaction_48=0x7f080896;
	public static int into_ic_reaction_49=0x7f080897;
	public static int into_ic_reaction_5=0x7f080898;
	public static int into_ic_reaction_50=0x7f080899;
	public static int into_ic_reaction_51=0x7f08089a;
	public static int into_ic_reaction_52=0x7f08089b;
	public static int into_ic_reaction_53=0x7f08089c;
	public static int into_ic_reaction_54=0x7f08089d;
	public static int into_ic_reaction_55=0x7f08089e;
	public static int into_ic_reaction_56=0x7f08089f;
	public static int into_ic_reaction_57=0x7f0808a0;
	public static int into_ic_reaction_58=0x7f0808a1;
	public static int into_ic_reaction_59=0x7f0808a2;
	public static int into_ic_reaction_6=0x7f0808a3;
	public static int into_ic_reaction_60=0x7f0808a4;
	public static int into_ic_reaction_61=0x7f0808a5;
	public static int into_ic_reaction_62=0x7f0808a6;
	public static int into_ic_reaction_63=0x7f0808a7;
	public static int into_ic_reaction_64=0x7f0808a8;
	public static int into_ic_reaction_65=0x7f0808a9;
	public static int into_ic_reaction_66=0x7f0808aa;
	public static int into_ic_reaction_67=0x7f0808ab;
	public static int into_ic_reaction_68=0x7f0808ac;
	public static int into_ic_reaction_69=0x7f0808ad;
	public static int into_ic_reaction_7=0x7f0808ae;
	public static int into_ic_reaction_70=0x7f0808af;
	public static int into_ic_reaction_71=0x7f0808b0;
	public static int into_ic_reaction_72=0x7f0808b1;
	public static int into_ic_reaction_73=0x7f0808b2;
	public static int into_ic_reaction_74=0x7f0808b3;
	public static int into_ic_reaction_75=0x7f0808b4;
	public static int into_ic_reaction_76=0x7f0808b5;
	public static int into_ic_reaction_77=0x7f0808b6;
	public static int into_ic_reaction_78=0x7f0808b7;
	public static int into_ic_reaction_79=0x7f0808b8;
	public static int into_ic_reaction_8=0x7f0808b9;
	public static int into_ic_reaction_80=0x7f0808ba;
	public static int into_ic_reaction_81=0x7f0808bb;
	public static int into_ic_reaction_82=0x7f0808bc;
	public static int into_ic_reaction_83=0x7f0808bd;
	public static int into_ic_reaction_84=0x7f0808be;
	public static int into_ic_reaction_85=0x7f0808bf;
	public static int into_ic_reaction_86=0x7f0808c0;
	public static int into_ic_reaction_87=0x7f0808c1;
	public static int into_ic_reaction_88=0x7f0808c2;
	public static int into_ic_reaction_89=0x7f0808c3;
	public static int into_ic_reaction_9=0x7f0808c4;
	public static int into_ic_reaction_90=0x7f0808c5;
	public static int into_ic_reaction_91=0x7f0808c6;
	public static int into_ic_reaction_92=0x7f0808c7;
	public static int into_ic_reaction_93=0x7f0808c8;
	public static int into_ic_reaction_94=0x7f0808c9;
	public static int into_ic_reaction_95=0x7f0808ca;
	public static int into_ic_reaction_96=0x7f0808cb;
	public static int into_ic_reaction_97=0x7f0808cc;
	public static int into_ic_reaction_98=0x7f0808cd;
	/**
	 * reaction_99, at 0x7f0808ce, is the last of the run and also the highest reaction value, even
	 * though 130 is the highest number in the names.
	 */
	public static int into_ic_reaction_99=0x7f0808ce;
	public static int into_ic_read_dialog_large=0x7f0808cf;
	/**
	 * The cross, done and transparent register fields are consecutive, 0x7f0808d5 to 0x7f0808d7.
	 */
	public static int into_ic_register_cross=0x7f0808d5;
	public static int into_ic_register_done=0x7f0808d6;
	public static int into_ic_register_transparent=0x7f0808d7;
	public static int into_ic_rewind_dialog=0x7f0808e9;
	public static int into_ic_search_cancel=0x7f0808ed;
	public static int into_ic_send_tip_dialog=0x7f0808f2;
	/**
	 * The checked icon comes in three fields: plain, _small and _small_normal.
	 */
	public static int into_ic_settings_done_checked=0x7f0808fa;
	public static int into_ic_settings_done_checked_small=0x7f0808fb;
	public static int into_ic_settings_done_checked_small_normal=0x7f0808fc;
	/**
	 * Everybody, favorites, gender, music, nobody, preferences, priority and vibration each have a
	 * plain field and a _normal field right after it. The gender_preferences field has no _normal
	 * twin.
	 */
	public static int into_ic_settings_everybody=0x7f0808fe;
	public static int into_ic_settings_everybody_normal=0x7f0808ff;
	public static int into_ic_settings_favorites=0x7f080900;
	public static int into_ic_settings_favorites_normal=0x7f080901;
	public static int into_ic_settings_gender=0x7f080902;
	public static int into_ic_settings_gender_normal=0x7f080903;
	public static int into_ic_settings_gender_preferences=0x7f080904;
	/**
	 * The four LED colors are consecutive, green, purple, red and white, from 0x7f080907 to
	 * 0x7f08090a. They are ordered by name, not by any color order.
	 */
	public static int into_ic_settings_led_color_green=0x7f080907;
	public static int into_ic_settings_led_color_purple=0x7f080908;
	public static int into_ic_settings_led_color_red=0x7f080909;
	public static int into_ic_settings_led_color_white=0x7f08090a;
	/**
	 * Location has _normal, _plus and _pressed, but no plain field.
	 */
	public static int into_ic_settings_location_normal=0x7f08090e;
	public static int into_ic_settings_location_plus=0x7f08090f;
	public static int into_ic_settings_location_pressed=0x7f080910;
	public static int into_ic_settings_music=0x7f080912;
	public static int into_ic_settings_music_normal=0x7f080913;
	public static int into_ic_settings_nobody=0x7f080914;
	public static int into_ic_settings_nobody_normal=0x7f080915;
	public static int into_ic_settings_payout_information=0x7f080919;
	/**
	 * PayPal has a plain and a _normal field; payout_information just above has only one.
	 */
	public static int into_ic_settings_paypal=0x7f08091a;
	public static int into_ic_settings_paypal_normal=0x7f08091b;
	public static int into_ic_settings_preferences=0x7f08091f;
	public static int into_ic_settings_preferences_normal=0x7f080920;
	public static int into_ic_settings_priority=0x7f080921;
	public static int into_ic_settings_priority_normal=0x7f080922;
	public static int into_ic_settings_vibration=0x7f080924;
	public static int into_ic_settings_vibration_normal=0x7f080925;
	/**
	 * The plain small notification field is 0x7f08092e, and the chat variant starts at 0x7f080930.
	 * The chat, match, super_like, tord and visitor variants are consecutive from there.
	 */
	public static int into_ic_small_notification=0x7f08092e;
	public static int into_ic_small_notification_chat=0x7f080930;
	public static int into_ic_small_notification_match=0x7f080931;
	public static int into_ic_small_notification_super_like=0x7f080932;
	public static int into_ic_small_notification_tord=0x7f080933;
	public static int into_ic_small_notification_visitor=0x7f080934;
	public static int into_ic_square_avatar=0x7f08093a;
	public static int into_ic_stripe_payment=0x7f08093c;
	public static int into_ic_super_like_dialog=0x7f08093d;
	public static int into_ic_swap_roulette=0x7f080944;
	public static int into_ic_swipes_empty=0x7f080948;
	public static int into_ic_undo_swipes_dialog_large=0x7f080972;
	public static int into_ic_unlimited_reactions_small=0x7f08097a;
	public static int into_ic_unlimited_reactions_small_dark=0x7f08097b;
	public static int into_ic_unlimited_swiped_dialog_large=0x7f08097d;
	public static int into_ic_unlock_chats_dialog_large=0x7f08097f;
	public static int into_ic_unlock_games_dialog_large=0x7f080981;
	public static int into_ic_verified=0x7f080984;
	/**
	 * Five vibe fields run from 0x7f080987 to 0x7f08098b, so vibe index N maps to 0x7f080986 + N
	 * for N from 1 to 5. The named fields remain the safer lookup.
	 */
	public static int into_ic_vibe_1_small=0x7f080987;
	public static int into_ic_vibe_2_small=0x7f080988;
	public static int into_ic_vibe_3_small=0x7f080989;
	public static int into_ic_vibe_4_small=0x7f08098a;
	public static int into_ic_vibe_5_small=0x7f08098b;
	/**
	 * The plain and _off fields are adjacent; a visibility toggle chooses between them.
	 */
	public static int into_ic_view_password=0x7f08098c;
	public static int into_ic_view_password_off=0x7f08098d;
	public static int into_ic_viewed_dialog_large=0x7f080992;
	public static int into_ic_visibility_hidden=0x7f080995;
	public static int into_ic_visitors=0x7f080997;
	public static int into_layer_shadow=0x7f0809af;
	/**
	 * Each paint style has a _brush and a _preview field in consecutive pairs: elliptical at
	 * 0x7f0809be/bf, neon at 0x7f0809c0/c1, radial at 0x7f0809c2/c3.
	 */
	public static int into_paint_elliptical_brush=0x7f0809be;
	public static int into_paint_elliptical_preview=0x7f0809bf;
	public static int into_paint_neon_brush=0x7f0809c0;
	public static int into_paint_neon_preview=0x7f0809c1;
	public static int into_paint_radial_brush=0x7f0809c2;
	public static int into_paint_radial_preview=0x7f0809c3;
	/**
	 * Phones 1 to 8 each have a plain and a _text field. A gap falls between phone_3_text
	 * (0x7f0809ca) and phone_4 (0x7f0809cc), so the pairs cannot be computed as 0x7f0809c5 + 2 ×
	 * (N - 1) past phone 3.
	 */
	public static int into_phone_1=0x7f0809c5;
	public static int into_phone_1_text=0x7f0809c6;
	public static int into_phone_2=0x7f0809c7;
	public static int into_phone_2_text=0x7f0809c8;
	public static int into_phone_3=0x7f0809c9;
	public static int into_phone_3_text=0x7f0809ca;
	public static int into_phone_4=0x7f0809cc;
	public static int into_phone_4_text=0x7f0809cd;
	public static int into_phone_5=0x7f0809ce;
	public static int into_phone_5_text=0x7f0809cf;
	public static int into_phone_6=0x7f0809d0;
	public static int into_phone_6_text=0x7f0809d1;
	public static int into_phone_7=0x7f0809d2;
	public static int into_phone_7_text=0x7f0809d3;
	public static int into_phone_8=0x7f0809d4;
	public static int into_phone_8_text=0x7f0809d5;
	/**
	 * The photo_ tool fields are consecutive from crop to paint_text, 0x7f0809d7 to 0x7f0809db.
	 */
	public static int into_photo_crop=0x7f0809d7;
	public static int into_photo_outline=0x7f0809d8;
	public static int into_photo_paint=0x7f0809d9;
	public static int into_photo_paint_brush=0x7f0809da;
	public static int into_photo_paint_text=0x7f0809db;
	/**
	 * The plain stroke and the _pressed stroke are adjacent fields.
	 */
	public static int into_profile_image_stroke=0x7f0809e6;
	public static int into_profile_image_stroke_pressed=0x7f0809e7;
	public static int into_selector_media=0x7f0809fa;
	public static int into_selector_rank_own=0x7f0809fb;
	/**
	 * The category background fields have gaps: there is no plain diamonds field, and only _stroke
	 * variants exist for diamonds.
	 */
	public static int into_settings_category_bg=0x7f0809fe;
	public static int into_settings_category_bg_credits=0x7f080a00;
	public static int into_settings_category_bg_credits_stroke=0x7f080a01;
	public static int into_settings_category_bg_diamonds_stroke=0x7f080a03;
	public static int into_settings_category_bg_plus=0x7f080a04;
	public static int into_settings_category_bg_stroke=0x7f080a06;
	public static int into_settings_store_subscribed_right_left_bottom=0x7f080a1d;
	public static int into_settings_store_subscribed_right_left_top=0x7f080a1e;
	/**
	 * The complete shape has plain, _dark and _receive_dark fields; 0x7f080a25 is skipped between
	 * the last two.
	 */
	public static int into_shape_media_complete=0x7f080a23;
	public static int into_shape_media_complete_dark=0x7f080a24;
	public static int into_shape_media_complete_receive_dark=0x7f080a26;
	/**
	 * There are three status bar fields: plain gradient, gradient_paid and plus, with consecutive
	 * values.
	 */
	public static int into_status_bar_gradient=0x7f080a2c;
	public static int into_status_bar_gradient_paid=0x7f080a2d;
	public static int into_status_bar_plus=0x7f080a2e;
	/**
	 * The dare and truth checkboxes are separate fields, 0x7f080a33 and 0x7f080a37.
	 */
	public static int into_submit_dare_checkbox=0x7f080a33;
	public static int into_submit_truth_checkbox=0x7f080a37;
	/**
	 * The tab fields are cards, chats, dares, discover and, after the filters, likes. Gaps at
	 * 0x7f080a3b and 0x7f080a3c fall between chats and dares.
	 */
	public static int into_tab_cards=0x7f080a39;
	public static int into_tab_chats=0x7f080a3a;
	public static int into_tab_dares=0x7f080a3d;
	public static int into_tab_discover=0x7f080a3e;
	/**
	 * Fifteen filter tab fields form one unbroken run from 0x7f080a3f to 0x7f080a4d, in
	 * alphabetical order of their suffixes. The name into_tab_filter_sexual_orienation must be
	 * used exactly as spelled.
	 */
	public static int into_tab_filter_age=0x7f080a3f;
	public static int into_tab_filter_body_type=0x7f080a40;
	public static int into_tab_filter_country=0x7f080a41;
	public static int into_tab_filter_distance=0x7f080a42;
	public static int into_tab_filter_gender=0x7f080a43;
	public static int into_tab_filter_interests=0x7f080a44;
	public static int into_tab_filter_likes=0x7f080a45;
	public static int into_tab_filter_location=0x7f080a46;
	public static int into_tab_filter_locked=0x7f080a47;
	public static int into_tab_filter_new=0x7f080a48;
	public static int into_tab_filter_out=0x7f080a49;
	public static int into_tab_filter_paid_doms=0x7f080a4a;
	public static int into_tab_filter_personality=0x7f080a4b;
	public static int into_tab_filter_sexual_orienation=0x7f080a4c;
	public static int into_tab_filter_verified=0x7f080a4d;
	public static int into_tab_likes=0x7f080a4f;
	/**
	 * Three theme fields run consecutively from 0x7f080a51 to 0x7f080a53.
	 */
	public static int into_theme_1=0x7f080a51;
	public static int into_theme_2=0x7f080a52;
	public static int into_theme_3=0x7f080a53;
	/**
	 * The wheel fields have gaps: 0x7f080a5e and 0x7f080a62 are skipped. A wheel built from these
	 * must list each named field rather than step through values.
	 */
	public static int into_wheel_boost=0x7f080a5d;
	public static int into_wheel_coins=0x7f080a5f;
	public static int into_wheel_likes=0x7f080a60;
	public static int into_wheel_mystery=0x7f080a61;
	public static int into_wheel_rewind=0x7f080a63;
	public static int into_wheel_too_bad=0x7f080a64;
	public static int into_wheel_try_again=0x7f080a65;
	public static int into_yellow_cursor=0x7f080a69;
	/**
	 * The single and double check fields are adjacent, 0x7f080a6e and 0x7f080a6f.
	 */
	public static int list_check=0x7f080a6e;
	public static int list_double_check=0x7f080a6f;
	public static int load_big=0x7f080a72;
	public static int lock_open=0x7f080a75;
	public static int menu_language=0x7f080a92;
	public static int menu_private=0x7f080a94;
	public static int menu_secret=0x7f080a95;
	public static int msg_archive=0x7f080a9f;
	/**
	 * check_one and check_two are adjacent fields, separate from list_check and list_double_check
	 * above.
	 */
	public static int msg_check_one=0x7f080aa2;
	public static int msg_check_two=0x7f080aa3;
	public static int msg_clock=0x7f080aa5;
	public static int msg_fave=0x7f080aa9;
	/**
	 * The france, german, nl and spanish fields are spread among other msg_ fields in name order.
	 * They do not form a contiguous block.
	 */
	public static int msg_france=0x7f080aaa;
	public static int msg_german=0x7f080aab;
	/**
	 * msg_in and msg_out each have a _shadow twin right after them. msg_photo's _shadow twin is
	 * two values later, at 0x7f080abc.
	 */
	public static int msg_in=0x7f080aae;
	public static int msg_in_shadow=0x7f080aaf;
	public static int msg_language=0x7f080ab0;
	public static int msg_leave=0x7f080ab1;
	public static int msg_mute=0x7f080ab5;
	public static int msg_nl=0x7f080ab6;
	public static int msg_out=0x7f080ab7;
	public static int msg_out_shadow=0x7f080ab8;
	public static int msg_photo=0x7f080aba;
	public static int msg_photo_shadow=0x7f080abc;
	public static int msg_retry=0x7f080abe;
	public static int msg_spanish=0x7f080ac3;
	/**
	 * The unarchive, unfave and unmute fields pair with archive, fave and mute above, but the
	 * values are far apart. Toggles must name both fields.
	 */
	public static int msg_unarchive=0x7f080ac7;
	public static int msg_unfave=0x7f080ac8;
	public static int msg_unmute=0x7f080ac9;
	/**
	 * The nophotos and nophotos3 fields are adjacent; there is no nophotos2 here.
	 */
	public static int nophotos=0x7f080af3;
	public static int nophotos3=0x7f080af4;
	/**
	 * Camera and gallery each have a 1 and a 2 variant, in four consecutive values.
	 */
	public static int permissions_camera1=0x7f080b0b;
	public static int permissions_camera2=0x7f080b0c;
	public static int permissions_gallery1=0x7f080b0d;
	public static int permissions_gallery2=0x7f080b0e;
	public static int photo_add=0x7f080b0f;
	public static int photo_timer=0x7f080b10;
	public static int photo_tools=0x7f080b11;
	public static int photos_arrow=0x7f080b14;
	public static int photos_group=0x7f080b15;
	public static int photos_rounded=0x7f080b16;
	/**
	 * play_big, play_icon and play_mini_video are consecutive fields, apart from the inline and
	 * dares play fields above.
	 */
	public static int play_big=0x7f080b1c;
	public static int play_icon=0x7f080b1d;
	public static int play_mini_video=0x7f080b1e;
	/**
	 * The popup fields are alert, alert2 and top, with consecutive values.
	 */
	public static int popup_fixed_alert=0x7f080b22;
	public static int popup_fixed_alert2=0x7f080b23;
	public static int popup_fixed_top=0x7f080b24;
	public static int search_gif=0x7f080b3d;
	public static int search_web=0x7f080b3f;
	public static int selectphoto_large=0x7f080b43;
	public static int share=0x7f080b47;
	public static int sheet_shadow_round=0x7f080b49;
	/**
	 * The smiles panel category fields run from 0x7f080b4b to 0x7f080b54, but 0x7f080b51 is
	 * skipped between other and recent.
	 */
	public static int smiles_panel_activities=0x7f080b4b;
	public static int smiles_panel_cat=0x7f080b4c;
	public static int smiles_panel_flags=0x7f080b4d;
	public static int smiles_panel_food=0x7f080b4e;
	public static int smiles_panel_objects=0x7f080b4f;
	public static int smiles_panel_other=0x7f080b50;
	public static int smiles_panel_recent=0x7f080b52;
	public static int smiles_panel_smiles=0x7f080b53;
	public static int smiles_panel_travel=0x7f080b54;
	public static int smiles_popup=0x7f080b55;
	public static int smiles_tab_clear=0x7f080b56;
	public static int smiles_tab_smiles=0x7f080b58;
	public static int snow_flakes_pic=0x7f080b59;
	/**
	 * Unlike avatar_N, the square_avatar_N family for 1 to 36 is one unbroken run from 0x7f080b5a
	 * to 0x7f080b7d. It uses the same string ordering (1, 10 to 19, 2, ...). There is no fixed
	 * offset from avatar_N: square_avatar_1 minus avatar_1 is 0xad9, while for index 2 the
	 * difference is 0xad8.
	 */
	public static int square_avatar_1=0x7f080b5a;
	public static int square_avatar_10=0x7f080b5b;
	public static int square_avatar_11=0x7f080b5c;
	public static int square_avatar_12=0x7f080b5d;
	public static int square_avatar_13=0x7f080b5e;
	public static int square_avatar_14=0x7f080b5f;
	public static int square_avatar_15=0x7f080b60;
	public static int square_avatar_16=0x7f080b61;
	public static int square_avatar_17=0x7f080b62;
	public static int square_avatar_18=0x7f080b63;
	public static int square_avatar_19=0x7f080b64;
	/**
	 * Here square_avatar_2 is 0x7f080b65, right after square_avatar_19 at 0x7f080b64. The matching
	 * avatar_2 is separated from avatar_19 by one skipped value.
	 */
	public static int square_avatar_2=0x7f080b65;
	public static int square_avatar_20=0x7f080b66;
	public static int square_avatar_21=0x7f080b67;
	public static int square_avatar_22=0x7f080b68;
	public static int square_avatar_23=0x7f080b69;
	public static int square_avatar_24=0x7f080b6a;
	public static int square_avatar_25=0x7f080b6b;
	public static int square_avatar_26=0x7f080b6c;
	public static int square_avatar_27=0x7f080b6d;
	public static int square_avatar_28=0x7f080b6e;
	public static int square_avatar_29=0x7f080b6f;
	public static int square_avatar_3=0x7f080b70;
	public static int square_avatar_30=0x7f080b71;
	public static int square_avatar_31=0x7f080b72;
	public static int square_avatar_32=0x7f080b73;
	public static int square_avatar_33=0x7f080b74;
	public static int square_avatar_34=0x7f080b75;
	public static int square_avatar_35=0x7f080b76;
	public static int square_avatar_36=0x7f080b77;
	public static int square_avatar_4=0x7f080b78;
	public static int square_avatar_5=0x7f080b79;
	public static int square_avatar_6=0x7f080b7a;
	public static int square_avatar_7=0x7f080b7b;
	public static int square_avatar_8=0x7f080b7c;
	public static int square_avatar_9=0x7f080b7d;
	/**
	 * The two stickers_back fields are adjacent, all and arrow.
	 */
	public static int stickers_back_all=0x7f080b82;
	public static int stickers_back_arrow=0x7f080b83;
	public static int system=0x7f080b85;
	/**
	 * The tool fields are blur, cropfix, curve and rotate, with gaps between cropfix and rotate.
	 */
	public static int tool_blur=0x7f080b8c;
	public static int tool_cropfix=0x7f080b8f;
	public static int tool_curve=0x7f080b90;
	public static int tool_rotate=0x7f080b96;
	/**
	 * The five video fields sort by string, so video_1080 (0x7f080ba3) comes before video_240
	 * (0x7f080ba4). The values rise with name order, not with the number in the name, so the
	 * largest number has the smallest value.
	 */
	public static int video_1080=0x7f080ba3;
	public static int video_240=0x7f080ba4;
	public static int video_360=0x7f080ba5;
	public static int video_480=0x7f080ba6;
	public static int video_720=0x7f080ba7;
	/**
	 * Left and right crop fields are adjacent.
	 */
	public static int video_cropleft=0x7f080ba8;
	public static int video_cropright=0x7f080ba9;
	/**
	 * The off and on volume fields are adjacent, 0x7f080baa and 0x7f080bab.
	 */
	public static int volume_off=0x7f080baa;
	public static int volume_on=0x7f080bab;
	/**
	 * The zoom fields end the table at 0x7f080bb1, the highest value here. The _b and _a variants
	 * follow round and slide as separate fields.
	 */
	public static int zoom_minus=0x7f080bac;
	public static int zoom_plus=0x7f080bad;
	public static int zoom_round=0x7f080bae;
	public static int zoom_round_b=0x7f080baf;
	public static int zoom_slide=0x7f080bb0;
	public static int zoom_slide_a=0x7f080bb1;
}
