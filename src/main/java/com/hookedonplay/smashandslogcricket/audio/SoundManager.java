/*
 * Owns a SoundPool and plays numbered game sounds at a volume taken from the device music volume
 * and the menu's sound setting. initialize picks the builder-based pool on Lollipop and later, or
 * the legacy constructor otherwise, then starts SoundLoadTask. That task fills soundIds and
 * streamIds and then sets loaded. Until loaded is set, playSound logs an error and returns. Each
 * successful play records its stream id under the sound number.
 */
package com.hookedonplay.smashandslogcricket.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.hookedonplay.smashandslogcricket.mainmenu.MainmenuActivity;
import com.hookedonplay.smashandslogcricket.mainmenu.Sound;

import java.util.HashMap;

public class SoundManager {
    Context context;
    AudioManager audioManager;
    SoundPool soundPool;
    // sound number -> SoundPool sample id
    HashMap soundIds;
    // sound number -> last stream id it was played on
    HashMap streamIds;
    /**
     * Set only by SoundLoadTask.onLoadComplete.
     */
    boolean loaded = false;
    private boolean soundEnabled = true;

    public SoundManager() {
    }

    public void initialize(Context context) {
        android.util.Log.v("AudioFactory", "Initilizing sound engine...");
        try {
            this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                initSoundPool();
            else
                initLegacySoundPool();

            // Must be assigned before the task starts, because loadSounds reads
            // soundManager.context on the background thread.
            this.context = context;
            new SoundLoadTask(this).execute("");
        }
        catch (Exception e) {
            // If setup fails here, loaded stays false and later playSound calls just log and
            // return.
            android.util.Log.e("AudioFactory", "Exception raised loading sounds: " + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void initSoundPool() {
        AudioAttributes audioAttrib = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        this.soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttrib)
                .setMaxStreams(6)
                .build();
    }

    protected void initLegacySoundPool() {
        this.soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
    }

    public void playSound(int sound) {
        playSound(sound, false);
    }

    public void playSound(int sound, boolean quiet) {
        if (!loaded) {
            android.util.Log.e("AudioFactory", "Sounds are not loaded yet...unable to play");
            return;
        }
        // Valid range is 1 to 30 inclusive. This check sits outside the try, so the exception
        // reaches the caller instead of being logged.
        if (sound > 30 || sound <= 0)
            throw new IllegalArgumentException("Sound '" + sound + "' is not in the acceptable range 1..30");
        try {
            Sound mode = Sound.SOUND_ON;
            // With no settings object, sound defaults to fully on.
            if (MainmenuActivity.settings != null)
                mode = MainmenuActivity.settings.getSound();
            if (mode == Sound.SOUND_MUTE || !soundEnabled)
                return;
            // Gives a ratio from 0 to 1. For example, music volume 10 of a maximum 15 gives 0.667;
            // quiet and SOUND_SOFT each halve it, which leaves 0.167.
            float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            if (quiet)
                volume *= 0.5f;

            if (mode == Sound.SOUND_SOFT)
                volume *= 0.5f;

            // Plays the sample at equal left and right volume, priority 1, no loop and normal
            // rate. A number with no map entry fails to unbox and is caught below.
            int streamId = soundPool.play((int)soundIds.get(sound), volume, volume, 1, 0, 1.0f);
            streamIds.put(sound, streamId);
        }
        catch (Exception e) {
            android.util.Log.e("AudioFactory", "Exception raised playing sound- " + sound);
            e.printStackTrace();
        }
    }
}
