// Stand-in for OnPlayerEventListener of the StarrySky player (com.lzx.starrysky), written from our callers.
package com.lzx.starrysky;

import com.lzx.starrysky.playback.PlaybackStage;

public interface OnPlayerEventListener {
    void onPlaybackStageChange(PlaybackStage stage);
}
