/*
 * Kinds of fan message; nextTweet picks among huge over, slow over and highest score.
 */
package com.hookedonplay.smashandslogcricket.scoring;

public enum TweetType {
	TWEET_HUGE_OVER,
	TWEET_SLOW_OVER,
	TWEET_MILESTONE,
	TWEET_HIGHEST_SCORE,
	TWEET_BORED,
	TWEET_NAIL_BITER,
	TWEET_36_IN_OVER
}
