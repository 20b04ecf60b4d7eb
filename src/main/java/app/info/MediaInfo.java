/*
 * Accessors for one media item: width, size, URI and path, display name, duration, MIME type,
 * descriptive labels and a count.
 */
package app.info;

public interface MediaInfo {

    @Deprecated
    public long getTimestamp();

    int getWidth();
    int getSize();

    String getUri();
    String getPath();

    String getDisplayName();

    int getDuration();
    String getMimeType();

    String getLabel();
    String getOwner();
    String getDescription();
    String getSourceName();

    int getCount();
}
