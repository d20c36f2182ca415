/*
 * Wraps registration of an AndroidX activity-result launcher behind static factory methods. The
 * intent-only factory supplies the StartActivityForResult contract. Each overload then delegates
 * to the three-argument one, which builds an instance. The constructor registers the contract with
 * the caller and routes each result to callOnActivityResult.
 */
package com.jalravio.activities.ui;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BetterActivityResult<T> {


    public interface OnActivityResult<O> {
    }


    public static BetterActivityResult<Intent> registerActivityForResult(@NonNull ActivityResultCaller caller) {
        return registerForActivityResult(caller, new ActivityResultContracts.StartActivityForResult());
    }


    public static <I, O> BetterActivityResult<I> registerForActivityResult(@NonNull ActivityResultCaller caller, @NonNull ActivityResultContract<I, O> contract) {
        return registerForActivityResult(caller, contract, null);
    }


    public static <I, O> BetterActivityResult<I> registerForActivityResult(@NonNull ActivityResultCaller caller, @NonNull ActivityResultContract<I, O> contract, @Nullable OnActivityResult<O> callback) {

        return new BetterActivityResult<>(caller, contract, callback);
    }

    private final ActivityResultLauncher<T> launcher;

    private BetterActivityResult(@NonNull ActivityResultCaller caller, @NonNull ActivityResultContract<T, ?> contract, @Nullable OnActivityResult<?> callback) {
        // Registration happens in the constructor. Under AndroidX rules, an instance must
        // therefore be created before the caller reaches STARTED, for example as a field
        // initializer or in onCreate.
        launcher = caller.registerForActivityResult(contract, this::callOnActivityResult);
    }


    private void callOnActivityResult(Object result) {

    }
}
