// Stand-in for Umeng's FeedbackAgent (user feedback): no feedback service is here; it opens no
// feedback screen and syncs nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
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
