/*
 * Drives CameraAndPhotoSelector through its camera, photo and cancel buttons, with Robolectric
 * standing in for the camera app and the permission system. The camera path starts an
 * ACTION_IMAGE_CAPTURE for result. It answers the caller with result code 143 and the picture's
 * Uri under "ALD_Uri", or with no Uri when the capture gives none. Cancel answers RESULT_CANCELED
 * with no intent. Permission answers are delivered by calling onRequestPermissionsResult directly,
 * which also covers the tip toast for a plain denial and the confirm dialog after a permanent one.
 */
package com.cybenia.user.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cybenia.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import widget.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class CameraAndPhotoSelectorTest {

    private CameraAndPhotoSelector open() {
        return Robolectric.buildActivity(CameraAndPhotoSelector.class).setup().get();
    }

    @Test
    public void grantedCameraReturnsTheShotsUriAndCancelClosesWithNone() throws Exception {
        // A resolvable capture activity is registered so that the selector finds a camera to
        // start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // A real 4 by 4 PNG on disk gives the capture result a file with a decodable image behind
        // its Uri.
        File shot = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraAndPhotoSelector selector = open();

        selector.findViewById(R.id.ald_selector_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture answers with the file's Uri as its data.
        shadowOf(selector).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));

        assertEquals(143, shadowOf(selector).getResultCode());
        assertEquals(Uri.fromFile(shot), shadowOf(selector).getResultIntent().getParcelableExtra("ALD_Uri"));
        assertTrue(selector.isFinishing());

        // The camera's missing permission, once granted, opens the camera; a shot without a bitmap returns no Uri.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CameraAndPhotoSelector asking = open();
        asking.findViewById(R.id.ald_selector_camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Robolectric records the request but doesn't answer it, so the grant is delivered here by
        // hand.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        capture = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A result with only an extra and no data Uri still finishes with 143 but carries no Uri.
        shadowOf(asking).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("size", 0));
        assertEquals(143, shadowOf(asking).getResultCode());
        assertNull(shadowOf(asking).getResultIntent().getParcelableExtra("ALD_Uri"));

        CameraAndPhotoSelector cancelled = open();
        cancelled.findViewById(R.id.ald_selector_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    @Test
    public void deniedPermissionShowsItsTipThenAfterAPermanentDenialTheSettingsDialog() {
        CameraAndPhotoSelector selector = open();
        selector.findViewById(R.id.ald_selector_photo).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(selector).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        // One denial per requested permission, however many the photo button asks for.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        // While the system would still show a rationale, a denial only brings the tip toast.
        shadowOf(selector.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        selector.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        assertEquals(selector.getString(R.string.ald_permission_tip), ShadowToast.getTextOfLatestToast());

        // With no rationale left, the denial counts as permanent and the selector opens a
        // ConfirmDialog instead.
        shadowOf(selector.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, false);
        selector.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
