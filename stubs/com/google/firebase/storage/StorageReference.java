// Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage), which no registry here serves: a path in the bucket.
package com.google.firebase.storage;

import java.io.IOException;
import java.io.InputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference to a path below this one; "a/b" under "images" gives "images/a/b". */
    public StorageReference child(String pathString) {
        String child = pathString.startsWith("/") ? pathString.substring(1) : pathString;
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** Stand-in's own reading call (FirebaseImageLoader uses it): the object's bytes. */
    public InputStream openStream() throws IOException {
        return storage.open(path);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && ((StorageReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + path;
    }
}
