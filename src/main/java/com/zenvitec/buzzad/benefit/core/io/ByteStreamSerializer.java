/*
 * Converts a Serializable value to text and back using Java object serialization. serialize writes
 * the object graph into an in-memory byte buffer and returns it Base64-encoded, and deserialize
 * decodes and reads it back. Both methods log I/O failures and return null instead of throwing, so
 * callers must treat null as "could not convert".
 */
package com.zenvitec.buzzad.benefit.core.io;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ByteStreamSerializer implements Serializer<Serializable> {
    private static final String TAG = ByteStreamSerializer.class.getSimpleName();

    @Override
    public String serialize(Serializable value) {
        try {
            final ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
            final ObjectOutput out = new ObjectOutputStream(byteArrayOutputStream);
            out.writeObject(value);
            // Flush moves any bytes the ObjectOutputStream still buffers into the byte array
            // before toByteArray copies it; skipping it can leave the encoded form truncated.
            out.flush();
            final byte[] bytes = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT may insert line breaks in the output; decode with the same flag
            // accepts them.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            Log.e(TAG, "Failed to serialize the value.", e);
            return null;
        }
    }

    @Override
    public <T> T deserialize(String encoded, Class<T> classOfT) {
        try {
            final byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            final ObjectInputStream in = new ObjectInputStream(byteArrayInputStream);
            // classOfT is not used to check the result; the read object is cast without a check
            // and returned as whatever class was written.
            return (T)in.readObject();
        } catch (IOException e) {
            Log.e(TAG, "Failed to deserialize the value.", e);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Failed to deserialize the value.", e);
        }
        return null;
    }
}
