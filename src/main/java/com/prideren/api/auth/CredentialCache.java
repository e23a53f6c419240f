package com.prideren.api.auth;

/**
 * Keeps one access credential per app id between calls.
 */
public interface CredentialCache {

  void putCredential(String appId, Credential credential);

  Credential getCredential(String appId);

  void removeCredential(String appId);
}
