/*
 * Data-binding view model for one link row in shared media: it reads the URL, title, description,
 * thumbnail and original text from either of two link-preview message types and forwards clicks to
 * a MediaItemClickHandler. The topic variant keeps its preview under getLinkPreview() and the
 * direct-chat variant under getPayload(). Every getter takes the matching path, null-checks each
 * level and falls back to an empty string, so bound views never receive null. setItem lets a
 * recycled row reuse the same instance for another message.
 */
package im.rivers.client.sharedmedia.item;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;

import im.rivers.backend.message.LinkPreviewMessage;
import im.rivers.backend.message.Message2;

public class LinkViewModel extends BaseObservable {
    private MediaItemClickHandler listener;
    /**
     * Any Message2 is accepted; types other than the two preview classes make every text getter
     * return "".
     */
    private Message2 item;

    public LinkViewModel(Message2 item, MediaItemClickHandler listener) {
        this.item = item;
        this.listener = listener;
    }

    /**
     * Replaces both the message and the handler, so a rebound row cannot keep the previous row's
     * click target.
     */
    public void setItem(Message2 item, MediaItemClickHandler listener) {
        this.item = item;
        this.listener = listener;
    }

    /**
     * Returns the canonical URL from the link info, or "" when the preview, its link info or the
     * URL is missing or empty. For example, a topic preview whose link info has a null canonical
     * URL yields "".
     */
    public String getCanonicalUrl() {
        if (item instanceof im.rivers.backend.topic.LinkPreviewMessage) {
            if (((im.rivers.backend.topic.LinkPreviewMessage) item).getLinkPreview() != null
                    && ((im.rivers.backend.topic.LinkPreviewMessage) item)
                    .getLinkPreview().getLinkInfo() != null) {
                String url = ((im.rivers.backend.topic.LinkPreviewMessage) item)
                        .getLinkPreview().getLinkInfo().getCannonicalUrl();
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }

        } else if (item instanceof LinkPreviewMessage) {
            if (((LinkPreviewMessage) item).getPayload() != null
                    && ((LinkPreviewMessage) item)
                    .getPayload().getLinkInfo() != null) {
                String url = ((LinkPreviewMessage) item)
                        .getPayload().getLinkInfo().getCannonicalUrl();
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getCanonicalUrl, reading the description instead.
     */
    public String getDescription() {
        if (item instanceof im.rivers.backend.topic.LinkPreviewMessage) {
            if (((im.rivers.backend.topic.LinkPreviewMessage) item).getLinkPreview() != null
                    && ((im.rivers.backend.topic.LinkPreviewMessage) item)
                    .getLinkPreview().getLinkInfo() != null) {
                String desc = ((im.rivers.backend.topic.LinkPreviewMessage) item)
                        .getLinkPreview().getLinkInfo().getDescription();
                if (!TextUtils.isEmpty(desc)) {
                    return desc;
                }
            }

        } else if (item instanceof LinkPreviewMessage) {
            if (((LinkPreviewMessage) item).getPayload() != null
                    && ((LinkPreviewMessage) item)
                    .getPayload().getLinkInfo() != null) {
                String desc = ((LinkPreviewMessage) item)
                        .getPayload().getLinkInfo().getDescription();
                if (!TextUtils.isEmpty(desc)) {
                    return desc;
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getCanonicalUrl, reading the title.
     */
    public String getTitle() {
        if (item instanceof im.rivers.backend.topic.LinkPreviewMessage) {
            if (((im.rivers.backend.topic.LinkPreviewMessage) item).getLinkPreview() != null
                    && ((im.rivers.backend.topic.LinkPreviewMessage) item)
                    .getLinkPreview().getLinkInfo() != null) {
                String title = ((im.rivers.backend.topic.LinkPreviewMessage) item)
                        .getLinkPreview().getLinkInfo().getTitle();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }

        } else if (item instanceof LinkPreviewMessage) {
            if (((LinkPreviewMessage) item).getPayload() != null
                    && ((LinkPreviewMessage) item)
                    .getPayload().getLinkInfo() != null) {
                String title = ((LinkPreviewMessage) item)
                        .getPayload().getLinkInfo().getTitle();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getCanonicalUrl, reading the thumbnail URL.
     */
    public String getThumbnailUrl() {
        if (item instanceof im.rivers.backend.topic.LinkPreviewMessage) {
            if (((im.rivers.backend.topic.LinkPreviewMessage) item).getLinkPreview() != null
                    && ((im.rivers.backend.topic.LinkPreviewMessage) item)
                    .getLinkPreview().getLinkInfo() != null) {
                String thumbnailUrl = ((im.rivers.backend.topic.LinkPreviewMessage) item)
                        .getLinkPreview().getLinkInfo().getThumbnailUrl();
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    return thumbnailUrl;
                }
            }

        } else if (item instanceof LinkPreviewMessage) {
            if (((LinkPreviewMessage) item).getPayload() != null
                    && ((LinkPreviewMessage) item)
                    .getPayload().getLinkInfo() != null) {
                String thumbnailUrl = ((LinkPreviewMessage) item)
                        .getPayload().getLinkInfo().getThumbnailUrl();
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    return thumbnailUrl;
                }
            }
        }
        return "";
    }

    /**
     * Reads text stored on the preview itself rather than on its link info, so only the preview
     * level is null-checked. The direct-chat type is tested first here, the reverse of the other
     * getters.
     */
    public String getActualText() {

        if (item instanceof LinkPreviewMessage) {
            if (((LinkPreviewMessage) item).getPayload() != null) {
                String actualUrl = ((LinkPreviewMessage) item)
                        .getPayload().getActualText();
                if (!TextUtils.isEmpty(actualUrl)) {
                    return actualUrl;
                }
            }
        } else if (item instanceof im.rivers.backend.topic.LinkPreviewMessage) {
            if (((im.rivers.backend.topic.LinkPreviewMessage) item).getLinkPreview() != null) {
                String actualUrl = ((im.rivers.backend.topic.LinkPreviewMessage) item)
                        .getLinkPreview().getActualText();
                if (!TextUtils.isEmpty(actualUrl)) {
                    return actualUrl;
                }
            }
        }
        return "";
    }

    /**
     * The handler's result is passed straight back to the caller.
     */
    public boolean onItemLongClick(View v) {
        return listener.onItemLongClick(v);
    }

    /**
     * The handler must be non-null, as it is called without a check.
     */
    public void onItemClick(View v) {
        if (listener.onItemClick(v)) {
            return;
        }
    }
}
