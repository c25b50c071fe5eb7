/*
 * Holds one permission name built from a package prefix plus ".permission.C2D_MESSAGE".
 */
package com.wellevel.tablefull;

public final class Manifest {
    public static final class permission {
        private static final String PACKAGE = "com.addictivegames.samplesku";
        public static final String C2D_MESSAGE = PACKAGE + ".permission.C2D_MESSAGE";
    }
}
