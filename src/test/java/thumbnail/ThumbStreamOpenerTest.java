/*
 * Tests ThumbStreamOpener with its query replaced by a lambda that returns a prepared
 * MatrixCursor, whose first _data path openInputStream opens. getOrientation reads a file Uri
 * through Glide's DefaultImageHeaderParser. The helpers write bytes into the app's cache dir and
 * build cursors. The tests cover the success path, the inputs that give null or -1, and a missing
 * content resolver.
 */
package thumbnail;

import static org.junit.Assert.*;

import android.database.MatrixCursor;
import android.net.Uri;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ThumbStreamOpener: content Uri to file through the query, and orientation through Glide's parsers. */
@RunWith(RobolectricTestRunner.class)
public class ThumbStreamOpenerTest {
    /**
     * The lookup lambdas here ignore the Uri they get, so this id picks no row; the cursor alone
     * decides which file is opened.
     */
    static final Uri CONTENT = Uri.parse("content://media/external/images/media/7");
    /** A JPEG holding only an EXIF orientation of 6. */
    static final byte[] JPEG = {-1, -40, -1, -31, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 1, 18, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, -1, -39};

    /**
     * Files.write truncates an existing file, so a name reused across tests or runs holds only the
     * latest bytes.
     */
    static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * The cursor has a single _data column with one row per path: a null path gives a row holding
     * null, and no paths give an empty cursor.
     */
    static MatrixCursor rows(String... paths) {
        MatrixCursor c = new MatrixCursor(new String[] {"_data"});
        for (String p : paths) c.addRow(new Object[] {p});
        return c;
    }

    /**
     * A null cursor makes the lookup return null, which stands for a query with no result; the
     * resolver is the Robolectric application's.
     */
    static ThumbStreamOpener opener(MatrixCursor cursor) {
        return new ThumbStreamOpener(Collections.singletonList(new DefaultImageHeaderParser()), uri -> cursor,
                new LruArrayPool(), RuntimeEnvironment.getApplication().getContentResolver());
    }

    @Test
    public void opensQueriedFileAndReadsOrientation() throws Exception {
        File f = file("a.jpg", JPEG);
        // The second row must be ignored: the bytes read back have to be those of the first path.
        MatrixCursor cursor = rows(f.getPath(), "/other");
        try (InputStream in = opener(cursor).openInputStream(CONTENT)) {
            assertArrayEquals(JPEG, in.readAllBytes());
        }
        // The opener, not the caller, has to close the cursor it got from the lookup.
        assertTrue(cursor.isClosed());
        // 6 is the orientation value stored in JPEG's single EXIF entry.
        assertEquals(6, opener(null).getOrientation(Uri.fromFile(f)));
    }

    @Test
    public void nullForNoPathMissingOrEmptyFile() throws Exception {
        // Each of these gives null rather than an exception: no cursor, an empty cursor, a null
        // path, a path to no file and a zero-length file.
        assertNull(opener(null).openInputStream(CONTENT));
        assertNull(opener(rows()).openInputStream(CONTENT));
        assertNull(opener(rows((String) null)).openInputStream(CONTENT));
        assertNull(opener(rows("/no/such/file")).openInputStream(CONTENT));
        assertNull(opener(rows(file("empty", new byte[0]).getPath())).openInputStream(CONTENT));
        MatrixCursor row = rows(file("b", JPEG).getPath());
        // With a null resolver, a valid path does not give null: the opener throws
        // FileNotFoundException caused by a NullPointerException.
        ThumbStreamOpener noResolver = new ThumbStreamOpener(null, uri -> row, null, null);
        assertTrue(assertThrows(FileNotFoundException.class, () -> noResolver.openInputStream(CONTENT))
                .getCause() instanceof NullPointerException);
    }

    @Test
    public void orientationMinusOneWhenUnreadable() throws Exception {
        ThumbStreamOpener opener = opener(null);
        // A text file, a missing file and a null Uri all give -1.
        assertEquals(-1, opener.getOrientation(Uri.fromFile(file("t.txt", "text".getBytes()))));
        assertEquals(-1, opener.getOrientation(Uri.fromFile(new File("/no/such/file"))));
        assertEquals(-1, opener.getOrientation(null));
    }
}
