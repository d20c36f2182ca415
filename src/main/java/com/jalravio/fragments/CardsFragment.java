/*
 * Shows a swipeable stack of profile cards loaded from the server, with like, dislike, super-like,
 * undo, boost, filter, store, nearby and own-profile controls around it. fetchDiscoverData decides
 * between the hidden-profile screen and a network check; on a connection it queues a 60 second
 * timeout message and a fetch message on MyHandler, whose handleMessage builds the filter request,
 * parses the reply into DiscoverObject cards, drops accounts the local database marks as swiped or
 * blocked, and installs a fresh CardsAdapter. The card-stack callbacks record each swipe locally,
 * schedule background jobs, and count swipes for users without a subscription against a limit of
 * 100 kept in preferences. Other screens drive the fragment through NotificationCenter ids
 * registered in initViews and removed in onDestroy; initViews must run before any of these paths,
 * since they all use the views and handler it sets up.
 */
package com.jalravio.fragments;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.jalravio.R;
import com.jalravio.activities.base.BaseMainFragment;
import com.jalravio.activities.ui.CreditsActivity;
import com.jalravio.activities.ui.DiscoverFilterActivity;
import com.jalravio.activities.ui.ViewCardActivity;
import com.jalravio.adapters.CardsAdapter;
import com.jalravio.app.DareApp;
import com.jalravio.database.SqlHelper;
import com.jalravio.jobs.WorkLauncher;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.media.camera.actionbar.Theme;
import com.jalravio.media.camera.components.BackupImageView;
import com.jalravio.objects.DiscoverObject;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;
import com.jalravio.utils.ViewUtil;
import com.jalravio.utils.views.OnSingleCardsClickListener;
import com.jalravio.utils.views.OnSingleClickListener;
import com.jalravio.utils.views.likebutton.LikeButton;
import com.jalravio.utils.views.likebutton.OnLikeListener;
import com.jalravio.utils.views.spotlight.OnTargetStateChangedListener;
import com.jalravio.utils.views.spotlight.SimpleTarget;
import com.jalravio.utils.views.spotlight.Spotlight;
import com.kennyc.view.MultiStateView;
import com.loopj.android.http.RequestParams;
import com.yuyakaido.android.cardstackview.CardStackLayoutManager;
import com.yuyakaido.android.cardstackview.CardStackListener;
import com.yuyakaido.android.cardstackview.CardStackView;
import com.yuyakaido.android.cardstackview.Direction;
import com.yuyakaido.android.cardstackview.Duration;
import com.yuyakaido.android.cardstackview.StackFrom;
import com.yuyakaido.android.cardstackview.SwipeAnimationSetting;
import com.yuyakaido.android.cardstackview.SwipeableMethod;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Serves at once as the adapter's click listener, a NotificationCenter observer and the card-stack
 * listener, so all three sources act on the same fields. mAdapter is replaced on every successful
 * fetch and mCardsManager is built once in initViews; most callbacks read the current card as
 * mAdapter.getItem(mCardsManager.getTopPosition()).
 */
public class CardsFragment extends BaseMainFragment implements CardsAdapter.clickListener,
        NotificationCenter.NotificationCenterDelegate, CardStackListener {

	public static final String TAG = "CardsFragment";
	@SuppressWarnings("all")
	private PulsatorLayout mPulseLayout;
	/**
	 * mOpenButton is also passed to every CardsAdapter built in handleMessage; onCardAppeared
	 * shows or hides it per card. The text of mErrorButton, not of the clicked button, decides
	 * which branch onRetry takes.
	 */
	private Button mOpenButton, mErrorButton;
	private ImageView mLogo, mErrorImageView, mFilterImageView;
	private TextView mErrorDescription, mFilterMsg, mFilterAdjustFilters;
	private Button mFilterBtn;
	private BackupImageView mProfile;
	private ConstraintLayout mProfileHolder;
	private LottieAnimationView mLikeAnimation, mDisLikeAnimation;
	private LikeButton mSuperLike;
	private AppCompatImageButton mLike, mDisLike, mBoost, mFilter, mStore, mUndoSwipe;
	private CardStackView mCardsView;
	private MultiStateView mMultiStateView;
	private CardStackLayoutManager mCardsManager;
	private CardsAdapter mAdapter;
	private SqlHelper mHelper;
	private ImageButton mLocation;
	private TextView mLikeBadge, mUndoSwipeBadge;
	/**
	 * Application context stored in onAttach rather than the activity; used for colors and
	 * drawables, and null until onAttach has run.
	 */
	private Context mContext;
	@SuppressWarnings("all")
	private boolean mUndoSwipeReady = false, mFontSizeLarge;
	/**
	 * Receives the connectivity result from NetworkUtils.isNetworkAvailable; a new one is made on
	 * every fetch and its messages are dropped in onDestroy.
	 */
	private Handler mNetworkHandler;
	private BackupImageView mSearchProfileImage;
	private ConstraintLayout mLikedRoot;
	private TextView mLikedUsername;
	private BackupImageView mLikedProfileImage;
	@SuppressWarnings("all")
	private Spotlight mSpotLight;
	/**
	 * Set by the localCloseTargetCard notification; once true, cardsFragmentStartHelpTour no
	 * longer starts the tour for this fragment instance.
	 */
	private boolean mCancelSpotlightActivated;

	/**
	 * Queues the fragment's timed work: what 0 sends the discover request, 1 is the 60 second
	 * timeout that shows the empty state, 2 slides the liked-you banner in and 3 slides it out.
	 * The fragment is held only through a WeakReference, so a pending message does not keep a
	 * destroyed fragment reachable, and a message arriving after collection is dropped.
	 */
	private static class MyHandler extends Handler {
		/**
		 * Raw WeakReference, which is why handleMessage casts the result of get() back to
		 * CardsFragment.
		 */
		private final WeakReference mFragment;
		MyHandler(CardsFragment fragment) {
			mFragment = new WeakReference<>(fragment);
		}

		/**
		 * Cancels the pending timeout so it cannot later replace the error screen or toast with
		 * the empty state, and stops the loading pulse only while the fragment still has a view
		 * and an activity.
		 */
		private void onErrorGetDiscover(CardsFragment myFragment) {
			removeMessages(1);
			if(myFragment.getView() != null && myFragment.getActivity() != null) {
				if(myFragment.mPulseLayout != null) {
					myFragment.mPulseLayout.stop();
				}
			}
		}

		@SuppressWarnings("all")
		public void handleMessage(Message msg) {
			final CardsFragment myFragment = (CardsFragment)mFragment.get();
			if(myFragment != null) {
				if(msg.what == 0) {
					try {
						// A filter object of 1 means the temporary keys written by the filter
						// screen are in force, with wide defaults for every list. Any other value,
						// including the 2 that onRetry stores, uses the general settings: age 20
						// to 35 by default, verified, own-country and new-profile filters off, and
						// no interests or likes.
						final int discoverFilterObject = Prefs.getInt("preferenceDiscoverFilterObject", 0);
						int minimumAge;
						int maximumAge;
						String showGenders;
						String showPersonality;
						int showOnlyVerifiedUsers;
						int showYourCountryUsers;
						int showYourNewUsers;
						String showBodyType;
						String showSexualOrientation;
						String userSelectedInterests;
						String userSelectedLikes;
						String platformGoal;

						if(discoverFilterObject == 1) {
							minimumAge = Prefs.getInt("preferenceDiscoverTempMinimumAge", 0);
							maximumAge = Prefs.getInt("preferenceDiscoverTempMaximumAge", 0);
							showGenders = Prefs.getString("preferenceDiscoverTempShowGenders", "1,2,3,4,5,6");
							showPersonality = Prefs.getString("preferenceDiscoverTempShowPersonality", "0,1,2,3,4");
							showOnlyVerifiedUsers = Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
							showYourCountryUsers = Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0);
							showYourNewUsers = Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0);
							showBodyType = Prefs.getString("preferenceDiscoverTempShowBodyType", "1,2,3,4,5,6");
							showSexualOrientation = Prefs.getString("preferenceDiscoverTempShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
							userSelectedInterests = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");
							userSelectedLikes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");
							platformGoal = Prefs.getString("preferenceDiscoverTempPlatformGoal", "1,2,3,4,5,6");
						} else {
							// Without an active temporary filter only age, genders, personalities,
							// body types, orientation and platform goal come from preferences; the
							// remaining filters are sent as 0 or an empty string.
							minimumAge = Prefs.getInt("preferenceMinimumAge", 20);
							maximumAge = Prefs.getInt("preferenceMaximumAge", 35);
							showGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
							showPersonality = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
							showOnlyVerifiedUsers = 0;
							showYourCountryUsers = 0;
							showYourNewUsers = 0;
							showBodyType = Prefs.getString("preferenceShowBodyTypes", "1,2,3,4,5,6");
							showSexualOrientation = Prefs.getString("preferenceShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
							userSelectedInterests = "";
							userSelectedLikes = "";
							platformGoal = Prefs.getString("preferenceDiscoverPlatformGoal", "1,2,3,4,5,6");
						}

						// Every value is sent as a string; the list filters pass the stored
						// comma-separated strings through unchanged, so "1,2,3" reaches the server
						// as written.
						RequestParams requestParams = new RequestParams();
						requestParams.add("action", "cardsGetProfiles");
						requestParams.add("appVersionCode", String.valueOf(471));
						// userKey is null for a user who has no key yet; the request is still sent
						// in that case.
						requestParams.add("userKey", Prefs.getString("userKey", null));
						requestParams.add("appKey", "YOUR_APP_KEY");
						requestParams.add("filterMinimumAge", String.valueOf(minimumAge));
						requestParams.add("filterMaximumAge", String.valueOf(maximumAge));
						requestParams.add("filterGenders", showGenders);
						requestParams.add("filterPersonality", showPersonality);
						requestParams.add("filterVerified", String.valueOf(showOnlyVerifiedUsers));
						requestParams.add("filterMyCountry", String.valueOf(showYourCountryUsers));
						requestParams.add("filterNewProfiles", String.valueOf(showYourNewUsers));
						requestParams.add("filterBodyType", showBodyType);
						requestParams.add("filterOrientation", showSexualOrientation);
						requestParams.add("filterInterests", userSelectedInterests);
						requestParams.add("filterLikes", userSelectedLikes);
						requestParams.add("filterPlatformGoal", platformGoal);

						// Both callbacks first check activity and context because the reply can
						// arrive after the fragment has been detached, when getString and
						// requireActivity would fail.
						request.execute(requestParams, new request.getResponseListener() {
							public void onFailure(String message) {
								if(myFragment.getActivity() != null && myFragment.getContext() != null) {
									// With cards already on screen a failure only shows a toast
									// and leaves the stack in place; with no cards the error
									// screen appears and its try-again button leads into onRetry.
									if(myFragment.getAdapter() != null && !myFragment.getAdapter().isEmpty()) {
										Toast.makeText(myFragment.requireActivity(),
												R.string.into_toast_error_general, Toast.LENGTH_SHORT).show();
									} else {
										myFragment.onError(myFragment.getString(R.string.into_layout_msg_error), myFragment.getString(R.string.into_btn_try_again));
									}
									onErrorGetDiscover(myFragment);
								}
							}

							public void onSuccess(JSONObject response) {
								if(myFragment.getActivity() != null && myFragment.getContext() != null) {
									try {
										// success 1 carries the card list and success 0 an error
										// or an empty result. Any other value is left unhandled
										// here, so the pending timeout later shows the empty state
										// after 60 seconds.
										int success = response.getInt("success");
										if(success == 1) {
											// The timeout is cancelled as soon as a successful
											// reply arrives, before parsing, so a long list cannot
											// be overtaken by the empty screen.
											removeMessages(1);
											JSONArray result = response.getJSONArray("list");
											// An empty list goes straight to the same empty
											// screens as a list whose entries were all filtered
											// out.
											if(result.length() != 0) {
												List<DiscoverObject> discoverObjectList = new ArrayList<>();
												// Each entry is read with getString and getInt,
												// which throw JSONException on a missing key; one
												// malformed entry therefore aborts the whole loop
												// and the catch below shows the error or toast
												// instead of any cards.
												for(int k = 0; k < result.length(); ++k) {
													JSONObject object = result.getJSONObject(k);
													String username = object.getString("username");
													String userProfilePicture = object.getString("userProfilePicture");
													// Picture addresses are built from the stored
													// picture name by appending a size suffix and .jpg
													// to one fixed avatar base: a name abc gives
													// abc_small.jpg, abc_medium.jpg, abc_blurred.jpg and
													// abc.jpg, plus abc_nsfw.jpg only when the NSFW flag
													// is 1. Without a picture every variant is empty and
													// the flag is 0, and the flag key is then not read
													// at all.
													String profilePictureSmall = "";
													String profilePictureMedium;
													String profilePictureBlurred;
													String profilePictureNSFW;
													int profilePictureIsNsfw;
													if(!TextUtils.isEmpty(userProfilePicture)) {
														profilePictureSmall = "https://cdn.media-host.example/file/avatars/" + userProfilePicture + "_small.jpg";
														profilePictureMedium = "https://cdn.media-host.example/file/avatars/" + userProfilePicture + "_medium.jpg";
														profilePictureBlurred = "https://cdn.media-host.example/file/avatars/" + userProfilePicture + "_blurred.jpg";
														profilePictureIsNsfw = object.getInt("userProfilePictureIsNSFW");
														if(profilePictureIsNsfw == 1) {
															profilePictureNSFW = "https://cdn.media-host.example/file/avatars/" + userProfilePicture + "_nsfw.jpg";
														} else {
															profilePictureNSFW = "";
														}
														// The full-size address overwrites
														// userProfilePicture last, because each line above
														// still needs the bare name.
														userProfilePicture = "https://cdn.media-host.example/file/avatars/" + userProfilePicture + ".jpg";
													} else {
														profilePictureMedium = "";
														profilePictureBlurred = "";
														profilePictureNSFW = "";
														profilePictureIsNsfw = 0;
													}
													int accountId = object.getInt("accountId");
													// Accounts already recorded as swiped or blocked in
													// the local database are skipped; onCardDisappeared
													// writes that record and onCardRewound deletes it.
													// Only username, picture fields and accountId are
													// required of skipped entries, since the rest is
													// read inside this branch.
													if(!myFragment.mHelper.isCardAlreadySwiped(accountId) && !myFragment.mHelper.isUserBlocked(accountId)) {
														int profileType = object.getInt("userProfileType");
														int infoRelationship = object.getInt("infoRelationship");
														int userGender = object.getInt("userGender");
														int infoSexuality = object.getInt("infoSexuality");
														int infoPersonality = object.getInt("infoPersonality");
														int infoBodyType = object.getInt("infoBodyType");
														String infoCountry = object.getString("infoCountry");
														String infoWork = object.getString("infoWork");
														int userAge = object.getInt("userAge");
														int userProfileVerified = object.getInt("userProfileVerified");
														int infoShowAge = object.getInt("infoShowAge");
														int infoBodyHeight = object.getInt("infoBodyHeight");
														int preferenceReceiveChats = object.getInt("preferenceReceiveChats");
														int preferenceReceiveDares = object.getInt("preferenceReceiveDares");
														int boostActive = object.getInt("boostActive");
														int isUserOnline = object.getInt("online");
														int timeLastActive = object.getInt("timeLastActive");
														int preferenceMinimumAge = object.getInt("preferenceMinimumAge");
														int preferenceMaximumAge = object.getInt("preferenceMaximumAge");
														int dailyChatsLimit = object.getInt("dailyChatsLimit");
														int dailyChats = object.getInt("dailyChats");
														int dailyTordLimit = object.getInt("dailyTordLimit");
														int dailyTord = object.getInt("dailyTord");
														String preferenceShowGenders = object.getString("preferenceShowGenders");
														String preferenceShowPersonalities = object.getString("preferenceShowPersonalities");
														int tordReputation = object.getInt("tordReputation");
														int tordActivityStatus = object.getInt("tordActivityStatus");
														int infoShowCountry = object.getInt("infoShowCountry");
														int userPaidChatDuration = object.getInt("userPaidChatDuration");
														// BigDecimal.valueOf(double) goes through
														// Double.toString, so a value such as 1.5 in the
														// reply becomes 1.5f here.
														float userPaidChat = BigDecimal.valueOf(object.getDouble("userPaidChat")).floatValue();
														float userPaidTord = BigDecimal.valueOf(object.getDouble("userPaidTord")).floatValue();
														float userPaidMedia = BigDecimal.valueOf(object.getDouble("userPaidMedia")).floatValue();
														int userPaidReputation = object.getInt("userPaidReputation");
														int userIsNew = object.getInt("userIsNew");
														int platformGoal;
														platformGoal = object.getInt("platformGoal");
														String userProfileBio = object.getString("userProfileBio");
														String userInterests = object.getString("userInterests");
														// profiles of type 1 are not shown as cards
														if(profileType != 1) {
															String userProfilePictureExtra1 = null;
															String userProfilePictureExtra1Medium = null;
															String userProfilePictureExtra1NSFW = null;
															int userProfilePictureExtra1IsNSFW = 0;
															// storyLength counts the card's pictures: 1 for the
															// main slot even when it is empty, plus one per
															// non-empty extra. Extras are checked independently,
															// so a main picture with extra1 and extra3 but no
															// extra2 gives 3 while the extra2 fields stay null.
															int storyLength = 1;
															// An absent extra key leaves every extra field null;
															// a present but empty value keeps that empty string,
															// builds no addresses and is not counted in
															// storyLength.
															if(object.has("userProfilePictureExtra1")) {
																userProfilePictureExtra1 = object.getString("userProfilePictureExtra1");
																if(!TextUtils.isEmpty(userProfilePictureExtra1)) {
																	Log.d(TAG, object + " not empty userProfilePictureExtra1");
																	userProfilePictureExtra1Medium = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra1 + "_medium.jpg";
																	userProfilePictureExtra1IsNSFW = object.getInt("userProfilePictureExtra1IsNSFW");
																	if(userProfilePictureExtra1IsNSFW == 1) {
																		userProfilePictureExtra1NSFW = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra1 + "_nsfw.jpg";
																	}
																	userProfilePictureExtra1 = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra1 + ".jpg";
																	// Assigned rather than incremented; the two are the
																	// same here because storyLength is still 1 at this
																	// point.
																	storyLength = 2;
																}
															}

															String userProfilePictureExtra2 = null;
															String userProfilePictureExtra2Medium = null;
															String userProfilePictureExtra2NSFW = null;
															int userProfilePictureExtra2IsNSFW = 0;
															if(object.has("userProfilePictureExtra2")) {
																userProfilePictureExtra2 = object.getString("userProfilePictureExtra2");
																if(!TextUtils.isEmpty(userProfilePictureExtra2)) {
																	userProfilePictureExtra2Medium = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra2 + "_medium.jpg";
																	userProfilePictureExtra2IsNSFW = object.getInt("userProfilePictureExtra2IsNSFW");
																	if(userProfilePictureExtra2IsNSFW == 1) {
																		userProfilePictureExtra2NSFW = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra2 + "_nsfw.jpg";
																	}
																	userProfilePictureExtra2 = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra2 + ".jpg";
																	storyLength++;
																}
															}

															String userProfilePictureExtra3 = null;
															String userProfilePictureExtra3Medium = null;
															String userProfilePictureExtra3NSFW = null;
															int userProfilePictureExtra3IsNSFW = 0;
															if(object.has("userProfilePictureExtra3")) {
																userProfilePictureExtra3 = object.getString("userProfilePictureExtra3");
																if(!TextUtils.isEmpty(userProfilePictureExtra3)) {
																	userProfilePictureExtra3Medium = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra3 + "_medium.jpg";
																	userProfilePictureExtra3IsNSFW = object.getInt("userProfilePictureExtra3IsNSFW");
																	if(userProfilePictureExtra3IsNSFW == 1) {
																		userProfilePictureExtra3NSFW = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra3 + "_nsfw.jpg";
																	}
																	userProfilePictureExtra3 = "https://cdn.media-host.example/file/avatars/" + userProfilePictureExtra3 + ".jpg";
																	storyLength++;
																}
															}

															// Arguments are positional and must follow the
															// DiscoverObject constructor's order exactly; the
															// empty string after infoWork and the two zeros
															// after boostActive are fixed values, not fields of
															// the reply.
															final DiscoverObject discoverObject = new DiscoverObject(
																	accountId,
																	username,
																	profileType,
																	userProfilePicture,
																	profilePictureSmall,
																	profilePictureMedium,
																	profilePictureBlurred,
																	profilePictureNSFW,
																	profilePictureIsNsfw,
																	userProfilePictureExtra1,
																	userProfilePictureExtra1Medium,
																	userProfilePictureExtra1NSFW,
																	userProfilePictureExtra1IsNSFW,
																	userProfilePictureExtra2,
																	userProfilePictureExtra2Medium,
																	userProfilePictureExtra2NSFW,
																	userProfilePictureExtra2IsNSFW,
																	userProfilePictureExtra3,
																	userProfilePictureExtra3Medium,
																	userProfilePictureExtra3NSFW,
																	userProfilePictureExtra3IsNSFW,
																	userGender,
																	infoSexuality,
																	infoPersonality,
																	infoBodyType,
																	infoCountry,
																	userAge,
																	userProfileVerified,
																	infoShowAge,
																	infoBodyHeight,
																	preferenceReceiveChats,
																	preferenceReceiveDares,
																	infoRelationship,
																	infoWork,
																	"",
																	boostActive,
																	0,
																	0,
																	isUserOnline,
																	preferenceShowGenders,
																	preferenceShowPersonalities,
																	timeLastActive,
																	preferenceMinimumAge,
																	preferenceMaximumAge,
																	dailyChatsLimit,
																	dailyChats,
																	dailyTordLimit,
																	dailyTord,
																	tordReputation,
																	tordActivityStatus,
																	infoShowCountry,
																	userPaidChatDuration,
																	userPaidChat,
																	userPaidTord,
																	userPaidMedia,
																	userPaidReputation,
																	userIsNew);
															// Story length, interests, bio and platform goal are
															// not constructor arguments, so they are set on the
															// object after it is built.
															discoverObject.setStoryLength(storyLength);
															discoverObject.setUserInterests(userInterests);
															discoverObject.setUserBio(userProfileBio);
															discoverObject.setPlatformGoal(platformGoal);
															discoverObjectList.add(discoverObject);
														}
													}
												}

												// A new adapter replaces the previous one on every
												// successful parse and gets the fragment as its
												// listener, which routes card clicks, NSFW and
												// personality taps back here; CONTENT then replaces
												// the loading view.
												if(discoverObjectList.size() > 0) {
													myFragment.mAdapter = new CardsAdapter(myFragment.mContext, discoverObjectList, myFragment.mOpenButton);
													myFragment.mAdapter.setListener(myFragment);
													myFragment.mCardsView.setAdapter(myFragment.mAdapter);
													myFragment.mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
												} else {
													// When every entry was skipped the empty screen
													// depends on the filter in use: with the temporary
													// filter (1) onFilter offers the filter screen,
													// otherwise onSwipes offers the general settings.
													if(discoverFilterObject == 1) {
														myFragment.onFilter(myFragment.getString(R.string.into_fragment_cards_empty_filter_on), myFragment.getString(R.string.into_btn_try_again));
													} else {
														myFragment.onSwipes(myFragment.getString(R.string.into_fragment_cards_empty_filter_off), myFragment.getString(R.string.into_btn_try_again));
													}
												}

												// The apply-filter flag set elsewhere is cleared
												// only after a non-empty list was parsed, so an
												// empty list leaves it set for the next
												// fetchDiscoverData.
												Prefs.putBoolean("preferenceCardsApplyFilterFragment", false);
											} else {
												if(discoverFilterObject == 1) {
													myFragment.onFilter(myFragment.getString(R.string.into_fragment_cards_empty_filter_on), myFragment.getString(R.string.into_btn_try_again));
												} else {
													myFragment.onSwipes(myFragment.getString(R.string.into_fragment_cards_empty_filter_off), myFragment.getString(R.string.into_btn_try_again));
												}
											}
										} else if(success == 0) {
											// success 0 with an error key behaves like a network
											// failure: a toast over existing cards, otherwise the
											// error screen. Without an error key the empty screen
											// appears only when no cards are on screen; existing
											// cards stay untouched.
											if(response.has("error")) {
												if(myFragment.getAdapter() != null && !myFragment.getAdapter().isEmpty()) {
													Toast.makeText(myFragment.requireContext(), R.string.into_toast_error_general, Toast.LENGTH_SHORT).show();
												} else {
													myFragment.onError(myFragment.getString(R.string.into_layout_msg_error), myFragment.getString(R.string.into_btn_try_again));
												}
											} else if(myFragment.getAdapter() == null || myFragment.getAdapter().isEmpty()) {
												if(discoverFilterObject == 1) {
													myFragment.onFilter(myFragment.getString(R.string.into_fragment_cards_empty_filter_on), myFragment.getString(R.string.into_btn_try_again));
												} else {
													myFragment.onSwipes(myFragment.getString(R.string.into_fragment_cards_empty_filter_off), myFragment.getString(R.string.into_btn_try_again));
												}
											}

											// Both success-0 branches end by cancelling the
											// timeout and stopping the pulse.
											onErrorGetDiscover(myFragment);
										}

									} catch (JSONException e) {
										if(myFragment.getActivity() != null && myFragment.getContext() != null) {
											if(myFragment.getAdapter() != null && !myFragment.getAdapter().isEmpty()) {
												Toast.makeText(myFragment.requireActivity(), R.string.into_toast_error_general, Toast.LENGTH_SHORT).show();
											} else {
												myFragment.onError(myFragment.getString(R.string.into_layout_msg_error), myFragment.getString(R.string.into_btn_try_again));
											}

											onErrorGetDiscover(myFragment);
										}
									}

								}
							}
						});
					} catch (Exception e) {
						if(myFragment.getActivity() != null && myFragment.getContext() != null) {
							if(myFragment.getAdapter() != null && !myFragment.getAdapter().isEmpty()) {
								Toast.makeText(myFragment.requireActivity(), R.string.into_toast_error_general, Toast.LENGTH_SHORT).show();
							} else {
								myFragment.onError(myFragment.getString(R.string.into_layout_msg_error), myFragment.getString(R.string.into_btn_try_again));
							}

							onErrorGetDiscover(myFragment);
						}
					}
				} else if(msg.what == 1) {
					removeMessages(0);
					if(myFragment.getView() != null && myFragment.getActivity() != null) {
						myFragment.onSwipes(myFragment.getString(R.string.into_fragment_cards_empty_filter_off), myFragment.getString(R.string.into_btn_try_again));
					}
				} else {
					// Codes 2 and 3 animate mLikedRoot horizontally over 400 ms and any other code
					// is ignored. With a banner 300 px wide, code 2 moves it from -300 to 0,
					// making it visible when the animation starts; code 3 moves it from 0 to -300.
					Animation a;
					if (msg.what == 2) {
						a = new TranslateAnimation(-myFragment.mLikedRoot.getWidth(), 0f, 0f, 0f);
						a.setDuration(400);
						a.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
								myFragment.mLikedRoot.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						myFragment.mLikedRoot.startAnimation(a);
					} else if (msg.what == 3) {
						a = new TranslateAnimation(0, -myFragment.mLikedRoot.getWidth(), 0, 0);
						a.setDuration(400);
						// The view stays VISIBLE after the slide out, so fillAfter is what keeps
						// it parked off-screen at the end position instead of snapping back.
						a.setFillAfter(true);
						myFragment.mLikedRoot.startAnimation(a);
					}
				}
			}
		}
	}

	/**
	 * Created in initViews; it is null before onViewCreated, so fetchDiscoverData and the
	 * onFilter, onNotVisible and onSwipes helpers rely on initViews having run.
	 */
	private MyHandler mHandler;

	/**
	 * Shared by the empty-state and error-state buttons, and branches on mErrorButton's text.
	 * Try-again drops every temporary filter key and stores filter object 2, so the next request
	 * uses the general settings; the not-visible text turns visibility back on, schedules the
	 * privacy jobs and notifies settings. Any other text just refetches.
	 */
	private final View.OnClickListener onRetry = view -> {
		if(mErrorButton.getText().toString().equals(getString(R.string.into_btn_try_again))) {
			Prefs.remove("preferenceDiscoverTempMinimumAge");
			Prefs.remove("preferenceDiscoverTempMaximumAge");
			Prefs.remove("preferenceDiscoverTempShowGenders");
			Prefs.remove("preferenceDiscoverTempShowPersonality");
			Prefs.remove("preferenceDiscoverTempShowOnlyVerifiedUsers");
			Prefs.remove("preferenceDiscoverTempShowYourCountryUsers");
			Prefs.remove("preferenceDiscoverTempShowYourNewUsers");
			Prefs.remove("preferenceDiscoverTempShowBodyType");
			Prefs.remove("preferenceDiscoverTempShowSexualOrientation");
			Prefs.remove("preferenceDiscoverTempUserSelectedInterests");
			Prefs.remove("preferenceDiscoverTempUserSelectedLikes");
			// Storing 2 rather than 0 keeps fetchDiscoverData from resetting the apply-filter
			// flag, which it does only for 0, while handleMessage still takes its general-settings
			// branch for 2.
			Prefs.putInt("preferenceDiscoverFilterObject", 2);
		} else if(mErrorButton.getText().toString().equals(getString(R.string.into_fragment_discover_not_visible_btn))) {
			Prefs.putInt("preferenceShowMeOnJalraVio", 1);
			WorkLauncher.schedulePrivacySettingsJobs(1);
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.settingsFragmentUpdateShowMeOnJalraVio);
		}
		fetchDiscoverData();
	};

	/**
	 * When the apply-filter flag is set the filter icon is refreshed and the current cards are
	 * cleared, so the emptiness check below passes and a new fetch starts; with filter object 0
	 * the flag is dropped and the cards are kept. A request is made only when there is no adapter
	 * or it is empty, so returning to a stack that still has cards does nothing. A user with a key
	 * and visibility 0 gets the not-visible screen instead.
	 */
	private void fetchDiscoverData() {
		boolean cardsApplyFilter = Prefs.getBoolean("preferenceCardsApplyFilterFragment", false);
		if(cardsApplyFilter) {
			if(Prefs.getInt("preferenceDiscoverFilterObject", 0) == 0) {
				Prefs.putBoolean("preferenceCardsApplyFilterFragment", false);
				cardsApplyFilter = false;
			}

			mFilter.setImageResource(Prefs.getInt("preferenceDiscoverFilterObject", 0) == 1 ? R.drawable.into_ic_cards_filter2_active : R.drawable.into_ic_cards_filter2);
			if(cardsApplyFilter) {
				if(getAdapter() != null) {
					getAdapter().clear();
				}
			}
		}

		if(getAdapter() == null || getAdapter().isEmpty()) {
			int showMeOnJalraVio = Prefs.getInt("preferenceShowMeOnJalraVio", 0);
			// The not-visible screen applies only to users with a key; without one the fetch
			// continues.
			if(!TextUtils.isEmpty(Prefs.getString("userKey", null)) && showMeOnJalraVio == 0) {
				onNotVisible(getString(R.string.into_fragment_discover_not_visible_desc), getString(R.string.into_fragment_discover_not_visible_btn));
			} else {
				// Without a context getString and the views cannot be used, so the fetch is
				// skipped and the current screen stays as it is.
				if(getContext() == null) {
					return;
				}

				// Drops every queued MyHandler message, including an older timeout, a pending
				// fetch and the banner slides, so only one fetch round is pending at a time.
				mHandler.removeCallbacksAndMessages(null);
				mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
				mPulseLayout.start();
				if(mAdapter != null) {
					mAdapter.clear();
				}
				// The connectivity callback treats what == 1 as connected and any other value as
				// offline. The timeout is queued before the fetch message, so the 60 second clock
				// is already running when the request goes out; offline shows the no-connection
				// error screen.
				mNetworkHandler = new Handler(msg -> {
					if(msg.what == 1) {
						Message message = Message.obtain();
						message.what = 1;
						mHandler.sendMessageDelayed(message, 60000L);
						Message message1 = mHandler.obtainMessage(0);
						mHandler.sendMessage(message1);
					} else {
						if(getContext() == null) {
							return true;
						}

						onError(getString(R.string.into_layout_msg_no_connection), getString(R.string.into_btn_try_again));
					}

					return true;
				});
				NetworkUtils.isNetworkAvailable(mNetworkHandler);
			}
		}

	}

	private CardsAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Gives each round button its own selector drawable, since a selector tracks the pressed state
	 * of the single view it is set on. It uses mFilter, mStore, mLocation and mProfileHolder, so
	 * it must run after initViews, as onViewCreated does.
	 */
	private void initDrawables() {
		Drawable filterSelectorBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		Drawable storeSelectorBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		Drawable locationSelectorBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		Drawable profileSelectorBackground = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(40), ContextCompat.getColor(mContext, R.color.transparent), ContextCompat.getColor(mContext, R.color.fashion_white_85));
		mFilter.setBackground(filterSelectorBackground);
		mStore.setBackground(storeSelectorBackground);
		mLocation.setBackground(locationSelectorBackground);
		mProfileHolder.setBackground(profileSelectorBackground);
	}

	/**
	 * Removes queued banner messages first so a new like restarts the slide cycle: in at once, out
	 * after 4200 ms. Tablets get a 50 dp radius and size string 100_100, other devices 27.5 dp and
	 * 55_55.
	 */
	private void initLikedUser(DiscoverObject object) {
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		int radius = AndroidUtilities.dp(27.5f);

		String size;

		if(AndroidUtilities.getTabletOption() > 0) {
			radius = AndroidUtilities.dp(50);
			size = "100_100";
		} else {
			size = "55_55";
		}

		mLikedProfileImage.setRoundRadius(radius);
		mLikedProfileImage.setPivotX(0f);
		mLikedProfileImage.setPivotY(0f);

		// load profile picture
		String profilePicture;
		// With alwaysShowNSFW at its default of 1 the small picture is shown; only when it is set
		// to another value and the main picture is flagged does the NSFW variant replace it.
		if(Prefs.getInt("alwaysShowNSFW", 1) == 1) {
			profilePicture = object.getProfilePictureSmall();
		} else {
			profilePicture = object.getProfilePictureIsNSFW() == 1? object.getProfilePictureNSFW() : object.getProfilePictureSmall();
		}
		mLikedProfileImage.setImage(profilePicture, size,
				ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_small));
		String username = object.getUsername();
		// Upper-cases the first character, so abc becomes Abc; an empty username would make
		// substring throw.
		username = username.substring(0, 1).toUpperCase() + username.substring(1);
		mLikedUsername.setText(getString(R.string.into_cards_liked_you_title, username));
		Message message = Message.obtain();
		message.what = 2;
		mHandler.sendMessage(message);
		message = Message.obtain();
		message.what = 3;
		mHandler.sendMessageDelayed(message, 4200);
	}

	/**
	 * Restores the undo state, creates the handler and database helper, looks up every view,
	 * configures the card-stack manager, attaches all listeners, applies the swipe-limit state and
	 * registers the notifications. The state views of MultiStateView must exist, since
	 * Objects.requireNonNull throws as soon as one is missing.
	 */
	@SuppressWarnings("all")
	private void initViews(final Bundle state) {
		if(state != null) {
			mUndoSwipeReady = state.getBoolean("undoSwipeReady", false);
		}

		mHandler = new MyHandler(this);
		mHelper = SqlHelper.getInstance(requireContext());

		mCardsView = (CardStackView)requireView().findViewById(R.id.into_card_view);
		mMultiStateView = (MultiStateView)requireView().findViewById(R.id.into_multi_state);
		mLikeAnimation = (LottieAnimationView)requireView().findViewById(R.id.into_like_anim);
		mDisLikeAnimation = (LottieAnimationView)requireView().findViewById(R.id.into_dislike_anim);
		mOpenButton = (Button)requireView().findViewById(R.id.into_ads);
		mLikedRoot = (ConstraintLayout) requireView().findViewById(R.id.into_liked_root);
		mLikedProfileImage = (BackupImageView) requireView().findViewById(R.id.into_profile_image_liked);
		mLikedUsername = (TextView) requireView().findViewById(R.id.into_username);
		// Called without using its result, so a layout lacking the loading view fails here rather
		// than at a later lookup.
		Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.LOADING));
		mSearchProfileImage = (BackupImageView) Objects.requireNonNull(mMultiStateView
				.getView(MultiStateView.ViewState.LOADING)).findViewById(R.id.into_profile_image);
		mPulseLayout = (PulsatorLayout) Objects.requireNonNull(mMultiStateView
				.getView(MultiStateView.ViewState.LOADING)).findViewById(R.id.into_pulse);
		mFilterMsg = (TextView) Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.EMPTY))
				.findViewById(R.id.into_desc_error);
		mFilterAdjustFilters = (TextView)Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.EMPTY))
				.findViewById(R.id.into_filter);
		mFilterImageView = (ImageView) Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.EMPTY))
				.findViewById(R.id.into_empty_view);
		mFilterBtn = (Button) Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.EMPTY))
				.findViewById(R.id.into_btn_error);
		// The empty-state button shares onRetry, which reads mErrorButton's text, not this
		// button's own text.
		mFilterBtn.setOnClickListener(onRetry);
		Drawable filterSelectorBackground = Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(12), ContextCompat.getColor(_mActivity, R.color.into_settings_bg_view), ContextCompat.getColor(_mActivity, R.color.fashion_white_85));
		mFilterAdjustFilters.setBackground(filterSelectorBackground);
		// The button's text decides the destination: the general-filters text set by onSwipes
		// opens PersonalSettingsFragment, while any other text, such as the one onFilter sets,
		// opens the filter activity with filterType 2.
		mFilterAdjustFilters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}
				if (mFilterAdjustFilters.getVisibility() == View.VISIBLE &&
						mFilterAdjustFilters.getText().toString().equals(getString(R.string.into_btn_adjust_general_filters))) {
					DareApp.getAmplitude().track("card_general_settings_clicked");
					start(PersonalSettingsFragment.newInstance());
					return;
				}
				DareApp.getAmplitude().track("card_filter_clicked");
				Intent intent = new Intent(_mActivity, DiscoverFilterActivity.class);
				intent.putExtra("filterType", 2);
				startActivity(intent);
				requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right,
						R.anim.into_anim_slide_to_left);
			}
		});
		// The loading view's avatar radius is 62.5 dp, 91 dp on tablet option 1 and 101 dp on
		// option 2; with no medium picture stored the layout's own image is left in place.
		String profilePicture = Prefs.getString("userProfilePictureMedium", null);
		if(!TextUtils.isEmpty(profilePicture)) {
			int radius = AndroidUtilities.dp(62.5f);
			if(AndroidUtilities.getTabletOption() == 1) {
				radius = AndroidUtilities.dp(91);
			} else if (AndroidUtilities.getTabletOption() == 2) {
				radius = AndroidUtilities.dp(101);
			}
			mSearchProfileImage.setRoundRadius(radius);
			mSearchProfileImage.setPivotX(0f);
			mSearchProfileImage.setPivotY(0f);
			mSearchProfileImage.setImage(profilePicture, null,
					ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_big));
		}
		mErrorDescription = (TextView) Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR))
				.findViewById(R.id.into_desc_error);
		mErrorImageView = (ImageView) Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR))
				.findViewById(R.id.into_empty_view);
		mErrorButton = (Button)Objects.requireNonNull(mMultiStateView.getView(MultiStateView.ViewState.ERROR))
				.findViewById(R.id.into_btn_error);
		mErrorButton.setOnClickListener(onRetry);

		// Three cards are visible, each lower card offset by 8 and scaled by 0.95, a drag past 30%
		// of the width counts as a swipe, rotation is capped at 55 degrees and only left and right
		// swipes are allowed. A user without a key gets SwipeableMethod.None, which disables both
		// manual swipes and the swipe() calls made by the buttons.
		mCardsManager = new CardStackLayoutManager(requireContext(), this);
		mCardsManager.setStackFrom(StackFrom.None);
		mCardsManager.setVisibleCount(3);
		mCardsManager.setTranslationInterval(8.0f);
		mCardsManager.setScaleInterval(0.95f);
		mCardsManager.setSwipeThreshold(0.3f);
		mCardsManager.setMaxDegree(55.0f);
		mCardsManager.setDirections(Direction.HORIZONTAL);
		mCardsManager.setCanScrollHorizontal(true);
		mCardsManager.setCanScrollVertical(true);
		mCardsManager.setSwipeableMethod(TextUtils.isEmpty(Prefs.getString("userKey", null)) ?
				SwipeableMethod.None : SwipeableMethod.AutomaticAndManual);
		mCardsManager.setOverlayInterpolator(new LinearInterpolator());
		mCardsView.setLayoutManager(mCardsManager);
		mCardsView.setItemAnimator(new DefaultItemAnimator());
		// Change animations are turned off so notifyItemChanged, used after NSFW reveals and spot
		// updates, rebinds a card in place without a cross-fade.
		RecyclerView.ItemAnimator itemAnimator = mCardsView.getItemAnimator();
		if(itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
		}
		mHandler = new MyHandler(this);
		mUndoSwipeBadge = (TextView) requireView().findViewById(R.id.into_rewind_badge);
		mLikeBadge = (TextView)requireView().findViewById(R.id.into_like_badge);

		// Both badges mirror preference counters; the undo badge starts dimmed to 0.7 like the
		// undo button until a card has been swiped.
		if(Prefs.getInt("userFreeUndoSwipesCounter", 0) > 0) {
			mUndoSwipeBadge.setVisibility(View.VISIBLE);
			mUndoSwipeBadge.setAlpha(0.7f);
			mUndoSwipeBadge.setText(String.valueOf(Prefs.getInt("userFreeUndoSwipesCounter", 0)));
		} else {
			mUndoSwipeBadge.setVisibility(View.GONE);
		}

		if(Prefs.getInt("userFreeLikeCounter", 0) > 0) {
			mLikeBadge.setVisibility(View.VISIBLE);
			mLikeBadge.setText(String.valueOf(Prefs.getInt("userFreeLikeCounter", 0)));
		} else {
			mLikeBadge.setVisibility(View.GONE);
		}

		mSuperLike = (LikeButton)requireView().findViewById(R.id.into_action_heart);
		mSuperLike.setExplodingDotColorsInt(
				ContextCompat.getColor(requireContext(), R.color.into_super_like_primary),
				ContextCompat.getColor(requireContext(), R.color.into_super_like_secondary));
		mSuperLike.setCircleStartColorRes(R.color.into_super_like_primary);
		mSuperLike.setCircleEndColorRes(R.color.into_super_like_secondary);

		// Needs an adapter and a key, and superLikesInstantly1 non-zero, otherwise the power
		// dialog opens instead. A free super like is used first, then 5 coins: a counter of 1
		// drops to 0 and hides the badge, and with no free likes 12 coins become 7 and a job
		// deducts 5 credits. The button then stays disabled until onCardDisappeared, and the right
		// swipe runs 300 ms later with the slow duration.
		mSuperLike.setOnLikeListener(new OnLikeListener() {
			public void liked(LikeButton likeButton) {
				if(mCardsManager == null || mAdapter == null) {
					return;
				}

				if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					mSuperLike.setLiked(false);
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}

				DareApp.getAmplitude().track("card_super_like_clicked");

				// A zero value means the super like goes through the power dialog, which may come
				// back through cardsFragmentSuperLikeButtonClicked.
				if (Prefs.getInt("superLikesInstantly1", 0) == 0) {
					mSuperLike.setLiked(false);
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 3);
					return;
				}

				int counter = Prefs.getInt("userFreeLikeCounter", 0);
				int coins;

				if(counter > 0) {
					--counter;
					Prefs.putInt("userFreeLikeCounter", counter);
					if(counter <= 0) {
						mLikeBadge.setVisibility(View.GONE);
					} else {
						mLikeBadge.setText(String.valueOf(counter));
					}
				} else {
					coins = Prefs.getInt("userCoins", 0);

					// Fewer than 5 coins leaves the button unliked and opens the power dialog with
					// a not-enough-coins toast; nothing is spent.
					if(coins < 5) {
						mSuperLike.setLiked(false);
						NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 3);
						Toast.makeText(requireContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
						return;
					}

					coins -= 5;
					Prefs.putInt("userCoins", coins);
					WorkLauncher.scheduleDeductCredits(5);
				}

				mSuperLike.setLiked(true);
				mSuperLike.setEnabled(false);
				DareApp.getAmplitude().track("card_super_like_done");
				// The card acted on is always the one at the manager's current top position, not
				// the card that was tapped.
				DiscoverObject object = mAdapter.getItem(mCardsManager.getTopPosition());
				if(object == null) {
					return;
				}

				WorkLauncher.scheduleSuperLike(object.getAccountId());
				Toast.makeText(requireContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();
				DareApp.applicationHandler.postDelayed(() -> {
					SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
					setting.setDirection(Direction.Right);
					setting.setDuration(Duration.Slow.duration);
					setting.setInterpolator(new AccelerateInterpolator());
					mCardsManager.setSwipeAnimationSetting(setting.build());
					mCardsView.swipe();
				},300L);
			}

			@Override
			public void unLiked(LikeButton likeButton) {
			}
		});

		// For users without a subscription every click adds 1 to preferencesSwipeCount; at 101 or
		// more the click never swipes. If the limit screen is showing and preferencesSwipeTimeOut
		// has passed, the lock is lifted, otherwise the lock is applied and power dialog 9 opens.
		// A like made with this button also reaches onCardSwiped, which adds to the same counter.
		mLike = (AppCompatImageButton)requireView().findViewById(R.id.into_action_like);
		mLike.setOnClickListener(new OnSingleCardsClickListener() {
			@Override
			public void onSingleClick(View v) {
				if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}
				String userEmail = Prefs.getString("userEmail", null);
				// An account that must still verify its email is stopped with a toast before any
				// counting or swiping.
				if(Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
					Toast.makeText(requireContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Prefs.getBoolean("userSubscriptionActive", false)) {
					int swipeCount = Prefs.getInt("preferencesSwipeCount", 0) + 1;
					Prefs.putInt("preferencesSwipeCount", swipeCount);
					if(swipeCount > 100) {
						if(mLikeAnimation.getVisibility() == View.VISIBLE) {
							long timeOut = Prefs.getLong("preferencesSwipeTimeOut", 0);
							if(AndroidUtilities.getCurrentTime() > timeOut) {
								onSwipesFilled();
							} else {
								onSwipesEmpty();
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 9);
							}
						} else {
							onSwipesEmpty();
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 9);
						}
						return;
					}
				}

				// Clears a leftover limit screen, for example for a user whose subscription became
				// active, before the like goes through.
				if(mLikeAnimation.getVisibility() == View.VISIBLE) {
					onSwipesFilled();
				}

				DareApp.getAmplitude().track("card_liked_clicked");
				DiscoverObject object = mAdapter.getItem(mCardsManager.getTopPosition());
				if(object == null) {
					return;
				}
				WorkLauncher.scheduleCardsSwipeRight(object.getAccountId());
				// The manager keeps the last swipe setting, so every caller sets direction,
				// duration and interpolator right before swipe() or rewind(); skipping this would
				// reuse whatever the previous action set.
				SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
				setting.setDirection(Direction.Right);
				setting.setDuration(Duration.Normal.duration);
				setting.setInterpolator(new AccelerateInterpolator());
				mCardsManager.setSwipeAnimationSetting(setting.build());
				mCardsView.swipe();
			}
		});
		// Mirrors the like button with the dislike animation and a left swipe, and also passes the
		// card's profile type to the scheduled job.
		mDisLike = (AppCompatImageButton)requireView().findViewById(R.id.into_action_dislike);
		mDisLike.setOnClickListener(new OnSingleCardsClickListener() {
			@Override
			public void onSingleClick(View v) {
				if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}
				String userEmail = Prefs.getString("userEmail", null);
				if(Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
					Toast.makeText(requireContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Prefs.getBoolean("userSubscriptionActive", false)) {
					int swipeCount = Prefs.getInt("preferencesSwipeCount", 0) + 1;
					Prefs.putInt("preferencesSwipeCount", swipeCount);
					if(swipeCount > 100) {
						if(mDisLikeAnimation.getVisibility() == View.VISIBLE) {
							long timeOut = Prefs.getLong("preferencesSwipeTimeOut", 0);
							if(AndroidUtilities.getCurrentTime() > timeOut) {
								onSwipesFilled();
							} else {
								onSwipesEmpty();
								NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 9);
							}
						} else {
							onSwipesEmpty();
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 9);
						}
						return;
					}
				}

				if(mDisLikeAnimation.getVisibility() == View.VISIBLE) {
					onSwipesFilled();
				}

				DareApp.getAmplitude().track("card_disliked_clicked");
				DiscoverObject object = mAdapter.getItem(mCardsManager.getTopPosition());
				if(object == null) {
					return;
				}
				WorkLauncher.scheduleCardsSwipeLeft(object.getAccountId(), object.getProfileType());
				SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
				setting.setDirection(Direction.Left);
				setting.setDuration(Duration.Normal.duration);
				setting.setInterpolator(new AccelerateInterpolator());
				mCardsManager.setSwipeAnimationSetting(setting.build());
				mCardsView.swipe();
			}
		});

		// Boost needs a key and only opens power dialog 4; nothing on the cards changes here.
		mBoost = (AppCompatImageButton)requireView().findViewById(R.id.into_action_boost);
		mBoost.setOnClickListener(view -> {
			if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
				return;
			}
			DareApp.getAmplitude().track("card_boost_clicked");
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 4);
		});

		// Undo starts dimmed at 0.7 and reaches full alpha once mUndoSwipeReady is true. With
		// undoSwipesInstantly1 at 0 it opens power dialog 1 with the top position instead;
		// otherwise a free undo is used first, then 3 coins, so 5 coins become 2. The rewind comes
		// in from the bottom, and onCardRewound then updates the database and schedules the undo
		// job.
		mUndoSwipe = (AppCompatImageButton)requireView().findViewById(R.id.into_action_rewind);
		mUndoSwipe.setAlpha(0.7f);
		mUndoSwipe.setOnClickListener(view -> {
			if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
				return;
			}

			if(!mUndoSwipeReady) {
				return;
			}

			DareApp.getAmplitude().track("card_undo_swipe_clicked");

			if (Prefs.getInt("undoSwipesInstantly1", 0) == 0) {
				NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 1,
						mCardsManager.getTopPosition());
				return;
			}

			int counter = Prefs.getInt("userFreeUndoSwipesCounter", 0);
			int coins;

			if(counter > 0) {
				--counter;
				Prefs.putInt("userFreeUndoSwipesCounter", counter);
				if(counter <= 0) {
					mUndoSwipeBadge.setVisibility(View.GONE);
				} else {
					mUndoSwipeBadge.setText(String.valueOf(counter));
				}
			} else {
				coins = Prefs.getInt("userCoins", 0);
				// Fewer than 3 coins opens the same power dialog with a toast and does not rewind.
				if(coins < 3) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 1, mCardsManager.getTopPosition());
					Toast.makeText(requireContext(), R.string.into_toast_not_enough_coins, Toast.LENGTH_SHORT).show();
					return;
				}

				coins -= 3;
				Prefs.putInt("userCoins", coins);
				WorkLauncher.scheduleDeductCredits(3);
			}

			DareApp.getAmplitude().track("card_undo_swipe_done");
			SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
			setting.setDirection(Direction.Bottom);
			setting.setDuration(Duration.Normal.duration);
			setting.setInterpolator(new DecelerateInterpolator());
			mCardsManager.setSwipeAnimationSetting(setting.build());
			mCardsView.rewind();

		});
		// Runs after mLike, mDisLike and their animations are found, because onSwipesEmpty does
		// nothing while any of them is null. Once the swipe-type timeout has passed the type flags
		// are cleared, and the type count is reset only when it has reached 3.
		if(!Prefs.getBoolean("userSubscriptionActive", false)) {
			long timeOut = Prefs.getLong("preferencesSwipeTypeTimeOut", 0);
			long currentTime = AndroidUtilities.getCurrentTime();
			if(currentTime > timeOut) {
				Prefs.remove("preferencesSwipeType2");
				Prefs.remove("preferencesSwipeTypeTimeOut");
				if(Prefs.getInt("preferencesSwipeTypeCount2", 0) >= 3) {
					Prefs.remove("preferencesSwipeTypeCount2");
				}
			}
			// With a count of 150 the lock stays while preferencesSwipeTimeOut is still ahead of
			// now; once that time has passed the count and timeout are cleared and another 100
			// swipes are allowed.
			if(Prefs.getInt("preferencesSwipeCount", 0) > 100) {
				timeOut = Prefs.getLong("preferencesSwipeTimeOut", 0);
				if(timeOut > currentTime) {
					onSwipesEmpty();
				} else {
					Prefs.remove("preferencesSwipeCount");
					Prefs.remove("preferencesSwipeTimeOut");
				}
			}
		}
		// Shows the active filter icon only for filter object 1; fetchDiscoverData refreshes it
		// when the apply-filter flag is set.
		mFilter = (AppCompatImageButton)requireView().findViewById(R.id.into_filter);
		mFilter.setImageResource(Prefs.getInt("preferenceDiscoverFilterObject", 0) == 1 ? R.drawable.into_ic_cards_filter2_active : R.drawable.into_ic_cards_filter2);
		mFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}
				DareApp.getAmplitude().track("card_filter_clicked");
				Intent intent = new Intent(_mActivity, DiscoverFilterActivity.class);
				intent.putExtra("filterType", 2);
				startActivity(intent);
				requireActivity().overridePendingTransition(R.anim.into_anim_slide_from_right,
						R.anim.into_anim_slide_to_left);
			}
		});
		mStore = (AppCompatImageButton)requireView().findViewById(R.id.into_store);
		mStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}
				DareApp.getAmplitude().track("card_credits_store_clicked");
				Intent intent = new Intent(_mActivity, CreditsActivity.class);
				startActivity(intent);
				_mActivity.overridePendingTransition(R.anim.into_anim_slide_from_right, R.anim.into_anim_slide_to_left);
			}
		});
		mLocation = (ImageButton)requireView().findViewById(R.id.into_location);
		mLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (TextUtils.isEmpty(Prefs.getString("userKey", null))) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
					return;
				}
				DareApp.getAmplitude().track("card_nearby_clicked");
				start(DiscoverNearbyFragment.newInstance());
			}
		});
		// Opening the own profile does not require a key, unlike the other toolbar buttons.
		mProfileHolder = (ConstraintLayout)requireView().findViewById(R.id.into_profile_holder);
		mProfileHolder.setOnClickListener(view -> {
			DareApp.getAmplitude().track("card_own_profile_clicked");
			start(ProfileFragment.newInstance());
		});
		mProfile = (BackupImageView)requireView().findViewById(R.id.into_profile);
		String smallProfilePicture = Prefs.getString("userProfilePictureSmall", null);
		// The toolbar avatar uses a 9 dp radius, and 12 dp on both tablet options; the same values
		// are repeated in the profile-image notifications.
		int radius = AndroidUtilities.dp(9);
		if(AndroidUtilities.getTabletOption() == 1) {
			radius = AndroidUtilities.dp(12);
		} else if(AndroidUtilities.getTabletOption() == 2) {
			radius = AndroidUtilities.dp(12);
		}
		mProfile.setRoundRadius(radius);
		mProfile.setPivotX(0f);
		mProfile.setPivotY(0f);
		if(!TextUtils.isEmpty(smallProfilePicture)) {
			mProfile.setImage(smallProfilePicture, "24_24",
					ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_small));
		} else {
			mProfile.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_small));
		}

		mLogo = (ImageView)requireView().findViewById(R.id.into_logo);
		// The alternative logos apply only while userSetNewTheme is true; theme types 1 to 3
		// select a variant and any other value the default. cardsFragmentNewTheme repeats this
		// choice.
		int logoNum = Prefs.getInt("userSetNewThemeType", 0);
		if(Prefs.getBoolean("userSetNewTheme", false)) {
			if(logoNum == 1) {
				mLogo.setImageResource(R.drawable.into_ic_logo_1);
			} else if(logoNum == 2) {
				mLogo.setImageResource(R.drawable.into_ic_logo_2);
			} else if(logoNum == 3) {
				mLogo.setImageResource(R.drawable.into_ic_logo_3);
			} else {
				mLogo.setImageResource(R.drawable.into_ic_logo);
			}
		} else {
			mLogo.setImageResource(R.drawable.into_ic_logo);
		}

		// Every id here is handled in didReceivedNotification and removed again in onDestroy; an
		// id added here without a matching removal stays registered after destruction.
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUserKeyChanged);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localGeneralSettingsUpdated);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterCardsUpdateProfilePicture);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.filterCards);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localTordSpotTaken);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localChatSpotTaken);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentNewTheme);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentLikeButtonClicked);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentDisLikeButtonClicked);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentUpdateCardByAccountId);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentUndoSwipeButtonClicked);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentSuperLikeButtonClicked);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentUpdateSwipesEmpty);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentUpdateSwipesFilled);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentShowNearbyUsers);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localSubscriptionSuccess);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localCardsMatched);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentSuperLikeContinue);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localUpdateSmallProfileImageInApp);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentSkipButtonClicked);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentUserLikedYou);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.cardsFragmentStartHelpTour);
		NotificationCenter.getInstance().addObserver(this, NotificationCenter.localCloseTargetCard);
	}

    public static CardsFragment newInstance() {
        return new CardsFragment();
    }

	/**
	 * Shows the empty state with the filter icon and the adjust-filters text, which makes the
	 * shared button open the filter activity, and cancels the timeout so it cannot overwrite this
	 * screen.
	 */
	private void onFilter(String desc, String button) {
		if(getActivity() != null) {
			if(getView() == null) {
				return;
			}
			mHandler.removeMessages(1);
			mFilterAdjustFilters.setVisibility(View.VISIBLE);
			mFilterAdjustFilters.setText(getString(R.string.into_btn_adjust_filters));
			mFilterImageView.setImageResource(R.drawable.into_ic_filter);
			mFilterMsg.setText(desc);
			mFilterBtn.setText(button);
			mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

	/**
	 * Uses the error state with the hidden-visibility icon; the button text it receives is the one
	 * onRetry compares against to turn visibility back on.
	 */
	private void onNotVisible(String desc, String button) {
		if(getActivity() != null) {
			if(getView() == null) {
				return;
			}
			mHandler.removeMessages(1);
			mErrorImageView.setImageResource(R.drawable.into_ic_visibility_hidden);
			mErrorDescription.setText(desc);
			mErrorButton.setText(button);
			mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
		}
	}

	/**
	 * Same empty state as onFilter but with the swipes-empty icon and the general-filters text,
	 * which sends the shared button to PersonalSettingsFragment.
	 */
	private void onSwipes(String desc, String button) {
		if(getActivity() != null) {
			if(getView() == null) {
				return;
			}
			mHandler.removeMessages(1);
			mFilterAdjustFilters.setVisibility(View.VISIBLE);
			mFilterImageView.setImageResource(R.drawable.into_ic_swipes_empty);
			mFilterAdjustFilters.setText(getString(R.string.into_btn_adjust_general_filters));
			mFilterMsg.setText(desc);
			mFilterBtn.setText(button);
			mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

 	/**
 	 * Subscribers are never locked and get onSwipesFilled instead. Otherwise swiping is disabled
 	 * and both animations are shown over dimmed buttons. The first call of a lock period, while
 	 * preferencesSwipeType2 is unset, raises the type count, sets the reminder flag and stores
 	 * both timeouts as the current time plus 28800000. If any view is still null the call changes
 	 * nothing, preferences included.
 	 */
 	private void onSwipesEmpty() {
		if(Prefs.getBoolean("userSubscriptionActive", false)) {
			onSwipesFilled();
			return;
		}
		if(mCardsManager != null && mLikeAnimation != null && mLike != null
				&& mDisLikeAnimation != null && mDisLike != null) {
			mCardsManager.setSwipeableMethod(SwipeableMethod.None);
			mLikeAnimation.setVisibility(View.VISIBLE);
			mLike.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_action_like_empty));
			mLike.setColorFilter(ContextCompat.getColor(mContext, R.color.action_like_normal_50));
			mDisLikeAnimation.setVisibility(View.VISIBLE);
			mDisLike.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_action_dislike_empty));
			mDisLike.setColorFilter(ContextCompat.getColor(mContext, R.color.action_dislike_normal_50));
			if (!Prefs.getBoolean("preferencesSwipeType2", false)) {
				int swipeItemCount = Prefs.getInt("preferencesSwipeTypeCount2", 0) + 1; // record the increase
				Prefs.putInt("preferencesSwipeTypeCount2", swipeItemCount);
				if(swipeItemCount >= 1) {
					Prefs.putBoolean("userReminderEndlessSwipingActivated", true);
				}
				Prefs.putBoolean("preferencesSwipeType2", true);
				Prefs.putLong("preferencesSwipeTimeOut", AndroidUtilities.getCurrentTime() + 28800000L);
				Prefs.putLong("preferencesSwipeTypeTimeOut", AndroidUtilities.getCurrentTime() + 28800000L);
			}
		}
	}
	/**
	 * Clears the lock preferences unconditionally, then, when the views exist, restores the swipe
	 * method for the current key state, hides the animations and restores the normal backgrounds.
	 */
	private void onSwipesFilled() {
		Prefs.remove("preferencesSwipeType2");
		Prefs.remove("preferencesSwipeTypeTimeOut");
		Prefs.remove("preferencesSwipeCount");
		Prefs.remove("preferencesSwipeTimeOut");
		if(mCardsManager != null && mLikeAnimation != null && mLike != null
				&& mDisLikeAnimation != null && mDisLike != null) {
			mCardsManager.setSwipeableMethod(TextUtils.isEmpty(Prefs.getString("userKey", null)) ?
					SwipeableMethod.None : SwipeableMethod.AutomaticAndManual);
			mLikeAnimation.setVisibility(View.GONE);
			mLike.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_action_like));
			mLike.clearColorFilter();
			mDisLikeAnimation.setVisibility(View.GONE);
			mDisLike.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_action_dislike));
			mDisLike.clearColorFilter();
		}
	}

	/**
	 * Dispatches on the notification id; each branch reads its arguments by position, as noted at
	 * each branch, and a wrong type there throws ClassCastException.
	 */
	@SuppressWarnings("all")
	public void didReceivedNotification(int id, Object... args) {
		// After a key change the swipe method is reapplied, the banner is hidden, the toolbar
		// avatar is reloaded, and the stack is cleared and fetched again so no cards from before
		// the change stay on screen.
		if(id == NotificationCenter.localUserKeyChanged) {
			String profilePicture = Prefs.getString("userProfilePictureSmall", null);
			mCardsManager.setSwipeableMethod(TextUtils.isEmpty(Prefs.getString("userKey", null)) ?
					SwipeableMethod.None : SwipeableMethod.AutomaticAndManual);
			if(mLikedRoot != null) {
				mLikedRoot.clearAnimation();
				mLikedRoot.setVisibility(View.INVISIBLE);
			}
			int radius = AndroidUtilities.dp(9);
			if(AndroidUtilities.getTabletOption() == 1) {
				radius = AndroidUtilities.dp(12);
			} else if(AndroidUtilities.getTabletOption() == 2) {
				radius = AndroidUtilities.dp(12);
			}
			mProfile.setRoundRadius(radius);
			mProfile.setPivotX(0f);
			mProfile.setPivotY(0f);
			if (!TextUtils.isEmpty(profilePicture)) {
				mProfile.setImage(profilePicture, "24_24",
						ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_small));
			} else {
				mProfile.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_small));
			}

			if(getAdapter() != null) {
				getAdapter().clear();
			}
			fetchDiscoverData();
		} else if (id == NotificationCenter.localUpdateSmallProfileImageInApp) {
			String profilePicture = (String)args[0];
			int radius = AndroidUtilities.dp(9);
			if(AndroidUtilities.getTabletOption() == 1) {
				radius = AndroidUtilities.dp(12);
			} else if(AndroidUtilities.getTabletOption() == 2) {
				radius = AndroidUtilities.dp(12);
			}
			mProfile.setRoundRadius(radius);
			mProfile.setPivotX(0f);
			mProfile.setPivotY(0f);
			if (!TextUtils.isEmpty(profilePicture)) {
				mProfile.setImage(profilePicture, "24_24",
						ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_small));
			} else {
				mProfile.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.into_avatar_placeholder_small));
			}
		} else if(id == NotificationCenter.filterCardsUpdateProfilePicture) {
			String profilePicture = Prefs.getString("userProfilePictureMedium", null);
			if(!TextUtils.isEmpty(profilePicture)) {
				int radius = AndroidUtilities.dp(62.5f);
				if(AndroidUtilities.getTabletOption() == 1) {
					radius = AndroidUtilities.dp(91);
				} else if(AndroidUtilities.getTabletOption() == 2) {
					radius = AndroidUtilities.dp(101);
				}
				mSearchProfileImage.setRoundRadius(radius);
				mSearchProfileImage.setPivotX(0f);
				mSearchProfileImage.setPivotY(0f);
				mSearchProfileImage.setImage(profilePicture, null,
						ContextCompat.getDrawable(mContext, R.drawable.into_avatar_placeholder_big));
			}
		} else if(id == NotificationCenter.cardsFragmentUpdateCardByAccountId) {
			DiscoverObject object = (DiscoverObject) args[0];
			if(mAdapter == null || mAdapter.getItemCount() == 0) {
				return;
			}
			if(object.getCardsSuperLikeSent() == 1) {
				mSuperLike.setEnabled(false);
				mSuperLike.setLiked(true);
			}
			for(int i = 0; i < mAdapter.getItemCount(); ++i) {
				DiscoverObject localObject = mAdapter.getItem(i);
				if (localObject != null && localObject.getAccountId() == object.getAccountId()) {
					mAdapter.setItem(object, i);
					break;
				}
			}

			int likeCount = Prefs.getInt("userFreeLikeCounter", 0);
			if(likeCount > 0) {
				mLikeBadge.setText(String.valueOf(likeCount));
			} else {
				mLikeBadge.setVisibility(View.GONE);
			}

			if(mAdapter == null) {
				return;
			}

			if(Prefs.getInt("userFreeVibesCounter", 0) > 0
					&& !Prefs.getBoolean("userSubscriptionActive", false)) {
				for(int i = 0; i < mAdapter.getItemCount(); ++i) {
					int maxCount = 10;
					if(i < maxCount) {
						mAdapter.notifyItemChanged(i);
					}
				}
			}
		} else if(id == NotificationCenter.cardsFragmentSuperLikeButtonClicked) {
			try {
				boolean reload = (boolean) args[0];
				if(mCardsManager == null || mCardsView == null) {
					return;
				}

				if(mAdapter == null || mAdapter.getItemCount() == 0) {
					return;
				}

				mSuperLike.setLiked(true);
				mSuperLike.setEnabled(false);
				DiscoverObject object = mAdapter.getItem(mCardsManager.getTopPosition());
				if(object == null) {
					return;
				}
				WorkLauncher.scheduleSuperLike(object.getAccountId());
				Toast.makeText(requireContext(), R.string.into_super_like_sent, Toast.LENGTH_LONG).show();
				DareApp.applicationHandler.postDelayed(() -> {
					SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
					setting.setDirection(Direction.Right);
					setting.setDuration(Duration.Slow.duration);
					setting.setInterpolator(new AccelerateInterpolator());
					mCardsManager.setSwipeAnimationSetting(setting.build());
					mCardsView.swipe();
				}, 300L);

				if(reload) {
					int counter = Prefs.getInt("userFreeLikeCounter", 0);
					if(counter > 0) {
						mLikeBadge.setText(String.valueOf(counter));
					} else {
						mLikeBadge.setVisibility(View.GONE);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// ignored
			}
		} else if(id == NotificationCenter.cardsFragmentSkipButtonClicked) {
			if(mCardsManager == null || mCardsView == null) {
				return;
			}
			DareApp.applicationHandler.postDelayed(() -> {
				SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
				setting.setDirection(Direction.Right);
				setting.setDuration(Duration.Slow.duration);
				setting.setInterpolator(new AccelerateInterpolator());
				mCardsManager.setSwipeAnimationSetting(setting.build());
				mCardsView.swipe();
			}, 300L);
		} else if(id == NotificationCenter.cardsFragmentLikeButtonClicked) {
			if(mCardsManager == null || mCardsView == null) {
				return;
			}
			int accountId = (int)args[0];
			DareApp.getAmplitude().track("card_liked_clicked");
			WorkLauncher.scheduleCardsSwipeRight(accountId);
			DareApp.applicationHandler.postDelayed(() -> {
				SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
				setting.setDirection(Direction.Right);
				setting.setDuration(Duration.Slow.duration);
				setting.setInterpolator(new AccelerateInterpolator());
				mCardsManager.setSwipeAnimationSetting(setting.build());
				mCardsView.swipe();
			}, 300L);
		} else if(id == NotificationCenter.cardsFragmentSuperLikeContinue) {
			if(mCardsManager == null || mCardsView == null) {
				return;
			}
			DareApp.applicationHandler.postDelayed(() -> {
				SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
				setting.setDirection(Direction.Right);
				setting.setDuration(Duration.Slow.duration);
				setting.setInterpolator(new AccelerateInterpolator());
				mCardsManager.setSwipeAnimationSetting(setting.build());
				mCardsView.swipe();
			}, 300L);
			int counter = Prefs.getInt("userFreeLikeCounter", 0);
			if(counter > 0) {
				mLikeBadge.setText(String.valueOf(counter));
			} else {
				mLikeBadge.setVisibility(View.GONE);
			}
		} else if(id == NotificationCenter.cardsFragmentUndoSwipeButtonClicked) {
			if(mCardsManager == null || mCardsView == null) {
				return;
			}
			boolean reload = (boolean)args[1];
			SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
			setting.setDirection(Direction.Bottom);
			setting.setDuration(Duration.Normal.duration);
			setting.setInterpolator(new DecelerateInterpolator());
			mCardsManager.setSwipeAnimationSetting(setting.build());
			mCardsView.rewind();
			if(!reload) {
				return;
			}
			int counter = Prefs.getInt("userFreeUndoSwipesCounter", 0);
			if(counter > 0) {
				mUndoSwipeBadge.setText(String.valueOf(counter));
			} else {
				mUndoSwipeBadge.setVisibility(View.GONE);
			}
		} else if(id == NotificationCenter.cardsFragmentDisLikeButtonClicked) {
			if(mCardsManager == null || mCardsView == null) {
				return;
			}
			int accountId = (int)args[0];
			int profileType = (int)args[1];
			DareApp.getAmplitude().track("card_disliked_clicked");
			WorkLauncher.scheduleCardsSwipeLeft(accountId, profileType);
			DareApp.applicationHandler.postDelayed(() -> {
				SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
				setting.setDirection(Direction.Left);
				setting.setDuration(Duration.Slow.duration);
				setting.setInterpolator(new AccelerateInterpolator());
				mCardsManager.setSwipeAnimationSetting(setting.build());
				mCardsView.swipe();
			},300L);
		} else if(id == NotificationCenter.localCardsMatched) {
			int accountId = (int)args[0];
			if(mAdapter == null || mAdapter.getItemCount() == 0) {
				return;
			}
			for(int i = 0; i < mAdapter.getItemCount(); ++i) {
				DiscoverObject object = mAdapter.getItem(i);
				if(object != null && object.getAccountId() == accountId) {
					Prefs.putBoolean("matchStatusNotificationTab", true);
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentShowStatus, 0);
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.matchFragmentNewMatchesDetected);
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.admirersFragmentNewLikesDetected);
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityCardsShowMatchDialog,
							object, false);
					break;
				}
			}
		} else if(id == NotificationCenter.cardsFragmentUserLikedYou) {
			int accountId = (int)args[0];
			if(mAdapter == null || mAdapter.getItemCount() == 0) {
				return;
			}
			for(int i = 0; i < mAdapter.getItemCount(); ++i) {
				DiscoverObject object = mAdapter.getItem(i);
				if(object != null) {
					Log.d(TAG, "profilePicture Small == " + object.getProfilePicture());
					if (object.getAccountId() == accountId) {
						initLikedUser(object);
						break;
					}
				}
			}
		} else if(id == NotificationCenter.localUpdateProfileInformationDiscover) {
			DiscoverObject object = (DiscoverObject)args[0];
			if(mAdapter == null || mAdapter.getItemCount() == 0) {
				return;
			}
			for(int i = 0; i < mAdapter.getItemCount(); ++i) {
				DiscoverObject localObject = mAdapter.getItem(i);
				if(localObject == null) continue;
				if(localObject.getAccountId() == object.getAccountId()) {
					object.setIterType(localObject.getIterType());
					mAdapter.setItem(object, i);
					break;
				}
			}
		} else if(id == NotificationCenter.localTordSpotTaken) {
			int accountId = (int)args[0];
			int remainingTordSpots = (int)args[1];
			if(mAdapter == null || mAdapter.getItemCount() == 0) {
				return;
			}
			for(int i = 0; i < mAdapter.getItemCount(); ++i) {
				DiscoverObject object = mAdapter.getItem(i);
				if(object != null && object.getAccountId() == accountId) {
					object.setDailyTord(remainingTordSpots);
					mAdapter.notifyItemChanged(i);
					break;
				}
			}
		} else if(id == NotificationCenter.localChatSpotTaken) {
			int accountId = (int)args[0];
			int remainingTordSpots = (int)args[1];
			if(mAdapter == null || mAdapter.getItemCount() == 0) {
				return;
			}
			for(int i = 0; i < mAdapter.getItemCount(); ++i) {
				DiscoverObject object = mAdapter.getItem(i);
				if(object != null && object.getAccountId() == accountId) {
					object.setDailyChats(remainingTordSpots);
					mAdapter.notifyItemChanged(i);
					break;
				}
			}
		} else if(id == NotificationCenter.cardsFragmentUpdateSwipesEmpty) {
			onSwipesEmpty();
		} else if(id == NotificationCenter.cardsFragmentUpdateSwipesFilled ||
				id == NotificationCenter.localSubscriptionSuccess) {
			onSwipesFilled();
		} else if(id == NotificationCenter.cardsFragmentShowNearbyUsers) {
			start(DiscoverNearbyFragment.newInstance());
		} else if(id == NotificationCenter.cardsFragmentNewTheme) {
			int logoNum = Prefs.getInt("userSetNewThemeType", 0);
			if(Prefs.getBoolean("userSetNewTheme", false)) {
				if(logoNum == 1) {
					mLogo.setImageResource(R.drawable.into_ic_logo_1);
				} else if(logoNum == 2) {
					mLogo.setImageResource(R.drawable.into_ic_logo_2);
				} else if(logoNum == 3) {
					mLogo.setImageResource(R.drawable.into_ic_logo_3);
				} else {
					mLogo.setImageResource(R.drawable.into_ic_logo);
				}
			} else {
				mLogo.setImageResource(R.drawable.into_ic_logo);
			}
		} else if (id == NotificationCenter.filterCards) {
			fetchDiscoverData();
		} else if(id == NotificationCenter.localGeneralSettingsUpdated) {
			if(getAdapter() != null) {
				getAdapter().clear();
			}
			fetchDiscoverData();
		} else if (id == NotificationCenter.localCloseTargetCard) {
			mCancelSpotlightActivated = true;
			if (mSpotLight != null) {
				mSpotLight.finishAll();
			}
		} else if (id == NotificationCenter.cardsFragmentStartHelpTour) {
			if (mCancelSpotlightActivated) {
				return;
			}
			SimpleTarget target1 = new SimpleTarget.Builder(_mActivity)
					.setPoint(mFilter)
					.setRadius(72f)
					.setTitle(getString(R.string.into_help_card_filter_title))
					.setDescription(getString(R.string.into_help_card_filter_desc))
					.setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
						@Override
						public void onStarted(SimpleTarget target) {
						}

						@Override
						public void onEnded(SimpleTarget target) {
						}
					}).build();
			SimpleTarget target2 = new SimpleTarget.Builder(_mActivity)
					.setPoint(mStore)
					.setRadius(72f)
					.setTitle(getString(R.string.into_help_search_coins_title))
					.setDescription(getString(R.string.into_help_search_coins_desc))
					.setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
						@Override
						public void onStarted(SimpleTarget target) {
						}

						@Override
						public void onEnded(SimpleTarget target) {
						}
					}).build();
			SimpleTarget target3 = new SimpleTarget.Builder(_mActivity)
					.setPoint(mLocation)
					.setRadius(72f)
					.setTitle(getString(R.string.into_help_nearby_title))
					.setDescription(getString(R.string.into_help_nearby_desc))
					.setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
						@Override
						public void onStarted(SimpleTarget target) {
						}

						@Override
						public void onEnded(SimpleTarget target) {
						}
					}).build();
			SimpleTarget target4 = new SimpleTarget.Builder(_mActivity)
					.setPoint(mProfile)
					.setRadius(72f)
					.setTitle(getString(R.string.into_help_profile_title))
					.setDescription(getString(R.string.into_help_profile_desc))
					.setOnSpotlightStartedListener(new OnTargetStateChangedListener<SimpleTarget>() {
						@Override
						public void onStarted(SimpleTarget target) {
						}

						@Override
						public void onEnded(SimpleTarget target) {
						}
					}).build();
			mSpotLight = Spotlight.with(_mActivity)
					.setTargets(target1, target2, target3, target4)
					.setOverlayColor(ContextCompat.getColor(mContext, R.color.background))
					.setOnSpotlightEndedListener(() -> Prefs.putBoolean("userHelpCardsFirstTimeCompleted", true));
			mSpotLight.start();
		}
	}

	/**
	 * Keeps the application context rather than the passed one, so drawable and color lookups
	 * still work through mContext after the activity is replaced.
	 */
	public void onAttach(Context context) {
		super.onAttach(context);
        mContext = context.getApplicationContext();
    }

	/**
	 * A card with account id -2 shows mOpenButton without changing its text or listener, -1 sets
	 * the watch-ad text and a listener that posts the earn-credits notification, and any other
	 * card hides it as INVISIBLE. Reaching a -1 or -2 card while the swipe count is above 100
	 * lifts the lock through onSwipesFilled.
	 */
	@Override
	public void onCardAppeared(View view, int position) {
        DiscoverObject discoverObject = mAdapter.getItem(position);
        if(discoverObject.getAccountId() == -2) {
        	mOpenButton.setVisibility(View.VISIBLE);
        } else if(discoverObject.getAccountId() == -1) {
			mOpenButton.setVisibility(View.VISIBLE);
			mOpenButton.setText(getString(R.string.into_btn_watch_ad));
			mOpenButton.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainActivityEarnCreditsWatchAd);
				}
			});
		} else {
			if(mOpenButton.getVisibility() == View.VISIBLE) {
				mOpenButton.setVisibility(View.INVISIBLE);
			}
		}
		if(discoverObject.getAccountId() == -2 || discoverObject.getAccountId() == -1) {
			if(Prefs.getInt("preferencesSwipeCount", 0) > 100) {
				Prefs.putInt("preferencesSwipeCount", 99);
				onSwipesFilled();
			}
		}
    }

	/**
	 * A drag released below the swipe threshold returns both buttons to their normal state.
	 */
	public void onCardCanceled() {
		mLike.setPressed(false);
		mDisLike.setPressed(false);
		mLike.setEnabled(true);
		mDisLike.setEnabled(true);
    }

	/**
	 * Every departing card re-arms the super-like button and enables undo. Without a key only the
	 * register dialog follows, and an unverified email only a toast, so neither case records the
	 * swipe. Otherwise the card at the current top position is stored in the local swiped table,
	 * which later fetches skip, and accounts with non-negative ids get a right or left job from
	 * the manager's last direction; other directions are only recorded.
	 */
	public void onCardDisappeared(View view, int position) {
        mSuperLike.setEnabled(true);
        mSuperLike.setLiked(false);
        mUndoSwipeReady = true;
        mUndoSwipe.setAlpha(1.0f);
        if(Prefs.getInt("userFreeUndoSwipesCounter", 0) > 0) {
        	mUndoSwipeBadge.setAlpha(1.0f);
		}
        if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
        	NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
        	return;
		}
        String userEmail = Prefs.getString("userEmail", null);
        if(Prefs.getBoolean("userReadyToVerifyEmail", false) && !TextUtils.isEmpty(userEmail) && !Prefs.getBoolean("userVerifiedEmail", false)) {
        	Toast.makeText(requireContext(), getString(R.string.into_toast_verify_email), Toast.LENGTH_SHORT).show();
        	return;
		}
        if(mOpenButton.getVisibility() == View.VISIBLE) {
        	mOpenButton.setVisibility(View.GONE);
		}
		DiscoverObject object = mAdapter.getItem(mCardsManager.getTopPosition());
		if(object == null) {
			return;
		}
		mHelper.insertSwipeCard(object.getAccountId());
		Direction direction = mCardsManager.getCardStackState().getDirection();
		if(direction == Direction.Right) {
			if(object.getAccountId() >= 0) {
				WorkLauncher.scheduleCardsSwipeRight(object.getAccountId());
			}
		} else if(direction == Direction.Left) {
			if(object.getAccountId() >= 0) {
				WorkLauncher.scheduleCardsSwipeLeft(object.getAccountId(), object.getProfileType());
			}
		}
    }

	/**
	 * While dragging right, like shows pressed and both buttons are disabled, left mirrors this
	 * with dislike, and any other direction restores both.
	 */
	public void onCardDragging(Direction direction, float ratio) {
		if(direction == Direction.Right) {
			mLike.setEnabled(false);
			mDisLike.setEnabled(false);
			mLike.setPressed(true);
			mDisLike.setPressed(false);
		} else if(direction == Direction.Left) {
			mDisLike.setEnabled(false);
			mLike.setEnabled(false);
			mDisLike.setPressed(true);
			mLike.setPressed(false);
		} else {
			mLike.setPressed(false);
			mDisLike.setPressed(false);
			mLike.setEnabled(true);
			mDisLike.setEnabled(true);
		}
    }

	/**
	 * A rewound card with id -1 or -2 triggers another fast rewind with a 300 delay, so undo steps
	 * back past such cards. For other cards undo stays possible only while the top position is
	 * above 0, the local swiped record is deleted so a later fetch may return the account, and the
	 * undo job is scheduled.
	 */
	public void onCardRewound() {
		if(mCardsManager == null) {
			return;
		}
        DiscoverObject object = mAdapter.getItem(mCardsManager.getTopPosition());
        if(object == null) {
        	return;
		}

		if(object.getAccountId() == -1 || object.getAccountId() == -2) {
			AndroidUtilities.runOnUIThread(() -> {
				SwipeAnimationSetting.Builder setting = new SwipeAnimationSetting.Builder();
				setting.setDirection(Direction.Bottom);
				setting.setDuration(Duration.Fast.duration);
				setting.setInterpolator(new DecelerateInterpolator());
				mCardsManager.setSwipeAnimationSetting(setting.build());
				mCardsView.rewind();
			}, 300L);
			return;
		}
		mUndoSwipeReady = mCardsManager.getTopPosition() > 0;
		mUndoSwipe.setAlpha(mUndoSwipeReady ? 1.0f : 0.7f);
		if(Prefs.getInt("userFreeUndoSwipesCounter", 0) > 0) {
			mUndoSwipeBadge.setAlpha(mUndoSwipeReady ? 1.0f : 0.7f);
		}
		mHelper.deleteCardsAccount(object.getAccountId());

		WorkLauncher.scheduleCardsSwipeUndo(object.getAccountId());
    }

    /**
     * Each swipe resets the buttons and, for non-subscribers, counts toward the limit: a count of
     * 100 becomes 101 and locks swiping. When the top position reaches the item count the last
     * card is gone, so the stack is cleared and a new batch is fetched.
     */
    @Override
    public void onCardSwiped(Direction direction) {
        mLike.setPressed(false);
        mDisLike.setPressed(false);
        mLike.setEnabled(true);
        mDisLike.setEnabled(true);
        if(!Prefs.getBoolean("userSubscriptionActive", false)) {
			int swipeCount = Prefs.getInt("preferencesSwipeCount", 0) + 1;
			Prefs.putInt("preferencesSwipeCount", swipeCount);
			if (swipeCount > 100) {
				onSwipesEmpty();
			}
		}
        mUndoSwipeReady = mCardsManager.getTopPosition() > 0;
        mUndoSwipe.setAlpha(mUndoSwipeReady ? 1.0f : 0.7f);
		if(Prefs.getInt("userFreeUndoSwipesCounter", 0) > 0) {
			mUndoSwipeBadge.setAlpha(mUndoSwipeReady ? 1.0f : 0.7f);
		}

        if(mCardsManager.getTopPosition() == mAdapter.getItemCount()) {
            getAdapter().clear();
            fetchDiscoverData();
        }
    }

    /**
     * The large-text preference is read once here; onNsfwAlert reads it again directly for the
     * button size.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFontSizeLarge = Prefs.getBoolean("preferenceTextSizeLarge", false);
        return inflater.inflate(R.layout.fragment_cards, container, false);
    }

    /**
     * Must remove every id added in initViews, and the two the cards adapter adds when it is made.
     * Pending handler messages are also dropped so the timeout and banner slides do not run after
     * destruction.
     */
    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUserKeyChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localGeneralSettingsUpdated);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterCards);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localTordSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localChatSpotTaken);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentNewTheme);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateProfileInformationDiscover);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentLikeButtonClicked);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentDisLikeButtonClicked);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentUpdateCardByAccountId);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentUndoSwipeButtonClicked);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentSuperLikeButtonClicked);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentUpdateSwipesEmpty);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentUpdateSwipesFilled);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentShowNearbyUsers);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localSubscriptionSuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localCardsMatched);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentSuperLikeContinue);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localUpdateSmallProfileImageInApp);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentSkipButtonClicked);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentUserLikedYou);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.cardsFragmentStartHelpTour);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.filterCardsUpdateProfilePicture);
		NotificationCenter.getInstance().removeObserver(this, NotificationCenter.localCloseTargetCard);
		if(mAdapter != null) {
			NotificationCenter.getInstance().removeObserver(mAdapter, NotificationCenter.localInterestsUpdated);
			NotificationCenter.getInstance().removeObserver(mAdapter, NotificationCenter.revealPersonalityInAdapter);
		}
        if(mHandler != null) {
        	mHandler.removeCallbacksAndMessages(null);
		}
        if(mNetworkHandler != null) {
			mNetworkHandler.removeCallbacksAndMessages(null);
		}
        super.onDestroy();
    }

	/**
	 * Public and guarded field by field, since callers in the request callbacks and the
	 * connectivity handler may run before or after the views exist. It cancels the timeout, shows
	 * the error icon and puts the given button text, normally try-again, where onRetry will read
	 * it.
	 */
	public void onError(String desc, String button) {
		if(getActivity() != null) {
			if(getView() == null) {
				return;
			}
			if(mHandler != null) {
				mHandler.removeMessages(1);
			}
			if(mErrorImageView != null) {
				mErrorImageView.setImageResource(R.drawable.into_ic_error);
			}

			if(mErrorDescription != null) {
				mErrorDescription.setText(desc);
			}

			if(mErrorButton != null) {
				mErrorButton.setText(button);
			}

			if(mMultiStateView != null) {
				mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
			}
		}
	}

	/**
	 * position is the picture page of the card, not an adapter position, and is passed as the page
	 * extra; the card opened is always the top one and ids -1 and -2 never open. Five shared views
	 * are always paired with their transition names, and the like badge and masked-vibes count are
	 * added only when visible.
	 */
	public void onItemClicked(CardsAdapter.CardsHolder holder, int position) {
		if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
			return;
		}
		DiscoverObject object = mAdapter.getItem(mCardsManager.getTopPosition());
		if(object.getAccountId() == -1 || object.getAccountId() == -2) {
			return;
		}

		DareApp.getAmplitude().track("card_view_profile_clicked");
		object.setCardCurrentPage(position);
		ActivityOptionsCompat options;
		Intent intent = new Intent(_mActivity, ViewCardActivity.class);
		intent.putExtra("object", object);
		intent.putExtra("page", position);
		Pair<View, String> sharedView1 = Pair.create(mLike, "like");
		Pair<View, String> sharedView2 = Pair.create(mSuperLike, "superLike");
		Pair<View, String> sharedView3 = Pair.create(mDisLike, "dislike");
		Pair<View, String> sharedView4 = Pair.create(mLikeAnimation, "likeAnim");
		Pair<View, String> sharedView5 = Pair.create(mDisLikeAnimation, "dislikeAnim");
		if(mLikeBadge.getVisibility() == View.VISIBLE && holder.mMaskCount.getVisibility() == View.VISIBLE) {
			Pair<View, String> sharedView6 = Pair.create(mLikeBadge, "likeBadge");
			Pair<View, String> sharedView7 = Pair.create(holder.mMaskCount, "maskedVibes");
			options = ActivityOptionsCompat.makeSceneTransitionAnimation(_mActivity, sharedView1, sharedView2,
					sharedView3, sharedView4, sharedView5, sharedView6, sharedView7);
		} else if(mLikeBadge.getVisibility() == View.VISIBLE) {
			Pair<View, String> sharedView6 = Pair.create(mLikeBadge, "likeBadge");
			options = ActivityOptionsCompat.makeSceneTransitionAnimation(_mActivity, sharedView1, sharedView2,
					sharedView3, sharedView4, sharedView5, sharedView6);
		} else if (holder.mMaskCount.getVisibility() == View.VISIBLE) {
			Pair<View, String> sharedView6 = Pair.create(holder.mMaskCount, "maskedVibes");
			options = ActivityOptionsCompat.makeSceneTransitionAnimation(_mActivity, sharedView1, sharedView2,
					sharedView3, sharedView4, sharedView5, sharedView6);
		} else {
			options = ActivityOptionsCompat.makeSceneTransitionAnimation(_mActivity, sharedView1, sharedView2,
					sharedView3, sharedView4, sharedView5);
		}

		startActivity(intent, options.toBundle());
	}

	/**
	 * Shows a non-cancelable dialog for an NSFW picture. Confirming clears the flag of that page
	 * on the matching card (0 is the main picture, 1 to 3 the extras) and stays on the page; a
	 * ticked box stores alwaysShowNSFW 1 but never clears it. Cancelling moves off the page: with
	 * storyLength 3, page 1 and swipeDirection 2 go to 2, page 2 forward stays at 2, and backward
	 * from 1 or 2 gives 0 or 1.
	 */
	@SuppressWarnings("all")
	public void onNsfwAlert(final DiscoverObject object, final int page, final int swipeDirection) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity, R.style.MyDialogTheme);
        final View alertView = LayoutInflater.from(_mActivity).inflate(mFontSizeLarge ?
                R.layout.into_alert_view_dark_nsfw_large : R.layout.into_alert_view_dark_nsfw, null);
        builder.setView(alertView);
        String title = getString(R.string.into_alert_nsfw);
        String desc = getString(R.string.into_alert_nsfw_desc);
		final CheckBox checkBox = (CheckBox) ViewUtil.findById(alertView, R.id.check_box);
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checkBox.setSelected(isChecked));
		((TextView) ViewUtil.findById(alertView, R.id.into_title_error)).setText(title);
		((TextView) ViewUtil.findById(alertView, R.id.into_desc_error1)).setText(desc);
		builder.setPositiveButton(R.string.into_btn_view_nsfw, (dialog, which) -> {
			if (checkBox.isChecked()) {
				Prefs.putInt("alwaysShowNSFW", 1);
			}
			if(mAdapter == null) {
				return;
			}
			for(int i = 0; i < mAdapter.getItemCount(); ++i) {
				DiscoverObject localObject = mAdapter.getItem(i);
				if(localObject == null) continue;
				if(localObject.getAccountId() == object.getAccountId()) {
					if(page == 0) {
						localObject.setProfilePictureIsNSFW(0);
					} else if(page == 1) {
						localObject.setUserProfilePictureExtra1IsNSFW(0);
					} else if(page == 2) {
						localObject.setUserProfilePictureExtra2IsNSFW(0);
					} else if(page == 3) {
						localObject.setUserProfilePictureExtra3IsNSFW(0);
					}
					localObject.setCardCurrentPage(page);
					mAdapter.notifyItemChanged(i);
					break;
				}
			}
		});
		builder.setNegativeButton(R.string.into_btn_cancel, (dialog, which) -> {
			if(mAdapter == null) {
				return;
			}
			int pageToReturn = page;
			int storyLength = object.getStoryLength();
			if(swipeDirection == 2) {
				pageToReturn++;
				if(pageToReturn >= (storyLength - 1)) {
                    pageToReturn = storyLength - 1;
                }
			} else {
                if(pageToReturn - 1 <= 0) {
                    pageToReturn = 0;
                } else {
                    pageToReturn--;
                }
            }
			for(int i = 0; i < mAdapter.getItemCount(); ++i) {
				DiscoverObject localObject = mAdapter.getItem(i);
				if(localObject == null) continue;
				if(localObject.getAccountId() == object.getAccountId()) {
					localObject.setCardCurrentPage(pageToReturn);
					mAdapter.notifyItemChanged(i);
					break;
				}
			}
		});
		builder.setCancelable(false);
        // Button text is set in pixels from dp: 14, or 15 with large text, on phones and 17 or 18
        // on both tablet options. The buttons are styled after show(), since getButton returns
        // them only once the dialog is shown.
        float fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 15 : 14);
        if(AndroidUtilities.getTabletOption() == 1) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        } else if(AndroidUtilities.getTabletOption() == 2) {
            fontSize = AndroidUtilities.dp(Prefs.getBoolean("preferenceTextSizeLarge", false) ? 18 : 17);
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(_mActivity, R.color.into_btn_alert_cancel));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

	/**
	 * Only the undo flag is saved; the card stack itself is fetched again after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("undoSwipeReady", mUndoSwipeReady);
	}

	public void onShowMaskExplainDialog(String explanation) {
		NotificationCenter.getInstance().postNotificationName(NotificationCenter.showMaskVibeExplainDialog,
				explanation);
    }

	public void onShowMaskRegister() {
		NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
	}

	/**
	 * Needs a key, and ignores cards with ids -1 and -2 before opening the NSFW alert.
	 */
	public void onShowNsfwDialog(DiscoverObject object, int position, int swipeDirection) {
		if(TextUtils.isEmpty(Prefs.getString("userKey", null))) {
        	NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
        	return;
		}
		if(object.getAccountId() == -1 || object.getAccountId() == -2) {
			return;
		}
		onNsfwAlert(object, position, swipeDirection);
    }

	/**
	 * Posts power dialog 0 with the top position and that card's small picture, or an empty string
	 * when no card is at the top.
	 */
	public void onShowPersonalityClicked(DiscoverObject object) {
		if(TextUtils.isEmpty(Prefs.getString("userKey",null))) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.showRegisterDialog);
			return;
		}

		DareApp.getAmplitude().track("card_reveal_personality_clicked");

		DiscoverObject discoverObject = mAdapter.getItem(mCardsManager.getTopPosition());

		if(discoverObject == null) {
			NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 0,
					mCardsManager.getTopPosition(), "");
			return;
		}

		NotificationCenter.getInstance().postNotificationName(NotificationCenter.showPowerDialog, 0,
				mCardsManager.getTopPosition(), discoverObject.getProfilePictureSmall());
	}

	/**
	 * initViews runs before initDrawables because the drawables are applied to views that
	 * initViews looks up.
	 */
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
        initDrawables();
    }

	/**
	 * Fetches first, which does nothing while cards remain, then repeats the swipe-limit
	 * housekeeping of initViews so an expired lock is lifted and a running one is shown again
	 * whenever the fragment becomes visible.
	 */
	@Override
	public void onVisible() {
		super.onVisible();
		fetchDiscoverData();
		if(!Prefs.getBoolean("userSubscriptionActive", false)) {
			long timeOut = Prefs.getLong("preferencesSwipeTypeTimeOut", 0);
			long currentTime = AndroidUtilities.getCurrentTime();
			if(currentTime > timeOut) {
				Prefs.remove("preferencesSwipeType2");
				Prefs.remove("preferencesSwipeTypeTimeOut");
				if(Prefs.getInt("preferencesSwipeTypeCount2", 0) >= 3) {
					Prefs.remove("preferencesSwipeTypeCount2");
				}
			}
			if(Prefs.getInt("preferencesSwipeCount", 0) > 100) {
				timeOut = Prefs.getLong("preferencesSwipeTimeOut", 0);
				if(timeOut > currentTime) {
					onSwipesEmpty();
				} else {
					Prefs.remove("preferencesSwipeCount");
					Prefs.remove("preferencesSwipeTimeOut");
				}
			}
		}
	}

}
