/*
 * Immutable major.minor.patch version whose three components, each 0..255, are packed into one
 * int. Equality, ordering and hashing all use that packed value, and toString prints the
 * components joined by dots.
 */
package version;

import intrinsics.Intrinsics;

public final class Version implements Comparable<Version> {
    public static final Version CURRENT = new Version(1, 3, 72);
    private final int major;
    private final int minor;
    private final int patch;
    private final int encoded;

    // Packs the three components (each 0..255) into a single comparable int
    private final int encode(int major, int minor, int patch) {
        boolean inRange = major >= 0 && 255 >= major
                && minor >= 0 && 255 >= minor
                && patch >= 0 && 255 >= patch;

        if (!inRange) {
            String message = "Version components are out of range: " + major + '.' + minor + '.' + patch;
            throw new IllegalArgumentException(message);
        } else {
            // Each component lands in its own byte. For example, 2.1.5 gives 131072 + 256 + 5 =
            // 131333.
            return (major << 16) + (minor << 8) + patch;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            Version version;
            if (other instanceof Version) {
                version = (Version) other;
            } else {
                version = null;
            }

            if (version != null) {
                return this.encoded == version.encoded;
            }

            return false;
        }
    }

    @Override
    public int compareTo(Version other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // The subtraction cannot overflow, since encoded values lie between 0 and 16777215. A
        // negative result means this version is lower.
        return this.encoded - other.encoded;
    }

    @Override
    public int hashCode() {
        return this.encoded;
    }

    @Override
    public String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }


    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        // Runs after the fields are set. Out-of-range input such as (1, 256, 0) throws
        // IllegalArgumentException, and no instance is returned.
        this.encoded = this.encode(major, minor, patch);
    }
}
