/*
 * Holds a mock exam subject as read-only nested objects: the outer bean wraps a DataBean, which
 * lists MockExampapersBean papers, each pointing to a LesperiodBean. Every field is private with a
 * getter and no setter, so only reflection or code inside these classes can set values, and
 * callers can only read them.
 */
package com.bellevex.JswApp.entity;

import java.util.List;

/**
 * A mock exam subject: its sign-up state and head count, and its papers with their times and
 * states (the user's attempt and the analysis lesson of each).
 */
public class MockSubjectBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    /**
     * Returns null when no data was set.
     */
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * allowEnroll is an int, while signUp and peopleNum are strings, so peopleNum needs
         * parsing before any arithmetic.
         */
        private int allowEnroll;
        private String imageBackgroundApp;
        private List<MockExampapersBean> mockExampapers;
        private String name;
        private String peopleNum;
        private String signUp;

        public int getAllowEnroll() { return allowEnroll; }
        public String getImageBackgroundApp() { return imageBackgroundApp; }
        /**
         * Returns null rather than an empty list when the papers were never set.
         */
        public List<MockExampapersBean> getMockExampapers() { return mockExampapers; }
        public String getName() { return name; }
        public String getPeopleNum() { return peopleNum; }
        public String getSignUp() { return signUp; }

        public static class MockExampapersBean {
            private String endTime;
            private String examPaperId;
            private String examPaperTitle;
            private String examState;
            private String id;
            private LesperiodBean lesperiod;
            private String startTime;
            private String userExamId;
            private String userExamState;

            public String getEndTime() { return endTime; }
            public String getExamPaperId() { return examPaperId; }
            public String getExamPaperTitle() { return examPaperTitle; }
            public String getExamState() { return examState; }
            public String getId() { return id; }
            /**
             * May return null, so callers need a null check before testing the status described on
             * LesperiodBean.
             */
            public LesperiodBean getLesperiod() { return lesperiod; }
            public String getStartTime() { return startTime; }
            public String getUserExamId() { return userExamId; }
            public String getUserExamState() { return userExamState; }

            /** The paper's analysis lesson; status "20", "30" or "40" once it can be watched. */
            public static class LesperiodBean {
                private String id;
                private String status;

                public String getId() { return id; }
                public String getStatus() { return status; }
            }
        }
    }
}
