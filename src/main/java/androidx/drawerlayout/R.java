package androidx.drawerlayout;

public final class R {

    private R() {}

    public static final class attr {

        private attr() {}

        public static final int drawerLayoutStyle = 0x7f0400cc;
        public static final int elevation = 0x7f0400d2;
    }

    public static final class dimen {

        private dimen() {}

        public static final int def_drawer_elevation = 0x7f07005b;
    }

    public static final class styleable {

        private styleable() {}

        public static final int[] DrawerLayout = { 0x7f0400d2 };
        public static final int DrawerLayout_elevation = 0;
    }
}
