/*
 * Holds one firmware release record as Gson parses it from JSON, with getters and setters for code
 * that treats it as an entity. file has no @SerializedName, so Gson would match it only by the
 * field name itself; otherwise it is set through the constructor or setFile. Each constructor
 * parameter maps directly onto the field of the same name.
 */
package com.dorvevex.holofan.model;

import com.google.gson.annotations.SerializedName;

/**
 * Describe:  设备固件版本信息
 */
public class DeviceFirmwareInfo {
  /**
   * 固件id*
   */
  @SerializedName("id")
  public long id;
  /**
   * 固件版本*
   */
  @SerializedName("version")
  public String version;
  /**
   * 描述*
   */
  @SerializedName("des")
  public String des;
  /**
   * 固件创建时间*
   */
  @SerializedName("create_time")
  public int createTime;
  /**
   * 状态*
   */
  @SerializedName("status")
  public int status;

  /**
   * 下载次数*
   */
  @SerializedName("download_times")
  public int downloadTimes;
  /**
   * 文件名称*
   */
  @SerializedName("file_name")
  public String fileName;
  /**
   * 路径*
   */
  @SerializedName("file_path")
  public String filePath;
  /**
   * 文件*
   */
  public byte[] file;

  /**
   * Leaves id at 0, the int fields at 0 and all references null until Gson or the setters fill
   * them.
   */
  public DeviceFirmwareInfo() {
  }

  /**
   * file is stored by reference, so the caller and this object share the same byte array.
   */
  public DeviceFirmwareInfo(long id, String version, String des, int createTime, int status,
      int downloadTimes, String fileName, String filePath, byte[] file) {
    this.id = id;
    this.version = version;
    this.des = des;
    this.createTime = createTime;
    this.status = status;
    this.downloadTimes = downloadTimes;
    this.fileName = fileName;
    this.filePath = filePath;
    this.file = file;
  }

  public int getCreateTime() {
    return createTime;
  }

  public String getDes() {
    return des;
  }

  public int getDownloadTimes() {
    return downloadTimes;
  }

  /**
   * Returns the stored array itself, so changes the caller makes to it show up in this object.
   */
  public byte[] getFile() {
    return file;
  }

  public String getFileName() {
    return fileName;
  }

  public String getFilePath() {
    return filePath;
  }

  public long getId() {
    return id;
  }

  public int getStatus() {
    return status;
  }

  public String getVersion() {
    return version;
  }

  public void setCreateTime(int createTime) {
    this.createTime = createTime;
  }

  public void setDes(String des) {
    this.des = des;
  }

  public void setDownloadTimes(int downloadTimes) {
    this.downloadTimes = downloadTimes;
  }

  public void setFile(byte[] file) {
    this.file = file;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
