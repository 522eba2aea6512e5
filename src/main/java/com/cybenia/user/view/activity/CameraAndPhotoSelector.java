/*
 * Shows a bottom sheet with three choices: take a photo, pick an image, or cancel. Each choice
 * first calls checkPermissions with the permission set for the device's API level. If something is
 * missing, the method requests it and stops; onRequestPermissionsResult then resumes the same
 * action once every permission has been granted. Camera capture uses request code 1 and the picker
 * uses 2. onActivityResult turns the returned data into a Uri, and returnResult sends that Uri
 * back with result code 143 under the extra "ALD_Uri" and finishes. The overridden finish plays
 * the bottom slide animation on every exit.
 */
package com.cybenia.user.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cybenia.common.util.futils.FLogger;
import com.cybenia.sdk.GameSdkImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ResourceUtil;
import util.ToastUtil;

import dialog.DialogFactory;

public class CameraAndPhotoSelector extends BaseActivity {

    private TextView cameraView;
    private TextView photoView;
    private TextView cancelView;
    private String[] cameraPermissions, photoPermissions;

    /**
     * Example: on API 34 this returns READ_MEDIA_IMAGES and CAMERA. Below API 33 it returns only
     * the two storage permissions, so CAMERA is not part of that set.
     */
    public static String[] getCameraPermissions() {
        int version = Build.VERSION.SDK_INT;
        String[] permissions;
        if (version >= Build.VERSION_CODES.TIRAMISU) {
            permissions =
                    new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"};
        } else {
            permissions =
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        return permissions;
    }

    /**
     * Below API 33 this array equals the camera set; the request code tells the two requests
     * apart in onRequestPermissionsResult.
     */
    public static String[] getPhotoPermissions() {
        int version = Build.VERSION.SDK_INT;
        String[] permissions;
        if (version >= Build.VERSION_CODES.TIRAMISU) {
            permissions =
                    new String[]{"android.permission.READ_MEDIA_IMAGES"};
        } else {
            permissions =
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        return permissions;
    }

    /**
     * Loads the title, message and button texts by resource name. The positive button opens this
     * app's system details page and closes the sheet.
     */
    public void showPermissionSettingDialog() {
        String dialog_title = getResources().getString(ResourceUtil.getId(this, "string", "ald_tip"));
        String open_setting_tip = getResources().getString(ResourceUtil.getId(this, "string", "ald_permission_open_setting_tip"));
        String positiveText = getResources().getString(
                ResourceUtil.getId(this, "string", "ald_setting"));
        String negativeText = getResources().getString(ResourceUtil.getId(
                this, "string", "ald_cancel"));
        // Applies the AnimBottom window animation style to this window before the dialog appears.
        getWindow().setWindowAnimations(ResourceUtil.getId(this,"style","AnimBottom"));
        DialogFactory.create(this, dialog_title, open_setting_tip, positiveText, negativeText).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" scheme Uri holding this package name points the settings screen at
                // this app.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Calling this after super.finish applies the bottom in/out animations to the exit
        // transition.
        overridePendingTransition(ResourceUtil.getId(this,"anim","ald_bottom_in"), ResourceUtil.getId(this,"anim","ald_bottom_out"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera capture started by openCamera.
        if (requestCode == 1) {
            // With no data the method returns without setting a result or finishing, so the sheet
            // stays open.
            if (data == null) {
                return;
            }
            Uri resultUri = null;
            // When the intent has neither a data Uri nor extras, control falls through to the
            // empty-Uri result below.
            if (data.getData() != null || data.getExtras() != null) {
                resultUri = data.getData();
                Bitmap chooseBitmap = null;
                if (resultUri != null) {
                    // decodeFile reads the Uri's path as a file path. It yields null when that
                    // path is not a readable image, which leads to the extras fallback.
                    chooseBitmap = BitmapFactory.decodeFile(resultUri.getPath());
                }
                if (chooseBitmap == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A capture intent started without an output location returns its
                        // thumbnail bitmap under the "data" extra.
                        Bitmap photo = (Bitmap) bundle.get("data"); // get bitmap
                        // Without a bitmap, or when the store refuses it, insertImage gives null
                        // and no Uri is returned.
                        String inserted = MediaStore.Images.Media.insertImage(getContentResolver(),
                                        photo, null, null);
                        resultUri = inserted == null ? null : Uri.parse(inserted);
                    } else {
                        // In this branch resultUri still holds data.getData(), which may be null
                        // or an undecodable Uri, and that value is returned below.
                        ToastUtil.show(this,
                                ResourceUtil.getId(this, "string", "ald_no_found_image"));
                    }
                }
                // The Uri passed on here may be null.
                returnResult(resultUri);
                return;
            }
            // Callers get an empty Uri, not null, when the capture returned nothing usable.
            returnResult(Uri.parse(""));
        }
        // Request code 2 is the gallery or photo-picker result started by pickImage.
        if (requestCode == 2) {
            Uri resultUri;
            if (data != null) {
                resultUri = data.getData();
            } else {
                // A pick with no data is reported as an empty Uri.
                resultUri = Uri.parse("");
            }
            returnResult(resultUri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is set up before super.onCreate: bottom gravity, full width and content
        // height make it show as a sheet anchored to the screen's bottom edge.
        cameraPermissions = getCameraPermissions();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overridePendingTransition(ResourceUtil.getId(this,"anim","ald_bottom_in"), ResourceUtil.getId(this,"anim","ald_bottom_out"));
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the layout's root layout parameters are not applied; the
        // window size comes from setLayout above.
        View root = LayoutInflater.from(this).inflate(ResourceUtil.getId(this,"layout","ald_selector"), null, false);
        setContentView(root);
        photoPermissions = getPhotoPermissions();
        cancelView = findViewById(ResourceUtil.getId(this, "id", "ald_selector_cancel"));
        cameraView = findViewById(ResourceUtil.getId(this, "id", "ald_selector_camera"));
        photoView = findViewById(ResourceUtil.getId(this, "id", "ald_selector_photo"));
        cancelView.setOnClickListener((v) -> {
            finish();
        });
        cameraView.setOnClickListener((v) -> {
            openCamera();
        });
        photoView.setOnClickListener((v) -> {
            pickImage(this);
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // checkPermissions asks with code 1 for the camera and 0 for the photo picker.
        if (requestCode == 0 || requestCode == 1) {
            // Starts out true and is cleared only when every result is a grant. For example, two
            // requested and one granted gives allowCount 1, not 2, so it stays true.
            boolean anyDenied = true;
            int allowCount = 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    allowCount++;
                }
            }
            // The pending action runs only if every requested permission was granted, and anyDenied
            // then turns false so no toast or settings dialog follows. A cancelled request
            // (empty arrays) runs nothing.
            if (allowCount == grantResults.length) {
                anyDenied = false;
                if (requestCode == 1 && grantResults.length > 0) {
                    openCamera();
                }
                if (requestCode == 0 && grantResults.length > 0) {
                    pickImage(CameraAndPhotoSelector.this);
                }
            }
            if (anyDenied) {
                // If the system would still prompt for a requested permission, or camera is
                // already granted, a toast explains. Otherwise the denial is treated as permanent
                // and the settings dialog is offered.
                boolean rationale = false;
                for (String permission : permissions) {
                    // The OR makes rationale true if the system would still prompt for any one of
                    // the requested permissions.
                    rationale |= shouldShowRequestPermissionRationale(permission);
                }
                if (rationale
                        || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(this,
                            ResourceUtil.getId(this, "string", "ald_permission_tip"));
                } else {
                    showPermissionSettingDialog();
                    FLogger.d("TAG", "onRequestPermissionsResult ");
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The permission check uses this activity, while the picker is started from the activity
     * passed in. When checkPermissions returns false, the request is already made and
     * onRequestPermissionsResult calls this method again after all grants.
     */
    public void pickImage(Activity activity) {
        int version = Build.VERSION.SDK_INT;
        if (checkPermissions(this, false)) {
            // Below API 33 the gallery is opened with ACTION_PICK on external images. From API 33
            // the intent is replaced by the system photo picker.
            Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            if (version >= Build.VERSION_CODES.TIRAMISU) {
                getAlbum = new Intent(MediaStore.ACTION_PICK_IMAGES);
                getAlbum.setType("image/*");
            }
            // Request code 2 routes the result to the picker branch of onActivityResult.
            activity.startActivityForResult(getAlbum, 2);
        }
    }

    /**
     * Orientation is taken from the GameSdkImpl singleton.
     */
    @Override
    public int getScreenOrientation() {
        return GameSdkImpl.getInstance().screenOrientation;
    }

    private void openCamera() {
        if (checkPermissions(this, true)) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without an app that handles image capture nothing starts, and the sheet stays open.
            if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePhotoIntent, 1);
            }
        }
    }

    /**
     * Returns true only when all permissions are granted, so an empty set counts as granted.
     * Otherwise only the missing ones are requested, under code 1 for the camera and 0 for the
     * photo picker, and false is returned.
     */
    public boolean checkPermissions(Activity activity, boolean isCamera) {
        String[] permissions = isCamera == true ? cameraPermissions : photoPermissions;
        List<String> needRequests = new ArrayList<>();
        // Example on API 33 with READ_MEDIA_IMAGES granted and CAMERA not granted: only CAMERA is
        // requested, under code 1.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                needRequests.add(permission);
            }
        }
        if (needRequests.size() > 0) {
            ActivityCompat.requestPermissions(activity, needRequests.toArray(new String[0]), isCamera ? 1 : 0);
            return false;
        }
        return true;
    }

    /**
     * Does a linear scan of a list view over the array and compares with equals.
     */
    public static boolean containsPermission(String[] array, String key) {
        return Arrays.asList(array).contains(key);
    }

    private void returnResult(Uri uri) {
        Intent intent = new Intent();
        intent.putExtra("ALD_Uri", uri);
        // The result is set before finish so the caller receives code 143 together with the Uri
        // extra.
        setResult(143, intent);
        finish();
    }
}
