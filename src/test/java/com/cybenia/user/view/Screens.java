package com.cybenia.user.view;

import com.cybenia.api.ApiClient;
import com.cybenia.user.Session;
import com.ralmerix.ld.TestGame;

import app.sdk.AccountSession;

/** Shared by the SDK screens' tests, beside TestGame. */
public final class Screens {

    /** Registers a new account on the stand-in and keeps its session, as the register page does. */
    public static Session signIn(String name) throws Exception {
        String user = name + System.nanoTime();
        String[] reply = new String[1];
        ApiClient.getInstance().loginAccount(user, "secret1", r -> reply[0] = r);
        TestGame.waitFor(() -> reply[0] != null);
        ApiClient.getInstance().onLoginResult(1, user, "secret1", ApiClient.getInstance().decryptResponse(reply[0]));
        return AccountSession.getInstance().session;
    }
}
