/*
 * Holds one sprite's fields as plain values. Every field has a getter, but only some have setters,
 * so the sprite name, plan name and effective dates are never set by the methods shown here.
 */
package com.app.net.bean;

/**
 * A sprite as the game service describes it: the one to catch, or the one caught.
 */
public class CaptureTarget {
    private String spriteId;
    /**
     * This is an int, so an answer without this field leaves it 0.
     */
    private int spriteNumber;
    private String spriteName;
    private String planName;
    /**
     * Latitude and longitude stay as the strings received; nothing here parses them as numbers.
     */
    private String latitude;
    private String longitude;
    private String poiId;
    private String effectiveStartDate;
    private String effectiveEndDate;

    public String getSpriteId() {
        return spriteId;
    }

    public void setSpriteId(String spriteId) {
        this.spriteId = spriteId;
    }

    public int getSpriteNumber() {
        return spriteNumber;
    }

    public void setSpriteNumber(int spriteNumber) {
        this.spriteNumber = spriteNumber;
    }

    public String getSpriteName() {
        return spriteName;
    }

    public String getPlanName() {
        return planName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getEffectiveStartDate() {
        return effectiveStartDate;
    }

    public String getEffectiveEndDate() {
        return effectiveEndDate;
    }

    @Override
    public String toString() {
        // Only id, number, name and poiId go into the text, for example
        // CaptureTarget{s1,3,Fox,p9}. The plan, position and dates are left out.
        return "CaptureTarget{" + spriteId + "," + spriteNumber + "," + spriteName + "," + poiId + "}";
    }
}
