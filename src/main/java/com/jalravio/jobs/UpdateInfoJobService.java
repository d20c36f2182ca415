/*
 * Runs as a WorkManager Worker that sends a user's edited profile fields and up to three extra
 * profile pictures to the server. doWork copies the input data into fields, then fetchData checks
 * the stored upload-token timeout and calls authorizeAccount first when the timeout is missing or
 * past. With current tokens, fetchData queues the picture uploads and then sendLastRequest on one
 * single-thread executor, so the profile request runs after every upload queued before it. The
 * fields are written on the worker thread and read by the tasks on the executor thread. onError
 * retries the whole fetch once with fresh authorization, then posts an upload-failed notification;
 * success is reported through notifications built from the server response.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.backblaze.api.B2API;
import com.jalravio.backblaze.models.B2UploadRequest;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.FileUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoJobService extends Worker {

	/**
	 * Change flags read from the input data in doWork; each one decides whether its value goes
	 * into the profile request, and the three picture flags also decide which uploads are queued.
	 */
	private boolean isBodyTypeUpdated;
	private boolean isPersonalityUpdated;
	private boolean isSexualOrientationUpdated;
	private boolean isGenderUpdated;
	private boolean isBodyHeightUpdated;
	private boolean isMeasurementPreferenceUpdated;
	private boolean isProfileTypeUpdated;
	private boolean isPlatformGoalUpdated;
	private boolean isPaidChatUpdated;
	private boolean isPaidChatDurationUpdated;
	private boolean isPaidTordUpdated;
	private boolean isPaidMediaUpdated;
	private boolean isShowCountryUpdated;
	private boolean isShowNearbyUpdated;
	private boolean isShowAgeUpdated;
	private boolean isRelationshipUpdated;
	private boolean isWorkUpdated;
	private boolean isBioUpdated;
	private boolean isCountryUpdated;
	private boolean isProfilePicture1Updated;
	private boolean isProfilePicture2Updated;
	private boolean isProfilePicture3Updated;
	private boolean isLimitsUpdated;
	private boolean isLikesUpdated;
	private boolean isInterestsUpdated;
	private boolean isCompletedPercentageUpdated;


	/**
	 * SHA-1 hex ids for the three picture slots, set in fetchData only for a slot that has a file
	 * to upload. The same id names the uploaded objects and is sent to the server, which keeps the
	 * request and the stored files matched.
	 */
	private String mExtraProfileId1;
	private String mExtraProfileId2;
	private String mExtraProfileId3;


	/**
	 * Values read from the input data; ints default to 0 and strings are null when their key is
	 * absent.
	 */
	private int bodyType;
	private int personality;
	private int sexualOrientation;
	private int gender;
	private int bodyHeight;
	private int measurementPreference;
	private int showCountry;
	private int showNearby;
	private int showAge;
	private int relationShip;
	private int profileType;
	private int platformGoal;
	private String userPaidChat;
	private String userPaidChatDuration;
	private String userPaidTord;
	private String userPaidMedia;
	private String work;
	private String bio;
	private String country;
	private String profilePicture1;
	private String profilePicture2;
	private String profilePicture3;
	private String profilePicture1Medium;
	private String profilePicture2Medium;
	private String profilePicture3Medium;
	private int profileCompletedPercentage;
	private String profilePictureBlurred1;
	private String profilePictureBlurred2;
	private String profilePictureBlurred3;

	/**
	 * A slot's blurred copy is uploaded, and its NSFW parameter sent, only when this equals
	 * exactly 1.
	 */
	private int profilePictureIsNsfw1;
	private int profilePictureIsNsfw2;
	private int profilePictureIsNsfw3;

	private String userLimits;
	private String userLikes;
	private String userInterests;
	/**
	 * Object keys in the upload bucket, built from the slot id in fetchData before the upload
	 * tasks that read them are queued.
	 */
	private String extraFileName1;
	private String extraFileNameMedium1;
	private String extraFileName2;
	private String extraFileNameMedium2;
	private String extraFileName3;
	private String extraFileNameMedium3;
	private String extraFileName1NSFW;
	private String extraFileName2NSFW;
	private String extraFileName3NSFW;

	/**
	 * Volatile because onError can replace it from the executor thread while doWork is waiting on
	 * it from the worker thread; doWork re-reads it to wait on the newest executor.
	 */
	private volatile ExecutorService executor;

	public UpdateInfoJobService(@NonNull Context appContext, @NonNull WorkerParameters params) {
		super(appContext, params);

	}

	/**
	 * Counts retries; onError allows one fresh fetch when this is 0 and treats any later failure
	 * as final.
	 */
	private int mRetries;

	/**
	 * Fetches upload tokens and hands them to AndroidUtilities.encryptTokens, then calls fetchData
	 * again so it re-reads the stored timeout. A success of 0, an empty bbTokensUpload array or
	 * any exception during parsing all go to onError.
	 */
	private void authorizeAccount() {
		try {
			String result = AndroidUtilities.getAuthTokens();
			JSONObject jObject = new JSONObject(result);
			int response = jObject.getInt("success");
			if (response == 0) {
				onError();
			} else {
				JSONArray jsonArray = jObject.getJSONArray("bbTokensUpload");
				if (jsonArray.length() == 0) {
					onError();
				} else {
					AndroidUtilities.encryptTokens(jsonArray);
					fetchData();
				}
			}
		} catch (Exception e) {
			onError();
		}
	}

	/**
	 * Submitted after the upload tasks, so on the single-thread executor it runs only once they
	 * have returned.
	 */
	private final Runnable sendLastRequestRunnable = this::sendLastRequest;

	/**
	 * Each upload task takes a random token pair, builds a B2UploadRequest from its first two
	 * entries, and uploads one local file under the key fetchData built for it. A JSONException
	 * from the tokens goes to onError; any other exception stays in the Future that submit returns
	 * and does not reach onError.
	 */
	private final Runnable profilePicture1Runnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePicture1), extraFileName1);
		} catch (JSONException e) {
			onError();
		}
	};

	/**
	 * Same pattern for slot 1's medium-size file.
	 */
	private final Runnable profilePicture1MediumRunnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePicture1Medium), extraFileNameMedium1);
		} catch (JSONException e) {
			onError();
		}
	};

	/**
	 * Same pattern for slot 1's blurred file; queued only when slot 1 is flagged NSFW.
	 */
	private final Runnable profilePicture1NsfwRunnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePictureBlurred1), extraFileName1NSFW);
		} catch (JSONException e) {
			onError();
		}
	};

	/**
	 * Same pattern for slot 2's full-size file.
	 */
	private final Runnable profilePicture2Runnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePicture2), extraFileName2);
		} catch (JSONException e) {
			onError();
		}
	};

	/**
	 * Same pattern for slot 2's medium-size file.
	 */
	private final Runnable profilePicture2MediumRunnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePicture2Medium), extraFileNameMedium2);
		} catch (JSONException e) {
			onError();
		}
	};


	/**
	 * Same pattern for slot 2's blurred file; queued only when slot 2 is flagged NSFW.
	 */
	private final Runnable profilePicture2NsfwRunnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePictureBlurred2), extraFileName2NSFW);
		} catch (JSONException e) {
			onError();
		}
	};

	/**
	 * Same pattern for slot 3's full-size file.
	 */
	private final Runnable profilePicture3Runnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePicture3), extraFileName3);
		} catch (JSONException e) {
			onError();
		}
	};

	/**
	 * Same pattern for slot 3's medium-size file.
	 */
	private final Runnable profilePicture3MediumRunnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePicture3Medium), extraFileNameMedium3);
		} catch (JSONException e) {
			onError();
		}
	};

	/**
	 * Same pattern for slot 3's blurred file; queued only when slot 3 is flagged NSFW.
	 */
	private final Runnable profilePicture3NsfwRunnable = () -> {
		try {
			String[] tokens = AndroidUtilities.getRandomTokens();
			B2UploadRequest request = new B2UploadRequest(tokens[0], tokens[1]);
			B2API.uploadFile(request, new File(profilePictureBlurred3), extraFileName3NSFW);
		} catch (JSONException e) {
			onError();
		}
	};


	/**
	 * Either reauthorizes or queues all the work; it never waits for the queued tasks itself.
	 */
	private void fetchData() {
		try {
			long time = Prefs.getLong("authorizationTokenTimeOut4", 0);
			long current = AndroidUtilities.getCurrentTime();
			// A stored value of 0 means the key is absent, for example after onError removed it,
			// so authorization runs before anything is uploaded.
			if (time == 0 || current > time) {
				authorizeAccount();
			} else {
				// A new executor for each pass, so a retry after onError never submits to the
				// executor that was shut down.
				executor = Executors.newSingleThreadExecutor();
				// A slot is uploaded only when it is flagged and has a local path; a flagged slot
				// with an empty path is left for sendLastRequest, which clears it on the server.
				if (isProfilePicture1Updated && !TextUtils.isEmpty(profilePicture1)) {
					// The raw id joins current time, NotificationCenter.randomId, the device id
					// and a random number from 0 to 10000, then is hashed to 40 hex characters,
					// giving keys such as avatars/<40 hex>.jpg, avatars/<40 hex>_medium.jpg and
					// avatars/<40 hex>_nsfw.jpg.
					mExtraProfileId1 = AndroidUtilities.getCurrentTime() + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + Math.round(Math.random() * 10000);
					mExtraProfileId1 = convertToSha(mExtraProfileId1);
					extraFileName1 = "avatars/" + mExtraProfileId1 + ".jpg";
					extraFileNameMedium1 = "avatars/" + mExtraProfileId1 + "_medium.jpg";
					extraFileName1NSFW = "avatars/" + mExtraProfileId1 + "_nsfw.jpg";
					// The keys are assigned before submit, and submit orders those writes before
					// the task runs, so the task reads the new key.
					executor.submit(profilePicture1Runnable);
					executor.submit(profilePicture1MediumRunnable);
					if (profilePictureIsNsfw1 == 1)
						executor.submit(profilePicture1NsfwRunnable);
				}
				if (isProfilePicture2Updated && !TextUtils.isEmpty(profilePicture2)) {
					mExtraProfileId2 = AndroidUtilities.getCurrentTime() + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + Math.round(Math.random() * 10000);
					mExtraProfileId2 = convertToSha(mExtraProfileId2);
					extraFileName2 = "avatars/" + mExtraProfileId2 + ".jpg";
					extraFileNameMedium2 = "avatars/" + mExtraProfileId2 + "_medium.jpg";
					extraFileName2NSFW = "avatars/" + mExtraProfileId2 + "_nsfw.jpg";
					executor.submit(profilePicture2Runnable);
					executor.submit(profilePicture2MediumRunnable);
					if (profilePictureIsNsfw2 == 1) {
						executor.submit(profilePicture2NsfwRunnable);
					}
				}
				if (isProfilePicture3Updated && !TextUtils.isEmpty(profilePicture3)) {
					mExtraProfileId3 = AndroidUtilities.getCurrentTime() + "-" + NotificationCenter.randomId + "-" + AndroidUtilities.getID() + "-" + Math.round(Math.random() * 10000);
					mExtraProfileId3 = convertToSha(mExtraProfileId3);
					extraFileName3 = "avatars/" + mExtraProfileId3 + ".jpg";
					extraFileNameMedium3 = "avatars/" + mExtraProfileId3 + "_medium.jpg";
					extraFileName3NSFW = "avatars/" + mExtraProfileId3 + "_nsfw.jpg";
					executor.submit(profilePicture3Runnable);
					executor.submit(profilePicture3MediumRunnable);
					if (profilePictureIsNsfw3 == 1)
						executor.submit(profilePicture3NsfwRunnable);
				}
				// Queued last even when no picture was queued, so the profile fields are still
				// sent.
				executor.submit(sendLastRequestRunnable);
				// shutdown only stops new submissions; already queued tasks still run. fetchData
				// does not wait for them; doWork waits for the executor to terminate.
				executor.shutdown();
			}
		} catch (Exception e) {
			Log.d("UpdateInfoJobService", "ERROR A== " + e.getLocalizedMessage());
			FirebaseCrashlytics.getInstance().recordException(e);
			onError();
		}
	}

	/**
	 * Handles a failure anywhere in authorization, token parsing or uploads. shutdownNow
	 * interrupts the running task and drops the queued ones, including the final profile request.
	 */
	private void onError() {
		if (executor != null) {
			executor.shutdownNow();
		}
		// Removing the timeout makes the next fetchData see 0 and authorize again instead of
		// reusing the stored tokens.
		Prefs.remove("authorizationTokenTimeOut4");
		// First failure: mRetries goes from 0 to 1 and the whole pass restarts; on the second
		// failure only the failed notification is posted.
		if (mRetries == 0) {
			mRetries++;
			fetchData();
		} else {
			onErrorMedia();
		}
	}

	private void onErrorMedia() {
		// Posted through runOnUIThread so listeners receive it on the UI thread, whichever thread
		// failed.
		AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.editProfileInfoFragmentUploadFailed));
	}

	/**
	 * Builds one updateProfileInfo request from the flagged fields only; every flagged field
	 * except the completed percentage sets shouldAdd.
	 */
	private void sendLastRequest() {
		try {
			RequestParams params = new RequestParams();
			params.add("action", "updateProfileInfo");
			params.add("userKey", Prefs.getString("userKey", null));
			params.add("appVersionCode", String.valueOf(471));
			params.add("appKey", "YOUR_APP_KEY");
			boolean shouldAdd = false;
			if (isBodyTypeUpdated) {
				params.add("infoBodyType", String.valueOf(bodyType));
				shouldAdd = true;
			}
			if (isPersonalityUpdated) {
				params.add("infoPersonality", String.valueOf(personality));
				shouldAdd = true;
			}
			if (isSexualOrientationUpdated) {
				params.add("infoSexuality", String.valueOf(sexualOrientation));
				shouldAdd = true;
			}
			if (isGenderUpdated) {
				params.add("userGender", String.valueOf(gender));
				shouldAdd = true;
			}
			if (isBodyHeightUpdated) {
				params.add("infoBodyHeight", String.valueOf(bodyHeight));
				shouldAdd = true;
			}
			if (isMeasurementPreferenceUpdated) {
				params.add("infoMeasurement", String.valueOf(measurementPreference));
				shouldAdd = true;
			}
			if (isProfileTypeUpdated) {
				params.add("userProfileType", String.valueOf(profileType));
				shouldAdd = true;
			}
			if (isPaidChatUpdated) {
				params.add("userPaidChat", userPaidChat);
				shouldAdd = true;
			}
			if (isPaidChatDurationUpdated) {
				params.add("userPaidChatDuration", userPaidChatDuration);
				shouldAdd = true;
			}
			if (isPaidTordUpdated) {
				params.add("userPaidTord", userPaidTord);
				shouldAdd = true;
			}
			if (isPaidMediaUpdated) {
				params.add("userPaidMedia", userPaidMedia);
				shouldAdd = true;
			}
			if (isShowCountryUpdated) {
				params.add("infoShowCountry", String.valueOf(showCountry));
				shouldAdd = true;
			}
			if (isShowNearbyUpdated) {
				params.add("infoShowNearby", String.valueOf(showNearby));
				shouldAdd = true;
			}
			if (isShowAgeUpdated) {
				params.add("infoShowAge", String.valueOf(showAge));
				shouldAdd = true;
			}
			if (isRelationshipUpdated) {
				params.add("infoRelationship", String.valueOf(relationShip));
				shouldAdd = true;
			}
			if (isWorkUpdated) {
				params.add("infoWork", work);
				shouldAdd = true;
			}
			if (isBioUpdated) {
				params.add("userProfileBio", bio);
				shouldAdd = true;
			}
			if (isCountryUpdated) {
				params.add("infoCountry", country);
				shouldAdd = true;
			}
			if (isLimitsUpdated) {
				params.add("userLimits", userLimits);
				shouldAdd = true;
			}
			if (isLikesUpdated) {
				params.add("userLikes", userLikes);
				shouldAdd = true;
			}
			if (isInterestsUpdated) {
				params.add("userInterests", userInterests);
				shouldAdd = true;
			}
			if (isPlatformGoalUpdated) {
				params.add("platformGoal", String.valueOf(platformGoal));
				shouldAdd = true;
			}
			// A slot with a local file sends the hashed id used in its object keys, plus the NSFW
			// parameter only when it equals 1. A flagged slot without a file sends an empty id and
			// "0", which clears the slot.
			if (isProfilePicture1Updated) {
				if (!TextUtils.isEmpty(profilePicture1)) {
					params.add("userProfilePictureExtra1", mExtraProfileId1);
					if (profilePictureIsNsfw1 == 1)
						params.add("userProfilePictureExtra1IsNSFW", String.valueOf(profilePictureIsNsfw1));
				} else {
					params.add("userProfilePictureExtra1", "");
					params.add("userProfilePictureExtra1IsNSFW", "0");
				}
				shouldAdd = true;
			}
			if (isProfilePicture2Updated) {
				if (!TextUtils.isEmpty(profilePicture2)) {
					params.add("userProfilePictureExtra2", mExtraProfileId2);
					if (profilePictureIsNsfw2 == 1)
						params.add("userProfilePictureExtra2IsNSFW", String.valueOf(profilePictureIsNsfw2));
				} else {
					params.add("userProfilePictureExtra2", "");
					params.add("userProfilePictureExtra2IsNSFW", "0");
				}
				shouldAdd = true;
			}
			if (isProfilePicture3Updated) {
				if (!TextUtils.isEmpty(profilePicture3)) {
					params.add("userProfilePictureExtra3", mExtraProfileId3);
					if (profilePictureIsNsfw3 == 1)
						params.add("userProfilePictureExtra3IsNSFW", String.valueOf(profilePictureIsNsfw3));
				} else {
					params.add("userProfilePictureExtra3", "");
					params.add("userProfilePictureExtra3IsNSFW", "0");
				}
				shouldAdd = true;
			}
			// The percentage alone is enough to send a request. Example: only
			// is_update_completed_percentage true sends just that value; only bio flagged sends
			// bio without the percentage, so the default of 50 is not used.
			if (isCompletedPercentageUpdated) {
				params.add("userProfileCompletedPercentage", String.valueOf(profileCompletedPercentage));
			} else if (!shouldAdd) {
				// nothing changed, no request needed
				return;
			}
			// Only a success value of 1 changes state; any other value changes no Prefs and posts
			// no notification.
			request.executeSync(params, new request.getResponseListener() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						int success = response.getInt("success");
						if (success == 1) {
							// Compares against gender even when is_update_gender was false; gender
							// then holds the input value or its default of 0.
							if (gender == 6) {
								Prefs.putBoolean("changeGenderCheckRunOneTime", true);
							}
							if (isProfilePicture1Updated) {
								String profilePictureExtra1Medium = null;
								String url1;
								// A public URL needs both a local path and an id; otherwise the
								// stored URLs for the slot are removed, which matches a cleared
								// slot.
								if (TextUtils.isEmpty(profilePicture1) || TextUtils.isEmpty(mExtraProfileId1)) {
									url1 = null;
								} else
									url1 = mExtraProfileId1;

								if (!TextUtils.isEmpty(url1)) {
									// The local full, medium and blurred files are deleted only
									// after the server accepted the request, so a failed request
									// leaves them available.
									FileUtil.deleteFile(profilePicture1);
									FileUtil.deleteFile(profilePicture1Medium);
									FileUtil.deleteFile(profilePictureBlurred1);

									profilePictureExtra1Medium = "https://cdn3.example/file/bucket/avatars/" + url1 + "_medium.jpg";
									url1 = "https://cdn3.example/file/bucket/avatars/" + url1 + ".jpg";
									Log.d("UpdateInfoJobService", "userProfilePictureExtra1 == " + url1);
									Prefs.putString("userProfilePictureExtra1", url1);
									Prefs.putString("userProfilePictureExtra1Medium", profilePictureExtra1Medium);
								} else {
									Prefs.remove("userProfilePictureExtra1");
									Prefs.remove("userProfilePictureExtra1Medium");
								}

								String finalProfilePictureExtra1Medium = profilePictureExtra1Medium;
								// The medium URL is copied into a final local because the lambda
								// can capture only effectively final variables; it is null when
								// the slot was cleared.
								AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.editProfileInfoFragmentUploadSuccess, profilePicture1, profilePicture1Medium, profilePictureIsNsfw1, profilePictureBlurred1, finalProfilePictureExtra1Medium));
							}

							if (isProfilePicture2Updated) {
								String profilePictureExtra2Medium = null;
								String url2;
								if (TextUtils.isEmpty(profilePicture2) || TextUtils.isEmpty(mExtraProfileId2)) {
									url2 = null;
								} else
									url2 = mExtraProfileId2;

								if (!TextUtils.isEmpty(url2)) {
									FileUtil.deleteFile(profilePicture2);
									FileUtil.deleteFile(profilePicture2Medium);
									FileUtil.deleteFile(profilePictureBlurred2);
									profilePictureExtra2Medium = "https://cdn3.example/file/bucket/avatars/" + url2 + "_medium.jpg";
									url2 = "https://cdn3.example/file/bucket/avatars/" + url2 + ".jpg";
									Log.d("UpdateInfoJobService", "userProfilePictureExtra2 == " + url2);
									Prefs.putString("userProfilePictureExtra2", url2);
									Prefs.putString("userProfilePictureExtra2Medium", profilePictureExtra2Medium);
								} else {
									Prefs.remove("userProfilePictureExtra2");
									Prefs.remove("userProfilePictureExtra2Medium");
								}

								String finalProfilePictureExtra2Medium = profilePictureExtra2Medium;
								// Same notification for slot 2; the local path fields are still
								// passed even though their files were deleted above.
								AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.editProfileInfoFragmentUploadSuccess, profilePicture2, profilePicture2Medium, profilePictureIsNsfw2, profilePictureBlurred2, finalProfilePictureExtra2Medium));
							}

							if (isProfilePicture3Updated) {
								String profilePictureExtra3Medium = null;
								String url3;
								if (TextUtils.isEmpty(profilePicture3) || TextUtils.isEmpty(mExtraProfileId3)) {
									url3 = null;
								} else
									url3 = mExtraProfileId3;

								if (!TextUtils.isEmpty(url3)) {
									FileUtil.deleteFile(profilePicture3);
									FileUtil.deleteFile(profilePicture3Medium);
									FileUtil.deleteFile(profilePictureBlurred3);

									profilePictureExtra3Medium = "https://cdn3.example/file/bucket/avatars/" + url3 + "_medium.jpg";
									url3 = "https://cdn3.example/file/bucket/avatars/" + url3 + ".jpg";
									Log.d("UpdateInfoJobService", "userProfilePictureExtra3 == " + url3);
									Prefs.putString("userProfilePictureExtra3", url3);
									Prefs.putString("userProfilePictureExtra3Medium", profilePictureExtra3Medium);
								} else {
									Prefs.remove("userProfilePictureExtra3");
									Prefs.remove("userProfilePictureExtra3Medium");
								}

								String finalProfilePictureExtra3Medium = profilePictureExtra3Medium;
								// Same notification for slot 3, with a null medium URL when the
								// slot was cleared.
								AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.editProfileInfoFragmentUploadSuccess, profilePicture3, profilePicture3Medium, profilePictureIsNsfw3, profilePictureBlurred3, finalProfilePictureExtra3Medium));
							}

							// Only the key's presence is checked; the stored balance always grows
							// by 50, whatever value rewardedCoins holds.
							if (response.has("rewardedCoins")) {
								int balance = Prefs.getInt("userCoins", 0);
								Prefs.putInt("userCoins", balance + 50);
								AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance().postNotificationName(NotificationCenter.localFragmentUpdateCreditAmount));
							}
						}
					} catch (JSONException e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}

				@Override
				public void onFailure(String message) {
					// A server failure posts the failed notification directly, without the single
					// retry that onError gives.
					onErrorMedia();
				}
			});
		} catch (Exception e) {

		}
	}

	// lowercase hex, two characters per byte
	private static String convertToHex(byte[] data) {
		// Builds the digest's hex string one character at a time, high half of each byte first.
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// The byte is promoted to int with its sign, and the mask keeps only the high nibble.
			// Example: byte 0xA5 (-91) gives 0xA, then b & 0x0F gives 5, producing "a5". The loop
			// body runs twice per byte, once with twoHalfBytes at 0 and once at 1.
			int halfByte = (b >>> 4) & 0x0F;
			int twoHalfBytes = 0;
			do {
				buf.append((0 <= halfByte) && (halfByte <= 9) ? (char) ('0' + halfByte) : (char) ('a' + (halfByte - 10)));
				halfByte = b & 0x0F;
			} while (twoHalfBytes++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Copies all input data into fields, with profileCompletedPercentage defaulting to 50, and
	 * starts fetchData on the worker thread. It then blocks until every executor created during
	 * the run has terminated.
	 */
	@NonNull
	@Override
	public Result doWork() {
		bodyType = getInputData().getInt("bodyType", 0);
		personality = getInputData().getInt("personality", 0);
		sexualOrientation = getInputData().getInt("sexualOrientation", 0);
		gender = getInputData().getInt("gender", 0);
		bodyHeight = getInputData().getInt("bodyHeight", 0);
		measurementPreference = getInputData().getInt("measurementPreference", 0);
		showCountry = getInputData().getInt("showCountry", 0);
		showNearby = getInputData().getInt("showNearby", 0);
		showAge = getInputData().getInt("showAge", 0);
		relationShip = getInputData().getInt("relationShip", 0);
		profileType = getInputData().getInt("profileType", 0);
		userPaidChat = getInputData().getString("paidChat");
		userPaidChatDuration = getInputData().getString("paidChatDuration");
		userPaidTord = getInputData().getString("paidTord");
		userPaidMedia = getInputData().getString("paidMedia");

		work = getInputData().getString("work");
		bio = getInputData().getString("bio");
		platformGoal = getInputData().getInt("platformGoal", 0);
		country = getInputData().getString("country");

		profilePicture1 = getInputData().getString("profilePicture1");
		profilePicture2 = getInputData().getString("profilePicture2");
		profilePicture3 = getInputData().getString("profilePicture3");

		profilePicture1Medium = getInputData().getString("profilePicture1Medium");
		profilePicture2Medium = getInputData().getString("profilePicture2Medium");
		profilePicture3Medium = getInputData().getString("profilePicture3Medium");

		profileCompletedPercentage = getInputData().getInt("profileCompletedPercentage", 50);

		userLimits = getInputData().getString("limits");
		userLikes = getInputData().getString("likes");
		userInterests = getInputData().getString("interests");

		profilePictureBlurred1 = getInputData().getString("profilePictureBlurred1");
		profilePictureBlurred2 = getInputData().getString("profilePictureBlurred2");
		profilePictureBlurred3 = getInputData().getString("profilePictureBlurred3");

		profilePictureIsNsfw1 = getInputData().getInt("profilePictureIsNsfw1", 0);
		profilePictureIsNsfw2 = getInputData().getInt("profilePictureIsNsfw2", 0);
		profilePictureIsNsfw3 = getInputData().getInt("profilePictureIsNsfw3", 0);

		isBodyTypeUpdated = getInputData().getBoolean("is_update_bodyType", false);
		isPersonalityUpdated = getInputData().getBoolean("is_update_personality", false);
		isSexualOrientationUpdated = getInputData().getBoolean("is_update_sexual_orientation", false);
		isGenderUpdated = getInputData().getBoolean("is_update_gender", false);
		isBodyHeightUpdated = getInputData().getBoolean("is_update_body_height", false);
		isMeasurementPreferenceUpdated = getInputData().getBoolean("is_update_measurementPreference", false);
		isShowAgeUpdated = getInputData().getBoolean("is_update_show_age", false);
		isRelationshipUpdated = getInputData().getBoolean("is_update_relationShip", false);
		isWorkUpdated = getInputData().getBoolean("is_update_work", false);
		isBioUpdated = getInputData().getBoolean("is_bio_updated", false);
		isCountryUpdated = getInputData().getBoolean("is_country_updated", false);
		isProfilePicture1Updated = getInputData().getBoolean("is_update_profilePicture1", false);
		isProfilePicture2Updated = getInputData().getBoolean("is_update_profilePicture2", false);
		isProfilePicture3Updated = getInputData().getBoolean("is_update_profilePicture3", false);
		isLimitsUpdated = getInputData().getBoolean("is_update_limits", false);
		isLikesUpdated = getInputData().getBoolean("is_update_likes", false);
		isInterestsUpdated = getInputData().getBoolean("is_update_interests", false);
		isShowCountryUpdated = getInputData().getBoolean("is_update_show_country", false);
		isShowNearbyUpdated = getInputData().getBoolean("is_update_show_nearby", false);
		isProfileTypeUpdated = getInputData().getBoolean("is_update_profile_type", false);
		isPlatformGoalUpdated = getInputData().getBoolean("is_update_platform_goal", false);
		isPaidChatUpdated = getInputData().getBoolean("is_update_paid_chat", false);
		isPaidChatDurationUpdated = getInputData().getBoolean("is_update_paid_chat_duration", false);
		isPaidTordUpdated = getInputData().getBoolean("is_update_paid_tord", false);
		isPaidMediaUpdated = getInputData().getBoolean("is_update_paid_media", false);
		isCompletedPercentageUpdated = getInputData().getBoolean("is_update_completed_percentage", false);

		fetchData();
		ExecutorService current;
		// Waits on the executor seen at the time, then checks whether onError replaced it while
		// waiting. Example: a failed upload shuts executor A and fetchData installs B, so the loop
		// waits on B too and ends only when the field stops changing. When fetchData created no
		// executor, the field stays null and the loop exits at once.
		do {
			current = executor;
			if (current != null) {
				try {
					current.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag and stops waiting; the method still returns
					// success.
					Thread.currentThread().interrupt();
					break;
				}
			}
		} while (current != executor);
		// doWork waits until the queued tasks finish. The result is always success. Failures
		// reach the UI only through the upload-failed notification, never through WorkManager's
		// retry.
		return Result.success();
	}

	/**
	 * Hashes the string with SHA-1 over its ISO-8859-1 bytes and returns 40 lowercase hex
	 * characters. NoSuchAlgorithmException is declared and reaches fetchData's catch, which calls
	 * onError.
	 */
	public String convertToSha(String password) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(password.getBytes(StandardCharsets.ISO_8859_1), 0, password.length());

		byte[] sha1hash = md.digest();

		return convertToHex(sha1hash);

	}
}
