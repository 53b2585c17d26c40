/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package de.md.meinmd;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="de.md.meinmd.permission.C2D_MESSAGE";
    }
}
