/*
 * Stand-in for com.google.firebase.storage.FileDownloadTask (the Firebase SDK is not served by Maven
 * Central). It wraps a real com.google.android.gms.tasks.Task that StorageReference.getFile has
 * already completed; adding a listener returns that Task, so listeners are called the way gms Tasks
 * call them (on the main thread).
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class FileDownloadTask {

    /** The finished download. */
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    private final Task<TaskSnapshot> task;

    FileDownloadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        return task.addOnSuccessListener(listener);
    }
}
