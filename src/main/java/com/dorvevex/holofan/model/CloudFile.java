/*
 * Carries one cloud resource record in three forms: a plain object built by its constructors, a
 * database entity that CloudFileDao reads and writes through the getters and setters, and a
 * Parcelable passed between Android components. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them, so both lists have to change together. The boxed id is
 * framed by a presence byte so that a null id survives the parcel round trip.
 */
package com.dorvevex.holofan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudFile implements Parcelable {
  /**
   * Android finds this static CREATOR by name to rebuild instances, and createFromParcel hands the
   * parcel to the Parcel constructor.
   */
  public static final Creator<CloudFile> CREATOR = new Creator<CloudFile>() {
    @Override
    public CloudFile createFromParcel(Parcel in) {
      return new CloudFile(in);
    }

    @Override
    public CloudFile[] newArray(int size) {
      return new CloudFile[size];
    }
  };
  public static int FILE_TYPE_IMG = 0;  //图片
  public static int FILE_TYPE_GIF = 1;     //GIF
  public static int FILE_TYPE_VIDEO = 2; //视频
  public static int FILE_TYPE_TEXT = 3;   //文本
  public static int SAVE_STATUS_TRUE = 1;  //已保存
  public static int SAVE_STATUS_FALSE = 0;//未保存

  /**
   * Boxed so that null can mean not yet stored; CloudFileDao.updateKeyAfterInsert fills it with
   * the SQLite row id after an insert.
   */
  public Long id;
  public int fileType; //1 gif  2 视频
  public String fileName;
  public String fileName_en;
  public int fileSize; //文件大小
  public String fileUrl;
  public int price;
  public int duration; //播放时长
  public String thumbnail; //缩略图地址
  public int saveStatus; //是否保存  0 未保存  1 已经保存

  public CloudFile() {
  }

  /**
   * Leaves id null, so inserting the object through CloudFileDao leaves the key unbound and SQLite
   * assigns it.
   */
  public CloudFile(int fileType, String fileName, String fileName_en, int fileSize,
      String fileUrl, int price, int duration, String thumbnail, int saveStatus) {
    this.fileType = fileType;
    this.fileName = fileName;
    this.fileName_en = fileName_en;
    this.fileSize = fileSize;
    this.fileUrl = fileUrl;
    this.price = price;
    this.duration = duration;
    this.thumbnail = thumbnail;
    this.saveStatus = saveStatus;
  }

  /**
   * A leading byte of 0 restores a null id; any other value means a long follows. For example, a
   * parcel written for id 42 holds byte 1 and then the long 42, and the remaining fields follow in
   * writeToParcel order.
   */
  public CloudFile(Parcel in) {
    if (in.readByte() == 0) {
      id = null;
    } else {
      id = in.readLong();
    }
    fileType = in.readInt();
    fileName = in.readString();
    fileName_en = in.readString();
    fileSize = in.readInt();
    fileUrl = in.readString();
    price = in.readInt();
    duration = in.readInt();
    thumbnail = in.readString();
    saveStatus = in.readInt();
  }

  /**
   * CloudFileDao.readEntity calls this constructor and passes cursor columns 0 through 9 in this
   * parameter order.
   */
  public CloudFile(Long id, int fileType, String fileName, String fileName_en,
      int fileSize, String fileUrl, int price, int duration, String thumbnail,
      int saveStatus) {
    this.id = id;
    this.fileType = fileType;
    this.fileName = fileName;
    this.fileName_en = fileName_en;
    this.fileSize = fileSize;
    this.fileUrl = fileUrl;
    this.price = price;
    this.duration = duration;
    this.thumbnail = thumbnail;
    this.saveStatus = saveStatus;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public int getDuration() {
    return this.duration;
  }

  public String getFileName() {
    return this.fileName;
  }

  public String getFileName_en() {
    return this.fileName_en;
  }

  public int getFileSize() {
    return this.fileSize;
  }

  public int getFileType() {
    return this.fileType;
  }

  public String getFileUrl() {
    return this.fileUrl;
  }

  public Long getId() {
    return this.id;
  }

  public int getPrice() {
    return this.price;
  }

  public int getSaveStatus() {
    return this.saveStatus;
  }

  public String getThumbnail() {
    return this.thumbnail;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setFileName_en(String fileName_en) {
    this.fileName_en = fileName_en;
  }

  public void setFileSize(int fileSize) {
    this.fileSize = fileSize;
  }

  public void setFileType(int fileType) {
    this.fileType = fileType;
  }

  public void setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public void setSaveStatus(int saveStatus) {
    this.saveStatus = saveStatus;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  /**
   * Writes byte 0 for a null id, or byte 1 followed by the long, so the reader knows whether to
   * read a long next.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (id == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeLong(id);
    }
    dest.writeInt(fileType);
    dest.writeString(fileName);
    dest.writeString(fileName_en);
    dest.writeInt(fileSize);
    dest.writeString(fileUrl);
    dest.writeInt(price);
    dest.writeInt(duration);
    dest.writeString(thumbnail);
    dest.writeInt(saveStatus);
  }
}
