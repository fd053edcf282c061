/*
 * Turns a picked Uri into a file-system path string. A file Uri gives its own path. A document Uri
 * from one of three known providers is mapped through its document id: the external-storage
 * provider's primary volume maps to a path under the shared storage directory, a downloads
 * document maps to a raw path or to a public-downloads row, and a media document maps to a row of
 * the images, video or audio table. Any other content Uri is queried as it is. Every query goes
 * through getDataColumn, which turns a missing row, missing column or any exception into null.
 */
package com.zenbeno.nektarapps.CustomUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file path behind a picked content Uri, so that the file itself can be read.
 */
public class SelectedFilePath {
    private static final String TAG = SelectedFilePath.class.getName();

    /**
     * Returns the file path of the Uri, or null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        // equalsIgnoreCase gives false for a null scheme, so a Uri without a scheme falls through
        // to the later checks.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            // The limit of 2 keeps any later colons in the second part, so "primary:a:b" splits
            // into "primary" and "a:b". An id without a colon gives a one-element array.
            String[] parts = documentId.split(":", 2);
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // "primary:DCIM/photo.jpg" is a path on the shared storage.
                    if ("primary".equalsIgnoreCase(parts[0]) && parts.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + parts[1];
                    }
                    // A volume other than primary, or an id with no path part, has no path here.
                    return null;
                case "com.android.providers.downloads.documents":
                    // A "raw:" id carries the path after its prefix: "raw:/storage/x.pdf" gives
                    // "/storage/x.pdf".
                    if (documentId.startsWith("raw:")) {
                        return documentId.substring("raw:".length());
                    }
                    try {
                        Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                        return getDataColumn(context, downloadUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // "image:42" is row 42 of the images table.
                    Uri contentUri;
                    // Only the prefixes "video" and "audio" pick their own tables. Every other
                    // prefix, "image" included, is looked up in the images table.
                    if ("video".equals(parts[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(parts[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    }
                    // The last element of parts is the row id, which is the whole document id when
                    // it has no colon. It is bound to the "_id=?" selection.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{parts[parts.length - 1]});
                default:
                    return null;
            }
        }

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A content Uri that is not a document Uri is asked for its DATA column directly.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Queries only the DATA column and reads it from the first row. try-with-resources closes the
     * cursor. A null cursor or an empty result gives null. getColumnIndexOrThrow throws when the
     * provider lacks the column, and that exception is logged and also gives null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to read the file path of " + uri + ". The error is as follows: " + e, e);
        }
        return null;
    }
}
