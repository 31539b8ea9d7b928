/*
 * Starts itself with the permission list in an extra, asks the system in onCreate, then sorts the
 * reply into granted, refused for now and refused for good. Only one listener is held at a time,
 * in a static field. A second request made before the first reply replaces the first listener.
 */
package com.zenvabex.aopermission.permissionlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent screen that asks the system for permissions and tells the waiting listener the outcome.
 */
public class PermissionRequestActivity extends Activity {

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static Listener pending;

    interface Listener {

        void onGranted();

        /** Some permissions were refused for good ("don't ask again"). */
        void onDenied(List<String> deniedForGood);

        /** The user refused this time only. */
        void onCanceled();
    }

    static void request(Context context, String[] permissions, Listener listener) {
        pending = listener;
        Intent intent = new Intent(context, PermissionRequestActivity.class).putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            // Starting an Activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        List<String> refusedForGood = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
                // No rationale after a refusal means the user chose not to be asked again.
                if (!shouldShowRequestPermissionRationale(permissions[i])) {
                    refusedForGood.add(permissions[i]);
                }
            }
        }
        Listener listener = pending;
        // Cleared before the callbacks, so the listener and the object it holds are dropped and
        // used only once.
        pending = null;
        finish();
        overridePendingTransition(0, 0);
        if (listener == null) {
            return;
        }
        // Example: granted for the first permission and denied for the second, with a rationale
        // for the second, goes to onCanceled; without the rationale it goes to onDenied with that
        // one permission. An empty reply, as when the request is interrupted, also goes to
        // onCanceled.
        if (refused.isEmpty() && grantResults.length > 0) {
            listener.onGranted();
        } else if (!refusedForGood.isEmpty()) {
            listener.onDenied(refusedForGood);
        } else {
            listener.onCanceled();
        }
    }
}
