package com.util.commons.messenger;

import com.util.commons.utils.DateTimes;

import java.io.Serializable;

/**
 * 消息包装对象
 * 
 */
public interface XMessage extends Serializable {
    /**
     * 返回消息ID
     * 
     * @return 消息ID
     */
    long getId();

    /**
     * 设置向消息ID
     * 
     * @param id 消息ID
     */
    void setId(long id);

    /**
     * 返回时间戳
     * 
     * @return 时间戳
     */
    long getTimestamp();

    /**
     * 设置时间戳
     * 
     * @param timestamp 时间戳
     */
    void setTimestamp(long timestamp);

    /**
     * 返回指定时间戳对应的时间字符串
     * 
     * @param timestamp 时间戳
     * @return 时间字符串
     */
    default String format(long timestamp) {
        // The pattern keeps milliseconds, so two stamps in the same second still format
        // differently. This formats the argument, not getTimestamp().
        return DateTimes.format("yyyy-MM-dd HH:mm:ss.SSS", timestamp);
    }
}
