// Stand-in for PlaybackStage of the StarrySky player (com.lzx.starrysky), written from our callers.
package com.lzx.starrysky.playback;

import com.lzx.starrysky.SongInfo;

/**
 * A player event: getStage() is BUFFERING (a track is loading), PLAYING, STOP (stopMusic),
 * ERROR (the track could not be played) or IDEA (the track played to its end); getSongInfo() is its track.
 */
public class PlaybackStage {
    public static final String BUFFERING = "BUFFERING", PLAYING = "PLAYING", STOP = "STOP", ERROR = "ERROR", IDEA = "IDEA";
    private final String stage;
    private final SongInfo songInfo;

    public PlaybackStage(String stage, SongInfo songInfo) {
        this.stage = stage;
        this.songInfo = songInfo;
    }

    public String getStage() {
        return stage;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }
}
