/*
 * Opens thumbnail images behind content Uris and reads their orientation. openInputStream asks
 * queryHelper for a file path, checks through fileHelper that the file exists and is not empty,
 * then opens it as a file Uri through the ContentResolver, returning null when no usable file is
 * found. getOrientation opens the Uri itself and runs the Glide header parsers, which share the
 * byte array pool. Failures give null or -1 rather than exceptions, except that a
 * NullPointerException while opening the file is rethrown as FileNotFoundException.
 */
package thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class ThumbStreamOpener {
    /**
     * The four-argument constructor uses this shared default; the five-argument constructor
     * accepts a different FileHelper.
     */
    private static final FileHelper DEFAULT_FILE_HELPER = new FileHelper();
    private final FileHelper fileHelper;
    private final ContentResolver contentResolver;
    private final ContentQueryHelper queryHelper;
    private final ArrayPool byteArrayPool;
    private final List<ImageHeaderParser> parsers;

    ThumbStreamOpener(List<ImageHeaderParser> parsers, ContentQueryHelper queryHelper,
                      ArrayPool byteArrayPool, ContentResolver contentResolver) {
        this(parsers, DEFAULT_FILE_HELPER, queryHelper, byteArrayPool, contentResolver);
    }

    ThumbStreamOpener(List<ImageHeaderParser> parsers, FileHelper fileHelper,
                      ContentQueryHelper queryHelper, ArrayPool byteArrayPool,
                      ContentResolver contentResolver) {
        this.fileHelper = fileHelper;
        this.queryHelper = queryHelper;
        this.byteArrayPool = byteArrayPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }

    @Nullable
    private String queryFilePath(@NonNull Uri uri) {
        Cursor cursor = null;
        try {
            // The finally block closes the cursor on every path, including the early returns; a
            // null cursor or one with no rows yields null.
            cursor = queryHelper.query(uri);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                // Only the first column of the first row is taken as the path.
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private boolean isValidFile(File file) {
        // A zero-length file is rejected the same way as a missing one.
        return fileHelper.exists(file) && 0 < fileHelper.length(file);
    }


    int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = contentResolver.openInputStream(uri);
            // The parsers read the header from the stream using buffers taken from byteArrayPool.
            return ImageHeaderParserUtils.getOrientation(parsers, is, byteArrayPool);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
                Log.d("ThumbStreamOpener", "Failed to open uri: " + uri, e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }
        // -1 signals that the orientation could not be read.
        return -1;
    }

    public InputStream openInputStream(Uri uri) throws FileNotFoundException {
        String path = queryFilePath(uri);
        // A null or empty path ends the lookup with null before any File is created.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = fileHelper.toFile(path);

        if (!isValidFile(file)) {
            return null;
        }

        Uri fileUri = Uri.fromFile(file);
        try {
            return contentResolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            // The NullPointerException is rethrown as FileNotFoundException, keeping it as the
            // cause, so callers only handle the declared exception; the message names both the
            // original Uri and the file Uri.
            throw (FileNotFoundException) new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri)
                    .initCause(e);
        }
    }
}
