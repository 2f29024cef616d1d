// Stand-in for StarrySky, the audio playlist player (com.lzx.starrysky), written from our callers.
package com.lzx.starrysky;

import com.lzx.starrysky.control.PlayerControl;

public final class StarrySky {
    private static final PlayerControl PLAYER = new PlayerControl();

    private StarrySky() {
    }

    /** The one player of the app (never null). */
    public static PlayerControl with() {
        return PLAYER;
    }
}
