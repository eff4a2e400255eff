/*
 * Wraps generic content in entries tagged with a channel id, user id and millisecond timestamp,
 * held in a public list; the three-argument constructor builds a one-entry batch stamped with the
 * current time.
 */
package nv.batch;

import java.util.ArrayList;
import java.util.List;

public class Batch<T> {
    public List<Entry<T>> datas;

    /**
     * Leaves datas null, so callers must assign the list before reading it.
     */
    public Batch() {
    }

    public Batch(String channelId, String userId, T content) {
        Entry<T> entry = new Entry<>();
        entry.setChannelId(channelId);
        entry.setUserId(userId);
        entry.setTimestamp(System.currentTimeMillis());
        entry.setContent(content);
        // Sized for exactly the single entry added next.
        this.datas = new ArrayList<Entry<T>>(1);
        this.datas.add(entry);
    }

    public static class Entry<T> {
        public long t;
        public String uId;
        public String cId;
        public T ct;
        public void setChannelId(String channelId) {
            this.cId = channelId;
        }
        public void setUserId(String userId) {
            this.uId = userId;
        }
        public void setTimestamp(long timestamp) {
            this.t = timestamp;
        }
        public void setContent(T content) {
            this.ct = content;
        }
    }
}
