/*
 * Asserts the results and exact error messages of CollectionsKt and ArraysKt when they build lists
 * and read first, single and getOrNull from lists, plain iterables and arrays. It also checks when
 * ArrayHelpers.copyToArrayOfAny copies an array.
 */
package collections;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import org.junit.Test;

/** CollectionsKt and ArraysKt over their helpers, with the Kotlin stdlib's error rules. */
public class CollectionsTest {
    @Test
    public void buildAndReadLists() {
        ArrayList<String> list = CollectionsKt.arrayListOf("a", "b");
        list.add("c");
        assertEquals(Arrays.asList("a", "b", "c"), list);
        assertEquals("a", CollectionsKt.first(list));
        assertEquals("c", CollectionsKt.getOrNull(list, 2));
        assertEquals(Collections.singletonList("x"), CollectionsKt.listOf("x"));
        String[] array = {"p"};
        List<String> view = ArraysKt.asList(array);
        // asList gives a view over the array, so writing the array changes the list.
        array[0] = "r";
        assertEquals(Arrays.asList("r"), view);
        assertEquals('z', ArraysKt.single(new char[] {'z'}));
    }

    @Test
    public void firstSingleAndGetOrNullRules() {
        // An Iterable made from a lambda is not a List, so first and getOrNull walk its iterator;
        // an empty one fails with the "Collection is empty." message instead of the list message.
        Iterable<String> two = () -> Arrays.asList("m", "n").iterator();
        assertEquals("m", CollectionsKt.first(two));
        assertEquals("List is empty.", assertThrows(NoSuchElementException.class,
                () -> CollectionsKt.first(new ArrayList<>())).getMessage());
        assertEquals("Collection is empty.", assertThrows(NoSuchElementException.class,
                () -> CollectionsKt.first(Collections::emptyIterator)).getMessage());
        assertEquals("Array is empty.", assertThrows(NoSuchElementException.class,
                () -> ArraysKt.single(new char[0])).getMessage());
        assertEquals("Array has more than one element.", assertThrows(IllegalArgumentException.class,
                () -> ArraysKt.single(new char[] {'a', 'b'})).getMessage());
        assertNull(CollectionsKt.getOrNull(Arrays.asList("m"), 1));
        // A negative index gives null rather than an exception.
        assertNull(CollectionsKt.getOrNull(Arrays.asList("m"), -1));
        assertEquals("n", CollectionsKt.getOrNull(two, 1));
        // The iterable has two elements, so index 2 runs past the end and gives null.
        assertNull(CollectionsKt.getOrNull(two, 2));
    }

    @Test
    public void emptyArrayListOfIsNewAndCopyToArrayOfAny() {
        ArrayList<Object> empty = CollectionsKt.arrayListOf();
        empty.add(1);
        // Each call returns a new list, so the item added to the earlier list does not appear
        // here.
        assertEquals(0, CollectionsKt.arrayListOf().size());
        Object[] objects = {1};
        // Given true, an Object[] comes back as the same array, and given false, as a copy. A
        // String[] comes back as a plain Object[] even with true.
        assertSame(objects, ArrayHelpers.copyToArrayOfAny(objects, true));
        assertNotSame(objects, ArrayHelpers.copyToArrayOfAny(objects, false));
        assertEquals(Object[].class, ArrayHelpers.copyToArrayOfAny(new String[] {"s"}, true).getClass());
    }
}
