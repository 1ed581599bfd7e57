package uk.co.senab.photoview;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }
        public static final int hello_world = 0x7f10012a;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int activity_horizontal_margin = 0x7f07004c;
        public static final int activity_vertical_margin = 0x7f07004d;
    }
}
