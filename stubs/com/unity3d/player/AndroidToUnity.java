/*
 * Stand-in for Unity's AndroidToUnity bridge (the Unity engine is the host's part and is not
 * rebuilt): each message meant for Unity is logged and kept, in order, for reading.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidToUnity {

    /** Every message sent, as {method, args...}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();
    private static Context applicationContext;

    public static void SetApplicationContent(Context context) {
        applicationContext = context;
    }

    public static void SendMessageToUnity(String method, String... args) {
        String[] message = new String[args.length + 1];
        message[0] = method;
        System.arraycopy(args, 0, message, 1, args.length);
        messages.add(message);
        Log.i("AndroidToUnity", Arrays.toString(message));
    }
}
