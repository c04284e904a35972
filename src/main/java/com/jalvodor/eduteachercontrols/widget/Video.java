/*
 * One media-store video row. The screens read only its title and its path.
 */
package com.jalvodor.eduteachercontrols.widget;

/**
 * One video row of the media store, as VideoProvider reads it; the screens use its title and path.
 */
public class Video {

    private String title;
    private String path;

    /**
     * Takes the media-store columns in query order; title and path are what the getters return.
     */
    public Video(int id, String title, String album, String artist, String displayName,
                 String mimeType, String path, long size, long duration) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
