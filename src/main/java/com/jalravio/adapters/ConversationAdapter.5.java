package com.jalravio.adapters;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import com.jalravio.R;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.media.camera.components.StickyHeaderDecoration;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;

// View holders for the current user's messages, each binding its views and
// background in the constructor.
public class ConversationAdapter extends BaseRecyclerAdapter
    implements NotificationCenter.NotificationCenterDelegate, StickyHeaderDecoration.StickyHeaderAdapter {

  /**
   * Holder for a plain sent message. The layout must contain rel_layout_left and into_time_icon1,
   * because both are used straight away in the constructor and a missing id makes it throw a
   * NullPointerException; the other lookups would just stay null.
   */
  static class CurrentUserViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      // The background is picked only once, when the holder is built, and is dark unless
      // userChatDarkTheme is stored as false. A reused holder keeps the background it was created
      // with, so a theme switch shows only on holders created afterwards.
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      // The sent-status tick gets chat_sent_bg_status_check_mark, read through the view's own
      // context, while the background above is resolved through DareApp.getInstance(). The roll,
      // dice and dare holders tint the tick white instead.
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Same bindings, background rule and tick colour as CurrentUserViewHolder; the two need the same
   * layout ids.
   */
  static class CurrentUserUnlockedMediaViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserUnlockedMediaViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Typing row: only the root and the text are bound, with no date, warning or tick, so its layout
   * needs just rel_layout_left and into_message.
   */
  static class CurrentUserTypingStatusViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final TextView mMessageText;

    CurrentUserTypingStatusViewHolder(View itemView) {
      super(itemView);
      mRoot = itemView.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      // Each holder builds its own rounded text background with an 8dp radius from transparent and
      // fashion_white_85, with the colours read through the application instance rather than the
      // item's context.
      Drawable drawable =
          Theme.createSimpleSelectorRoundRectDrawable(
              AndroidUtilities.dp(8.0f),
              ContextCompat.getColor(DareApp.getInstance(), R.color.transparent),
              ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85));
      mMessageText = itemView.findViewById(R.id.into_message);
      mMessageText.setBackground(drawable);
    }
  }

  /**
   * Tip message: same views, background rule and tick colour as a plain sent message.
   */
  static class CurrentUserTippingViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserTippingViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Seen marker: bound like the typing row, with the same rounded text background and the same two
   * required ids.
   */
  static class CurrentUserSeenViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final TextView mMessageText;

    CurrentUserSeenViewHolder(View itemView) {
      super(itemView);
      mRoot = itemView.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      Drawable drawable =
          Theme.createSimpleSelectorRoundRectDrawable(
              AndroidUtilities.dp(8.0f),
              ContextCompat.getColor(DareApp.getInstance(), R.color.transparent),
              ContextCompat.getColor(DareApp.getInstance(), R.color.fashion_white_85));
      mMessageText = itemView.findViewById(R.id.into_message);
      mMessageText.setBackground(drawable);
    }
  }

  /**
   * The roll, dice and dare holders differ from a plain sent message only in tinting the tick
   * white.
   */
  static class CurrentUserRoll6ViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserRoll6ViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white));
    }
  }

  /**
   * Same as CurrentUserRoll6ViewHolder, including the white tick.
   */
  static class CurrentUserRoll100ViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserRoll100ViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white));
    }
  }

  /**
   * Link message with a rich preview. Its root and bubble are LinearLayouts found as into_header
   * and into_root rather than rel_layout_left and into_chat_bubble, its text sits in message
   * rather than into_message, and it has no warning view.
   */
  static class CurrentUserLinkViewHolder extends BaseViewHolder {
    private final LinearLayout mRoot;
    private final LinearLayout mChatBubble;
    private final TextView mMessageDate;
    private final AppCompatImageView mCheckIcon1;

    private final LinearLayout mPreviewLayout;
    private final TextView mMessageLinkUrl;
    private final TextView mMessageLinkTitle;
    private final TextView mMessageLinkDesc;
    private final BackupImageView mMessageImage;
    private final TextView mMessage;

    CurrentUserLinkViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.into_header);
      // into_header must exist in this layout, since it is dereferenced at once; it takes the same
      // dark-by-default background as the other holders.
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_root);
      mMessageDate = view.findViewById(R.id.into_time);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);

      mPreviewLayout = view.findViewById(R.id.previewLayout);
      mMessageLinkUrl = view.findViewById(R.id.rich_link_url);
      mMessageLinkTitle = view.findViewById(R.id.rich_link_title);
      mMessageLinkDesc = view.findViewById(R.id.rich_link_desc);
      mMessageImage = view.findViewById(R.id.rich_link_image);
      mMessage = view.findViewById(R.id.message);
      // The tint runs after every lookup, but into_time_icon1 must still be present or this line
      // throws.
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Gift message: same views, background rule and tick colour as a plain sent message.
   */
  static class CurrentUserGiftViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserGiftViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }

  /**
   * Dice result: tick tinted white, like the roll holders.
   */
  static class CurrentUserDiceViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserDiceViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white));
    }
  }

  /**
   * Dare message: tick tinted white, like the roll and dice holders.
   */
  static class CurrentUserDareHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserDareHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.white));
    }
  }

  /**
   * Chat session message: same views, background rule and tick colour as a plain sent message.
   */
  static class CurrentUserChatSessionViewHolder extends BaseViewHolder {
    private final RelativeLayout mRoot;
    private final FrameLayout mChatBubble;
    private final TextView mMessageText;
    private final TextView mMessageDate;
    private final ImageView mWarning;
    private final AppCompatImageView mCheckIcon1;

    CurrentUserChatSessionViewHolder(View view) {
      super(view);
      mRoot = view.findViewById(R.id.rel_layout_left);
      mRoot.setBackground(
          ContextCompat.getDrawable(
              DareApp.getInstance(),
              Prefs.getBoolean("userChatDarkTheme", true)
                  ? R.drawable.conversation_item_background_dark
                  : R.drawable.conversation_item_background));
      mChatBubble = view.findViewById(R.id.into_chat_bubble);
      mMessageText = view.findViewById(R.id.into_message);
      mMessageDate = view.findViewById(R.id.into_time);
      mWarning = view.findViewById(R.id.into_warning);
      mCheckIcon1 = view.findViewById(R.id.into_time_icon1);
      mCheckIcon1.setColorFilter(
          ContextCompat.getColor(view.getContext(), R.color.chat_sent_bg_status_check_mark));
    }
  }
}
