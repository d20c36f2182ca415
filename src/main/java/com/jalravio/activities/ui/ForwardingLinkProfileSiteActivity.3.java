package com.jalravio.activities.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import com.jalravio.R;
import com.jalravio.activities.base.BaseSupportActivity;
import com.jalravio.fragments.dialog.CardsMatchDialog;
import com.jalravio.fragments.dialog.PowersDialog;
import com.jalravio.fragments.dialog.ReportDialog;
import com.jalravio.fragments.dialog.StartOverviewDialog;
import com.jalravio.media.camera.NotificationCenter;
import com.jalravio.preferences.Prefs;
import com.jalravio.utils.AndroidUtilities;
import com.jalravio.utils.NetworkUtils;

public class ForwardingLinkProfileSiteActivity extends BaseSupportActivity implements
		NotificationCenter.NotificationCenterDelegate, ReportDialog.OnCompleteListener,
		PowersDialog.OnCompleteListener, StartOverviewDialog.onStartCompleteListener,
		CardsMatchDialog.OnCompleteListener {
	
	private ProgressDialog mProgressDialog;

	private String mRecipientUsername;
	private int mRecipientAccountId;

	private Handler mHandler;
	private Handler mNetworkHandler1;
	private boolean mFontSizeLarge;
	
	/**
	 * A tablet option of 1 or 2 replaces the phone style, and the large-font flag picks the large
	 * variant.
	 */
	private void initProgressDialog() {
		int layoutRes = mFontSizeLarge ? R.style.into_progress_style_white_large
				: R.style.into_progress_style_white;
		if (AndroidUtilities.getTabletOption() == 1) {
				layoutRes = mFontSizeLarge ? R.style.into_progress_style_tablet_1_white_large
						: R.style.into_progress_style_tablet_1_white;
		} else if (AndroidUtilities.getTabletOption() == 2) {
				layoutRes = mFontSizeLarge ? R.style.into_progress_style_tablet_1_white_large
						: R.style.into_progress_style_tablet_1_white;
		}
		
		
		mProgressDialog = new ProgressDialog(this, layoutRes);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setMessage(getString(R.string.into_progress_dialog_blocking));
		// Non-cancelable, so the back key cannot dismiss the dialog.
		mProgressDialog.setCancelable(false);
	}
	
	private void initLinkData() {
		// With no stored "accountId" this falls back to 0, so a recipient id of 0 is then treated
		// as the user's own account.
		int accountId = Prefs.getInt("accountId", 0);
		int recipientAccountId = mRecipientAccountId;
		// The checks run in order (self, deleted, blocked), and each returns after onError, so the
		// network check only runs when all three pass.
		if (recipientAccountId == accountId) {
			onError(getString(R.string.into_layout_msg_error_no_match_yourself_chat),
					getString(R.string.into_btn_okay));
			return;
		}
		if (helper.hasUserBeenDeleted(recipientAccountId)) {
			onError(getString(R.string.into_toast_deleted), getString(R.string.into_btn_okay));
			return;
		}
		if (helper.hasUserBlockedYou(mRecipientAccountId)) {
			onError(getString(R.string.into_layout_msg_error_user_chat),
					getString(R.string.into_btn_okay));
			return;
		}
		
		// mHandler must already be set when this callback runs, or sending messages 3 and 2 fails.
		mNetworkHandler1 = new Handler(message -> {
			// what == 1: network is available
			if (message.what == 1) {
				// post message 3 after 30 seconds, then request with the recipient's username
				Message delayed = Message.obtain();
				delayed.what = 3;
				mHandler.sendMessageDelayed(delayed, 30000L);
				mHandler.obtainMessage(2, mRecipientUsername).sendToTarget();
			} else {
				onError(getString(R.string.into_layout_msg_no_connection),
						getString(R.string.into_btn_try_again));
			}
			// Returning true marks the message handled for both outcomes.
			return true;
		});
		NetworkUtils.isNetworkAvailable(mNetworkHandler1);
	}

}
