/*
 * Holds the package-scoped name of the C2D_MESSAGE permission as a string constant.
 */
package eu.evrezo.ultimatemotocross3free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "eu.evrezo.ultimatemotocross3free.permission.C2D_MESSAGE";
    }
}
