package collections;

/**
 * Base of ArraysKt, as in the library it comes from; it adds nothing of its own.
 */
class ArraysBase {
}
