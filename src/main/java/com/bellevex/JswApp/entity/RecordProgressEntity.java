/*
 * A greenDAO entity, one row per stretch of replay watching: user, lesson period, start time,
 * duration, stop position, video type and device. A row is built either with the full constructor
 * or with the empty one plus setters, and is read back through the getters.
 */
package com.bellevex.JswApp.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** Play time of a local replay not yet reported to the server: duration in seconds, videoCoordinate the last position. */
@Entity
public class RecordProgressEntity {
    /**
     * A Long rather than long so it can be null; greenDAO assigns the next autoincremented key
     * when a row with a null id is inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String lesperiodId;
    private String joinTime;
    /**
     * A primitive, so a row whose duration was never set holds 0 rather than null.
     */
    private long duration;
    /**
     * Kept as a String, so any conversion into a number is left to whoever reads it.
     */
    private String videoCoordinate;
    private String videoType;
    private String device;

    /**
     * Takes every field in declaration order; pass null as id for a new row so the key is assigned
     * on insert.
     */
    public RecordProgressEntity(Long id, String userId, String lesperiodId, String joinTime, long duration, String videoCoordinate, String videoType, String device) {
        this.id = id;
        this.userId = userId;
        this.lesperiodId = lesperiodId;
        this.joinTime = joinTime;
        this.duration = duration;
        this.videoCoordinate = videoCoordinate;
        this.videoType = videoType;
        this.device = device;
    }

    public RecordProgressEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLesperiodId() {
        return this.lesperiodId;
    }

    public void setLesperiodId(String lesperiodId) {
        this.lesperiodId = lesperiodId;
    }

    public String getJoinTime() {
        return this.joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoCoordinate() {
        return this.videoCoordinate;
    }

    public void setVideoCoordinate(String videoCoordinate) {
        this.videoCoordinate = videoCoordinate;
    }

    public String getVideoType() {
        return this.videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
