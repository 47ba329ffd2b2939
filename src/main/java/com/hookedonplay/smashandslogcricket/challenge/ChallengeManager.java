/*
 * Decides which six challenge resources make up each difficulty level and answers level questions
 * from saved results. Three fixed sets take turns across the levels through getChallengeSet. The
 * Context stored by loadLevel is used for every database and string lookup, so loadLevel must run
 * before isLevelLocked, calculateStarRating, getLevelProgress or getDifficultyName.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.content.Context;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.storage.ChallengeDao;

public class ChallengeManager {
    /**
     * Used for levels 1, 4 and 7 and for any level outside 1 to 8.
     */
    final public static int[] defaultChallengeSet = {
        R.xml.challenge_runs,
        R.xml.challenge_sixes,
        R.xml.challenge_runs_in_over,
        R.xml.challenge_no_boundaries,
        R.xml.challenge_exact_score,
        R.xml.challenge_hitlength
    };
    
    /**
     * Used for levels 2, 5 and 8.
     */
    final public static int[] alternateChallengeSet = {
        R.xml.challenge_hitlength,
        R.xml.challenge_exact_score,
        R.xml.challenge_boundaries,
        R.xml.challenge_runs,
        R.xml.challenge_no_boundaries,
        R.xml.challenge_balls
    };

    /**
     * Used for levels 3 and 6.
     */
    final public static int[] thirdChallengeSet = {
        R.xml.challenge_sixes,
        R.xml.challenge_boundaries,
        R.xml.challenge_noruns,
        R.xml.challenge_runs,
        R.xml.challenge_hitlength,
        R.xml.challenge_runs_in_over
    };

    
    /**
     * The current challenge, stored by setChallenge; the fragment reads it to reopen the last
     * level played.
     */
    private Challenge challenge;
    private int level = 1;
    /**
     * Application context from loadLevel; it is null until loadLevel runs.
     */
    private Context context;

    public static int[] getChallengeSet(int level) {
    	int[] selectedChallengeSet = defaultChallengeSet;
    	if (level == 2 ||
	    	level == 5 ||
	    	level == 8) {
    		selectedChallengeSet = alternateChallengeSet;
    	}
    	if (level == 3 ||
    		level == 6) {
    		selectedChallengeSet = thirdChallengeSet;
    	}
    	return selectedChallengeSet;
    }
    
    
    /**
     * Turns the stored result for a challenge and level into 0 to 3 stars: above 2/3 gives 3,
     * above 1/3 gives 2, above 0 gives 1, and anything else gives 0. A result of 0.5 gives 2
     * stars.
     */
    public int calculateStarRating(int challengeId, int level) {
        int rating = 0;
        ChallengeDao challengeDao = new ChallengeDao(context);
        challengeDao.open();
        double progress = challengeDao.getResult(challengeId, level);
        challengeDao.close();
        if (progress > 0.6666667f) {
           rating = 3; 
        } else if (progress > 0.33333334f) {
           rating = 2; 
        } else if (progress > 0.0f) {
           rating = 1; 
        }
        return rating;
    }

    public Challenge getChallenge() {
        return this.challenge;
    }
    
    /**
     * Records the level and keeps the context for later lookups.
     */
    public void loadLevel(Context context, final int level) {
       Log.v("ChallengeManager", "Loading challenges for level : " + level);
       setLevel(level);
        this.context = context;
        ChallengeDao challengeDao = new ChallengeDao(context);
        challengeDao.open();
        challengeDao.close();
    }
    
    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level  = level;
    }
    
    /**
     * Level 1 and below are never locked. Higher levels check the completion records of the level
     * before, and anything above 8 is treated as 8, so level 10 checks level 7's records. The
     * level goes into the selection argument as decimal text.
     */
    public boolean isLevelLocked(int level) {
    	boolean locked = false;
    	if (level > 1)
    	{
    		if (level > 8)
    			level = 8;
    		ChallengeDao challengeDao = new ChallengeDao(context);
    		challengeDao.open();
                long totalComplete = 
                        challengeDao.countRecords("(challenge_level=?)",
                        new String[]{(level-1) + ""});
    		challengeDao.close();
                // 5 challenges need to be completed to unlock next level
                locked = (totalComplete < 5);
    	}
        return locked;
    }

    /**
     * Divides the level's summed result by 6, so a total of 3.0 gives 0.5.
     */
    public float getLevelProgress(int challengeLevel) {
    	ChallengeDao challengeDao = new ChallengeDao(context);
    	challengeDao.open();
        double sum = challengeDao.getTotalResultByLevel(challengeLevel);
    	challengeDao.close();
        return (float)(sum/6.0f);
    }

    /**
     * Levels 1 to 8 map to their difficulty string resources; any other level returns an empty
     * string.
     */
    public String getDifficultyName(int level) {
        String rtnval = "";
        switch (level) {
            case 1:
                rtnval = context.getResources().getString(R.string.challenge_difficulty_level1);
                break;
            case 2:
                rtnval = context.getResources().getString(R.string.challenge_difficulty_level2);
                break;
            case 3:
                rtnval = context.getResources().getString(R.string.challenge_difficulty_level3);
                break;
            case 4:
                rtnval = context.getResources().getString(R.string.challenge_difficulty_level4);
                break;
            case 5:
                rtnval = context.getResources().getString(R.string.challenge_difficulty_level5);
                break;
            case 6:
                rtnval = context.getResources().getString(R.string.challenge_difficulty_level6);
                break;
            case 7:
                rtnval = context.getResources().getString(R.string.challenge_difficulty_level7);
                break;
            case 8:
                rtnval = context.getResources().getString(R.string.challenge_difficulty_level8);
                break;
            default:
                rtnval = "";
                break;
        }
        return rtnval;
    }
}
