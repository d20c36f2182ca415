/*
 * Bucket access kinds, each tied to a string identifier.
 */
package com.jalravio.backblaze.models;

public enum BucketType {

    ALL_PUBLIC("allPublic"),
    ALL_PRIVATE("allPrivate");


    private String identifier;

    BucketType(String identifier) {
        this.identifier = identifier;
    }


    /**
     * Exact, case-sensitive match on the identifier; unknown or null input returns null.
     */
    public static BucketType getByIdentifier(String identifier) {
        for (BucketType type : BucketType.values()) {
            if (type.getIdentifier().equals(identifier)) {
                return type;
            }
        }
        return null;
    }


    public String getIdentifier() {
        return identifier;
    }

}
