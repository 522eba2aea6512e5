/*
 * Single-method listener through which these SDK interfaces deliver a ResultInfo outcome.
 */
package app.sdk.api;

import app.model.ResultInfo;

public interface ResultCallback {
    void onResult(ResultInfo resultInfo);
}
