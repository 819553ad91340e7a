/*
 * Two public long fields holding a total and a free byte count.
 */
package com.telbevex.smartcleaner.model;

public class StorageInfo {
    public long totalBytes;
    public long freeBytes;
}
