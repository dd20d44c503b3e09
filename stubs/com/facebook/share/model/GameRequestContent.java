/*
 * Holds only a message and recipients, in public fields, unlike the Facebook SDK's content, which
 * has getters and more settings such as a title.
 */
package com.facebook.share.model;

import java.util.List;

/** Stand-in for the Facebook SDK's game request content: the message and its recipients. */
public final class GameRequestContent {
    public final String message;
    public final List<String> recipients;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        recipients = builder.recipients;
    }

    public static class Builder {
        private String message;
        private List<String> recipients;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            this.recipients = recipients;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
