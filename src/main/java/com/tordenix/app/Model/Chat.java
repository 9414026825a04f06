/*
 * Plain data holder for one chat message: sender, receiver, username, text, order id, a
 * last-message time as a long, and a seen flag. A public no-arg constructor plus matching getter
 * and setter pairs let reflection-based mappers build and fill it. @Keep stops code shrinking from
 * removing or renaming those members.
 */
package com.tordenix.app.Model;

import androidx.annotation.Keep;

@Keep
public class Chat {
    private String receiver;
    private String  message;
    private String sender;
    private String username;
    private long last_msg_time;
    private String order_id;
    private boolean isseen;

    public Chat() {
    }

    /**
     * Takes every field in declaration order; there are no checks, so null strings are stored as
     * given.
     */
    public Chat(String receiver, String message, String sender, String username, long last_msg_time, String order_id, boolean isseen) {
        this.receiver = receiver;
        this.message = message;
        this.sender = sender;
        this.username = username;
        this.last_msg_time = last_msg_time;
        this.order_id = order_id;
        this.isseen = isseen;
    }

    public long getLast_msg_time() {
        return last_msg_time;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getUsername() {
        return username;
    }

    public boolean isIsseen() {
        return isseen;
    }

    public void setIsseen(boolean isseen) {
        this.isseen = isseen;
    }

    public void setLast_msg_time(long last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
