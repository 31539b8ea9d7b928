/*
 * Drives an activity whose takePhoto carries @NeedPermission through Robolectric and checks each
 * outcome of the permission request. If the permission is already granted, the body runs directly.
 * Otherwise a PermissionRequestActivity must be started, and the test answers it by calling
 * onRequestPermissionsResult itself. The rationale flag then decides between the denied and
 * canceled handlers. PhotoActivity records what ran in its fields, so each test asserts on those.
 */
package com.zenvabex.aopermission.permissionlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvabex.aopermission.permissionlib.annotation.NeedPermission;
import com.zenvabex.aopermission.permissionlib.annotation.PermissionCanceled;
import com.zenvabex.aopermission.permissionlib.annotation.PermissionDenied;
import com.zenvabex.aopermission.permissionlib.bean.CancelBean;
import com.zenvabex.aopermission.permissionlib.bean.DenyBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The woven @NeedPermission method runs once its permission is granted; a refusal reaches the object's handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionAspectTest {

    /**
     * The one permission takePhoto needs, reused as the permission array handed to the request
     * activity.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** Shaped like the app's screens that take a photo. */
    public static class PhotoActivity extends Activity {
        /**
         * Set only by the annotated body, so it shows whether the woven call went through.
         */
        boolean photoTaken;
        /**
         * Both stay null unless their handler is called, which lets each refusal test assert that
         * only one of them fired.
         */
        DenyBean denied;
        CancelBean canceled;

        @NeedPermission(Manifest.permission.CAMERA)
        public void takePhoto() {
            photoTaken = true;
        }

        @PermissionDenied
        public void onDenied(DenyBean bean) {
            denied = bean;
        }

        @PermissionCanceled
        public void onCanceled(CancelBean bean) {
            canceled = bean;
        }
    }

    private PhotoActivity activity;

    @Before
    public void setUp() {
        // setup() brings a fresh PhotoActivity to the resumed state for every test.
        activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
    }

    /** Calls takePhoto, which must first open the request screen, and answers the request. */
    private PermissionRequestActivity takePhotoAndAnswer(int result, boolean askAgainLater) {
        activity.takePhoto();
        // Without the permission, the call must only start the request screen. That recorded
        // intent is reused unchanged to build the request activity, as a real start would.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        PermissionRequestActivity requestActivity = Robolectric.buildActivity(PermissionRequestActivity.class, request).create().get();
        // The flag is set before answering because the outcome depends on it. A refusal with false
        // counts as final and reaches onDenied; a refusal with true counts as a one-time refusal
        // and reaches onCanceled, as the two refusal tests show.
        shadowOf(requestActivity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, askAgainLater);
        // Request code 1 is passed straight in; no system permission dialog is involved.
        requestActivity.onRequestPermissionsResult(1, CAMERA, new int[]{result});
        return requestActivity;
    }

    @Test
    public void runsAtOnceWhenGranted() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.takePhoto();
        assertTrue(activity.photoTaken);
        // Null shows that no request screen was opened when the grant already existed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void runsAfterTheRequestIsGranted() {
        assertFalse(activity.photoTaken);
        PermissionRequestActivity requestActivity = takePhotoAndAnswer(PackageManager.PERMISSION_GRANTED, false);
        assertTrue(activity.photoTaken);
        // After a grant the request screen must close itself.
        assertTrue(requestActivity.isFinishing());
    }

    @Test
    public void refusedForGoodCallsPermissionDenied() {
        takePhotoAndAnswer(PackageManager.PERMISSION_DENIED, false);
        assertFalse(activity.photoTaken);
        // Expects 0 even though onRequestPermissionsResult received 1, so the bean's code does not
        // come from that argument.
        assertEquals(0, activity.denied.getRequestCode());
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), activity.denied.getDenyList());
        assertNull(activity.canceled);
    }

    @Test
    public void refusedOnceCallsPermissionCanceled() {
        takePhotoAndAnswer(PackageManager.PERMISSION_DENIED, true);
        assertFalse(activity.photoTaken);
        assertEquals(0, activity.canceled.getRequestCode());
        assertNull(activity.denied);
    }

    @Test
    public void interruptedRequestRunsNothing() {
        activity.takePhoto();
        Robolectric.buildActivity(PermissionRequestActivity.class, shadowOf(activity).getNextStartedActivity()).create().get()
                .onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(activity.photoTaken);
    }
}
