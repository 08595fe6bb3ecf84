/*
 * Describes one stored media entry and passes it between components as a Parcelable, while
 * MediaFileDao maps the same fields to rows. One value constructor serves new entries, whose id
 * stays null until insert, and the other serves rows read back. Type-based helpers pick a color
 * and a label, and both fall back to image for unknown types.
 */
package com.dorvevex.holofan.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;

import java.util.Locale;

/**
 * A media folder of numbered frames under the media folder (table MEDIA_FILE). fileType follows
 * the CloudFile.FILE_TYPE_* constants: 0 image, 1 gif, 2 video, 3 text.
 */
public class MediaFile implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; Android looks up this exact static name
     * for a Parcelable.
     */
    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    /**
     * A boxed Long, so null can mean not yet stored; the DAO fills it in after insert.
     */
    public Long id;
    public int fileType;
    public String folderName;
    public String mediaName;
    public int playDuration; // ms
    public int frameCount;

    /**
     * Used for entries not yet saved; id stays null.
     */
    public MediaFile(int fileType, String folderName, String mediaName, int playDuration, int frameCount) {
        this.fileType = fileType;
        this.folderName = folderName;
        this.mediaName = mediaName;
        this.playDuration = playDuration;
        this.frameCount = frameCount;
    }

    /**
     * Used by MediaFileDao.readEntity, with arguments in column order.
     */
    public MediaFile(Long id, int fileType, String folderName, String mediaName, int playDuration,
            int frameCount) {
        this.id = id;
        this.fileType = fileType;
        this.folderName = folderName;
        this.mediaName = mediaName;
        this.playDuration = playDuration;
        this.frameCount = frameCount;
    }

    public MediaFile(Parcel in) {
        // A leading flag byte tells whether an id follows, because a Parcel cannot hold a null
        // long. The reads must follow writeToParcel's order exactly.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        fileType = in.readInt();
        folderName = in.readString();
        mediaName = in.readString();
        playDuration = in.readInt();
        frameCount = in.readInt();
    }

    /**
     * Static and keyed by an int, so it can color a type without an instance. Any value other than
     * 1, 2 and 3, including 0, gets the image color.
     */
    public static int getFileTypeColor(Context context, int fileType) {
        switch (fileType) {
            case 1:
                return ContextCompat.getColor(context, R.color.colorMediaGif);
            case 2:
                return ContextCompat.getColor(context, R.color.colorMediaVideo);
            case 3:
                return ContextCompat.getColor(context, R.color.colorMediaText);
            default:
                return ContextCompat.getColor(context, R.color.colorMediaImage);
        }
    }

    /**
     * Reads strings through App.instance, so the application object must exist before this is
     * called.
     */
    public String getFileTypeString() {
        switch (fileType) {
            case 1:
                return App.instance.getString(R.string.media_file_type_gif);
            case 2:
                return App.instance.getString(R.string.media_file_type_video);
            case 3:
                return App.instance.getString(R.string.media_file_type_text);
            default:
                return App.instance.getString(R.string.media_file_type_image);
        }
    }

    public CharSequence getPlayDurationInSecond() {
        // Example: playDuration 2500 gives 2.5s and 1234 gives 1.2s; Locale.US keeps a dot as the
        // decimal sign.
        return String.format(Locale.US, "%.1fs", playDuration / 1000f);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getMediaName() {
        return this.mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public int getPlayDuration() {
        return this.playDuration;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the null flag, then the fields in the order the Parcel constructor reads them;
        // changing one side alone garbles every field after it.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(fileType);
        dest.writeString(folderName);
        dest.writeString(mediaName);
        dest.writeInt(playDuration);
        dest.writeInt(frameCount);
    }
}
