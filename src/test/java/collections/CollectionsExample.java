/*
 * Prints what the CollectionsKt and ArraysKt helpers return for small lists and arrays: a list
 * from arrayListOf that can still be added to, first, getOrNull past the end, listOf, asList,
 * single on one char, and the exception single throws for an empty char array.
 */
package collections;

import static org.junit.Assert.assertThrows;

import java.util.List;
import org.junit.Test;

/** Example: CollectionsKt and ArraysKt as Kotlin's listOf, arrayListOf, first, getOrNull, asList, single. */
public class CollectionsExample {
    @Test
    public void run() {
        List<String> list = CollectionsKt.arrayListOf("salt", "oil");
        list.add("basil");
        System.out.println(list + " first=" + CollectionsKt.first(list) + " getOrNull(5)=" + CollectionsKt.getOrNull(list, 5));
        System.out.println(CollectionsKt.listOf("rice") + " " + ArraysKt.asList(new String[] {"egg"}) + " "
                + ArraysKt.single(new char[] {'x'}));
        System.out.println(assertThrows(RuntimeException.class, () -> ArraysKt.single(new char[0])));
    }
}
