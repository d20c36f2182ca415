/*
 * Action-bar title for a conversation, showing the contact's avatar, name, subtitle and status
 * icons. Child views are looked up and styled in onFinishInflate, so every setter depends on
 * inflation having finished first; before that the fields are null. The setters only toggle
 * visibility, text, images or click listeners, except setAccountId, which also reads the blocked
 * state from SqlHelper.
 */
package com.jalravio.chat.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalravio.R;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.ViewUtil;

public class ConversationTitleView extends RelativeLayout {

    private int accountId;
    private BackupImageView profileImage;
    private ImageView favorite, verified, back, paidProfile;
    private View strike, content;
    private TextView title, subtitle;
    private String mAvatarSize;


    public ConversationTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Binds the children by id, then sizes the avatar, gives the back button a circular selector
     * background, and loads the title and subtitle fonts from assets.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        back = ViewUtil.findById(this, R.id.up_button);
        strike = ViewUtil.findById(this, R.id.strike);
        content = ViewUtil.findById(this, R.id.content);
        title = ViewUtil.findById(this, R.id.title);
        subtitle = ViewUtil.findById(this, R.id.subtitle);

        verified = ViewUtil.findById(this, R.id.verified_indicator);
        favorite = ViewUtil.findById(this, R.id.favorite_indicator);
        paidProfile = ViewUtil.findById(this, R.id.into_profile_verified);
        profileImage = ViewUtil.findById(this, R.id.contact_photo_image);


        // Tablets, meaning a tablet option above 0, get a dp(22.5) corner radius and the 60_60
        // avatar size key instead of dp(20) and 48_48; the key is later passed to setImage.
        int size = AndroidUtilities.dp(20);
        mAvatarSize = "48_48";
        if (AndroidUtilities.getTabletOption() > 0) {
            size = AndroidUtilities.dp(22.5f);
            mAvatarSize = "60_60";
        }

        profileImage.setRoundRadius(size);
        // A pivot of 0,0 makes any scaling of the avatar anchor on its top-left corner.
        profileImage.setPivotX(0);
        profileImage.setPivotY(0);
        Drawable backgoundDrawable = Theme.createSimpleSelectorCircleDrawable(getResources().getDimensionPixelSize(R.dimen.into_chat_back_drawable_size), ContextCompat.getColor(getContext(), R.color.transparent),
                ContextCompat.getColor(getContext(), R.color.fashion_white_85));
        back.setBackground(backgoundDrawable);

        title.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/MONTSERRAT-BOLD.TTF"));
        subtitle.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/MONTSERRAT-MEDIUM.TTF"));

        // A TextView scrolls a marquee only while selected, so this lets a long subtitle scroll if
        // the layout enables marquee.
        subtitle.setSelected(true);

        ViewUtil.setTextViewGravityStart(title, getContext());
        ViewUtil.setTextViewGravityStart(subtitle, getContext());
    }


    /**
     * Runs a database lookup on the calling thread; the strike view is shown only when the account
     * is blocked and hidden otherwise.
     */
    public void setAccountId(int accountId) {
        this.accountId = accountId;
        strike.setVisibility(SqlHelper.getInstance(getContext()).isUserBlocked(accountId)
                ? View.VISIBLE
                : View.GONE);
    }

    public void setFavorite(boolean isFavorite) {
        favorite.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
    }

    public void setOnBackClickedListener(@Nullable OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    /**
     * Overrides View's method so the listener goes to the content area, not to this layout itself.
     */
    public void setOnClickListener(@Nullable OnClickListener listener) {
        content.setOnClickListener(listener);
    }

    public void setOnProfileClickListener(@Nullable OnClickListener listener) {
        profileImage.setOnClickListener(listener);
    }

    public void setPaidProfile(boolean isPaid) {
        paidProfile.setVisibility(isPaid ? View.VISIBLE : View.GONE);
    }

    public void setProfileImage(String imageUrl) {
        // Uses the avatar size key chosen in onFinishInflate, with a small placeholder drawable.
        profileImage.setImage(imageUrl, mAvatarSize, ContextCompat.getDrawable(getContext(), R.drawable.into_avatar_placeholder_small));
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
        // Null or empty text hides the subtitle instead of leaving a blank view.
        subtitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setVerified(boolean isVerifed) {
        verified.setVisibility(isVerifed ? View.VISIBLE : View.GONE);
    }


}
