package collections;

/**
 * Base of the array helper chain: ArraysKt extends ArraysUtilBase, which extends ArrayAsListUtil,
 * which extends this class. It has no members of its own.
 */
class ArraysJvmBase {
}
