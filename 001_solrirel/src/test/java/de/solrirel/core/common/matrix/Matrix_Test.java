package de.solrirel.core.common.matrix;

/**
 * Package-private class with no members.
 */
class Matrix_Test {
}
