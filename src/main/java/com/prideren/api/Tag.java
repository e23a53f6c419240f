package com.prideren.api;

/**
 * One tag of an image with the probability, from 0 to 1, that it applies.
 */
public class Tag {

  private String name;
  private double probability;

  public String getName() {
    return name;
  }

  public double getProbability() {
    return probability;
  }
}
