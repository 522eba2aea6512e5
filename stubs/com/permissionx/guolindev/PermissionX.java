/*
 * Stand-in for the PermissionX library (its served AAR needs Android's resource merging): asks for
 * permissions with the framework's checkSelfPermission and requestPermissions (see PermissionBuilder).
 */
package com.permissionx.guolindev;

import androidx.appcompat.app.AppCompatActivity;

import com.permissionx.guolindev.request.PermissionBuilder;

import java.util.List;

public class PermissionX {

    private final AppCompatActivity activity;

    private PermissionX(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns itself; the library returns a PermissionMediator and also accepts Fragments.
     */
    public static PermissionX init(AppCompatActivity activity) {
        return new PermissionX(activity);
    }

    public PermissionBuilder permissions(List<String> permissions) {
        return new PermissionBuilder(activity, permissions);
    }
}
