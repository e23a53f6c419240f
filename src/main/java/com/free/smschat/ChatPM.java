package com.free.smschat;

import com.free.smspakistan.Application;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * One private chat message: from userId to userId_rec. Messages sort newest first, so the chat's
 * reverse order puts them in the order they were written; two are equal when they are the same
 * object on the server.
 */
@ParseClassName("ChatPM")
public class ChatPM extends ParseObject implements Comparable<ChatPM> {

    public String getUserId() {
        return getString("userId");
    }

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setUserIdRec(String userIdRec) {
        put("userId_rec", userIdRec);
    }

    public ParseUser getUser() {
        return getParseUser("user");
    }

    public void setUser(ParseUser user) {
        put("user", user);
    }

    public String getUserName() {
        return getUser().getUsername();
    }

    public String getBody() {
        return getString("body");
    }

    public void setBody(String body) {
        put("body", body);
    }

    public ParseFile getImage() {
        return getParseFile("image");
    }

    public void setImage(ParseFile image) {
        put("image", image);
    }

    public void setApp1() {
        put("app1", Application.APP);
    }

    public void setVersion1() {
        put("version1", Application.VERSION);
    }

    @Override
    public int compareTo(ChatPM other) {
        return other.getCreatedAt().compareTo(getCreatedAt());
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ChatPM && getObjectId() != null
                && getObjectId().equals(((ChatPM) other).getObjectId());
    }

    @Override
    public int hashCode() {
        return getObjectId() == null ? super.hashCode() : getObjectId().hashCode();
    }
}
