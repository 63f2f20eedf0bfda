/*
 * Stand-in for com.google.firebase.storage.StorageReference (the Firebase SDK is not served by
 * Maven Central). getFile downloads the object at this reference's path from the server named by
 * the app's one setting, the Java system property "facepass.server" (object "config/prd.txt" of
 * bucket gs://b -> <server>v0/b/b/o/config%2Fprd.txt?alt=media, Firebase's download path), into
 * the destination file and completes with success. With the property unset, or the object
 * missing, the task fails (failure listeners get the exception) and the destination is left as
 * it was. Every requested object path is recorded in REQUESTED_PATHS.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageReference {

    public static final List<String> REQUESTED_PATHS = Collections.synchronizedList(new ArrayList<String>());

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public FileDownloadTask getFile(File destinationFile) {
        REQUESTED_PATHS.add(path);
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        String server = System.getProperty(FirebaseStorage.SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            source.setException(new IllegalStateException(
                    "no storage server: system property " + FirebaseStorage.SERVER_PROPERTY + " is not set"));
            return new FileDownloadTask(source.getTask());
        }
        try {
            String bucket = storage.getBucketUrl().replaceFirst("^gs://", "").replaceAll("/+$", "");
            URL url = new URL((server.endsWith("/") ? server : server + "/") + "v0/b/" + bucket + "/o/"
                    + URLEncoder.encode(path, "UTF-8") + "?alt=media");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                throw new FileNotFoundException("object not found: " + url + " (" + connection.getResponseCode() + ")");
            }
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            source.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            source.setException(e);
        }
        return new FileDownloadTask(source.getTask());
    }
}
