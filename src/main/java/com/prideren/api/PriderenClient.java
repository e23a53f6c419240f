package com.prideren.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prideren.api.auth.Credential;
import com.prideren.api.auth.CredentialCache;
import com.prideren.api.auth.InMemoryCredentialCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Client of the image recognition API. It gets an access credential for its app id and keeps it
 * in the shared cache until it expires or the API refuses it. The API's address is the
 * "prideren.api" system property.
 */
public class PriderenClient {

  private static final String API = System.getProperty("prideren.api", "https://api.prideren.com/");
  private static final Gson GSON = new Gson();

  private final String appId;
  private final String appSecret;
  private final CredentialCache credentials = InMemoryCredentialCache.getInstance();

  public PriderenClient(String appId, String appSecret) {
    this.appId = appId;
    this.appSecret = appSecret;
  }

  /** Returns one result, with its tags, for the request's image. */
  public List<RecognitionResult> recognize(RecognitionRequest request) throws IOException {
    String body = "url=" + URLEncoder.encode(request.url, "UTF-8");
    BaseResponse response = post("v1/tag", body, credential());
    if (response == null) {
      // The API refused the cached credential: forget it and ask once more with a new one.
      credentials.removeCredential(appId);
      response = post("v1/tag", body, credential());
    }
    if (response == null) {
      throw new IOException("Access refused");
    }
    return GSON.fromJson(response.results, new TypeToken<List<RecognitionResult>>() {}.getType());
  }

  private Credential credential() throws IOException {
    Credential credential = credentials.getCredential(appId);
    if (credential == null || credential.isExpired()) {
      BaseResponse response = post("v1/token", "client_id=" + URLEncoder.encode(appId, "UTF-8")
          + "&client_secret=" + URLEncoder.encode(appSecret, "UTF-8"), null);
      if (response == null) {
        throw new IOException("Wrong app id or secret");
      }
      JsonObject token = response.results.getAsJsonObject();
      credential = new Credential(token.get("access_token").getAsString(),
          System.currentTimeMillis() + token.get("expires_in").getAsLong() * 1000);
      credentials.putCredential(appId, credential);
    }
    return credential;
  }

  /** Posts a form; returns null when access is refused (401), throws on any other failure. */
  private BaseResponse post(String path, String form, Credential credential) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(API + path).openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    if (credential != null) {
      connection.setRequestProperty("Authorization", "Bearer " + credential.getAccessToken());
    }
    OutputStream out = connection.getOutputStream();
    out.write(form.getBytes("UTF-8"));
    out.close();
    int status = connection.getResponseCode();
    if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
      return null;
    }
    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
    BaseResponse response = GSON.fromJson(new InputStreamReader(in, "UTF-8"), BaseResponse.class);
    in.close();
    if (status >= 400 || !"OK".equals(response.statusCode)) {
      throw new IOException(response.statusCode + ": " + response.statusMsg);
    }
    return response;
  }
}
