/*
 * Plays a sound resource once, releasing its MediaPlayer in the completion listener when playback
 * ends.
 */
package com.fenvarex.freefiretournament.Util;

import android.content.Context;
import android.media.MediaPlayer;

public class NotificationSound {

    public void playNotificationSound(Context applicationContext,int sound_id){
        MediaPlayer mp = MediaPlayer.create(applicationContext,sound_id);
        mp.start();
        mp.setOnCompletionListener(mediaPlayer -> mp.release());
    }

}
