package com.ValdeLio.videos.model;

import java.io.Serializable;

/** A video of the API; isFavourite is "1" when it is stored as a favourite, else "0". */
public class LatestModel implements Serializable {
    public String songId, title, image, path, description, short_desc, isFavourite = "0";
}
