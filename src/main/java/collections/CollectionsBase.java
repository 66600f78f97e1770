package collections;

/**
 * Base of CollectionsKt, as in the library it comes from; it adds nothing of its own.
 */
class CollectionsBase {
}
