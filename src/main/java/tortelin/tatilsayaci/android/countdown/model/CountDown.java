/*
 * Holds one countdown as a mutable bean: an id, a display name, creation and last-edit timestamps,
 * the target moment as a Calendar plus a separate date string, a gradient index, two optional
 * image paths and a featured flag. Each field has a plain getter and setter with no checks, and no
 * field is derived from another, so the date string and the Calendar can drift apart unless
 * callers set both.
 */
package tortelin.tatilsayaci.android.countdown.model;

import java.util.Calendar;

import app.storage.CountDownStore;

/**
 * A countdown to a date, with a name and optional image paths.
 */
public class CountDown {

    /**
     * Both constructors set this to CountDownStore.KEY_COUNTDOWN; only setType changes it
     * afterwards.
     */
    private String type;
    private long id;
    private String name;
    private long creationTime;
    private long lastEditTime;
    private String date;
    /**
     * Stored by reference, not copied, so later changes to the caller's Calendar object show
     * through getTime.
     */
    private Calendar time;
    private int gradientIndex;
    private String imageUriPath;
    private String imageFilePath;
    private boolean featured;

    /**
     * Every field except type keeps its Java default: 0 for the numbers, false for featured and
     * null for the strings and the Calendar.
     */
    public CountDown() {
        this.type = CountDownStore.KEY_COUNTDOWN;
    }

    /**
     * Leaves lastEditTime at 0 and both image paths at null; callers that need them must use the
     * setters.
     */
    public CountDown(long id, long creationTime,
            boolean featured,
            String name,
            Calendar time,
            String date,
            int gradientIndex) {
        this.id = id;
        this.creationTime = creationTime;
        this.featured = featured;
        this.name = name;
        this.time = time;
        this.date = date;
        this.gradientIndex = gradientIndex;
        this.type = CountDownStore.KEY_COUNTDOWN;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getDate() {
        return date;
    }

    public int getGradientIndex() {
        return gradientIndex;
    }

    public long getId() {
        return id;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public String getImageUriPath() {
        return imageUriPath;
    }

    public long getLastEditTime() {
        return lastEditTime;
    }

    public String getName() {
        return name;
    }

    public Calendar getTime() {
        return time;
    }

    public String getType() {
        return type;
    }


    public boolean isFeatured() {
        return featured;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setGradientIndex(int gradientIndex) {
        this.gradientIndex = gradientIndex;
    }

    public void setId(long id) {
        this.id = id;
    }


    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public void setImageUriPath(String imageUriPath) {
        this.imageUriPath = imageUriPath;
    }

    public void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
