/*
 * Loads one challenge definition from an Android XML resource, scales it to a difficulty level,
 * and judges a scoring session against it. load runs parseXml, which passes every text node, with
 * the name of the element around it, to a group of readers. Each reader picks out its own tags and
 * fills in the target, type, ball limit, star limits, id or display texts. applyLevel then runs on
 * the loaded values: it raises the target and star limits for the level and rewrites the old
 * numbers in the display texts. During and after play, hasEnded, isAchieved, getProgress and
 * getStars read the ScoreTracker's state, and hasEnded also counts wickets in the game's delivery
 * store.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Nothing resets the fields, so a second load or a second applyLevel on the same instance builds
 * on the values already there; load only overwrites fields whose tags appear in the new file.
 */
public class Challenge {
    /**
     * The display texts come straight from the challenge_name, challenge_short_desc,
     * challenge_desc and challenge_label elements, and replaceValueInText edits them afterwards.
     */
    private String name;
    private String shortDescription;
    private String description;
    /**
     * Its meaning depends on type: runs for the run kinds, distance for HIT_DISTANCE, the value
     * compared with countConsecutiveBalls for SINGLES and SIXES, and the ball count for BALLS once
     * applyLevel has run.
     */
    private int target;
    /**
     * Ball limit from the balls tag; hasEnded ends the attempt once this many balls have been
     * faced.
     */
    private int balls;
    /**
     * The first wicket ends the attempt, because hasEnded ends it once the wicket count
     * reaches this value; 0 turns the wicket check off.
     */
    private int maxWickets = 1;
    /**
     * Set by whichever target tag is read last. It stays null if the file has none, and the
     * switches in applyLevel, isAchieved, hasEnded, getProgress and getIconResId need it set,
     * because switching on a null enum throws NullPointerException.
     */
    private ChallengeType type;
    
    /**
     * True only after the latest load finished parsing without a caught exception; isValid
     * requires it.
     */
    private boolean loaded = false;
    private String label;
    /**
     * Ball counts for the star grades in getStarsForScore, except for NO_RUNS, where getStars
     * compares them with runs. If either is 0, getStarsForScore gives three stars.
     */
    private int twoStarLimit;
    private int threeStarLimit;
    
    /**
     * Read from the challengeid tag; stays 0 if the tag is absent.
     */
    private int challengeId;
    /**
     * Stays 1 until applyLevel records another level; ChallengeModeFragment reads it through
     * getLevel to reopen that level.
     */
    private int level = 1;
    
    /**
     * Swaps every occurrence of the old number's decimal text for the new one in all four display
     * texts, so a description that names 30 runs follows a target raised to 60. A null text throws
     * inside the try, and the exception is logged; texts already processed keep their change and
     * the rest stay as they were.
     */
    private void replaceValueInText(int origValue, int newValue)
    {
        try {
            String orig = origValue + "";
            String newval = newValue + "";
            this.name = this.name.replace(orig,newval);
            this.shortDescription = this.shortDescription.replace(orig, newval);
            this.description = this.description.replace(orig, newval);
            this.label = this.label.replace(orig,newval);
        } catch (Exception e) {
            Log.e("Challenge", "Unable to replace description fields");
        }
        
    }

    /**
     * Sets challengeId when the tag is challengeid in any letter case. A non-numeric value throws
     * NumberFormatException, and load catches it.
     */
    private void readChallengeId(String tag, String value) {
        if (tag != null && value != null) {
            if (tag.compareToIgnoreCase("challengeid") == 0)
                this.challengeId = Integer.parseInt(value);
        }
    }

    /**
     * Grades an attempt by balls used: three stars at or below threeStarLimit, two up to
     * twoStarLimit, one beyond that. With limits 5 and 6, 5 balls give 3 stars, 6 give 2 and 7
     * give 1.
     */
    private int getStarsForScore(int numBallsCompleted) {
        int stars = 3;
        // Both limits must be positive for any grading; otherwise every result gets three stars.
        if (this.threeStarLimit > 0 && this.twoStarLimit > 0 )	{
            if (numBallsCompleted > this.threeStarLimit)
            {
                if (numBallsCompleted <= this.twoStarLimit)
                {
                    stars = 2;
                }
                else
                {
                    stars = 1;
                }
            } 
        }
        return stars;
    }
    
    /**
     * Walks the resource with a pull parser. tag holds the name of the latest start tag and is
     * cleared at every end tag, so a text node is read only when it comes straight after its own
     * element's start tag. Text that follows a nested element's end tag reaches the readers with a
     * null tag, and they ignore it. Parser and number exceptions propagate to load.
     */
    private void parseXml(Context ctx, int fileid) throws IOException, XmlPullParserException {
    	XmlResourceParser xpp = ctx.getResources().getXml(fileid);
    	xpp.next();
        int eventType = xpp.getEventType();
        String tag = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                Log.v("Challenge", "--- Start XML ---");
            } else if (eventType == XmlPullParser.START_TAG) {
                Log.v("Challenge", "START_TAG: " + xpp.getName());
                tag = xpp.getName();
            } else if (eventType == XmlPullParser.END_TAG) {
                Log.v("Challenge", "END_TAG: " + xpp.getName());
                tag = null;
            } else if (eventType == XmlPullParser.TEXT) {
                Log.v("Challenge", "TEXT: " + xpp.getText());
                String text = xpp.getText();
                // The order of the readers does not matter, since no two of them share a tag name.
                readTargetField(tag, text);
                readBalls(tag, text);
                readChallengeId(tag, text);
                readTextField(tag,text);
                readStarLimits(tag,text);
            }
            eventType = xpp.next();
        }
        xpp.close();
    }

    /**
     * Each target tag stores its number as target and also fixes the challenge type; for example
     * runs maps to CHALLENGE_RUNS and survive_balls to CHALLENGE_BALLS. The checks are separate
     * ifs, so when a file holds several target tags, the last one read sets both fields.
     */
    private void readTargetField(String tag, String text) {
        if (tag != null && text != null)
        {
            if (tag.compareToIgnoreCase("runs") == 0)
            {
        	   this.target = Integer.parseInt(text);
        	   this.type = ChallengeType.CHALLENGE_RUNS;
            }
            
            if (tag.compareToIgnoreCase("length") == 0)	{
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_HIT_DISTANCE;
            }
            
            if (tag.compareToIgnoreCase("no_runs") == 0) {
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_NO_RUNS;
            }
            
            if (tag.compareToIgnoreCase("runs_over") == 0) {
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_RUNS_IN_OVER;
            }
            
            if (tag.compareToIgnoreCase("runs_exact") == 0) {
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_RUNS_EXACT;
            }
            
            if (tag.compareToIgnoreCase("survive_balls") == 0) {
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_BALLS;
            }
            
            if (tag.compareToIgnoreCase("sixes") == 0) {
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_SIXES;
            }
            
            if (tag.compareToIgnoreCase("singles") == 0) {
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_SINGLES;
            }
            
            if (tag.compareToIgnoreCase("runs_boundary") == 0) {
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_BOUNDARIES;
            }
            
            if (tag.compareToIgnoreCase("runs_no_boundary") == 0) {
                this.target = Integer.parseInt(text);
                this.type = ChallengeType.CHALLENGE_NO_BOUNDARIES;
            }
        }
    }

    /**
     * An absent balls tag leaves 0, which turns off the ball limit in hasEnded.
     */
    private void readBalls(String tag, String text) {
        if (tag != null && text != null)
        {
            if (tag.compareToIgnoreCase("balls") == 0)
            {
        	   this.balls = Integer.parseInt(text);
            }
        }
    }
    
    /**
     * Copies the text of the four display tags as it is, without trimming; tags are matched in any
     * letter case.
     */
    private void readTextField(String tag, String text) {
        if (tag != null && text != null)
        {
            if (tag.compareToIgnoreCase("challenge_label") == 0) {
        	   this.label = text;
            } else if (tag.compareToIgnoreCase("challenge_name") == 0) {
                this.name = text;
            } else if (tag.compareToIgnoreCase("challenge_desc") == 0) {
                this.description = text;
            } else if (tag.compareToIgnoreCase("challenge_short_desc") == 0) {
                this.shortDescription = text;
            }
        }
    }

    /**
     * balls_3star and balls_2star fill the star limits that applyLevel later scales and getStars
     * reads.
     */
    private void readStarLimits(String tag, String text) {
        if (tag != null && text != null)
        {
            if (tag.compareToIgnoreCase("balls_3star") == 0)
            {
        	   this.threeStarLimit = Integer.parseInt(text);
            } else if (tag.compareToIgnoreCase("balls_2star") == 0) {
                this.twoStarLimit = Integer.parseInt(text);
            }
        }
    }
    
    /**
     * Passes the selection wicket!=? with "0" to the delivery store's getCount, and opens and
     * closes the game engine's store on every call; hasEnded calls it each time it runs while
     * maxWickets is above 0.
     */
    private int countWickets() {
        DeliveryStore ds = GameActivity.gameEngine.getDatabase();
        ds.openDatabase();
        long cnt = ds.getCount("(wicket!=?)", new String[]{"0"});
        ds.closeDatabase();
        return (int)cnt;
    }
    
    // *************** Public methods ****************
    
	public int getChallengeId() {
		return this.challengeId;
	}
    
    public void applyLevel(int level)
    {
        // Scales the loaded challenge to a level. At level 1 or below it only records the level
        // and keeps the file's values. Each case reads the current fields, so calling it twice
        // compounds the change. Wherever replaceValueInText runs before a field is updated, it
        // needs the old value so it can find that number in the texts.
        this.level = level;
        if (level > 1)
        {
            switch (this.type)
            {
                case CHALLENGE_RUNS_IN_OVER: {
                    int currentTarget = this.target;
                    // Three more runs per level on a base of 15, capped at 36: level 2 gives 21
                    // and level 7 gives 36, while level 8 would give 39 and is cut back to 36.
                    this.target = 15 + 3*level;
                    if (this.target > 36)
                        this.target = 36;
                    this.replaceValueInText(currentTarget, this.target);
                    // Three stars need the over finished within 5 balls up to level 4 and within 6
                    // from level 5 on; two stars allow 6.
                    this.threeStarLimit = level > 4 ? 6 : 5;
                    this.twoStarLimit = 6;
                    break;
                }
                case CHALLENGE_RUNS: {
                    // Multiplies the run target, so 30 at level 3 becomes 90. The limits then
                    // become (int)(90/4.5)=20 and (int)(90/3.5)=25 balls.
                    this.replaceValueInText(this.target, level * this.target);
                    this.target = this.target * level;
                    this.threeStarLimit = (int)(this.target/4.5f);
                    this.twoStarLimit = (int)(this.target/3.5f);
                    break;
                }
                case CHALLENGE_BOUNDARIES: {
                    // Adds 5 runs for each level above 1, so 20 at level 3 becomes 30, with star
                    // limits (int)(30/4.0)=7 and (int)(30/3.5)=8 balls.
                    this.replaceValueInText(this.target, ((level-1) * 5) + this.target);
                    this.target = ((level-1) * 5) + this.target;
                    this.threeStarLimit = (int)(this.target/4.0f);
                    this.twoStarLimit = (int)(this.target/3.5f);
                    break;
                }
                case CHALLENGE_NO_BOUNDARIES: {
                    this.replaceValueInText(this.target, ((level-1) * 5) + this.target);
                    this.target = ((level-1) * 5) + this.target;	
                    // Unlike the boundaries case, this one multiplies the file's star limits by
                    // the level instead of deriving them from the target.
                    this.threeStarLimit = this.threeStarLimit * level;
                    this.twoStarLimit = this.twoStarLimit * level;
                    break;
                }
                case CHALLENGE_HIT_DISTANCE: {
                    this.replaceValueInText(this.target, ((level-1) * 5) + this.target);
                    // Only the distance grows, by 5 for each level above 1; the star limits stay
                    // as loaded.
                    this.target = ((level-1) * 5) + this.target;
                    break;
                }
                case CHALLENGE_BALLS: {
                    // overs is the ball limit in whole overs, truncated. The texts get overs+level
                    // while balls grows by 6 per level, so 12 balls at level 2 give text showing 4
                    // and a limit of 24 balls.
                    int overs = (int) (this.balls /6.0f);
                    this.replaceValueInText(overs, level + overs);
                    this.balls = this.balls + (level * 6);
                    // For this type the target is the ball count, so getTarget reports the balls
                    // to survive.
                    this.target = this.balls;
                    break;
                }
                case CHALLENGE_NO_RUNS: {
                    int overs = (int) (this.balls /6.0f);
                    // The texts are rewritten for the overs and then for the run target, before
                    // the fields change. With 12 balls, a 10-run target and level 2, the fields
                    // become 24 balls and 20 runs, and both star limits double.
                    this.replaceValueInText(overs, overs * level);
                    this.replaceValueInText(this.target, level * this.target);
                    this.balls = level * this.balls;
                    this.target = level * this.target;
                    this.threeStarLimit = this.threeStarLimit * level;
                    this.twoStarLimit = this.twoStarLimit * level;
                    break;
                }
                case CHALLENGE_RUNS_EXACT: {
                    int currentTarget = this.target;
                    // Adds 20 runs for each level above 1. From 30 at level 2 the target is 50,
                    // threeStarLimit is (int)(50/4.5)=11 and twoStarLimit is 15 balls.
                    this.target = currentTarget + ((level-1) * 20);
                    this.replaceValueInText(currentTarget, this.target);
                    this.threeStarLimit = (int)(this.target/4.5f);
                    this.twoStarLimit = this.threeStarLimit + 4;
                    break;
                }
                case CHALLENGE_SINGLES: {
                    // Integer division makes the increase level/2 - 1: none at levels 2 and 3, one
                    // at 4 and 5, two at 6 and 7, and three at 8.
                    this.replaceValueInText(this.target, this.target + ((level/2)-1));
                    this.target =this.target + ((level/2)-1);
                    this.threeStarLimit = this.threeStarLimit * level;
                    this.twoStarLimit = this.twoStarLimit * level;
                    break;
                }
                case CHALLENGE_SIXES: {
                    // The target becomes the larger of the file's value and the level, so 2 sixes
                    // at level 4 become 4; the star limits are then multiplied by that new target.
                    int newTarget  = level;
                    if (this.target > level)
                        newTarget = this.target;
                    this.replaceValueInText(this.target, newTarget);
                    this.target = newTarget;
                    this.threeStarLimit = this.threeStarLimit * this.target;
                    this.twoStarLimit = this.twoStarLimit * this.target;
                    break;
                }
                // A type with no case here keeps its loaded values; only the level is recorded.
                default: {
                    Log.e("Challenge", "Undefined challenge: Check challenge definitions");
                    break;
                }
            }
        }
    }    
    
    /**
     * Parses the resource into this object and reports whether it succeeded. loaded is cleared
     * first so that a failed reload cannot keep an earlier success, but fields read before the
     * failure keep their new values. Only XML, I/O and number-format exceptions are caught; any
     * other exception reaches the caller.
     */
    public boolean load(Context ctx, int fileid) {
        loaded = false;
        try {
            this.parseXml(ctx, fileid);
            loaded = true;
        } catch (XmlPullParserException e) {
            Log.e("Challenge", "Error loading xml: Reading XML");
        } catch (IOException e) {
            Log.e("Challenge", "Error loading xml: Loading XML file");
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Log.e("Challenge", "Error loading xml: Invalid format number");
        }
               
        return loaded;
    }
    
    public boolean isAchieved(ScoreTracker scoreTracker) {
        // A null tracker gives false. Otherwise achieved starts true and each case clears it when
        // its condition fails, so a type with no case here stays true.
        boolean achieved = false;
        if (scoreTracker != null) {
            achieved = true;
            switch (this.type) {
                case CHALLENGE_RUNS_IN_OVER:
                case CHALLENGE_RUNS: {
                    // Achieved if runs reach the required score
                    if (scoreTracker.getScoreState().getTotalRuns() < this.target)
                        achieved = false;
                    break;
                }
                case CHALLENGE_BOUNDARIES:
                case CHALLENGE_NO_BOUNDARIES: {
                    // Achieved if runs reach the required score and the attempt was not ended by any rule
                    boolean ok = false;
                    if (scoreTracker.getScoreState().getTotalRuns() >= this.target) {
                        ok = true;
                    }
                    if (ok) {
                        // hasEnded returns true once the attempt has ended, so this stays
                        // true only while no wicket, ball limit or scoring rule has ended it.
                        ok = !this.hasEnded(scoreTracker); // Need to complete everything required of the challenge in case of other boundary limits
                    }
                    achieved = ok;
                    break;
                }
                case CHALLENGE_HIT_DISTANCE: {
                    // Achieved if the hit distance reaches the required length
                    if (scoreTracker.getScoreState().getMaxDistance() < this.target)
                        achieved = false;
                    break;
                }
                case CHALLENGE_BALLS: {
                    // Achieved if the required number of balls has been faced
                    if (scoreTracker.getScoreState().getBallCount() < this.balls)
                        achieved = false;
                    break;
                }
                // Both conditions must hold. With 12 balls and a target of 5, facing all 12 balls
                // with 4 runs passes, while 5 runs or only 11 balls fail.
                case CHALLENGE_NO_RUNS: {
                    // Achieved if enough balls faced with fewer runs than the target scored
                    if (scoreTracker.getScoreState().getTotalRuns() >= this.target ||
                        scoreTracker.getScoreState().getBallCount() < this.balls)
                        achieved = false;
                    break;
                }
                // With a target of 50, only a total of exactly 50 passes; hasEnded stops the
                // attempt as soon as the total goes past 50.
                case CHALLENGE_RUNS_EXACT: {
                    // Achieved if target score reached exactly
                    if (scoreTracker.getScoreState().getTotalRuns() != this.target)
                        achieved = false;
                    break;
                }
                case CHALLENGE_SINGLES: {
                    // Achieved if required singles scored.
                    if (scoreTracker.countConsecutiveBalls(1) < target)
                        achieved = false;
                    break;
                }
                case CHALLENGE_SIXES: {
                    // Achieved if required sixes scored.
                    if (scoreTracker.countConsecutiveBalls(6) < target)
                        achieved = false;
                    break;
                }
                default: {
                    Log.e("Challenge", "Undefined challenge");
                    break;
                }
            }
        }
        return achieved;
    }
    
    public int getLevel()
    {
        return this.level;
    }
    
    // Returns true once a lost wicket, the ball limit or a challenge rule has ended the attempt
    public boolean hasEnded(ScoreTracker scoreTracker) {
        // The checks run in order and stop at the first failure: wickets, then the ball limit,
        // then the type's own rule. valid tracks the first two; when either fails, ended is set
        // true without looking at the type.
        boolean ended = false;
        boolean valid = true;
        // Make sure no wickets have been lost
        if (this.maxWickets > 0) {
            if (countWickets() >= this.maxWickets)
                valid = false;
        }
        // Make sure number of balls faced still valid
        if (valid && this.balls > 0) {
            // With a 12-ball limit the attempt ends as soon as the 12th ball is counted, not after
            // a 13th.
            if (this.balls <= scoreTracker.getScoreState().getBallCount())
                valid = false;
        }
        // Check challenge specific criteria
        if (valid) {
            switch (this.type) {
                case CHALLENGE_BOUNDARIES: {
                    // Any nonzero getHitCount for 1, 2 or 3 ends a boundaries-only challenge at
                    // once.
                    if ((scoreTracker.getScoreState().getHitCount(1) > 0) ||
                            scoreTracker.getScoreState().getHitCount(2) > 0 ||
                            scoreTracker.getScoreState().getHitCount(3) > 0)
                        ended = true;
                    break;
                }
                case CHALLENGE_NO_BOUNDARIES: {
                    // The reverse rule: any nonzero getHitCount for 6 or 4 ends a no-boundaries
                    // challenge.
                    if ((scoreTracker.getScoreState().getHitCount(6) > 0) ||
                            scoreTracker.getScoreState().getHitCount(4) > 0 )
                        ended = true;
                    break;
                }
                case CHALLENGE_RUNS_IN_OVER:
                case CHALLENGE_RUNS:
                case CHALLENGE_HIT_DISTANCE:
                case CHALLENGE_BALLS:
                case CHALLENGE_SINGLES:
                case CHALLENGE_SIXES: {
                    break;
                }
                case CHALLENGE_NO_RUNS: {
                    // Ended once runs exceed the target or all balls are faced
                    if (scoreTracker.getScoreState().getTotalRuns() > this.target ||
                            scoreTracker.getScoreState().getBallCount() >= this.balls)
                        ended = true;
                    break;
                }
                case CHALLENGE_RUNS_EXACT: {
                    // Only going past the target ends play; an exact total leaves it running, and
                    // isAchieved can then pass it.
                    if (scoreTracker.getScoreState().getTotalRuns() > this.target)
                        ended = true;
                    break;
                }
                default: {
                    Log.e("Challenge", "Undefined challenge");
                    break;
                }
            }
        } else {
            // A lost wicket or a spent ball limit ends any type of challenge.
            ended = true;
        }
        return ended;
    }

    public String getName() {
        return this.name;
    }
    
    /**
     * Picks the number shown against the target: runs for the run-based kinds, the longest
     * distance for HIT_DISTANCE, balls faced for BALLS, and countConsecutiveBalls with 1 or 6 for
     * SINGLES and SIXES. scoreTracker must not be null here, since there is no check for it.
     */
    public int getProgress(ScoreTracker scoreTracker) {
        int progress = 0;
        switch (this.type) {
            case CHALLENGE_RUNS_IN_OVER:
            case CHALLENGE_RUNS: {
                progress =  scoreTracker.getScoreState().getTotalRuns();
                break;
            }
            case CHALLENGE_BOUNDARIES: {
                progress =  scoreTracker.getScoreState().getTotalRuns();
                break;
            }
            case CHALLENGE_NO_BOUNDARIES: {
                progress =  scoreTracker.getScoreState().getTotalRuns();
                break;
            }
            case CHALLENGE_HIT_DISTANCE: {
                progress =  scoreTracker.getScoreState().getMaxDistance();
                break;
            }
            case CHALLENGE_BALLS: {
                progress =  scoreTracker.getScoreState().getBallCount();
                break;
            }
            case CHALLENGE_NO_RUNS: {
                progress =  scoreTracker.getScoreState().getTotalRuns();
                break;
            }
            case CHALLENGE_RUNS_EXACT: {
                progress =  scoreTracker.getScoreState().getTotalRuns();
                break;
            }
            case CHALLENGE_SINGLES: {
                progress = scoreTracker.countConsecutiveBalls(1); 
                break;
            }
            case CHALLENGE_SIXES: {
                progress = scoreTracker.countConsecutiveBalls(6); 
                break;
            }
            default: {
                Log.e("Challenge", "Undefined challenge");
                // An unknown type falls back to total runs after logging.
                progress =  scoreTracker.getScoreState().getTotalRuns();
                break;
            }
        }
        return progress;
    }
    
    /**
     * NO_RUNS grades by runs conceded: with limits 2 and 5, 0 to 2 runs give 3 stars, 3 to 5 give
     * 2 and more give 1. Every other type grades by balls faced through getStarsForScore.
     */
    public int getStars(ScoreTracker scoreTracker) {
        int numStars = 1;
        if (this.type == ChallengeType.CHALLENGE_NO_RUNS) {
            if (this.threeStarLimit >= scoreTracker.getScoreState().getTotalRuns()) {
                numStars = 3;
            } else if (this.twoStarLimit >= scoreTracker.getScoreState().getTotalRuns()) {
                numStars = 2;
            }
        } else {
            numStars = this.getStarsForScore(scoreTracker.getScoreState().getBallCount());
        }
        return numStars;
    }

    public String getDescription() {
        return this.description;
    }
    
    public String getShortDescription() {
        // Falls back to the full description when the short one is an empty string.
        return this.shortDescription.isEmpty() ? this.description : this.shortDescription ;
    }
    
    public boolean isValid() {
        // Valid only after a successful load that produced a non-empty name and description; type
        // and target are not checked.
        return loaded && (this.name != null && !this.name.isEmpty()) && (this.description != null && !this.description.isEmpty());
    }

    public String getLabel() {
        return this.label;
    }
    
    public int getTarget() {
        return this.target;
    }
    
    /**
     * Maps each type to its challenge icon. Several types share a drawable, and every branch,
     * default included, overwrites the starting value.
     */
    public int getIconResId() {
        int iconId =  R.drawable.challenge_icon_singles;
        switch (this.type) {
            case CHALLENGE_RUNS_IN_OVER: {
                iconId = R.drawable.challenge_icon_bigover;
                break;
            }
            case CHALLENGE_RUNS: {
                iconId =  R.drawable.challenge_icon_sixes;
                break;
            }
            case CHALLENGE_BOUNDARIES: {
                iconId =  R.drawable.challenge_icon_boundaries;
                break;
            }
            case CHALLENGE_NO_BOUNDARIES: {
                iconId =  R.drawable.challenge_icon_singles;
                break;
            }
            case CHALLENGE_HIT_DISTANCE: {
                iconId =  R.drawable.challenge_icon_length;
                break;
            }
            case CHALLENGE_BALLS: {
                iconId =  R.drawable.challenge_icon_thewall;
                break;
            }
            case CHALLENGE_NO_RUNS: {
                iconId =  R.drawable.challenge_icon_norun;
                break;
            }
            case CHALLENGE_RUNS_EXACT: {
                iconId =  R.drawable.challange_icon_equals;
                break;
            }
            case CHALLENGE_SINGLES: {
                iconId =  R.drawable.challenge_icon_singles;
                break;
            }
            case CHALLENGE_SIXES: {
                iconId =  R.drawable.challenge_icon_big;
                break;
            }
            default: {
                iconId =  R.drawable.challenge_icon_sixes;
                break;
            }
        }
        return iconId;
    }
}
