// Stand-in for SongInfo of the StarrySky player (com.lzx.starrysky), written from our callers.
package com.lzx.starrysky;

import java.util.HashMap;

/** One track of the playlist: an id, an audio URL, a name and free key/value data. */
public class SongInfo {
    private String songId = "", songUrl, songName;
    private HashMap<String, String> headData = new HashMap<>();

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public HashMap<String, String> getHeadData() {
        return headData;
    }

    public void setHeadData(HashMap<String, String> headData) {
        this.headData = headData;
    }
}
