// Stand-in for Firebase Storage's FirebaseStorage: the file store. Files are kept in the app's files folder
// under "storage/" (see StorageReference).
package com.google.firebase.storage;

public class FirebaseStorage {

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
