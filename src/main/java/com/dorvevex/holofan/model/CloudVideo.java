/*
 * Holds one cloud video that Gson parses from JSON and that passes between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same nine fields in the same
 * order, so a new field means changing both in step. The id is a primitive int here, so no
 * presence byte is written, unlike CloudFile.
 */
package com.dorvevex.holofan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CloudVideo implements Parcelable {
    /**
     * Android finds CREATOR by name to rebuild instances from a parcel.
     */
    public static final Creator<CloudVideo> CREATOR = new Creator<CloudVideo>() {
        @Override
        public CloudVideo createFromParcel(Parcel in) {
            return new CloudVideo(in);
        }

        @Override
        public CloudVideo[] newArray(int size) {
            return new CloudVideo[size];
        }
    };
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public int type;
    @SerializedName("filename")
    public String name;
    @SerializedName("filename_en")
    public String name_en;
    @SerializedName("file_size")
    public int size;
    @SerializedName("price")
    public int price;
    @SerializedName("playseconds")
    public int duration; //播放时长
    @SerializedName("file_img")
    public String thumbnail; //缩略图地址

    @SerializedName("status")
    public int status;


    /**
     * Reads in exactly the order writeToParcel writes; a single mismatch shifts every later value
     * into the wrong field.
     */
    public CloudVideo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        name_en=in.readString();
        size = in.readInt();
        price = in.readInt();
        duration = in.readInt();
        thumbnail = in.readString();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(name_en);
        dest.writeInt(size);
        dest.writeInt(price);
        dest.writeInt(duration);
        dest.writeString(thumbnail);
        dest.writeInt(status);
    }
}
