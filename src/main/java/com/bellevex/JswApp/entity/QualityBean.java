package com.bellevex.JswApp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One quality (definition) of a recorded lesson: its title (标清/高清/原画), its video url, and
 * whether it is the one playing. Passed between screens as a Parcelable list ("url" extra).
 * Java, so callers may hand it nullable urls and read them as plain strings.
 */
public class QualityBean implements Parcelable {
    private boolean isCheck;
    private String title = "";
    private String url = "";

    public QualityBean() {
    }

    protected QualityBean(Parcel in) {
        isCheck = in.readByte() != 0;
        title = in.readString();
        url = in.readString();
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QualityBean> CREATOR = new Creator<QualityBean>() {
        @Override
        public QualityBean createFromParcel(Parcel in) {
            return new QualityBean(in);
        }

        @Override
        public QualityBean[] newArray(int size) {
            return new QualityBean[size];
        }
    };
}
