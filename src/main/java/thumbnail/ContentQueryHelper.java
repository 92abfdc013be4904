package thumbnail;

import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up the file behind a content Uri; ThumbStreamOpener reads the path from the first column
 * of the first row and closes the cursor. Handed in by ThumbStreamOpener's caller.
 */
interface ContentQueryHelper {
    Cursor query(Uri uri);
}
