// Stand-in for IAliyunVodPlayer of the Aliyun VOD player SDK (com.aliyun.vodplayer.media), written from our callers.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    enum PlayerState { Idle, Prepared, Started, Paused }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnStoppedListener {
        void onStopped();
    }

    interface OnUrlTimeExpiredListener {
        void onUrlTimeExpired(String vid, String quality);
    }

    interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }
}
