package com.zenreno.granum.object.maps.database;

/**
 * A message shown on a map group; messageType names where it is shown.
 */
public class MapsGroupMessageDomainLocal {

    /**
     * A plain String; its allowed values are not checked here.
     */
    private String messageType;
    private String body;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
