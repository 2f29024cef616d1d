// Stand-in for PlayerControl of the StarrySky player (com.lzx.starrysky), written from our callers.
package com.lzx.starrysky.control;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.playback.PlaybackStage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a playlist of SongInfo URLs through android.media.MediaPlayer, one track at a time.
 * Stage events go to the listeners later on the main looper, never inside the call that caused them.
 * skipToNext goes round to the first track after the last.
 */
public class PlayerControl {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, OnPlayerEventListener> listeners = new LinkedHashMap<>();
    private List<SongInfo> playList = new ArrayList<>();
    private int index;
    private MediaPlayer player;
    private boolean playing;
    private float speed = 1f;

    public void updatePlayList(List<SongInfo> songs) {
        playList = new ArrayList<>(songs);
        if (index >= playList.size()) index = 0;
    }

    public List<SongInfo> getPlayList() {
        return playList;
    }

    /**
     * Both arguments are ignored, unlike StarrySky, which honours its repeat modes, such as
     * repeating one track or shuffling.
     */
    public void setRepeatMode(int repeatMode, boolean isLoop) {
        // the stand-in always goes round the list, which is what our code asks with (0, true)
    }

    public void playMusic(List<SongInfo> songs, int startIndex) {
        updatePlayList(songs);
        if (startIndex >= 0 && startIndex < playList.size()) {
            index = startIndex;
            play();
        }
    }

    public void playMusicById(String songId) {
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getSongId().equals(songId)) {
                index = i;
                play();
                return;
            }
        }
    }

    public void playMusicByInfo(SongInfo info) {
        int i = playList.indexOf(info);
        if (i < 0) {
            playList.add(info);
            i = playList.size() - 1;
        }
        index = i;
        play();
    }

    public void skipToNext() {
        if (playList.isEmpty()) return;
        index = (index + 1) % playList.size();
        play();
    }

    public void stopMusic() {
        SongInfo song = getNowPlayingSongInfo();
        release();
        post(PlaybackStage.STOP, song);
    }

    public boolean isPlaying() {
        return playing;
    }

    public SongInfo getNowPlayingSongInfo() {
        return index < playList.size() ? playList.get(index) : null;
    }

    public String getNowPlayingSongId() {
        SongInfo song = getNowPlayingSongInfo();
        return song != null ? song.getSongId() : "";
    }

    public int getNowPlayingIndex() {
        return index;
    }

    /** Playback speed: refer = relative to the current speed. */
    public void onDerailleur(boolean refer, float multiple) {
        speed = refer ? speed * multiple : multiple;
        if (player != null && playing) applySpeed(player);
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        listeners.put(tag, listener);
    }

    public void removePlayerEventListener(String tag) {
        listeners.remove(tag);
    }

    public void clearPlayerEventListener() {
        listeners.clear();
    }

    private void play() {
        release();
        final SongInfo song = playList.get(index);
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        post(PlaybackStage.BUFFERING, song);
        mp.setOnPreparedListener(p -> {
            if (player != mp) return;
            mp.start();
            applySpeed(mp);
            playing = true;
            post(PlaybackStage.PLAYING, song);
        });
        mp.setOnCompletionListener(p -> {
            if (player != mp) return;
            release();
            post(PlaybackStage.IDEA, song);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (player == mp) {
                release();
                post(PlaybackStage.ERROR, song);
            }
            return true;
        });
        try {
            mp.setDataSource(song.getSongUrl());
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            post(PlaybackStage.ERROR, song);
        }
    }

    private void applySpeed(MediaPlayer mp) {
        try {
            mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
        } catch (RuntimeException e) {
            // speed change not supported by this player: play at normal speed
        }
    }

    private void release() {
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void post(final String stage, final SongInfo song) {
        main.post(() -> {
            for (OnPlayerEventListener l : new ArrayList<>(listeners.values())) {
                l.onPlaybackStageChange(new PlaybackStage(stage, song));
            }
        });
    }
}
