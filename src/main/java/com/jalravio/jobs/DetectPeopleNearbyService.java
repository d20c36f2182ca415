/*
 * A background WorkManager job that looks up other users near the device and posts one local
 * notification about the first one the server marks as visible nearby. It does this only when
 * location permissions, location providers and the user's opt-in allow it. doWork calls
 * findPeopleNearby, which enforces a once-a-day limit and then either reuses coordinates cached
 * within the last hour or asks for one fresh location fix. discoverNearby builds filters from
 * preferences, sends the discovery request and picks a person and a random message.
 * downloadProfilePicture then fetches and circle-crops the avatar on a background queue before
 * showNotification posts the result on the UI thread. Between runs, state lives only in Prefs: the
 * cached latitude and longitude, their expiry time and the notification expiry time.
 */
package com.jalravio.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jalravio.R;
import com.jalravio.activities.ui.MainActivity;
import com.jalravio.app.DareApp;
import com.jalravio.media.camera.Utilities;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.location.SingleShotLocationProvider;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own; every value that must outlive one run is read from or written to
 * Prefs.
 */
public class DetectPeopleNearbyService extends Worker {

    public DetectPeopleNearbyService(final Context context, final WorkerParameters params) {
        super(context, params);
    }

    /**
     * Below Android 6.0 there are no runtime permissions, so this returns true. On later versions
     * both fine and coarse location must be granted, and either one missing blocks the whole run.
     */
    private boolean checkPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reads either the temporary discover filters or the saved ones, maps the distance slider to a
     * radius bucket and sends the discovery request. The daily notification timeout is written
     * only inside the success path, after a notification has been handed off.
     */
    private void discoverNearby(double userLat, double userLong) {
        // Created here but used only inside the response callback, to pick one of the four message
        // templates.
        Random randCount = new Random();

        // A value of 1 selects the temporary discover filters. Any other value falls back to the
        // saved profile preferences, where the verified, own-country and new-user flags are forced
        // to 0 and interests and likes are sent empty.
        final int preferenceDiscoverFilterObject = Prefs.getInt("preferenceDiscoverFilterObject", 0);
        // This slider value is read in both branches and decides the radius bucket below. Its
        // default of 100 lands in the largest bucket, 2500.
        final int preferenceDiscoverTempMaximumDistance = Prefs.getInt("preferenceDiscoverTempMaximumDistance", 100);

        int minimumAge, maximumAge;
        String showGenders, showPersonality, showBodyType, showSexualOrientation, interests, likes, platformGoal;
        int verifiedUers, userCountry, newUsers;
        if (preferenceDiscoverFilterObject == 1) {
            minimumAge = Prefs.getInt("preferenceDiscoverTempMinimumAge", 0);
            maximumAge = Prefs.getInt("preferenceDiscoverTempMaximumAge", 0);
            showGenders = Prefs.getString("preferenceDiscoverTempShowGenders", "1,2,3,4,5,6");
            showPersonality = Prefs.getString("preferenceDiscoverTempShowPersonality", "0,1,2,3,4");
            verifiedUers = Prefs.getInt("preferenceDiscoverTempShowOnlyVerifiedUsers", 0);
            userCountry = Prefs.getInt("preferenceDiscoverTempShowYourCountryUsers", 0);
            newUsers = Prefs.getInt("preferenceDiscoverTempShowYourNewUsers", 0);
            showBodyType = Prefs.getString("preferenceDiscoverTempShowBodyType", "1,2,3,4,5,6");
            showSexualOrientation = Prefs.getString("preferenceDiscoverTempShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
            interests = Prefs.getString("preferenceDiscoverTempUserSelectedInterests", "");
            likes = Prefs.getString("preferenceDiscoverTempUserSelectedLikes", "");
            platformGoal = Prefs.getString("preferenceDiscoverTempPlatformGoal", "1,2,3,4,5,6");
        } else {
            minimumAge = Prefs.getInt("preferenceMinimumAge", 20);
            maximumAge = Prefs.getInt("preferenceMaximumAge", 35);
            showGenders = Prefs.getString("preferenceShowGenders", "1,2,3,4,5,6");
            showPersonality = Prefs.getString("preferenceShowPersonalities", "0,1,2,3,4");
            showBodyType = Prefs.getString("preferenceShowBodyTypes", "1,2,3,4,5,6");
            showSexualOrientation = Prefs.getString("preferenceShowSexualOrientation", "0,1,2,3,4,5,6,7,8,9");
            verifiedUers = 0;
            userCountry = 0;
            newUsers = 0;
            interests = "";
            likes = "";
            platformGoal = Prefs.getString("preferenceDiscoverPlatformGoal", "1,2,3,4,5,6");
        }

        // The same preference later picks the unit label below, where 1 means miles.
        final int filterDistanceInMiles = Prefs.getInt("preferenceMeasurement", 1);
        final String filterPlatformGoal = platformGoal;

        // Buckets the slider into a fixed radius: up to 5 gives 10, 6 to 10 gives 25, 11 to 25
        // gives 50, 26 to 50 gives 100, 51 to 65 gives 250, 66 to 80 gives 500, 81 to 90 gives
        // 1000 and anything above gives 2500. For example, 70 is above 5, 10, 25, 50 and 65 but
        // not above 80, so it yields 500. Zero and negative values keep the starting 10.
        int selectedDistance = 10;
        if (preferenceDiscoverTempMaximumDistance > 5) {
            if (preferenceDiscoverTempMaximumDistance <= 10) {
                selectedDistance = 25;
            } else {
                if (preferenceDiscoverTempMaximumDistance > 25) {
                    if (preferenceDiscoverTempMaximumDistance <= 50) {
                        selectedDistance = 100;
                    } else if (preferenceDiscoverTempMaximumDistance <= 65) {
                        selectedDistance = 250;
                    } else if (preferenceDiscoverTempMaximumDistance <= 80) {
                        selectedDistance = 500;
                    } else if (preferenceDiscoverTempMaximumDistance <= 90) {
                        selectedDistance = 1000;
                    } else {
                        selectedDistance = 2500;
                    }
                } else {
                    selectedDistance = 50;
                }
            }
        }

        // The genre-style filters are sent exactly as the comma-separated strings stored in
        // preferences, and numeric values are converted with String.valueOf.
        RequestParams params = new RequestParams();

        params.add("action", "getDiscover2");
        params.add("appVersionCode", String.valueOf(471));
        params.add("page", String.valueOf(0));
        params.add("lat", String.valueOf(userLat));
        params.add("long", String.valueOf(userLong));
        params.add("type", String.valueOf(0));
        params.add("userKey", Prefs.getString("userKey", null));
        params.add("appKey", "YOUR_APP_KEY");
        params.add("filterDistance", String.valueOf(selectedDistance));
        params.add("filterMinimumAge", String.valueOf(minimumAge));
        params.add("filterMaximumAge", String.valueOf(maximumAge));
        params.add("filterGenders", showGenders);
        params.add("filterPersonality", showPersonality);
        params.add("filterVerified", String.valueOf(verifiedUers));
        params.add("filterMyCountry", String.valueOf(userCountry));
        params.add("filterNewProfiles", String.valueOf(newUsers));
        params.add("filterBodyType", showBodyType);
        params.add("filterOrientation", showSexualOrientation);
        params.add("filterInterests", interests);
        params.add("filterLikes", likes);
        params.add("filterProfileType", String.valueOf(0));
        params.add("filterPlatformGoal", filterPlatformGoal);
        params.add("filterDistanceInMiles", String.valueOf(filterDistanceInMiles));

        // A failure is only logged. No notification is shown and the timeout is not moved, so the
        // next scheduled run tries again.
        request.executeSync(params, new request.getResponseListener() {
            @Override
            public void onFailure(String error) {
                FirebaseCrashlytics.getInstance().log(error);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Any other success value is ignored without logging. A missing key makes the
                    // JSON getters throw, and the catch below records it.
                    if (jsonObject.getInt("success") == 1) {
                        // An empty list returns before the timeout is set, so a run that finds
                        // nobody does not use up the day's notification.
                        JSONArray objArray = jsonObject.getJSONArray("list");
                        if (objArray.length() == 0) {
                            return;
                        }

                        JSONObject person = null;
                        boolean hasNearbyPerson = false;
                        // Takes the first entry, in server order, whose infoShowNearby is 1. An
                        // entry without that key makes getInt throw and ends the whole callback in
                        // the catch block.
                        for (int i = 0; i < objArray.length(); i++) {
                            JSONObject entry = objArray.getJSONObject(i);
                            int infoVisible = entry.getInt("infoShowNearby");
                            if (infoVisible == 1) {
                                hasNearbyPerson = true;
                                person = entry;
                                break;
                            }
                        }

                        // Both values are set together in the loop. Returning here means no entry
                        // was visible, and again the daily timeout is left untouched.
                        if (person == null || !hasNearbyPerson) {
                            return;
                        }

                        final String displayNamePerson = person.getString("username");
                        // All four templates are formatted with the same username, and one of them
                        // is chosen at random further down.
                        final List<String> messages = new ArrayList<>();
                        messages.add(getApplicationContext().getString(R.string.into_detect_person_nearby_notification_desc, displayNamePerson));
                        messages.add(getApplicationContext().getString(R.string.into_detect_person_nearby_notification_desc1, displayNamePerson));
                        messages.add(getApplicationContext().getString(R.string.into_detect_person_nearby_notification_desc2, displayNamePerson));
                        messages.add(getApplicationContext().getString(R.string.into_detect_person_nearby_notification_desc3, displayNamePerson));

                        // If the picture name is empty, profilePicture stays empty. Building a URL
                        // from an empty string then throws MalformedURLException, an IOException,
                        // so the notification falls back to the placeholder avatar.
                        String userProfilePicture = person.getString("userProfilePicture");
                        String profilePicture = "";
                        if (!TextUtils.isEmpty(userProfilePicture)) {
                            // The NSFW flag selects the _nsfw variant of the avatar instead of the
                            // _small one. It is only read when a picture name exists.
                            final int profilePictureIsNSFW = person.getInt("userProfilePictureIsNSFW");
                            if (profilePictureIsNSFW == 1) {
                                profilePicture = "https://images.example/file/app/avatars/" + userProfilePicture + "_nsfw.jpg";
                            } else {
                                profilePicture = "https://images.example/file/app/avatars/" + userProfilePicture + "_small.jpg";
                            }
                        }

                        int distance = Math.round(person.getInt("distance"));
                        // Clamped so that a distance of 0, or a negative value, is shown as 1 unit
                        // rather than 0.
                        if (distance < 1) {
                            distance = 1;
                        }

                        String title = "";
                        // Uses the same preference and default as filterDistanceInMiles, so the
                        // label's unit matches the unit sent to the server: 1 means miles and
                        // anything else kilometres.
                        final int preferenceMeasurement = Prefs.getInt("preferenceMeasurement", 1);
                        if (preferenceMeasurement == 1) {
                            title = String.format(getApplicationContext().getString(R.string.into_settings_category_discovery_distance_miles), distance);
                        } else {
                            title = String.format(getApplicationContext().getString(R.string.into_settings_category_discovery_distance_km), distance);
                        }

                        final String entryTextTitle = getApplicationContext().getString(R.string.into_detect_person_nearby_notification_title, displayNamePerson);
                        final String entryText = messages.get(randCount.nextInt(messages.size()));
                        // Becomes the notification title: the name plus distance text, or the
                        // plain title when the distance text is empty. The randomly chosen message
                        // becomes the body text.
                        final String entryTextSub = !TextUtils.isEmpty(title) ? getApplicationContext().getString(R.string.into_detect_person_nearby_notification_title2, displayNamePerson, title) : entryTextTitle;
                        downloadProfilePicture(getApplicationContext(), profilePicture, entryTextSub, entryText);

                        // Pushes the next allowed notification 24 hours ahead (86,400,000 ms). It
                        // runs right after the download is queued, not after the notification
                        // appears, so a run whose picture download fails still counts for the day.
                        Prefs.putLong("userLocationNotificationTimeOut", AndroidUtilities.getCurrentTime() + 86400000L);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Runs on Utilities.globalQueue so that network and disk work stay off the caller's thread.
     * The image is fetched, following at most one redirect by hand, then cropped to a circle and
     * saved as a JPEG. The notification is then posted on the UI thread. Any IOException still
     * posts the notification, using the placeholder avatar.
     */
    private void downloadProfilePicture(Context context, String url, String title, String message) {
        Utilities.globalQueue.postRunnable(() -> {
            Bitmap finalBitmap;
            URLConnection conn;
            try {
                URL imageUrl = new URL(url);
                // The connection is wrapped by the Firebase Performance instrumentation, and all
                // later calls go through the wrapper.
                conn = (URLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
                conn.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                // Allows 30 seconds to connect and 60 seconds to read before an IOException is
                // raised.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(60000);
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).setInstanceFollowRedirects(true);
                    HttpURLConnection connection = (HttpURLConnection) conn;
                    // Calling getResponseCode sends the first request, so the redirect check sees
                    // the real server status.
                    int status = connection.getResponseCode();
                    // Only one hop is followed. The Set-Cookie value from the redirect response is
                    // forwarded as Cookie, and the User-Agent header is set again because the new
                    // connection starts without headers.
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                        String newUrl = connection.getHeaderField("Location");
                        String cookies = connection.getHeaderField("Set-Cookie");
                        conn = (URLConnection) FirebasePerfUrlConnection.instrument((new URL(newUrl)).openConnection());
                        conn.setRequestProperty("Cookie", cookies);
                        conn.addRequestProperty("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 10_0 like Mac OS X) AppleWebKit/602.1.38 (KHTML, like Gecko) Version/10.0 Mobile/14A5297c Safari/602.1");
                    }
                }
                // For a connection that was never redirected, getResponseCode already connected
                // it, and this call then has no further effect.
                conn.connect();
                try (InputStream in = conn.getInputStream()) {
                    // decodeStream returns null for data it cannot decode. getCircleBitmap passes
                    // that null through, and showNotification then uses the placeholder.
                    finalBitmap = getCircleBitmap(BitmapFactory.decodeStream(in));
                } finally {
                    // Disconnects in finally, so the connection is released even when decoding
                    // throws.
                    if (conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                }
                // A copy is written at JPEG quality 76 only when a bitmap exists. A write failure
                // is logged, but the notification is still posted with the in-memory bitmap.
                String fileName = AndroidUtilities.generateCompressOutfileFormatJPEG().getAbsolutePath();
                if (finalBitmap != null) {
                    File imageFile = new File(fileName);
                    try (FileOutputStream fos = new FileOutputStream(imageFile.getPath())) {
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 76, fos);
                        fos.flush();
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                AndroidUtilities.runOnUIThread(() -> showNotification(context, title, message, finalBitmap));
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                AndroidUtilities.runOnUIThread(() -> showNotification(context, title, message, null));
            }
        });
    }

    /**
     * Checks run in this order: permissions, enabled providers, GPS hardware, the user's opt-in,
     * then the daily timeout. Any one of them failing ends the run quietly without logging.
     */
    private void findPeopleNearby() {

        // All permissions must be checked before any calls to this service connectivity is made
        if (!checkPermissions() || !isLocationServiceEnabled() || !hasGPSDevice(getApplicationContext())) {
            return;
        }

        // Notifications are on by default, so the user must switch this off to stop them.
        final boolean userNearbyNotifications = Prefs.getBoolean("userNearbyNotifications", true);
        if (!userNearbyNotifications) {
            return;
        }

        try {
            final long currentTime = AndroidUtilities.getCurrentTime();
            final long userLocationNotificationTimeOut = Prefs.getLong("userLocationNotificationTimeOut", 0);
            // only show 1 notification per day
            if (currentTime < userLocationNotificationTimeOut) {
                return;
            }

            // Coordinates stay valid for one hour after a fix (3,600,000 ms). For example, a fix
            // taken at 10:00 is reused by a run at 10:40, and no new location request is made.
            final long userLocationCoordinatesTimeOut = Prefs.getLong("userLocationCoordinatesTimeOut", 0);
            if (currentTime < userLocationCoordinatesTimeOut) {
                discoverNearby(Prefs.getDouble("userLat", 0), Prefs.getDouble("userLong", 0));
                return;
            }

            // The single location request is started on the UI thread. Only a non-null fix other
            // than 0,0 refreshes the cache and its one-hour expiry and then runs discovery, so a
            // null result leaves both the cache and the timeouts unchanged.
            AndroidUtilities.runOnUIThread(() -> SingleShotLocationProvider.requestSingleUpdate(getApplicationContext(), coordinates -> {
                // A fix of 0,0 is dropped and no discovery runs.
                if (coordinates != null && (coordinates.latitude != 0 || coordinates.longitude != 0)) {
                    Prefs.putDouble("userLat", coordinates.latitude);
                    Prefs.putDouble("userLong", coordinates.longitude);
                    Prefs.putLong("userLocationCoordinatesTimeOut", AndroidUtilities.getCurrentTime() + 3600000L);
                    discoverNearby(coordinates.latitude, coordinates.longitude);
                }
            }));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * First draws a filled oval across the whole bitmap, then draws the source with SRC_IN, which
     * keeps source pixels only where the oval has coverage. A non-square input therefore becomes
     * an ellipse, not a circle. The input bitmap is recycled, so callers must not use it
     * afterwards. A null input gives null.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // With SRC_IN only the oval's alpha coverage affects the result, so this colour never
        // appears in the output.
        final int color = android.graphics.Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so everything outside the oval stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();

        return output;
    }

    /**
     * Checks only that a GPS provider exists on the device, not whether it is switched on;
     * isLocationServiceEnabled checks that separately.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) {
            return false;
        }

        final List<String> providers = mgr.getAllProviders();

        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Both the GPS and the network providers must be enabled. A null manager, or any exception
     * while querying, is logged and leaves both flags false, so the result is false.
     */
    private boolean isLocationServiceEnabled() {
        boolean isGpsProviderEnabled = false, isNetworkProviderEnabled = false;
        final LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        try {
            Objects.requireNonNull(locationManager);
            isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return isGpsProviderEnabled && isNetworkProviderEnabled;
    }

    /**
     * Fresh ids from getID are used for the notification and the PendingIntent request code, so
     * earlier notifications are not replaced.
     */
    private void showNotification(Context context, String title, String message, Bitmap bitmap) {
        final int notificationId = AndroidUtilities.getID();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.into_ic_small_notification);
        mBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        mBuilder.setLargeIcon(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.drawable.into_avatar_placeholder_small) : bitmap);

        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("notificationType", "56");
        // The time-based data URI makes each Intent distinct under Intent.filterEquals, so
        // separate PendingIntents are not merged into one.
        final Uri uri = Uri.parse("custom://" + AndroidUtilities.getCurrentTime());
        intent.setData(uri);
        final int requestId = AndroidUtilities.getID();
        // Android 6.0 and later get FLAG_IMMUTABLE; older versions use FLAG_UPDATE_CURRENT.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // Choice 1 gives default priority and 2, the default, gives high. Any other value leaves
        // the builder priority unset, and on Android 8.0 and later the channel importance stays
        // IMPORTANCE_NONE.
        int importance = NotificationManager.IMPORTANCE_NONE;
        final int preferencePriorityChoice = Prefs.getInt("preferencePriorityChoice", 2);

        if (preferencePriorityChoice == 1) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
        } else if (preferencePriorityChoice == 2) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
        }

        // Colours are ARGB with full alpha. Any value other than 1, 2 or 3 falls back to red.
        int ledColor;
        final int preferenceLedChoice = Prefs.getInt("preferenceLedChoice", 1);
        if (preferenceLedChoice == 1) {
            ledColor = 0xFFFF00FF; // preferenceLedChoice == 1 Magenta
        } else if (preferenceLedChoice == 2) {
            ledColor = 0xFFFFFFFF; // preferenceLedChoice == 2 White
        } else if (preferenceLedChoice == 3) {
            ledColor = 0xFF00FF00; // preferenceLedChoice == 3 Green
        } else {
            ledColor = 0xFFFF0000; // any other choice Red
        }
        // The LED blinks for 1000 ms on and 1000 ms off.
        mBuilder.setLights(ledColor, 1000, 1000);

        final int preferenceVibrationChoice = Prefs.getInt("preferenceVibrationChoice", 1);
        // Pattern entries alternate between wait and vibrate durations in milliseconds. Choice 1
        // sets no vibration on the builder and only passes the all-zero pattern on to the channel.
        // Choice 3 uses the system default vibration and passes an empty pattern.
        long[] pattern;
        if (preferenceVibrationChoice == 1) {
            pattern = new long[]{0L, 0L};
        } else if (preferenceVibrationChoice == 2) {
            pattern = new long[]{0L, 100L, 0L, 100L};
            mBuilder.setVibrate(pattern);
        } else if (preferenceVibrationChoice == 3) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            pattern = new long[]{};
        } else {
            pattern = new long[]{0L, 1000L};
            mBuilder.setVibrate(pattern);
        }


        Uri av;
        // Sound is on when the preference is 1. Choice -1 uses the system default notification
        // sound; 1 and 2 pick bundled raw sounds, and any other value picks the third.
        boolean soundGranted = Prefs.getInt("preferenceReceiveNotificationsSound", 1) == 1;
        final int preferenceSoundChoice = Prefs.getInt("preferenceSoundChoice", -1);
        if (soundGranted) {
            if (preferenceSoundChoice == -1) {
                av = Settings.System.DEFAULT_NOTIFICATION_URI;
            } else {
                if (preferenceSoundChoice == 1) {
                    av = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.intuition);
                } else if (preferenceSoundChoice == 2) {
                    av = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.open_ended);
                } else {
                    av = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + DareApp.getInstance().getPackageName() + "/" + R.raw.pull_out);
                }
            }
            // Before Android 8.0 the sound is set on the notification itself. From that version
            // on, it goes to the channel below instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                mBuilder.setSound(av, AudioManager.STREAM_NOTIFICATION);
            }
        } else {
            av = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0, vibration, LED colour, sound and importance belong to the channel,
            // so they are all passed to validateChannelId, and the id it returns is attached to
            // the builder.
            String newChannelId = AndroidUtilities.validateChannelId(-1, context.getString(R.string.into_btn_general), pattern, ledColor, av, importance);
            mBuilder.setChannelId(newChannelId);
        }

        final Notification notification = mBuilder.build();
        if (Build.VERSION.SDK_INT >= 33) {
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS);
        }
        DareApp.getInstance().notificationManager.notify(notificationId, notification);
    }

    /**
     * Always reports success, whatever happened during the run. A skipped run, a failed run or one
     * still waiting for a location fix all look the same to WorkManager, and the Prefs timeouts
     * alone decide what the next run does.
     */
    @NonNull
    @Override
    public Result doWork() {
        findPeopleNearby();

        return Result.success();
    }
}
