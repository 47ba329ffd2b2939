/*
 * Picks a short fan message to show after recent play, based on the runs from the last six balls
 * and on the innings total read from the game engine. nextTweet chooses a kind of message once and
 * keeps it in tweetType until reset, so repeated calls give fresh random messages of that same
 * kind. Each kind has its own builder, which draws a random case from a fixed set of handles,
 * texts, hashtags and avatars. A builder may return null when its own condition is not met.
 */
package com.hookedonplay.smashandslogcricket.scoring;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;

import java.util.Random;

public class TweetGenerator {
    /**
     * Kind chosen by the first nextTweet call that picks one; null until then and after reset.
     */
    private TweetType tweetType;
    /**
     * Innings total that counts as a new highest score; zero or less turns that kind off.
     */
    private int highScoreThreshold;

    public TweetGenerator(int threshold) {
        highScoreThreshold = threshold;
    }

    /**
     * Needs at least 25 runs from the over and returns null below that; each of the 18 random
     * cases sets every field.
     */
    private Tweet createHugeOverTweet(int overValue) {
        Tweet tweet = null;
        if (overValue >= 25) {
            Random r = new Random();
            // nextInt(18) gives 0 to 17, one value for each case below.
            int easterEgg = r.nextInt(18);
            tweet = new Tweet();
            // Default avatar, which each case then replaces.
            tweet.avatarId = R.drawable.avatar_generic;
            switch (easterEgg) {
                case 0:
                    tweet.handle = "@bill";
                    tweet.text = "It's all happening... " + overValue + " off the over";
                    tweet.hashtags = "#smashandslog";
                    tweet.avatarId = R.drawable.avatar_bill;
                    break;
                case 1:
                    tweet.handle = "@tubby";
                    tweet.text = "Look at the wood in that. Bats were not that big in my day";
                    tweet.hashtags = "#smashandslog #giveemmyoldbat";
                    tweet.avatarId = R.drawable.avatar_tubby;
                    break;
                case 2:
                    tweet.handle = "@warned";
                    tweet.text = "That's " + overValue + " off the over.  No point hanging around";
                    tweet.hashtags = "#smashandslog #tonkingem";
                    tweet.avatarId = R.drawable.avatar_shane;
                    break;
                case 3:
                    tweet.handle = "@richie";
                    tweet.text = overValue + " off that one.  Good batting that";
                    tweet.hashtags = "#smashandslog";
                    tweet.avatarId = R.drawable.avatar_richie;
                    break;
                case 4:
                    tweet.handle = "@littlemaster";
                    tweet.text = "I would come out of retirement to face that bowling";
                    tweet.hashtags = "#smashandslog #gotwhatitdeserved";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 5:
                    tweet.handle = "@cricketnews";
                    tweet.text = "Big Over, " + overValue + " runs.  Hopefully more of that to come";
                    tweet.hashtags = "#smashandslog #bigover";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 6:
                    tweet.handle = "@cricketnews";
                    tweet.text = "Huge hitting. " + overValue + " runs from the over.  Fans are going nuts";
                    tweet.hashtags = "#smashandslog #huge";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 7:
                    tweet.handle = "@flemmo";
                    tweet.text = "C'mon bowlers. Stick it in the doorway to departure";
                    tweet.hashtags = "#smashandslog #bowlingpies";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 8:
                    tweet.handle = "@flemmo";
                    tweet.text = "The bowlers need to try the corridor of uncertainty";
                    tweet.hashtags = "#smashandslog #bowlingpies";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 9:
                    tweet.handle = "@tangles";
                    tweet.text = "Let me in!";
                    tweet.hashtags = "#smashandslog #bighitting";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 10:
                    tweet.handle = "@tuffers";
                    tweet.text = overValue + " from one over. The bowling is about on par with my fielding";
                    tweet.hashtags = "#smashandslog #givemeago";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 11:
                    tweet.handle = "@mervyn";
                    tweet.text = overValue + " from that over. Time for some chin music";
                    tweet.hashtags = "#smashandslog";
                    tweet.avatarId = R.drawable.avatar_mervyn;
                    break;
                case 12:
                    tweet.handle = "@tubby";
                    tweet.text = "The cricket is hot out there.  Anyone want to buy an air conditioner?";
                    tweet.hashtags = "#smashandslog";
                    tweet.avatarId = R.drawable.avatar_tubby;
                    break;
                case 13:
                    tweet.handle = "@tubby";
                    tweet.text = "Look how far the ropes are in.  We had to hit the ball over the fence in my day";
                    tweet.hashtags = "#smashandslog #longlivethe90s";
                    tweet.avatarId = R.drawable.avatar_tubby;
                    break;
                case 14:
                    tweet.handle = "@skull";
                    tweet.text = overValue + " from one over.  The batsman thinks leaves are for autumn";
                    tweet.hashtags = "#smashandslog #snigger";
                    tweet.avatarId = R.drawable.avatar_skull;
                    break;
                case 15:
                    tweet.handle = "@boof";
                    tweet.text = overValue + " from an over.  Come and play for my team";
                    tweet.hashtags = "#smashandslog #play4us";
                    tweet.avatarId = R.drawable.avatar_boof;
                    break;
                case 16:
                    tweet.handle = "@boof";
                    tweet.text = overValue + " in an over.  I have a job for you";
                    tweet.hashtags = "#smashandslog #newnum3";
                    tweet.avatarId = R.drawable.avatar_boof;
                    break;
                case 17:
                    tweet.handle = "@dizzy";
                    tweet.text = "Have not seen batting like this since I made 201*";
                    tweet.hashtags = "#smashandslog #ridethatbat";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
            }
            // Turns a draw that left the text unset into null rather than returning an empty
            // message.
            if (tweet.text == null || tweet.text.isEmpty()) {
                tweet = null;
            }
        }
        return tweet;
    }

    /**
     * Returns null while the innings total is under 30, so even a low threshold gives no
     * highest-score tweet below 30 runs.
     */
    private Tweet createHighestScoreTweet() {
        Tweet tweet = null;
        if (GameActivity.gameEngine.getScoreState().getTotalRuns() >= 30) {
            Random r = new Random();
            // Seven cases, 0 to 6; the total is read again for each text rather than kept in a
            // local.
            int easterEgg = r.nextInt(7);
            tweet = new Tweet();
            switch (easterEgg) {
                case 0:
                    tweet.handle = "@richie";
                    tweet.text = "Marvelous effort.  Highest score of " + GameActivity.gameEngine.getScoreState().getTotalRuns();
                    tweet.hashtags = "#smashandslog #highestscore";
                    tweet.avatarId = R.drawable.avatar_richie;
                    break;
                case 1:
                    tweet.handle = "@richie";
                    tweet.text = "Marvelous.  New highest score of " + GameActivity.gameEngine.getScoreState().getTotalRuns();
                    tweet.hashtags = "#smashandslog #highestscore";
                    tweet.avatarId = R.drawable.avatar_richie;
                    break;
                case 2:
                    tweet.handle = "@richie";
                    tweet.text = "Fantastic effort that.  New highest score set: " + GameActivity.gameEngine.getScoreState().getTotalRuns();
                    tweet.hashtags = "#smashandslog #highestscore";
                    tweet.avatarId = R.drawable.avatar_richie;
                    break;
                case 3:
                    tweet.handle = "@cricketnews";
                    tweet.text = "Breaking News! New highest score";
                    tweet.hashtags = "#smashandslog #highestscore";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 4:
                    tweet.handle = "@bumble";
                    tweet.text = "I am impressed. New high score " + GameActivity.gameEngine.getScoreState().getTotalRuns();
                    tweet.hashtags = "#smashandslog #highestscore";
                    tweet.avatarId = R.drawable.avatar_generic;
                    break;
                case 5:
                    tweet.handle = "@tubby";
                    tweet.text = "That's more like it.  Highest score of " + GameActivity.gameEngine.getScoreState().getTotalRuns();
                    tweet.hashtags = "#smashandslog #highestscore";
                    tweet.avatarId = R.drawable.avatar_tubby;
                    break;
                case 6:
                    tweet.handle = "@bill";
                    tweet.text = "It's all happening.  New highest score set, " + GameActivity.gameEngine.getScoreState().getTotalRuns();
                    tweet.hashtags = "#smashandslog #highestscore";
                    tweet.avatarId = R.drawable.avatar_bill;
                    break;
            }
            if (tweet.text == null || tweet.text.isEmpty()) {
                tweet = null;
            }
        }
        return tweet;
    }

    /**
     * Has no run condition of its own: nextTweet picks this kind only when the over made fewer
     * than 10 runs.
     */
    private Tweet createSlowOverTweet() {
        Random r = new Random();
        int easterEgg = r.nextInt(9);
        Tweet tweet = new Tweet();
        // Kept for cases 4 and 5, which set no avatar of their own.
        tweet.avatarId = R.drawable.avatar_generic;
        switch (easterEgg) {
            case 0:
                tweet.handle = "@bill";
                tweet.text = "That's a slow over, even by my standards";
                tweet.hashtags = "#smashandslog #haveago";
                tweet.avatarId = R.drawable.avatar_bill;
                break;
            case 1:
                tweet.handle = "@tubby";
                tweet.text = "Even I am falling asleep watching this";
                tweet.hashtags = "#smashandslog #hitem";
                tweet.avatarId = R.drawable.avatar_tubby;
                break;
            case 2:
                tweet.handle = "@warned";
                tweet.text = "I will finish my pizza and go to bed unless some sixes are hit";
                tweet.hashtags = "#smashandslog #bored";
                tweet.avatarId = R.drawable.avatar_shane;
                break;
            case 3:
                tweet.handle = "@richie";
                tweet.text = "Looks like it is a go slow while they find the pace of the pitch";
                tweet.hashtags = "#smashandslog";
                tweet.avatarId = R.drawable.avatar_richie;
                break;
            case 4:
                tweet.handle = "@junior";
                tweet.text = "I could have told you the pitch would play like this";
                tweet.hashtags = "#smashandslog #pitchreport";
                break;
            case 5:
                tweet.handle = "@cricketnews";
                tweet.text = "Our editor has just fallen asleep at the desk";
                tweet.hashtags = "#smashandslog #giveussomething";
                break;
            case 6:
                tweet.handle = "@mervyn";
                tweet.text = "Would you like me to bowl a piano and see if you can play that";
                tweet.hashtags = "#smashandslog";
                tweet.avatarId = R.drawable.avatar_mervyn;
                break;
            case 7:
                tweet.handle = "@mervyn";
                tweet.text = "If you turn the bat over you'll see the instructions";
                tweet.hashtags = "#smashandslog";
                tweet.avatarId = R.drawable.avatar_mervyn;
                break;
            case 8:
                tweet.handle = "@skull";
                tweet.text = "Your mum called, you left your game at home";
                tweet.hashtags = "#smashandslog #snigger";
                tweet.avatarId = R.drawable.avatar_skull;
                break;
        }
        if (tweet.text == null || tweet.text.isEmpty()) {
            tweet = null;
        }
        return tweet;
    }

    /**
     * Clears the chosen kind, so the next nextTweet call draws a new one.
     */
    public void reset() {
        tweetType = null;
    }

    /**
     * Returns a tweet for the current state, or null when no kind is chosen or the chosen builder
     * declines.
     */
    public Tweet nextTweet() {
        Tweet tweet = null;
        int overValue = 0;
        // overValue adds getScoreFromLastBall for indexes 1 to 6 and is used as the runs in the over.
        // It is counted on every call, so a cached huge-over kind still gets its runs.
        for (int i = 1; i <= 6; i++) {
            overValue += GameActivity.gameEngine.getScoreFromLastBall(i);
        }
        if (tweetType == null) {
            // A one-in-three chance that an over is worth a huge-over or slow-over tweet; a new
            // highest score does not depend on it.
            boolean interesting = new Random().nextInt(3) == 0;
            // Picks the highest-score kind when the total reached the threshold within the last
            // six balls, e.g. threshold 100, total 105 and 12 from the over gives 93 before it,
            // which is below 100.
            if (highScoreThreshold > 0 &&
                    GameActivity.gameEngine.getScoreState().getTotalRuns() >= highScoreThreshold &&
                    GameActivity.gameEngine.getScoreState().getTotalRuns() - overValue < highScoreThreshold) {
                tweetType = TweetType.TWEET_HIGHEST_SCORE;
            } else if (interesting && overValue > 25) {
                tweetType = TweetType.TWEET_HUGE_OVER;
            } else if (interesting && overValue < 10) {
                tweetType = TweetType.TWEET_SLOW_OVER;
            }
        }
        if (tweetType != null) {
            switch (tweetType) {
                // A cached huge-over kind still returns null on later calls once the last six
                // balls add up to less than 25, because the builder checks the fresh overValue.
                case TWEET_HUGE_OVER:
                    tweet = createHugeOverTweet(overValue);
                    break;
                case TWEET_HIGHEST_SCORE:
                    tweet = createHighestScoreTweet();
                    break;
                case TWEET_SLOW_OVER:
                    tweet = createSlowOverTweet();
                    break;
            }
        }
        return tweet;
    }
}
