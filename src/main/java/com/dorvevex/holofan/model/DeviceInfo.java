/*
 * Holds one device's settings and status as public mutable fields, with getters and setters,
 * conversion between the stored angle and a signed display angle, formatting helpers for the MAC
 * address, firmware version and storage sizes, and Parcelable support. A Parcel round trip goes
 * through writeToParcel and then CREATOR, which calls the Parcel constructor; both handle the
 * fields in one fixed order, and that order must stay the same on both sides. id is written behind
 * a one-byte null marker. The other boxed fields are unboxed when written and boxed again when
 * read, and arrays keep null through Parcel's own array encoding. The byte and Byte setter
 * overloads let callers store either a primitive or a nullable boxed value.
 */
package com.dorvevex.holofan.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.HexUtils;

import java.text.DecimalFormat;

public class DeviceInfo implements Parcelable {

    /**
     * Id，设备唯一标识，主键
     */
    public Long id;
    /**
     * 设备 AP 热点名称
     */
    public String ssidAp;
    /**
     * 设备总容量大小
     */
    public int storageCapacity;
    /**
     * 设备可用大小
     */
    public int storageAvailable;
    /**
     * 设备状态（正常、异常）
     */
    public byte state;
    /**
     * 风扇电源开关状态
     */
    public byte powerState;
    /**
     * 设备Mac值
     */
    public String macAddress;
    /**
     * 设备亮度
     */
    public byte bright;
    /**
     * 热点类型（ AP 或 STA）
     */
    public byte networkType;
    /**
     * 设备别名
     */
    public String alias;
    /**
     * 设备AP热点密码
     */
    public String passwordAp;
    /**
     * 设备连接的路由ssid
     */
    public String ssidSta;
    /**
     * 设备连接的路由密码
     */
    public String passwordSta;
    /**
     * 设备固件版本信息
     */
    public byte[] firmwareVersion;
    /**
     * 设备型号编号
     */
    public Byte deviceModel;
    /**
     * 设备硬件版本
     */
    public Byte hardwareVersion;
    /**
     * 设备角度
     */
    public Integer angle;
    /**
     * RGB 灯光缩放比例
     */
    public byte[] rgbScale;
    /**
     * 特殊标志
     */
    public Integer specialId;
    /**
     * 功能标志（NFC、指纹、DMP）
     */
    public byte[] functionFlag;
    /**
     * 设备生厂日期
     */
    public byte[] manufactureDate;
    /**
     * 是否支持同步方式（double/single)
     */
    public Byte syncFlag;
    /**
     * 同步 ID（double）
     */
    public Integer syncId;
    /**
     * 定时器开关
     */
    public Byte timerSwitch;
    /**
     * 定时器
     */
    public byte[] timer;

    /**
     * Leaves every reference field null (id, strings, boxed numbers and arrays) and every
     * primitive field at 0.
     */
    public DeviceInfo() {
    }


    public DeviceInfo(Parcel in) {
        // The leading byte is the null marker written by writeToParcel: 0x00 means id was null and
        // no long follows, and any other value means a long follows.
        id = in.readByte() == 0x00 ? null : in.readLong();
        ssidAp = in.readString();
        storageCapacity = in.readInt();
        storageAvailable = in.readInt();
        state = in.readByte();
        powerState = in.readByte();
        macAddress = in.readString();
        bright = in.readByte();
        networkType = in.readByte();
        alias = in.readString();
        passwordAp = in.readString();
        ssidSta = in.readString();
        passwordSta = in.readString();
        firmwareVersion = in.createByteArray();
        // readByte and readInt return primitives that are autoboxed into the Byte and Integer
        // fields, so after a round trip these boxed fields always hold a value.
        deviceModel = in.readByte();
        hardwareVersion = in.readByte();
        angle = in.readInt();
        // createByteArray returns null when writeByteArray was given null, so null arrays survive
        // the round trip.
        rgbScale = in.createByteArray();
        specialId = in.readInt();
        functionFlag = in.createByteArray();
        manufactureDate = in.createByteArray();
        syncFlag = in.readByte();
        syncId = in.readInt();
        timerSwitch = in.readByte();
        timer = in.createByteArray();
    }

    public DeviceInfo(Long id, String ssidAp, int storageCapacity, int storageAvailable,
                      byte state, byte powerState, String macAddress, byte bright,
                      byte networkType, String alias, String passwordAp,
                      String ssidSta, String passwordSta, byte[] firmwareVersion,
                      Byte deviceModel, Byte hardwareVersion, Integer angle, byte[] rgbScale,
                      Integer specialId, byte[] functionFlag, byte[] manufactureDate,
                      Byte syncFlag, Integer syncId, Byte timerSwitch, byte[] timer) {
        // Arrays are stored as the references passed in, not copied, so a caller that later
        // changes its array also changes this object.
        this.id = id;
        this.ssidAp = ssidAp;
        this.storageCapacity = storageCapacity;
        this.storageAvailable = storageAvailable;
        this.state = state;
        this.powerState = powerState;
        this.macAddress = macAddress;
        this.bright = bright;
        this.networkType = networkType;
        this.alias = alias;
        this.passwordAp = passwordAp;
        this.ssidSta = ssidSta;
        this.passwordSta = passwordSta;
        this.firmwareVersion = firmwareVersion;
        this.deviceModel = deviceModel;
        this.hardwareVersion = hardwareVersion;
        this.angle = angle;
        this.rgbScale = rgbScale;
        this.specialId = specialId;
        this.functionFlag = functionFlag;
        this.manufactureDate = manufactureDate;
        this.syncFlag = syncFlag;
        this.syncId = syncId;
        this.timerSwitch = timerSwitch;
        this.timer = timer;
    }

    /**
     * 获取ssidAp
     *
     * @return ssidAp
     */
    public String getSsidAp() {
        return ssidAp;
    }

    /**
     * 设置
     *
     * @param ssidAp
     */
    public void setSsidAp(String ssidAp) {
        this.ssidAp = ssidAp;
    }

    /**
     * 获取
     *
     * @return storageCapacity
     */
    public int getStorageCapacity() {
        return storageCapacity;
    }

    /**
     * 设置
     *
     * @param storageCapacity
     */
    public void setStorageCapacity(int storageCapacity) {
        this.storageCapacity = storageCapacity;
    }

    /**
     * 获取
     *
     * @return storageAvailable
     */
    public int getStorageAvailable() {
        return storageAvailable;
    }

    /**
     * 设置
     *
     * @param storageAvailable
     */
    public void setStorageAvailable(int storageAvailable) {
        this.storageAvailable = storageAvailable;
    }

    /**
     * 获取设备状态（正常、异常）
     *
     * @return state
     */
    public byte getState() {
        return state;
    }

    /**
     * 设置设备状态（正常、异常）
     *
     * @param state
     */
    public void setState(byte state) {
        this.state = state;
    }

    /**
     * 获取风扇电源开关状态
     *
     * @return powerState
     */
    public byte getPowerState() {
        return powerState;
    }

    /**
     * 设置风扇电源开关状态
     *
     * @param powerState
     */
    public void setPowerState(byte powerState) {
        this.powerState = powerState;
    }

    /**
     * 获取
     *
     * @return macAddress
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * 设置Mac值
     *
     * @param macAddress
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * 获取
     *
     * @return bright
     */
    public byte getBright() {
        return bright;
    }

    /**
     * 设置
     *
     * @param bright
     */
    public void setBright(byte bright) {
        this.bright = bright;
    }

    /**
     * 获取热点类型（ AP 或 STA）
     *
     * @return networkType
     */
    public byte getNetworkType() {
        return networkType;
    }

    /**
     * 设置热点类型（ AP 或 STA）
     *
     * @param networkType
     */
    public void setNetworkType(byte networkType) {
        this.networkType = networkType;
    }

    /**
     * 获取别名
     *
     * @return alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 设置别名
     *
     * @param alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 获取
     *
     * @return passwordAp
     */
    public String getPasswordAp() {
        return passwordAp;
    }

    /**
     * 设置
     *
     * @param passwordAp
     */
    public void setPasswordAp(String passwordAp) {
        this.passwordAp = passwordAp;
    }

    /**
     * 获取
     *
     * @return ssidSta
     */
    public String getSsidSta() {
        return ssidSta;
    }

    /**
     * 设置
     *
     * @param ssidSta
     */
    public void setSsidSta(String ssidSta) {
        this.ssidSta = ssidSta;
    }

    /**
     * 获取
     *
     * @return passwordSta
     */
    public String getPasswordSta() {
        return passwordSta;
    }

    /**
     * 设置
     *
     * @param passwordSta
     */
    public void setPasswordSta(String passwordSta) {
        this.passwordSta = passwordSta;
    }

    /**
     * 获取
     *
     * @return firmwareVersion
     */
    public byte[] getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * 设置
     *
     * @param firmwareVersion
     */
    public void setFirmwareVersion(byte[] firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * 获取
     *
     * @return deviceModel
     */
    public Byte getDeviceModel() {
        // deviceModel is a Byte and stays null for firmware below 1.40. The primitive getters of
        // angle, specialId, syncFlag, syncId and timerSwitch unbox theirs; the parse gives them 0
        // for that firmware.
        return deviceModel;
    }

    /**
     * 设置
     *
     * @param deviceModel
     */
    public void setDeviceModel(byte deviceModel) {
        // The primitive overload autoboxes, so it always stores a value; the Byte overload below
        // can store null.
        this.deviceModel = deviceModel;
    }

    /**
     * The boxed overload can store null, as for firmware below 1.40.
     */
    public void setDeviceModel(Byte deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * 获取
     *
     * @return hardwareVersion
     */
    public Byte getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * 设置
     *
     * @param hardwareVersion
     */
    public void setHardwareVersion(byte hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * Stores the boxed value as given, including null, unlike the byte overload above.
     */
    public void setHardwareVersion(Byte hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    /**
     * 获取
     *
     * @return angle
     */
    public int getAngle() {
        return angle;
    }

    /**
     * 设置
     *
     * @param angle
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setAngle(Integer angle) {
        this.angle = angle;
    }

    /**
     * 获取
     *
     * @return rgbScale
     */
    public byte[] getRgbScale() {
        return rgbScale;
    }

    /**
     * 设置
     *
     * @param rgbScale
     */
    public void setRgbScale(byte[] rgbScale) {
        this.rgbScale = rgbScale;
    }

    /**
     * 获取
     *
     * @return specialId
     */
    public int getSpecialId() {
        return specialId;
    }

    /**
     * 设置
     *
     * @param specialId
     */
    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public void setSpecialId(Integer specialId) {
        this.specialId = specialId;
    }

    /**
     * 获取
     *
     * @return functionFlag
     */
    public byte[] getFunctionFlag() {
        return functionFlag;
    }

    /**
     * 设置
     *
     * @param functionFlag
     */
    public void setFunctionFlag(byte[] functionFlag) {
        this.functionFlag = functionFlag;
    }

    /**
     * 获取
     *
     * @return manufactureDate
     */
    public byte[] getManufactureDate() {
        return manufactureDate;
    }

    /**
     * 设置
     *
     * @param manufactureDate
     */
    public void setManufactureDate(byte[] manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    /**
     * 获取
     *
     * @return syncFlag
     */
    public byte getSyncFlag() {
        return syncFlag;
    }

    /**
     * 设置
     *
     * @param syncFlag
     */
    public void setSyncFlag(byte syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setSyncFlag(Byte syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * 获取
     *
     * @return syncId
     */
    public int getSyncId() {
        return syncId;
    }

    /**
     * 设置
     *
     * @param syncId
     */
    public void setSyncId(int syncId) {
        this.syncId = syncId;
    }

    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    /**
     * 获取 定时器开关
     *
     * @return timerSwitch
     */
    public byte getTimerSwitch() {
        return timerSwitch;
    }

    /**
     * 设置 定时器开关
     *
     * @param timerSwitch
     */
    public void setTimerSwitch(Byte timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    public void setTimerSwitch(byte timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    /**
     * 获取 定时器
     *
     * @return timer
     */
    public byte[] getTimer() {
        return timer;
    }

    /**
     * 设置 定时器
     *
     * @param timer
     */
    public void setTimer(byte[] timer) {
        this.timer = timer;
    }

    /**
     * 获取设备id
     * @return id
     */
    public Long getId() {
        return id;
    }

    /**
     * 设置设备id
     * @param id
     */
    public void setId(Long id) {
        this.id = id;
    }

    public float getDisplayAngle() {
        // Java's % keeps the sign of the dividend, so a non-negative angle is wrapped into 0 to
        // 719 here, for example 900 gives 180, which displays as 90.
        int displayAngle = angle % 720;
        // Stored angles 0 to 360 are halved directly, so 360 gives 180.0 and 1 gives 0.5.
        if(displayAngle>=0 && displayAngle<=360) {
            return displayAngle / 2f;
        }
        // Stored angles 361 to 719 map to the negative side, for example 500 gives (500 - 360) / 2
        // - 180 = -110.0, and 719 gives -0.5.
        return (displayAngle - 360) / 2f - 180;
    }

    /**
     * Inverse of getDisplayAngle, with the stored angle in half-degree steps. The float-to-int
     * cast truncates, so 45.3 becomes 90.6, stored as 90, which reads back as 45.0.
     */
    public void setAngleFromDisplayAngle(float displayAngle) {
        // getDisplayAngle gives -179.5 to 180, which % 360 leaves as they are: 0 to 180 sets angle
        // 0 to 360 (180 gives 360). The second branch runs only for negative input.
        displayAngle = displayAngle % 360;
        if(displayAngle>=0 && displayAngle<=180) {
            angle = (int) (2 * displayAngle);
            return;
        }
        // Equivalent to 2 * displayAngle + 720: -90 gives 540, and getDisplayAngle(540) returns
        // -90 again; -0.5 gives 719.
        angle = (int) (2 * (displayAngle + 180) + 360);
    }

    /**
     * 获取不带分隔符的mac地址
     * @return
     */
    public String getMacAddressWithoutSeparator() {
        // Removes every ':' character, so "AB:CD:EF" becomes "ABCDEF"; macAddress must be set
        // before calling.
        return macAddress.replace(":", "");
    }

    /**
     * 设置mac地址
     * @param macBytes
     */
    public void setMacAddress(byte[] macBytes) {
        // The text is built by HexUtils with ':' as the separator, which
        // getMacAddressWithoutSeparator strips again.
        this.macAddress = HexUtils.toHexSeparated(macBytes, ':');
    }

    public String getFirmwareVersionFormatted() {
        // Prints the first two bytes as signed decimals with no zero padding, so {1, 40} gives
        // "1.40" and {1, 4} gives "1.4"; any extra bytes are ignored, and unlike formatVersion
        // there is no length check.
        return String.valueOf(firmwareVersion[0]) + "." + String.valueOf(firmwareVersion[1]);
    }

    public static String formatVersion(byte[] versionBytes) {
        // Any length other than exactly 2, including an empty array, gives "0.0"; {2, 5} gives
        // "2.5".
        if(versionBytes.length!=2) {
            return "0.0";
        }
        return versionBytes[0] + "." + versionBytes[1];
    }

    public String getStorageCapacityForGB() {
        // Divides by 1024 twice before formatting, so 3145728 gives "3.00GB". The ".00" pattern
        // has no required integer digit, so 524288 gives ".50GB". DecimalFormat rounds half-even
        // and uses the default locale's decimal separator.
        return new DecimalFormat(".00").format((double)storageCapacity / 1024 / 1024 ) + "GB";
    }

    public String getStorageAvailableForGB() {
        // Same conversion and formatting as getStorageCapacityForGB, applied to storageAvailable;
        // for example, 1572864 gives "1.50GB".
        return new DecimalFormat(".00").format((double)storageAvailable / 1024 / 1024 ) + "GB";
    }

    @Override
    public String toString() {
        // Byte arrays go through HexUtils.toHex so their contents appear rather than the array
        // identity, and boxed fields print "null" when unset.
        return "DeviceInfo{" +
                "id=" + id +
                ", ssidAp='" + ssidAp + '\'' +
                ", storageCapacity=" + storageCapacity +
                ", storageAvailable=" + storageAvailable +
                ", state=" + state +
                ", powerState=" + powerState +
                ", macAddress='" + macAddress + '\'' +
                ", bright=" + bright +
                ", networkType=" + networkType +
                ", alias='" + alias + '\'' +
                ", passwordAp='" + passwordAp + '\'' +
                ", ssidSta='" + ssidSta + '\'' +
                ", passwordSta='" + passwordSta + '\'' +
                ", firmwareVersion=" + HexUtils.toHex(firmwareVersion)  +
                ", deviceModel=" + deviceModel +
                ", hardwareVersion=" + hardwareVersion +
                ", angle=" + angle +
                ", rgbScale=" + HexUtils.toHex(rgbScale) +
                ", specialId=" + specialId +
                ", functionFlag=" + HexUtils.toHex(functionFlag) +
                ", manufactureDate=" + HexUtils.toHex(manufactureDate) +
                ", syncFlag=" + syncFlag +
                ", syncId=" + syncId +
                ", timerSwitch=" + timerSwitch +
                ", timer=" + HexUtils.toHex(timer) +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened fields contain no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the null marker that the Parcel constructor checks before it reads a long.
        if (id == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(id);
        }
        dest.writeString(ssidAp);
        dest.writeInt(storageCapacity);
        dest.writeInt(storageAvailable);
        dest.writeByte(state);
        dest.writeByte(powerState);
        dest.writeString(macAddress);
        dest.writeByte(bright);
        dest.writeByte(networkType);
        dest.writeString(alias);
        dest.writeString(passwordAp);
        dest.writeString(ssidSta);
        dest.writeString(passwordSta);
        // writeByteArray accepts null and records it so that createByteArray returns null on the
        // reading side.
        dest.writeByteArray(firmwareVersion);
        // writeByte and writeInt take primitives, so the boxed fields are unboxed at this point.
        dest.writeByte(deviceModel);
        dest.writeByte(hardwareVersion);
        dest.writeInt(angle);
        dest.writeByteArray(rgbScale);
        dest.writeInt(specialId);
        dest.writeByteArray(functionFlag);
        dest.writeByteArray(manufactureDate);
        dest.writeByte(syncFlag);
        dest.writeInt(syncId);
        dest.writeByte(timerSwitch);
        dest.writeByteArray(timer);
    }

    /**
     * Android looks up this static CREATOR field to rebuild parcelled DeviceInfo objects;
     * createFromParcel delegates to the Parcel constructor, so it reads fields in writeToParcel's
     * order.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for use when reading
            // typed arrays from a Parcel.
            return new DeviceInfo[size];
        }
    };
}
