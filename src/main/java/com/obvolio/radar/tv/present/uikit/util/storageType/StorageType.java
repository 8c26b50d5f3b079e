package com.obvolio.radar.tv.present.uikit.util.storageType;

/**
 * The folders kept under the storage root (StorageDirectory), each by its path below the root.
 */
public enum StorageType {
    TYPE_IMAGE("image/"),
    TYPE_TEMP("temp/");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
