/*
 * Holds a page of questions under a batch number and paper id. Each RecordsBean is one question
 * with its text, material, answer, analysis and scoring fields, plus its options and child parts.
 * RecordsBean, ExamOptions and ChildExamTopicVo are each Parcelable, writing and reading their
 * fields in one fixed order, so a list of questions keeps every field across screens. The fields
 * that change during a session have setters; the rest are set only by whatever fills the object.
 */
package com.bellevex.JswApp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of exercise or exam questions. The code comes as a string ("0" = success). Questions
 * (records) are parcelled between the exam screens, and the screens write the user's answer,
 * score, status and time back into them.
 */
public class RespExerciseListEntity {
    /**
     * A String, so a check against "0" must use equals rather than a number comparison.
     */
    private String code;
    private String message;
    /**
     * May be null when the response carries no data, so getData can return null.
     */
    private DataBean data;

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String batchNo;
        private String examPaperId;
        /**
         * May be null or empty; the list is returned as is, not copied.
         */
        private List<RecordsBean> records;

        public String getBatchNo() { return batchNo; }
        public String getExamPaperId() { return examPaperId; }
        public List<RecordsBean> getRecords() { return records; }

        /** One question: type is the question type; children hold the parts of a compound question. */
        public static class RecordsBean implements Parcelable {
            private String id;
            /**
             * An Integer, so a missing type stays null instead of 0. For that reason it is
             * parcelled with writeValue and readValue rather than writeInt.
             */
            private Integer type;
            /** type as a plain int, set by syncType(). */
            private int intType;
            private String title;
            private String headline;
            private String material;
            private String answer;
            private String parsing;
            private String knowledge;
            private String correction;
            private String chapterName;
            private String summaryName;
            private String scoreCriteria;
            private String score;
            private String answerScore;
            private String userAnswer;
            private String userImg;
            private String status;
            private String duration;
            private String tipNumber;
            private int examNo;
            private boolean isTag;
            private boolean showAnalysis;
            private String inteTotalAccuracy;
            private String inteUserAccuracy;
            private String inteUserDoNum;
            private List<ExamOptions> examOptions;
            private List<ChildExamTopicVo> childExamTopicVo;

            /**
             * Leaves every reference field null, every number 0, every flag false and intType 0.
             */
            public RecordsBean() {
            }

            /**
             * Reads the 28 values in the order writeToParcel writes them. Adding, removing or
             * moving a field means changing both methods at the same position, or each later field
             * is read from the wrong bytes.
             */
            protected RecordsBean(Parcel in) {
                id = in.readString();
                // readValue returns Object, hence the cast. It gives back the Integer written by
                // writeValue, or null when type was null.
                type = (Integer) in.readValue(Integer.class.getClassLoader());
                // intType travels on its own, so a copy keeps whatever syncType last set, even
                // when type is null.
                intType = in.readInt();
                title = in.readString();
                headline = in.readString();
                material = in.readString();
                answer = in.readString();
                parsing = in.readString();
                knowledge = in.readString();
                correction = in.readString();
                chapterName = in.readString();
                summaryName = in.readString();
                scoreCriteria = in.readString();
                score = in.readString();
                answerScore = in.readString();
                userAnswer = in.readString();
                userImg = in.readString();
                status = in.readString();
                duration = in.readString();
                tipNumber = in.readString();
                examNo = in.readInt();
                // Flags travel as one byte each; any nonzero byte reads back as true.
                isTag = in.readByte() != 0;
                showAnalysis = in.readByte() != 0;
                inteTotalAccuracy = in.readString();
                inteUserAccuracy = in.readString();
                inteUserDoNum = in.readString();
                // A list written as null comes back null; otherwise it becomes a new ArrayList of
                // newly built options, then children.
                examOptions = in.createTypedArrayList(ExamOptions.CREATOR);
                childExamTopicVo = in.createTypedArrayList(ChildExamTopicVo.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                // writeValue writes a type tag before the value, so a null type is written as a
                // null marker.
                dest.writeValue(type);
                dest.writeInt(intType);
                dest.writeString(title);
                dest.writeString(headline);
                dest.writeString(material);
                dest.writeString(answer);
                dest.writeString(parsing);
                dest.writeString(knowledge);
                dest.writeString(correction);
                dest.writeString(chapterName);
                dest.writeString(summaryName);
                dest.writeString(scoreCriteria);
                dest.writeString(score);
                dest.writeString(answerScore);
                dest.writeString(userAnswer);
                dest.writeString(userImg);
                dest.writeString(status);
                dest.writeString(duration);
                dest.writeString(tipNumber);
                // examNo and the two flags sit between tipNumber and the three inte strings; the
                // reading constructor keeps exactly this order.
                dest.writeInt(examNo);
                dest.writeByte((byte) (isTag ? 1 : 0));
                dest.writeByte((byte) (showAnalysis ? 1 : 0));
                dest.writeString(inteTotalAccuracy);
                dest.writeString(inteUserAccuracy);
                dest.writeString(inteUserDoNum);
                // writeTypedList writes the count and then each option through its own
                // writeToParcel; a null list writes a marker that reads back as null.
                dest.writeTypedList(examOptions);
                dest.writeTypedList(childExamTopicVo);
            }

            /**
             * Returns 0 because no field holds a file descriptor.
             */
            @Override
            public int describeContents() { return 0; }

            /**
             * Android looks up this static CREATOR field to rebuild a RecordsBean, for example
             * when a list of questions is read back from an Intent extra.
             */
            public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
                @Override
                public RecordsBean createFromParcel(Parcel in) { return new RecordsBean(in); }

                // Returns an array of nulls of the asked length for the Parcel to fill.
                @Override
                public RecordsBean[] newArray(int size) { return new RecordsBean[size]; }
            };

            /** Copies type into intType (0 when the server sent none). */
            public void syncType() {
                // Unboxes type. For example, type 2 gives intType 2 and a null type gives 0. If
                // this is not called after loading, getIntType returns 0 whatever type holds.
                intType = type == null ? 0 : type;
            }

            public String getId() { return id; }
            /**
             * May be null; getIntType returns a plain int, but only once syncType has copied the
             * value.
             */
            public Integer getType() { return type; }
            public int getIntType() { return intType; }
            public String getTitle() { return title; }
            public String getHeadline() { return headline; }
            public String getMaterial() { return material; }
            public String getAnswer() { return answer; }
            public String getParsing() { return parsing; }
            public String getKnowledge() { return knowledge; }
            public String getCorrection() { return correction; }
            public String getChapterName() { return chapterName; }
            public String getSummaryName() { return summaryName; }
            public String getScoreCriteria() { return scoreCriteria; }
            public String getScore() { return score; }
            public String getAnswerScore() { return answerScore; }
            /**
             * The setters cover the fields written during a session: answer score, user answer and
             * image, status, duration, tip count, question number, tag, analysis flag and the
             * child list.
             */
            public void setAnswerScore(String answerScore) { this.answerScore = answerScore; }
            public String getUserAnswer() { return userAnswer; }
            public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
            public String getUserImg() { return userImg; }
            public void setUserImg(String userImg) { this.userImg = userImg; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
            public String getDuration() { return duration; }
            public void setDuration(String duration) { this.duration = duration; }
            public String getTipNumber() { return tipNumber; }
            public void setTipNumber(String tipNumber) { this.tipNumber = tipNumber; }
            public int getExamNo() { return examNo; }
            public void setExamNo(int examNo) { this.examNo = examNo; }
            public boolean isTag() { return isTag; }
            public void setTag(boolean tag) { isTag = tag; }
            /**
             * getShowAnalysis and isShowAnalysis return the same field under two names, so callers
             * using either style get the same value.
             */
            public boolean getShowAnalysis() { return showAnalysis; }
            public boolean isShowAnalysis() { return showAnalysis; }
            public void setShowAnalysis(boolean showAnalysis) { this.showAnalysis = showAnalysis; }
            public String getInteTotalAccuracy() { return inteTotalAccuracy; }
            public String getInteUserAccuracy() { return inteUserAccuracy; }
            public String getInteUserDoNum() { return inteUserDoNum; }
            public List<ExamOptions> getExamOptions() { return examOptions; }
            public List<ChildExamTopicVo> getChildExamTopicVo() { return childExamTopicVo; }
            /**
             * Stores the given list itself, not a copy, so later changes to that list show up in
             * this question.
             */
            public void setChildExamTopicVo(List<ChildExamTopicVo> childExamTopicVo) { this.childExamTopicVo = childExamTopicVo; }

            /** One option of a choice question: its letter and its text. */
            public static class ExamOptions implements Parcelable {
                private String optionName;
                private String optionDescribe;

                public ExamOptions() {
                }

                /**
                 * Reads the name and then the description, the order in which writeToParcel writes
                 * them.
                 */
                protected ExamOptions(Parcel in) {
                    optionName = in.readString();
                    optionDescribe = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(optionName);
                    dest.writeString(optionDescribe);
                }

                @Override
                public int describeContents() { return 0; }

                /**
                 * Android uses this static CREATOR to rebuild options, both on their own and
                 * inside the typed lists of questions and child parts.
                 */
                public static final Creator<ExamOptions> CREATOR = new Creator<ExamOptions>() {
                    @Override
                    public ExamOptions createFromParcel(Parcel in) { return new ExamOptions(in); }

                    @Override
                    public ExamOptions[] newArray(int size) { return new ExamOptions[size]; }
                };

                public String getOptionName() { return optionName; }
                public String getOptionDescribe() { return optionDescribe; }
            }

            /** One part of a compound question; it may take its parent's options. */
            public static class ChildExamTopicVo implements Parcelable {
                private String id;
                private String title;
                private String answer;
                private String parsing;
                private String knowledge;
                private String correction;
                private String score;
                private String answerScore;
                private String userAnswer;
                private String userImg;
                private String status;
                private String duration;
                private String tipNumber;
                /**
                 * Starts as an empty list for objects made with the no-arg constructor. The Parcel
                 * constructor replaces it with whatever was written, which is null if the list was
                 * null.
                 */
                private List<ExamOptions> examOptions = new ArrayList<>();

                public ChildExamTopicVo() {
                }

                /**
                 * Reads the 13 strings and then the options, in the order writeToParcel writes
                 * them.
                 */
                protected ChildExamTopicVo(Parcel in) {
                    id = in.readString();
                    title = in.readString();
                    answer = in.readString();
                    parsing = in.readString();
                    knowledge = in.readString();
                    correction = in.readString();
                    score = in.readString();
                    answerScore = in.readString();
                    userAnswer = in.readString();
                    userImg = in.readString();
                    status = in.readString();
                    duration = in.readString();
                    tipNumber = in.readString();
                    examOptions = in.createTypedArrayList(ExamOptions.CREATOR);
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id);
                    dest.writeString(title);
                    dest.writeString(answer);
                    dest.writeString(parsing);
                    dest.writeString(knowledge);
                    dest.writeString(correction);
                    dest.writeString(score);
                    dest.writeString(answerScore);
                    dest.writeString(userAnswer);
                    dest.writeString(userImg);
                    dest.writeString(status);
                    dest.writeString(duration);
                    dest.writeString(tipNumber);
                    // Options go last, after all 13 strings; any change here needs the same change
                    // at the end of the reading constructor.
                    dest.writeTypedList(examOptions);
                }

                @Override
                public int describeContents() { return 0; }

                /**
                 * Rebuilds child parts from a Parcel, including those inside a question's
                 * childExamTopicVo list.
                 */
                public static final Creator<ChildExamTopicVo> CREATOR = new Creator<ChildExamTopicVo>() {
                    @Override
                    public ChildExamTopicVo createFromParcel(Parcel in) { return new ChildExamTopicVo(in); }

                    @Override
                    public ChildExamTopicVo[] newArray(int size) { return new ChildExamTopicVo[size]; }
                };

                public String getId() { return id; }
                public String getTitle() { return title; }
                public String getAnswer() { return answer; }
                public String getParsing() { return parsing; }
                public String getKnowledge() { return knowledge; }
                public String getCorrection() { return correction; }
                public String getScore() { return score; }
                public String getAnswerScore() { return answerScore; }
                public void setAnswerScore(String answerScore) { this.answerScore = answerScore; }
                public String getUserAnswer() { return userAnswer; }
                public void setUserAnswer(String userAnswer) { this.userAnswer = userAnswer; }
                public String getUserImg() { return userImg; }
                public void setUserImg(String userImg) { this.userImg = userImg; }
                public String getStatus() { return status; }
                public void setStatus(String status) { this.status = status; }
                public String getDuration() { return duration; }
                public void setDuration(String duration) { this.duration = duration; }
                public String getTipNumber() { return tipNumber; }
                public void setTipNumber(String tipNumber) { this.tipNumber = tipNumber; }
                /**
                 * Returns the live list, so adding to it changes this child's options.
                 */
                public List<ExamOptions> getExamOptions() { return examOptions; }
                /**
                 * Stores the list passed in, not a copy. A parent's options list passed here is
                 * shared by both objects.
                 */
                public void setExamOptions(List<ExamOptions> examOptions) { this.examOptions = examOptions; }
            }
        }
    }
}
