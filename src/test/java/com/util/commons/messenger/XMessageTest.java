package com.util.commons.messenger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.util.commons.utils.DateTimes;

import org.junit.jupiter.api.Test;

class XMessageTest {

    @Test
    void formatKeepsMilliseconds() {
        XMessage message = new XMessage() {
            @Override
            public long getId() {
                return 0;
            }

            @Override
            public void setId(long id) {
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public void setTimestamp(long timestamp) {
            }
        };
        long stamp = DateTimes.parse("yyyy-MM-dd HH:mm:ss.SSS", "2024-01-15 10:20:30.045");
        assertEquals("2024-01-15 10:20:30.045", message.format(stamp));
        assertEquals("2024-01-15 10:20:30.046", message.format(stamp + 1));
    }
}
