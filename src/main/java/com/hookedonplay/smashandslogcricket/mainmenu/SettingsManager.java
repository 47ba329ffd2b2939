/*
 * Loads the sound, vibrate and score-format choices from the default SharedPreferences at
 * construction and saves every change as the enum ordinal. The cycle methods advance to the next
 * constant and wrap to the first. toggleVibrate switches between on and off unless the device has
 * no vibrator.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

public class SettingsManager {
    private Context context;

    private Sound sound;
    private Vibrate vibrate;
    private ScoreFormat scoreFormat;

    public SettingsManager(Context context) {
        this.context = context;
        loadSettings();
    }

    /**
     * Returns defaultValue when the key has never been written.
     */
    private int readInt(String value, int defaultValue){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(value, defaultValue);
    }

    private void setScoreFormat(ScoreFormat format){
        if(context == null){
            throw new IllegalStateException("No context set, unable to save preference");
        }
        this.scoreFormat = format;
        writeInt("setting_score_format", scoreFormat.ordinal());
    }

    private void setSound(Sound sound){
        if(context == null){
            throw new IllegalStateException("No context set, unable to save preference");
        }
        this.sound = sound;
        writeInt("setting_sound", this.sound.ordinal());
    }

    private void setVibrate(Vibrate vibrate){
        if(context == null){
            throw new IllegalStateException("No context set, unable to save preference");
        }
        this.vibrate = vibrate;
        writeInt("setting_vibrate", this.vibrate.ordinal());
    }

    /**
     * commit() writes synchronously, so the value is stored before the setter returns.
     */
    private void writeInt(String value, int setting){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(value, setting);
        editor.commit();
    }

    /**
     * A stored ordinal indexes values() directly, so reordering or removing enum constants changes
     * the meaning of saved settings.
     */
    private void loadSettings(){
        int newIndex = readInt("setting_sound", Sound.SOUND_ON.ordinal());
        sound = Sound.values()[newIndex];

        newIndex = readInt("setting_vibrate", Vibrate.VIBRATE_ON.ordinal());
        vibrate = Vibrate.values()[newIndex];

        // Quick check for vibration motor
        if (vibrate != Vibrate.VIBRATE_NOT_AVAILABLE && !GenericFunctions.hasVibrator(context)) {
            setVibrate(Vibrate.VIBRATE_NOT_AVAILABLE);
        }

        newIndex = readInt("setting_score_format", ScoreFormat.SCORE_FORMAT_AUSTRALIAN.ordinal());
        scoreFormat = ScoreFormat.values()[newIndex];
    }

    public Sound getSound() {
        return sound;
    }

    /**
     * The order is ON → SOFT → MUTE → ON, and each step is saved immediately.
     */
    public Sound cycleSound(){
        int index = sound.ordinal() + 1;
        if(index >= Sound.values().length){
            index = 0;
        }
        sound = Sound.values()[index];
        setSound(sound);
        return sound;
    }
    public Vibrate getVibrate() {
        return vibrate;
    }

    /**
     * NOT_AVAILABLE is returned unchanged and is never saved again; otherwise the setting flips
     * between ON and OFF.
     */
    public Vibrate toggleVibrate(){
        if(vibrate == Vibrate.VIBRATE_NOT_AVAILABLE) return vibrate;
        vibrate = (vibrate == Vibrate.VIBRATE_ON) ? Vibrate.VIBRATE_OFF : Vibrate.VIBRATE_ON;
        setVibrate(vibrate);
        return vibrate;
    }

    public ScoreFormat getScoreFormat() {
        return scoreFormat;
    }

    /**
     * With two formats this alternates between them, saving each choice.
     */
    public ScoreFormat cycleScoreFormat() {
        int index = scoreFormat.ordinal() + 1;
        if(index >= ScoreFormat.values().length){
            index = 0;
        }
        scoreFormat = ScoreFormat.values()[index];
        setScoreFormat(scoreFormat);
        return scoreFormat;
    }
}
