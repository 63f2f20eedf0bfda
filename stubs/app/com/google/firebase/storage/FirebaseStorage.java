/*
 * Stand-in for com.google.firebase.storage.FirebaseStorage (the Firebase SDK is not served by Maven
 * Central). It reaches no bucket: objects are downloaded from the server that the app's setting
 * "facepass.server" names (see StorageReference.getFile). The bucket URL given to
 * getInstance is kept (getBucketUrl()).
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    /** The app's one setting: the base URL of the server on this machine. */
    public static final String SERVER_PROPERTY = "facepass.server";

    private final String bucketUrl;

    private FirebaseStorage(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }

    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(url);
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public String getBucketUrl() {
        return bucketUrl;
    }
}
