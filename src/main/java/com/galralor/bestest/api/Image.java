/*
 * Image metadata for an uploaded picture. getPartitionPath and getCdn supply the pieces that
 * Images combines into thumbnail and square URLs.
 */
package com.galralor.bestest.api;

import com.galralor.bestest.util.Strings;

import java.io.Serializable;

/**
 * An image that's uploaded by the user, in a challenge item
 */
public class Image implements Serializable {
    private Long id;
    private Integer width;
    private Integer height;
    private Integer bytes;
    private String caption;
    private ModerationState moderationState;
    private String cdn;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getHeight() {
        return height;
    }

    public void setBytes(Integer bytes) {
        this.bytes = bytes;
    }

    public Integer getBytes() {
        return bytes;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Returns the caption passed through Strings.stripCarriageReturn, leaving the stored field
     * unchanged.
     */
    public String getCaption() {
        return Strings.stripCarriageReturn(caption);
    }

    public ModerationState getState() {
        return moderationState;
    }

    /**
     * Pads the id to nine digits and splits it into three folders. For example, id 1234 becomes
     * 000001234, giving the path 000/001/234.
     */
    public String getPartitionPath() {
        String fullPath = String.format("%09d", getId());
        return String.format("%s/%s/%s", fullPath.substring(0, 3), fullPath.substring(3, 6), fullPath.substring(6, 9));
    }

    /**
     * Falls back to a fixed default host when no cdn was supplied.
     */
    public String getCdn() {
        return (cdn == null ? "http://api.photo-app.example" : cdn);
    }

    /**
     * Only PENDING and APPROVED have helpers, so REJECTED is checked by comparing with the
     * constant.
     */
    public enum ModerationState {
        PENDING, APPROVED, REJECTED;

        public boolean isPending() {
            return PENDING == this;
        }

        public boolean isApproved() {
            return APPROVED == this;
        }
    }
}
