/*
 * Declares the message kinds: normal text, product and place.
 */
package com.ixvevio;

public interface Enums {

    public  enum  MessageType{normalText, product, place };
}
