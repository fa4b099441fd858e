/*
 * Stand-in for the YouTube extractor library (at.huber.youtubeExtractor), which is not served:
 * the page's details that come with the streams. The app reads none of them.
 */
package at.huber.youtubeExtractor;

/**
 * Unlike the library's class, which carries the video's id, title and author, this stub is empty.
 */
public class VideoMeta {
}
