// Stand-in for Umeng's FeedbackAgent (user feedback): no feedback service is here; it opens no
// feedback screen (it only counts the asks) and syncs nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	private static int feedbackStarts;

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
		feedbackStarts++;
	}

	/** How many times a feedback screen was asked for. */
	public static int getFeedbackStarts() {
		return feedbackStarts;
	}

	public void sync() {
	}

	public void openAudioFeedback() {
	}

	public void openFeedbackPush() {
	}

	public boolean updateUserInfo() {
		return false;
	}
}
