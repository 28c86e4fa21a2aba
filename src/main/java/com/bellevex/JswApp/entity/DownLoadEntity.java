/*
 * Defines the greenDAO entity that stores one downloaded lesson per row, keyed by an
 * auto-incremented id. The @Entity and @Id annotations mark the class for greenDAO, which
 * generates the table and its DAO from these fields. The full constructor sets every column except
 * progressPosition. The no-argument constructor builds an empty row that is then filled through
 * the setters.
 */
package com.bellevex.JswApp.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A downloaded (or downloading) lesson file of a user: state 0 waiting, 1 running, 2 paused, 3 done; downLocation/fileSize in bytes. */
@Entity
public class DownLoadEntity {
    /**
     * With autoincrement and a boxed Long, a new row can keep a null id, and the database assigns
     * one on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String userId;
    private String skuId;
    private String classTitle;
    private String courseId;
    private String courseTitle;
    private String lesperiod;
    private String lesperiodName;
    private String keyVal;
    private String imageUrl;
    private String downloadUrl;
    private String filePath;
    /**
     * Together with fileSize this gives the share already loaded; for example, 5242880 of 10485760
     * bytes is half.
     */
    private long downLocation;
    private long fileSize;
    private int state;
    private int type;
    private int examType;
    /** Replay position in seconds, saved when the local replay is left. */
    private Long progressPosition;

    /**
     * Takes every column except progressPosition, which stays null here until setProgressPosition
     * is called.
     */
    public DownLoadEntity(Long id, String userId, String skuId, String classTitle, String courseId, String courseTitle, String lesperiod, String lesperiodName, String keyVal, String imageUrl, String downloadUrl, String filePath, long downLocation, long fileSize, int state, int type, int examType) {
        this.id = id;
        this.userId = userId;
        this.skuId = skuId;
        this.classTitle = classTitle;
        this.courseId = courseId;
        this.courseTitle = courseTitle;
        this.lesperiod = lesperiod;
        this.lesperiodName = lesperiodName;
        this.keyVal = keyVal;
        this.imageUrl = imageUrl;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
        this.downLocation = downLocation;
        this.fileSize = fileSize;
        this.state = state;
        this.type = type;
        this.examType = examType;
    }

    /**
     * Leaves every field at its Java default: null for references and zero for downLocation,
     * fileSize, state, type and examType. With state 0, a new row counts as waiting.
     */
    public DownLoadEntity() {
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

    public String getSkuId() {
        return this.skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getClassTitle() {
        return this.classTitle;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return this.courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getLesperiod() {
        return this.lesperiod;
    }

    public void setLesperiod(String lesperiod) {
        this.lesperiod = lesperiod;
    }

    public String getLesperiodName() {
        return this.lesperiodName;
    }

    public void setLesperiodName(String lesperiodName) {
        this.lesperiodName = lesperiodName;
    }

    public String getKeyVal() {
        return this.keyVal;
    }

    public void setKeyVal(String keyVal) {
        this.keyVal = keyVal;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDownLocation() {
        return this.downLocation;
    }

    public void setDownLocation(long downLocation) {
        this.downLocation = downLocation;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Stores the state as given; this setter does not itself limit the value to 0 to 3.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExamType() {
        return this.examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    /**
     * Returns null when no replay position was saved, so unboxing the result straight into a long
     * would throw.
     */
    public Long getProgressPosition() {
        return this.progressPosition;
    }

    public void setProgressPosition(Long progressPosition) {
        this.progressPosition = progressPosition;
    }
}
