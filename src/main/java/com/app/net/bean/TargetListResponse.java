/*
 * Carries the list of pictures for image recognition. Each TargetItem exposes only its picture
 * URL, and no setter exists for either field.
 */
package com.app.net.bean;

import java.util.List;

/**
 * The pictures the image AR recognises, from queryCapturePicturesByUser.
 */
public class TargetListResponse extends BaseBean {
    private List<TargetItem> result;

    public List<TargetItem> getResult() {
        return result;
    }

    public static class TargetItem {
        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }
    }
}
