package com.quavifen.api;

/**
 * What a waiting user is told after each answer of the traffic server: the users ahead and behind,
 * how much of the wait is done (from the place first given), the seconds left at the server's rate,
 * and how many times the wait was reported and how many times the place moved.
 */
public class ContinueData {

    private int firstWaitCount_ = -1;
    private int waitCount_ = 0;
    private int nextCount_ = 0;
    private int waitPercent_ = 0;
    private int waitTimeSecond_ = 0;
    private int acountNotice_ = 0;
    private int updateAcount_ = 0;

    void update(Response response) {
        if (firstWaitCount_ >= 0 && response.getWaitCount() != waitCount_) {
            updateAcount_++;
        }
        waitCount_ = response.getWaitCount();
        nextCount_ = response.getNextCount();
        if (firstWaitCount_ < 0) {
            firstWaitCount_ = waitCount_;
        }
        waitPercent_ = Math.max(0, firstWaitCount_ - waitCount_) * 100 / (firstWaitCount_ + 1);
        waitTimeSecond_ = response.getTPS() > 0 ? (int) Math.ceil((waitCount_ + 1) / response.getTPS()) : 0;
        acountNotice_++;
    }

    public int getCurrentWaitTimeSecond() {
        return waitTimeSecond_;
    }

    public int getCurrentWaitPercent() {
        return waitPercent_;
    }

    public int getCurrentWaitCount() {
        return waitCount_;
    }

    public int getCurrentNextCount() {
        return nextCount_;
    }

    public int getAcountNotice() {
        return acountNotice_;
    }

    public int getUpdateAcount() {
        return updateAcount_;
    }
}
