package com.cybenia.user.view;

import com.cybenia.api.ApiClient;
import com.cybenia.user.Session;
import com.ralmerix.ld.TestGame;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.sdk.AccountSession;
import http.HttpClient;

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

    /** The page at url, as a web view would get it. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = HttpClient.fetchStream(url)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
