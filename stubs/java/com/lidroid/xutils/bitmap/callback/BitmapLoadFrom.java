// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: where a loaded image came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
