package com.google.firebase.database;

/**
 * Stand-in for com.google.firebase.database.DatabaseError (see FirebaseDatabase). The in-memory
 * database never fails or denies a read, so onCancelled is never called and no error is made.
 */
public class DatabaseError {

    private DatabaseError() {
    }
}
