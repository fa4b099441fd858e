/*
 * Stand-in for the YouTube extractor library (at.huber.youtubeExtractor), which is not served:
 * one stream of a watch page. Its text names its itag as "itag=N", which the app looks for.
 */
package at.huber.youtubeExtractor;

public class YtFile {
    private final int itag;
    private final String url;

    YtFile(int itag, String url) {
        this.itag = itag;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "YtFile{itag=" + itag + ", url='" + url + "'}";
    }
}
