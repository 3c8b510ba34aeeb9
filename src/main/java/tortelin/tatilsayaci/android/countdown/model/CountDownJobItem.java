/*
 * Pairs a countdown id (long) with a scheduled job id (int) in a mutable holder; the constructor
 * takes the job id first, in the opposite order to the fields.
 */
package tortelin.tatilsayaci.android.countdown.model;

/**
 * Links a countdown id to a scheduled job id.
 */
public class CountDownJobItem {

    private long countDownId;
    private int jobId;

    public CountDownJobItem(int jobId, long countDownId) {
        this.jobId = jobId;
        this.countDownId = countDownId;
    }

    public long getCountDownId() {
        return countDownId;
    }

    public int getJobId() {
        return jobId;
    }

    public void setCountDownId(long countDownId) {
        this.countDownId = countDownId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }
}
