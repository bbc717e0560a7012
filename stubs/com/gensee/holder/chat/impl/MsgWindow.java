// Stand-in helper for the vendor SDK's message queues: the page of a message list that one list view shows.
package com.gensee.holder.chat.impl;

import java.util.ArrayList;
import java.util.List;

public class MsgWindow<T> {
    public static final int PAGE = 50;
    public static final int MAX = 200;
    private int from;
    private int to;
    public boolean active;

    public List<T> latest(List<T> all) {
        to = all.size();
        from = Math.max(0, to - PAGE);
        active = true;
        return slice(all);
    }

    /** Pull down: earlier messages. */
    public List<T> older(List<T> all) {
        clamp(all);
        from = Math.max(0, from - PAGE);
        to = Math.min(to, from + MAX);
        return slice(all);
    }

    /** Load more: later messages. */
    public List<T> newer(List<T> all) {
        clamp(all);
        to = Math.min(all.size(), to + PAGE);
        from = Math.max(from, to - MAX);
        return slice(all);
    }

    /** After messages were appended: a window that showed the newest one grows to the new end. */
    public boolean follow(List<T> all, int added) {
        if (!active || to != all.size() - added) {
            return false;
        }
        to = all.size();
        from = Math.max(from, to - MAX);
        return true;
    }

    public boolean isLatest(List<T> all) {
        return to >= all.size();
    }

    public List<T> slice(List<T> all) {
        clamp(all);
        return new ArrayList<T>(all.subList(from, to));
    }

    public void reset() {
        from = to = 0;
        active = false;
    }

    private void clamp(List<T> all) {
        to = Math.min(to, all.size());
        from = Math.min(from, to);
    }
}
