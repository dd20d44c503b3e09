package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog (screen com.facebook.SHARE): it shows link content
 * whose link is absolute, with the extras link, title, description and picture; a success answer may
 * carry post_id.
 */
public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        this(activity, CallbackManager.SHARE, "com.facebook.SHARE");
    }

    ShareDialog(Activity activity, int requestCode, String action) {
        super(activity, requestCode, action);
    }

    /**
     * Only link content with an absolute link counts as showable here, while the SDK dialog also
     * shows photo, video and other content.
     */
    public boolean canShow(ShareContent content) {
        return content instanceof ShareLinkContent && ((ShareLinkContent) content).contentUrl != null
                && ((ShareLinkContent) content).contentUrl.getScheme() != null;
    }

    @Override
    protected Bundle extras(ShareContent content) {
        ShareLinkContent link = (ShareLinkContent) content;
        Bundle extras = new Bundle();
        extras.putString("link", String.valueOf(link.contentUrl));
        extras.putString("title", link.contentTitle);
        extras.putString("description", link.contentDescription);
        extras.putString("picture", link.imageUrl == null ? null : link.imageUrl.toString());
        return extras;
    }

    @Override
    protected Sharer.Result result(Intent data) {
        return new Sharer.Result(data.getStringExtra("post_id"));
    }
}
