/*
 * Holds one slide's title, description and image Uri, with plain getters and setters.
 */
package com.torsara.dev.slides;

import android.net.Uri;

/**
 * Esta classe representa os objetos de slides na aplicação
 *
 * */

public class Slide {
    private String title,description;
    private Uri image;

    public Uri getImage() {
        return image;
    }
    /**
     * Builds a drawable resource Uri from the number, so i = 3 points to drawable "p3" inside the
     * app package.
     */
    public void setImage(int i) {
        this.image = Uri.parse("android.resource://com.torsara.guns.mod.uzi.pisols/drawable/p" + i);
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
