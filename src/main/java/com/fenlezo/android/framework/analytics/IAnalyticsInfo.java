/*
 * Declares one method that implementations use to supply a log header string.
 */
package com.fenlezo.android.framework.analytics;

public interface IAnalyticsInfo {
    /** 默认尾部拼接的字符串 */
    public String getLogHeader();
}
