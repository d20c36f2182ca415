/*
 * Reads a diamond count from the input data, defaulting to 0, and hands it to deductDiamonds.
 * Because that method is empty, the job changes nothing on the server or locally and always
 * reports success.
 */
package com.jalravio.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class DeductDiamondsService extends Worker {
	public DeductDiamondsService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	// Intentionally does nothing.
	private void deductDiamonds(int diamonds) {
	}

	@Override
	public Result doWork() {

		final Data inputData = getInputData();
		int diamonds = inputData.getInt("diamonds", 0);

		deductDiamonds(diamonds);

		return Result.success();
	}
}
