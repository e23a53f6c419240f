/*
 * Keeps credentials keyed by app id in one map, reached through a single shared instance. The
 * private constructor leaves getInstance as the only way to get it, and nothing outlives the
 * process.
 */
package com.prideren.api.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton {@link CredentialCache} implementation that stores credentials in memory.
 */
public class InMemoryCredentialCache implements CredentialCache {

  private static final InMemoryCredentialCache INSTANCE = new InMemoryCredentialCache();

  public static InMemoryCredentialCache getInstance() {
    return INSTANCE;
  }

  private InMemoryCredentialCache() {}

  /**
   * ConcurrentHashMap allows put, get and remove from several threads without outer locking. It
   * rejects null keys and values, and an unknown app id reads as null.
   */
  private final Map<String, Credential> cache = new ConcurrentHashMap<String, Credential>();

  @Override
  public void putCredential(String appId, Credential credential) {
    cache.put(appId, credential);
  }

  @Override
  public Credential getCredential(String appId) {
    return cache.get(appId);
  }

  @Override
  public void removeCredential(String appId) {
    cache.remove(appId);
  }
}
