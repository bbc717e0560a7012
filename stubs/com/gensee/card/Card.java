// Stand-in for the vendor SDK's Card: an answer card (type 1 single choice, 2 multiple choice).
package com.gensee.card;

public class Card {
    private final int id;
    private final int type;
    private final int[] itemIds;

    public Card(int id, int type, int[] itemIds) {
        this.id = id;
        this.type = type;
        this.itemIds = itemIds;
    }

    public int getId() { return id; }
    public int getType() { return type; }
    public int[] getItemIds() { return itemIds; }
}
