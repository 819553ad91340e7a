/*
 * Pairs a text label with a float score in public mutable fields.
 */
package com.telbevex.smartcleaner.model;

public class ScoredLabel {
    public String label;
    public float score;
}
