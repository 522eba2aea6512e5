/*
 * Runs a fixed script of Unity commands against the started game and prints traffic in both
 * directions, as a walkthrough rather than a check. Between commands it lets the main looper run
 * for half a second so that replies can arrive. print keeps a running index into
 * AndroidToUnity.messages, so each reply is printed once.
 */
package com.ralmerix.ld;

import com.unity3d.player.AndroidToUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The README's start: the app comes up under Robolectric with the server stand-in, Unity's part
 * sends a few commands through fromUnity, and every message Unity receives is printed.
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Each row is a command name followed by its string arguments, in the order fromUnity takes
     * them.
     */
    private static final String[][] SCRIPT = {
            {"CheckSdkInit"},
            {"UploadRole", "1", "r1", "Hero", "1", "0", "s1", "Server 1", "0"},
            {"TrackEvent", "tutorial_done", "{}", "0"},
            {"Share", "101"},
            {"GotoAppStore"},
            {"Pay", "cp-1", "https://game.example/notify", "", "6.00", "gems_600", "600 gems", "s1", "Server 1", "r1", "Hero", "1"},
            {"Logout"},
    };

    @Test
    public void run() throws Exception {
        XStartActivity game = TestGame.start();
        int seen = 0;
        for (String[] command : SCRIPT) {
            seen = print(seen);
            // Drops the name; the remaining strings are passed as the command's data.
            String[] data = Arrays.copyOfRange(command, 1, command.length);
            System.out.println("Unity -> " + command[0] + Arrays.toString(data));
            game.fromUnity(false, command[0], data);
            long end = System.currentTimeMillis() + 500;
            // waitFor keeps idling the looper until the half second has passed.
            TestGame.waitFor(() -> System.currentTimeMillis() > end);
        }
        print(seen);
        // With true as the first argument, fromUnity returns its answer instead of sending a
        // message.
        System.out.println("Unity asks IsFunctionSupported 104: " + game.fromUnity(true, "IsFunctionSupported", "104"));
    }

    /** Prints the messages Unity received since the first `from`; returns how many there are now. */
    private static int print(int from) {
        for (String[] message : AndroidToUnity.messages.subList(from, AndroidToUnity.messages.size())) {
            System.out.println("Unity <- " + message[0] + Arrays.toString(Arrays.copyOfRange(message, 1, message.length)));
        }
        return AndroidToUnity.messages.size();
    }
}
