// Stand-in for the Vitamio media player (io.vov.vitamio), which no Maven registry serves: the device's player
// library. There are no native libraries to unpack, so it is ready at once.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    private Vitamio() {
    }

    public static boolean initialize(Context context) {
        return true;
    }
}
