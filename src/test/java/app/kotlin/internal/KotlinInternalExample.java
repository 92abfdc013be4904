/*
 * Applies a one-parameter Lambda subclass to each element of a String array walked by
 * ArrayIteratorKt.iterator, keeping the last greeting in an ObjectRef. It prints that result with
 * the lambda's rendered toString, then prints the message of the NullPointerException thrown for a
 * null array.
 */
package app.kotlin.internal;

import static org.junit.Assert.assertThrows;

import java.util.Iterator;
import org.junit.Test;

/** Example: a Lambda over an ArrayIterator, its result in an ObjectRef, and Intrinsics' null check. */
public class KotlinInternalExample {
    static class Greet extends Lambda<String> {
        /**
         * The argument passed to super is the lambda's arity, here one parameter.
         */
        Greet() { super(1); }
        public String invoke(String name) { return Intrinsics.stringPlus("hello ", name); }
    }

    @Test
    public void run() {
        Greet greet = new Greet();
        ObjectRef<String> last = new ObjectRef<>();
        for (Iterator<String> it = ArrayIteratorKt.iterator(new String[] {"ann", "bo"}); it.hasNext(); ) {
            last.element = greet.invoke(it.next());
        }
        System.out.println("greet is " + greet + ", last result: " + last);
        System.out.println(assertThrows(NullPointerException.class, () -> ArrayIteratorKt.iterator(null)).getMessage());
    }
}
