package com.prideren.api;

/**
 * Asks for the tags of the image at one URL.
 */
public class RecognitionRequest {

  final String url;

  public RecognitionRequest(String url) {
    this.url = url;
  }
}
