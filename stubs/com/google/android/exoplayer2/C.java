// Stand-in for ExoPlayer 2 (a media renderer, not rebuilt here): only the members this project calls.
package com.google.android.exoplayer2;

/**
 * Constants shared by the player, its sources and its utilities.
 */
public final class C {
    /** A time or duration that is not known yet. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** A length that is not known or not limited. */
    public static final int LENGTH_UNSET = -1;

    /** Content types returned by Util.inferContentType. */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }
}
