/*
 * Points the storage for art results at the same cache folder that ArtController defines.
 */
package com.caltazo.art.controller;

/** The art results' folder, cleared when the art screen opens and closes. */
public class ArtConfig {
    public static String cacheDir = ArtController.ART_DIR;
}
