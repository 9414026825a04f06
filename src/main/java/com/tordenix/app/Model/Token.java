/*
 * Data holder pairing a token with a push token, with a no-arg constructor and getter/setter pairs
 * for reflection-based mapping; @Keep keeps those members through code shrinking.
 */
package com.tordenix.app.Model;

import androidx.annotation.Keep;

@Keep
public class Token {
    private String token;
    private String push_token;

    public Token() {
    }

    public Token(String token, String push_token) {
        this.token = token;
        this.push_token = push_token;
    }

    public String getPush_token() {
        return push_token;
    }

    public String getToken() {
        return token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
