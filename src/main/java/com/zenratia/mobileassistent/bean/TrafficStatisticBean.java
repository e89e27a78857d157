/*
 * Holds call statistics as a plain object tree. The outer bean carries one DataDTO, which carries
 * twelve separately typed groups of figures: six for calls in and six for calls out, named for a
 * day, week, month, last day, last month and time range. Every group has the same six String
 * fields with getters and setters that only read and write those fields, so nothing here parses,
 * checks or computes a value. Every class implements Serializable so the whole tree can go through
 * Java serialization together. New objects start with every field null and are filled by setter
 * calls in any order.
 */
package com.zenratia.mobileassistent.bean;

import java.io.Serializable;

/**
 * Title   :流量统计实体类
 */
public class TrafficStatisticBean extends HttpsBaseBean implements Serializable {
    /**
     * Null until setData is called, because nothing here creates a default DataDTO; callers must
     * check for null before reaching into the nested groups.
     */
    private DataDTO data;

    /**
     * Returns the stored reference itself rather than a copy, so changes made through the returned
     * DataDTO show up in this bean.
     */
    public DataDTO getData() {
        return data;
    }

    /**
     * Replaces the whole group tree at once. Passing null clears it, and nothing is merged with
     * the previous value.
     */
    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an enclosing TrafficStatisticBean instance; a
     * non-static inner class would carry a hidden outer reference and need one to be built. No
     * class here declares serialVersionUID, so the JVM derives one from each class's structure.
     * Adding, removing or renaming a field changes that value, and bytes written before the change
     * can no longer be read.
     */
    public static class DataDTO implements Serializable {
        /**
         * The six call_in_* fields and the six call_out_* fields each have their own type, even
         * though all twelve types share the same six members. The compiler therefore rejects, for
         * example, a CallOutDayDTO passed to setCall_in_day.
         */
        private CallInDayDTO call_in_day;
        private CallInWeekDTO call_in_week;
        private CallInMonthDTO call_in_month;
        private CallInLastDayDTO call_in_last_day;
        private CallInLastMonthDTO call_in_last_month;
        private CallInTimeRangeDTO call_in_time_range;
        /**
         * No annotations rename these fields or their accessors, so the underscore spellings here
         * are exactly what any name-based binding sees. Renaming a field or its getter and setter
         * changes that name.
         */
        private CallOutDayDTO call_out_day;
        private CallOutWeekDTO call_out_week;
        private CallOutMonthDTO call_out_month;
        private CallOutLastDayDTO call_out_last_day;
        private CallOutLastMonthDTO call_out_last_month;
        private CallOutTimeRangeDTO call_out_time_range;

        /**
         * Like every getter in this class, this returns null until the matching setter has run. A
         * group the filler never set stays null rather than becoming an empty group.
         */
        public CallInDayDTO getCall_in_day() {
            return call_in_day;
        }

        /**
         * Stores the reference as given, so later changes to the passed object remain visible
         * through getCall_in_day.
         */
        public void setCall_in_day(CallInDayDTO call_in_day) {
            this.call_in_day = call_in_day;
        }

        public CallInWeekDTO getCall_in_week() {
            return call_in_week;
        }

        public void setCall_in_week(CallInWeekDTO call_in_week) {
            this.call_in_week = call_in_week;
        }

        public CallInMonthDTO getCall_in_month() {
            return call_in_month;
        }

        public void setCall_in_month(CallInMonthDTO call_in_month) {
            this.call_in_month = call_in_month;
        }

        public CallInLastDayDTO getCall_in_last_day() {
            return call_in_last_day;
        }

        public void setCall_in_last_day(CallInLastDayDTO call_in_last_day) {
            this.call_in_last_day = call_in_last_day;
        }

        public CallInLastMonthDTO getCall_in_last_month() {
            return call_in_last_month;
        }

        public void setCall_in_last_month(CallInLastMonthDTO call_in_last_month) {
            this.call_in_last_month = call_in_last_month;
        }

        /**
         * Returned as stored. This group may be null even when the day, week and month groups are
         * set, because each field is filled on its own.
         */
        public CallInTimeRangeDTO getCall_in_time_range() {
            return call_in_time_range;
        }

        public void setCall_in_time_range(CallInTimeRangeDTO call_in_time_range) {
            this.call_in_time_range = call_in_time_range;
        }

        public CallOutDayDTO getCall_out_day() {
            return call_out_day;
        }

        public void setCall_out_day(CallOutDayDTO call_out_day) {
            this.call_out_day = call_out_day;
        }

        public CallOutWeekDTO getCall_out_week() {
            return call_out_week;
        }

        public void setCall_out_week(CallOutWeekDTO call_out_week) {
            this.call_out_week = call_out_week;
        }

        public CallOutMonthDTO getCall_out_month() {
            return call_out_month;
        }

        public void setCall_out_month(CallOutMonthDTO call_out_month) {
            this.call_out_month = call_out_month;
        }

        public CallOutLastDayDTO getCall_out_last_day() {
            return call_out_last_day;
        }

        public void setCall_out_last_day(CallOutLastDayDTO call_out_last_day) {
            this.call_out_last_day = call_out_last_day;
        }

        public CallOutLastMonthDTO getCall_out_last_month() {
            return call_out_last_month;
        }

        public void setCall_out_last_month(CallOutLastMonthDTO call_out_last_month) {
            this.call_out_last_month = call_out_last_month;
        }

        /**
         * No check links this group to call_in_time_range, so the incoming and outgoing range
         * groups can be set, left null or replaced independently.
         */
        public CallOutTimeRangeDTO getCall_out_time_range() {
            return call_out_time_range;
        }

        public void setCall_out_time_range(CallOutTimeRangeDTO call_out_time_range) {
            this.call_out_time_range = call_out_time_range;
        }

        /**
         * Keeps call counts, a rate and durations all as text, exactly as set. A caller that needs
         * arithmetic must parse them itself, and Integer.parseInt on a null or empty value throws
         * NumberFormatException.
         */
        public static class CallInDayDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            /**
             * No relation to callVolume or answerVolume is enforced, and the class never computes
             * this value from them. A rate read here can therefore differ from one worked out from
             * those two fields.
             */
            private String callCaptureRate;
            private String totalTalkTime;
            /**
             * Kept independent of totalTalkTime and answerVolume; nothing recomputes it when
             * either of them changes.
             */
            private String averageTalkTime;
            /**
             * Held apart from totalTalkTime, and the class never converts one into the other.
             */
            private String billingMinutes;

            /**
             * Returns exactly the String last passed to setCallVolume, or null if that setter was
             * never called.
             */
            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }

        /**
         * Has the same six members as CallInDayDTO but is a distinct type. The two share no
         * superclass or interface other than Serializable, so code that handles both must be
         * written once per type or work by reflection.
         */
        public static class CallInWeekDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }

        /**
         * Must be Serializable because DataDTO holds it in a non-transient field. It is static for
         * the same reason DataDTO is.
         */
        public static class CallInMonthDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }

        /**
         * Has only the implicit no-argument constructor, so a new instance has all six fields
         * null. The setters may be called in any order, and none depends on another.
         */
        public static class CallInLastDayDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }

        /**
         * equals and hashCode are not overridden, so equality is object identity. Two instances
         * holding identical strings are still unequal and act as distinct keys in a HashMap.
         */
        public static class CallInLastMonthDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }

        /**
         * toString is not overridden, so logging an instance prints the class name and hash code
         * rather than its six values.
         */
        public static class CallInTimeRangeDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }

        /**
         * First of the six outgoing groups. Its members match CallInDayDTO name for name, but
         * nothing ties an instance of one to an instance of the other.
         */
        public static class CallOutDayDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }

        /**
         * Setters accept any String, including null or empty, and do no trimming. Whatever text is
         * set is handed back unchanged by the getters.
         */
        public static class CallOutWeekDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }

        /**
         * Fields are neither volatile nor guarded by locks. A value set on one thread is only
         * guaranteed visible to another after some outside happens-before step, such as handing
         * the object over through a synchronized queue.
         */
        public static class CallOutMonthDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }
        /**
         * Getters return the String references as stored. Since String is immutable, a caller
         * holding one cannot change this group's values except through its setters.
         */
        public static class CallOutLastDayDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }
        /**
         * None of the six fields is transient, so Java serialization writes all of them, null or
         * not. A transient field added here would come back null after deserialization.
         */
        public static class CallOutLastMonthDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }
        /**
         * Records figures only and holds no start or end time, so whoever sets this object must
         * keep track of the range it covers.
         */
        public static class CallOutTimeRangeDTO implements Serializable {
            private String callVolume;
            private String answerVolume;
            private String callCaptureRate;
            private String totalTalkTime;
            private String averageTalkTime;
            private String billingMinutes;

            /**
             * As in every group, the value is returned as stored, with no default substituted when
             * it is null.
             */
            public String getCallVolume() {
                return callVolume;
            }

            public void setCallVolume(String callVolume) {
                this.callVolume = callVolume;
            }

            public String getAnswerVolume() {
                return answerVolume;
            }

            public void setAnswerVolume(String answerVolume) {
                this.answerVolume = answerVolume;
            }

            public String getCallCaptureRate() {
                return callCaptureRate;
            }

            public void setCallCaptureRate(String callCaptureRate) {
                this.callCaptureRate = callCaptureRate;
            }

            public String getTotalTalkTime() {
                return totalTalkTime;
            }

            public void setTotalTalkTime(String totalTalkTime) {
                this.totalTalkTime = totalTalkTime;
            }

            public String getAverageTalkTime() {
                return averageTalkTime;
            }

            /**
             * Overwrites any earlier value with no check against totalTalkTime or callVolume, so
             * the three fields can disagree after separate updates.
             */
            public void setAverageTalkTime(String averageTalkTime) {
                this.averageTalkTime = averageTalkTime;
            }

            public String getBillingMinutes() {
                return billingMinutes;
            }

            /**
             * Last setter of the tree. Setting billingMinutes leaves the other five fields of this
             * group untouched, so a partly filled group is a normal state.
             */
            public void setBillingMinutes(String billingMinutes) {
                this.billingMinutes = billingMinutes;
            }
        }
    }
}
