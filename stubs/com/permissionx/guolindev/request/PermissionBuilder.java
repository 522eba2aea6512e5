/*
 * Stand-in for PermissionX's request builder (the served AAR needs Android's resource merging). What
 * is not granted is asked for with Activity.requestPermissions; after the answer, a denial that may
 * still be explained goes to the explain callback, one the system no longer asks about goes to the
 * forward-to-settings callback, and the outcome goes to the request callback.
 */
package com.permissionx.guolindev.request;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every permission goes through requestPermissions; unlike the library, special permissions such
 * as SYSTEM_ALERT_WINDOW get no separate flow.
 */
public class PermissionBuilder {

    public interface ExplainReasonCallback {
        void onExplainReason(ExplainScope scope, List<String> deniedList);
    }

    public interface ForwardToSettingsCallback {
        void onForwardToSettings(ForwardScope scope, List<String> deniedList);
    }

    public interface RequestCallback {
        void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    /** Lets the explain callback show why the permissions are needed; confirming asks again. */
    public class ExplainScope {
        public void showRequestReasonDialog(List<String> permissions, String message, String positiveText, String negativeText) {
            showDialog(message, positiveText, negativeText, () -> ask(permissions));
        }
    }

    /** Lets the forward callback send the user to the app's settings page. */
    public class ForwardScope {
        public void showForwardToSettingsDialog(List<String> permissions, String message, String positiveText, String negativeText) {
            showDialog(message, positiveText, negativeText, () -> {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                // Reports the result at once; the library waits for the user's return from
                // settings and checks again.
                finish();
            });
        }
    }

    private static final int REQUEST_CODE = 2001;
    private final AppCompatActivity activity;
    private final List<String> permissions;
    private ExplainReasonCallback explainCallback;
    private ForwardToSettingsCallback forwardCallback;
    private RequestCallback requestCallback;
    private boolean explained;
    private boolean forwarded;

    public PermissionBuilder(AppCompatActivity activity, List<String> permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public PermissionBuilder onExplainRequestReason(ExplainReasonCallback callback) {
        explainCallback = callback;
        return this;
    }

    public PermissionBuilder onForwardToSettings(ForwardToSettingsCallback callback) {
        forwardCallback = callback;
        return this;
    }

    public void request(RequestCallback callback) {
        requestCallback = callback;
        List<String> denied = denied();
        if (denied.isEmpty()) {
            finish();
        } else {
            ask(denied);
        }
    }

    private void ask(List<String> denied) {
        activity.onPermissionsAnswered = this::answered;
        // Asks the activity directly; the library routes the request through a hidden fragment.
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    private void answered() {
        List<String> denied = denied();
        List<String> explainable = new ArrayList<>();
        for (String permission : denied) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                explainable.add(permission);
            }
        }
        if (!explainable.isEmpty() && explainCallback != null && !explained) {
            explained = true;
            explainCallback.onExplainReason(new ExplainScope(), explainable);
        } else if (!denied.isEmpty() && explainable.isEmpty() && forwardCallback != null && !forwarded) {
            forwarded = true;
            forwardCallback.onForwardToSettings(new ForwardScope(), denied);
        } else {
            finish();
        }
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void finish() {
        List<String> denied = denied();
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        requestCallback.onResult(denied.isEmpty(), granted, denied);
    }

    private void showDialog(String message, String positiveText, String negativeText, Runnable positive) {
        // A framework AlertDialog; the library shows its own styled default dialog.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveText, (dialog, which) -> positive.run())
                .setNegativeButton(negativeText, (dialog, which) -> finish())
                .show();
    }
}
