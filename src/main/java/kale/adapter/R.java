package kale.adapter;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int item_type = 0x7f090388;
        public static final int tag_item = 0x7f090915;
    }
}
