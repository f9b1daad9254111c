// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: the multipart mode, handed on to
// httpmime's mode of the same name.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}
