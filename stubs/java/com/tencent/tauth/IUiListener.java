// Stand-in for the Tencent open SDK sign-in (com.tencent.tauth), which no Maven registry serves: the answer of a
// sign-in call.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
