// Stand-in for Vitamio's Metadata (io.vov.vitamio), which no Maven registry serves: what the player read about
// the loaded media, by key. The stand-in player decodes nothing, so it never makes one.
package io.vov.vitamio;

public class Metadata {

    /**
     * Every key gives 0 here; Vitamio's returns the value read from the media.
     */
    public int getInt(int key) {
        return 0;
    }

    public double getDouble(int key) {
        return 0;
    }
}
