package com.renrafen.keyboard.skin.skull.background;

/** Fields and methods for the top level manifest element. */
public final class Manifest {
  /** Fields and methods for the permission element. */
  public static final class permission {
    /**
     * Name of the package-scoped permission, formed as the application package plus
     * ".permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE =
        "com.renrafen.keyboard.skin.skull.background.permission.C2D_MESSAGE";
  }
}
