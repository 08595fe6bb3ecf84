/*
 * Builds one greenDAO session over a database. For each of the six tables it clones the shared
 * config from DaoMaster's map, sets up an identity scope of the requested type, and builds the DAO
 * on that clone. It then registers the DAO under its entity class. The config fields must be
 * assigned before the DAOs that take them, which the constructor's order ensures. clear() later
 * empties those identity caches for the whole session.
 */
package com.dorvevex.holofan.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

  /**
   * Per-session copies; the DAOs hold these, so clearing an identity scope affects only this
   * session.
   */
  public final DaoConfig deviceFirmwareInfoDaoConfig;
  public final DaoConfig mediaFileDaoConfig;
  public final DaoConfig routerWifiInfoDaoConfig;
  public final DaoConfig cloudFileDaoConfig;
  public final DaoConfig packageLocalDaoConfig;
  public final DaoConfig deviceInfoDaoConfig;

  /**
   * Assigned once in the constructor and also returned by the getters below.
   */
  public final DeviceFirmwareInfoDao deviceFirmwareInfoDao;
  public final MediaFileDao mediaFileDao;
  public final RouterWifiInfoDao routerWifiInfoDao;
  public final CloudFileDao cloudFileDao;
  public final PackageLocalDao packageLocalDao;
  public final DeviceInfoDao deviceInfoDao;

  public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
      Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
    // Each config below is cloned, and initIdentityScope(type) is applied to the clone rather than to the map
    // entry. A class absent from daoConfigMap makes get() return null, and the clone() call then
    // throws.
    super(db);

    //设备固件版本信息
    deviceFirmwareInfoDaoConfig =
        daoConfigMap.get(DeviceFirmwareInfoDao.class).clone();
    deviceFirmwareInfoDaoConfig.initIdentityScope(type);
    //媒体文件资源表
    mediaFileDaoConfig = daoConfigMap.get(MediaFileDao.class).clone();
    mediaFileDaoConfig.initIdentityScope(type);

    //路由器相关配置信息表
    routerWifiInfoDaoConfig = daoConfigMap.get(RouterWifiInfoDao.class).clone();
    routerWifiInfoDaoConfig.initIdentityScope(type);

    //云端资源信息表
    cloudFileDaoConfig = daoConfigMap.get(CloudFileDao.class).clone();
    cloudFileDaoConfig.initIdentityScope(type);

    //套包信息表
    packageLocalDaoConfig = daoConfigMap.get(PackageLocalDao.class).clone();
    packageLocalDaoConfig.initIdentityScope(type);

    //设备信息表
    deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
    deviceInfoDaoConfig.initIdentityScope(type);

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

    // registerDao lets generic session calls find the DAO from an entity's class, so each entity
    // type used through the session needs a line here.
    registerDao(DeviceFirmwareInfo.class, deviceFirmwareInfoDao);
    registerDao(MediaFile.class, mediaFileDao);
    registerDao(RouterWifiInfo.class, routerWifiInfoDao);
    registerDao(CloudFile.class, cloudFileDao);
    registerDao(PackageLocal.class, packageLocalDao);
    registerDao(DeviceInfo.class, deviceInfoDao);
  }

  /**
   * Calls clearIdentityScope() on every config. A table added to this session needs a line here as well.
   */
  public void clear() {
    deviceFirmwareInfoDaoConfig.clearIdentityScope();
    mediaFileDaoConfig.clearIdentityScope();
    routerWifiInfoDaoConfig.clearIdentityScope();
    cloudFileDaoConfig.clearIdentityScope();
    packageLocalDaoConfig.clearIdentityScope();
    deviceInfoDaoConfig.clearIdentityScope();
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
