/*
 * Sends a contact message to the server. doWork gathers the email, subject, message and type from
 * the input data and adds the stored user key and username, a fixed app version, and the device
 * maker, model and Android version. For type 2 it also attaches up to three screenshots, read from
 * disk and Base64-encoded. The reply becomes a contactUsFragmentSuccess or contactUsFragmentFailed
 * event on the UI thread, and on success a resend time one minute ahead is stored in Prefs. The
 * job always returns success.
 */
package com.jalravio.jobs;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalravio.R;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.server.request;
import com.jalravio.utils.AndroidUtilities;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsService extends Worker {

	public ContactUsService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	/**
	 * Loads the file through loadFile and Base64-encodes it with flags 0. When loading fails the
	 * result is an empty string, so the parameter is still sent, just blank.
	 */
	private static String encodeFileToBase64Binary(String fileName) {
		File file = new File(fileName);
		byte[] bytes = loadFile(file);
		byte[] encoded = new byte[0];
		if (bytes != null) {
			encoded = Base64.encode(bytes, 0);
		}
		return new String(encoded);
	}

	/**
	 * Reads the whole file into an array sized from File.length(). The loop repeats because a
	 * single read may return fewer bytes than asked; offset advances until the array is full or
	 * read returns -1. A missing file or any IOException closes the stream if it was opened and
	 * returns null.
	 */
	private static byte[] loadFile(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			long length = file.length();

			// A zero-length file gives an empty array, which encodes to an empty string.
			byte[] bytes = new byte[(int) length];

			int offset = 0;
			int numRead;
			while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
				offset += numRead;
			}
			is.close();
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
			return null;
		}
	}

	/**
	 * Scans Build.VERSION_CODES by reflection for a constant whose value equals sdk and returns
	 * its name. The first match in getFields() order wins. When nothing matches, the number itself
	 * is returned, e.g. "34" for a level the running platform has no constant for.
	 */
	private static String versionCodeName(int sdk) {
		for (Field field : Build.VERSION_CODES.class.getFields()) {
			try {
				// Non-static fields are skipped. Fields that cannot be read as an int throw an
				// exception that is swallowed, so the scan continues.
				if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == sdk) {
					return field.getName();
				}
			} catch (IllegalAccessException | IllegalArgumentException ignored) {
			}
		}
		return String.valueOf(sdk);
	}

	@Override
	public Result doWork() {

		Data data = getInputData();
		String contactEmail = data.getString("contactEmail");
		String contactSubject = data.getString("contactSubject");
		String contactMessage = data.getString("contactMessage");
		// contactType defaults to 1, and only type 2 sends screenshots.
		int contactType = data.getInt("contactType", 1);
		String screenShotFileName1 = data.getString("screenShotFileName1");
		String screenShotFileName2 = data.getString("screenShotFileName2");
		String screenShotFileName3 = data.getString("screenShotFileName3");

		Log.d("contactUsService", "screenShotFileName1 == " + screenShotFileName1);
		Log.d("contactUsService", "screenShotFileName2 == " + screenShotFileName2);
		Log.d("contactUsService", "screenShotFileName3 == " + screenShotFileName3);
		Log.d("contactUsService", "contactType == " + contactType);

		RequestParams params = new RequestParams();
		params.add("action", "sendContactMail");
		params.add("appKey", "YOUR_APP_KEY");
		params.add("userKey", Prefs.getString("userKey", null));
		params.add("email", contactEmail);
		params.add("subject", contactSubject);
		params.add("message", contactMessage);
		params.add("username", Prefs.getString("username", null));
		params.add("type", String.valueOf(contactType));
		params.add("appVersionCode", String.valueOf(471));
		params.add("appVersionName", "1.2.2");

		String appDeviceModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
		// Joins the release string and the constant name from versionCodeName with a space.
		String appAndroidVersion = Build.VERSION.RELEASE + " " + versionCodeName(android.os.Build.VERSION.SDK_INT);

		params.add("appDeviceModel", appDeviceModel);
		params.add("appAndroidVersion", appAndroidVersion);

		// Each screenshot name is checked on its own, so any subset of the three can be sent. Null
		// or empty names are skipped, while a name that points at an unreadable file still sends
		// an empty field.
		if (contactType == 2) {
			if (!TextUtils.isEmpty(screenShotFileName1)) {
				params.add("screenShot1", encodeFileToBase64Binary(screenShotFileName1));
			}
			if (!TextUtils.isEmpty(screenShotFileName2)) {
				params.add("screenShot2", encodeFileToBase64Binary(screenShotFileName2));

			}
			if (!TextUtils.isEmpty(screenShotFileName3)) {
				params.add("screenShot3", encodeFileToBase64Binary(screenShotFileName3));
			}
		}

		request.executeSync(params, new request.getResponseListener() {
			@Override
			public void onSuccess(final JSONObject response) {
				try {
					int success = response.getInt("success");
					if (1 == success) {

						// Stores the current time plus 60000 ms, one minute, as the earliest time
						// the user may send again.
						Prefs.putLong("userSendAgainContactActivity", AndroidUtilities.getCurrentTime() + 60000);

						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactUsFragmentSuccess);
						});
					} else {
						// getString throws if "error" is missing, which falls into the catch and
						// sends the generic localized message instead.
						final String error = response.getString("error");
						AndroidUtilities.runOnUIThread(() -> {
							NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactUsFragmentFailed, error);
						});
					}
				} catch (JSONException e) {
					FirebaseCrashlytics.getInstance().recordException(e);

					AndroidUtilities.runOnUIThread(() -> {
						NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactUsFragmentFailed, getApplicationContext().getString(R.string.into_alert_error_contact_us_sent_desc));
					});
				}
			}
			@Override
			public void onFailure(String error) {
				AndroidUtilities.runOnUIThread(() -> {
					NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactUsFragmentFailed, getApplicationContext().getString(R.string.into_alert_error_contact_us_sent_desc));
				});
			}
		});

		return Result.success();
	}
}
