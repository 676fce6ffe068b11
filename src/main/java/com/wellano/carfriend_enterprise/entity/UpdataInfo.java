package com.wellano.carfriend_enterprise.entity;

/**
 * Update offer read from Device/GetDeviceParameter: app name, newest and forced versions, APK path,
 * description, and whether this update must be installed now.
 */
public class UpdataInfo {

    private String name;
    private String version;
    private String forcedversion;
    private String path;
    private String description;
    private boolean forceUpdate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setForcedversion(String forcedversion) {
        this.forcedversion = forcedversion;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Takes the flag as text ("true" or "false").
     */
    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = Boolean.parseBoolean(forceUpdate);
    }

    @Override
    public String toString() {
        return "UpdataInfo{name=" + name + ", version=" + version + ", forcedversion=" + forcedversion
                + ", path=" + path + ", description=" + description + ", forceUpdate=" + forceUpdate + "}";
    }
}
