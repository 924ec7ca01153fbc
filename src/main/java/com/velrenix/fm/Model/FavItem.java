package com.velrenix.fm.Model;

/**
 * A favourite entry. MusicActivity only declares a list of them.
 */
public class FavItem {
}
