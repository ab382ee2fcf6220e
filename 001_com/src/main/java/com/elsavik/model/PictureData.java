/*
 * Keeps the device's pictures in one mutable list. PictureInfo identity rests on the path alone:
 * equals and hashCode both go through String.valueOf, so two infos with null paths count as the
 * same picture.
 */
package com.elsavik.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The pictures found on the device.
 */
public class PictureData {

    /**
     * Public and starts empty; callers fill it directly.
     */
    public ArrayList<PictureInfo> pictureInfos = new ArrayList<PictureInfo>();

    /**
     * One picture; two are the same picture when their paths are.
     */
    public static class PictureInfo implements Serializable {
        /**
         * id, name and description play no part in equality.
         */
        public long id;
        private String photoUrl;
        private String photoName;
        private String description;

        public PictureInfo() {
        }

        public PictureInfo(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getPhotoName() {
            return photoName;
        }

        public void setPhotoName(String photoName) {
            this.photoName = photoName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public boolean equals(Object o) {
            // Example: "a.jpg" equals another "a.jpg" whatever their ids; a null path equals
            // another null path and also the literal path "null".
            return o instanceof PictureInfo && String.valueOf(photoUrl).equals(String.valueOf(((PictureInfo) o).photoUrl));
        }

        @Override
        public int hashCode() {
            return String.valueOf(photoUrl).hashCode();
        }
    }
}
