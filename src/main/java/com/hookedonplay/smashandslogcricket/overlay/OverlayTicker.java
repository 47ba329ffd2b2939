/*
 * Draws a strip along the bottom of the screen. The strip has a gradient background, a paused icon
 * inside a black circle, and run and ball counters that are left out in practice mode. A message
 * area cycles through status texts. The constructor builds message templates once; these contain
 * placeholder tokens. Each frame, shouldDismiss counts down timeRemaining; when it runs out,
 * showNextMessage picks the next template and expandTokens fills it from the game engine. Score
 * tracker updates through update() show event messages, refresh the counters and reset the same
 * timeRemaining, so event text stays for a full period before the rotation resumes.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.ballpath.BallType;
import com.hookedonplay.smashandslogcricket.mainmenu.MainmenuActivity;
import com.hookedonplay.smashandslogcricket.mainmenu.ScoreFormat;
import com.hookedonplay.smashandslogcricket.scoring.BowlingFigures;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.ui.ColorManager;
import com.hookedonplay.smashandslogcricket.ui.PracticeDetailsView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Ticker that displays messages at the bottom of the screen
 */
public class OverlayTicker extends OverlayWindow implements Observer {
    /**
     * Placeholders appear literally inside the message templates, and expandTokens replaces each
     * one with a live value from the game engine or preferences.
     */
    private static String predictedScoreToken = "<PREDICTED-SCORE>";
    private static String strikeRateToken = "<STRIKE-RATE>";
    private static String bestRequiredRunsToken = "<BEST-REQUIRED-RUNS>";
    private static String bestTotalToken = "<BEST-TOTAL>";
    private static String ballTypeToken = "<BALL-TYPE>";
    private static String runRateToken = "<RUN-RATE>";
    private static String bowlerTypeToken = "<BOWLER-TYPE>";
    private static String bowlerSurnameToken = "<BOWLER-SURNAME>";
    private static String bowlerFiguresToken = "<BOWLER-FIGURES>";
    private static String challengeDescToken = "<CHALLENGE-DESC>";
    private static String foursToken = "<FOURS>";
    private static String sixesToken = "<SIXES>";

    /**
     * Context for ticker
     */
    private Context context;

    /**
     * Icon for paused state
     */
    private static int iconRes = R.drawable.paused_icon;
    /**
     * Scaled in the constructor to the ticker height, keeping the aspect ratio of the source
     * bitmap.
     */
    private Bitmap pausedIconBitmap;
    /**
     * Size in density-independent units; the ticker height in pixels is iconSize times the display
     * density, e.g. 60 px at density 2.
     */
    private static int iconSize = 30;

    /**
     * Hotspot for run count
     */
    private OverlayHotspot runsText;
    /**
     * Hotspot next to the run count, shows the ball count
     */
    private OverlayHotspot ballsText;

    /**
     * Hotspot for text messages
     */
    private OverlayHotspot messageText;

    /**
     * Bowler type icon
     */
    private Bitmap bowlerIcon;

    /**
     * Background paint
     */
    private Paint backgroundPaint;

    /**
     * Circle around paused icon
     */
    private Paint circlePaint;

    /**
     * Starts at the origin and spans the ticker's width and height, while layout() places the
     * ticker itself at screenHeight minus its height.
     */
    private android.graphics.Rect tickerBounds;
    /**
     * Square centred on the origin with a half-side of twice the ticker height; contains() tests
     * it with y flipped from the screen bottom, so touches near the bottom-left corner count as
     * hits.
     */
    private android.graphics.RectF circleBounds;

    /**
     * List of strings to be shown with placeholders for the values
     */
    private ArrayList messages;

    /**
     * Time remaining to show message
     */
    private long timeRemaining;
    /**
     * Each message is held for messageDuration plus clearWindow, 3750 ms in all, and the text is
     * blanked during the final 500 ms to leave a visible gap.
     */
    private static long messageDuration = 3250;
    private static long clearWindow = 500;

    /**
     * Index of message currently on show
     */
    private int messageIndex;

    /**
     * Constructor
     */
    public OverlayTicker(Context context, int screenWidth, int screenHeight) {
        super(context.getResources(), 0, screenWidth, screenHeight);
        Log.v("OverlayTicker", "OverlayTicker::OverlayTicker created");
        timeRemaining = 0;
        // Starting at -1 means the first showNextMessage call increments it to show template 0.
        messageIndex = -1;
        messages = new ArrayList();

        this.context = context;
        hidden = true;
        int ticker_height = (int)(iconSize * GenericFunctions.getDensity());

        pausedIconBitmap = BitmapFactory.decodeResource(this.context.getResources(), iconRes);
        //calculate the scaled dimensions
        pausedIconBitmap = Bitmap.createScaledBitmap(pausedIconBitmap,
                (int)(ticker_height / (float) pausedIconBitmap.getHeight() * pausedIconBitmap.getWidth()),
                ticker_height, true);

        int left = 0;
        // Puts the ticker's top edge exactly one ticker height above the screen bottom.
        int top = screenHeight - ticker_height;
        tickerBounds = new Rect(0, 0, screenWidth, ticker_height);
        this.layout(new PointF(left, top), screenWidth, ticker_height, 0, 0);

        this.backgroundPaint = new Paint();
        int color = ColorManager.getColor(R.color.color_ticker_back);
        // Same RGB as the ticker colour with alpha 32, so the gradient fades from solid on the
        // left to nearly transparent on the right.
        int color2 = Color.argb(32, Color.red(color), Color.green(color), Color.blue(color));
        backgroundPaint.setShader(new LinearGradient(0, 0, screenWidth, 0, color, color2, Shader.TileMode.CLAMP));

        this.circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLACK);
        circlePaint.setStyle(Paint.Style.FILL);
        circleBounds = new RectF(-ticker_height * 2, -ticker_height * 2, ticker_height * 2, ticker_height * 2);

        // Practice mode has no run or ball counters. runsText and ballsText then stay null, and
        // update() checks for that.
        if (GameSettings.isPractice() == false) {
            // Run count spans 10% to 20% of the width and the top 70% of the height; right
            // alignment keeps the digits against the ball count beside it.
            runsText = super.addHotspot("0",
                    new RectF(screenWidth * 0.1f, 0, screenWidth * .2f, ticker_height * .7f),
                    "0000000", false);
            runsText.setTextAlign(Paint.Align.RIGHT);

            // A gap of 4 density units separates the ball count from the run count.
            float margin = (float)(4 * GenericFunctions.getDensity());
            ballsText = super.addHotspot("0",
                    new RectF(margin + screenWidth * .2f, 0, screenWidth * .3f, ticker_height * .7f),
                    "0000000", false);
            ballsText.setTextColor(Color.DKGRAY);
            ballsText.setTextAlign(Paint.Align.LEFT);
        }

        // With counters present, messages use 30% to 90% of the width; practice mode widens this
        // to 10% to 90% because there are no counters.
        RectF messageBounds = new RectF(screenWidth * .3f, ticker_height * .1f, screenWidth * .9f, ticker_height * .75f);
        messageText = super.addHotspot("",
                GameSettings.isPractice()
                        ? new RectF(screenWidth * .1f, ticker_height * .1f, screenWidth * .9f, ticker_height * .75f)
                        : messageBounds,
                "XXXXXXXXXXXXXXXXXXXXXXXX", false );
        messageText.setTextColor(Color.DKGRAY);
        messageText.setTextAlign(Paint.Align.CENTER);

        buildMessages();
        this.alignHotspots();
    }

    /**
     * Returns the template with every token it contains replaced. It returns null when a needed
     * value is not yet meaningful, such as no runs, no stored best or no last ball type, or when
     * reading game state throws. showNextMessage uses null to skip the message.
     */
    private String expandTokens(String message)
    {
        try {
            if (message.contains(strikeRateToken)) {
                //No runs yet
                if (GameActivity.gameEngine.getScoreState().getTotalRuns() <= 0) {
                    return null;
                }

                float strikeRate = (float) GameActivity.gameEngine.getScoreState().getTotalRuns() / GameActivity.gameEngine.getScoreState().getBallCount();
                if (strikeRate <= 0) {
                    return null;
                }

                // Strike rate is runs per 100 balls, e.g. 15 runs from 10 balls gives 1.5, shown
                // as 150.
                message = message.replace(strikeRateToken, "" + (int) (100.0 * strikeRate));
            }


            if (message.contains(runRateToken)) {
                //No runs yet
                if (GameActivity.gameEngine.getScoreState().getTotalRuns() <= 0) {
                    return null;
                }

                float runRate = (float) GameActivity.gameEngine.getScoreState().getTotalRuns() / GameActivity.gameEngine.getScoreState().getBallCount();
                if (runRate <= 0) {
                    return null;
                }

                // Run rate is runs per six-ball over, truncated, e.g. 15 runs from 10 balls gives
                // 1.5 times 6, shown as 9.
                message = message.replace(runRateToken, "" + (int) (runRate * 6));
            }

            int predictedRuns;

            if (message.contains(predictedScoreToken)) {
                predictedRuns = GameActivity.gameEngine.predictScore();
                if (predictedRuns <= 0) {
                    return null;
                }

                message = message.replace(predictedScoreToken, "" + predictedRuns);
            }

            if (message.contains(bowlerSurnameToken)) {
                String bowlerSurname = GameActivity.gameEngine.getOverTracker().getCurrentBowler().getSurname();
                if (bowlerSurname == null || bowlerSurname.isEmpty()) {
                    return null;
                }

                message = message.replace(bowlerSurnameToken, bowlerSurname);
            }

            if (message.contains(bowlerFiguresToken)) {
                BowlingFigures figures = new BowlingFigures();
                figures.loadFigures(GameActivity.gameEngine.getOverTracker().getCurrentBowler().getId());

                // Overs notation of whole overs, a dot, then the balls into the current over, e.g.
                // 14 balls gives 2.2.
                String bowlerFigures = "" + (int) (figures.ballCount / 6.0) + "." + figures.ballCount % 6;

                // International format shows runs/wickets, e.g. 2.2   18/1; otherwise wickets come
                // first, as 2.2   1/18.
                if (MainmenuActivity.settings.getScoreFormat() == ScoreFormat.SCORE_FORMAT_INTERNATIONAL) {
                    bowlerFigures += "   " + figures.runs + "/" + figures.wickets;
                } else {
                    bowlerFigures += "   " + figures.wickets + "/" + figures.runs;
                }

                message = message.replace(bowlerFiguresToken, bowlerFigures);
            }

            if (message.contains(bestRequiredRunsToken)) {
                int currentRuns = GameActivity.gameEngine.getScoreState().getTotalRuns();
                // Best total is stored per game mode under "runs_" plus the mode name;
                // readPreferenceInt returns -1 when it is absent, which hides the message.
                int bestRuns = this.readPreferenceInt("runs_" + GenericFunctions.getGameModeName());
                if (bestRuns <= 0) {
                    return null;
                }

                // Once the current runs reach the best, the whole message becomes the high-score
                // text plus the best total. Otherwise the gap is shown, e.g. best 80 and current
                // 65 gives 15.
                if (currentRuns >= bestRuns) {
                    message = context.getResources().getString(R.string.overlay_ticker_high_score) + " " + bestRuns;
                } else {
                    message = message.replace(bestRequiredRunsToken, "" + (bestRuns - currentRuns));
                }
            }

            if (message.contains(bestTotalToken)) {
                int bestRuns = this.readPreferenceInt("runs_" + GenericFunctions.getGameModeName());
                if (bestRuns <= 0) {
                    return null;
                }

                message = message.replace(bestTotalToken, "" + bestRuns);
            }

            if (message.contains(foursToken)) {
                message = message.replace(foursToken, "" + GameActivity.gameEngine.getScoreState().getHitCount(4));
            }

            if (message.contains(sixesToken)) {
                message = message.replace(sixesToken, "" + GameActivity.gameEngine.getScoreState().getHitCount(6));
            }

            if (message.contains(bowlerTypeToken)) {
                message = message.replace(bowlerTypeToken, GameActivity.gameEngine.getOverTracker().getCurrentBowler().type.getLabel(context));
            }

            if (message.contains(ballTypeToken)) {
                BallType ballType = GameActivity.gameEngine.getOverTracker().getLastBallType();
                if (ballType == null) {
                    return null;
                }

                message = message.replace(ballTypeToken, ballType.getLabel());
            }

            // Only replaced in challenge mode; buildMessages adds this template only in that mode.
            if (message.contains(challengeDescToken) && GameSettings.isChallenge()) {
                message = message.replace(challengeDescToken, GameActivity.gameEngine.getChallenge().getDescription());
            }
        }
        catch(Exception ex){
            Log.e("OverlayTicker", "Unable to process ticker text");
            message = null;
        }
        return message;
    }

    /**
     * Reads from the default shared preferences and returns -1 when the key is missing.
     */
    private int readPreferenceInt(String key)
    {
        SharedPreferences savedValues = PreferenceManager.getDefaultSharedPreferences(context);
        return savedValues.getInt(key, -1);
    }

    /**
     * Tickers
     */
    private void buildMessages()
    {
        // Practice mode adds no templates, so showNextMessage returns at once and practice text
        // comes only from refresh and the update paths.
        if (!GameSettings.isPractice()) {
            messages.add(
                    context.getResources().getString(R.string.overlay_ticker_strike_rate) + " : " +
                            strikeRateToken
            );

            // Challenge mode replaces the predicted, best and required-runs templates with a
            // single challenge description template.
            if (!GameSettings.isChallenge()) {
                messages.add(
                        context.getResources().getString(R.string.overlay_ticker_predicted) + " : " +
                                predictedScoreToken
                );
                messages.add(
                        context.getResources().getString(R.string.overlay_ticker_best) + " : " +
                                bestTotalToken
                );
                messages.add(
                        bestRequiredRunsToken + " " + context.getResources().getString(R.string.overlay_ticker_required_runs)
                );
            } else {
                messages.add(challengeDescToken);
            }

            messages.add(
                    bowlerSurnameToken + " " + bowlerFiguresToken
            );

            messages.add(
                    context.getResources().getString(R.string.overlay_ticker_run_rate) + " : " +
                            runRateToken
            );

            messages.add(
                    context.getResources().getString(R.string.overlay_ticker_fours) + " : " +
                            foursToken + " " +
                            context.getResources().getString(R.string.overlay_ticker_sixes) + " : " +
                            sixesToken
            );
        }
    }

    /**
     * Display the next ticker message
     */
    private void showNextMessage()
    {
        // With no templates, the current text is left as it is.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        messageIndex ++;

        // Wraps to the first template after the last one.
        if (messages.size() <= messageIndex) {
            messageIndex = 0;
        }

        String message = (String)messages.get(messageIndex);
        message = expandTokens(message);
        // An unusable message zeroes the timer, so the next shouldDismiss call goes negative and
        // moves straight on to the following template.
        if (message == null || message.isEmpty()) {
            timeRemaining = 0;
        }

        messageText.setText(message);
    }

    /**
     * Shows the bowler and ball type in practice mode
     */
    @Override
    public void refresh() {
        //Show ball type in practice mode
        if (GameSettings.isPractice()) {
            // Defaults to showing the ball type when the practice preference was never saved.
            boolean show_balltype = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PracticeDetailsView.showBallTypeKey, true);
            if (show_balltype) {
                String message = expandTokens(bowlerTypeToken + " " + ballTypeToken);
                if (message != null) {
                    // Restarting the full period keeps the practice detail on screen for 3750 ms.
                    timeRemaining = messageDuration + clearWindow;
                    messageText.setText(message);
                }
            }
        }
    }

    /*
     * Also treats touches on the paused icon circle as hits
     */
    @Override
    public boolean contains(float x, float y) {
        // Touch y is measured from the top of the screen and the circle from the bottom, hence the
        // flip.
        if (circleBounds.contains(x, screenHeight - y)) {
            return true;
        }

        return super.contains(x, y);
    }

    /**
     * Decide whether the sprite should be shown based on sprite logic and animation timings
     */
    @Override
    public boolean shouldDismiss(long msAgo) {
        // Elapsed frame time counts the current message down; update() and showBowlerInfo may
        // reset it between frames.
        timeRemaining -= msAgo;

        // After 3250 ms of a 3750 ms period, the remaining time drops below 500 and the text is
        // blanked; once it reaches zero, the timer restarts and the next template is shown.
        if (timeRemaining <= 0) {
            timeRemaining = messageDuration + clearWindow;
            showNextMessage();
        } else if (timeRemaining < clearWindow) {
            messageText.setText("");
        }
        //Always return true so that the ticker does not get dismissed
        return true;
    }

    /**
     * Animation frame specific drawing logic implemented by derived classes
     */
    @Override
    public boolean draw(Canvas c) {
        if (c == null) {
            return false;
        }

        // Drawing order matters: background, circle, paused icon, bowler icon, then the base
        // class's hotspots on top.
        c.drawRect(tickerBounds, backgroundPaint);

        c.drawArc(circleBounds, -90, 360, true, circlePaint);
        // The icon's top-left corner is placed at the circle's centre.
        c.drawBitmap(pausedIconBitmap, circleBounds.centerX(), circleBounds.centerY(), null);

        if (bowlerIcon != null) {
            // The bowler icon is right-aligned against the canvas width at the top.
            c.drawBitmap(bowlerIcon, c.getWidth() - bowlerIcon.getWidth(), 0, null);
        }

        super.draw(c);
        return true;
    }

    /**
     * Shows the current bowler's name and type for a full period and loads the matching type icon.
     * An unknown type leaves bowlerIcon null, so update() will call this again on the next score
     * change.
     */
    public void showBowlerInfo() {
        timeRemaining = messageDuration + clearWindow;

        String bowlerName = GameActivity.gameEngine.getOverTracker().getCurrentBowler().getSurname();
        String bowlerType = GameActivity.gameEngine.getOverTracker().getCurrentBowler().type.getLabel(context);

        messageText.setText( bowlerName + ": " + context.getResources().getString(R.string.overlay_ticker_right_arm) + " " + bowlerType );
        bowlerIcon = null;
        //Loads the icons
        switch (GameActivity.gameEngine.getOverTracker().getCurrentBowler().type)
        {
            case BOWLER_OFF_SPIN:
                bowlerIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.bowlertype_os);
                break;
            case BOWLER_LEG_SPIN:
                bowlerIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.bowlertype_ls);
                break;
            case BOWLER_MEDIUM:
                bowlerIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.bowlertype_m);
                break;
            case BOWLER_FAST:
                bowlerIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.bowlertype_f);
                break;
            default:
                Log.e("OverlayTicker", "Unknown bowler type");
                break;
        }
    }

    /**
     * Observer implementation
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.v("OverlayTicker", "Scorecard changed");

        ScoreTracker scoreTracker = (ScoreTracker)observable;
        if (scoreTracker == null) {
            Log.e("OverlayTicker", "Unable to cast observable to the scorecard.");
            return;
        }

        //Show bowler info
        if (bowlerIcon == null) {
            // bowlerIcon starts null, so the first score update shows the bowler; later updates
            // skip this until it is null again.
            showBowlerInfo();
        }

        //Show consecutive six message
        int consecutiveSixes = scoreTracker.countConsecutiveBalls(6);
        // A run of two or more sixes takes priority over the distance message.
        if (consecutiveSixes > 1) {
            timeRemaining = messageDuration + clearWindow;
            messageText.setText(consecutiveSixes + " " + context.getString(R.string.overlay_ticker_consecutive_6));
        }
        else {
            int lastDistance = scoreTracker.getLastDistance();
            //Show the distance for the greatest six
            if (lastDistance > 120) {
                timeRemaining = messageDuration + clearWindow;
                int strRes = R.string.overlay_ticker_huge;

                // Tiers by distance: 121 to 123 huge, 124 to 126 take that, 127 to 129 massive,
                // 130 to 132 spanked, 133 and above smoked.
                if (lastDistance > 132)
                    strRes = R.string.overlay_ticker_smoked;
                else if (lastDistance > 129)
                    strRes = R.string.overlay_ticker_spanked;
                else if (lastDistance > 126)
                    strRes = R.string.overlay_ticker_massive;
                else if (lastDistance > 123)
                    strRes = R.string.overlay_ticker_take_that;

                messageText.setText(context.getString(strRes) + " " + lastDistance + " " + context.getString(R.string.overlay_ticker_meters));
            }
        }

        if (runsText != null) {
            int runs = scoreTracker.getScoreState().getTotalRuns();
            // Counters show a blank until the first ball has been faced.
            if (scoreTracker.getScoreState().getBallCount() == 0) {
                runsText.setText(" ");
            } else {
                runsText.setText("" + runs);
            }
        }

        if (ballsText != null) {
            int ballCount = scoreTracker.getScoreState().getBallCount();
            if (ballCount == 0) {
                ballsText.setText(" ");
            } else {
                ballsText.setNumericText(ballCount);
            }
        }
    }
}
