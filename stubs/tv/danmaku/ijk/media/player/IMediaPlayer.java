package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer interface (the native player can't be had here): the listeners the
 * app sets.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
