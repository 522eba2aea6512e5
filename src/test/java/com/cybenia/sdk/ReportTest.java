package com.cybenia.sdk;

import static android.os.Looper.getMainLooper;
import static com.ralmerix.ld.TestGame.reported;
import static com.ralmerix.ld.TestGame.start;
import static com.ralmerix.ld.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cybenia.sdk.model.AldUserData;
import com.cybenia.sdk.model.RoleData;
import com.ralmerix.ld.XStartActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SdkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private static final String[] ROLE_PATHS = {"/role/add", "/role/login", "/role/level"};
    private static final String FIELDS =
            "user_id=7 role_id=r1 role_name=Hero role_level=12 server_id=s1 server_name=North vip_level=3 balance=250";

    @Test
    public void roleReportsReachTheServerWithTheRolesFieldsAndLogoutOnlyLogs() throws Exception {
        XStartActivity activity = start();
        AldUserData.getInstance().setUserId("7");
        for (String path : ROLE_PATHS) {
            SdkEndpoints.received(path).clear();
        }
        RoleData role = new RoleData();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("North");
        role.setVipLevel("3");
        role.setBalance("250");
        AldGameManger manager = AldGameManger.getInstance();
        manager.roleCreate(activity, role);
        manager.roleLogin(activity, role);
        manager.roleLevelUp(activity, role);
        manager.roleLogout(activity, role);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        for (String path : ROLE_PATHS) {
            waitFor(() -> !SdkEndpoints.received(path).isEmpty());
            JSONObject sent = SdkEndpoints.received(path).get(0);
            for (String field : FIELDS.split(" ")) {
                String[] value = field.split("=");
                assertEquals(path + " " + value[0], value[1], sent.getString(value[0]));
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (String path : ROLE_PATHS) {
            assertEquals(path, 1, SdkEndpoints.received(path).size());
        }
    }

    @Test
    public void trackEventReachesTheAdReportersOncePerNameUnlessRepeated() throws Exception {
        XStartActivity activity = start();
        AldGameManger manager = AldGameManger.getInstance();
        for (int i = 0; i < 2; i++) {
            manager.trackEvent(activity, "tutorial_done", "1", false);
            manager.trackEvent(activity, "level_up", "5", true);
        }

        assertEquals(1, reported("event tutorial_done 1"));
        assertEquals(2, reported("event level_up 5"));
    }
}
