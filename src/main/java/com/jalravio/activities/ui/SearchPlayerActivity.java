/*
 * Lets the user look up one player by exact username, show that player's profile as a single row,
 * and then send them a game invite built from the TordObject this screen receives. It can also
 * block or unblock that player and add them to favourites. A search submit first checks the
 * network and queues a 30 second timeout on MyHandler. It then posts a fetch message, whose server
 * response becomes a DiscoverObject in a new SearchPlayerAdapter. Invites and blocks run as
 * scheduled work: their outcomes come back as NotificationCenter events, which cancel the delayed
 * failure messages MyHandler would otherwise act on. Observers are added in initViews and removed
 * in onDestroy.
 */
package com.jalravio.activities.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.activities.base.BaseActivity;
import com.jalravio.adapters.SearchPlayerAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.components.widget.GridLayoutManager;
import com.jalravio.media.camera.components.widget.LinearLayoutManager;
import com.jalravio.media.camera.components.widget.RecyclerView;
import com.jalravio.media.imageloader.UserConfig;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.objects.TordObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.recyclerview.DividerItemDecorationSearch;
import com.jalravio.utils.views.searchview.MaterialSearchView;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the row listener for SearchPlayerAdapter and as a NotificationCenter observer, so both
 * row taps and background-work results reach this activity.
 */
@SuppressWarnings({"deprecation", "FieldCanBeLocal", "CanBeFinal", "rawtypes", "unchecked", "ConstantConditions"})
public class SearchPlayerActivity extends BaseActivity implements SearchPlayerAdapter.clickListener, NotificationCenter.NotificationCenterDelegate {

  // Message codes handled by MyHandler. The failure and timeout codes are sent delayed and are
  // removed by whichever result arrives first.
  public static final String TAG = "SearchPlayerActivity";
  private static final int BLOCK_USER_FAILED = 0;
  private static final int FETCH_NEW_USER_PROFILE = 1;
  private static final int NETWORK_CONNECTION_TIMEOUT = 2;
  private static final int TORD_SEND_INVITE_FAILED = 3;
  private DividerItemDecorationSearch itemDecorationSearch;
  private LinearLayoutManager mManager;
  private ProgressDialog mProgressDialog;
  private Button mErrorButton;
  private Button mSend;
  private Handler mHandler;
  // Callbacks passed to NetworkUtils.isNetworkAvailable. Each callback treats what == 1 as
  // "connected" and anything else as "no connection". A new Handler is built before every check,
  // and onDestroy clears all six.
  private Handler mNetworkHandler1;
  private Handler mNetworkHandler2;
  private Handler mNetworkHandler3;
  private Handler mNetworkHandler4;
  private Handler mNetworkHandler5;
  private Handler mNetworkHandler6;
  private MaterialSearchView mSearchView;
  private MultiStateView mMultiState;
  private RecyclerView mRecyclerView;
  private RelativeLayout mAdTop;
  private SearchPlayerAdapter mSearchPlayerAdapter;
  // Query of the most recent submit, reused by the retry button so a retry repeats the same
  // lookup.
  private String mLastSearch;
  private TextView mEmptyDescription;
  private TextView mErrorDescription;
  private TextView mInfo;
  // Game settings for the invite, read from the launching intent or from saved state.
  // onSendClicked reads its game id, mode, style, content, lives, skipping and time limit.
  private TordObject mTordObject;
  // Value 0 selects the phone text sizes (14/15 dp); any other value selects the tablet sizes
  // (17/18 dp).
  public int mTabletOption;
  // True between onResume and onPause; localTordFinishActivity closes this screen only while this
  // is false.
  private boolean isInFront;
  // When true, finish() skips the backward slide, so a forward transition set just before
  // finishing is kept.
  private boolean mFinishing;
  private boolean mFontSizeLarge;
  // Paging state advanced by the scroll listener: once the last row is visible and mHasMore is
  // set, mIsLoading is raised and mCurrentPage goes up by one.
  private boolean mHasMore;
  private boolean mIsLoading;
  private int mCurrentPage = 0;

  // Dispatches on the notification id. Every result branch first removes the matching delayed
  // failure message so its toast cannot fire after the real outcome is known.
  @Override
  public void didReceivedNotification(int id, Object... args) {
    // Invite sent: the button text changes and WaitTordActivity opens with the TordObject from
    // args[0]. RESULT_OK is returned to the caller, and this screen finishes with the forward
    // slide because mFinishing suppresses the backward one.
    if (id == NotificationCenter.localTordInviteSentSuccess) {
      if (mHandler != null) {
        mHandler.removeMessages(SearchPlayerActivity.TORD_SEND_INVITE_FAILED);
      }
      hideProgressBar();
      final TordObject tordObject = (TordObject) args[0];
      mSend.setText(getString(R.string.into_dare_invite_sent));
      mFinishing = true;
      Intent intent = new Intent(getApplicationContext(), WaitTordActivity.class);
      intent.putExtra("tordObject", tordObject);
      startActivity(intent);
      overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
      setResult(Activity.RESULT_OK);
      finish();
    } else if (id == NotificationCenter.localTordInviteSentFailed) {
      if (mHandler != null) {
        mHandler.removeMessages(SearchPlayerActivity.TORD_SEND_INVITE_FAILED);
      }
      hideProgressBar();
    } else if (id == NotificationCenter.localUpdateBlockedSuccess) {
      if (mHandler != null) {
        mHandler.removeMessages(SearchPlayerActivity.BLOCK_USER_FAILED);
      }
      hideProgressBar();
      if (mSearchPlayerAdapter == null) return;
      mSearchPlayerAdapter.notifyDataSetChanged();
    } else if (id == NotificationCenter.localUpdateBlockedFailed) {
      if (mHandler != null) {
        mHandler.removeMessages(SearchPlayerActivity.BLOCK_USER_FAILED);
      }
      hideProgressBar();
    } else if (id == NotificationCenter.localUpdateFontSize) {
      mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
      initProgressDialog();
      if (mSearchView != null) {
        // Size in pixels for the search text. Example: mTabletOption 0 with large text gives
        // dp(15), and mTabletOption 1 with normal text gives dp(17).
        mSearchView.getSearchSrcTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(mTabletOption == 0 ? mFontSizeLarge ? 15 : 14 : mFontSizeLarge ? 18 : 17));
      }
    } else if (id == NotificationCenter.localTordFinishActivity) {
      // Another screen asked the flow to close; this screen finishes only while hidden behind
      // something else, and then without the backward slide.
      if (!isInFront) {
        mFinishing = true;
        finish();
      }
    }
  }

  // After super.finish() the backward slide replaces the default transition unless mFinishing was
  // set by a forward navigation or a forced close.
  @Override
  public void finish() {
    super.finish();
    if (!mFinishing) {
      overridePendingTransition(R.anim.into_anim_slide_from_left, R.anim.into_anim_slide_to_right);
    }
  }

  // Delegates to the confirmation dialog that adds the player to favourites.
  @Override
  public void onAddFavorites(DiscoverObject discoverObject, String mUsername) {
    onAddToFavorites(discoverObject, mUsername);
  }

  // Order matters: the layout (normal or large text) must be set before initViews looks up views.
  // initProgressDialog needs mFontSizeLarge, and initAds needs mAdTop from initViews.
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
    mTabletOption = AndroidUtilities.getTabletOption();
    setContentView(mFontSizeLarge ? R.layout.activity_search_player_large : R.layout.activity_search_player);
    initViews();
    initData(savedInstanceState);
    initProgressDialog();
    initAds();
  }

  // Clears every queued message and callback, including pending 30 s and 90 s timers, so none runs
  // against a destroyed activity. It then removes the six observers added in initViews.
  @Override
  public void onDestroy() {
    AndroidUtilities.hideKeyboard(mSearchView.getSearchSrcTextView());
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
    if (mNetworkHandler1 != null) {
      mNetworkHandler1.removeCallbacksAndMessages(null);
    }
    if (mNetworkHandler2 != null) {
      mNetworkHandler2.removeCallbacksAndMessages(null);
    }
    if (mNetworkHandler3 != null) {
      mNetworkHandler3.removeCallbacksAndMessages(null);
    }
    if (mNetworkHandler4 != null) {
      mNetworkHandler4.removeCallbacksAndMessages(null);
    }
    if (mNetworkHandler5 != null) {
      mNetworkHandler5.removeCallbacksAndMessages(null);
    }
    if (mNetworkHandler6 != null) {
      mNetworkHandler6.removeCallbacksAndMessages(null);
    }
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedSuccess);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateBlockedFailed);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateFontSize);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteSentSuccess);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordInviteSentFailed);
    NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordFinishActivity);
    super.onDestroy();
  }

  // The send button follows the selection state of the tapped row: shown when it is selected, gone
  // otherwise.
  @Override
  public void onItemClicked(DiscoverObject discoverObject) {
    mSend.setVisibility(discoverObject.isSelected() ? View.VISIBLE : View.GONE);
  }

  // A long press opens the same block/unblock dialog as the row's block action.
  @Override
  public void onItemLongPressed(DiscoverObject discoverObject) {
    onBlockDialog(discoverObject.getUsername(), discoverObject.getAccountId());
  }

  // When the app lock is active, leaving the foreground closes this screen.
  @Override
  protected void onPause() {
    super.onPause();
    isInFront = false;
    if (UserConfig.appLocked) {
      finish();
    }
  }

  // Called by the system and also directly by initData on recreation; it only reads back the
  // TordObject saved in onSaveInstanceState.
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Restore UI state from the savedInstanceState.
    // This bundle has also been passed to onCreate.
    mTordObject = savedInstanceState.getParcelable("tordObject");
  }

  @Override
  protected void onResume() {
    super.onResume();
    isInFront = true;
  }

  // Stores the TordObject under the same key that onRestoreInstanceState and the launching intent
  // use.
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Save the user's current game state
    outState.putParcelable("tordObject", mTordObject);
    super.onSaveInstanceState(outState);
  }

  // Same dialog as a long press; onBlockDialog decides whether it offers block, unblock or only an
  // OK button.
  @Override
  public void onUserBlocked(DiscoverObject discoverObject) {
    onBlockDialog(discoverObject.getUsername(), discoverObject.getAccountId());
  }

  // Holds the activity weakly so delayed timeout messages do not keep a closed screen in memory.
  // Each message first checks that the activity still exists and drops the message if it does not.
  private static class MyHandler extends Handler {

    private final WeakReference mActivity;

    MyHandler(SearchPlayerActivity activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      final SearchPlayerActivity activityRef = (SearchPlayerActivity) mActivity.get();
      if (activityRef == null) return;
      switch (msg.what) {
        // arg1 == 1 means obj is a DiscoverObject whose username is used; any other value means
        // obj is the username String. fetchNewUserProfile always sends 0.
        case FETCH_NEW_USER_PROFILE:
          int messageType = msg.arg1;
          String username = null;
          DiscoverObject discoverObject = null;
          if (messageType == 1) {
            discoverObject = (DiscoverObject) msg.obj;
          } else {
            username = (String) msg.obj;
          }
          try {
            Log.d(SearchPlayerActivity.TAG, "fetchNewUserProfile...");
            RequestParams params = new RequestParams();
            params.add("action", "getProfile");
            params.add("username", messageType == 1 ? discoverObject.getUsername() : username);
            params.add("userKey", Prefs.getString("userKey", null));
            // Asks the server for the profile with action getProfile, the searched username and
            // the stored userKey; a transport failure shows the retry error view.
            request.execute(params, new request.getResponseListener() {
              @Override
              public void onFailure(String error) {
                FirebaseCrashlytics.getInstance().log(error);
                activityRef.onError(activityRef.getString(R.string.into_layout_msg_error), activityRef.getString(R.string.into_btn_retry));
                Log.d(SearchPlayerActivity.TAG, "VIEW_STATE_ERROR");
              }

              @Override
              public void onSuccess(JSONObject response) {
                try {
                  int success = response.getInt("success");
                  // Any parsed response cancels the 30 second timeout, whether or not the lookup
                  // succeeded.
                  removeMessages(NETWORK_CONNECTION_TIMEOUT);
                  if (success == 1) {
                    int accountId = response.getInt("accountId");
                    String username = response.getString("username");
                    String userProfilePicture = response.getString("userProfilePicture");
                    String userProfilePictureSmall = "";
                    String userProfilePictureMedium = "";
                    String userProfilePictureBlurred = "";
                    String userProfilePictureNSFW = "";
                    int userProfilePictureIsNSFW = 0;
                    // An empty picture key leaves every picture field as an empty string.
                    // Otherwise each size variant is the shared avatar base path plus the key and
                    // a suffix, and the NSFW variant is built only when the flag is 1.
                    if (!TextUtils.isEmpty(userProfilePicture)) {
                      userProfilePictureSmall = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_small.jpg";
                      userProfilePictureMedium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_medium.jpg";
                      userProfilePictureBlurred = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_blurred.jpg";
                      userProfilePictureIsNSFW = response.getInt("userProfilePictureIsNSFW");
                       if (userProfilePictureIsNSFW == 1) {
                         userProfilePictureNSFW = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + "_nsfw.jpg";
                       }
                      userProfilePicture = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePicture + ".jpg";
                    }
                    String infoCountry = response.getString("infoCountry");
                    String userProfilePictureExtra1 = null;
                    String userProfilePictureExtra1Medium = null;
                    String userProfilePictureExtra1NSFW = null;
                    int userProfilePictureExtra1IsNSFW = 0;
                    // Extra pictures are optional: a missing key leaves all three fields null,
                    // while a present but empty key keeps the empty string and builds no variants.
                    if (response.has("userProfilePictureExtra1")) {
                      userProfilePictureExtra1 = response.getString("userProfilePictureExtra1");
                      if (!TextUtils.isEmpty(userProfilePictureExtra1)) {
                        Log.d(SearchPlayerActivity.TAG, response + " not empty userProfilePictureExtra1");
                        userProfilePictureExtra1Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + "_medium.jpg";
                        userProfilePictureExtra1IsNSFW = response.getInt("userProfilePictureExtra1IsNSFW");
                        if (userProfilePictureExtra1IsNSFW == 1) {
                          userProfilePictureExtra1NSFW = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
                        }
                        userProfilePictureExtra1 = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra1 + ".jpg";
                      }
                    }
                    String userProfilePictureExtra2 = null;
                    String userProfilePictureExtra2Medium = null;
                    String userProfilePictureExtra2NSFW = null;
                    int userProfilePictureExtra2IsNSFW = 0;
                    if (response.has("userProfilePictureExtra2")) {
                      userProfilePictureExtra2 = response.getString("userProfilePictureExtra2");
                      if (!TextUtils.isEmpty(userProfilePictureExtra2)) {
                        userProfilePictureExtra2Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + "_medium.jpg";
                        userProfilePictureExtra2IsNSFW = response.getInt("userProfilePictureExtra2IsNSFW");
                        if (userProfilePictureExtra2IsNSFW == 1) {
                          userProfilePictureExtra2NSFW = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
                        }
                        userProfilePictureExtra2 = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra2 + ".jpg";
                      }
                    }
                    String userProfilePictureExtra3 = null;
                    String userProfilePictureExtra3Medium = null;
                    String userProfilePictureExtra3NSFW = null;
                    int userProfilePictureExtra3IsNSFW = 0;
                    if (response.has("userProfilePictureExtra3")) {
                      userProfilePictureExtra3 = response.getString("userProfilePictureExtra3");
                      if (!TextUtils.isEmpty(userProfilePictureExtra3)) {
                        userProfilePictureExtra3Medium = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + "_medium.jpg";
                        userProfilePictureExtra3IsNSFW = response.getInt("userProfilePictureExtra3IsNSFW");
                        if (userProfilePictureExtra3IsNSFW == 1) {
                          userProfilePictureExtra3NSFW = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
                        }
                        userProfilePictureExtra3 = "https://cdn3.avatars.example/file/app/avatars/" + userProfilePictureExtra3 + ".jpg";
                      }
                    }
                    String infoWork = response.getString("infoWork");
                    int userProfileType = response.getInt("userProfileType");
                    int userAge = response.getInt("userAge");
                    int userGender = response.getInt("userGender");
                    int infoBodyType = response.getInt("infoBodyType");
                    int infoBodyHeight = response.getInt("infoBodyHeight");
                    int infoPersonality = response.getInt("infoPersonality");
                    int infoSexuality = response.getInt("infoSexuality");
                    int infoRelationship = response.getInt("infoRelationship");
                    int userProfileVerified = response.getInt("userProfileVerified");
                    int infoShowAge = response.getInt("infoShowAge");
                    int preferenceReceiveChats = response.getInt("preferenceReceiveChats");
                    int preferenceReceiveDares = response.getInt("preferenceReceiveDares");
                    int timeLastActive = response.getInt("timeLastActive");
                    int preferenceMinimumAge = response.getInt("preferenceMinimumAge");
                    int preferenceMaximumAge = response.getInt("preferenceMaximumAge");
                    int dailyChatsLimit = response.getInt("dailyChatsLimit");
                    int dailyChats = response.getInt("dailyChats");
                    int dailyTordLimit = response.getInt("dailyTordLimit");
                    int dailyTord = response.getInt("dailyTord");
                    String preferenceShowGenders = response.getString("preferenceShowGenders");
                    String preferenceShowPersonalities = response.getString("preferenceShowPersonalities");
                    int tordReputation = response.getInt("tordReputation");
                    int tordActivityStatus = response.getInt("tordActivityStatus");
                    int infoShowCountry = response.getInt("infoShowCountry");
                    int userPaidChatDuration = response.getInt("userPaidChatDuration");
                    // Converted through BigDecimal before narrowing to float.
                    float userPaidChat = BigDecimal.valueOf(response.getDouble("userPaidChat")).floatValue();
                    float userPaidTord = BigDecimal.valueOf(response.getDouble("userPaidTord")).floatValue();
                    float userPaidMedia = BigDecimal.valueOf(response.getDouble("userPaidMedia")).floatValue();
                    int userPaidReputation = response.getInt("userPaidReputation");
                    // The searched name is the signed-in account, so the empty view explains this
                    // instead of listing the user.
                    if (accountId == Prefs.getInt("accountId", 0)) {
                      activityRef.onEmpty(activityRef.getString(R.string.into_fragment_search_yourself_empty_desc));
                      return;
                    }
                    // Several constructor slots are filled with null or 0 because this response
                    // does not supply them.
                    DiscoverObject discoverObject = new DiscoverObject(accountId, username, userProfileType, userProfilePicture, userProfilePictureSmall, userProfilePictureMedium, userProfilePictureBlurred,
                        userProfilePictureNSFW, userProfilePictureIsNSFW, userProfilePictureExtra1, userProfilePictureExtra1Medium, userProfilePictureExtra1NSFW, userProfilePictureExtra1IsNSFW,
                        userProfilePictureExtra2, userProfilePictureExtra2Medium, userProfilePictureExtra2NSFW, userProfilePictureExtra2IsNSFW, userProfilePictureExtra3, userProfilePictureExtra3Medium,
                        userProfilePictureExtra3NSFW, userProfilePictureExtra3IsNSFW, userGender, infoSexuality, infoPersonality, infoBodyType, infoCountry, userAge, userProfileVerified, infoShowAge,
                        infoBodyHeight, preferenceReceiveChats, preferenceReceiveDares, infoRelationship, infoWork, null, 0, 0, 0, 0, preferenceShowGenders,
                        preferenceShowPersonalities, timeLastActive, preferenceMinimumAge, preferenceMaximumAge, dailyChatsLimit, dailyChats, dailyTordLimit, dailyTord, tordReputation, tordActivityStatus,
                        infoShowCountry, userPaidChatDuration, userPaidChat, userPaidTord, userPaidMedia, userPaidReputation, 0);
                    List<DiscoverObject> discoverObjectList = new ArrayList<>();
                    discoverObjectList.add(discoverObject);
                    // First letter upper-cased for the button text, e.g. "alex" becomes "Alex".
                    final String name = username.substring(0, 1).toUpperCase() + username.substring(1);
                    // Dividers are turned off because exactly one row is shown.
                    activityRef.itemDecorationSearch.setNeeded(false);
                    // A new adapter replaces any earlier one on every successful lookup, so the
                    // list only ever holds this one result.
                    activityRef.mSearchPlayerAdapter = new SearchPlayerAdapter(activityRef, discoverObjectList);
                    activityRef.mSearchPlayerAdapter.setListener(activityRef);
                    activityRef.mRecyclerView.setAdapter(activityRef.mSearchPlayerAdapter);
                    activityRef.mSend.setText(activityRef.getString(R.string.into_send_invite, name));
                    activityRef.mMultiState.setViewState(MultiStateView.ViewState.CONTENT);
                    AndroidUtilities.hideKeyboard(activityRef.mSearchView);
                    Log.d(SearchPlayerActivity.TAG, "VIEW_STATE_CONTENT");
                  } else {
                    activityRef.mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
                  }
                } catch (JSONException e) {
                  FirebaseCrashlytics.getInstance().recordException(e);
                  activityRef.onError(activityRef.getString(R.string.into_layout_msg_error), activityRef.getString(R.string.into_btn_retry));
                }
              }
            });
          } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            activityRef.onError(activityRef.getString(R.string.into_layout_msg_error), activityRef.getString(R.string.into_btn_retry));
          }
          break;
        // No response within 30 seconds: any still-queued fetch is dropped and the retry error is
        // shown. onError also removes this timeout code.
        case NETWORK_CONNECTION_TIMEOUT:
          removeMessages(FETCH_NEW_USER_PROFILE);
          activityRef.onError(activityRef.getString(R.string.into_layout_msg_error), activityRef.getString(R.string.into_btn_retry));
          break;
        // Failure timers that fired because no result notification came in time. A block failure
        // cancels all work tagged blockUserService. An invite failure uses msg.obj, the game id,
        // as the unique work name to cancel, and posts localTordInviteSentFailed so observers see
        // the failure.
        case BLOCK_USER_FAILED:
        case TORD_SEND_INVITE_FAILED:
          String toastText = "";
          if (msg.what == BLOCK_USER_FAILED) {
            WorkManager.getInstance(DareApp.getInstance()).cancelAllWorkByTag("blockUserService");
            activityRef.hideProgressBar();
            toastText = activityRef.getString(R.string.into_toast_block_general_failed);
          } else if (msg.what == TORD_SEND_INVITE_FAILED) {
            final String randomKey = String.valueOf(msg.obj);
            WorkManager.getInstance(DareApp.getInstance()).cancelUniqueWork(randomKey);
            activityRef.hideProgressBar();
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.localTordInviteSentFailed);
            toastText = activityRef.getString(R.string.into_toast_dare_invite_failed);
          }
          // Each of the two codes sets a non-empty text, so a toast is always shown for them.
          if (!TextUtils.isEmpty(toastText)) {
            Toast.makeText(activityRef, toastText, Toast.LENGTH_SHORT).show();
          }
          break;
      }
    }
  }

  // Sends the plain-String form of the fetch message (arg1 = 0), handled by MyHandler.
  private void fetchNewUserProfile(String username) {
    Message message = new Message();
    message.what = FETCH_NEW_USER_PROFILE;
    message.obj = username;
    message.arg1 = 0;
    mHandler.sendMessage(message);
  }

  // Posts to the UI thread because callers include network and notification callbacks.
  private void hideProgressBar() {
    AndroidUtilities.runOnUIThread(() -> {
      if (mProgressDialog != null) {
        mProgressDialog.dismiss();
      }
    });
  }

  // Keeps the top ad container hidden.
  private void initAds() {
    mAdTop.setVisibility(View.GONE);
  }

  // Saved state wins over the intent. With neither, mTordObject stays null.
  private void initData(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      onRestoreInstanceState(savedInstanceState);
    } else {
      if (getIntent() != null) {
        if (getIntent().getExtras() != null) {
          mTordObject = getIntent().getExtras().getParcelable("tordObject");
        }
      }
    }
  }

  // Style depends on text size, and tablet options 1 and 2 both use the tablet styles. The dialog
  // cannot be cancelled, so it stays up until hideProgressBar; its default message is replaced
  // each time showProgressBar runs.
  private void initProgressDialog() {
    int progressStyle;
    progressStyle = mFontSizeLarge ? R.style.into_progress_style_large : R.style.into_progress_style;
    if (AndroidUtilities.getTabletOption() == 1) {
      progressStyle = !mFontSizeLarge ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
    } else if (AndroidUtilities.getTabletOption() == 2) {
      progressStyle = !mFontSizeLarge ? R.style.into_progress_style_tablet_1 : R.style.into_progress_style_large_tablet_1;
    }
    mProgressDialog = new ProgressDialog(this, progressStyle);
    mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
    mProgressDialog.setCancelable(false);
  }

  // Creates MyHandler first because the later listeners send messages to it, then wires the views,
  // list, search box and observers.
  private void initViews() {
    mHandler = new MyHandler(this);
    mAdTop = findViewById(R.id.into_ad_top);
    mSearchView = findViewById(R.id.into_search_view);
    mMultiState = findViewById(R.id.into_multi_state);
    mRecyclerView = findViewById(R.id.into_recycler_view);
    mInfo = findViewById(R.id.into_info);
    mSend = findViewById(R.id.into_send);
    mSend.setOnClickListener(new OnSingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        onSendClicked();
      }
    });
    // Error and empty layouts come from MultiStateView; both use the into_desc_error id for their
    // description, and only the error view has the retry button.
    View mErrorView = mMultiState.getView(MultiStateView.ViewState.ERROR);
    if (mErrorView != null) {
      mErrorDescription = mErrorView.findViewById(R.id.into_desc_error);
      mErrorButton = mErrorView.findViewById(R.id.into_btn_error);
      mErrorButton.setOnClickListener(onRetry);
    }
    View mEmptyView = mMultiState.getView(MultiStateView.ViewState.EMPTY);
    if (mEmptyView != null) {
      mEmptyDescription = mEmptyView.findViewById(R.id.into_desc_error);
    }

    // The divider is added once; the fetch result later turns it off through setNeeded(false).
    itemDecorationSearch = new DividerItemDecorationSearch(this, LinearLayoutManager.VERTICAL);
    Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.into_divider);
    if (dividerDrawable != null) {
      itemDecorationSearch.setDrawable(dividerDrawable);
    }
    mManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    mRecyclerView.setLayoutManager(mManager);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addItemDecoration(itemDecorationSearch);
    // Detects that the last row is visible. Example: first visible 0 plus 5 visible children with
    // 5 items gives 5 >= 5, so, if more pages exist and no load is running, the page counter goes
    // up.
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visibleItemCount;
        if (mManager == null) {
          mManager = (GridLayoutManager) recyclerView.getLayoutManager();
        }
        if (mManager != null) {
          visibleItemCount = mManager.getChildCount();
        } else visibleItemCount = 0;

        int totalItemCount;
        if (mManager != null) {
          totalItemCount = mManager.getItemCount();
        } else totalItemCount = 0;

        int firstVisibleItem;
        if (mManager != null) {
          firstVisibleItem = mManager.findFirstVisibleItemPosition();
        } else firstVisibleItem = 0;

        if (mHasMore) {
          if (totalItemCount > 0) {
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
              if (!mIsLoading) {
                mIsLoading = true;
                mCurrentPage += 1;
              }
            }
          }
        }
      }
    });

    // Closing the search box closes the whole screen.
    mSearchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
      @Override
      public void onSearchViewClosed() {
        finish();
      }

      @Override
      public void onSearchViewShown() {

      }
    });
    mSearchView.setVoiceSearch(false);
    mSearchView.setEllipsize(true);
    mSearchView.setSuggestions(null);
    mSearchView.setHintTextColor(ContextCompat.getColor(this, R.color.white));
    mSearchView.setCursorDrawable(R.drawable.into_yellow_cursor);
    // Only a submitted query triggers a lookup; typing alone is accepted and ignored.
    mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextChange(String query) {
        return true;
      }

      // Hides the info text, shows loading and remembers the query for retries before the network
      // check.
      @Override
      public boolean onQueryTextSubmit(String query) {
        mInfo.setVisibility(View.GONE);
        mMultiState.setViewState(MultiStateView.ViewState.LOADING);
        mLastSearch = query;
        // Runs after the network check. When connected, old results are cleared, the 30 second
        // timeout is queued, and only then is the fetch posted, so a late reply and the timeout
        // race on the same MyHandler.
        mNetworkHandler1 = new Handler(msg -> {
          if (msg.what == 1) {
            if (mSearchPlayerAdapter != null) {
              mSearchPlayerAdapter.clear();
              mSearchPlayerAdapter = null;
            }
            Message message = new Message();
            message.what = NETWORK_CONNECTION_TIMEOUT;
            mHandler.sendMessageDelayed(message, 30000); // 30 seconds
            fetchNewUserProfile(query);
          } else {
            onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_retry));
          }
          return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler1);
        return true;
      }
    });

    // These six registrations must match the removals in onDestroy.
    NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedSuccess);
    NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateBlockedFailed);
    NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateFontSize);
    NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteSentSuccess);
    NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordInviteSentFailed);
    NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordFinishActivity);

    // Forces the soft keyboard open so the user can type the name right away.
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
  }

  // Confirmation dialog for adding a favourite. Confirming schedules the favourite job, records it
  // locally, updates the stored favourites list with the player's details, and shows a toast;
  // Cancel does nothing.
  private void onAddToFavorites(DiscoverObject discoverObject, String name) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    LayoutInflater inflater = LayoutInflater.from(this);
    View view = inflater.inflate(Prefs.getBoolean("preferenceTextSizeLarge", false) ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
    final TextView titleError = ViewUtil.findById(view, R.id.into_title_error);
    final TextView descriptionError = ViewUtil.findById(view, R.id.into_desc_error);
    titleError.setText(getString(R.string.into_alert_favorites));
    descriptionError.setText(getString(R.string.into_toast_receiving_favorites_dares_own2, name));
    builder.setView(view);
    builder.setPositiveButton(R.string.into_btn_add, (dialog1, which) -> {
      WorkLauncher.scheduleFavoriteJob(discoverObject.getAccountId());
      helper.insertFavoritedByYou(discoverObject.getAccountId());
      AndroidUtilities.updateYourFavoriteList(discoverObject.getAccountId(), discoverObject.getUsername(), discoverObject.getProfilePictureSmall(), discoverObject.getProfilePictureNSFW(),
          discoverObject.getProfilePictureIsNSFW(), discoverObject.getCountry(), discoverObject.getShowCountry(), discoverObject.getVerified(), discoverObject.getProfileType(),
          discoverObject.getAge(), discoverObject.getShowAge(), discoverObject.getGender(), discoverObject.getPersonality());

      Toast.makeText(getApplicationContext(), R.string.into_new_update_added, Toast.LENGTH_SHORT).show();
    });
    builder.setNegativeButton(R.string.into_btn_cancel, null);
    AlertDialog dialog = builder.create();
    dialog.show();

    // Button text size in pixels: dp(14) or dp(15) on phones, dp(17) or dp(18) when the tablet
    // option is 1 or 2, with the larger value used when large text is on.
    float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
    if (AndroidUtilities.getTabletOption() == 1) {
      size = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(17) : AndroidUtilities.dp(18);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      size = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(17) : AndroidUtilities.dp(18);
    }
    // Dialog buttons exist only after show(), so styling happens afterwards.
    final Button buttonCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    buttonCancel.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
    final Button buttonAdd = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    buttonAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  // Builds one of three dialogs from the local block records. By default it offers to block. If
  // only they blocked you, it gives an explanation with OK. If you blocked them, it offers to
  // unblock, whether or not they also blocked you.
  private void onBlockDialog(String name, int accountId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
    LayoutInflater inflater = LayoutInflater.from(this);
    View view = inflater.inflate(mFontSizeLarge ? R.layout.into_alert_view_dark_large : R.layout.into_alert_view_dark, null);
    builder.setView(view);

    final boolean isBlockedBy = helper.hasUserBlockedYou(accountId);
    final boolean isBlockedByYou = helper.hasUserBeenBlockedByYou(accountId);

    String uppercaseName = name.substring(0, 1).toUpperCase() + name.substring(1);
    String title = getString(R.string.into_alert_block_user_name, uppercaseName);
    String description = getString(R.string.into_alert_user_blocked_user_desc, uppercaseName);
    int positiveButton = R.string.into_btn_block;
    if (isBlockedBy) { // user has blocked you
      title = getString(R.string.into_alert_user_blocked_not_by_you_title);
      description = getString(R.string.into_alert_user_blocked_not_by_you_desc);
      positiveButton = R.string.into_btn_ok;
    }
    // Checked after the previous case so it overrides it when both are true.
    if (isBlockedByYou) { // user has been blocked by you
      title = getString(R.string.into_alert_unblock_user_name, uppercaseName);
      description = getString(R.string.into_alert_user_un_blocked_user_desc, uppercaseName);
      positiveButton = R.string.into_btn_unblock;
    }
    final TextView titleError = ViewUtil.findById(view, R.id.into_title_error);
    final TextView descriptionError = ViewUtil.findById(view, R.id.into_desc_error);
    titleError.setText(title);
    descriptionError.setText(description);

    final String username = uppercaseName;

    builder.setPositiveButton(positiveButton, (dialog1, which) -> {
      // When isBlockedBy is true and the unblock wording is not shown, this button only closes
      // the dialog.
      if (isBlockedBy && !isBlockedByYou) { // user has blocked you
        dialog1.cancel();
      } else {
        // Picks the unblocking or blocking wording for the dialog, with the capitalised name
        // inserted.
        String progressMessage = getString(isBlockedByYou ? R.string.into_progress_dialog_unblocking : R.string.into_progress_dialog_blocking, username);
        showProgressBar(progressMessage);
        mNetworkHandler3 = new Handler(msg -> {
          if (msg.what == 1) {
            // When connected, a 30 second BLOCK_USER_FAILED timer starts, and the work is
            // scheduled with 0 to unblock or 1 to block. A localUpdateBlocked notification removes
            // the timer.
            Message message = Message.obtain();
            message.what = BLOCK_USER_FAILED;
            mHandler.sendMessageDelayed(message, 30000);
            // block/unblock user here
            WorkLauncher.scheduleBlockUser(accountId, isBlockedByYou ? 0 : 1, username);
          } else {
            // No connection: the dialog closes and a toast names the player and the action that
            // could not be done.
            hideProgressBar();
            Toast.makeText(this, getString(isBlockedByYou ? R.string.into_toast_no_internet_unblock : R.string.into_toast_no_internet_block, username), Toast.LENGTH_SHORT).show();
          }
          return true;
        });
        NetworkUtils.isNetworkAvailable(mNetworkHandler3);
      }
    });
    // Without a negative button, a user who only blocked you is shown only the OK button.
    if (!isBlockedBy || isBlockedByYou) { // user has not blocked you, or you blocked them too
      // Cancel is added in every case except the one where only they blocked you.
      builder.setNegativeButton(R.string.into_btn_cancel, null);
    }
    // Same pixel size rule as the favourites dialog.
    float size = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
    if (AndroidUtilities.getTabletOption() == 1) {
      size = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(17) : AndroidUtilities.dp(18);
    } else if (AndroidUtilities.getTabletOption() == 2) {
      size = !Prefs.getBoolean("preferenceTextSizeLarge", false) ? AndroidUtilities.dp(17) : AndroidUtilities.dp(18);
    }
    // Buttons are looked up after show() because they do not exist before it.
    AlertDialog dialog = builder.create();
    dialog.show();
    final Button buttonAdd = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    buttonAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    final Button buttonCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    buttonCancel.setTextColor(ContextCompat.getColor(this, R.color.into_btn_alert_cancel));
    buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  // Shows the empty view, updating its text only when the empty layout provided one.
  private void onEmpty(String description) {
    if (mEmptyDescription != null) {
      mEmptyDescription.setText(description);
    }
    mMultiState.setViewState(MultiStateView.ViewState.EMPTY);
  }

  // Removes the pending 30 second timeout so it cannot replace this error later, then fills
  // whichever error texts exist.
  private void onError(String description, String button) {
    mHandler.removeMessages(NETWORK_CONNECTION_TIMEOUT);
    if (mErrorDescription != null) {
      mErrorDescription.setText(description);
    }
    if (mErrorButton != null) {
      mErrorButton.setText(button);
    }
    mMultiState.setViewState(MultiStateView.ViewState.ERROR);
  }

  // Uses the first selected row in the adapter; with no adapter or no selection it shows a toast
  // and sends nothing.
  private void onSendClicked() {
    int selectedAccountId = 0;
    boolean isUserSelected = false;

    for (int i = 0; mSearchPlayerAdapter != null && i < mSearchPlayerAdapter.getItemCount(); i++) {
      DiscoverObject discoverObject = (DiscoverObject) mSearchPlayerAdapter.getItem(i);
      if (discoverObject != null) {
        Log.d(TAG, "discoverObject.isSelected() == " + discoverObject.isSelected());
        if (discoverObject.isSelected()) {
          selectedAccountId = discoverObject.getAccountId();
          isUserSelected = true;
          break;
        }
      }
    }
    if (!isUserSelected) {
      Toast.makeText(getApplicationContext(), R.string.into_toast_select_user, Toast.LENGTH_SHORT).show();
      return;
    }

    // The progress dialog stays up until an invite notification or the 90 second failure timer
    // hides it.
    showProgressBar(getString(R.string.into_progress_dialog_sending));
    int finalSelectedAccountId = selectedAccountId;
    mNetworkHandler6 = new Handler(msg -> {
      if (msg.what == 1) {
        Message message = Message.obtain();
        message.what = TORD_SEND_INVITE_FAILED;
        // The game id is both the unique work name MyHandler cancels on timeout and an argument of
        // the scheduled invite work.
        message.obj = mTordObject.getGameId();
        mHandler.sendMessageDelayed(message, 90000); // 90 seconds
        WorkLauncher.scheduleTordInviteService(finalSelectedAccountId, 0, mTordObject.getGameMode(), mTordObject.getGamePlayStyle(), mTordObject.getGameContent(),
            mTordObject.getGameLives(), mTordObject.getGameSkipping(), mTordObject.getGameTimeLimit(), mTordObject.getGameId(), false, true);
      } else {
        // Not connected: the dialog is hidden and a long toast explains that nothing was sent.
        hideProgressBar();
        Toast.makeText(getApplicationContext(), R.string.into_toast_no_internet_send, Toast.LENGTH_LONG).show();
      }
      return true;
    });
    NetworkUtils.isNetworkAvailable(mNetworkHandler6);
  }

  // Runs on the UI thread, replacing the dialog message before showing it.
  private void showProgressBar(String message) {
    AndroidUtilities.runOnUIThread(() -> {
      if (mProgressDialog != null) {
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
      }
    });
  }

  // The error view's retry button repeats the last submitted query, with the same network check
  // and 30 second timeout as a fresh search; unlike a fresh search, it does not clear the previous
  // adapter first.
  private final View.OnClickListener onRetry = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      mNetworkHandler5 = new Handler(msg -> {
        if (msg.what == 1) {
          Message message = new Message();
          message.what = NETWORK_CONNECTION_TIMEOUT;
          mHandler.sendMessageDelayed(message, 30000); // 30 seconds
          fetchNewUserProfile(mLastSearch);
        } else {
          onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_retry));
        }
        return true;
      });
      NetworkUtils.isNetworkAvailable(mNetworkHandler5);
    }
  };
}
