/*
 * Checks the app.kotlin.internal helpers: Intrinsics' equality, concatenation and null checks, and
 * the signature string that Lambda.toString builds from a subclass's invoke method. It also checks
 * ArrayIterator's live view of its array and its behaviour past the end, and ObjectRef's toString
 * of its element.
 */
package app.kotlin.internal;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.junit.Test;

/** Intrinsics, Lambda rendering through Reflection, ArrayIterator and ObjectRef. */
public class KotlinInternalTest {
    static class Twice extends Lambda<String> {
        Twice() { super(1); }
        public String invoke(Integer n) { return Intrinsics.stringPlus("x", n * 2); }
    }

    @Test
    public void lambdaOverIteratedArrayWritesRef() {
        ObjectRef<String> last = new ObjectRef<>();
        Twice f = new Twice();
        for (Iterator<Integer> it = ArrayIteratorKt.iterator(new Integer[] {1, 2}); it.hasNext(); ) {
            last.element = f.invoke(it.next());
        }
        // Elements 1 and 2 give "x2" and then "x4"; only the last write stays in the ref, and the
        // ref's toString shows its element.
        assertEquals("x4", last.toString());
        assertEquals("(java.lang.Integer) -> java.lang.String", f.toString());
    }

    @Test
    public void intrinsicsRules() {
        assertTrue(Intrinsics.areEqual(null, null) && Intrinsics.areEqual("a", new String("a")));
        assertFalse(Intrinsics.areEqual(null, "a") || Intrinsics.areEqual("a", null));
        assertEquals("nullnull", Intrinsics.stringPlus(null, null));
        Intrinsics.checkNotNull("a");
        NullPointerException e = assertThrows(NullPointerException.class, () -> Intrinsics.checkNotNull(null));
        // The top stack frame is this test class, so checkNotNull's own frame is left out of the
        // trace.
        assertEquals(getClass().getName(), e.getStackTrace()[0].getClassName());
        e = assertThrows(NullPointerException.class, () -> Intrinsics.checkNotNullWithMessage(null, "f(x)"));
        assertEquals("f(x) must not be null", e.getMessage());
        assertEquals(getClass().getName(), e.getStackTrace()[0].getClassName());
        e = assertThrows(NullPointerException.class, () -> ArrayIteratorKt.iterator(null));
        // iterator names its method and parameter in the message and, unlike checkNotNull, keeps
        // its own frame on top.
        assertEquals("Parameter specified as non-null is null: method app.kotlin.internal.ArrayIteratorKt.iterator,"
                + " parameter array", e.getMessage());
        assertEquals("iterator", e.getStackTrace()[0].getMethodName());
    }

    @Test
    public void renderLambdaToStringNeverNull() {
        // An anonymous subclass that declares no invoke still renders from the invoke it inherits
        // from Twice.
        assertEquals("(java.lang.Integer) -> java.lang.String", new Twice() {}.toString());
        Lambda<Void> none = new Lambda<Void>(0) {};
        // A lambda with no invoke method renders as its class name, so toString still returns text
        // rather than null.
        assertEquals(none.getClass().getName(), none.toString());
        // Generic parameter types are written out in full, while primitives appear by keyword.
        assertEquals("(java.util.Map<java.lang.String, java.lang.Integer>, int) -> java.util.List<java.lang.String>",
                new Lambda<List<String>>(2) {
                    public List<String> invoke(Map<String, Integer> m, int i) { return null; }
                }.toString());
    }

    @Test
    public void arrayIteratorSeesWritesAndStopsAtEnd() {
        Integer[] a = {1};
        Iterator<Integer> it = ArrayIteratorKt.iterator(a);
        // The write made after the iterator was created is seen, so the iterator reads the array
        // itself.
        a[0] = 5;
        assertEquals(Integer.valueOf(5), it.next());
        assertThrows(UnsupportedOperationException.class, it::remove);
        // Past the end, next keeps throwing and hasNext stays false on repeated calls.
        for (int i = 0; i < 2; i++) {
            assertThrows(NoSuchElementException.class, it::next);
            assertFalse(it.hasNext());
        }
    }
}
