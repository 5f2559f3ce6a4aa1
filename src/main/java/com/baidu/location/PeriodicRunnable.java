package com.baidu.location;

class PeriodicRunnable implements Runnable {

    final LocationScheduler owner;

    PeriodicRunnable(LocationScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Cleared first so the flag is true only when a new post is actually queued; if the check
        // fails, the loop stops and the owner sees it unscheduled.
        this.owner.isScheduled = false;
        // Reschedules itself while the owner stays enabled and the settings allow it
        if (this.owner.isEnabled && LocationSettings.getInstance().isReady()) {
            LocationEngine.getInstance().triggerUpdate();
            // Posting itself again keeps the update loop running at a fixed interval.
            this.owner.handler.postDelayed(this, LocationConstants.updateInterval);
            this.owner.isScheduled = true;
        }

    }
}
