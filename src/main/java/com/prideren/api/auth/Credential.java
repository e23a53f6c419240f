package com.prideren.api.auth;

/**
 * An access token and the time, in milliseconds since the epoch, when it stops being valid.
 */
public class Credential {

  private final String accessToken;
  private final long expiresAt;

  public Credential(String accessToken, long expiresAt) {
    this.accessToken = accessToken;
    this.expiresAt = expiresAt;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public boolean isExpired() {
    return System.currentTimeMillis() >= expiresAt;
  }
}
