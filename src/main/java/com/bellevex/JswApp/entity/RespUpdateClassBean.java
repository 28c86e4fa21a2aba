/*
 * Holds a code, a message and a list of DataBean course entries. Each entry, together with its
 * nested teacher list, can be flattened into a Parcel and rebuilt from it. writeToParcel and the
 * protected Parcel constructor must cover the same fields in the same order. CREATOR links that
 * constructor to the Parcelable framework, and TeacherListBean follows the same pattern for its
 * single photoUrl.
 */
package com.bellevex.JswApp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Courses related to a lesson or a course (getSkuRelationByType, getAppSkuListByLesId) and the
 * courses a class can be upgraded to. Java with public fields and getters, as its callers read
 * both forms (t.data and t.getData(), model.isAsBuyer and model.isAsBuyer()). A course is passed
 * on to the order screen as a Parcelable extra ("updateBean").
 */
public class RespUpdateClassBean {
    public int code;
    public String message;
    /**
     * Starts as null in Java and getData returns it as is, so a caller must handle null.
     */
    public List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {
        /**
         * buyers, priceView and teacherList have no initializer and start as null. The other
         * strings start as "" only through the no-arg constructor.
         */
        public String buyers;
        public String id = "";
        public String image = "";
        public boolean isAsBuyer;
        public String pid = "";
        public String ppriceSale = "";
        public String priceMin = "";
        public String priceSale = "";
        public String priceView;
        public String skuName = "";
        public String spuType = "";
        public List<TeacherListBean> teacherList;

        /**
         * Leaves each field at its initializer.
         */
        public DataBean() {
        }

        /**
         * Reads the fields in the order writeToParcel writes them. Unlike the initializers, a null
         * that was written for id, skuName or another field comes back as null, not "".
         */
        protected DataBean(Parcel in) {
            buyers = in.readString();
            id = in.readString();
            image = in.readString();
            // Rebuilds the boolean from one byte, so any non-zero value is true.
            isAsBuyer = in.readByte() != 0;
            pid = in.readString();
            ppriceSale = in.readString();
            priceMin = in.readString();
            priceSale = in.readString();
            priceView = in.readString();
            skuName = in.readString();
            spuType = in.readString();
            // createTypedArrayList builds each teacher through TeacherListBean.CREATOR. A list
            // that was written as null is read back as null.
            teacherList = in.createTypedArrayList(TeacherListBean.CREATOR);
        }

        public String getBuyers() {
            return buyers;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public boolean isAsBuyer() {
            return isAsBuyer;
        }

        public String getPid() {
            return pid;
        }

        public String getPpriceSale() {
            return ppriceSale;
        }

        public String getPriceMin() {
            return priceMin;
        }

        public String getPriceSale() {
            return priceSale;
        }

        public String getPriceView() {
            return priceView;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getSpuType() {
            return spuType;
        }

        public List<TeacherListBean> getTeacherList() {
            return teacherList;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(buyers);
            dest.writeString(id);
            dest.writeString(image);
            // Stores the boolean as one byte: 1 for true and 0 for false.
            dest.writeByte((byte) (isAsBuyer ? 1 : 0));
            dest.writeString(pid);
            dest.writeString(ppriceSale);
            dest.writeString(priceMin);
            dest.writeString(priceSale);
            dest.writeString(priceView);
            dest.writeString(skuName);
            dest.writeString(spuType);
            // Each teacher is written through its own writeToParcel, after a count that
            // createTypedArrayList uses to size the list.
            dest.writeTypedList(teacherList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this static field by the name CREATOR to rebuild a DataBean. newArray
         * returns an array of nulls of the given size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * A single teacher, parceled as its one photoUrl string. DataBean reads and writes its
         * teacherList through this class's CREATOR, and a null photoUrl survives the trip as null.
         */
        public static class TeacherListBean implements Parcelable {
            public String photoUrl;

            public TeacherListBean() {
            }

            protected TeacherListBean(Parcel in) {
                photoUrl = in.readString();
            }

            public String getPhotoUrl() {
                return photoUrl;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(photoUrl);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<TeacherListBean> CREATOR = new Creator<TeacherListBean>() {
                @Override
                public TeacherListBean createFromParcel(Parcel in) {
                    return new TeacherListBean(in);
                }

                @Override
                public TeacherListBean[] newArray(int size) {
                    return new TeacherListBean[size];
                }
            };
        }
    }
}
