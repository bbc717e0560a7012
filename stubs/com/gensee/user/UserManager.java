// Stand-in for the vendor SDK's UserManager: the users now in the room.
package com.gensee.user;

import com.gensee.routine.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserManager {
    private static final UserManager ins = new UserManager();
    private final Map<Long, UserInfo> users = new LinkedHashMap<>();
    private long myId;

    public static UserManager getIns() {
        return ins;
    }

    public synchronized void setMyUserId(long id) {
        myId = id;
    }

    public synchronized void put(UserInfo user) {
        users.put(user.getId(), user);
    }

    public synchronized UserInfo remove(long id) {
        return users.remove(id);
    }

    public synchronized void clear() {
        users.clear();
        myId = 0;
    }

    public synchronized UserInfo getMyUserInfo() {
        return users.get(myId);
    }

    public synchronized UserInfo getUserByUserId(long id) {
        return users.get(id);
    }

    public synchronized String getUserNameByUserId(long id) {
        UserInfo u = users.get(id);
        return u == null ? "" : u.getName();
    }

    public synchronized int getUserCount() {
        return users.size();
    }

    public synchronized List<UserInfo> getUserList() {
        return new ArrayList<>(users.values());
    }
}
