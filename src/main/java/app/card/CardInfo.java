/*
 * Holds a card's url and id and renders them as text for a one-element array.
 */
package app.card;

public final class CardInfo {
    public String url;
    public String id;

    public CardInfo() {

    }

    public String toString() {
        // url and id are quoted as they stand, so a null prints as "null". The other three entries
        // are fixed.
        return "[" +
                "{" +
                "url:" + "\"" + this.url + "\"" + ", " +
                "id:"  + "\"" + this.id + "\"" + ", " +
                "birthWidth:" + 0 + ", " +
                "cardType:" + "\'" + null + "\'" + ", " +
                "cardId:" + "\"" + null + "\"" +
                "}" +
                "]";
    }
}
