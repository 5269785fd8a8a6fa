// Stand-in for Google Pay's AutoResolveHelper: when the task ends, the payment sheet's outcome
// comes back to the activity as an activity result under the given request code: RESULT_OK with
// the payment data, or RESULT_CANCELED. A result of RESULT_ERROR carries the failure's status.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> {
            boolean paid = completed.isSuccessful();
            Intent data = new Intent();
            if (paid) {
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, ((PaymentData) completed.getResult()).toJson());
            }
            // Every unsuccessful task gives RESULT_CANCELED here; Google Pay reports a failure as
            // RESULT_ERROR with its status.
            int resultCode = paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            new Handler(Looper.getMainLooper()).post(() -> deliverResult(activity, requestCode, resultCode, data));
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
    }

    // The system hands a finished sheet's result to the activity's onActivityResult.
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                    Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
