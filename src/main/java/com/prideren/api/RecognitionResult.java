package com.prideren.api;

import java.util.List;

/**
 * The tags found in one image.
 */
public class RecognitionResult {

  private List<Tag> tags;

  public List<Tag> getTags() {
    return tags;
  }
}
