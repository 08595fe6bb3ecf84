package com.dorvevex.holofan.model;

import java.util.Map;

import k.a.b.c_2;
import k.a.b.i.d_2;
import k.a.b.j.a_2;

/**
 * Holds one DAO per table, each built from its own config taken from the master's map.
 */
public class DaoSession extends c_2 {

  public final a_2 deviceFirmwareInfoDaoConfig;
  public final a_2 mediaFileDaoConfig;
  public final a_2 routerWifiInfoDaoConfig;
  public final a_2 cloudFileDaoConfig;
  public final a_2 packageLocalDaoConfig;
  public final a_2 deviceInfoDaoConfig;

  public final DeviceFirmwareInfoDao deviceFirmwareInfoDao;
  public final MediaFileDao mediaFileDao;
  public final RouterWifiInfoDao routerWifiInfoDao;
  public final CloudFileDao cloudFileDao;
  public final PackageLocalDao packageLocalDao;
  public final DeviceInfoDao deviceInfoDao;

  public DaoSession(k.a.b.h.a_2 db, d_2 type,
      Map<Class<? extends k.a.b.a_2<?, ?>>, a_2> daoConfigMap) {
    // Each config below is cloned, and a(type) is applied to the clone rather than to the map
    // entry. A class absent from daoConfigMap makes get() return null, and the clone() call then
    // throws.
    super(db);

    //设备固件版本信息
    deviceFirmwareInfoDaoConfig =
        daoConfigMap.get(DeviceFirmwareInfoDao.class).clone();
    deviceFirmwareInfoDaoConfig.a(type);
    //媒体文件资源表
    mediaFileDaoConfig = daoConfigMap.get(MediaFileDao.class).clone();
    mediaFileDaoConfig.a(type);

    //路由器相关配置信息表
    routerWifiInfoDaoConfig = daoConfigMap.get(RouterWifiInfoDao.class).clone();
    routerWifiInfoDaoConfig.a(type);

    //云端资源信息表
    cloudFileDaoConfig = daoConfigMap.get(CloudFileDao.class).clone();
    cloudFileDaoConfig.a(type);

    //套包信息表
    packageLocalDaoConfig = daoConfigMap.get(PackageLocalDao.class).clone();
    packageLocalDaoConfig.a(type);

    //设备信息表
    deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
    deviceInfoDaoConfig.a(type);

    //设备固件版本信息表
    deviceFirmwareInfoDao = new DeviceFirmwareInfoDao(deviceFirmwareInfoDaoConfig, this);
    //媒体文件数据表
    mediaFileDao = new MediaFileDao(mediaFileDaoConfig, this);

    //路由器信息配置数据表
    routerWifiInfoDao = new RouterWifiInfoDao(routerWifiInfoDaoConfig, this);
    //云端资源数据表
    cloudFileDao = new CloudFileDao(cloudFileDaoConfig, this);
    //云端套包信息数据表
    packageLocalDao = new PackageLocalDao(packageLocalDaoConfig, this);
    //设备信息数据表
    deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);

    // Each entity class is paired with the DAO built for its own table.
    registerDao(DeviceFirmwareInfo.class, deviceFirmwareInfoDao);
    registerDao(MediaFile.class, mediaFileDao);
    registerDao(RouterWifiInfo.class, routerWifiInfoDao);
    registerDao(CloudFile.class, cloudFileDao);
    registerDao(PackageLocal.class, packageLocalDao);
    registerDao(DeviceInfo.class, deviceInfoDao);
  }

  /**
   * Calls a() on every config. A table added to this session needs a line here as well.
   */
  public void clear() {
    deviceFirmwareInfoDaoConfig.a();
    mediaFileDaoConfig.a();
    routerWifiInfoDaoConfig.a();
    cloudFileDaoConfig.a();
    packageLocalDaoConfig.a();
    deviceInfoDaoConfig.a();
  }

  public CloudFileDao getCloudFileDao() {
    return cloudFileDao;
  }

  public DeviceFirmwareInfoDao getDeviceFirmwareInfoDao() {
    return deviceFirmwareInfoDao;
  }

  public DeviceInfoDao getDeviceInfoDao() {
    return deviceInfoDao;
  }

  public MediaFileDao getMediaFileDao() {
    return mediaFileDao;
  }

  public PackageLocalDao getPackageLocalDao() {
    return packageLocalDao;
  }

  public RouterWifiInfoDao getRouterWifiInfoDao() {
    return routerWifiInfoDao;
  }
}
