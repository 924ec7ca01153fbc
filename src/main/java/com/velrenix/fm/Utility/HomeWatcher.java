package com.velrenix.fm.Utility;

/**
 * Watches the home key. MusicActivity only declares one.
 */
public class HomeWatcher {
}
