/*
 * Holds one media category as Gson fills it from JSON, each public field taking the key named in
 * its SerializedName, with a nested object under "more" carrying the thumbnail.
 */
package com.dorvevex.holofan.model;

import com.google.gson.annotations.SerializedName;

public class MediaCloudCategory {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("post_count")
    public int postCount;

    @SerializedName("description")
    public String description;

    @SerializedName("seo_title")
    public String seoTitle;

    @SerializedName("seo_keywords")
    public String seoKeywords;

    @SerializedName("seo_description")
    public String seoDescription;

    @SerializedName("list_order")
    public int listOrder;

    @SerializedName("more")
    public MoreBean more;

    /**
     * The JSON key thumbnailUrl fills the field named thumbnail.
     */
    public static class MoreBean {
        @SerializedName("thumbnailUrl")
        public String thumbnail;
    }
}
