// Stand-in for the Vitamio media player (io.vov.vitamio), which no Maven registry serves: what the player knows
// about the loaded media, by key. A key it does not know reads as 0.
package io.vov.vitamio;

import java.util.HashMap;
import java.util.Map;

public class Metadata {

    /** The keys the app reads (width 26, height 25, frame rate 21, bit rate 19). */
    static final int VIDEO_BIT_RATE = 19;
    static final int VIDEO_FRAME_RATE = 21;
    static final int VIDEO_HEIGHT = 25;
    static final int VIDEO_WIDTH = 26;

    private final Map<Integer, Number> values = new HashMap<Integer, Number>();

    void put(int key, Number value) {
        values.put(key, value);
    }

    public int getInt(int key) {
        Number value = values.get(key);
        return value == null ? 0 : value.intValue();
    }

    public double getDouble(int key) {
        Number value = values.get(key);
        return value == null ? 0 : value.doubleValue();
    }
}
