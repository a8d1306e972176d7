package im.rivers.client.file;

import android.media.MediaPlayer;

/**
 *
 * Interface to listen video playback changes.
 */
public interface PlaybackListener {

    /**
     * Method which is called when video can be played.
     * @param mediaPlayer The MediaPlayer object.
     */
    void onPlaybackPrepared(MediaPlayer mediaPlayer);

    /**
     * Method which is called when something goes wrong in playback.
     * @param mediaPlayer The MediaPlayer object.
     * @param what Type of error.
     * @param extra Extra information of error.
     * @return This method is used to notify error is handled or not.
     */
    boolean onPlaybackError(MediaPlayer mediaPlayer, int what, int extra);


    /**
     * Method which is called when playback is completed.
     * @param mediaPlayer The MediaPlayer object.
     */
    void onPlaybackCompleted(MediaPlayer mediaPlayer);

    /**
     * Method will be called when the play button is clicked.
     */
    void onPlayClicked();
}
