package com.dorvevex.holofan.model;

import c.h.a.b0.JsonName;

public class MediaCloudCategory {

    @JsonName("id")
    public int id;

    @JsonName("name")
    public String name;

    @JsonName("post_count")
    public int postCount;

    @JsonName("description")
    public String description;

    @JsonName("seo_title")
    public String seoTitle;

    @JsonName("seo_keywords")
    public String seoKeywords;

    @JsonName("seo_description")
    public String seoDescription;

    @JsonName("list_order")
    public int listOrder;

    @JsonName("more")
    public MoreBean more;

    public static class MoreBean {
        /**
         * The JSON key is thumbnailUrl while the field is thumbnail, so keep the annotation value
         * when renaming the field.
         */
        @JsonName("thumbnailUrl")
        public String thumbnail;
    }
}
