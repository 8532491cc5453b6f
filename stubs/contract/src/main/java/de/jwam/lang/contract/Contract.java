package de.jwam.lang.contract;

/**
 * Stand-in for the JWAM contract library, which no package registry serves: the six static
 * methods the project calls. Each throws when its contract is broken.
 */
public final class Contract {

	private Contract() {
	}

	public static void require(boolean condition, String description) {
		if (!condition)
			throw new IllegalArgumentException("Precondition violated: " + description);
	}

	public static void requireNotNull(Object object, String description) {
		require(object != null, description);
	}

	public static void ensure(boolean condition, String description) {
		if (!condition)
			throw new IllegalStateException("Postcondition violated: " + description);
	}

	public static void ensureNotNull(Object object, String description) {
		ensure(object != null, description);
	}

	public static void check(boolean condition) {
		check(condition, "check");
	}

	public static void check(boolean condition, String description) {
		if (!condition)
			throw new IllegalStateException("Check violated: " + description);
	}
}
