package com.cydezo.biz.strategy.config;

/**
 * Looks up a gift by its id together with its attribute id.
 */
final class GiftKey {
    private final int id;
    private final int attrId;

    GiftKey(int id, int attrId) {
        this.id = id;
        this.attrId = attrId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GiftKey)) return false;
        GiftKey other = (GiftKey) o;
        return id == other.id && attrId == other.attrId;
    }

    @Override
    public int hashCode() {
        return 31 * id + attrId;
    }
}
