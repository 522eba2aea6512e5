package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybenia.api.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    /** A reply encrypted with the key ApiClient derives from its ts decrypts to the same text. */
    @Test
    public void replyEncryptedWithTheTimestampKeyDecrypts() throws Exception {
        String plain = "{\"user_id\":7,\"user_name\":\"玩家 a+b/c=\"}";
        String ts = "1700000000";
        String key = StringCoder.encode(Digest.digest(ts) + Digest.digest(ts));
        String d = CryptoUtil.encrypt(plain, key);
        assertTrue(d.matches("[0-9a-f]+"));
        String reply = new JSONObject().put("code", 0).put("data", new JSONObject().put("d", d).put("ts", ts)).toString();

        assertEquals(plain, ApiClient.getInstance().decryptResponse(reply));
    }
}
