/*
 * Holds one stored package row for PackageLocalDao. One constructor has no id and serves new rows,
 * and the other has one and serves rows read back; the DAO binds and fills the fields through the
 * getters and setters.
 */
package com.dorvevex.holofan.model;

/**
 * A downloaded package file (table PACKAGE_LOCAL); the id is set to the package type.
 */
public class PackageLocal {

    /**
     * Null means no key yet. A non-null value is bound as the row key, so a plain insert of a
     * second row with the same id conflicts.
     */
    public Long id;
    /**
     * platformId, type and version map to NOT NULL INTEGER columns, while the string fields may be
     * null.
     */
    public int platformId;
    public String name;
    public String packagename;
    public int type;
    public int version;
    public String path;
    public String description;

    /**
     * Leaves id null, so an insert gets a key from SQLite.
     */
    public PackageLocal(int platformId, String name, String packagename, int type, int version,
            String path, String description) {
        this.platformId = platformId;
        this.name = name;
        this.packagename = packagename;
        this.type = type;
        this.version = version;
        this.path = path;
        this.description = description;
    }

    /**
     * Used by PackageLocalDao.readEntity, with arguments in column order.
     */
    public PackageLocal(Long id, int platformId, String name, String packagename, int type,
            int version, String path, String description) {
        this.id = id;
        this.platformId = platformId;
        this.name = name;
        this.packagename = packagename;
        this.type = type;
        this.version = version;
        this.path = path;
        this.description = description;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagename() {
        return this.packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
