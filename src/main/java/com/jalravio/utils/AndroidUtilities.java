package com.jalravio.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioAttributes;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.ui.ChatActivity;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.media.camera.Utilities;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.ChatObject;
import com.jalravio.preferences.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static helpers shared by every screen and worker: pixel sizes, the main-thread handler, time and
 * number formatting, notification channels, file paths, keyboard and window colours, and the
 * store of upload tokens the server hands out.
 */
public class AndroidUtilities {

    private static float density;
    public static Point displaySize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static int statusBarHeight;
    /**
     * Set by MainActivity on devices that report a display height that includes the status bar.
     */
    public static boolean incorrectDisplaySizeFix;
    public static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Upload tokens stay valid on the storage side for a day, so they are refreshed before that.
     */
    private static final long TOKENS_LIFETIME = 23 * 60 * 60 * 1000L;
    private static final String TOKENS_KEY_FILE = "upload_tokens.key";
    private static final String UPLOAD_CHANNEL_ID = "into_channel_uploads";

    private static final HashMap<String, Typeface> mTypefaceCache = new HashMap<>();
    private static volatile AndroidUtilities mInstance;
    private static SoundPool mSoundPool;
    private static int mSoundIn;
    private static int mSoundOut;

    /**
     * Time of day in the user's 12/24-hour setting, used on chat bubbles.
     */
    public DateFormat formatterDay;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        displayMetrics.setTo(metrics);
        density = metrics.density;
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
    }

    private AndroidUtilities() {
        formatterDay = android.text.format.DateFormat.getTimeFormat(DareApp.getInstance());
    }

    public static AndroidUtilities getInstance() {
        if (mInstance == null) {
            synchronized (AndroidUtilities.class) {
                if (mInstance == null) {
                    mInstance = new AndroidUtilities();
                }
            }
        }
        return mInstance;
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            DareApp.applicationHandler.post(runnable);
        } else {
            DareApp.applicationHandler.postDelayed(runnable, delay);
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A positive random id for notifications, pending-intent request codes and client ids.
     */
    public static int getID() {
        return Utilities.random.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /**
     * A local game id for a new link game: the first of 1 to 24 with no stored game (group games
     * keep 25 to 34). 0 when all are taken, which makes the start screen leave the link option
     * out.
     */
    public static int getTempID() {
        SqlHelper helper = SqlHelper.getInstance(DareApp.getInstance());
        for (int id = 1; id <= 24; id++) {
            if (helper.getTordObjectByGameId(id) == null) {
                return id;
            }
        }
        return 0;
    }

    /**
     * 0 on phones, 1 on 7-inch tablets (smallest width 600 dp), 2 on 10-inch tablets (720 dp).
     */
    public static int getTabletOption() {
        int smallestWidth = DareApp.getInstance().getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidth >= 720) {
            return 2;
        } else if (smallestWidth >= 600) {
            return 1;
        }
        return 0;
    }

    public static boolean isTablet() {
        return getTabletOption() != 0;
    }

    // region drawables

    private static int getDrawableByName(String name, int fallback) {
        Context context = DareApp.getInstance();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : fallback;
    }

    /**
     * Round avatar 1 to 36; anything else gets the big (large == true) or small placeholder.
     */
    public static int getAvatarDrawable(int avatar, boolean large) {
        int placeholder = large ? R.drawable.into_avatar_placeholder_big : R.drawable.into_avatar_placeholder_small;
        return avatar > 0 ? getDrawableByName("avatar_" + avatar, placeholder) : placeholder;
    }

    public static int getSquareAvatarDrawable(int avatar) {
        return avatar > 0 ? getDrawableByName("square_avatar_" + avatar, R.drawable.into_avatar_placeholder_small_square) : R.drawable.into_avatar_placeholder_small_square;
    }

    public static int getReactionDrawable(int option) {
        return getDrawableByName("into_ic_reaction_" + option, R.drawable.into_ic_reaction_0);
    }

    /**
     * The reaction banner uses the same reaction art, numbered by option.
     */
    public static int getLoveReactionDrawable(int option) {
        return getReactionDrawable(option);
    }

    /**
     * Recolours a status background (shape, gradient or colour drawable) with a colour resource.
     */
    public static void setActivationColor(Drawable drawable, int colorRes) {
        int color = ContextCompat.getColor(DareApp.getInstance(), colorRes);
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable) drawable).getPaint().setColor(color);
            drawable.invalidateSelf();
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable) drawable).setColor(color);
        }
    }

    public static Drawable createSimpleSelectorCircleDrawable(int size, int defaultColor, int pressedColor) {
        ShapeDrawable defaultDrawable = new ShapeDrawable(new OvalShape());
        defaultDrawable.setIntrinsicWidth(size);
        defaultDrawable.setIntrinsicHeight(size);
        defaultDrawable.getPaint().setColor(defaultColor);
        ShapeDrawable pressedDrawable = new ShapeDrawable(new OvalShape());
        pressedDrawable.setIntrinsicWidth(size);
        pressedDrawable.setIntrinsicHeight(size);
        pressedDrawable.getPaint().setColor(pressedColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        stateListDrawable.addState(new int[]{}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Fonts from assets, loaded once per path.
     */
    public static Typeface getTypeface(String assetPath) {
        synchronized (mTypefaceCache) {
            Typeface typeface = mTypefaceCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(DareApp.getInstance().getAssets(), assetPath);
                    mTypefaceCache.put(assetPath, typeface);
                } catch (Exception e) {
                    FileLog.e(e);
                    return Typeface.DEFAULT;
                }
            }
            return typeface;
        }
    }

    // endregion

    // region window and keyboard

    public static void setNavigationBarColor(Activity activity, int colorRes) {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }

    private static void setStatusBarDrawable(Activity activity, int drawableRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
        window.setBackgroundDrawable(ContextCompat.getDrawable(activity, drawableRes));
    }

    public static void setStatusBarGradiant(Activity activity) {
        setStatusBarDrawable(activity, R.drawable.into_status_bar_gradient);
    }

    public static void setStatusBarGradiantPaid(Activity activity) {
        setStatusBarDrawable(activity, R.drawable.into_status_bar_gradient_paid);
    }

    public static void setStatusBarGradiantPlus(Activity activity) {
        setStatusBarDrawable(activity, R.drawable.into_status_bar_plus);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Scrolls the scroll view so that the field, at any depth inside it, is at its top. */
    public static void scrollToField(ScrollView scrollView, View field) {
        Rect rect = new Rect();
        field.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(field, rect);
        scrollView.scrollTo(0, rect.top);
    }

    // endregion

    // region time and number formatting

    /**
     * Relative time of a past moment in milliseconds ("5 min. ago"); empty when no time is set.
     */
    public static String getTimeAgo(long time) {
        if (time <= 0) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(time, getCurrentTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /**
     * Time left, in milliseconds, as days and hours, hours and minutes, or minutes ("3h 20m").
     * A time already past reads as 0 minutes.
     */
    public static String formatTimeLeft(long millisLeft) {
        long minutes = Math.max(0, millisLeft) / DateUtils.MINUTE_IN_MILLIS;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return String.format(Locale.getDefault(), "%dd %dh", days, hours % 24);
        } else if (hours > 0) {
            return String.format(Locale.getDefault(), "%dh %dm", hours, minutes % 60);
        }
        return String.format(Locale.getDefault(), "%dm", minutes);
    }

    /**
     * How long ago a profile was last active; the time is in seconds.
     */
    public static String getProfileTimeAgo(int lastActive) {
        return DateUtils.getRelativeTimeSpanString(lastActive * 1000L, getCurrentTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * "last seen …" for a chat partner, measured against the server's clock; both in seconds.
     */
    public static String formatDateOnline(int lastSeen, int serverTimestamp) {
        CharSequence ago = DateUtils.getRelativeTimeSpanString(lastSeen * 1000L, serverTimestamp * 1000L, DateUtils.MINUTE_IN_MILLIS);
        return DareApp.getInstance().getString(R.string.core_last_seen, ago);
    }

    /**
     * Date header of a chat day (time in seconds): "Today", "Yesterday", else the date, with the
     * year only when it is not this year.
     */
    public static String formatDateChat(long date) {
        long time = date * 1000L;
        long now = getCurrentTime();
        if (isSameDay(time, now) || isSameDay(time, now - DateUtils.DAY_IN_MILLIS)) {
            return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        int flags = DateUtils.FORMAT_SHOW_DATE | (isSameYear(time, now) ? DateUtils.FORMAT_NO_YEAR : DateUtils.FORMAT_SHOW_YEAR);
        return DateUtils.formatDateTime(DareApp.getInstance(), time, flags);
    }

    /**
     * Time column of a list row (time in seconds): the time of day today, the weekday within a
     * week, the short date this year, else the numeric date.
     */
    public static String stringForMessageListDate(long date) {
        long time = date * 1000L;
        long now = getCurrentTime();
        if (isSameDay(time, now)) {
            return getInstance().formatterDay.format(new Date(time));
        }
        int flags;
        if (Math.abs(now - time) < DateUtils.WEEK_IN_MILLIS) {
            flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY;
        } else if (isSameYear(time, now)) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(DareApp.getInstance(), time, flags);
    }

    private static boolean isSameDay(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(time1);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(time2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR);
    }

    /**
     * A count with the locale's grouping, e.g. 12,500.
     */
    public static CharSequence format(int value) {
        return NumberFormat.getIntegerInstance().format(value);
    }

    /**
     * The string resource formatted with the arguments; the key names it for logs only.
     */
    public static String formatString(String key, int res, Object... args) {
        return DareApp.getInstance().getString(res, args);
    }

    public static String formatFileSize(long size) {
        return Formatter.formatFileSize(DareApp.getInstance(), size);
    }

    // endregion

    // region text checks and store items

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Throw-away mail domains that registration and email change turn down.
     */
    public static String[] getBadDomains() {
        return new String[]{"mailinator.com", "guerrillamail.com", "10minutemail.com", "tempmail.com",
                "temp-mail.org", "yopmail.com", "trashmail.com", "sharklasers.com", "getnada.com", "dispostable.com"};
    }

    /**
     * SHA-256 of the text as lowercase hex: the only form in which a password leaves the device.
     */
    public static String getHash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getCurrencySymbol(String currencyCode) {
        try {
            return Currency.getInstance(currencyCode).getSymbol();
        } catch (Exception e) {
            return currencyCode;
        }
    }

    /**
     * The option (1–9) of a paid game session price, as the store's tord_session_* products
     * number them; 0 for a price with no product.
     */
    public static int getSessionType(float price) {
        float[] prices = {1f, 2.5f, 5f, 10f, 20f, 50f, 100f, 250f, 300f};
        for (int i = 0; i < prices.length; i++) {
            if (prices[i] == price) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * What a store product id buys, in words, for the pending-payment notice.
     */
    public static String getBoughtItem(String sku) {
        int res;
        if (sku == null) {
            res = R.string.core_item_purchase;
        } else if (sku.startsWith("tord_session")) {
            res = R.string.core_item_tord_session;
        } else if (sku.startsWith("chat_session")) {
            res = R.string.core_item_chat_session;
        } else if (sku.startsWith("tip")) {
            res = R.string.core_item_tip;
        } else if (sku.startsWith("unlock")) {
            res = R.string.core_item_unlock;
        } else if (sku.startsWith("gift")) {
            res = R.string.core_item_gift;
        } else if (sku.startsWith("coins")) {
            res = R.string.core_item_coins;
        } else {
            res = R.string.core_item_purchase;
        }
        return DareApp.getInstance().getString(res);
    }

    // endregion

    // region passcode, sounds, downloads

    /**
     * True while a passcode is set and the app is locked. reset is the callers' flag for clearing
     * a pending background check; the lock state itself is kept by UserConfig.
     */
    public static boolean needShowPasscode(boolean reset) {
        return UserConfig.passcodeHash.length() > 0 && UserConfig.appLocked;
    }

    private static synchronized void playChatSound(boolean incoming) {
        if (!Prefs.getBoolean("preferenceInChatSound", true)) {
            return;
        }
        if (mSoundPool == null) {
            mSoundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
            final boolean firstIncoming = incoming;
            mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                synchronized (AndroidUtilities.class) {
                    if (status == 0 && sampleId == (firstIncoming ? mSoundIn : mSoundOut)) {
                        soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            });
            mSoundIn = mSoundPool.load(DareApp.getInstance(), R.raw.intuition, 1);
            mSoundOut = mSoundPool.load(DareApp.getInstance(), R.raw.pull_out, 1);
            return;
        }
        mSoundPool.play(incoming ? mSoundIn : mSoundOut, 1f, 1f, 1, 0, 1f);
    }

    public static void playInChatSound() {
        playChatSound(true);
    }

    public static void playOutChatSound() {
        playChatSound(false);
    }

    /**
     * Whether received media is downloaded at once, by the data setting of the current connection
     * (roaming, mobile data or Wi-Fi): 1 all media, 2 photos only, 3 videos only, 4 none.
     */
    public static boolean canDownloadContinue(boolean isVideo) {
        ConnectivityManager manager = (ConnectivityManager) DareApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        int option;
        if (info.isRoaming()) {
            option = Prefs.getInt("preferenceRoaming", 1);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            option = Prefs.getInt("preferenceWifi", 1);
        } else {
            option = Prefs.getInt("preferenceMobileData", 1);
        }
        return option == 1 || (option == 2 && !isVideo) || (option == 3 && isVideo);
    }

    // endregion

    // region favorites

    /**
     * Marks a user as one of your favorites in the send list, adding the profile when it is not
     * there yet.
     */
    public static void updateYourFavoriteList(int accountId, String username, String profileSmall, String profileNSFW,
                                              int profileIsNSFW, String country, int showCountry, int verified,
                                              int profileType, int age, int showAge, int gender, int personality) {
        SqlHelper helper = SqlHelper.getInstance(DareApp.getInstance());
        if (helper.getSendObject(accountId) != null) {
            helper.updateFavoriteObject(accountId, 1, profileSmall, profileNSFW, profileIsNSFW, country, showCountry,
                    verified, profileType, age, showAge, gender, personality);
        } else {
            helper.insertFavoriteObject(accountId, username, profileSmall, profileNSFW, profileIsNSFW, 1, country,
                    showCountry, verified, profileType, age, showAge, gender, personality);
        }
    }

    /**
     * Takes a user out of your favorites in the send list; the profile row stays.
     */
    public static void updateFavoriteObject(int accountId) {
        ContentValues values = new ContentValues();
        values.put("isFavorite", 0);
        SqlHelper.getInstance(DareApp.getInstance()).getWritableDatabase()
                .update("sendMediaObjects", values, "accountId = ?", new String[]{String.valueOf(accountId)});
    }

    // endregion

    // region notifications

    /**
     * The channel for a chat (or -1 for general notices) with the given settings. Channel settings
     * cannot change once made, so the id carries a hash of them; when the settings change, the
     * chat's old channels are deleted and a new one is made.
     */
    public static String validateChannelId(int chatId, String name, long[] vibratePattern, int ledColor, Uri sound, int importance) {
        String channelId = "into_channel_" + chatId + "_" + Integer.toHexString(Objects.hash(Arrays.hashCode(vibratePattern), ledColor, sound, importance));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return channelId;
        }
        NotificationManager manager = DareApp.getInstance().notificationManager;
        if (manager.getNotificationChannel(channelId) == null) {
            deleteAllNotificationChannel(chatId);
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.enableLights(ledColor != 0);
            channel.setLightColor(ledColor);
            channel.enableVibration(vibratePattern != null && vibratePattern.length > 0);
            channel.setVibrationPattern(vibratePattern);
            channel.setSound(sound, sound == null ? null : new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            manager.createNotificationChannel(channel);
        }
        return channelId;
    }

    /**
     * Deletes every channel made for the chat by validateChannelId.
     */
    public static void deleteAllNotificationChannel(int chatId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = DareApp.getInstance().notificationManager;
        String prefix = "into_channel_" + chatId + "_";
        for (NotificationChannel channel : manager.getNotificationChannels()) {
            if (channel.getId().startsWith(prefix)) {
                manager.deleteNotificationChannel(channel.getId());
            }
        }
    }

    private static NotificationCompat.Builder createUploadNotification() {
        Context context = DareApp.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DareApp.getInstance().notificationManager.getNotificationChannel(UPLOAD_CHANNEL_ID) == null) {
            DareApp.getInstance().notificationManager.createNotificationChannel(new NotificationChannel(UPLOAD_CHANNEL_ID,
                    context.getString(R.string.into_progress_dialog_uploading), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, UPLOAD_CHANNEL_ID)
                .setSmallIcon(R.drawable.into_ic_small_notification)
                .setPriority(NotificationCompat.PRIORITY_LOW);
    }

    /**
     * An ongoing notice with an indeterminate bar while chat media is sent.
     */
    public static void uploadMediaProgressNotification(int notificationId, String text) {
        NotificationCompat.Builder builder = createUploadNotification()
                .setContentTitle(DareApp.getInstance().getString(R.string.into_progress_dialog_uploading))
                .setContentText(text)
                .setOngoing(true)
                .setProgress(0, 0, true);
        DareApp.getInstance().notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Replaces the chat's upload notice with a failure notice that opens the chat.
     */
    public static void uploadMediaFailedNotification(int notificationId, ChatObject chatObject) {
        Context context = DareApp.getInstance();
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatObject", chatObject);
        intent.setData(Uri.parse("custom://" + getCurrentTime()));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, getID(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = createUploadNotification()
                .setContentTitle(context.getString(R.string.ChatMediaFailed))
                .setContentText(chatObject.getUsername())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        DareApp.getInstance().notificationManager.notify(notificationId, builder.build());
    }

    // endregion

    // region files

    private static File getMediaDirectory(String type) {
        File dir = DareApp.getInstance().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(DareApp.getInstance().getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static File generatePicturePath() {
        return new File(getMediaDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + timeStamp() + ".jpg");
    }

    public static File generateVideoPath() {
        return new File(getMediaDirectory(Environment.DIRECTORY_MOVIES), "VID_" + timeStamp() + ".mp4");
    }

    /**
     * A file in the cache for a downloaded banner image.
     */
    public static File generateBannerPath() {
        return new File(DareApp.getInstance().getCacheDir(), "BANNER_" + timeStamp() + ".jpg");
    }

    /**
     * A file in the cache for a compressed JPEG (notification pictures, thumbnails).
     */
    public static File generateCompressOutfileFormatJPEG() {
        return new File(DareApp.getInstance().getCacheDir(), "JPEG_" + timeStamp() + "_" + getID() + ".jpg");
    }

    /**
     * Writes a frame of the video as a JPEG thumbnail and returns its path, or null when no frame
     * can be read.
     */
    public static String getVideoThumbNail(String videoPath) {
        if (videoPath == null) {
            return null;
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File file = generateCompressOutfileFormatJPEG();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return file.getAbsolutePath();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    public static void addMediaToGallery(String path) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(DareApp.getInstance(), new String[]{path}, null, null);
    }

    /**
     * The roots of the storage volumes the app writes to, the primary one first.
     */
    public static ArrayList<File> getRootDirs() {
        ArrayList<File> result = new ArrayList<>();
        for (File dir : DareApp.getInstance().getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android");
            result.add(index > 0 ? new File(path.substring(0, index)) : dir);
        }
        if (result.isEmpty()) {
            result.add(DareApp.getInstance().getFilesDir());
        }
        return result;
    }

    // endregion

    // region upload tokens

    /**
     * Asks the server for fresh upload tokens (action bbGetAuthTokens) and returns the reply body.
     * Blocks, so it is called from workers only.
     */
    public static String getAuthTokens() throws IOException {
        String url = Prefs.getInt("testPhase", 0) == 0 ? "https://www.service.example/_process.php" : "https://www.service-test.example/_process.php";
        Request request = new Request.Builder()
                .url(url)
                .post(new FormBody.Builder().add("action", "bbGetAuthTokens").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("bbGetAuthTokens failed: " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * Keeps the upload tokens (objects with uploadUrl and authorizationToken) encrypted with
     * AES-GCM under the app's own key, and sets when they must be renewed.
     */
    public static void encryptTokens(JSONArray tokens) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getTokensKey());
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(tokens.toString().getBytes(StandardCharsets.UTF_8));
            byte[] box = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, box, 0, iv.length);
            System.arraycopy(encrypted, 0, box, iv.length, encrypted.length);
            Prefs.putString("bbTokensUpload", Base64.encodeToString(box, Base64.NO_WRAP));
            Prefs.putLong("authorizationTokenTimeOut4", getCurrentTime() + TOKENS_LIFETIME);
        } catch (GeneralSecurityException | IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One stored token pair picked at random: {uploadUrl, authorizationToken}.
     */
    public static String[] getRandomTokens() throws JSONException {
        String stored = Prefs.getString("bbTokensUpload", null);
        if (stored == null) {
            throw new JSONException("no upload tokens stored");
        }
        JSONArray tokens;
        try {
            byte[] box = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, getTokensKey(), new GCMParameterSpec(128, box, 0, 12));
            tokens = new JSONArray(new String(cipher.doFinal(box, 12, box.length - 12), StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            throw new JSONException("upload tokens unreadable: " + e.getMessage());
        }
        JSONObject token = tokens.getJSONObject(Utilities.random.nextInt(tokens.length()));
        return new String[]{token.getString("uploadUrl"), token.getString("authorizationToken")};
    }

    /**
     * The AES key is made on first use and kept in the app's private no-backup storage.
     */
    private static synchronized SecretKey getTokensKey() throws IOException, GeneralSecurityException {
        File file = new File(DareApp.getInstance().getNoBackupFilesDir(), TOKENS_KEY_FILE);
        if (file.exists()) {
            return new SecretKeySpec(Files.readAllBytes(file.toPath()), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(key.getEncoded());
        }
        return key;
    }

    // endregion
}
