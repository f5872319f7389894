/*
 * Describes one dashboard card. The constructor fixes its display texts, and the id, target page,
 * link, linked deal and deal window are filled afterwards through setters. Screens read the window
 * back through getValidFrom and getValidUntil, which return exactly what setDealStartTime and
 * setDealEndTime stored.
 */
package com.dalrotia.merci.app.model2;

/**
 * A custom dashboard card (JsonParser.parseCards). The deal times are epoch milliseconds, -1 when
 * unset.
 */
public class CardData {
    private String cardId;
    private String banner;
    private String primaryMessage;
    private String secondaryMessage;
    private String primaryButton;
    private String dismissButton;
    private String title;
    /** The action's page, e.g. "bookaflight", "webview" or "browser". */
    private String pageId;
    private String customLink;
    /** The deal behind a "bookaflight" card, or null. */
    private SearchOffer searchOffer;
    /**
     * Both deal times start at -1, so a card whose times are never set reads as unbounded rather
     * than as starting at epoch zero.
     */
    private long dealStartTime = -1;
    private long dealEndTime = -1;
    private String contentType;

    /**
     * Only the six texts are taken here; the id, page, link, offer and deal window keep null or -1
     * until their setters run.
     */
    public CardData(String banner, String primaryMessage, String secondaryMessage,
            String primaryButton, String dismissButton, String title) {
        this.banner = banner;
        this.primaryMessage = primaryMessage;
        this.secondaryMessage = secondaryMessage;
        this.primaryButton = primaryButton;
        this.dismissButton = dismissButton;
        this.title = title;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Returns the value given to setCardId, or null when it was never called.
     */
    public String getId() {
        return cardId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrimaryMessage() {
        return primaryMessage;
    }

    public String getSecondaryMessage() {
        return secondaryMessage;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Null unless setCustomLink ran; the text is kept as given, with no check that it forms a URL.
     */
    public String getCustomLink() {
        return customLink;
    }

    public void setCustomLink(String customLink) {
        this.customLink = customLink;
    }

    public SearchOffer getSearchOffer() {
        return searchOffer;
    }

    public void setSearchOffer(SearchOffer searchOffer) {
        this.searchOffer = searchOffer;
    }

    public void setDealStartTime(long dealStartTime) {
        this.dealStartTime = dealStartTime;
    }

    /** The deal's start, or -1 for no lower bound. */
    public long getValidFrom() {
        return dealStartTime;
    }

    public void setDealEndTime(long dealEndTime) {
        this.dealEndTime = dealEndTime;
    }

    /** The deal's end, or -1 for no upper bound. */
    public long getValidUntil() {
        return dealEndTime;
    }

    public String getContentType() {
        return contentType;
    }
}
