package com.bellevex.JswApp.entity;

/**
 * A practice report: hand-in time, accuracy (own, average, and the last ones comma-separated,
 * newest first), time taken in seconds, and the answer card as one status digit per question.
 */
public class ReportBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private String accuracy;
        private String averageAccuracy;
        private String duration;
        private String examResult;
        private String insertDate;
        private String lastAccuracy;

        public String getAccuracy() { return accuracy; }
        public String getAverageAccuracy() { return averageAccuracy; }
        public String getDuration() { return duration; }
        public String getExamResult() { return examResult; }
        public String getInsertDate() { return insertDate; }
        public String getLastAccuracy() { return lastAccuracy; }
    }
}
