package com.ValdeLio.videos.model;

import java.io.Serializable;

/** A category of the video API; travels as the "category" extra. */
public class CategoryModel implements Serializable {
    public String id, name, image;

    /** The category list shows this. */
    @Override
    public String toString() {
        return name;
    }
}
