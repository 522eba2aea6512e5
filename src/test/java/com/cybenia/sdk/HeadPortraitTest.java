/*
 * Follows Unity's HeadPortrait command through two activities started for result. Robolectric only
 * records started intents, so the test builds the selector from the recorded intent itself and
 * relays each result back by hand. This covers a picked image first, then a cancel.
 */
package com.cybenia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cybenia.user.view.activity.CameraAndPhotoSelector;
import com.ralmerix.ld.TestGame;
import com.ralmerix.ld.XStartActivity;
import com.unity3d.player.AndroidToUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HeadPortraitTest {

    /** Unity's HeadPortrait opens the selector; its picked image reaches Unity, a cancel nothing. */
    @Test
    public void pickedImageReachesTheGameAndACancelNothing() throws Exception {
        // The image-reading permission is granted before the game starts, so opening the selector
        // is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        XStartActivity game = TestGame.start();

        game.fromUnity(false, "HeadPortrait");
        // Runs the work that fromUnity posted to the main looper, which starts the selector.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult open = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CameraAndPhotoSelector.class.getName(), open.intent.getComponent().getClassName());
        // Built from the recorded intent, so the selector sees exactly what the game sent.
        CameraAndPhotoSelector selector = Robolectric.buildActivity(CameraAndPhotoSelector.class, open.intent).setup().get();
        selector.findViewById(R.id.ald_selector_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.getAction());
        // Answers the picker as the system would, with an OK result and a content URI.
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picker/0/7")));
        // Hands the selector's result code and intent to the game as the result of its own
        // request.
        shadowOf(game).receiveResult(open.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        assertArrayEquals(new String[]{"OnHeadPortraitResult", "/picker/0/7"}, TestGame.unity("OnHeadPortraitResult"));
        // Cleared so the cancel check below cannot see the first result.
        AndroidToUnity.messages.clear();

        game.fromUnity(false, "HeadPortrait");
        shadowOf(Looper.getMainLooper()).idle();
        open = shadowOf(game).getNextStartedActivityForResult();
        selector = Robolectric.buildActivity(CameraAndPhotoSelector.class, open.intent).setup().get();
        selector.findViewById(R.id.ald_selector_cancel).performClick();
        shadowOf(game).receiveResult(open.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // A cancel sends Unity no result message at all.
        assertEquals(null, TestGame.unity("OnHeadPortraitResult"));
    }
}
