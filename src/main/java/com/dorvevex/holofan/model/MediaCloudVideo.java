/*
 * Holds one video entry, filled by Gson from JSON with each field taking the key named in its
 * SerializedName, and lets it pass between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the twenty fields in the same order: twelve ints, six strings, the
 * nested MoreBean, then a final int. The two orders must match exactly, because a Parcel is read
 * by position, not by name. The nested MoreBean carries the media and thumbnail URLs and is
 * parcelled the same way.
 */
package com.dorvevex.holofan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaCloudVideo implements Parcelable {

    @SerializedName("id")
    public int id;

    @SerializedName("post_type")
    public int postType;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("comment_status")
    public int commentStatus;


    @SerializedName("is_top")
    public int isTop;

    @SerializedName("recommended")
    public int recommended;

    @SerializedName("post_hits")
    public int postHits;

    @SerializedName("post_favorites")
    public int postFavorites;

    @SerializedName("post_like")
    public int postLike;

    @SerializedName("comment_count")
    public int commentCount;

    @SerializedName("create_time")
    public int createTime;

    @SerializedName("update_time")
    public int updateTime;

    @SerializedName("published_time")
    public String publishedTime;

    /**
     * The JSON key post_title fills displayName.
     */
    @SerializedName("post_title")
    public String displayName;

    @SerializedName("post_keywords")
    public String postKeywords;

    @SerializedName("post_excerpt")
    public String postExcerpt;

    @SerializedName("post_source")
    public String postSource;

    @SerializedName("post_content")
    public String postContent;

    @SerializedName("more")
    public MoreBean more;

    /**
     * The JSON key playseconds fills playDuration. It is written last in the parcel, after more,
     * and read last.
     */
    @SerializedName("playseconds")
    public int playDuration;

    /**
     * Parsed from the object under "more". The key "video" fills videoUrl and "thumbnail" fills
     * thumbnailUrl.
     */
    public static class MoreBean implements Parcelable {
        @SerializedName("audio")
        public String audio;

        @SerializedName("video")
        public String videoUrl;

        @SerializedName("thumbnail")
        public String thumbnailUrl;


        /**
         * Reads the three strings in the order writeToParcel writes them: audio, videoUrl,
         * thumbnailUrl. A null string that was written comes back as null.
         */
        public MoreBean(Parcel in) {
            audio = in.readString();
            videoUrl = in.readString();
            thumbnailUrl = in.readString();
        }

        /**
         * Parcel.readParcelable finds this CREATOR to rebuild a MoreBean; that happens from
         * MediaCloudVideo's Parcel constructor.
         */
        public final static Creator<MoreBean> CREATOR = new Creator<MoreBean>() {
            @Override
            public MoreBean createFromParcel(Parcel in) {
                return new MoreBean(in);
            }

            @Override
            public MoreBean[] newArray(int size) {
                return new MoreBean[size];
            }
        };

        /**
         * No field holds a file descriptor, so no content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(audio);
            dest.writeString(videoUrl);
            dest.writeString(thumbnailUrl);
        }
    }

    /**
     * Rebuilds the object from a Parcel in writeToParcel's order. Adding or moving one read
     * without the matching write would shift every later field onto the wrong value.
     */
    public MediaCloudVideo(Parcel in) {
        id = in.readInt();
        postType = in.readInt();
        userId = in.readInt();
        commentStatus = in.readInt();
        isTop = in.readInt();
        recommended = in.readInt();
        postHits = in.readInt();
        postFavorites = in.readInt();
        postLike = in.readInt();
        commentCount = in.readInt();
        createTime = in.readInt();
        updateTime = in.readInt();
        publishedTime = in.readString();
        displayName = in.readString();
        postKeywords = in.readString();
        postExcerpt = in.readString();
        postSource = in.readString();
        postContent = in.readString();
        // Passing MoreBean's class loader lets readParcelable resolve MoreBean.CREATOR. A null
        // more written by writeParcelable is read back as null.
        more = in.readParcelable(MoreBean.class.getClassLoader());
        playDuration = in.readInt();
    }

    /**
     * Lets Intents and Bundles recreate MediaCloudVideo objects and arrays of them from a Parcel.
     */
    public static final Creator<MediaCloudVideo> CREATOR = new Creator<MediaCloudVideo>() {
        @Override
        public MediaCloudVideo createFromParcel(Parcel in) {
            return new MediaCloudVideo(in);
        }

        @Override
        public MediaCloudVideo[] newArray(int size) {
            return new MediaCloudVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes defines the parcel layout that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(postType);
        dest.writeInt(userId);
        dest.writeInt(commentStatus);
        dest.writeInt(isTop);
        dest.writeInt(recommended);
        dest.writeInt(postHits);
        dest.writeInt(postFavorites);
        dest.writeInt(postLike);
        dest.writeInt(commentCount);
        dest.writeInt(createTime);
        dest.writeInt(updateTime);
        dest.writeString(publishedTime);
        dest.writeString(displayName);
        dest.writeString(postKeywords);
        dest.writeString(postExcerpt);
        dest.writeString(postSource);
        dest.writeString(postContent);
        // writeParcelable records MoreBean's class name before its fields, and readParcelable uses
        // that name to pick the CREATOR.
        dest.writeParcelable(more, flags);
        dest.writeInt(playDuration);
    }
}
