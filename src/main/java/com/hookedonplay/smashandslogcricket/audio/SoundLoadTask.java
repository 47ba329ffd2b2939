/*
 * Loads the game's sound samples into the owning SoundManager's SoundPool on a background thread,
 * then marks that manager as ready. It writes straight into the manager's package-private fields.
 * It replaces soundIds with a new map from sound number to sample id and creates a fresh streamIds
 * map. Then, back on the UI thread, it sets loaded. SoundManager.playSound checks loaded before
 * reading either map, so playback waits until this task has finished.
 */
package com.hookedonplay.smashandslogcricket.audio;

import android.os.AsyncTask;

import com.hookedonplay.smashandslogcricket.R;

import java.util.HashMap;

class SoundLoadTask extends AsyncTask<String, Integer, Long> {
    /**
     * Shared with the manager, whose context and soundPool must already be set before execute is
     * called.
     */
    final SoundManager soundManager;

    SoundLoadTask(SoundManager source) {
        soundManager = source;
    }

    /**
     * Maps sound numbers 1 to 19 and 30, which is 20 entries in all; numbers 20 to 29 get no
     * entry. Numbers 11 and 17 load the same resource, and each gets its own sample id.
     */
    protected Long loadSounds(String... text) {
        soundManager.soundIds = new HashMap();
        soundManager.soundIds.put(1, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_1, 1));
        soundManager.soundIds.put(2, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_2, 1));
        soundManager.soundIds.put(3, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_3, 1));
        soundManager.soundIds.put(4, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_4, 1));
        soundManager.soundIds.put(5, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_5, 1));
        soundManager.soundIds.put(6, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_6, 1));
        soundManager.soundIds.put(7, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_7, 1));
        soundManager.soundIds.put(8, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_8, 1));
        soundManager.soundIds.put(9, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_9, 1));
        soundManager.soundIds.put(10, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_tapbat, 1));
        soundManager.soundIds.put(11, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_swing, 1));
        soundManager.soundIds.put(12, soundManager.soundPool.load(soundManager.context, R.raw.sound_out_duck, 1));
        soundManager.soundIds.put(13, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_head, 1));
        soundManager.soundIds.put(14, soundManager.soundPool.load(soundManager.context, R.raw.sound_tick1, 1));
        soundManager.soundIds.put(15, soundManager.soundPool.load(soundManager.context, R.raw.sound_tick2, 1));
        soundManager.soundIds.put(16, soundManager.soundPool.load(soundManager.context, R.raw.sound_show_dialog, 1));
        soundManager.soundIds.put(17, soundManager.soundPool.load(soundManager.context, R.raw.sound_hit_swing, 1));
        soundManager.soundIds.put(18, soundManager.soundPool.load(soundManager.context, R.raw.sound_milestone, 1));
        soundManager.soundIds.put(19, soundManager.soundPool.load(soundManager.context, R.raw.sound_bounce_ball, 1));

        soundManager.soundIds.put(30, soundManager.soundPool.load(soundManager.context, R.raw.sound_bowled, 1));
        // With the entries above this logs "Loaded 20 sounds".
        android.util.Log.v("AudioFactory", "Loaded " + soundManager.soundIds.size() + " sounds into engine...");
        // Created after the sample map, so both maps exist before loaded is set in onLoadComplete.
        soundManager.streamIds = new HashMap();
        // The result only reaches onLoadComplete, which ignores its value.
        return 0L;
    }

    @Override
    protected Long doInBackground(String... params) {
        return loadSounds(params);
    }

    @Override
    protected void onPostExecute(Long result) {
        onLoadComplete(result);
    }

    /**
     * Runs on the UI thread through onPostExecute, after loadSounds has assigned both maps.
     */
    protected void onLoadComplete(Long result) {
        soundManager.loaded = true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        onProgress(progress);
    }

    protected void onProgress(Integer... progress) {

    }
}
