package com.free.smschat;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

/**
 * One sent SMS, kept in the "Sent" class under the keys that the sent list reads.
 */
@ParseClassName("Sent")
public class SentSMSClass extends ParseObject {

    public void setMessage(String message) {
        put("message", message);
    }

    public void setUser_uf(ParseUser user) {
        put("from_user", user);
    }

    public void setToName(String toName) {
        put("to_name", toName);
    }

    public void setToMobile(String toMobile) {
        put("to_mobile", toMobile);
    }
}
