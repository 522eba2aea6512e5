/*
 * The SDK_URL setting is read afresh on each call. A base ending in "/v1/" with path "pay" gives
 * ".../v1/pay", while a base ending in "/v1" gives ".../pay".
 */
package crypto;

import com.cybenia.sdk.GameSdkImpl;

import java.net.URI;

import util.ChannelUtil;

/**
 * Resolves a server path against the SDK_URL setting.
 */
public class UrlHelper {
    public String resolve(String path) {
        String base = ChannelUtil.getMetaData(GameSdkImpl.getInstance().mApplicationContext, "SDK_URL", "");
        return URI.create(base).resolve(path).toString();
    }
}
