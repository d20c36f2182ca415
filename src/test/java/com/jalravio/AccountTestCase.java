package com.jalravio;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.WorkManagerTestInitHelper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** What the start, registration and login tests (A1–A9) share besides AppTestCase. */
public abstract class AccountTestCase extends AppTestCase {

    /**
     * Waits as {@link #waitUntil} does, with the phone online: work the app enqueued with a network
     * constraint runs (the test WorkManager holds it until told the constraint is met).
     */
    protected void waitOnline(BooleanSupplier condition) {
        waitUntil(() -> {
            try {
                for (WorkInfo work : WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()) {
                    if (work.getPeriodicityInfo() == null && work.getInitialDelayMillis() == 0) {
                        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        });
    }

    /** Lets the main looper's clock run on, for the screens' delayed steps. */
    protected static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a button of the latest alert; the dialog hands the tap on through the looper. */
    protected static void tap(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        idle(0);
    }

    /** The text of a view in the latest dialog. */
    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
