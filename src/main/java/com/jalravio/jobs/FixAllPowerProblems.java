/*
 * Asks the server for the user's recorded earnings and works out corrected local counts of coins,
 * rewinds, super likes and boosts, then passes them to WorkLauncher.scheduleSyncPowersFromApp.
 * When the server returns no earnings records, each stored count is simply capped at its limit.
 * Otherwise each stored count above its limit is re-estimated from the summed server amounts for
 * its sub type, using a per-type divisor and a banded allowance. Nothing is scheduled when the
 * server reports failure or the JSON cannot be read, and the worker reports success whatever the
 * server answered.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixAllPowerProblems extends Worker {

	public FixAllPowerProblems(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@NonNull
	@Override
	public Result doWork() {
		Log.d("intoFixAllPowerProblems", "scheduling man");
		// Caps per power type; a stored count at or below its cap passes through unchanged in both
		// branches below.
		final int coinLimit = 500, rewindLimit = 70, superLikeLimit = 50, boostLimit = 40;
		RequestParams params = new RequestParams();
		params.add("action", "getAllEarnings");
		params.add("userKey", Prefs.getString("userKey", null));
		params.add("appKey", "YOUR_APP_KEY");
		// The request is made with executeSync; the listener's onSuccess or onFailure receives the
		// outcome.
		request.executeSync(params, new request.getResponseListener() {
			@Override
			public void onSuccess(JSONObject object) {
				try {
					// Any success value other than 1 falls through without scheduling anything.
					if (object.getInt("success") == 1) {
						JSONArray jsonArray = object.getJSONArray("results");
						// No earnings records: each stored count is capped, e.g. userCoins 620
						// becomes 500 while userRewinds 30 stays 30.
						if (jsonArray.length() == 0) {
							int coinsIncluded = Prefs.getInt("userCoins", 0);
							int rewindsIncluded = Prefs.getInt("userRewinds", 0);
							int superLikesIncluded = Prefs.getInt("userSuperLikes", 0);
							int boostsIncluded = Prefs.getInt("userBoosts", 0);

							coinsIncluded = coinsIncluded <= coinLimit ? coinsIncluded : coinLimit;
							rewindsIncluded = rewindsIncluded <= rewindLimit ? rewindsIncluded : rewindLimit;
							superLikesIncluded = superLikesIncluded <= superLikeLimit ? superLikesIncluded : superLikeLimit;
							boostsIncluded = boostsIncluded <= boostLimit ? boostsIncluded : boostLimit;

							WorkLauncher.scheduleSyncPowersFromApp(coinsIncluded, rewindsIncluded, superLikesIncluded, boostsIncluded);
						} else
						{
							// Earnings amounts are collected per sub type so each power can be
							// re-estimated from its own records.
							List<Integer> list_coins = new ArrayList<>();
							List<Integer> list_rewinds = new ArrayList<>();
							List<Integer> list_superLikes = new ArrayList<>();
							List<Integer> list_boosts = new ArrayList<>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String subtypeStr = jsonObject.getString("sub_type");
								String amountStr = jsonObject.getString("amount");
								// An empty sub_type or amount leaves 0, and a sub type of 0 or
								// anything outside 4..7 matches no branch, so that record is
								// dropped.
								int subtypeInt = 0;
								int amountInt = 0;
								if (!TextUtils.isEmpty(subtypeStr))
									subtypeInt = Integer.parseInt(subtypeStr);
								if (!TextUtils.isEmpty(amountStr))
									amountInt = Integer.parseInt(amountStr);

								// sub types 4..7: coin, rewind, super like and boost earnings
								if (subtypeInt == 4) {
									list_coins.add(amountInt);
								} else if (subtypeInt == 5) {
									list_rewinds.add(amountInt);
								} else if (subtypeInt == 6) {
									list_superLikes.add(amountInt);
								} else if (subtypeInt == 7) {
									list_boosts.add(amountInt);
								}

							}
							// amounts above the limit are re-estimated from the recorded earnings
							int coinAmountEvaluated;
							// Worked example: stored 800 coins with coin records of 300 and 150
							// gives a sum of 450, rounded 450/15 = 30, remainder 800-30 = 770,
							// which falls in the last band, so the result is 30+150 = 180.
							int coinAmountDirect = 0, coinAmount = Prefs.getInt("userCoins", 0);
							if (coinAmount > coinLimit) {
								// Above the cap but no coin records to estimate from: fall back to
								// the cap itself.
								if (list_coins.size() == 0) {
									coinAmountEvaluated = coinLimit;
								}
								else
								{
									for (int k = 0; k < list_coins.size(); k++) {
										coinAmountDirect += list_coins.get(k);
									}
									coinAmountDirect = Math.round(coinAmountDirect / 15f);
									coinAmount = coinAmount - coinAmountDirect;
									// Remainder bands; the lowest band adds the direct part back,
									// which restores the original stored count, e.g. stored 510
									// with direct 420 leaves 90 and yields 510.
									if (coinAmount < 100) {
										coinAmountEvaluated = coinAmount + coinAmountDirect;
									} else if (coinAmount < 200) {
										coinAmountEvaluated = coinAmountDirect + 50;
									} else if (coinAmount < 300) {
										coinAmountEvaluated = coinAmountDirect + 75;
									} else if (coinAmount < 400) {
										coinAmountEvaluated = coinAmountDirect + 100;
									} else {
										coinAmountEvaluated = coinAmountDirect + 150;
									}
								}
							} else {
								// Not above the cap: the stored count is kept as is.
								coinAmountEvaluated = coinAmount;
							}

							// Rewinds use the same scheme with divisor 69 and allowances
							// 25/35/45/50; e.g. stored 100 with records summing 138 gives direct
							// 2, remainder 98, result 2+45 = 47.
							int rewindAmountEvaluated;
							int rewindAmountDirect = 0, rewindAmount = Prefs.getInt("userRewinds", 0);
							if (rewindAmount > rewindLimit) {
								if (list_rewinds.size() == 0) {
									rewindAmountEvaluated = rewindLimit;
								}
								else
								{
									for (int k = 0; k < list_rewinds.size(); k++) {
										rewindAmountDirect += list_rewinds.get(k);
									}
									rewindAmountDirect = Math.round(rewindAmountDirect / 69f);
									rewindAmount = rewindAmount - rewindAmountDirect;

									if (rewindAmount < 25) {
										rewindAmountEvaluated = rewindAmount + rewindAmountDirect;
									} else if (rewindAmount < 50) {
										rewindAmountEvaluated = rewindAmountDirect + 25;
									} else if (rewindAmount < 75) {
										rewindAmountEvaluated = rewindAmountDirect + 35;
									} else if (rewindAmount < 100) {
										rewindAmountEvaluated = rewindAmountDirect + 45;
									} else {
										rewindAmountEvaluated = rewindAmountDirect + 50;
									}
								}
							} else {
								rewindAmountEvaluated = rewindAmount;
							}
							// Super likes use divisor 99 and allowances 10/15/20/25 over the same
							// remainder bands of 25, 50, 75 and 100.
							int superLikeEvaluated;
							int superLikeDirect = 0, superLikeAmount = Prefs.getInt("userSuperLikes", 0);
							if (superLikeAmount > superLikeLimit) {
								if (list_superLikes.size() == 0) {
									superLikeEvaluated = superLikeLimit;
								}
								else
								{
									for (int k = 0; k < list_superLikes.size(); k++) {
										superLikeDirect += list_superLikes.get(k);
									}
									superLikeDirect = Math.round(superLikeDirect / 99f);
									superLikeAmount = superLikeAmount - superLikeDirect;
									if (superLikeAmount < 25) {
										superLikeEvaluated = superLikeAmount + superLikeDirect;
									} else if (superLikeAmount < 50) {
										superLikeEvaluated = superLikeDirect + 10;
									} else if (superLikeAmount < 75) {
										superLikeEvaluated = superLikeDirect + 15;
									} else if (superLikeAmount < 100) {
										superLikeEvaluated = superLikeDirect + 20;
									} else {
										superLikeEvaluated = superLikeDirect + 25;
									}
								}
							} else {
								superLikeEvaluated = superLikeAmount;
							}
							// Boosts use divisor 199 and allowances 5/10/15/20 over the same
							// remainder bands.
							int boostEvaluated;
							int boostDirect = 0, boostAmount = Prefs.getInt("userBoosts", 0);
							if (boostAmount > boostLimit) {
								if (list_boosts.size() == 0) {
									boostEvaluated = boostLimit;
								}
								else
								{
									for (int k = 0; k < list_boosts.size(); k++) {
										boostDirect += list_boosts.get(k);
									}
									boostDirect = Math.round(boostDirect / 199f);
									boostAmount = boostAmount - boostDirect;
									if (boostAmount < 25) {
										boostEvaluated = boostAmount + boostDirect;
									} else if (boostAmount < 50) {
										boostEvaluated = boostDirect + 5;
									} else if (boostAmount < 75) {
										boostEvaluated = boostDirect + 10;
									} else if (boostAmount < 100) {
										boostEvaluated = boostDirect + 15;
									}else {
										boostEvaluated = boostDirect + 20;
									}
								}
							} else {
								boostEvaluated = boostAmount;
							}

							// All four estimates are scheduled together in one call.
							WorkLauncher.scheduleSyncPowersFromApp(coinAmountEvaluated, rewindAmountEvaluated, superLikeEvaluated, boostEvaluated);
						}

					}

				} catch (JSONException e) {
					// A missing or mistyped JSON field ends processing here, so no sync is
					// scheduled.
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				// Only the error message is logged; no retry is requested.
				FirebaseCrashlytics.getInstance().log(errorMsg);
			}
		});

		// Success is returned on every path, so WorkManager does not retry this work.
		return Result.success();
	}

}
