/*
 * Runs ThumbStreamOpener under Robolectric with a lookup that hands back a new one-row cursor
 * naming a JPEG written into the cache dir. openInputStream turns a content Uri into that file's
 * bytes, and getOrientation reads the EXIF orientation from a file Uri; both results are printed.
 */
package thumbnail;

import android.net.Uri;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Example: ThumbStreamOpener opens the file a content Uri's query names, and reads a JPEG's orientation. */
@RunWith(RobolectricTestRunner.class)
public class ThumbStreamOpenerExample {
    @Test
    public void run() throws Exception {
        File jpeg = ThumbStreamOpenerTest.file("photo.jpg", ThumbStreamOpenerTest.JPEG);
        ThumbStreamOpener opener = new ThumbStreamOpener(Collections.singletonList(new DefaultImageHeaderParser()),
                uri -> ThumbStreamOpenerTest.rows(jpeg.getPath()),
                new LruArrayPool(), RuntimeEnvironment.getApplication().getContentResolver());
        // The lookup lambda ignores its argument, so this Uri's id selects nothing and any content
        // Uri reaches the same row.
        Uri uri = Uri.parse("content://media/external/images/media/1");
        try (InputStream in = opener.openInputStream(uri)) {
            System.out.println(uri + " -> " + jpeg.getName() + ": " + in.readAllBytes().length + " bytes");
        }
        System.out.println("orientation " + opener.getOrientation(Uri.fromFile(jpeg)));
    }
}
