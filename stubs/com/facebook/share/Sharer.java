package com.facebook.share;

/** Stand-in for the Facebook SDK's sharer: the result of a share or message dialog. */
public interface Sharer {
    final class Result {
        final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
